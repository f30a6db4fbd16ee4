/*
 * Subclasses call open first in onCreate and stop when it returns false. open fills the shared
 * fields gc, jo and settings that subclasses then use. The drawer list is menuNames from settings
 * behind an address header, so a click position minus one indexes menuItems. killedbyAndroid is
 * set in onStop and cleared by onRestart and onDestroy. It stays true only when a stopped screen
 * is neither restarted nor destroyed, and the next open turns that into a restart through
 * DeviceSelector.
 */
package nl.ixnotia.cure;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * The template of the Phone* and Tab* screens that show one kind of content: the drawer built from
 * "menuNames" with this screen's entry marked, the title, the FAQ and settings menu items, Back
 * (home on the phone, TabMain with "fromBack" on the tablet), the "killedbyAndroid" restart, and
 * the "foreground"/alertContext pair that the push and reminder dialogs are shown through.
 */
abstract class DrawerActivity extends AppCompatActivity {
	Handler mHandler;
	GlobalClass gc;
	/**
	 * Taken from gc.jo in open; nextYear and parser read this reference.
	 */
	JsonObject jo;
	SharedPreferences settings;
	/**
	 * Chooses the vocabulary, the screen classes, the menu resource and the Back behaviour.
	 */
	boolean tablet;
	private DrawerLayout mDrawerLayout;
	private ListView mDrawerList;
	private ActionBarDrawerToggle mDrawerToggle;
	/**
	 * Drawer names in drawer order; index i is drawer row i + 1.
	 */
	private ArrayList<String> menuItems;

	/** Drawer names with their translation keys: the phone's and the tablet's vocabulary. */
	private static final String[] PHONE = {"WASTE", "HOME", "maandoverzicht", "MONTHLY_VIEW", "scheidingsinfo", "INFORMATION_TITLE",
			"afvalabc", "AFVAL_ABC", "lastmessages", "LAST_MESSAGES", "uwgemeente", "COMMUNITY", "afvalshop", "AFVAL_SHOP",
			"mededelingen", "NEWS", "tips", "TIPS_HOME", "diftar", "DIFTAR", "takepicture", "REPORT_GARBAGE_TITLE",
			"locations", "GPS_LOCATION", "meerweten", "QUESTIONS", "settings", "SETTINGS", "close", "CLOSE"};
	/**
	 * Even indexes hold names, odd ones their keys. langKey relies on this pairing, so entries are
	 * added two at a time.
	 */
	private static final String[] TABLET = {"home", "HOME", "uwafval", "WASTE", "uwgemeente", "COMMUNITY", "news", "NEWS",
			"afvalabc", "AFVAL_ABC", "lastmessages", "LAST_MESSAGES", "scheidingsinfo", "INFORMATION_TITLE", "afvalshop", "AFVAL_SHOP",
			"tips", "TIPS_HOME", "diftar", "DIFTAR", "takepicture", "REPORT_GARBAGE_TITLE",
			"notifications", "SETTINGS", "close", "CLOSE"};

