package nl.ixnotia.cure;

import android.os.Bundle;

/** The map with the address (drawer "locations"). */
public class PhoneLocations extends DrawerActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!open(R.layout.drawer_list, "locations", false))
			return;
	}
}
