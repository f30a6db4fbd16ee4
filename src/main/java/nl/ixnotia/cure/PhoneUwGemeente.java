/*
 * Shows up to three information blocks about the municipality, each with a title, a button title
 * and an HTML body, taken from gc.jo. It also hosts a navigation drawer shared with the other
 * screens. onCreate builds the drawer from a JSON list of view names stored under "menuNames": a
 * street and postcode header sits at position 0 and the current screen is marked with a dot. A
 * drawer click goes through selectItem, which turns the position back into a name and starts the
 * matching activity. The "httpcontent" preferences carry a "foreground" flag, set by onResume and
 * onPause, and the same "killedbyAndroid" flag used to send a restarted process to DeviceSelector.
 */
package nl.ixnotia.cure;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.StateSet;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;

public class PhoneUwGemeente extends AppCompatActivity {

	private GlobalClass gc;
	private Activity ctx;
	private ImageButton but_back;
	private ImageButton but_sett;
	private SharedPreferences settings;


	private JsonObject jo;
	Activity thisActivity = this;
	/**
	 * Assigned in onCreate as an empty Handler subclass.
	 */
	Handler mHandler;

	private DrawerLayout mDrawerLayout;
	private ListView mDrawerList;
	private ActionBarDrawerToggle mDrawerToggle;

	private CharSequence mDrawerTitle;
	private CharSequence mTitle;
	CustomDrawerAdapter adapter;
	List<DrawerItem> dataList;
	private NavigationDrawerSetup navigationDrawer;
	/**
	 * Raw view names in drawer order, excluding the header entry. selectItem relies on this order
	 * to map a clicked position back to a name.
	 */
	ArrayList<String> menuItems;
	private ActionBar actionBar;


	@Override
	// What good stuff to do when our action bar button is selected
	public boolean onOptionsItemSelected(MenuItem item) {
		// Pass the event to ActionBarDrawerToggle, if it returns
		// true, then it has handled the app icon touch event

		if (mDrawerToggle.onOptionsItemSelected(item)) {
			return true;
		}
		// Handle the action bar buttons
		switch (item.getItemId()) {
			case R.id.action_faq:
				Log.i("ActionBar", "faq");
				// The FAQ and settings actions each open their screen and finish this one, without
				// CLEAR_TOP.
				Intent intentF = new Intent(this, PhoneTabAfvalwijzer.class);
				startActivity(intentF);
				finish();
				runAnimation();
				return true;
			case R.id.menu_settings:
				Log.i("ActionBar", "Settings!");
				Intent intent = new Intent(this, PhoneNotificaties.class);
				startActivity(intent);
				finish();
				runAnimation();
				return true;

			default:
				// If we got here, the user's action was not recognized.
				// Invoke the superclass to handle it.
				return super.onOptionsItemSelected(item);
		}
	}

	/* The click listner for ListView in the navigation drawer */
	private class DrawerItemClickListener implements ListView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
			// Position 0 is the street and postcode header, which does not navigate.
			if (pos != 0) {
				selectItem(pos);


			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.phonemain, menu);

		// Change the icon of the "Settings" button

		MenuItem item = menu.getItem(0);
		// getItem(0) takes the first item in R.menu.phonemain's order, so this icon goes to
		// whichever item is listed first there.
		item.setIcon(gc.abSettings);

		MenuItem faqItem = menu.findItem(R.id.action_faq);
		faqItem.setTitle(Translate.getTranslation(this, "FAQ_WEB"));

		MenuItem settItem = menu.findItem(R.id.menu_settings);
		settItem.setTitle(Translate.getTranslation(this, "B_SETTINGS_POPUP"));