	/**
	 * Builds the template around the layout, whose root is the drawer_layout with left_drawer, and
	 * marks the drawer entry menuName.
	 * Returns false, having started DeviceSelector, when the process was killed since onStop.
	 */
	boolean open(int layout, String menuName, boolean tablet) {
		this.tablet = tablet;
		settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
		// The flag is cleared before redirecting, so the fresh start through DeviceSelector does
		// not loop back here.
		if (settings.getBoolean("killedbyAndroid", false)) {
			settings.edit().putBoolean("killedbyAndroid", false).commit();
			startActivity(new Intent(this, DeviceSelector.class));
			finish();
			return false;
		}
		setContentView(layout);
		gc = (GlobalClass) getApplication();
		jo = gc.jo;
		mHandler = new Handler();
		AfvalParser.setStatusBarColor(this, gc);
		// The title is menuName's translated key; on the phone "afvalabc" looks up AFVAL_ABC.
		setTitle(Translate.getTranslation(this, langKey(menuName)));
		View underline = findViewById(R.id.underline);
		// The underline view is optional and is tinted only when a customization colour is known.
		if (underline != null && gc.customizationColor != null)
			underline.setBackgroundColor(Color.parseColor(gc.customizationColor));

		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerList = (ListView) findViewById(R.id.left_drawer);
		// menuNames holds a JSON array of drawer names, which Gson reads as a raw ArrayList of
		// strings.
		menuItems = new Gson().fromJson(settings.getString("menuNames", ""), ArrayList.class);
		List<DrawerItem> dataList = new ArrayList<DrawerItem>();
		dataList.add(new DrawerItem(settings.getString("streetDrawer", ""), settings.getString("postcodeDrawer", ""), R.drawable.menu_select));
		// Stays 0, marking nothing, when menuName is not among menuItems.
		int selected = 0;
		for (String name : menuItems) {
			// selected is dataList.size() before the add, the row index this entry gets. With
			// menuItems [WASTE, afvalabc] and menuName afvalabc, selected is 2.
			if (name.equals(menuName))
				selected = dataList.size();
			dataList.add(new DrawerItem(Translate.getTranslation(this, langKey(name)),
					name.equals(menuName) ? R.drawable.menu_select_dot : R.drawable.menu_select));
		}
		mDrawerList.setAdapter(new CustomDrawerAdapter(this, R.layout.custom_drawer_item, dataList, selected));
		// Position 0 is the address header and opens nothing.
		mDrawerList.setOnItemClickListener((parent, view, position, id) -> {
			// position - 1 undoes the header offset: row 2 opens menuItems.get(1).
			if (position != 0)
				selectItem(menuItems.get(position - 1));
		});
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.drawer_open, R.string.drawer_close);
		mDrawerLayout.setDrawerListener(mDrawerToggle);
		return true;
	}

	/** A name outside the vocabulary is itself the key, for screens that have no drawer entry. */
	private String langKey(String name) {
		// A linear scan of the even slots where the first match wins. Tablet "uwafval" gives
		// WASTE, while phone "WASTE" gives HOME.
		String[] names = tablet ? TABLET : PHONE;
		for (int i = 0; i < names.length; i += 2)
			if (names[i].equals(name))
				return names[i + 1];
		return name;
	}

	/** Opens the screen of a drawer name. */
	private void selectItem(String name) {
		mDrawerLayout.closeDrawer(mDrawerList);
		// finish then System.exit ends the whole process, not just this screen.
		if (name.equals("close")) {
			finish();
			System.exit(0);
		} else {
			Intent in = new Intent(this, screen(name));
			// Both names open TabUwAfval on the tablet, so only these flag extras tell the two
			// requests apart.
			if (name.equals("afvalabc") && tablet)
				in.putExtra("AfvalAbcFlag", "1").putExtra("WasteType", "");
			if (name.equals("scheidingsinfo") && tablet)
				in.putExtra("ScheidingsinfoFlag", "1").putExtra("WasteType", "-1");
			// CLEAR_TOP reuses an instance of the target already in the task and removes the
			// screens above it; go also finishes this one.
			go(in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		}
	}

	private Class<?> screen(String name) {
		switch (name) {
			case "WASTE": return PhoneTabUwAfval.class;
			case "maandoverzicht": return PhoneMaandoverzicht.class;
			case "scheidingsinfo": return tablet ? TabUwAfval.class : PhoneScheidingsinfo.class;
			case "afvalabc": return tablet ? TabUwAfval.class : AfvalAbcView.class;
			case "lastmessages": return tablet ? TabLastMessages.class : PhoneLastMessages.class;
			case "uwgemeente": return tablet ? TabUwGemeente.class : PhoneUwGemeente.class;
			case "afvalshop": return tablet ? TabAfvalShop.class : PhoneAfvalShop.class;
			case "mededelingen": return PhoneMededelingen.class;
			case "tips": return tablet ? TabTips.class : PhoneTabTips.class;
			case "diftar": return tablet ? TabDiftar.class : PhoneDiftar.class;
			case "takepicture": return tablet ? TabTakePicture.class : PhoneTakePicture.class;
			case "locations": return PhoneLocations.class;
			case "meerweten": return PhoneTabMeerweten.class;
			case "settings": return PhoneNotificaties.class;
			case "home": return TabMain.class;
			case "uwafval": return TabUwAfval.class;
			case "news": return TabNews.class;
			// Any name not listed, including "notifications", opens TabNotifications; "close"
			// never gets here.
			default: return TabNotifications.class;
		}
	}

	/** True when the data has next year's collection days. */
	boolean nextYear() {
		// A response starting with "OK" counts as having data. jo, its options and nextYear must
		// be non-null.
		return jo.getData().getOptions().getNextYear().getResponse().startsWith("OK");
	}

	/** The parser over jo, with next year's days when the data has them, as the home screens set it up. */
	AfvalParser parser() {
		AfvalParser parser = new AfvalParser();
		// Builds a fresh parser from jo on every call; nothing is cached.
		parser.initializeParser(this, jo, nextYear());
		return parser;
	}

	/** Starts the intent in place of this screen, without animation. */
	void go(Intent in) {
		startActivity(in);
		finish();
		// Called right after startActivity and finish, so neither the leaving nor the entering
		// screen animates.
		overridePendingTransition(R.anim.no_anim, R.anim.no_anim);
	}

	/** Shows the rows in @+id/list, two lines each, the first in the customization colour; returns the list. */
	ListView showRows(final List<CharSequence[]> rows) {
		ListView list = (ListView) findViewById(R.id.list);
		// The base adapter writes each array's toString into text1, and getView then overwrites
		// both lines. Each row array needs at least two entries.
		list.setAdapter(new ArrayAdapter<CharSequence[]>(this, android.R.layout.simple_list_item_2, android.R.id.text1, rows) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View v = super.getView(position, convertView, parent);
				TextView first = (TextView) v.findViewById(android.R.id.text1);
				first.setText(rows.get(position)[0]);
				// Needs gc.customizationColor set to a colour string Color.parseColor accepts,
				// such as "#RRGGBB".
				first.setTextColor(Color.parseColor(gc.customizationColor));
				((TextView) v.findViewById(android.R.id.text2)).setText(rows.get(position)[1]);
				return v;
			}
		});
		return list;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(tablet ? R.menu.menutablet : R.menu.phonemain, menu);
		// Item 0 of either menu gets the settings icon from gc.
		menu.getItem(0).setIcon(gc.abSettings);
		menu.findItem(R.id.action_faq).setTitle(Translate.getTranslation(this, "FAQ_WEB"));
		menu.findItem(R.id.menu_settings).setTitle(Translate.getTranslation(this, "B_SETTINGS_POPUP"));
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The drawer toggle handles the home button first, so tapping it opens or closes the
		// drawer instead of going up.
		if (mDrawerToggle.onOptionsItemSelected(item))
			return true;
		if (item.getItemId() == R.id.action_faq)
			go(new Intent(this, tablet ? TabOver.class : PhoneTabAfvalwijzer.class));
		else if (item.getItemId() == R.id.menu_settings)
			go(new Intent(this, tablet ? TabNotifications.class : PhoneNotificaties.class));
		else
			return super.onOptionsItemSelected(item);
		return true;
	}

	@Override
	public void onBackPressed() {
		if (tablet) {
			// commit writes fromBack synchronously, before TabMain is started.
			settings.edit().putBoolean("fromBack", true).commit();
			startActivity(new Intent(this, TabMain.class));
			finish();
			overridePendingTransition(R.anim.fadein, R.anim.fadeout);
		} else {
			// On the phone Back always leads to PhoneTabUwAfval, clearing the screens above an
			// existing one.
			go(new Intent(this, PhoneTabUwAfval.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// mDrawerToggle is null when open returned early, so these checks keep the redirect path
		// from touching it.
		if (mDrawerToggle != null)
			mDrawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (mDrawerToggle != null)
			mDrawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	public void onResume() {
		super.onResume();
		// foreground and alertContext are set together, so dialogs find this activity only while
		// it is resumed.
		getSharedPreferences("httpcontent", Context.MODE_PRIVATE).edit().putBoolean("foreground", true).commit();
		((GlobalClass) getApplication()).alertContext = this;
	}

	@Override
	public void onPause() {
		// Cleared before super.onPause, so no dialog is aimed at a screen that is leaving.
		getSharedPreferences("httpcontent", Context.MODE_PRIVATE).edit().putBoolean("foreground", false).commit();
		((GlobalClass) getApplication()).alertContext = null;
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
		// Set on every stop; onRestart and onDestroy clear it again.
		getSharedPreferences("httpcontent", Context.MODE_PRIVATE).edit().putBoolean("killedbyAndroid", true).commit();
	}

	@Override
	public void onRestart() {
		super.onRestart();
		getSharedPreferences("httpcontent", Context.MODE_PRIVATE).edit().putBoolean("killedbyAndroid", false).commit();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// A screen destroyed normally, as by go's finish, must not trigger the restart in the next
		// open.
		getSharedPreferences("httpcontent", Context.MODE_PRIVATE).edit().putBoolean("killedbyAndroid", false).commit();
	}
}
