/*
 * Main screen of the translator: it sets up the toolbar, navigation drawer and settings button,
 * places a TranslateFragment in the frame layout and starts the ad manager. TranslateFragment
 * launches the language picker through this activity, so picker results land in onActivityResult
 * here and are handed on to the fragment. Drawer items share the app or open an email chooser.
 * Back either closes the drawer or opens ResultActivity before finishing.
 */
package com.lanlevio.translator;

import app.ads.AdManager;
import app.ads.result.ResultActivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    private TranslateFragment translateFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Must run before TranslateFragment's view is built, since its loadLanguages reads these
        // stored choices.
        LanguagePrefs.getInstance().init(getApplicationContext());
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        FloatingActionButton fab = findViewById(R.id.fab);

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this,SettingActivity.class));
             }
        });
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        TextView textView=navigationView.getHeaderView(0).findViewById(R.id.textView);
        textView.setText("version : 1.0.1");
        // Display TranslateFragment
        translateFragment = TranslateFragment.newInstance();
        // The fragment is kept in a field so onActivityResult can reach it; the commit runs later,
        // so the fragment's views exist only after this method returns.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.layout_framelayout, translateFragment)
                .commit();


        AdManager.getInstance().init(this);
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            // With the drawer closed, back shows ResultActivity tagged "from"="main" and then lets
            // the default handling finish this activity.
            Intent intent = new Intent(this,
                    ResultActivity.class);
            intent.putExtra("from", "main");
            startActivity(intent);
            super.onBackPressed();
        }
    }


    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.nav_share) {
            shareApp();
        } else if (id == R.id.nav_send) {
            onEmail();
        }
        // Shown after every drawer item, including ones that are neither share nor send.
        AdManager.getInstance().showInterstitial(null);
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // requestCode is 0 for the source language and 1 for the target, as set by
        // TranslateFragment; a picker left with the up button returns no OK result and changes
        // nothing.
        if (resultCode == RESULT_OK && data != null) {
            translateFragment.onLanguagePicked(requestCode,
                    resultCode, data);
        }
    }


    public void onEmail() {
        Intent email = new Intent(Intent.ACTION_SEND);
        email.putExtra(Intent.EXTRA_EMAIL, "feedback@mail.example");
        email.putExtra(Intent.EXTRA_SUBJECT, "");
        email.putExtra(Intent.EXTRA_CC, new String[]{"feedback@mail.example"});
        // Replaces the single-string EXTRA_EMAIL put above with the String[] form the platform
        // defines for this extra.
        email.putExtra(Intent.EXTRA_EMAIL,
                new String[]{"feedback@mail.example"});
        email.putExtra(Intent.EXTRA_TEXT, "");
        // This MIME type limits the chooser to apps that accept mail messages.
        email.setType("message/rfc822");
        startActivity(Intent.createChooser(email,
                "Please choose app to send email"));
    }

    private void shareApp() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // The shared text is the app's store listing, built from its package name.
        String shareBody = "https://play.google.com/store/apps/details?id="
                + getPackageName();
        intent.putExtra(Intent.EXTRA_SUBJECT, "VideoCall");
        intent.putExtra(Intent.EXTRA_TEXT, shareBody);
        startActivity(Intent.createChooser(intent, "Shearing Option"));
    }

}
