/*
 * An activity with no code of its own; all its behaviour comes from Activity.
 */
package com.lanlevio.launcher.utils;

import android.app.Activity;

public class MockHome extends Activity {
}
