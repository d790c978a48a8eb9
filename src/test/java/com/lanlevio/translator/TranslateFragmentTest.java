/*
 * Robolectric tests of the translate screen inside MainActivity: translation and the result page,
 * a failing translation service, the ad containers, voice input and its permission, and the
 * language pickers with their stored prefs. setUp resets the ad state, builds MainActivity, stores
 * result-page setting 0 so that a finished translation opens ResultActivity, and drains the
 * looper. The pick helper drives one full picker round trip. It clicks a side's label, opens
 * SelectLanguageActivity from the recorded intent, checks the mark on the current language, clicks
 * the chosen one and delivers the result back to main.
 */
package com.lanlevio.translator;

import static com.lanlevio.translator.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import app.ads.result.ResultActivity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.speech.SpeechRecognizer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TranslateFragmentTest {
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private TextView sourceText;

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        ResultActivity.saveSetting(main, 0);
        sourceText = main.findViewById(R.id.source_text);
        idle(0);
    }

    @Test
    public void typedTextIsTranslatedAndTheResultPageOpensOnce() throws Exception {
        View card = main.findViewById(R.id.resultCard);
        sourceText.setText("hello");
        main.findViewById(R.id.translate).performClick();
        // The explicit assert after waitFor catches a timeout, which waitFor itself does not
        // report.
        TestSupport.waitFor(() -> card.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, card.getVisibility());
        // The default target is es, which the card shows as Spanish (Español); the expected text
        // is what the server from TestSupport.setUp returns for that target.
        assertEquals("[es] hello", ((TextView) main.findViewById(R.id.result)).getText().toString());
        assertEquals("Spanish (Español)", ((TextView) main.findViewById(R.id.targetlang)).getText().toString());
        assertEquals(ResultActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Exactly one activity starts: a second read of the queue is empty.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void withTheServiceDownTheCallbackClearsTheResultAndTheCardStaysHidden() throws Exception {
        TextView result = main.findViewById(R.id.result);
        result.setText("earlier");
        TranslatorManager manager = TranslatorManager.getInstance();
        // The manager is pointed at a local port where nothing answers, so the request fails. The
        // old URL is put back in finally, because TranslatorManager is a singleton that later
        // tests share.
        Object apiUrl = TestSupport.getField(TranslatorManager.class, manager, "apiUrl");
        TestSupport.setField(TranslatorManager.class, manager, "apiUrl", "http://127.0.0.1:9/?format=text");
        try {
            sourceText.setText("hello");
            main.findViewById(R.id.translate).performClick();
            // On failure the callback empties the result, which had earlier text, and the card
            // stays GONE.
            TestSupport.waitFor(() -> result.length() == 0);
            assertEquals("", result.getText().toString());
            assertEquals(View.GONE, main.findViewById(R.id.resultCard).getVisibility());
        } finally {
            TestSupport.setField(TranslatorManager.class, manager, "apiUrl", apiUrl);
        }
    }

    @Test
    public void adsReachTheirContainersOnResume() {
        // A pause and resume makes the screen fill both ad containers, each with exactly one view.
        controller.pause().resume();
        assertEquals(1, ((ViewGroup) main.findViewById(R.id.ad_container)).getChildCount());
        assertEquals(1, ((ViewGroup) main.findViewById(R.id.ad_nativecontainer)).getChildCount());
    }

    @Test
    public void voiceInputAsksForPermissionThenFillsTheTextAndTheIconFollows() {
        ImageView translate = main.findViewById(R.id.translate);
        // With the text empty the translate icon starts voice input. With the permission denied,
        // it opens this app's details settings and shows a toast instead.
        shadowOf(main.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        translate.performClick();
        // Only the settings page opens: the result page belongs to a translation.
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.lanlevio.translator", settings.getDataString());
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("Not vicePermission", ShadowToast.getTextOfLatestToast());

        // Once the permission is granted, a tap starts recognition; the first result fills the
        // source text, and non-empty text turns the icon to translate.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        translate.performClick();
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList("good night")));
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results);
        assertEquals("good night", sourceText.getText().toString());
        assertEquals(R.mipmap.ic_translate, shadowOf(translate.getDrawable()).getCreatedFromResId());

        // Clearing the text turns the icon back to voice.
        main.findViewById(R.id.clear).performClick();
        assertEquals("", sourceText.getText().toString());
        assertEquals(R.mipmap.ic_voice, shadowOf(translate.getDrawable()).getCreatedFromResId());

        // A recognition error shows a toast.
        translate.performClick();
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnError(SpeechRecognizer.ERROR_NO_MATCH);
        assertEquals("error", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void swapPersistsAllFourPrefs() {
        // Swap exchanges both labels and writes all four langset keys, codes and names alike.
        main.findViewById(R.id.swap).performClick();
        assertEquals("Spanish (Español)", ((TextView) main.findViewById(R.id.language_from)).getText().toString());
        assertEquals("English", ((TextView) main.findViewById(R.id.language_to)).getText().toString());
        SharedPreferences prefs = main.getSharedPreferences("langset", Context.MODE_PRIVATE);
        assertEquals("es", prefs.getString("lang_from_code", null));
        assertEquals("Spanish (Español)", prefs.getString("lang_from_name", null));
        assertEquals("en", prefs.getString("lang_to_code", null));
        assertEquals("English", prefs.getString("lang_to_name", null));
    }

    @Test
    public void pickedLanguageIsStoredAndShownOnItsSide() {
        // Request code 0 belongs to the source side and 1 to the target; before any pick the
        // source is en and the target es.
        pick(R.id.language_from, 0, "en", "de", "lang_from_code");
        assertEquals("German (Deutsch)", ((TextView) main.findViewById(R.id.language_from)).getText().toString());
        pick(R.id.language_to, 1, "es", "ja", "lang_to_code");
        assertEquals("Japanese", ((TextView) main.findViewById(R.id.language_to)).getText().toString());
    }

    @Test
    public void thePickerRestoredInANewProcessStillMarksAndStoresTheChoice() throws Exception {
        // With LanguagePrefs' singleton cleared, the picker must work from what is stored, as it
        // would in a new process.
        TestSupport.setField(LanguagePrefs.class, null, "instance", null);
        pick(R.id.language_to, 1, "es", "ja", "lang_to_code");
    }

    private void pick(int label, int requestCode, String current, String picked, String key) {
        main.findViewById(label).performClick();
        // The picker must be started for a result, carrying the side's request code.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        SelectLanguageActivity select = Robolectric.buildActivity(SelectLanguageActivity.class, started.intent)
                .setup().get();
        ListView list = select.findViewById(R.id.listview);
        // The list always holds 15 languages.
        assertEquals(15, list.getAdapter().getCount());
        int position = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            String code = ((TranslationItem) list.getAdapter().getItem(i)).getCode();
            View row = list.getAdapter().getView(i, null, list);
            // Only the row of the current code shows its mark; picked must be one of the codes, or
            // position stays -1.
            assertEquals(code.equals(current) ? View.VISIBLE : View.GONE, row.findViewById(R.id.selected).getVisibility());
            if (code.equals(picked)) {
                position = i;
            }
        }
        // The click alone stores the code under key, sets RESULT_OK and finishes the picker.
        list.performItemClick(null, position, position);
        assertTrue(select.isFinishing());
        assertEquals(picked, main.getSharedPreferences("langset", Context.MODE_PRIVATE).getString(key, null));
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        // The picker's result is delivered to main, which then updates the label on that side.
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(select).getResultIntent());
    }
}
