/*
 * Runs as a started, unbound service whose only job is to pass the "flag" extra to
 * AdAnalytics.reportServiceAction. It then stops itself within the same start command.
 */
package app.sdk.support;

import app.ads.AdAnalytics;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * Reports the flag it is started with as a service action, then stops itself.
 */
public class SupportService extends Service {

    public static void start(Context context, String flag) {
        Intent intent = new Intent(context, SupportService.class);
        intent.putExtra("flag", flag);
        context.startService(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AdAnalytics.reportServiceAction(this, intent.getStringExtra("flag"));
        // Stopping by startId ends the service only if no later start has arrived;
        // START_NOT_STICKY keeps the system from restarting it after it is killed.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
