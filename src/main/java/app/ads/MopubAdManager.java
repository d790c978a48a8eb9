/*
 * Keeps small caches of preloaded MoPub ads: two lists of MoPubView, used for the native and
 * banner slots, and a list of interstitials, all handed out through showAd. Each show takes the
 * head of its cache and then posts a reload on the main thread. Each successful load asks for
 * another, at once for views and after three seconds for interstitials, so each cache refills
 * toward two entries. Per-type counters cap the loads in flight at maxLoadsPerType, which showAd
 * lowers from 2 to 1 once requestCount passes 15. Ad unit keys rotate by requestCount, and
 * requests, loads, failures, shows and clicks are all reported through AdAnalytics.
 */
package app.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubView;

import java.util.ArrayList;
import java.util.List;

public class MopubAdManager {
    /**
     * Counts interstitial requests that have started but have not yet reported loaded or failed;
     * loadInterstitial compares it with maxLoadsPerType, and the native and banner counters below
     * work the same way.
     */
    private int interstitialLoading = 0;//正在加载插屏的数量
    private int nativeLoading = 0;
    private int bannerLoading = 0;
    /**
     * Static, so the drop to 1 in showAd applies to every instance, and nothing raises it back to
     * 2.
     */
    private static int maxLoadsPerType = 2;
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Increments for each load attempt that passes the loading-cap and network checks, even when
     * the attempt is then rejected for a full cache or an empty key; it drives both the key
     * rotation and the cap reduction.
     */
    private int requestCount=0;

    private List<MoPubView> nativeCache = new ArrayList<>();
    private List<MoPubInterstitial> interstitialCache = new ArrayList<>();
    private List<MoPubView> bannerCache = new ArrayList<>();

    /**
     * Ad unit keys that pickKey tries in rotation; the constructor fills two for each type.
     */
    private List<String> interstitialKeys = new ArrayList<>();
    private List<String> nativeKeys;
    private List<String> bannerKeys;


    public MopubAdManager() {
        interstitialKeys.add("YOUR_INTERSTITIAL_AD_UNIT_ID_1");
        interstitialKeys.add("YOUR_INTERSTITIAL_AD_UNIT_ID_2");

        nativeKeys=new ArrayList<>();
        nativeKeys.add("YOUR_NATIVE_AD_UNIT_ID_1");
        nativeKeys.add("YOUR_NATIVE_AD_UNIT_ID_2");

        bannerKeys=new ArrayList<>();
        bannerKeys.add("YOUR_BANNER_AD_UNIT_ID_1");
        bannerKeys.add("YOUR_BANNER_AD_UNIT_ID_2");
    }
    /**
     * adType 1 prefers a native-slot view and falls back to a banner, and 2 does the reverse. 3
     * shows an interstitial and ignores container, and any other value shows nothing. Types 1 and
     * 2 need a non-null container because the posted reload reads its context.
     */
    public boolean showAd(final Context context, int adType, final ViewGroup container){
        boolean shown=false;
        switch (adType){
            case 1:
                shown=showNative(container);
                if(!shown){
                    shown=showBanner(container);
                }
                break;
            case 2:
                shown=showBanner(container);
                if(!shown){
                    shown=showNative(container);
                }
                break;
            case 3:
                shown=showInterstitial(context);
                break;
        }
        // Example: once 16 requests have been counted, the next showAd lowers the cap to 1, so
        // each type then has at most one load in flight.
        if(requestCount>15){
            if(maxLoadsPerType==2) {
                maxLoadsPerType = 1;//减少Load次数
            }
        }

        return shown;
    }

    /**
     * Whether the interstitial that showAd(context, 3, null) would show next is loaded and ready.
     */
    public boolean isInterstitialReady() {
        // Checks only the head, which is the entry showInterstitial takes next; if the head is not
        // ready this gives false, even when a later entry is ready.
        return interstitialCache.size() > 0 && interstitialCache.get(0).isReady();
    }

    public void preloadAll(Context context) {
        // Each call starts at most one load per type. requestCount rises between these calls:
        // starting from 0 with every check passing, banner uses key index 0, interstitial index 1
        // and native index 0.
        loadBanner(context,pickKey(bannerKeys,requestCount));
        loadInterstitial(context,pickKey(interstitialKeys,requestCount));
        loadNative(context,pickKey(nativeKeys,requestCount));
    }

    private String pickKey(List<String> list,int count){
        if(list.size()>0){
            // Picks count modulo size, e.g. count 5 with two keys picks index 1; an empty list
            // yields an empty key, which the load methods reject.
            return list.get(count%list.size());
        }
        return "";
    }

