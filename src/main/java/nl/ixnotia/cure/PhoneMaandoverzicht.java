package nl.ixnotia.cure;

import android.os.Bundle;

/** The collection days of one month (drawer "maandoverzicht"). */
public class PhoneMaandoverzicht extends DrawerActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!open(R.layout.drawer_list, "maandoverzicht", false))
			return;
	}
}
