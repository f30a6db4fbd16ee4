/*
 * Handles incoming push messages. A message needs both a notification part and a non-empty
 * contentTitle data entry to be shown. For such a message it uses timestamps in the "httpcontent"
 * preferences to decide whether to notify. If it does, it shows a system notification and, when
 * the stored "foreground" flag is true, also posts an alert dialog built on the activity held in
 * GlobalClass.alertContext. Throttling keeps one last-push time per lowercased contentTitle, but a
 * single lastPushMessage is shared by all types. The PushWakeLocker lock is taken as each
 * notification message arrives and released once it has been handled.
 */
package nl.ixnotia.cure;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    public static final String TAG = "AFVALWIJZER_FCM";


    /**
     * Exceptions from the registration call are caught and dropped without logging.
     */
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        Context context = getApplicationContext();
        Log.d(TAG, "token: " + token);
        try {
            HttpSpul.registerDeviceTokenString(context.getApplicationContext(), token);
        } catch (Exception e) {

        }
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        Context context = getApplicationContext();
        String title = "";
        String message = "";
        Log.d(TAG, "from: " + remoteMessage.getFrom());
        // Messages with no notification part are only logged by sender: no wake lock is taken and
        // nothing is shown or stored.
        if (remoteMessage.getNotification() != null) {
            title = remoteMessage.getNotification().getTitle();
            message = remoteMessage.getNotification().getBody();

            Log.d(TAG, "Notification: " + message);

            String contentTitle = "";
            // contentTitle picks the throttle key and becomes the notification's callback_action;
            // if the data lacks that key, get returns null and the guard below skips the message.
            if (remoteMessage.getData().size() > 0) {
                Log.d(TAG, "Data: " + remoteMessage.getData());
                contentTitle = remoteMessage.getData().get("contentTitle");
            }

            Log.d(TAG, "Received message");
            try {
                // A failed acquire is ignored; the release at the end of this block still runs.
                PushWakeLocker.acquire(context);
            } catch (Exception e) {

            }

            // The cast requires the application object to be a GlobalClass; its alertContext is
            // the activity the foreground dialog is built on.
            final GlobalClass gc = (GlobalClass) context;

            // A missing or empty contentTitle skips the throttle check, the dialog and the
            // notification alike.
            if (contentTitle != null && contentTitle.length() > 0) {

                SharedPreferences settings = context.getSharedPreferences("httpcontent", MODE_PRIVATE);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                // Starts true, so any exception in the block below, such as an unparsable stored
                // time, lets the message through.
                boolean mustNotify = true;

                Date now = new Date();

                try {

                    long diff;
                    // 12 hours in milliseconds
                    long twelveHoursMillis = TimeUnit.MILLISECONDS.convert(12, TimeUnit.HOURS);

                    // The key is per type, e.g. contentTitle "Notificatie" reads
                    // "notificatieLastPushTime"; an empty string means this type has no recorded
                    // push yet.
                    String lastPushTime = settings.getString(contentTitle.toLowerCase() + "LastPushTime", "");

                    if (lastPushTime.length() > 0) {

                        // lastPushMessage is one value for all types, so this text is the last
                        // notified message of whatever type came last.
                        String lastPushMessage = settings.getString("lastPushMessage", "");

                        java.util.Date mDate = null;
                        mDate = sdf.parse(lastPushTime);
                        diff = (now.getTime() - mDate.getTime());
                        // Example: last push at 08:00 and now 15:00 give a diff of 7 h, below
                        // 43,200,000 ms (12 h). The message is then suppressed unless contentTitle
                        // is "Notificatie" and its text differs from lastPushMessage. From 20:00
                        // on it is shown. A stored time ahead of now gives a negative diff and
                        // also suppresses.
                        if (diff >= twelveHoursMillis || (contentTitle.equalsIgnoreCase("Notificatie") && !lastPushMessage.equalsIgnoreCase(message))) {
                            mustNotify = true;
                        } else {
                            mustNotify = false;
                        }
                    } else {
                        mustNotify = true;
                    }

                } catch (Exception ex) {

                }

                // Notify at most once every 12 hours per type, unless a new "Notificatie" message arrives
                if (mustNotify) {

                    // Stored in the same "yyyy-MM-dd HH:mm:ss" pattern that the parse above reads,
                    // so the two must stay in step.
                    String dateString = sdf.format(now);

                    // Both values are updated before anything is shown, so a dialog or
                    // notification that then fails still counts as sent for throttling.
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putString("lastPushMessage", message);
                    editor.putString(contentTitle.toLowerCase() + "LastPushTime", dateString);
                    // commit writes to storage before returning, so the new time is already
                    // persisted when the dialog and notification steps run.
                    editor.commit();

                    // Only this stored flag decides whether a dialog is attempted; the system
                    // notification below is shown in either case.
                    boolean isInForeground = settings.getBoolean("foreground", false);

                    if (isInForeground) {

                        // The default Handler posts to the main thread; it is replaced below by
                        // the activity's own mHandler when gc.alertContext is one of the listed
                        // activity types.
                        Handler handler = new Handler(Looper.getMainLooper());
                        HttpSpul httpSpul = new HttpSpul("");
                        // A throwaway HttpSpul is made only for isTablet, which picks the list
                        // searched: phone activities here, tablet activities in the else branch.
                        boolean isTablet = httpSpul.isTablet(context);
                        try {
                            if (!isTablet) {
                                // If alertContext matches none of the listed types, handler stays
                                // bound to the main looper and the dialog is still posted there.
                                if (gc.alertContext instanceof PhoneTabUwAfval) {
                                    handler = ((PhoneTabUwAfval) gc.alertContext).mHandler;
                                } else if (gc.alertContext instanceof PhoneMaandoverzicht) {
                                    handler = ((PhoneMaandoverzicht) gc.alertContext).mHandler;
                                } else if (gc.alertContext instanceof PhoneScheidingsinfo) {
                                    handler = ((PhoneScheidingsinfo) gc.alertContext).mHandler;
                                } else if (gc.alertContext instanceof PhoneUwGemeente) {
                                    handler = ((PhoneUwGemeente) gc.alertContext).mHandler;
                                } else if (gc.alertContext instanceof PhoneMededelingen) {
                                    handler = ((PhoneMededelingen) gc.alertContext).mHandler;
                                } else if (gc.alertContext instanceof PhoneTabTips) {
                                    handler = ((PhoneTabTips) gc.alertContext).mHandler;
                                } else if (gc.alertContext instanceof PhoneTakePicture) {
                                    handler = ((PhoneTakePicture) gc.alertContext).mHandler;
                                } else if (gc.alertContext instanceof PhoneLocations) {
                                    handler = ((PhoneLocations) gc.alertContext).mHandler;
                                } else if (gc.alertContext instanceof PhoneNotificaties) {
                                    handler = ((PhoneNotificaties) gc.alertContext).mHandler;
                                } else if (gc.alertContext instanceof PhoneTabMeerweten) {
                                    handler = ((PhoneTabMeerweten) gc.alertContext).mHandler;
                                } else if (gc.alertContext instanceof PhoneNews) {
                                    handler = ((PhoneNews) gc.alertContext).mHandler;
                                } else if (gc.alertContext instanceof PhoneAfvalShop) {
                                    handler = ((PhoneAfvalShop) gc.alertContext).mHandler;
                                } else if (gc.alertContext instanceof AfvalAbcView) {
                                    handler = ((AfvalAbcView) gc.alertContext).mHandler;
                                } else if (gc.alertContext instanceof PhoneLastMessages) {
                                    handler = ((PhoneLastMessages) gc.alertContext).mHandler;
                                }

                                // Copied into finals because the anonymous Runnable can capture
                                // only effectively final locals, and title and message are
                                // reassigned above.
                                final String title0 = title;
                                final String message0 = message;
                                // post returns at once; the dialog appears later on the handler's
                                // thread, possibly after the wake lock below has been released.
                                handler.post(new Runnable() {
                                    public void run() {

                                        // gc.alertContext is read when the Runnable runs, not when
                                        // it was posted, so it may name a different activity by
                                        // then.
                                        AlertDialog alertDialog = new AlertDialog.Builder(gc.alertContext).create();
                                        // Setting Dialog Title
                                        alertDialog.setTitle(title0);
                                        // Setting Dialog Message
                                        alertDialog.setMessage(message0);
                                        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.cancel();
                                                dialog.dismiss();
                                            }
                                        });
                                        // Showing Alert Message
                                        alertDialog.show();
                                    }
                                });

                            } else {
                                // Tablet activities, with the same fallback to the main looper as
                                // the phone branch.
                                if (gc.alertContext instanceof TabUwGemeente) {
                                    handler = ((TabUwGemeente) gc.alertContext).mHandler;
                                } else if (gc.alertContext instanceof TabUwAfval) {
                                    handler = ((TabUwAfval) gc.alertContext).mHandler;
                                } else if (gc.alertContext instanceof TabTips) {
                                    handler = ((TabTips) gc.alertContext).mHandler;
                                } else if (gc.alertContext instanceof TabTakePicture) {
                                    handler = ((TabTakePicture) gc.alertContext).mHandler;
                                } else if (gc.alertContext instanceof TabOver) {
                                    handler = ((TabOver) gc.alertContext).mHandler;
                                } else if (gc.alertContext instanceof TabMain) {
                                    handler = ((TabMain) gc.alertContext).mHandler;
                                } else if (gc.alertContext instanceof TabNotifications) {
                                    handler = ((TabNotifications) gc.alertContext).mHandler;
                                } else if (gc.alertContext instanceof TabAfvalShop) {
                                    handler = ((TabAfvalShop) gc.alertContext).mHandler;
                                } else if (gc.alertContext instanceof TabLastMessages) {
                                    handler = ((TabLastMessages) gc.alertContext).mHandler;
                                } else if (gc.alertContext instanceof TabNews) {
                                    handler = ((TabNews) gc.alertContext).mHandler;
                                }

                                final String title0 = title;
                                final String message0 = message;
                                handler.post(new Runnable() {
                                    public void run() {

                                        AlertDialog alertDialog = new AlertDialog.Builder(gc.alertContext).create();
                                        // Setting Dialog Title
                                        alertDialog.setTitle(title0);
                                        // Setting Dialog Message
                                        alertDialog.setMessage(message0);
                                        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.cancel();
                                                dialog.dismiss();
                                            }
                                        });
                                        // Showing Alert Message
                                        alertDialog.show();
                                    }
                                });

                            }
                        } catch (Exception e) {

                        }

                    }

                    //We're going to show a notification
                    showNotification(title, message, contentTitle);

                }

            }

            // Released for every message that took it, also one without contentTitle or
            // throttled, so the screen isn't kept on.
            try {
                PushWakeLocker.release();
            } catch (Exception e) {

            }

        }

    }

    /**
     * Builds a tappable notification on channel id "CURE"; this method uses that channel but does
     * not create it. Tapping opens DeviceSelector with contentTitle as its "callback_action"
     * extra.
     */
    private void showNotification(String title, String message, String contentTitle) {
        Intent intent = new Intent(this, DeviceSelector.class);
        intent.putExtra("callback_action", contentTitle);
        // With CLEAR_TOP, if DeviceSelector is already in the task, the activities above it are
        // finished when the intent is delivered.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        PendingIntent pendingIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // From Android 12 a PendingIntent must state its mutability; FLAG_IMMUTABLE exists
            // from API 23, hence the version split. FLAG_ONE_SHOT lets the intent be sent only
            // once; FLAG_UPDATE_CURRENT gives an unsent one this message's extras, as the
            // notification it belongs to is replaced too.
            pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        }

        // On Android 8 and later the channel's own settings govern the sound rather than this
        // value.
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "CURE")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // The fixed id 0 means each new push replaces the previous notification instead of adding
        // another.
        notificationManager.notify(0, notificationBuilder.build());
    }

}
