/*
 * Hosts SelectDialogFragment. On each resume, while SelectFlags is not yet done, it posts the
 * dialog to show after one second and then marks the flag done; otherwise it finishes. onPause
 * drops any pending post, so the dialog is only shown while the activity is in front.
 */
package com.lanlevio.launcher.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

public class SelectActivity extends Activity {
    /**
     * Counts resumes; on the third resume (value 2) the activity finishes whatever the flag says.
     */
    private int visitCount = 0;
    private SelectDialogFragment dialogFragment;
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialogFragment = new SelectDialogFragment();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (visitCount >= 2) {
            finish();
        } else if (!SelectFlags.isDone(getApplicationContext())) {
            // Show the dialog after a short delay and mark it as shown
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (dialogFragment != null && !dialogFragment.isVisible() &&
                            !isFinishing()) {
                        dialogFragment.show(getFragmentManager(),
                                "selectDialogFragment");
                    }
                    // Runs even when show was skipped, so the flag is set once the delay has
                    // passed.
                    SelectFlags.markDone(getApplicationContext());
                }
            }, 1000);
        } else {
            finish();
        }
        visitCount++;
    }

    @Override
    protected void onPause() {
        // The dialog can't be shown once the state is saved; the next resume schedules it again.
        handler.removeCallbacksAndMessages(null);
        super.onPause();
    }

    public static void launch(Context context) {
        Intent intent = new Intent(context, SelectActivity.class);
        // Needed because the caller may pass a Context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
