/*
 * Robolectric tests of MainActivity's drawer items, back handling and settings button. setUp
 * resets the ad state, builds the activity and drains the main looper once, so that work posted at
 * start-up runs before each test. Interstitials are counted by TestSupport.interstitialsShown from
 * MopubAdManager's log. Started activities are read from Robolectric's queue in order, and each
 * getNextStartedActivity call takes one entry off it.
 */
package com.lanlevio.translator;

import static com.lanlevio.translator.TestSupport.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import app.ads.result.ResultActivity;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(0);
    }

    @Test
    public void drawerShareAndSendStartChoosersEachFollowedByAnInterstitial() {
        NavigationView navigation = main.findViewById(R.id.nav_view);
        // The drawer header shows the app version with a fixed "version : " prefix.
        assertEquals("version : 1.0.1",
                ((TextView) navigation.getHeaderView(0).findViewById(R.id.textView)).getText().toString());

        navigation.getMenu().performIdentifierAction(R.id.nav_share, 0);
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent shared = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", shared.getType());
        assertEquals("https://play.google.com/store/apps/details?id=com.lanlevio.translator",
                shared.getStringExtra(Intent.EXTRA_TEXT));
        // The interstitial follows the chooser only after the looper runs, and the log count rises
        // by one per drawer action.
        idle(0);
        assertEquals(1, TestSupport.interstitialsShown());

        navigation.getMenu().performIdentifierAction(R.id.nav_send, 0);
        Intent send = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, send.getAction());
        Intent email = send.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", email.getType());
        assertArrayEquals(new String[]{"feedback@mail.example"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
        idle(0);
        assertEquals(2, TestSupport.interstitialsShown());
    }

    @Test
    public void backClosesOpenDrawerElseOpensResultPageAndFinishes() {
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // Opening without animation opens the drawer at once, so the back press that follows
        // closes it.
        drawer.openDrawer(GravityCompat.START, false);
        main.onBackPressed();
        // The drawer slides on draw, which Robolectric does not run: drive its frames here.
        for (int frame = 0; frame < 60; frame++) {
            drawer.computeScroll();
            idle(16);
        }
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(main.isFinishing());

        // With the drawer closed, back starts ResultActivity with the extra from=main and finishes
        // main; only the intent is checked here, not whether the page then opens.
        main.onBackPressed();
        Intent result = shadowOf(main).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("main", result.getStringExtra("from"));
        assertTrue(main.isFinishing());
    }

    @Test
    public void fabOpensSettingsWhoseSwitchTurnsTheResultPageOff() throws Exception {
        // Storing 0 first makes the switch start checked, so one click unchecks it and stores 1.
        ResultActivity.saveSetting(main, 0);
        main.findViewById(R.id.fab).performClick();
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), settings.getComponent().getClassName());

        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, settings).setup().get();
        Switch resultSwitch = setting.findViewById(R.id.switch_result);
        assertTrue(resultSwitch.isChecked());
        resultSwitch.performClick();
        assertEquals(1, ResultActivity.loadSetting(main));
        // Clicking up in the menu finishes the settings screen.
        shadowOf(setting).clickMenuItem(android.R.id.home);
        assertTrue(setting.isFinishing());

        ((TextView) main.findViewById(R.id.source_text)).setText("hello");
        // With the setting at 1, a completed translation opens no result page; waitFor lets the
        // background request finish while the looper runs.
        main.findViewById(R.id.translate).performClick();
        TestSupport.waitFor(() -> ((TextView) main.findViewById(R.id.result)).length() > 0);
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
