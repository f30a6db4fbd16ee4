package nl.ixnotia.cure;

import android.os.Bundle;

/** The waste shop screen (drawer "afvalshop"). */
public class TabAfvalShop extends DrawerActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!open(R.layout.drawer_list, "afvalshop", true))
			return;
	}
}
