package nl.ixnotia.cure;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;

/**
 * Checks and requests the exemption from battery optimization (Doze), so reminders arrive on time.
 * Doze exists from API 23; below that the app counts as exempt.
 */
class BatteryOptimizationRequest {

	public static boolean isInDozeWhiteList(Activity activity) {
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || ((PowerManager) activity.getSystemService(Context.POWER_SERVICE))
				.isIgnoringBatteryOptimizations(activity.getPackageName());
	}

	/** Opens the system dialog that asks the user to exempt this app. */
	public static void disableBatteryOptimizations(Activity activity) {
		activity.startActivity(new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS,
				Uri.parse("package:" + activity.getPackageName())));
	}
}
