package nl.ixnotia.cure;

import android.os.Bundle;

/** How to separate each waste type (drawer "scheidingsinfo"). */
public class PhoneScheidingsinfo extends DrawerActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!open(R.layout.drawer_list, "scheidingsinfo", false))
			return;
	}
}
