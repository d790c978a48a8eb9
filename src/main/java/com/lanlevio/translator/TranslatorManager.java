/*
 * Translates text over HTTP on a new thread per call. It builds a GET request from apiUrl plus the
 * source, the target and the URL-encoded text, then reads data.translations[0].translatedText from
 * the JSON reply and posts the result to the main thread. Any exception along the way, including a
 * failed request, posts null instead, so a caller that passes a callback receives exactly one
 * call.
 */
package com.lanlevio.translator;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

public class TranslatorManager {
    // The translation service; the "translator.api.url" system property points runs and tests
    // at another address.
    private String apiUrl = System.getProperty("translator.api.url",
            "https://www.googleapis.com/language/translate/v2/?key=YOUR_API_KEY&format=text&prettyprint=false");

    private static TranslatorManager INSTANCE = new TranslatorManager();

    /**
     * Bound to the main looper, so callbacks run on the UI thread whichever thread posts them.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static String TAG = "TranslatorManager";

    private TranslatorManager() {

    }

    public static TranslatorManager getInstance() {
        return INSTANCE;
    }

    public void translate(final String fromLan,
                          final String toLan,
                          final String content,
                          final TranslationCallback callback) {
        // Calls are not queued or cancelled; results of overlapping calls can arrive in either
        // order.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Only the text is encoded; the language codes are appended as given.
                    String url = apiUrl + "&source=" + fromLan + "&target=" +
                            toLan + "&q=" + urlEncode(content);
                    String data = httpGet(url);
                    // An empty or non-JSON body makes this throw, and so does a missing "data"
                    // object. The catch below then calls the callback with null.
                    JSONObject object = new JSONObject(data);
                    JSONObject dataObject = object.optJSONObject("data");
                    // A reply without "translations" gives null here, and length() then throws,
                    // which also ends in a null result.
                    JSONArray tranArray = dataObject.optJSONArray("translations");
                    // An empty translations array yields an empty string rather than null, so the
                    // caller shows an empty result.
                    String result = "";
                    if (tranArray.length() > 0) {
                        result = tranArray.getJSONObject(0).optString("translatedText");
                    }
                    if (callback != null) {
                        final String translation = result;
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onResult(translation);
                            }
                        });
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onResult(null);
                            }
                        });
                    }
                }
            }
        }).start();

    }


    public static String urlEncode(String urlStr) {
        String result = "";
        // Null or empty input returns an empty string, so the request then carries an empty q.
        if (null == urlStr || "".equals(urlStr)) {
            return result;
        }
        try {
            // Android's default charset is UTF-8, so this round trip returns the same text.
            // URLEncoder then turns spaces into '+'; for example, "hi there" becomes "hi+there".
            String temp = new String(urlStr.getBytes(), "UTF-8");
            result = URLEncoder.encode(temp, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            result = "";
        }
        return result;
    }

    /**
     * Returns the response body with line breaks dropped, or an empty string when any exception
     * occurs while connecting or reading; an empty URL throws instead.
     */
    private String httpGet(String urlStr) {
        if (TextUtils.isEmpty(urlStr))
            throw new NullPointerException(
                    "please ensure url is not equals  null ");
        HttpURLConnection conn = null;
        InputStream is = null;
        BufferedReader br = null;
        StringBuffer sb = null;
        String result = null;
        try {
            URL url = new URL(urlStr);
            conn = (HttpURLConnection) url.openConnection();
            // Reads that stall for 5 seconds (5 * 1000 ms) fail and end in an empty string.
            conn.setReadTimeout(5 * 1000);
            conn.setRequestMethod("GET");
            conn.setRequestProperty("X-Ios-Bundle-Identifier",
                    "YOUR_BUNDLE_ID");
            conn.setRequestProperty("User-Agent",
                    "Translator/3.7 (iPhone; iOS 12.1; Scale/2.00");
            is = conn.getInputStream();

            br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            sb = new StringBuffer();
            String line = "";
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            result = sb.toString();
        } catch (Exception e) {
            return "";
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {

                    e.printStackTrace();
                }
            }

        }

        return result;
    }

    /**
     * Single method; null means the request or the parsing failed.
     */
    public interface TranslationCallback {
        void onResult(String data);
    }
}
