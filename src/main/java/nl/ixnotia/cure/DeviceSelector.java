package nl.ixnotia.cure;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;

import com.google.gson.Gson;

/**
 * Launcher without a layout. It sets up what nothing else sets up (notification channel, fonts,
 * map flags), restores gc.jo from the stored JSON, turns a reminder or push extra into the pop-up
 * the home screens show, then opens PhoneMain or TabMain and finishes. It takes no part in
 * killedbyAndroid, since the other screens redirect here.
 */
public class DeviceSelector extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GlobalClass gc = (GlobalClass) getApplication();
		// LocalService and MyFirebaseMessagingService build their notifications on this channel.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			getSystemService(NotificationManager.class).createNotificationChannel(
					new NotificationChannel("CURE", getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH));
		}
		// Only the two Swiss721 faces name the GlobalClass fonts (Afvalwijzer.ttf is TypefaceSpan's),
		// so the regular one stands in for the light, regular and icon fonts, and the bold one for
		// medium and bold.
		gc.fontNormal = Typeface.createFromAsset(getAssets(), "fonts/Swiss721.ttf");
		gc.fontBold = Typeface.createFromAsset(getAssets(), "fonts/Swiss721-Bold.ttf");
		gc.robotoLight = gc.robotoReg = gc.afvalwijzer = gc.afvalwijzerIcons = gc.fontNormal;
		gc.robotoMed = gc.robotoBold = gc.fontBold;
		// The maps library is always there; the maps need OpenGL ES 2.0.
		gc.playServices = true;
		gc.openGLOk = ((ActivityManager) getSystemService(ACTIVITY_SERVICE))
				.getDeviceConfigurationInfo().reqGlEsVersion >= 0x20000;
		route(getIntent());
	}

	/**
	 * Parses the stored JSON into gc.jo (left null when it does not parse, so the home screen opens
	 * postcode selection). A "message" extra (reminder) or a "callback_action" extra (push, whose
	 * text is the stored lastPushMessage) becomes the "message"/"notification" pop-up.
	 */
	void route(Intent intent) {
		GlobalClass gc = (GlobalClass) getApplication();
		SharedPreferences settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
		String json = settings.getString("jsonobject", "");
		// A reset clears the stored JSON but not gc.jo, which may outlive it in this process.
		gc.jo = null;
		if (json.length() > 0) {
			try {
				gc.jo = new Gson().fromJson(json, JsonObject.class);
			} catch (Exception e) {
				gc.jo = null;
			}
		}
		String message = intent.getStringExtra("message");
		String action = intent.getStringExtra("callback_action");
		if ((message == null || message.length() == 0) && action != null && action.length() > 0)
			message = settings.getString("lastPushMessage", "");
		if (message != null && message.length() > 0)
			settings.edit().putString("message", message).putBoolean("notification", true).commit();
		startActivity(new Intent(this, new HttpSpul("").isTablet(this) ? TabMain.class : PhoneMain.class));
		finish();
	}
}
