package nl.ixnotia.cure;

import android.os.Bundle;

/** The diftar screen (drawer "diftar"). */
public class TabDiftar extends DrawerActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!open(R.layout.drawer_list, "diftar", true))
			return;
	}
}
