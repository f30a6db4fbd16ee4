package nl.ixnotia.cure;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class LocalCommonUtilities {

	/**
	 * Receivers must filter on this exact action and read the message under LOCAL_EXTRA_MESSAGE.
	 */
	static final String LOCAL_DISPLAY_MESSAGE_ACTION =
			"nl.ixnotia.cure.LOCAL_DISPLAY_MESSAGE";

	/**
	 * These keys must match the ones LocalService reads from its extras.
	 */
	static final String LOCAL_EXTRA_MESSAGE = "local_message";
	static final String LOCAL_AFVALTYPE = "afvaltype";

	/**
	 * Tag used on log messages.
	 */
	static final String TAG = "New Local Addcomm Notification";

	/**
	 * Notifies UI to display a message.
	 *
	 * @param context application's context.
	 * @param message message to be displayed.
	 */
	static void localDisplayMessage(Context context, String message) {
		Intent intent = new Intent(LOCAL_DISPLAY_MESSAGE_ACTION);
		intent.putExtra(LOCAL_EXTRA_MESSAGE, message);
		context.sendBroadcast(intent);
	}


	/**
	 * The intent must carry extras; otherwise getExtras() returns null and the lookups throw.
	 */
	protected static void onLocalMessage(Context context, Intent intent) {
		Log.i(TAG, "Received local message");

		String message = intent.getExtras().getString(LOCAL_EXTRA_MESSAGE);
		String afvaltype = intent.getExtras().getString(LOCAL_AFVALTYPE);
	}
}
