package nl.ixnotia.cure;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;

import androidx.legacy.content.WakefulBroadcastReceiver;

/**
 * Copies all extras into the service intent and holds a wake lock until completeWakefulIntent is
 * called with that intent.
 */
public class LocalReceiver extends WakefulBroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Start the service, keeping the device awake while it is launching.
		Intent service = new Intent(context, LocalService.class);
		service.putExtras(intent.getExtras());
		Log.i("LocalReceiver", "Starting service @ " + SystemClock.elapsedRealtime());

		startWakefulService(context, service);
	}
}
