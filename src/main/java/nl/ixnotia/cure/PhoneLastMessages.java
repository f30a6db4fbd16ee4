package nl.ixnotia.cure;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/** All push messages received, newest first, dated as the home block dates them (drawer "lastmessages"). */
public class PhoneLastMessages extends DrawerActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!open(R.layout.drawer_list, "lastmessages", this instanceof TabLastMessages))
			return;
		List<CharSequence[]> rows = new ArrayList<CharSequence[]>();
		for (pushDataEntry e : jo.getData().getPushData().getData())
			rows.add(new CharSequence[] {gc.formatDataDateToNormalDate(e.getDate()), e.getMessage()});
		showRows(rows);
	}
}
