package nl.ixnotia.cure;

import android.os.Bundle;

/** The waste A-Z search (drawer "afvalabc"). */
public class AfvalAbcView extends DrawerActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!open(R.layout.drawer_list, "afvalabc", false))
			return;
	}
}
