package nl.ixnotia.cure;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * The garbage report form on the phone (drawer "takepicture"): TabTakePicture's form, photo, GPS
 * and upload in a phone layout on the drawer template. It asks for the location itself, as the
 * phone's "gpsrequest" leads to PhoneLocations. A sent report opens PhoneTipMessage.
 */
public class PhoneTakePicture extends TabTakePicture {
	private static final int LOCATION_REQUEST = 3;

	@Override
	void build() {
		// TabTakePicture's onCreate has handled killedbyAndroid already.
		open(R.layout.phonetab_takepicture, "takepicture", false);
		// Without the location the form is not built: the GPS search starts with it.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, LOCATION_REQUEST);
			return;
		}
		((TextView) findViewById(R.id.textView3)).setText(Translate.getTranslation(this, "TAKE_PICTURE_CONTENT"));
		((TextView) findViewById(R.id.textView10)).setText(Translate.getTranslation(this, "SELECT_WASTE_TYPE"));
		((EditText) findViewById(R.id.editText1)).setHint(Translate.getTranslation(this, "REMARK"));
		((EditText) findViewById(R.id.editText6)).setHint(Translate.getTranslation(this, "CONTAINERNR_PLACEHOLDER"));
		((EditText) findViewById(R.id.editText4)).setHint(Translate.getTranslation(this, "PHONENUMBER"));
		((EditText) findViewById(R.id.editText5)).setHint(Translate.getTranslation(this, "EMAIL_NOTIF"));
		Button send = (Button) findViewById(R.id.buttonSend);
		send.setText(Translate.getTranslation(this, "SEND"));
		send.setBackgroundDrawable(gc.drawableButtonSendTip);
		// In TabTakePicture's order: the image view's popup clicks the camera and gallery buttons.
		addListenerOnTakePictureButton();
		addListenerOnTakePhotoButton();
		addListenerOnGalleryButton();
		addListenerOnGpsButton();
		addListenerOnResetButton();
		addListenerOnImageView();
		addlistenerOnWasteTypesSpinner();
		new GetReportGarbageListTask().execute();
		AddEditBoxesListener();
	}

	/** Once the location is granted the screen opens again, now with the form; otherwise home. */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == LOCATION_REQUEST) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
				go(new Intent(this, PhoneTakePicture.class));
			else
				onBackPressed();
		}
	}

	/**
	 * Keeps the camera's picture URI in prefs "imageURI" (PhoneTipMessage clears it), so a screen
	 * recreated while the camera is open still finds the picture.
	 */
	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		if (capturedImageURI != null)
			settings.edit().putString("imageURI", capturedImageURI.toString()).commit();
		super.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (capturedImageURI == null && settings.getString("imageURI", "").length() > 0)
			capturedImageURI = Uri.parse(settings.getString("imageURI", ""));
		super.onActivityResult(requestCode, resultCode, data);
	}

	/** A sent report opens the thank-you screen, which returns home. */
	@Override
	void sent() {
		go(new Intent(this, PhoneTipMessage.class));
	}
}