		return true;

	}

	private void runAnimation() {
		overridePendingTransition(R.anim.no_anim, R.anim.no_anim);
	}

	@Override
	public void onBackPressed() {

		Intent intent = new Intent(thisActivity, PhoneTabUwAfval.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		thisActivity.startActivity(intent);
		thisActivity.finish();
		runAnimation();

	}


	/**
	 * Turns a drawer position into a view name, opens that screen, then marks the row and closes
	 * the drawer. position must lie in 1..menuItems.size().
	 */
	private void selectItem(int position) {

		// Find the menu name at the clicked position
		Integer i = 1;
		String selectedName = "";

		// Counting starts at 1 to skip the header. For example, with menuItems
		// ["WASTE","uwgemeente","close"], position 2 matches at i=2 and gives "uwgemeente".
		for (String Name : menuItems) {
			if (i == position) {
				selectedName = Name;
				break;
			}

			i++;
		}


		// Enum.valueOf needs an exact, case-sensitive constant name. If no position matched,
		// selectedName stays "" and valueOf throws IllegalArgumentException.
		switch (ViewNames.valueOf(selectedName)) {

			case WASTE:
				Intent wasteIntent = new Intent(this, PhoneTabUwAfval.class);
				wasteIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(wasteIntent);
				finish();
				runAnimation();

				break;

			case maandoverzicht:

				Intent maandoverzichtIntent = new Intent(this, PhoneMaandoverzicht.class);
				maandoverzichtIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(maandoverzichtIntent);
				finish();
				runAnimation();

				break;

			case diftar:

				Intent diftar = new Intent(this, PhoneDiftar.class);
				diftar.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(diftar);
				finish();
				runAnimation();

				break;

			case afvalabc:
				Intent abcIntent = new Intent(this, AfvalAbcView.class);
				abcIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(abcIntent);
				finish();
				runAnimation();
				break;

			case lastmessages:
				Intent lastmessagesIntent = new Intent(this, PhoneLastMessages.class);
				lastmessagesIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(lastmessagesIntent);
				finish();
				runAnimation();
				break;

			case afvalshop:
				Intent afvalshopIntent = new Intent(this, PhoneAfvalShop.class);
				afvalshopIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(afvalshopIntent);
				finish();
				runAnimation();
				break;

			case scheidingsinfo:
				Intent scheidingsinfoIntent = new Intent(this, PhoneScheidingsinfo.class);
				scheidingsinfoIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(scheidingsinfoIntent);
				finish();
				runAnimation();
				break;

			case uwgemeente:
				// Opens a fresh instance of this same screen; CLEAR_TOP removes the activities
				// above any existing instance.
				Intent uwgemeenteh = new Intent(this, PhoneUwGemeente.class);
				uwgemeenteh.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(uwgemeenteh);
				finish();
				runAnimation();
				break;

			case mededelingen:
				Intent mededelingenh = new Intent(this, PhoneMededelingen.class);
				mededelingenh.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(mededelingenh);
				finish();
				runAnimation();
				break;

			case tips:
				Intent tips = new Intent(this, PhoneTabTips.class);
				tips.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(tips);
				finish();
				runAnimation();

				break;

			case takepicture:


				Intent takepicture = new Intent(this, PhoneTakePicture.class);
				takepicture.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(takepicture);
				finish();
				runAnimation();
				break;

			case locations:
				Intent locations = new Intent(this, PhoneLocations.class);
				locations.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(locations);
				finish();
				runAnimation();

				break;

			case meerweten:
				Intent meerweten = new Intent(this, PhoneTabMeerweten.class);
				meerweten.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(meerweten);
				finish();
				runAnimation();
				break;

			case settings:
				Intent settings = new Intent(this, PhoneNotificaties.class);
				settings.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(settings);
				finish();
				runAnimation();
				break;

			case logout:

				// Logout is handed to HttpSpul, built with the "globalnew" translation and passed
				// the municipality name from the loaded JSON. This activity does not finish itself
				// here.
				HttpSpul spul = new HttpSpul(Translate.getTranslation(thisActivity, "globalnew"));
				spul.performLogout(thisActivity, jo.getData().getInfo().getGemeenteName());

				break;


			case close:

				// System.exit ends the whole process after finishing this activity.
				finish();
				System.exit(0);

				break;


			default:
				break;
		}

		// Highlight the selected item and close the drawer
		mDrawerList.setItemChecked(position, true);
		// Runs after every case, including default and the cases that already called finish().
		mDrawerLayout.closeDrawer(mDrawerList);
	}

	@Override
	public void setTitle(CharSequence title) {
		mTitle = title;
		this.getSupportActionBar().setTitle(mTitle);


	}


	/**
	 * Maps a view name to the Translate key of its drawer label. For example, "takepicture" gives
	 * "REPORT_GARBAGE_TITLE" and "logout" gives "CHANGE_POSTCODE". A name outside ViewNames makes
	 * valueOf throw before any case is chosen.
	 */
	public String toLangKey(String viewname) {
		String val = "";

		switch (ViewNames.valueOf(viewname)) {

			case WASTE:
				val = "HOME";

				break;

			case maandoverzicht:

				val = "MONTHLY_VIEW";

				break;

			case diftar:

				val = "DIFTAR";

				break;

			case afvalabc:

				val = "AFVAL_ABC";

				break;

			case lastmessages:
				val = "LAST_MESSAGES";

				break;

			case afvalshop:

				val = "AFVAL_SHOP";

				break;

			case scheidingsinfo:

				val = "INFORMATION_TITLE";

				break;

			case uwgemeente:

				val = "COMMUNITY";

				break;

			case mededelingen:

				val = "NEWS";

				break;

			case tips:
				val = "TIPS_HOME";

				break;

			case takepicture:

				val = "REPORT_GARBAGE_TITLE";

				break;

			case locations:
				val = "GPS_LOCATION";

				break;

			case meerweten:
				val = "QUESTIONS";

				break;

			case settings:

				val = "SETTINGS";

				break;

			case logout:
				val = "CHANGE_POSTCODE";


				break;

			case close:

				val = "CLOSE";

				break;


			default:
				break;
		}

		return val;

	}

	/**
	 * When using the ActionBarDrawerToggle, you must call it during
	 * onPostCreate() and onConfigurationChanged()...
	 */

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Sync the toggle state after onRestoreInstanceState has occurred.
		mDrawerToggle.syncState();

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Pass any configuration change to the drawer toggls
		mDrawerToggle.onConfigurationChanged(newConfig);

	}


	@Override
	public void onResume() {
		super.onResume();
		// "foreground" is true only between onResume and onPause. gc.alertContext points at this
		// activity for the same span.
		settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
		SharedPreferences.Editor prefs = settings.edit();
		prefs.putBoolean("foreground", true);
		prefs.commit();

		gc = (GlobalClass) getApplication();
		gc.alertContext = this;


	}

	@Override
	public void onPause() {
		// Both the flag and alertContext are cleared before super.onPause().
		settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
		SharedPreferences.Editor prefs = settings.edit();
		prefs.putBoolean("foreground", false);
		prefs.commit();

		gc = (GlobalClass) getApplication();
		gc.alertContext = null;

		super.onPause();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
		SharedPreferences.Editor prefs = settings.edit();
		prefs.putBoolean("killedbyAndroid", false);
		prefs.commit();


	}

	@Override
	public void onStop() {
		super.onStop();
		// See PhoneTipMessage: the flag is true only while stopped, and onRestart and onDestroy
		// clear it.
		settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
		SharedPreferences.Editor prefs = settings.edit();
		prefs.putBoolean("killedbyAndroid", true);
		prefs.commit();


	}

	@Override
	public void onRestart() {
		super.onRestart();
		settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
		SharedPreferences.Editor prefs = settings.edit();
		prefs.putBoolean("killedbyAndroid", false);
		prefs.commit();

	}


	private void screenCustomization() {


		LinearLayout lLayout = findViewById(R.id.linearLayout1);
		lLayout.setBackgroundDrawable(gc.background);

		// The three content boxes get a plain white background on top of the themed gc.background.
		LinearLayout box1 = findViewById(R.id.box1);
		box1.setBackgroundColor(Color.WHITE);
		LinearLayout box2 = findViewById(R.id.box2);
		box2.setBackgroundColor(Color.WHITE);
		LinearLayout box3 = findViewById(R.id.box3);
		box3.setBackgroundColor(Color.WHITE);

		RelativeLayout rLayout = findViewById(R.id.relativeLayout1);
		rLayout.setBackgroundDrawable(gc.header);

		ImageView aLogo = findViewById(R.id.afvalwijzerLogo);
		aLogo.setBackgroundDrawable(gc.barLogo);

		// Settings button
		StateListDrawable bucketStateList1 = new StateListDrawable();
		// The first matching state wins, so WILD_CARD must be added last as the fallback.
		bucketStateList1.addState(new int[]{
				android.R.attr.state_pressed
		}, gc.setOn);
		bucketStateList1.addState(new int[]{
				android.R.attr.state_focused
		}, gc.setOn);
		bucketStateList1.addState(StateSet.WILD_CARD, gc.setOff);
		ImageButton sett = findViewById(R.id.imageButtonSet);
		sett.setBackgroundDrawable(bucketStateList1);


		// Back button
		StateListDrawable bucketStateList2 = new StateListDrawable();
		bucketStateList2.addState(new int[]{
				android.R.attr.state_pressed
		}, gc.backOn);
		bucketStateList2.addState(new int[]{
				android.R.attr.state_focused
		}, gc.backOn);
		bucketStateList2.addState(StateSet.WILD_CARD, gc.backOff);

		// All three slot titles get the same colour list, font and size, whether or not the slot
		// is filled later.
		TextView title1 = findViewById(R.id.title1);
		title1.setTextColor(gc.customColors.getColorList());
		AfvalParser.setLayoutFont(gc.robotoLight, title1);
		title1.setTextSize(22);

		TextView title2 = findViewById(R.id.title2);
		title2.setTextColor(gc.customColors.getColorList());
		AfvalParser.setLayoutFont(gc.robotoLight, title2);
		title2.setTextSize(22);

		TextView title3 = findViewById(R.id.title3);
		title3.setTextColor(gc.customColors.getColorList());
		AfvalParser.setLayoutFont(gc.robotoLight, title3);
		title3.setTextSize(22);

		TextView mainTitle1 = findViewById(R.id.mainTitle1);
		mainTitle1.setTypeface(gc.fontBold);

		TextView mainTitle2 = findViewById(R.id.mainTitle2);
		mainTitle2.setTypeface(gc.fontBold);

		TextView mainTitle3 = findViewById(R.id.mainTitle3);
		mainTitle3.setTypeface(gc.fontBold);
	}


	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
		boolean killed = settings.getBoolean("killedbyAndroid", false);
		// True only if the last stop was never followed by a restart or destroy. The flag is reset
		// and DeviceSelector takes over, so none of the fields below are set.
		if (killed == true) {
			SharedPreferences.Editor prefs = settings.edit();
			prefs.putBoolean("killedbyAndroid", false);
			prefs.commit();

			Intent intent = new Intent(this, DeviceSelector.class);
			startActivity(intent);
			finish();


		} else {
			setContentView(R.layout.phonetab_uwgemeente);
			// gc must be set before the status bar colour, screenCustomization and the drawer are
			// set up, since each reads from it.
			gc = (GlobalClass) getApplication();

			mHandler = new Handler() {

			};

			ctx = this;
			jo = gc.jo;

			AfvalParser.setStatusBarColor(thisActivity, gc);


			dataList = new ArrayList<DrawerItem>();

			// Both titles start as the activity title; setTitle later updates mTitle.
			mTitle = mDrawerTitle = getTitle();
			mDrawerLayout = findViewById(R.id.drawer_layout);
			mDrawerList = findViewById(R.id.left_drawer);


			// Get the menu items
			Gson gson = new GsonBuilder().create();

			// "menuNames" holds a JSON array of ViewNames strings; Gson parses it into an untyped
			// ArrayList of those strings.
			menuItems = gson.fromJson(settings.getString("menuNames", ""), ArrayList.class);

			Integer i = 1;
			Integer f = 0;
			// Add the menu items

			dataList.add(new DrawerItem(settings.getString("streetDrawer", ""), settings.getString("postcodeDrawer", ""), R.drawable.menu_select));

			// The header occupies index 0 of dataList, so the k-th menu name (from 0) lands at
			// drawer position k+1. For example, ["WASTE","uwgemeente"] gives positions 1 and 2.
			for (String Name : menuItems) {
				if (Name.equals("uwgemeente")) {
					dataList.add(new DrawerItem(Translate.getTranslation(this, toLangKey(Name)), R.drawable.menu_select_dot));
					// f records the drawer position of this screen's own entry; it stays 0 if
					// "uwgemeente" is not in the list.
					f = i;
				} else {
					dataList.add(new DrawerItem(Translate.getTranslation(this, toLangKey(Name)), R.drawable.menu_select));
				}

				i++;
			}


			this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			this.getSupportActionBar().setHomeButtonEnabled(true);

			// CustomDrawerAdapter is given f as the position of the current screen.
			adapter = new CustomDrawerAdapter(this, R.layout.custom_drawer_item,
					dataList, f);

			mDrawerList.setAdapter(adapter);

			mDrawerList.setOnItemClickListener(new DrawerItemClickListener());

			// Both callbacks invalidate the options menu so it is rebuilt whenever the drawer
			// finishes opening or closing.
			mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
					R.string.drawer_open, R.string.drawer_close) {

				/** Called when a drawer has settled in a completely closed state. */
				public void onDrawerClosed(View view) {
					supportInvalidateOptionsMenu(); //calls onPrepareOptionsMenu()
				}

				/** Called when a drawer has settled in a completely open state. */
				public void onDrawerOpened(View drawerView) {
					supportInvalidateOptionsMenu(); //calls onPrepareOptionsMenu()
				}

			};
			// Registers the toggle so it follows drawer slide events; onPostCreate and
			// onConfigurationChanged keep its indicator in sync.
			mDrawerLayout.setDrawerListener(mDrawerToggle);

			screenCustomization();


			View underline = findViewById(R.id.underline);
			underline.setBackgroundColor(Color.parseColor(gc.customizationColor));


			// Each GemeenteEntry supplies a title, a button title and an HTML text for one slot.
			List<GemeenteEntry> gemeentes = jo.getData().getUwgemeente().getData();

			// i is reused as the slot index. Entry n of gemeentes fills the n-th of the three
			// title, button and web view slots below; entries past the third have no slot.
			i = 0;
			Integer range = gemeentes.size();

			// title, html and buttonTitle are parallel arrays: index n holds the view ids of slot
			// n.
			final Integer[] title = new Integer[]{

					R.id.title1, R.id.title2, R.id.title3
			};

			final Integer[] html = new Integer[]{

					R.id.webView1, R.id.webView2, R.id.webView3
			};

			final Integer[] buttonTitle = new Integer[]{

					R.id.mainTitle1, R.id.mainTitle2, R.id.mainTitle3
			};

			for (GemeenteEntry entry : gemeentes) {
				if (i == title.length)
					break;

				TextView title_textview = findViewById(title[i]);
				title_textview.setText(entry.getTitle());
				TextView title_button = findViewById(buttonTitle[i]);
				title_button.setText(entry.getButtonTitle());
				AfvalParser.setLayoutFont(gc.fontBold, title_button);
				String htmlText = entry.getText();

				WebView browser = findViewById(html[i]);

				browser.getSettings().setJavaScriptEnabled(true);

				// The entry's HTML is placed inside a page body whose CSS declares the Swiss721
				// font from the app's assets.
				String htmlPage = "<html><head><style type=\"text/css\"> @font-face { font-family: Swiss721; src: url(\"file:///android_asset/fonts/Swiss721.ttf\")}body {font-family: Swiss721;}</style></head><body>"
						+ htmlText + "</body></html>";

				browser.loadDataWithBaseURL("file:///android_asset/", htmlPage, "text/html", "utf-8", "");


				browser.getSettings().setDefaultFontSize(14);


				i++;
			}

			// Containers of the three slots, in the same order as the arrays above.
			final Integer[] linearContent = new Integer[]{
					R.id.linearContent1, R.id.linearContent2, R.id.linearContent3
			};

			// Hides the slots that have no entry. No entry hides all three, one entry hides slots 2
			// and 3, two entries hide slot 3, and three or more leave all slots visible.
			switch (range) {

				case 0:

					findViewById(linearContent[0]).setVisibility(View.GONE);
					// and on to case 1, which hides slots 2 and 3

				case 1:

					LinearLayout ContentHidden2 = findViewById(linearContent[1]);
					ContentHidden2.setVisibility(View.GONE);

					LinearLayout ContentHidden3 = findViewById(linearContent[2]);
					ContentHidden3.setVisibility(View.GONE);

					break;
				case 2:

					LinearLayout LinearContentHidden3 = findViewById(linearContent[2]);
					LinearContentHidden3.setVisibility(View.GONE);


					break;
				default:
					break;
			}

		}


	}

	/**
	 * Constants must match the strings stored under "menuNames" exactly, including case, because
	 * selectItem and toLangKey look them up with valueOf.
	 */
	private enum ViewNames {
		WASTE, maandoverzicht, scheidingsinfo, afvalabc, lastmessages, uwgemeente, afvalshop, mededelingen, tips, diftar, takepicture, locations, meerweten, settings, logout, close;
	}
}