    /**
     * 展示插屏广告
     * 展示后重新load一个
     */
    private boolean showInterstitial(final Context context) {
        boolean shown = false;
        if(interstitialCache.size()>0){
            final MoPubInterstitial interstitial=interstitialCache.get(0);
            // The head is removed even when it is not ready, so a stale interstitial is dropped
            // and destroyed rather than kept for a later try.
            interstitialCache.remove(interstitial);//从列表中移除
            if (interstitial != null) {
                if(interstitial.isReady()){
                    interstitial.show();
                    shown=true;
                } else {
                    interstitial.destroy();
                }
            }
        }

        // The reload is posted whether or not anything was shown; the load itself returns early
        // when the cache already holds two or the type is at its loading cap.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                loadInterstitial(context, pickKey(interstitialKeys,requestCount));
            }
        });
        return shown;
    }

    /**
     * 展示banner广告
     * @param container 展示广告的容器
     */
    private boolean showBanner(final ViewGroup container) {
        boolean shown = false;
        if(bannerCache.size()>0){
            MoPubView adView = bannerCache.get(0);
            // The view leaves the cache before it is attached, so the same view is not handed out
            // twice; showNative follows the same steps.
            bannerCache.remove(adView);
            if (adView != null) {
                attachView(container, adView);
                shown=true;
            }
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // container.getContext() runs later on the main thread, so container must not be
                // null when showBanner is called.
                loadBanner(container.getContext(), pickKey(bannerKeys,requestCount));
            }
        });
        return shown;
    }

    /**
     * 展示native广告
     * @param container 展示广告的容器
     */
    private boolean showNative(final ViewGroup container) {
        boolean shown = false;
        if(nativeCache.size()>0){
            MoPubView adView = nativeCache.get(0);
            nativeCache.remove(adView);
            if (adView != null) {
                attachView(container, adView);
                shown=true;
            }
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                loadNative(container.getContext(), pickKey(nativeKeys,requestCount));
            }
        });

        return shown;
    }

    /**
     * 开始请求native类广告
     */
    private void loadNative(final Context context, final String key) {
        // The checks run in order: loading cap, network, then key and cache size. requestCount is
        // raised between the network and cache checks, so an attempt against a full cache still
        // advances the key rotation.
        if (nativeLoading >= maxLoadsPerType) return;

        if (!isNetworkAvailable(context)) return;
        requestCount++;


        //最多缓存2个广告
        if (TextUtils.isEmpty(key) || nativeCache.size() >= 2) {
            return;
        }

        //增加加载信号量
        nativeLoading++;
        AdLog.d("MopubAd", " requstNative loadcount : " + nativeLoading +"---key :"+key);

        MoPubView moPubView = new MoPubView(context);

        // Automatic refresh is disabled.
        moPubView.setAutorefreshEnabled(false);
        moPubView.setAdUnitId(key);
        moPubView.setBannerAdListener(new MoPubView.BannerAdListener() {
            @Override
            public void onBannerLoaded(MoPubView banner) {
                //减少加载信号量
                nativeLoading = nativeLoading-1;
                nativeCache.add(banner);

                AdLog.d("MopubAd", "requstNative onAdLoaded key : " + key+"  cache size : " + nativeCache.size());
                loadNative(context, pickKey(nativeKeys,requestCount));

                AdAnalytics.reportLoad(context, "mopub", key);
            }

            @Override
            public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
                //减少加载信号量
                nativeLoading = nativeLoading-1;
                // A failed view is destroyed and never cached; the counter has already gone down,
                // so a later show can start a new load.
                banner.destroy();
                AdLog.d("MopubAd", "requstNative ad failed to load: " + errorCode.getIntCode() + " : "
                        + errorCode.toString());
                AdAnalytics.reportFailed(context, "mopub", key, errorCode
                        .getIntCode() + "");
            }

            @Override
            public void onBannerClicked(MoPubView banner) {
                AdLog.d("MopubAd", "requstNative onBannerClicked ");
                AdAnalytics.reportClick(context, "mopub", key);

            }

            @Override
            public void onBannerExpanded(MoPubView banner) {
            }

            @Override
            public void onBannerCollapsed(MoPubView banner) {
            }
        });
        moPubView.loadAd();

        AdAnalytics.reportRequest(context, "mopub", key);
    }

    /**
     * Follows the same steps as loadNative, using the banner counter, cache and keys.
     */
    private void loadBanner(final Context context, final String key) {
        if (bannerLoading >= maxLoadsPerType) return;

        if (!isNetworkAvailable(context)) return;
        requestCount++;
        //最多缓存2个广告
        if (TextUtils.isEmpty(key) || bannerCache.size() >= 2) {
            return;
        }

        //增加加载信号量
        bannerLoading++;
        AdLog.d("MopubAd", " requstBanner loadcount : " + bannerLoading +"---key :"+key);

        MoPubView moPubView = new MoPubView(context);

        // Automatic refresh is disabled.
        moPubView.setAutorefreshEnabled(false);
        moPubView.setAdUnitId(key);
        moPubView.setBannerAdListener(new MoPubView.BannerAdListener() {
            @Override
            public void onBannerLoaded(MoPubView banner) {
                //减少加载信号量
                bannerLoading = bannerLoading-1;
                bannerCache.add(banner);

                AdLog.d("MopubAd", "Banner onAdLoaded key : " + key+"  cache size : " + bannerCache.size());
                loadBanner(context, pickKey(bannerKeys,requestCount));

                AdAnalytics.reportLoad(context, "mopub", key);
            }

            @Override
            public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
                //减少加载信号量
                bannerLoading = bannerLoading-1;
                banner.destroy();
                AdLog.d("MopubAd", "banner ad failed to load: " + errorCode.getIntCode() + " : "
                        + errorCode.toString());
                AdAnalytics.reportFailed(context, "mopub", key, errorCode
                        .getIntCode() + "");
            }

            @Override
            public void onBannerClicked(MoPubView banner) {
                AdLog.d("MopubAd", "Banner onBannerClicked ");
                AdAnalytics.reportClick(context, "mopub", key);

            }

            @Override
            public void onBannerExpanded(MoPubView banner) {
            }

            @Override
            public void onBannerCollapsed(MoPubView banner) {
            }
        });
        moPubView.loadAd();

        AdAnalytics.reportRequest(context, "mopub", key);
    }
    private void loadInterstitial(final Context context,final String key){
        if (interstitialLoading >= maxLoadsPerType) return;

        if (!isNetworkAvailable(context)) return;
        requestCount++;
        //最多缓存2个广告
        if (TextUtils.isEmpty(key) || interstitialCache.size() >= 2) return;

        //增加加载信号量
        interstitialLoading++;
        AdLog.d("MopubAd", " requstInt loadcount : " + interstitialLoading +"----key :"+key);

        // Unlike the view types, the interstitial takes its key in the constructor and is started
        // with load().
        MoPubInterstitial mInterstitial = new MoPubInterstitial(context, key);

        mInterstitial.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {
            @Override
            public void onInterstitialLoaded(MoPubInterstitial interstitial) {
                //减少加载信号量
                interstitialLoading=interstitialLoading-1;
                interstitialCache.add(interstitial);

                AdLog.d("MopubAd", "InterstitialAd onAdLoaded key : " + key + " cache size : " + interstitialCache.size());
                // The follow-up request waits three seconds on the main thread, whereas native and
                // banner loads chain at once.
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadInterstitial(context, pickKey(interstitialKeys,requestCount));
                    }
                }, 3000);

                AdAnalytics.reportLoad(context, "mopub", key);
            }

            @Override
            public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
                //减少加载信号量
                interstitialLoading=interstitialLoading-1;
                interstitial.destroy();
                AdLog.d("MopubAd", "InterstitialAd ad failed to load: " + errorCode.getIntCode() + " : "
                        + errorCode.toString());
                AdAnalytics.reportFailed(context, "mopub", key, errorCode
                        .getIntCode() + "");
            }

            @Override
            public void onInterstitialShown(MoPubInterstitial interstitial) {
                AdLog.d("MopubAd", "InterstitialAd onAdOpened ");
                // Interstitials are reported as shown from the SDK callback, whereas views are
                // reported when attachView adds them to a container.
                AdAnalytics.reportShow(context, "mopub", key);

            }

            @Override
            public void onInterstitialClicked(MoPubInterstitial interstitial) {
                AdLog.d("MopubAd", "InterstitialAd onAdLeftApplication ");
                AdAnalytics.reportClick(context, "mopub", key);

            }

            @Override
            public void onInterstitialDismissed(MoPubInterstitial interstitial) {
                AdLog.d("MopubAd", "InterstitialAd onAdClosed ");
                // The shown interstitial is already out of the cache, since showInterstitial
                // removed it before showing; it is released here.
                AdManager.getInstance().onInterstitialClosed();
                interstitial.destroy();
            }
        });
        mInterstitial.load();

        AdAnalytics.reportRequest(context, "mopub", key);
    }
    /**
     * 如果View有父布局，说明之前已经被加载了，现在要重新加载，所以需要先把原来的父VIEW清掉
     */
    private void attachView(ViewGroup container, MoPubView adView) {

        // addView throws if the view still has a parent, so the old parent is emptied first;
        // removeAllViews also removes any other children that parent held.
        ViewParent parent = adView.getParent();
        if (parent != null && parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeAllViews();
        }

        container.addView(adView);

        // The show event uses the view's own ad unit id as its key.
        AdAnalytics.reportShow(container.getContext(), "mopub", adView.getAdUnitId());
    }

    /**
     * 网络情况
     */
    public static boolean isNetworkAvailable(Context context) {
        // A null context counts as no network; getActiveNetworkInfo returns null when there is no
        // default network, which also gives false.
        if (context != null) {
            ConnectivityManager connectivity = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            if (info == null) {
                return false;
            } else {
                return info.isAvailable();
            }
        }
        return false;
    }

}
