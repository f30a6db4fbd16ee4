/*
 * On any broadcast it receives, it starts a service by an action-only intent, without reading the
 * received intent.
 */
package nl.ixnotia.cure;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class RebootReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		
		  // Starts the service registered for the action nl.ixnotia.cure.RebootService.
		  Intent i = new Intent("nl.ixnotia.cure.RebootService");

		     context.startService(i); 

		
	}

}
