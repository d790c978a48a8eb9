/*
 * Translation screen with a source text box, source and target language labels, a swap button, and
 * a button that either starts voice input or translates. The current codes and names live in
 * fields loaded from LanguagePrefs. Swapping writes them back, and onLanguagePicked, called by the
 * host activity after the picker, updates them from the result extras. A translation runs through
 * TranslatorManager and fills the result card on the main thread, while ResultActivity is started
 * at once. afterTextChanged switches the button icon, so an empty box means voice and a filled one
 * means translate.
 */
package com.lanlevio.translator;

import app.ads.AdManager;
import app.ads.result.ResultActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

public class TranslateFragment extends Fragment implements TextWatcher,
        View.OnClickListener {

    private TextView sourceLangView;
    private TextView targetLangView;
    private TextView resultView;
    private EditText sourceText;
    private ImageView translateButton;
    private ImageView clearButton;
    private ViewGroup resultCard;
    private TextView resultLangView;
    private ViewGroup adContainer;
    private ViewGroup nativeAdContainer;

    /**
     * Codes are sent to TranslatorManager; names are shown on the labels and the result card. Both
     * pairs start from LanguagePrefs and change on swap or pick.
     */
    private String sourceCode;
    private String targetCode;

    private String sourceName;
    private String targetName;

    public static TranslateFragment newInstance() {
        return new TranslateFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, null);
        bindViews(view);
        return view;
    }

    private void bindViews(View view) {
        adContainer = view.findViewById(R.id.ad_container);
        nativeAdContainer = view.findViewById(R.id.ad_nativecontainer);
        sourceLangView = view.findViewById(R.id.language_from);
        targetLangView = view.findViewById(R.id.language_to);
        resultView = view.findViewById(R.id.result);
        sourceText = view.findViewById(R.id.source_text);
        translateButton = view.findViewById(R.id.translate);
        clearButton = view.findViewById(R.id.clear);
        resultCard = view.findViewById(R.id.resultCard);
        resultLangView = view.findViewById(R.id.targetlang);

        sourceLangView.setOnClickListener(this);
        targetLangView.setOnClickListener(this);
        translateButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);

        // The swap view needs no field; only its id is matched in onClick.
        view.findViewById(R.id.swap).setOnClickListener(this);
        sourceText.addTextChangedListener(this);

        // Runs after the language labels are found, since it sets their text.
        loadLanguages();

    }

    @Override
    public void onResume() {
        super.onResume();
        // ADS - banner
        if (adContainer != null && adContainer.getChildCount() == 0) {
            AdManager.getInstance().showBanner(adContainer);
        }
        // ADS - native
        if (nativeAdContainer != null && nativeAdContainer.getChildCount() == 0) {
            AdManager.getInstance().showNativeAd(nativeAdContainer);
        }
    }

    /**
     * When nothing is stored, the source is English (en) and the target Spanish (es);
     * SelectLanguageActivity marks rows with the same defaults.
     */
    private void loadLanguages() {
        sourceCode = LanguagePrefs.getInstance().getValue("lang_from_code",
                "en");
        sourceName = LanguagePrefs.getInstance().getValue("lang_from_name",
                "English");
        targetCode = LanguagePrefs.getInstance().getValue("lang_to_code",
                "es");
        targetName = LanguagePrefs.getInstance().getValue("lang_to_name",
                "Spanish (Español)");
        sourceLangView.setText(sourceName);
        targetLangView.setText(targetName);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.swap: {
                swapLanguages();
                break;
            }
            case R.id.translate: {
                String text = sourceText.getText().toString();

                // An empty box turns the button into voice input; the recognized text is put in
                // the box, which through afterTextChanged switches the icon to translate.
                if (text.isEmpty()) {
                    SpeechHelper speechHelper = new SpeechHelper();
                    if (speechHelper.checkAudioPermission(getActivity())) {
                        speechHelper.startListening(getActivity(),
                                new SpeechHelper.SpeechCallback() {
                                    @Override
                                    public void onResult(String result) {
                                        sourceText.setText(result);
                                    }

                                    @Override
                                    public void onError() {
                                        Toast.makeText(
                                                getActivity(),
                                                "error",
                                                Toast.LENGTH_SHORT).show();
                                    }
                                });
                    } else {
                        Toast.makeText(getActivity(), "Not vicePermission",
                                Toast.LENGTH_SHORT).show();
                    }

                } else {

                    // The callback runs on the main thread, with null if the request or the parsing
                    // fails.
                    TranslatorManager.getInstance().translate(sourceCode,
                            targetCode, text,
                            new TranslatorManager.TranslationCallback() {
                                @Override
                                public void onResult(String data) {
                                    // On failure data is null: the card keeps its current
                                    // visibility and setText(null) empties the result text, so an
                                    // earlier result is cleared.
                                    if (data != null) {
                                        resultCard.setVisibility(View.VISIBLE);
                                    }
                                    resultLangView.setText(targetName);
                                    resultView.setText(data);
                                }
                            });
                    // Started right after the request is queued, without waiting for the callback.
                    ResultActivity.start(getActivity());
                }
                // Runs in both branches, after voice input or a request starts.
                hideKeyboard();

                break;
            }
            case R.id.clear: {
                // Emptying the box fires afterTextChanged, which sets the voice icon.
                sourceText.setText("");
                break;
            }

            case R.id.language_from: {
                Intent intent = new Intent(getActivity(),
                        SelectLanguageActivity.class);
                // The "from" extra picks the side in the picker and the request code picks it in
                // onLanguagePicked; both are 0 for source and 1 for target. Starting through the
                // activity sends the result to MainActivity.onActivityResult.
                intent.putExtra("from", 0);
                getActivity().startActivityForResult(intent, 0);
                break;
            }
            case R.id.language_to: {
                Intent intent = new Intent(getActivity(),
                        SelectLanguageActivity.class);
                intent.putExtra("from", 1);
                getActivity().startActivityForResult(intent, 1);
                break;
            }
        }
    }

    /**
     * Swaps codes and names, then stores all four so later loads and the picker's marked row
     * follow the new order.
     */
    private void swapLanguages() {
        String code = sourceCode;
        sourceCode = targetCode;
        targetCode = code;

        String name = sourceName;
        sourceName = targetName;
        targetName = name;
        LanguagePrefs.getInstance().putValue("lang_from_code",
                sourceCode);
        LanguagePrefs.getInstance().putValue("lang_from_name",
                sourceName);
        LanguagePrefs.getInstance().putValue("lang_to_code",
                targetCode);
        LanguagePrefs.getInstance().putValue("lang_to_name",
                targetName);

        sourceLangView.setText(sourceName);
        targetLangView.setText(targetName);
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // The null check skips hiding when no input method service is returned.
        if (imm != null) {
            imm.hideSoftInputFromWindow(sourceText.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * requestCode 0 updates the source and 1 the target; an empty or missing extra leaves that
     * field as it was. Example: code "fr" with an empty en_name changes the code sent for
     * translation but leaves the label showing the old name.
     */
    public void onLanguagePicked(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            String code = data.getStringExtra("code");
            String enName = data.getStringExtra("en_name");
            if (requestCode == 0) {
                if (!TextUtils.isEmpty(code)) {
                    sourceCode = code;
                }
                if (!TextUtils.isEmpty(enName)) {
                    sourceName = enName;
                    sourceLangView.setText(sourceName);
                }
            } else if (requestCode == 1) {
                if (!TextUtils.isEmpty(code)) {
                    targetCode = code;
                }
                if (!TextUtils.isEmpty(enName)) {
                    targetName = enName;
                    targetLangView.setText(targetName);
                }
            }
        }
    }

    /**
     * Left empty; only afterTextChanged acts, but TextWatcher requires all three methods.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Example: typing one letter into an empty box shows the translate icon, and deleting it
        // brings back the voice icon.
        if (sourceText.getText().toString().isEmpty()) {
            translateButton.setImageResource(R.mipmap.ic_voice);
        } else {
            translateButton.setImageResource(R.mipmap.ic_translate);
        }
    }
}
