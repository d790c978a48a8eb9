/*
 * Robolectric tests of the launcher's prompt to pick it as home. Launcher opens SelectActivity on
 * its first resume after a day has passed, until SelectFlags records that the choice was made.
 * SelectActivity shows an untitled, top-centred dialog about a second after it resumes, then
 * finishes on a later resume. The tests set the stored visit time and launch count through
 * Launcher's static setters, and move the main looper with TestSupport.idle.
 */
package com.lanlevio.launcher;

import static com.lanlevio.translator.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;

import com.lanlevio.launcher.utils.MockHome;
import com.lanlevio.launcher.utils.SelectActivity;
import com.lanlevio.launcher.utils.SelectFlags;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void onlyTheFirstResumeOfADayOpensSelectUntilTheSelectionIsDone() {
        Launcher.setLaunchCount(app, 5);
        // A last visit two days back makes the resume during setup the first of a new day.
        Launcher.setLastVisitTime(app, System.currentTimeMillis() - 2 * 24 * 60 * 60 * 1000L);
        ActivityController<Launcher> controller = Robolectric.buildActivity(Launcher.class).setup();
        assertEquals(SelectActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // A second resume on the same day starts nothing.
        controller.pause().resume();
        assertNull(shadowOf(app).getNextStartedActivity());

        // Once the choice is marked done, even a resume after a very old visit time (0) starts
        // nothing, and the launch count reads 1.
        SelectFlags.markDone(app);
        Launcher.setLastVisitTime(app, 0);
        controller.pause().resume();
        assertEquals(1, Launcher.getLaunchCount(app));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void selectShowsTheDialogAfterASecondAndFinishesOnceDone() {
        ActivityController<SelectActivity> controller = Robolectric.buildActivity(SelectActivity.class).setup();
        // The dialog is still absent at 900 ms and showing at 1100 ms, which brackets a delay of
        // about one second.
        idle(900);
        assertNull(ShadowDialog.getLatestDialog());
        idle(200);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(dialog.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
        assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL, dialog.getWindow().getAttributes().gravity);
        // Showing the dialog also marks the choice done, so Launcher stops asking.
        assertTrue(SelectFlags.isDone(app));
        // The first resume after the dialog has appeared finishes the activity.
        controller.pause().resume();
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void leavingSelectWithinTheSecondShowsTheDialogOnTheNextResume() {
        ActivityController<SelectActivity> controller = Robolectric.buildActivity(SelectActivity.class).setup();
        // Leaving within the second cancels the pending dialog: nothing appears after 1100 ms in
        // the background.
        controller.pause().stop().saveInstanceState(new Bundle());
        idle(1100);
        assertNull(ShadowDialog.getLatestDialog());
        // A restart and resume schedules the dialog again, and it shows after a further 1100 ms.
        controller.restart().resume();
        idle(1100);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void selectFinishesOnItsThirdResume() {
        ActivityController<SelectActivity> controller = Robolectric.buildActivity(SelectActivity.class).setup();
        // Setup counts as the first resume; the second leaves the activity open and the third
        // finishes it, with no looper time passing and so no dialog shown.
        controller.pause().resume();
        assertFalse(controller.get().isFinishing());
        controller.pause().resume();
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void mockHomeOpens() {
        assertFalse(Robolectric.buildActivity(MockHome.class).setup().get().isFinishing());
    }
}
