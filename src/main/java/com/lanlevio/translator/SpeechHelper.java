package com.lanlevio.translator;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Locale;

public class SpeechHelper {
	private SpeechRecognizer recognizer;
	private Intent intent;

	public interface SpeechCallback {
		void onResult(String text);

		void onError();
	}

	/**
	 * Each call creates a new recognizer, destroyed once it reports a result or an error, and
	 * listens in the device's default locale.
	 */
	public void startListening(final Context context, final SpeechCallback callback) {
		recognizer = SpeechRecognizer.createSpeechRecognizer(context);
		intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
		recognizer.setRecognitionListener(new RecognitionListener() {
			@Override
			public void onReadyForSpeech(Bundle params) {
				Toast.makeText(context, "Ready...", Toast.LENGTH_LONG).show();
			}

			@Override
			public void onBeginningOfSpeech() {
			}

			@Override
			public void onRmsChanged(float rmsdB) {
			}

			@Override
			public void onBufferReceived(byte[] buffer) {
			}

			@Override
			public void onEndOfSpeech() {
				Toast.makeText(context, "finish..", Toast.LENGTH_LONG).show();
			}

			// Every error code goes to the callback's onError, and the code itself is not passed on.
			@Override
			public void onError(int error) {
				recognizer.destroy();
				if (callback != null) {
					callback.onError();
				}
			}

			@Override
			public void onResults(Bundle results) {
				recognizer.destroy();
				// Only the first candidate is passed on. A null or empty list, or no callback, takes
				// the error path instead.
				ArrayList<String> matches = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
				if (matches == null || matches.isEmpty() || callback == null) {
					if (callback != null) {
						callback.onError();
					}
					return;
				}
				callback.onResult(matches.get(0));
			}

			@Override
			public void onPartialResults(Bundle partialResults) {
			}

			@Override
			public void onEvent(int eventType, Bundle params) {
			}
		});
		recognizer.startListening(intent);
	}

	// Opens the app settings when the microphone permission is missing
	public boolean checkAudioPermission(Activity activity) {
		// Below API 23, permissions are granted at install, so no runtime check is needed.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
				// Opens this app's settings page and returns false. The caller has to check again
				// after the user comes back.
				activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + activity.getPackageName())));
				return false;
			}
			return true;
		}
		return true;
	}
}
