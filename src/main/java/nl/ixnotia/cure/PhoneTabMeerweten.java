/*
 * Shows a question-and-answer screen: the HTML text in the shared parsed data (gc.jo) is rendered
 * in a WebView, beside a navigation drawer built from a JSON list of menu names kept in the
 * "httpcontent" preferences. onCreate first checks the "killedbyAndroid" flag, which onStop sets
 * and onRestart and onDestroy clear. If the flag is set, onCreate clears it and sends the user to
 * DeviceSelector without building the screen. Otherwise drawer row 0 is a street/postcode header
 * and row i is menuItems[i-1], labelled through toLangKey. A click on a row maps back to that name
 * in selectItem, which starts the matching activity with CLEAR_TOP and finishes this one.
 */
package nl.ixnotia.cure;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;

public class PhoneTabMeerweten extends AppCompatActivity{
	/**
	 * Drawer rows in display order: index 0 is the address header, index i is the entry for
	 * menuItems[i-1].
	 */
	List<DrawerItem> dataList;
	private CharSequence mDrawerTitle;
	private CharSequence mTitle;
	private DrawerLayout mDrawerLayout;
	private ListView mDrawerList;
	private ActionBarDrawerToggle mDrawerToggle;
	CustomDrawerAdapter adapter;
Activity thisActivity=this;
	private NavigationDrawerSetup navigationDrawer;
	private JsonObject jo;
	private ActionBar actionBar;
	private ImageButton but_sett, but_back;
	Handler mHandler;
	private GlobalClass gc;
	private String regId;
	private android.content.SharedPreferences settings;
	private Activity ctx;
	/**
	 * Menu names loaded from the "menuNames" preference; each must spell a ViewNames constant
	 * exactly, case included, because both selectItem and toLangKey call valueOf on them.
	 */
	ArrayList<String> menuItems;
	
	private Button b_resetPostcode;
	
	/**
	 * Constant names are the strings stored in "menuNames", so their mixed casing (WASTE versus
	 * the lowercase rest) is significant; renaming a constant breaks lookup of stored lists.
	 */
	private enum ViewNames {
		WASTE, maandoverzicht ,scheidingsinfo, afvalabc, lastmessages, uwgemeente,afvalshop, mededelingen, tips, diftar, takepicture, locations, meerweten, settings, logout, close
	}

	@Override
	public void onBackPressed() {
		// Back always leads to PhoneTabUwAfval rather than the previous screen; CLEAR_TOP drops
		// any activities above an existing instance of it.
		Intent in = new Intent(this, PhoneTabUwAfval.class);
		in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(in);
		finish();
		runAnimation();
	}

	private void runAnimation() {
		// Uses no_anim for both the incoming and outgoing screen, so switches between drawer
		// screens appear instant.
		this.overridePendingTransition(R.anim.no_anim, R.anim.no_anim);
	}

	private void screenCustomization() {
		LinearLayout ll = (LinearLayout) findViewById(R.id.linearLayout1);
		ll.setBackgroundDrawable(gc.background);

		LinearLayout layout_data = (LinearLayout) findViewById(R.id.absolutelayout2);
		layout_data.setBackgroundDrawable(gc.login_content);
	
		
		TextView tv = (TextView) findViewById(R.id.meerwetenTitle);
		tv.setText(Translate.getTranslation(this,"QUESTIONS"));
		tv.setTextColor(getResources().getColor(R.color.color_title));

	    View v4 = findViewById(R.id.line1);
		v4.setBackgroundColor(getResources().getColor(R.color.gray_line));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.phonemain, menu);

		// The first item of the phonemain menu gets the settings icon, so reordering that menu
		// resource moves the icon to another item.
		MenuItem itm = menu.getItem(0);
		itm.setIcon(gc.abSettings);
		
		MenuItem faq = menu.findItem(R.id.action_faq);
		faq.setTitle(Translate.getTranslation(this,"FAQ_WEB"));
		
