package nl.ixnotia.cure;

import android.content.Intent;
import android.os.Bundle;

/**
 * One news item, "pos" in the unfiltered news, shown as TabMain's news dialog shows it; opened
 * from the home screen ("class" "home") or the news list.
 */
public class PhoneNews extends DrawerActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!open(R.layout.drawer_news, "mededelingen", false))
			return;
		TabMain.showNews(findViewById(R.id.news), jo.getData().getMededelingen().getData().get(getIntent().getIntExtra("pos", 0)), gc);
		findViewById(R.id.cross).setOnClickListener(v -> onBackPressed());
	}

	/** Back returns to where the item was opened: home or the news list. */
	@Override
	public void onBackPressed() {
		if ("home".equals(getIntent().getStringExtra("class")))
			super.onBackPressed();
		else
			go(new Intent(this, PhoneMededelingen.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
	}
}
