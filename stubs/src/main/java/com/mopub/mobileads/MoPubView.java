/*
 * Stand-in for MoPub's banner view (the ad SDK is not served, and ad services are not rebuilt):
 * the members MopubAdManager calls. A load always succeeds, on the main looper, and shows a plain
 * block with the word "Ad"; a click on it is reported as a click on the banner.
 */
package com.mopub.mobileads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class MoPubView extends FrameLayout {
    private String adUnitId;
    private BannerAdListener listener;

    public interface BannerAdListener {
        void onBannerLoaded(MoPubView banner);

        void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode);

        void onBannerClicked(MoPubView banner);

        void onBannerExpanded(MoPubView banner);

        void onBannerCollapsed(MoPubView banner);
    }

    public MoPubView(Context context) {
        super(context);
    }

    /**
     * The stand-in never refreshes on its own.
     */
    public void setAutorefreshEnabled(boolean enabled) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setBannerAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    /**
     * Releases the listener and what the view shows.
     */
    public void destroy() {
        listener = null;
        removeAllViews();
    }

    /**
     * The ad unit id is never read here, while MoPub's banner requests an ad for it. Nothing is
     * fetched over the network.
     */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                TextView block = new TextView(getContext());
                block.setText("Ad");
                block.setGravity(Gravity.CENTER);
                block.setTextColor(Color.WHITE);
                block.setBackgroundColor(Color.DKGRAY);
                block.setMinHeight((int) (50 * getResources().getDisplayMetrics().density));
                block.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onBannerClicked(MoPubView.this);
                    }
                });
                addView(block);
                listener.onBannerLoaded(MoPubView.this);
            }
        });
    }
}
