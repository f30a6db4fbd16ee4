package nl.ixnotia.cure;

import android.os.Bundle;

/** The current news with one item opened (drawer "news"). */
public class TabNews extends DrawerActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!open(R.layout.drawer_list, "news", true))
			return;
	}
}
