package nl.ixnotia.cure;

import android.os.Bundle;

/** One news item, opened from the home screen or the news list. */
public class PhoneNews extends DrawerActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!open(R.layout.drawer_list, "mededelingen", false))
			return;
	}
}
