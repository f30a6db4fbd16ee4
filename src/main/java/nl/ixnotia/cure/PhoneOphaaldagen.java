package nl.ixnotia.cure;

import android.os.Bundle;

/** The coming collection days, more than the home screen shows (its "read more"). */
public class PhoneOphaaldagen extends DrawerActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!open(R.layout.drawer_list, "HOME_PICKDAY_TITLE", false))
			return;
	}
}
