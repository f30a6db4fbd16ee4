package nl.ixnotia.cure;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import java.util.List;

/**
 * The current news (drawer "news") with item "pos" of it opened, as TabMain's news dialog shows
 * it; a tap on another item opens that one.
 */
public class TabNews extends DrawerActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!open(R.layout.drawer_tabnews, "news", true))
			return;
		List<Integer> current = PhoneMededelingen.listNews(this);
		((ListView) findViewById(R.id.list)).setOnItemClickListener((parent, view, position, id) ->
				go(new Intent(this, TabNews.class).putExtra("pos", position)));
		int pos = getIntent().getIntExtra("pos", 0);
		// With no current news, no item is opened.
		if (pos < current.size())
			TabMain.showNews(findViewById(R.id.news), jo.getData().getMededelingen().getData().get(current.get(pos)), gc);
		findViewById(R.id.cross).setOnClickListener(v -> onBackPressed());
	}
}
