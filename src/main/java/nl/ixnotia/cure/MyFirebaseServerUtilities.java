/*
 * Talks to the backend behind the globalnew endpoint. Registration sends the device details, the
 * address and a new security token as GET query parameters, with up to five attempts and a
 * doubling back-off. If cached notification settings are supplied, it then re-posts them with the
 * device id updated. Unregistering deletes the messaging token on a separate thread while the
 * unregister GET runs on the caller's thread. sendGet is the shared transport: it builds the query
 * from a map and turns any non-200 status into an IOException. A successful registration sets
 * "firebaseEnabled" in the "httpcontent" preferences.
 */
package nl.ixnotia.cure;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

import org.apache.http.client.methods.HttpGet;

final public class MyFirebaseServerUtilities {
    static final String TAG = "Firebase";
    /**
     * Every sendRegistrationToServer call overwrites this before its first attempt, whether or not
     * the registration then succeeds.
     */
    public static String secToken;
    /**
     * Caps both the registration GET attempts and the notification-settings POST attempts.
     */
    private static final int MAX_ATTEMPTS = 5;

    private static final int BACKOFF_MILLI_SECONDS = 2000;

    /**
     * Only adds 0–999 ms of jitter to the first back-off; the token characters come from a
     * separate SecureRandom.
     */
    private static final Random random = new Random();



    /**
     * Blocks with network calls and sleeps, so it must run off the main thread. jsonNotif must
     * not be null: isEmpty is called on it unguarded.
     */
    static void sendRegistrationToServer(final Context context, String deviceType, String deviceInfo, String postcode, String street, String houseNumber, String extension, String jsonNotif, final String regId, String oldRegId) {

        Log.i(TAG, "registering device (instanceId = " + regId + ")");

        // Security token: {postcode}-{generated string of 10 random alphanumerical characters}-{house number}
        secToken = postcode + "-" + getCadenaAlfanumAleatoria(10) + "-" + houseNumber;

        String serverUrl = context.getResources().getString(R.string.globalnew) + "&method=registerDevice";

        // sendGet URL-encodes every parameter, so spaces go out as '+'.
        street = street.replace("`", "'");

        // A null value, such as a missing oldRegId, is sent as the text "null", since sendGet
        // passes each value through String.valueOf.
        Map<String, String> params = new HashMap<String, String>();
        params.put("regId", regId);
        params.put("oldRegId", oldRegId);

        params.put("mobiletype", "android");
        params.put("deviceType", deviceType);
        params.put("is_firebase", "1");
        params.put("deviceInfo", deviceInfo);
        params.put("postcode", postcode);
        params.put("street", street);
        params.put("huisnummer", houseNumber);
        params.put("toevoeging", extension);
        params.put("security_token", secToken);
        params.put("app_name", context.getResources().getString(R.string.app_name).toLowerCase());

        // The server might be down, so retry a couple of times.
        long backoff = BACKOFF_MILLI_SECONDS + random.nextInt(1000);
        // Back-off example: jitter 500 gives waits of 2500, 5000, 10000 and 20000 ms between the
        // five attempts, 37.5 s at most. After the fifth failure the loop breaks without sleeping,
        // and nothing is stored.
        for (int i = 1; i <= MAX_ATTEMPTS; i++) {
            try {
                sendGet(serverUrl, params);
                // Runs only after the GET succeeded; the helper catches its own errors, so a
                // failed settings post never triggers a registration retry.
                if (!jsonNotif.isEmpty()) {
                    setNotificationsPushAfterRegister(context, jsonNotif, regId);
                }

                SharedPreferences settings = context.getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
                Boolean isEnabled = settings.getBoolean("firebaseEnabled", false);

                // Set only on success; unregister leaves this flag untouched.
                if (!isEnabled) {

                    SharedPreferences.Editor editor = settings.edit();
                    editor.putBoolean("firebaseEnabled", true);
                    editor.commit();

                }

                Log.d(TAG, "Firebase set as enabled");

                return;
            } catch (IOException e) {
                // Retries on any I/O error.
                Log.e(TAG, "Failed to register on attempt " + i + ":" + e);
                if (i == MAX_ATTEMPTS) {
                    break;
                }
                try {
                    Log.d(TAG, "Sleeping for " + backoff + " ms before retry");
                    Thread.sleep(backoff);
                } catch (InterruptedException e1) {
                    Log.d(TAG, "Thread interrupted: abort remaining retries!");
                    // Restores the interrupt flag so code further up the stack can still see the
                    // interruption.
                    Thread.currentThread().interrupt();
                    return;
                }
                // increase backoff exponentially
                backoff *= 2;
            }
        }
    }

    /**
     * Unregister this account/device pair within the server.
     */
    static void unregister(final Context context, final String regId) {

        Log.i(TAG, "unregistering device (regId = " + regId + ")");
        String serverUrl = context.getResources().getString(R.string.globalnew) + "&method=unRegisterDevice";
        Map<String, String> params = new HashMap<String, String>();
        params.put("regId", regId);

        try {

            // The token deletion runs on its own thread, concurrently with the GET below, so their
            // order is not fixed; its failures are only printed.
            new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        FirebaseMessaging firebaseMessaging = FirebaseMessaging.getInstance();
                        firebaseMessaging.deleteToken();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }).start();

