package nl.ixnotia.cure;

import android.os.Bundle;

/** The diftar screen (drawer "diftar"): the first commit gives it no data, so only its title, drawer and Back. */
public class TabDiftar extends DrawerActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		open(R.layout.drawer_empty, "diftar", true);
	}
}
