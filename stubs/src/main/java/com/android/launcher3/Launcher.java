/*
 * Stand-in for Launcher3's home-screen activity. Launcher3 is a whole home-screen program and is
 * not rebuilt here: com.lanlevio.launcher.Launcher, which extends it, needs no more than an
 * Activity.
 */
package com.android.launcher3;

import android.app.Activity;

public class Launcher extends Activity {
}
