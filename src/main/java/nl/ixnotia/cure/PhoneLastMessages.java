package nl.ixnotia.cure;

import android.os.Bundle;

/** All push messages received (drawer "lastmessages"). */
public class PhoneLastMessages extends DrawerActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!open(R.layout.drawer_list, "lastmessages", false))
			return;
	}
}
