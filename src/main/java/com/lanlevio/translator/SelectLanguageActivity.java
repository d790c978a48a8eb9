/*
 * Lists the languages from the languages.json asset and lets the user pick one for the side named
 * by the "from" extra: 0 means source, any other value means target. The row matching the stored
 * code for that side is marked. A tap writes the code and English name to LanguagePrefs and also
 * returns them as "code" and "en_name" in an OK result before finishing. Interstitial ads are
 * requested on create and destroy, and a banner on resume.
 */
package com.lanlevio.translator;

import app.ads.AdManager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelectLanguageActivity extends AppCompatActivity {
    /**
     * Filled once in onCreate and read by the adapter, the click handler and LanguageHolder.
     */
    private List<TranslationItem> languages;
    private int direction;
    private ViewGroup adContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_language);
        // The system may restore this screen in a new process, before MainActivity has run.
        LanguagePrefs.getInstance().init(getApplicationContext());

        ListView listview = findViewById(R.id.listview);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // A missing extra defaults to 0, the source side.
        direction = getIntent().getIntExtra("from", 0);
        // If the asset can't be read, readAsset returns null, building the JSONArray fails, and
        // parseLanguages returns an empty list, leaving the screen blank.
        languages = parseLanguages(readAsset(getApplicationContext(), "languages.json"));
        listview.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return languages.size();
            }

            @Override
            public Object getItem(int position) {
                return languages.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(final int pos, View convertView, ViewGroup parent) {
                LanguageHolder holder = null;
                // Rows are recycled: a new row gets its holder as tag, a reused row takes it back
                // from the tag, and bind then rewrites both views.
                if (convertView == null) {
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_languagelist,
                            null);
                    holder = new LanguageHolder(convertView);
                    convertView.setTag(holder);
                } else {
                    holder = (LanguageHolder) convertView.getTag();
                }
                holder.bind(languages, pos);
                return convertView;
            }
        });
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final TranslationItem bean = languages.get(position);
                // Keys match the ones TranslateFragment.loadLanguages and swapLanguages use.
                if (direction == 0) {
                    LanguagePrefs.getInstance().putValue("lang_from_code",
                            bean.getCode());
                    LanguagePrefs.getInstance().putValue("lang_from_name",
                            bean.getEnName());
                } else {
                    LanguagePrefs.getInstance().putValue("lang_to_code",
                            bean.getCode());
                    LanguagePrefs.getInstance().putValue("lang_to_name",
                            bean.getEnName());

                }
                Intent data = new Intent();
                data.putExtra("code", bean.getCode());
                data.putExtra("en_name", bean.getEnName());
                // MainActivity forwards this intent to TranslateFragment.onLanguagePicked, which
                // updates its fields from the extras.
                setResult(RESULT_OK, data);
                finish();
            }
        });
        AdManager.getInstance().showInterstitial(null);
        // ADS - banner
        adContainer = findViewById(R.id.ad_container);


    }

    @Override
    public void onResume() {
        super.onResume();
        // Only an empty container gets a banner, so resuming again does not add a second one.
        if (adContainer != null && adContainer.getChildCount() == 0) {
            AdManager.getInstance().showBanner(adContainer);
        }
    }

    /**
     * Reads the whole asset with a single read into a buffer sized by available() and decodes it
     * as UTF-8. Returns null when opening or reading throws IOException.
     */
    public static String readAsset(Context context, String filename) {
        InputStream cfgInput;
        String result = null;
        try {
            // use getAssets method
            cfgInput = context.getAssets().open(filename);
            int length = cfgInput.available();
            byte[] buffer = new byte[length];
            cfgInput.read(buffer);
            cfgInput.close();
            result = new String(buffer, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Missing keys become empty strings through optString; a null or malformed string gives an
     * empty list because every exception is swallowed.
     */
    public List<TranslationItem>
    parseLanguages(String json) {
        List<TranslationItem> list = new ArrayList<TranslationItem>();
        try {
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                TranslationItem bean = new TranslationItem();
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                // Only "code" and "en_name" are read back, here and in TranslateFragment. A parse
                // error keeps the items added before it.
                bean.setCode(jsonObject.optString("code"));
                bean.setDir(jsonObject.optString("dir"));
                bean.setEnName(jsonObject.optString("en_name"));
                bean.setName(jsonObject.optString("name"));
                bean.setNativeName(jsonObject.optString("nativeName"));
                bean.setSpeechCode(jsonObject.optString("speech_code"));
                list.add(bean);
            }
        } catch (Exception e) {
        }

        return list;
    }


    /**
     * Inner, not static, because bind reads the activity's direction field.
     */
    public class LanguageHolder {
        private TextView descriptionView;
        private ImageView selectedIcon;

        public LanguageHolder(View view) {
            descriptionView = view.findViewById(R.id.description);
            selectedIcon = view.findViewById(R.id.selected);
        }

        public void bind(List<TranslationItem> listItems, int pos) {
            TranslationItem bean = listItems.get(pos);
            descriptionView.setText(bean.getEnName());
            String code = null;
            if (direction == 0) {
                // The defaults en and es match the ones TranslateFragment shows when nothing is
                // stored, so the marked row agrees with the main screen.
                code = LanguagePrefs.getInstance().getValue("lang_from_code",
                        "en");

            } else {
                code = LanguagePrefs.getInstance().getValue("lang_to_code",
                        "es");
            }
            // getCode() is not null here, because optString returns a string even when the key is
            // missing.
            if (bean.getCode().equals(code)) {
                selectedIcon.setVisibility(View.VISIBLE);
            } else {
                selectedIcon.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Finishing without setResult leaves RESULT_CANCELED, so the main screen keeps its
            // languages.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Another interstitial is requested as the screen closes, whether a language was picked or
        // not.
        AdManager.getInstance().showInterstitial(null);
        super.onDestroy();
    }
}