            // Blocks the calling thread and is tried once; an I/O failure is only logged.
            sendGet(serverUrl, params);

        } catch (IOException e) {
            Log.i(TAG, "Error in unregister " + e.getMessage());

        }

    }

    /**
     * The parameters are appended to the endpoint as a query string.
     */
    private static void sendGet(String endpoint, Map<String, String> params)
            throws IOException {

        URL url;
        try {

            // Checks the bare endpoint first; a malformed one throws IllegalArgumentException,
            // which the callers' IOException handlers do not catch.
            url = new URL(endpoint);

        } catch (MalformedURLException e) {
            throw new IllegalArgumentException("invalid url: " + endpoint);
        }

        StringBuilder queryBuilder = new StringBuilder();
        // The endpoint already carries a query ("...&method=registerDevice"), so the parameters
        // start with '&', e.g. "&regId=abc&postcode=1234AB". HashMap gives no fixed parameter
        // order.
        queryBuilder.append('&');
        Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();

        // builds the query string from the parameters
        while (iterator.hasNext()) {

            Map.Entry<String, String> param = iterator.next();

            // Keys are appended as they are; values are UTF-8 form-encoded, so "1234 AB" becomes
            // "1234+AB".
            queryBuilder.append(param.getKey()).append('=').append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));

            if (iterator.hasNext()) {
                queryBuilder.append('&');
            }

        }

        // An empty map still yields "&", so the request URL is the endpoint followed by "&".
        String query = queryBuilder.toString();

        Log.v(TAG, "Posting to " + url);

        HttpURLConnection conn = null;
        // Connection errors and non-200 statuses are logged below and rethrown, so callers see
        // the failure and can retry.
        try {
            url = new URL(endpoint + query);
            HttpGet getRequest = new HttpGet(endpoint + query);

            Log.v("URL", "> " + endpoint);
            Log.v("RESPUESTA", "> " + getRequest.getMethod() + " " + endpoint);

            // The request goes out when getResponseCode is called, using HttpURLConnection's
            // default GET; the response body is never read.
            conn = (HttpURLConnection) url.openConnection();

            // handle the response
            int status = conn.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {

                throw new IOException("Post failed with error code " + status);

            }

        } catch (Exception e) {

            Log.e("URL_ERROR", "> " + endpoint + e.getMessage());
            // Every failure, including the non-200 IOException above, is wrapped again, so callers
            // see the original as the cause and its toString as the message.
            throw new IOException(e);
        }
        finally {

            if (conn != null) {

                conn.disconnect();

            }

        }

    }

    /**
     * Draws char codes 0–254 from SecureRandom and keeps only '0'–'9' and 'A'–'Z'. That is 36 of
     * 255 codes, so each kept character takes about 7 draws and 10 characters take about 71. No
     * lowercase letters occur. A length of zero or below returns an empty string.
     */
    private static String getCadenaAlfanumAleatoria(int longitud){
        String cadenaAleatoria = "";
        Random r = new SecureRandom();
        int i = 0;
        while(i < longitud){
            char c = (char)r.nextInt(255);
            if((c >= '0' && c <='9') || (c >='A' && c <='Z')){
                cadenaAleatoria += c;
                i ++;
            }
        }
        return cadenaAleatoria;
    }

    /**
     * Parses the cached settings JSON. If its device id differs, ignoring case, from
     * registrationId, it stores a copy with the new id under "jsonNotif" and posts a copy that
     * also carries the old id. If parsing or the comparison throws, for instance on a null device
     * id, the original string is posted unchanged.
     */
    private static void setNotificationsPushAfterRegister(final Context context,
                                                          String jsonStringNotifPush, final String registrationId) {

        int i = 0;

        Gson gson = new Gson();

        try {

            NotificationsPushJson notificationsPushJson = gson.fromJson(jsonStringNotifPush, NotificationsPushJson.class);

            String oldDeviceId = notificationsPushJson.getDeviceid();

            if (!oldDeviceId.equalsIgnoreCase(registrationId)) {

                notificationsPushJson.setDeviceid(registrationId);
                SharedPreferences settings = context.getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();

                String newPushMessage = gson.toJson(notificationsPushJson);

                editor.putString("jsonNotif", newPushMessage);
                editor.commit();

                Log.d("SetNotifAfterRegister", "ATTENTION! UPDATING jsonNotif to:" + newPushMessage);

                // Set after the copy is saved, so only the posted JSON carries deviceidOld, not
                // the cached one.
                notificationsPushJson.setDeviceidOld(oldDeviceId);
                Log.d("SetNotifAfterRegister", "Registration id changed. OLD:" + oldDeviceId + "NEW:" + registrationId);

            }

            jsonStringNotifPush = gson.toJson(notificationsPushJson);

        } catch (Exception e) {

            Log.d("SetNotifAfterRegister", "Failed converting from cache json. It's corrupet. Error:" + e.getMessage());

        }

        Map<String, String> params = new HashMap<String, String>();

        params.put("jsonNotif", jsonStringNotifPush);

        String response = "";

        // Posts up to MAX_ATTEMPTS times with no pause between tries, stopping at the first
        // response equal to "OK" ignoring case; an exception counts as a failed attempt.
        while (!response.equalsIgnoreCase("OK") && i < MAX_ATTEMPTS) {

            try {

                response = HttpSpul.postWithResponse(
                        Translate.getTranslation(context, "globalnew")
                                + "&method=saveNotificationsSettings", params);

                Log.d("SetNotifAfterRegister", "Settings posted. Response:" + response + " with json string:" + jsonStringNotifPush);

            } catch (Exception e) {

                Log.e("SetNotifAfterRegister", "Error submitting notif settings to API:" + e.getMessage());

            }

            i++;

        }

    }

}
