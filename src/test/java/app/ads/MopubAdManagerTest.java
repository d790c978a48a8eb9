/*
 * Robolectric tests of MopubAdManager's preload cache, its behaviour with no network and its
 * per-type load cap, plus the country that AdAnalytics picks up from the location report. Each
 * test first resets the process-wide ad state through TestSupport.setUp and works on a fresh
 * MopubAdManager. It then advances the main looper with idle, so that scheduled loads finish
 * before the asserts. Native results are read from the MoPubView the manager places in the
 * container, and interstitials from the boolean that showAd returns.
 */
package app.ads;

import static com.lanlevio.translator.TestSupport.getField;
import static com.lanlevio.translator.TestSupport.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.widget.FrameLayout;

import com.lanlevio.launcher.utils.MockHome;
import com.lanlevio.translator.TestSupport;
import com.mopub.mobileads.MoPubView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MopubAdManagerTest {
    private Application app;
    private MopubAdManager ads;

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
        app = RuntimeEnvironment.getApplication();
        ads = new MopubAdManager();
    }

    @Test
    public void cachesTwoPerTypeWithKeysInTurnAndNativeFallsBackToBanner() {
        ads.preloadAll(app);
        // Ten seconds of simulated time is enough for every preload to finish.
        idle(10000);
        String[] shown = new String[4];
        for (int i = 0; i < shown.length; i++) {
            FrameLayout container = new FrameLayout(app);
            assertTrue(ads.showAd(app, 1, container));
            shown[i] = ((MoPubView) container.getChildAt(0)).getAdUnitId();
        }
        // Four native shows empty the cache: two native and two banner ads were preloaded, so a
        // fifth native show finds nothing and returns false.
        assertFalse(ads.showAd(app, 1, new FrameLayout(app)));
        // One request count picks the keys of all three types in turn: banner 0, interstitial 1,
        // native 2, then each reload takes the count it finds.
        assertArrayEquals(new String[]{"YOUR_NATIVE_AD_UNIT_ID_1", "YOUR_NATIVE_AD_UNIT_ID_1",
                "YOUR_BANNER_AD_UNIT_ID_1", "YOUR_BANNER_AD_UNIT_ID_2"}, shown);

        // Two interstitials were cached, so two shows succeed, and the third fails once
        // isInterstitialReady has turned false.
        assertTrue(ads.isInterstitialReady());
        assertTrue(ads.showAd(app, 3, null));
        assertTrue(ads.showAd(app, 3, null));
        assertFalse(ads.isInterstitialReady());
        assertFalse(ads.showAd(app, 3, null));
    }

    @Test
    public void nothingLoadsOffline() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network nothing is requested, so both the native and the interstitial
        // show fail.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ads.preloadAll(app);
        idle(10000);
        assertFalse(ads.showAd(app, 1, new FrameLayout(app)));
        assertFalse(ads.showAd(app, 3, null));
    }

    @Test
    public void loadCapDropsToOneOnceMoreThanFifteenRequestsAreCounted() throws Exception {
        ads.preloadAll(app);
        // Draining the looper at zero time runs only the tasks already due, so the loop controls
        // when each reload happens.
        idle(0);
        for (int i = 0; i < 20; i++) {
            // The count is read before each show, because the cap that the show leaves depends on
            // the count at that moment: at 15 or fewer the cap stays 2, at 16 or more it drops to
            // 1.
            int requests = (Integer) getField(MopubAdManager.class, ads, "requestCount");
            ads.showAd(app, 2, new FrameLayout(app));
            assertEquals(requests > 15 ? 1 : 2, getField(MopubAdManager.class, null, "maxLoadsPerType"));
            idle(0);
        }
        assertTrue((Integer) getField(MopubAdManager.class, ads, "requestCount") > 15);
    }

    @Test
    public void activityEnterIsReportedWithTheCountryOfTheLocationService() throws Exception {
        // MockHome has no ad code: only its "enter" report asks the location service.
        Robolectric.buildActivity(MockHome.class).setup();
        SharedPreferences location = app.getSharedPreferences("LocationInfo", Context.MODE_PRIVATE);
        TestSupport.waitFor(() -> location.contains("info"));
        // The location report stores country DE, the country TestSupport.setUp passes to the
        // server, and reportShow then copies it into AdAnalytics.countryCode, which setUp had
        // reset to null.
        assertEquals("DE", new JSONObject(location.getString("info", "")).getString("country"));
        AdAnalytics.reportShow(app, "mopub", "key");
        assertEquals("DE", getField(AdAnalytics.class, null, "countryCode"));
    }
}