		MenuItem settings = menu.findItem(R.id.menu_settings);
		settings.setTitle(Translate.getTranslation(this,"B_SETTINGS_POPUP"));
		
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The action bar home/up action should open or close the drawer.
		// ActionBarDrawerToggle will take care of this.
		if (mDrawerToggle.onOptionsItemSelected(item)) {
			return true;
		}

		// Handle action buttons
		switch (item.getItemId()) {
		case R.id.action_faq:
			Log.i("ActionBar", "faq");
			Intent in4 = new Intent(this, PhoneTabAfvalwijzer.class);
			startActivity(in4);
			// Finishing after starting the target keeps this screen out of the back stack,
			// matching the drawer navigation.
			finish();
			runAnimation();
			return true;
		case R.id.menu_settings:
			Log.i("ActionBar", "Settings!");
			Intent in5 = new Intent(this, PhoneNotificaties.class);
			startActivity(in5);
			finish();
			runAnimation();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/** Opens the screen chosen in the drawer */
	private void selectItem(int position) {
		// Counting starts at 1 because drawer position 0 is the header, e.g. position 3 selects
		// menuItems.get(2). The drawer has exactly one row per name plus the header, so every
		// non-header click finds a name.
		Integer counter = 1;
		String correctName = "";
		for (String name : menuItems) {
			if ((counter == position)) {
				correctName = name;
				break;
			}
			counter++;
		}

		// valueOf is case-sensitive and throws IllegalArgumentException for a name that matches no
		// constant.
		ViewNames enumValue = ViewNames.valueOf(correctName);

		switch (enumValue) {

		case maandoverzicht:
			Intent intenta = new Intent(this, PhoneMaandoverzicht.class);
			intenta.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intenta);
			finish();
			runAnimation();
			break;
		case diftar:	
			Intent intentaa = new Intent(this, PhoneDiftar.class);
			intentaa.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intentaa);
			finish();
			runAnimation();
			break;
		case scheidingsinfo:
			Intent in11 = new Intent(this, PhoneScheidingsinfo.class);
			in11.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(in11);
			finish();
			runAnimation();
			break;
		case WASTE:
			Intent in = new Intent(this, PhoneTabUwAfval.class);
			in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(in);
			finish();
			runAnimation();
			break;

		case afvalabc:
			Intent in2 = new Intent(this, AfvalAbcView.class);
			in2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(in2);
			finish();
			runAnimation();
			break;

		case lastmessages:
			Intent in3 = new Intent(this, PhoneLastMessages.class);
			in3.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(in3);
			finish();
			runAnimation();
			break;
		case afvalshop:
			Intent in33 = new Intent(this, PhoneAfvalShop.class);
			in33.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(in33);
			finish();
			runAnimation();
			break;

		case uwgemeente:
			Intent in6 = new Intent(this, PhoneUwGemeente.class);
			in6.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(in6);
			finish();
			runAnimation();
			break;

		case mededelingen:
			Intent in7 = new Intent(this, PhoneMededelingen.class);
			in7.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(in7);
			finish();
			runAnimation();
			break;
		case tips:
			Intent in8 = new Intent(this, PhoneTabTips.class);
			in8.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(in8);
			finish();
			runAnimation();
			break;

		case takepicture:
			Intent in9 = new Intent(this, PhoneTakePicture.class);
			in9.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(in9);
			finish();
			runAnimation();
			break;

		case locations:
			Intent in10 = new Intent(this, PhoneLocations.class);
			in10.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(in10);
			finish();
			runAnimation();
			break;

		case meerweten:
			// Choosing this screen's own entry restarts the activity rather than doing nothing.
			Intent in12 = new Intent(this, PhoneTabMeerweten.class);
			in12.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(in12);
			finish();
			runAnimation();
			break;

		case settings:
			Intent in13 = new Intent(this, PhoneNotificaties.class);
			in13.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(in13);
			finish();
			runAnimation();
			break;

		case logout:
			// The drawer labels this entry with the CHANGE_POSTCODE key (see toLangKey); the
			// HttpSpul instance is built from the "globalnew" translation and given the
			// municipality name from the shared data.
			HttpSpul httpSpul = new HttpSpul(Translate.getTranslation(this, "globalnew"));
			httpSpul.performLogout(this, jo.getData().getInfo()
					.getGemeenteName());
			break;

		case close:
			finish();
			// finish alone would only close this activity; System.exit then ends the whole
			// process.
			System.exit(0);
			break;
		default:
			break;
		}

