package nl.ixnotia.cure;

import android.os.Bundle;

/** The list of current news (drawer "mededelingen"). */
public class PhoneMededelingen extends DrawerActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!open(R.layout.drawer_list, "mededelingen", false))
			return;
	}
}
