/*
 * Receives each new messaging token, logs it and passes it with the application context to
 * HttpSpul.registerDeviceTokenString; any exception from that call is caught and dropped without
 * logging.
 */
package nl.ixnotia.cure;

import android.content.Context;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;

public class MyFirebaseInstanceIdService extends FirebaseMessagingService {
    public static final String TAG = "AFVALWIJZER_FCM";


    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        context = getApplicationContext();
        Log.d(TAG, "token: " + token);
        try {
            HttpSpul.registerDeviceTokenString(context.getApplicationContext(), token);
        } catch (Exception e) {

        }
    }

    private Context context;


}
