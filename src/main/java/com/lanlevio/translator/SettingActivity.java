/*
 * Shows one switch that mirrors ResultActivity's stored setting. The switch is checked only when
 * the stored value is 0, and every toggle writes 0 or 1 back through ResultActivity.saveSetting.
 * Up in the action bar finishes the screen.
 */
package com.lanlevio.translator;

import app.ads.result.ResultActivity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.CompoundButton;
import android.widget.Switch;

/**
 * The app's one setting: whether the result page shows. Checked stores 0, unchecked 1.
 */
public class SettingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Switch resultSwitch = findViewById(R.id.switch_result);
        // A missing setting (-1) and 1 both show the switch unchecked.
        resultSwitch.setChecked(ResultActivity.loadSetting(this) == 0);
        // The listener is attached after setChecked, so setting the initial state does not write a
        // value back.
        resultSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each toggle writes at once, so leaving the screen needs no save step.
                ResultActivity.saveSetting(SettingActivity.this, isChecked ? 0 : 1);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
