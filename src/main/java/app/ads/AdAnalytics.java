/*
 * Sends ad-funnel and screen events to the Umeng analytics SDK, and tags every custom event with a
 * country value. The country is held in a static field. That field is filled lazily from a
 * location JSON response stored in SharedPreferences. When neither the field nor the stored
 * response has a country, a background thread fetches the response over HTTP and stores it, so
 * early events may carry a null country. Ad event names are the channel plus a suffix such as
 * _total_request, so each channel gets its own set of events. init configures the SDK and starts
 * the first location fetch.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告数据统计定义
 */
public class AdAnalytics {
    /**
     * Country cached for the process; it stays null or empty until resolveCountry finds a
     * non-empty value in the stored location JSON, and nothing clears it afterwards.
     */
    private static String countryCode;

    /**
     * 请求
     */
    public static void reportRequest(Context context, String channel, String key){
        Map<String, String> mMap = new HashMap<>();
        mMap.put("key", key);
        // With channel "mopub" the event is mopub_total_request; the ct value can be null while
        // the location lookup is still pending.
        mMap.put("ct", resolveCountry(context));

        MobclickAgent.onEvent(context, channel + "_total_request", mMap);
    }

    /**
     * 成功加载
     */
    public static void reportLoad(Context context, String channel, String key){
        Map<String, String> mMap = new HashMap<>();
        mMap.put("key", key);
        mMap.put("ct", resolveCountry(context));

        MobclickAgent.onEvent(context, channel + "_total_load", mMap);
    }

    /**
     * 加载失败
     */
    public static void reportFailed(Context context, String channel, String placementId, String errorCode){
        String ct = resolveCountry(context);
        Map<String, String> mMap = new HashMap<>();
        // Joins the error code and the placement, e.g. error "2" on placement "abc" gives "2_abc";
        // the last entry below uses the error code itself as the key, with the country as its
        // value.
        mMap.put("code", errorCode+"_"+placementId);
        mMap.put("error_code", errorCode);
        mMap.put("ct", ct);
        mMap.put(errorCode, ct);

        MobclickAgent.onEvent(context, channel + "_total_failed", mMap);
    }

    /**
     * 显示
     */
    public static void reportShow(Context context, String channel, String key){
        Map<String, String> mMap = new HashMap<>();
        mMap.put("key", key);
        mMap.put("ct", resolveCountry(context));

        MobclickAgent.onEvent(context, channel + "_total_show", mMap);
    }

    /**
     * 请求展示
     */
    public static void reportRequestShow(Context context, String channel) {
        Map<String, String> mMap = new HashMap<>();
        mMap.put("ct", resolveCountry(context));

        MobclickAgent.onEvent(context, channel + "_total_request_show", mMap);

        // Each request to show is recorded twice: once under the channel's own event, and once
        // under the shared total_request_show event with the channel as the type.
        reportRequestShowType(context, channel);
    }

    private static void reportRequestShowType(Context context, String channel) {
        Map<String, String> mMap = new HashMap<>();
        mMap.put("ct", resolveCountry(context));
        mMap.put("type", channel);

        MobclickAgent.onEvent(context, "total_request_show", mMap);

    }

    /**
     * 点击并离开应用
     */
    public static void reportClick(Context context, String channel, String key){
        Map<String, String> mMap = new HashMap<>();
        mMap.put("key", key);
        mMap.put("ct", resolveCountry(context));

        MobclickAgent.onEvent(context, channel + "_total_click", mMap);
    }

    /**
     * 页面启动统计
     */
    public static void reportActivityEnter(Context context, Activity activity) {
        Map<String, String> mMap = new HashMap<>();
        // Only the simple class name is sent, so activities with the same name in different
        // packages are counted together.
        mMap.put("activity", activity.getClass().getSimpleName());
        mMap.put("ct", resolveCountry(context));

        MobclickAgent.onEvent(context, "enter_activity_count", mMap);
    }

