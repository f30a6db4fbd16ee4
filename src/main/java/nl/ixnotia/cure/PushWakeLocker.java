/*
 * Holds at most one static screen-bright wake lock that turns the screen on when acquired. acquire
 * releases any lock already held before creating a new one; release clears it.
 */
package nl.ixnotia.cure;

import android.content.Context;
import android.os.PowerManager;

public class PushWakeLocker 
{
    private static PowerManager.WakeLock wakeLock;
    @SuppressWarnings("deprecation")
	public static void acquire(Context context)
    {
        // Releasing the old lock first avoids leaving a second lock held.
        if (wakeLock != null) wakeLock.release();
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        wakeLock = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE | PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "WakeLock");
        wakeLock.acquire();
    }
    public static void release()
    {
        if (wakeLock != null) wakeLock.release();
        wakeLock = null;
    }
}