		// Runs after every case, even though most cases have already finished this activity.
		mDrawerList.setItemChecked(position, true);
		mDrawerLayout.closeDrawer(mDrawerList);
	}

	@Override
	public void setTitle(CharSequence title) {
		mTitle = title;
		getSupportActionBar().setTitle(mTitle);
	}

	public String toLangKey(String v) {
		// Maps a menu name to the translation key used for its drawer label; a name that is not a
		// ViewNames constant throws here before the switch, so the empty default key is not
		// reached.
		ViewNames enumValue = ViewNames.valueOf(v);
		String key = "";
		switch (enumValue) {

		case WASTE:
			key = "HOME";
			break;
		case maandoverzicht:
			key = "MONTHLY_VIEW";
			break;
		case diftar:
			key = "DIFTAR";
			break;
		case scheidingsinfo:
			key = "INFORMATION_TITLE";
			break;
		case afvalabc:
			key = "AFVAL_ABC";
			break;
		case lastmessages:
			key = "LAST_MESSAGES";
			break;
		case afvalshop:
			key = "AFVAL_SHOP";
			break;
		case uwgemeente:
			key = "COMMUNITY";
			break;
		case mededelingen:
			key = "NEWS";
			break;
		case tips:
			key = "TIPS_HOME";
			break;
		case takepicture:
			key = "REPORT_GARBAGE_TITLE";
			break;
		case locations:
			key = "GPS_LOCATION";
			break;
		case meerweten:
			key = "QUESTIONS";
			break;
		case settings:
			key = "SETTINGS";
			break;
		case logout:
			key = "CHANGE_POSTCODE";
			break;
		case close:
			key = "CLOSE";
			break;
		default:
			break;
		}
		return key;
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Syncing after the restore phase makes the drawer indicator match whether the drawer is
		// open or closed.
		mDrawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Pass any configuration change to the drawer toggls
		mDrawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	public void onDestroy(){
		super.onDestroy(); 
		// Clearing the flag on destroy means a normal exit does not force the DeviceSelector route
		// on the next start.
		settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
	    SharedPreferences.Editor editor = settings.edit();
	    editor.putBoolean("killedbyAndroid", false);
       
        editor.commit();
	}
	
	@Override
	public void onStop(){
		super.onStop(); 
		settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
	    SharedPreferences.Editor editor = settings.edit();
	    // Set on every stop; if the next onCreate still sees true, the activity is being created
	    // anew after having been stopped, and onCreate reroutes to DeviceSelector.
	    editor.putBoolean("killedbyAndroid", true);
      
        editor.commit();
	}
	
	@Override
	public void onRestart(){
		super.onRestart(); 
		// Returning to the same stopped instance is a normal resume, so the flag is cleared before
		// onCreate could see it.
		settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
	    SharedPreferences.Editor editor = settings.edit();
	    editor.putBoolean("killedbyAndroid", false);
        
        editor.commit();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
		// The flag is reset before redirecting so the following launch builds screens normally.
		if (settings.getBoolean("killedbyAndroid", false) == true) {
			SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean("killedbyAndroid", false);
        
			editor.commit();
			Intent in88 = new Intent(this, DeviceSelector.class);
			startActivity(in88);
			// Everything else in onCreate sits in the else branch, so a redirected instance never
			// inflates its layout.
			finish();
		}else{
		
		setContentView(R.layout.phonetab_meerweten);

		// The application object carries the parsed data and the theming drawables, colours and
		// fonts used below.
		gc = (GlobalClass) getApplication();

		mHandler = new Handler() {
		};

		ctx = this;

		Gson gson = new Gson();
		jo = gc.jo;

		AfvalParser.setStatusBarColor(thisActivity, gc);
		
		dataList = new ArrayList<DrawerItem>();

		mTitle = mDrawerTitle = getTitle();
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerList = (ListView) findViewById(R.id.left_drawer);

		Gson gsonmenu = new GsonBuilder().create();
		// The preference must hold a JSON array of names; with the empty default, fromJson returns
		// null, so this screen relies on the list having been saved earlier.
		menuItems = gsonmenu.fromJson(settings.getString("menuNames",  ""), ArrayList.class);

		// Header row at position 0 shows the stored street and postcode; the click listener
		// ignores it.
		dataList.add(new DrawerItem(settings.getString("streetDrawer",  ""),settings.getString("postcodeDrawer",  ""), R.drawable.menu_select));

		// Starts at 1 so the counter equals the drawer position of each entry, the same numbering
		// selectItem uses.
		int counterMenuList=1;
		int holder=0;
		for (String name : menuItems) {
					
			if (name.equals("meerweten")) {
				dataList.add(new DrawerItem(Translate.getTranslation(this,
						toLangKey(name)), R.drawable.menu_select_dot));
				
				// holder becomes this screen's drawer position; if "meerweten" is not in the list
				// it stays 0, the header's position.
				holder=counterMenuList;
				mDrawerList.setItemChecked(counterMenuList, true);
			} else {
				dataList.add(new DrawerItem(Translate.getTranslation(this,
						toLangKey(name)), R.drawable.menu_select));
			}
			counterMenuList++;
		}
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);

		// holder marks the drawer entry of this screen as selected
		adapter = new CustomDrawerAdapter(this, R.layout.custom_drawer_item, dataList,holder);

		mDrawerList.setAdapter(adapter);

		mDrawerList.setOnItemClickListener(new DrawerItemClickListener());

		// Invalidating the options menu on open and close makes the action bar items refresh for
		// the drawer's new state.
		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
				R.string.drawer_open, R.string.drawer_close) {

			/** Called when a drawer has settled in a completely closed state. */
			@Override
			public void onDrawerClosed(View view) {
				supportInvalidateOptionsMenu(); // call onPrepareOptionsMenu()
			}

			/** Called when a drawer has settled in a completely open state. */
			@Override
			public void onDrawerOpened(View drawerView) {
				supportInvalidateOptionsMenu(); // call onPrepareOptionsMenu()
			}
		};
		mDrawerLayout.setDrawerListener(mDrawerToggle);

		// CUSTOMIZATION
		// SPECIFIC SIZE CUSTOMIZATION
		screenCustomization();
		View v4 = findViewById(R.id.underline);
		// parseColor throws IllegalArgumentException if customizationColor is not a colour string
		// it accepts, such as "#RRGGBB".
		v4.setBackgroundColor(Color.parseColor(gc.customizationColor));
		regId = jo.getData().getInfo().getPushNotificationID();
		// SPECIFIC TEXT STYLE CUSTOMIZATION
		TextView tv = (TextView) findViewById(R.id.meerwetenTitle);

		AfvalParser.setLayoutFont(gc.fontBold,tv);
		
		// The stored value is inserted as raw HTML into the page body below.
		String message = jo.getData().getMeerweten().getData();
		final WebView webview = (WebView) findViewById(R.id.webView1);
		webview.getSettings().setJavaScriptEnabled(true);
		final String mimeType = "text/html";
		final String encoding = "utf-8";
		final String text = "<html><head>"
				+ "<style type=\"text/css\">"
				+ " @font-face {"
				+ " font-family: Swiss721;"
				+ " src: url(\"file:///android_asset/fonts/Swiss721.ttf\")}"
				+ "body {font-family: Swiss721;}"
				+ "</style></head>"
				+ "<body>"
				+ message
				+ "</body>"
				+ "</html>";
		// The asset base URL lets relative links and the bundled font load; the last argument is
		// the history URL, left empty.
		webview.loadDataWithBaseURL("file:///android_asset/", text, mimeType,
				encoding, "");
		webview.getSettings().setDefaultFontSize(14);
	}
	}

	private class DrawerItemClickListener implements
			ListView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// position 0 is the address header of the drawer
			if (position == 0) {

			} else {
				// Any row after the header is passed on with its drawer position.
				selectItem(position);
			}

		}
	}
}