    public static void reportServiceAction(Context context,String flag){
        Map<String, String> mMap = new HashMap<>();
        // Appending "" turns a null flag into the text "null" instead of a null map value.
        mMap.put("flag", flag +"");
        mMap.put("ct", resolveCountry(context));


        MobclickAgent.onEvent(context, "service_action_count", mMap);
    }
    /**
     * The SDK pairs page start and end calls by screenName, and pairs the resume and pause calls
     * below by activity.
     */
    public static void trackPageStart(String screenName){
        MobclickAgent.onPageStart(screenName);
    }
    public static void trackResumeAPP(Activity activity){
        MobclickAgent.onResume(activity);
    }

    public static void trackPageEnd(String screenName){
        MobclickAgent.onPageEnd(screenName);
    }

    public static void trackPauseAPP(Activity activity){
        MobclickAgent.onPause(activity);
    }

    /**
     * Runs on a new thread because httpGet can block for up to its connect and read timeouts; only
     * a non-empty response replaces the stored info, so a failed request keeps any earlier value.
     */
    public static void fetchLocation(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The "location.api.url" system property points runs and tests at another address.
                String res=httpGet(System.getProperty("location.api.url", "http://ipinfo.io/json"));
                if(!TextUtils.isEmpty(res)) {
                    SharedPreferences prefs = context.getSharedPreferences(
                            "LocationInfo", Context.MODE_PRIVATE);
                    SharedPreferences.Editor prefsEditer = prefs.edit();
                    prefsEditer.putString("info",res);
                    // apply writes to disk asynchronously, but the in-memory preferences already
                    // hold the new string, so the read that follows sees it.
                    prefsEditer.apply();

                    // Re-parses the stored response; the returned country is not kept here, so
                    // countryCode is only set by a later resolveCountry call.
                    getCachedCountry(context);
                }
            }
        }).start();
    }
    /**
     * Returns the "country" field of the stored JSON, or an empty string when that field is
     * absent. Returns null when the stored text is not valid JSON or nothing is stored, and in the
     * last case it also starts a fetch.
     */
    private static String getCachedCountry(Context context){
        SharedPreferences prefs = context.getSharedPreferences(
                "LocationInfo", Context.MODE_PRIVATE);
        String info=prefs.getString("info","");
        if(!TextUtils.isEmpty(info)) {
            try {
                JSONObject json = new JSONObject(info);
                return json.optString("country");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else{
            fetchLocation(context);
        }
        return null;
    }
    /**
     * Caches only a non-empty country. While none is known, each call starts a fetch and returns
     * the still-empty countryCode; getCachedCountry may already have started one when nothing was
     * stored.
     */
    private static String resolveCountry(Context context){
        if(TextUtils.isEmpty(countryCode)){
            String country=getCachedCountry(context);
            if(TextUtils.isEmpty(country)){
                fetchLocation(context);
            }else{
                countryCode=country;
            }
            return countryCode;
        }
        return countryCode;
    }

    /**
     * Returns the body with its line breaks removed, since readLine strips them, or an empty
     * string on a non-200 status or any exception; the finally block disconnects whenever a
     * connection was opened.
     */
    private static String httpGet(String url){
        HttpURLConnection conn = null;
        try {
            //建立连接
            URL url_= new URL(url);
            conn = (HttpURLConnection) url_.openConnection();

            //设置参数
            conn.setRequestMethod("GET"); //设置请求方式
            conn.setConnectTimeout(5 * 1000); //设置连接超时时间
            conn.setReadTimeout(30 * 1000); //设置读取超时时间

            //获取响应
            int responseCode = conn.getResponseCode(); //调用此方法就不必再使用conn.connect()方法
            if (responseCode == HttpURLConnection.HTTP_OK) {
                InputStream is = conn.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                StringBuffer sb = new StringBuffer();
                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }

                reader.close();
                is.close();

                return sb.toString();
            }
        } catch (Exception e) {
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return "";
    }

    /**
     * Configures the analytics SDK for a phone device and starts the location fetch early, so
     * later events are more likely to carry a country.
     */
    public static void init(Context context){
        UMConfigure.init(context, UMConfigure.DEVICE_TYPE_PHONE,null);
        fetchLocation(context);
    }
}
