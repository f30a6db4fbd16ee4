package nl.ixnotia.cure;

import android.content.Context;
import android.content.Intent;

public final class MyFirebaseCommonUtilities {

  /**
   * Both values begin with "&", so they are appended to a URL that already has a query string.
   */
  static final String SERVER_URL = "&method=registerDevice";
  static final String SERVER_URL_UN = "&method=unRegisterDevice";


  // Google project id
  static final String SENDER_ID = "YOUR_SENDER_ID";

  /**
   * Tag used on log messages.
   */
  static final String TAG = "New Push Addcomm Firebase";

  /**
   * Receivers must register this exact string, which differs from the local-notification action.
   */
  static final String DISPLAY_MESSAGE_ACTION =
      "nl.ixnotia.afvalwijzer.DISPLAY_MESSAGE";

  static final String EXTRA_MESSAGE = "message";
  /**
   * Notifies UI to display a message.
   *
   * @param context application's context.
   * @param message message to be displayed.
   */
  static void displayMessage(Context context, String message) {
    Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
    intent.putExtra(EXTRA_MESSAGE, message);
    context.sendBroadcast(intent);
  }
}
