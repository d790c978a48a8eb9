/*
 * Registers one lifecycle listener when the process starts, so every activity is reported to
 * AdAnalytics without any code of its own. Creation sends an enter report; each resume and pause
 * is tracked twice, once as a page named by the activity's simple class name and once as an app
 * resume or pause. Start, stop, save-state and destroy are ignored.
 */
package com.lanlevio.translator;

import app.ads.AdAnalytics;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * The app's process: reports every activity to AdAnalytics as it enters, resumes and pauses.
 */
public class TranslatorApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // The enter report gets the application context alongside the activity, so nothing
                // it keeps ties up the activity itself.
                AdAnalytics.reportActivityEnter(activity.getApplicationContext(), activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // The page is named by its simple class name, so activities with the same simple
                // name in different packages count as one page.
                AdAnalytics.trackPageStart(activity.getClass().getSimpleName());
                AdAnalytics.trackResumeAPP(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                AdAnalytics.trackPageEnd(activity.getClass().getSimpleName());
                AdAnalytics.trackPauseAPP(activity);
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
