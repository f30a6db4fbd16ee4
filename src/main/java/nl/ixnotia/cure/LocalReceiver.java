package nl.ixnotia.cure;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;

import androidx.legacy.content.WakefulBroadcastReceiver;

/**
 * Copies all extras into the service intent and hands it to LocalService as job work.
 */
public class LocalReceiver extends WakefulBroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// From API 26 a JobIntentService ignores startService, so the work is enqueued; the job
		// keeps the device awake while it runs.
		Intent service = new Intent(context, LocalService.class);
		service.putExtras(intent.getExtras());
		Log.i("LocalReceiver", "Starting service @ " + SystemClock.elapsedRealtime());

		LocalService.enqueueWork(context, LocalService.class, 1, service);
	}
}
