/*
 * Runs reminder work that LocalReceiver enqueues, on a JobIntentService worker thread. It reads
 * the message and waste-type extras. When the foreground flag in preferences is set and
 * GlobalClass.alertContext exists, it posts an alert dialog to the main thread. It then posts a
 * system notification whose tap opens DeviceSelector carrying the message. Any exception is
 * logged, and the wakeful intent is completed on both paths.
 */
package nl.ixnotia.cure;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import androidx.core.app.JobIntentService;
import androidx.core.app.NotificationCompat;

public class LocalService extends JobIntentService {

	static final String LOCAL_EXTRA_MESSAGE = "local_message";
	static final String LOCAL_AFVALTYPE = "afvaltype";

	@Override
	protected void onHandleWork(Intent intent) {
		try {
			Context ctx = getApplicationContext();
			GlobalClass gc = (GlobalClass) ctx;
			// Reads the foreground flag from the httpcontent preferences and treats a missing
			// value as false, so no dialog appears unless the flag was written as true.
			boolean isActivityShown = ctx.getSharedPreferences("httpcontent", Context.MODE_PRIVATE).getBoolean("foreground", false);
			if (isActivityShown && gc.alertContext != null) {
				// onHandleWork runs on a worker thread, so the dialog is built and shown on the main
				// thread, if the screen is still there by then.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
					// Any exception from building or showing the dialog is caught and logged, for
					// example when alertContext belongs to a screen whose window has gone. This
					// keeps the main thread from crashing.
					try {
				AlertDialog.Builder builder = new AlertDialog.Builder(gc.alertContext);
				// set message, title, and icon
				builder.setCancelable(false)
						.setTitle(ctx.getApplicationContext().getString(R.string.app_name))
						.setMessage(intent.getExtras().getString("local_message"))
						.setPositiveButton("OK",  new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});


				AlertDialog alert = builder.create();

				// show alert
				alert.show();
					} catch (Exception e) {
						Log.i("LocalReceiver", "No dialog: " + e.getMessage());
					}
					}
				});
			}

			// These empty defaults stay only when there are no extras at all. Bundle.getString
			// returns null for a missing key, so both values can still end up null.
			String message = "";
			String afvaltype = "";

			final Bundle extras = intent.getExtras();
			if (extras != null) {
				message = extras.getString(LOCAL_EXTRA_MESSAGE);
				afvaltype = extras.getString(LOCAL_AFVALTYPE);
			}
			Log.i("LOCAL", afvaltype);

			final long when = System.currentTimeMillis();
			int notificationId = 0;
			// Only the last character decides the id, because each pass overwrites it. For
			// example, afvaltype "12" gives 2, and "pmd" gives the value of 'd', which is 13. Null
			// or empty leaves 0, and a notification with the same id replaces the earlier one.
			if (afvaltype != null) {
				for (char c : afvaltype.toCharArray()) {
					notificationId = Character.getNumericValue(c);
				}
			}
			NotificationManager notificationManager;
			notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);

			String title = ctx.getString(R.string.app_name);

			Intent notificationIntent = new Intent(ctx, DeviceSelector.class);
			// set intent so it does not start a new activity
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			notificationIntent.putExtra("message", message);

			PendingIntent intent2 = null;
			// FLAG_IMMUTABLE is added from API 23. Since the request code is 0 and the intent
			// matches apart from its extras, every notification shares one PendingIntent, and
			// UPDATE_CURRENT writes the newest message into it. Tapping an older notification
			// therefore delivers the latest message.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
				intent2 = PendingIntent.getActivity(ctx,
						0,
						notificationIntent,
						PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
			} else {
				intent2 = PendingIntent.getActivity(ctx,
						0,
						notificationIntent,
						PendingIntent.FLAG_UPDATE_CURRENT);
			}

			Notification notification = new NotificationCompat.Builder(ctx, "CURE")
					.setContentIntent(intent2)
					.setSmallIcon(R.mipmap.ic_launcher)
					.setTicker(title)
					.setWhen(when)
					.setAutoCancel(true)
					.setContentTitle(title)
					.setContentText(message)
					.build();

			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			// Priority affects how the notification is shown only before notification channels; on
			// versions that have channels, the importance of the CURE channel decides instead.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				notification.priority = Notification.PRIORITY_MAX;
			}
			notification.defaults |= Notification.DEFAULT_SOUND;
			notification.defaults |= Notification.DEFAULT_VIBRATE;

			notificationManager.notify(notificationId, notification);
			Log.i("LocalReceiver", "Completed service @ " + SystemClock.elapsedRealtime());
			// LocalReceiver enqueues the work without a wake lock of its own, so this finds none
			// to release; the catch repeats it.
			LocalReceiver.completeWakefulIntent(intent);
		} catch (Exception e){
			// A failure anywhere above is logged with its time, and the intent is still completed.
			// In this case no notification is posted.
			Log.i("LocalReceiver", "Crashed with Exception " + e.getMessage() + " @ " + SystemClock.elapsedRealtime());
			LocalReceiver.completeWakefulIntent(intent);
		}
	}
}
