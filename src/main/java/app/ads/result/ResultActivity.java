/*
 * Hosts a native ad behind a close button, and gates its own opening on an int kept under
 * "setting" in the private "result_page" preferences. start reads that value through loadSetting
 * and opens the page only for 0. saveSetting writes the value that SettingActivity and the splash
 * supply. Because -1 marks "never stored", a fresh install keeps the page closed until something
 * saves 0.
 */
package app.ads.result;

import app.ads.AdManager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;

import com.lanlevio.translator.R;

/**
 * Result page: a native ad and a button that closes the page. Its setting, 0 for on, is kept in
 * the "result_page" preferences.
 */
public class ResultActivity extends AppCompatActivity {
    private ViewGroup adContainer;

    /**
     * Opens the page while the setting is 0; any other value, or none, leaves it closed.
     */
    public static void start(Context context) {
        if (loadSetting(context) == 0) {
            context.startActivity(new Intent(context, ResultActivity.class));
        }
    }

    /**
     * Returns the stored setting, or -1 when none is stored.
     */
    public static int loadSetting(Context context) {
        return context.getSharedPreferences("result_page", Context.MODE_PRIVATE)
                .getInt("setting", -1);
    }

    /**
     * -1 is the default that loadSetting returns for a missing key, so any stored value, including
     * 1, counts as present.
     */
    public static boolean hasSetting(int setting) {
        return setting != -1;
    }

    public static void saveSetting(Context context, int setting) {
        // apply writes in the background, but the in-memory preferences change at once, so a
        // loadSetting right after sees the new value.
        context.getSharedPreferences("result_page", Context.MODE_PRIVATE).edit()
                .putInt("setting", setting).apply();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);
        // The container is kept in a field because onResume checks whether an ad already fills it.
        adContainer = findViewById(R.id.ad_container);
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume adds at most one native ad, as on the other screens.
        if (adContainer.getChildCount() == 0) {
            AdManager.getInstance().showNativeAd(adContainer);
        }
    }
}
