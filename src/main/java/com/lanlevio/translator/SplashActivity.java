/*
 * Shows a full-screen splash, starts ad loading and then opens MainActivity. A task on the handler
 * runs two seconds after creation and then every half second: a ready interstitial is shown and
 * MainActivity opens when it closes or fails, while no ad after five seconds opens MainActivity
 * directly. startTime drives both that timeout and the back-button rule.
 */
package com.lanlevio.translator;

import app.sdk.support.SupportService;
import app.ads.result.ResultActivity;
import app.ads.AdManager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

public class SplashActivity extends android.support.v7.app.AppCompatActivity {
	private long startTime;
	private Handler handler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_splash);
		((TextView) findViewById(R.id.tv_app_version)).setText("1.0.1");
		
		SupportService.start(getApplicationContext(), getClass().getSimpleName());
		handler = new Handler();
		startTime = System.currentTimeMillis();
		
		// Initialize ads
		AdManager.getInstance().init(this);
		
		// Poll until the ad is ready; give up after 5 seconds
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				boolean adReady = AdManager.getInstance().isReady();
				// Elapsed time must exceed 5000 ms; with checks at 2000 ms and every 500 ms after,
				// one check lands near 5000 ms and the next, at about 5500 ms, always passes.
				boolean timeout = System.currentTimeMillis() - startTime > 5000;
				
				if (!adReady && timeout) {
					startActivity(new Intent(SplashActivity.this, MainActivity.class));
					finish();
				} else if (adReady) {
					AdManager.getInstance().showInterstitial(new AdManager.AdCallback() {
						@Override
						public void onAdClosed() {
							startActivity(new Intent(SplashActivity.this, MainActivity.class));
							finish();
						}
						
						@Override
						public void onAdFailed() {
							startActivity(new Intent(SplashActivity.this, MainActivity.class));
							finish();
						}
					});
				} else {
					// Reposts this same runnable, so the loop ends only by opening MainActivity or
					// by onDestroy clearing the handler.
					handler.postDelayed(this, 500);
				}
			}
		}, 2000);

		initResultSettings(getApplicationContext());

		// Banner ad container
		adContainer = findViewById(R.id.ad_container);
	}

	private void initResultSettings(Context context) {
		// Saves 0 only when no setting has been stored yet, so a stored value is kept across
		// launches.
		if (!ResultActivity.hasSetting(ResultActivity.loadSetting(context))) {
			ResultActivity.saveSetting(context, 0);
		}
	}

	private ViewGroup adContainer;

	@Override
	public void onResume() {
		super.onResume();
		// Show banner ad
		if (adContainer != null && adContainer.getChildCount() == 0) {
			AdManager.getInstance().showBanner(adContainer);
		}
	}

	@Override
	protected void onDestroy() {
		// A recreated splash polls on its own, so this one's poll must not open MainActivity too.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Back only works once the splash has been shown for 5 seconds
		if (System.currentTimeMillis() - startTime > 5000) {
			AdManager.getInstance().showInterstitial(null);
			startActivity(new Intent(this, MainActivity.class));
			super.onBackPressed();
		}
	}
}
