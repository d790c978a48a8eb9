/*
 * Lazily created singleton that routes every screen's ad request to one MopubAdManager and picks
 * the ad type by method: 1 for native, 2 for banner, 3 for interstitial. init must run before any
 * show, because it stores the context that showInterstitial and its request report use, and it
 * starts preloading. showInterstitial parks the caller's callback in closeCallback, and
 * onInterstitialClosed hands it back exactly once. Only one callback waits at a time, so a newer
 * show replaces a callback that is still waiting.
 */
package app.ads;

import android.content.Context;
import android.view.ViewGroup;

/**
 * Process-wide facade that every screen calls for ads. It hands the work to MopubAdManager, which
 * reports to AdAnalytics.
 */
public class AdManager {

    private static AdManager instance;
    private final MopubAdManager mopubAdManager = new MopubAdManager();
    private Context context;
    /**
     * Waits for the shown interstitial to close. Null when nothing is waiting.
     */
    private AdCallback closeCallback;

    public interface AdCallback {
        void onAdClosed();

        void onAdFailed();
    }

    private AdManager() {}

    public static AdManager getInstance() {
        if (instance == null) {
            synchronized (AdManager.class) {
                if (instance == null) {
                    instance = new AdManager();
                }
            }
        }
        return instance;
    }

    /**
     * Keeps the context for interstitials, which have no container to take one from.
     */
    public void init(Context context) {
        this.context = context;
        AdAnalytics.init(context);
        mopubAdManager.preloadAll(context);
    }

    public boolean isReady() {
        return mopubAdManager.isInterstitialReady();
    }

    /**
     * A shown interstitial hands the callback onAdClosed when it is dismissed; when none is shown
     * the callback gets onAdFailed at once. The callback may be null.
     */
    public void showInterstitial(AdCallback callback) {
        AdAnalytics.reportRequestShow(context, "mopub");
        // The callback is stored before showAd runs, so onInterstitialClosed still finds it if the
        // close arrives while showAd is running.
        closeCallback = callback;
        if (!mopubAdManager.showAd(context, 3, null)) {
            closeCallback = null;
            if (callback != null) {
                callback.onAdFailed();
            }
        }
    }

    public void showBanner(ViewGroup container) {
        mopubAdManager.showAd(container.getContext(), 2, container);
    }

    public void showNativeAd(ViewGroup container) {
        mopubAdManager.showAd(container.getContext(), 1, container);
    }

    public void onInterstitialClosed() {
        // The field is cleared before calling back, so a repeated close, or a new show started
        // from inside onAdClosed, never reuses this callback.
        AdCallback callback = closeCallback;
        closeCallback = null;
        if (callback != null) {
            callback.onAdClosed();
        }
    }
}
