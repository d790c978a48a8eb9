/*
 * Drives the app through its entry points in Robolectric and prints the visible text of each
 * screen. The launcher entry is resolved from the manifest and run until it finishes or ten
 * seconds pass. The activity it started is then opened, and the test waits for the result card of
 * a fixed phrase's translation. Last, the home entry and the activity it starts are opened, and
 * the dialog that one shows is printed after one second. All output goes to standard out; nothing
 * is asserted.
 */
package com.lanlevio.translator;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The README's start command (mvn -B test -Dtest=Start): starts the app in Robolectric as a device
 * would, with the stand-in services of stubs/ on this machine, and prints what each screen shows.
 * Its name keeps it out of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        TestSupport.setUp();
        Activity splash = launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        // Up to 20 steps of 500 ms, ten seconds in all, which covers the splash's five-second
        // fallback.
        for (int i = 0; i < 20 && !splash.isFinishing(); i++) {
            TestSupport.idle(500);
        }
        // The next activity is whatever the splash put on Robolectric's queue of started
        // activities.
        Activity main = launch(shadowOf(splash).getNextStartedActivity());
        ((TextView) main.findViewById(R.id.source_text)).setText("Good morning");
        main.findViewById(R.id.translate).performClick();
        TestSupport.waitFor(() -> main.findViewById(R.id.resultCard).getVisibility() == View.VISIBLE);
        show(main);

        Activity home = launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME));
        // The home screen's first started activity is opened; the dialog printed below is the
        // latest one shown by any window.
        Activity select = launch(shadowOf(home).getNextStartedActivity());
        TestSupport.idle(1000);
        show(ShadowDialog.getLatestDialog().getWindow().getDecorView(), select.getClass().getName() + " dialog");
    }

    /** Resolves the intent in the app's manifest, starts that activity and prints it. */
    private static Activity launch(Intent intent) throws ClassNotFoundException {
        // Limiting the intent to this package makes resolveActivity choose the app's own activity
        // for a generic MAIN intent with the launcher or home category.
        intent.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        String name = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, 0).activityInfo.name;
        Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent)
                .setup().get();
        // Posted start-up work is drained first, so the printed text reflects the screen after
        // start-up.
        TestSupport.idle(0);
        show(activity);
        return activity;
    }

    private static void show(Activity activity) {
        show(activity.getWindow().getDecorView(), activity.getClass().getName());
    }

    private static void show(View root, String title) {
        System.out.println("== " + title);
        print(root);
    }

    private static void print(View view) {
        // A view that is not VISIBLE hides its whole subtree, so the walk stops there for both
        // INVISIBLE and GONE.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only non-empty text is printed, indented, in depth-first child order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
