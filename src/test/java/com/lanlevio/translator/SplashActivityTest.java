/*
 * Robolectric tests of SplashActivity's timing. When an interstitial is ready, the splash shows it
 * about two seconds in, and MainActivity opens after it. With no network, MainActivity opens after
 * about five seconds, and a back press does not cut that short. Along the way the tests check the
 * version label, the result-page setting stored on a first start, and the report that
 * SupportService makes of the splash's name.
 */
package com.lanlevio.translator;

import static com.lanlevio.translator.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import app.ads.result.ResultActivity;
import app.sdk.support.SupportService;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
    }

    @Test
    public void readyInterstitialIsShownAndMainOpensWhenItCloses() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = controller.get();
        assertEquals("1.0.1", ((TextView) splash.findViewById(R.id.tv_app_version)).getText().toString());
        // A first start stores 0, so the result page is on; the second test shows that an already
        // stored 1 is kept.
        assertEquals(0, ResultActivity.loadSetting(splash));

        Intent service = shadowOf(splash.getApplication()).getNextStartedService();
        assertEquals("SplashActivity", service.getStringExtra("flag"));
        // The service is run by hand from the intent the splash queued; it reports the flag and
        // stops itself on its only start id.
        SupportService supportService = Robolectric.buildService(SupportService.class, service)
                .create().startCommand(0, 1).get();
        assertTrue(shadowOf(supportService).isStoppedBySelf());

        // At one second a resume has put exactly one view into the ad container, and no activity
        // has started yet.
        idle(1000);
        controller.pause().resume();
        assertEquals(1, ((ViewGroup) splash.findViewById(R.id.ad_container)).getChildCount());
        assertNull(shadowOf(splash).getNextStartedActivity());

        // By two seconds the log shows one interstitial opened, MainActivity has been started and
        // the splash is finishing.
        idle(1000);
        assertEquals(1, TestSupport.interstitialsShown());
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void withoutAdMainOpensAfterFiveSecondsAndBackWaitsForThem() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without a network nothing preloads, so no interstitial can be shown and only the timeout
        // remains.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ResultActivity.saveSetting(RuntimeEnvironment.getApplication(), 1);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(1, ResultActivity.loadSetting(splash));

        idle(1000);
        // A back press at one second does not finish the splash: at five seconds it is still open,
        // with nothing started.
        splash.onBackPressed();
        idle(4000);
        assertFalse(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());

        // Between 5000 and 5600 ms the timeout opens MainActivity and finishes the splash.
        idle(600);
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
