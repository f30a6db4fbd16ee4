package nl.ixnotia.cure;

import android.os.Bundle;

/** The current tips (drawer "tips"). */
public class TabTips extends DrawerActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!open(R.layout.drawer_list, "tips", true))
			return;
	}
}
