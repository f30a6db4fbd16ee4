package nl.ixnotia.cure;

import android.os.Bundle;

/** The diftar screen (drawer "diftar"). */
public class PhoneDiftar extends DrawerActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!open(R.layout.drawer_list, "diftar", false))
			return;
	}
}
