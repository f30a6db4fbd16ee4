package nl.ixnotia.cure;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/** The list of current news, title and description (drawer "mededelingen"); a tap opens PhoneNews. */
public class PhoneMededelingen extends DrawerActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!open(R.layout.drawer_list, "mededelingen", false))
			return;
		final List<Integer> current = listNews(this);
		// As from the home block, "pos" is the index in the unfiltered news.
		((ListView) findViewById(R.id.list)).setOnItemClickListener((parent, view, position, id) -> go(new Intent(this, PhoneNews.class)
				.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("pos", current.get(position)).putExtra("class", "mededelingen")));
	}

	/**
	 * Lists the news in TabMain's date window as rows of title and description (also TabNews);
	 * returns their indices in the unfiltered news.
	 */
	static List<Integer> listNews(DrawerActivity screen) {
		List<MededelingenEntry> news = screen.jo.getData().getMededelingen().getData();
		List<Integer> current = new ArrayList<Integer>();
		List<CharSequence[]> rows = new ArrayList<CharSequence[]>();
		for (int i = 0; i < news.size(); i++)
			if (TabMain.isCurrent(news.get(i).getStart_date(), news.get(i).getExpiration_date())) {
				current.add(i);
				rows.add(new CharSequence[] {news.get(i).getTitle(), news.get(i).getDescription()});
			}
		screen.showRows(rows);
		return current;
	}
}
