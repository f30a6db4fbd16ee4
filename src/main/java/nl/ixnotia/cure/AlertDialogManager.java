package nl.ixnotia.cure;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Shows a simple message dialog with an OK button; status true gets the info icon, otherwise the
 * alert icon.
 */
class AlertDialogManager {

	public static void showAlertDialog(Context context, String title, String message, Boolean status) {
		new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(message)
				.setIcon(Boolean.TRUE.equals(status) ? android.R.drawable.ic_dialog_info : android.R.drawable.ic_dialog_alert)
				.setPositiveButton("OK", null)
				.show();
	}
}
