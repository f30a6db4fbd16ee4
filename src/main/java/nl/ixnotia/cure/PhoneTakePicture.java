package nl.ixnotia.cure;

import android.os.Bundle;

/** The garbage report form with a photo (drawer "takepicture"). */
public class PhoneTakePicture extends DrawerActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!open(R.layout.drawer_list, "takepicture", false))
			return;
	}
}
