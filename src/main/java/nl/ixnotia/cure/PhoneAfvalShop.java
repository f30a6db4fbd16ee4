package nl.ixnotia.cure;

import android.os.Bundle;

/** The waste shop screen (drawer "afvalshop"): the data has nothing for it, so only its title, drawer and Back. */
public class PhoneAfvalShop extends DrawerActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		open(R.layout.drawer_empty, "afvalshop", false);
	}
}
