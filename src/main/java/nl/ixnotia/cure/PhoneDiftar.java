package nl.ixnotia.cure;

import android.os.Bundle;

/** The diftar screen (drawer "diftar"): the data has nothing for it, so only its title, drawer and Back. */
public class PhoneDiftar extends DrawerActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		open(R.layout.drawer_empty, "diftar", false);
	}
}
