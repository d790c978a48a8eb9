/*
 * Keeps a per-day count of how often the home screen resumes, stored with the last visit time in
 * the "launcher_config" preferences. On the first resume of a calendar day it opens
 * SelectActivity, unless SelectFlags already reports it done. onResume records the visit first and
 * then reads the count back, so the count seen there is at least 1.
 */
package com.lanlevio.launcher;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.format.Time;

import com.lanlevio.launcher.utils.SelectActivity;
import com.lanlevio.launcher.utils.SelectFlags;

import java.util.Calendar;

public class Launcher extends com.android.launcher3.Launcher {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        recordVisit(getApplicationContext());
        int count = getLaunchCount(getApplicationContext());
        // Example: the last visit was yesterday, so recordVisit resets the count to 1 and the
        // activity may open; a second resume today stores 2 and skips it.
        if (count < 2 && !SelectFlags.isDone(getApplicationContext())) {
            SelectActivity.launch(this);
        }
    }

    public static void recordVisit(Context context) {
        // A stored time of 0, the default before any visit, falls on a 1970 date, so the first
        // visit ever starts the count at 1.
        if (isSameDay(getLastVisitTime(context))) {
            int count = getLaunchCount(context) + 1;
            setLaunchCount(context, count);
        } else {
            setLaunchCount(context, 1);
        }
        setLastVisitTime(context, System.currentTimeMillis());
    }

    public static boolean isSameDay(long lastTime) {
        Calendar calendar = Calendar.getInstance();
        int today = calendar.get(Calendar.DATE);
        Time compareTime = new Time();
        compareTime.set(lastTime);
        // Both Calendar.MONTH and Time.month count from 0, so the fields compare directly, and
        // both use the device's default time zone.
        return today == compareTime.monthDay && calendar.get(Calendar.MONTH) == compareTime.month
                && calendar.get(Calendar.YEAR) == compareTime.year;
    }

    public static void setLaunchCount(Context context, int count) {
        SharedPreferences sp = context.getSharedPreferences("launcher_config",
                Context.MODE_PRIVATE);
        sp.edit().putInt("count", count).apply();
    }

    public static int getLaunchCount(Context context) {
        SharedPreferences sp = context.getSharedPreferences("launcher_config",
                Context.MODE_PRIVATE);
        return sp.getInt("count", 0);
    }

    public static void setLastVisitTime(Context context, long lastTime) {
        SharedPreferences sp = context.getSharedPreferences("launcher_config",
                Context.MODE_PRIVATE);
        sp.edit().putLong("time", lastTime).apply();
    }

    public static long getLastVisitTime(Context context) {
        SharedPreferences sp = context.getSharedPreferences("launcher_config",
                Context.MODE_PRIVATE);
        return sp.getLong("time", 0L);
    }
}
