/*
 * Keeps one boolean, "select_done", in the private "launcher_config" preferences. A missing key
 * reads as false, so a fresh install counts as not yet asked.
 */
package com.lanlevio.launcher.utils;

import android.content.Context;

/**
 * Whether the user has been asked to pick this launcher, kept in the launcher's "launcher_config"
 * preferences.
 */
public class SelectFlags {

    public static boolean isDone(Context context) {
        return context.getSharedPreferences("launcher_config", Context.MODE_PRIVATE)
                .getBoolean("select_done", false);
    }

    public static void markDone(Context context) {
        // The flag is only ever set to true; nothing here clears it.
        context.getSharedPreferences("launcher_config", Context.MODE_PRIVATE).edit()
                .putBoolean("select_done", true).apply();
    }
}
