package nl.ixnotia.cure;

import android.os.Bundle;

/** All push messages received (drawer "lastmessages"). */
public class TabLastMessages extends DrawerActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!open(R.layout.drawer_list, "lastmessages", true))
			return;
	}
}
