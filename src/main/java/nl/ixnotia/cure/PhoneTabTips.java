/*
 * Lists each tip whose start and expiration dates make it current, as its title over its HTML
 * content rendered to styled text, in the order the data holds them.
 */
package nl.ixnotia.cure;

import android.os.Bundle;
import android.text.Html;

import java.util.ArrayList;
import java.util.List;

/** The tips in TabMain's date window, title and text (drawer "tips"). */
public class PhoneTabTips extends DrawerActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The third argument is true only for the TabTips subclass; a false result from open ends
		// setup.
		if (!open(R.layout.drawer_list, "tips", this instanceof TabTips))
			return;
		List<CharSequence[]> rows = new ArrayList<CharSequence[]>();
		for (TipEntry t : jo.getData().getTips().getData())
			if (TabMain.isCurrent(t.getStart_date(), t.getExpiration_date()))
				rows.add(new CharSequence[] {t.getTitle(), Html.fromHtml(t.getContent())});
		showRows(rows);
	}
}
