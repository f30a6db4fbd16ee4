/*
 * Shows the municipality screen: a web view with up to three text pages picked by buttons, a
 * swipeable gallery of current announcements with one dot per item, a map centred on the stored
 * address, and a side navigation drawer. onCreate reads the parsed data object held by the
 * application class (gc.jo). From it, it builds the drawer from a JSON list of menu keys saved in
 * preferences, filters announcements by date, wires the page buttons to match the number of
 * entries, and sets up the map asynchronously. Lifecycle methods write the flags "foreground",
 * "killedbyAndroid" and "fromBack" into the "httpcontent" preferences. Most navigation starts
 * another screen and finishes this one.
 */
package nl.ixnotia.cure;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Extends AppCompatActivity so that the support action bar and the support fragment manager are
 * available. The drawer toggle and the map fragment lookup both rely on them.
 */
public class TabUwGemeente extends AppCompatActivity { 
	private CharSequence mTitle;	
	/**
	 * Holds every announcement from the data object, before any date check.
	 */
	private List<MededelingenEntry> typesListMededelingen = new ArrayList<MededelingenEntry>();
	/**
	 * Holds only the announcements that pass the date check in onCreate. It backs the gallery
	 * adapter, so gallery positions, dot indexes and the "pos" extra sent to TabNews all index
	 * this list.
	 */
	private List<MededelingenEntry> DateCheckedListMededelingen = new ArrayList<MededelingenEntry>();
	/**
	 * Assigned only in onMapReady, so it stays null until the map is ready, and for good when the
	 * Play Services or OpenGL check fails.
	 */
	private GoogleMap mv;
	private ImageButton but_Logo;
	private Button but_welcome;
	private Button but_contact;
	private Button but_extra;
	private Button but_tips;
	private Button but_takepicture;
	private Button but_notificaties;
	private Button but_uwAfval;
	TextView arrow;	
	private Button but_over;
	JsonObject jo;
	/**
	 * Entries 0, 1 and 2 feed the welcome, contact and extra-information buttons respectively.
	 */
	List<GemeenteEntry> gemeente;
	Gson gson = new Gson();
	TextView title;
	MyWebView content;
	private SharedPreferences settings;
	MyGallerySteps gallery, galleryTips, galleryMededelingen;
	private int mDotsCount;
	GlobalClass gc;
	AfvalParser parser;
	/**
	 * Lets the anonymous listeners reach the activity, since inside them "this" is the listener.
	 */
	Activity thisActivity = this;
	private DrawerLayout mDrawerLayout;
	private ActionBarDrawerToggle mDrawerToggle;
	private CharSequence mDrawerTitle;
	private LinearLayout mDotsLayout;
	CustomDrawerAdapter adapter;
	List<DrawerItem> dataList;
	/**
	 * Request code for the location permission; onRequestPermissionsResult only acts on this
	 * value.
	 */
	private final static int LOCATION_PERMISSION_CODE = 1;
	Handler mHandler;
	ListView mDrawerList;
	ArrayList<String> menuItems;
	/**
	 * Set to this in onCreate. It starts the map activity, and its simple class name goes into the
	 * "activity" extra.
	 */
	Context parentActivity;
	/**
	 * Read from the "showmapoverlay" preference (default true) in onCreate. It must be set before
	 * fixPositioning runs, because the comparison there unboxes it.
	 */
	Boolean showOverlay;

	/**
	 * Lowercased button titles from the data must match one of these names exactly, otherwise
	 * valueOf throws IllegalArgumentException.
	 */
	private enum ViewButtons { contact, welkom, informatie }
	/**
	 * Labels the first button from entry 0's button title, so the label follows the data, not the
	 * button's place: an entry 0 titled "Contact" makes this button show the CONTACT translation.
	 * The click handler loads entry 0's text into the web view, sets the heading and highlights
	 * this button while resetting the other two. It needs at least one entry and the view fields
	 * assigned first.
	 */
	public void addListenerOnWelcomeButton() {
		ViewButtons buttons = TabUwGemeente.ViewButtons.valueOf(gemeente.get(0).getButtonTitle().toLowerCase());
		switch (buttons) {
			case contact:
				but_welcome.setText(Translate.getTranslation(this, "CONTACT"));
				break;
			case welkom:
				but_welcome.setText(Translate.getTranslation(this, "WELCOME"));
				break;
			case informatie:
				but_welcome.setText(Translate.getTranslation(this, "EXTRA_INFORMATION"));
				break;
		}

		AfvalParser.setLayoutFont(gc.fontBold,but_welcome);
		but_welcome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {		
				String data = "<html>";
				if (gemeente!=null && !gemeente.equals("")) {
					data += "<head><style type=\"text/css\"> @font-face { font-family: Swiss721; src: url(\"file:///android_asset/fonts/Swiss721.ttf\")}body {font-family: Swiss721;}</style></head>";
				}
				data +="<body>"+gemeente.get(0).getText()+"</body></html>";
				
				content.loadDataWithBaseURL("file:///android_asset/",data, "text/html", "utf-8", "");  
				title.setText(gemeente.get(0).getTitle());
				
				// The selected button gets the submenu-selected drawable with white text. The
				// other two go back to their own drawable and colour list; only these handlers
				// keep the three in step.
				but_welcome.setBackgroundDrawable(gc.buttonSubmenuSelected);
				but_welcome.setTextColor(Color.WHITE);
				
				but_contact.setBackgroundDrawable(gc.drawableButtonContact);
				but_contact.setTextColor(gc.buttomColors.getColorList());
				
				but_extra.setBackgroundDrawable(gc.drawableButtonExtraInfo);
				but_extra.setTextColor(gc.buttomColors.getColorList());
				
	        }

		});		
	}

	/**
	 * Same pattern as the welcome button, using entry 1. It needs at least two entries, since
	 * get(1) is called both here and on click.
	 */
	public void addListenerOnContactButton() {
		ViewButtons buttons = TabUwGemeente.ViewButtons.valueOf(gemeente.get(1).getButtonTitle().toLowerCase());
		switch (buttons) {
			case contact:
				but_contact.setText(Translate.getTranslation(this, "CONTACT"));
				break;
			case welkom:
				but_contact.setText(Translate.getTranslation(this, "WELCOME"));
				break;
			case informatie:
				but_contact.setText(Translate.getTranslation(this, "EXTRA_INFORMATION"));
				break;
		}

		AfvalParser.setLayoutFont(gc.fontBold,but_contact);
		but_contact.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {		
				String data = "<html>";
				if (gemeente!=null && !gemeente.equals("")) {
					data += "<head><style type=\"text/css\"> @font-face { font-family: Swiss721; src: url(\"file:///android_asset/fonts/Swiss721.ttf\")}body {font-family: Swiss721;}</style></head>";
				}
				data += "<body>"+gemeente.get(1).getText()+"</body></html>";		
				content.loadDataWithBaseURL("file:///android_asset/",data, "text/html", "utf-8", ""); 
				title.setText(gemeente.get(1).getTitle());
				
				but_welcome.setBackgroundDrawable(gc.drawableButtonWelcome);
				but_welcome.setTextColor(gc.buttomColors.getColorList());
				
				but_contact.setBackgroundDrawable(gc.buttonSubmenuSelected);
				but_contact.setTextColor(Color.WHITE);
				
				but_extra.setBackgroundDrawable(gc.drawableButtonExtraInfo);
				but_extra.setTextColor(gc.buttomColors.getColorList());
						
	        }

		});
	}
	
	/**
	 * Same pattern, using entry 2. Only called when exactly three entries exist.
	 */
	public void addListenerOnAdditionalInformationButton() {
		ViewButtons buttons = TabUwGemeente.ViewButtons.valueOf(gemeente.get(2).getButtonTitle().toLowerCase());
		switch (buttons) {
			case contact:
				but_extra.setText(Translate.getTranslation(this, "CONTACT"));
				break;
			case welkom:
				but_extra.setText(Translate.getTranslation(this, "WELCOME"));
				break;
			case informatie:
				but_extra.setText(Translate.getTranslation(this, "EXTRA_INFORMATION"));
				break;
		}

		AfvalParser.setLayoutFont(gc.fontBold,but_extra);
		but_extra.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {		
				String data = "<html>";
				if (gemeente!=null && !gemeente.equals("")) {
					data += "<head><style type=\"text/css\"> @font-face { font-family: Swiss721; src: url(\"file:///android_asset/fonts/Swiss721.ttf\")}body {font-family: Swiss721;}</style></head>";
				}
				data +="<body>"+gemeente.get(2).getText()+"</body></html>";			
				content.loadDataWithBaseURL("file:///android_asset/",data, "text/html", "utf-8", "");  
				title.setText(gemeente.get(2).getTitle());
				
				but_welcome.setBackgroundDrawable(gc.drawableButtonWelcome);
				but_welcome.setTextColor(gc.buttomColors.getColorList());
				
				but_contact.setBackgroundDrawable(gc.drawableButtonContact);
				but_contact.setTextColor(gc.buttomColors.getColorList());
				
				but_extra.setBackgroundDrawable(gc.buttonSubmenuSelected);
				but_extra.setTextColor(Color.WHITE);
	        }

		});		
	}

	/**
	 * One dot per filtered announcement, rebuilt in each onCreate. Being static, it is shared by
	 * every instance of this activity.
	 */
	static TextView[] mDotsText;

	/**
	 * Lays out a fixed design for a 1280 dp wide screen. Each absolutely placed view moves left by
	 * half the difference between 1280 and the real width in dp, converted back to pixels. A 1024
	 * px screen at density 1.0 gives dw 1024, diff 128 and px 128. At density 2.0 and 2048 px, dw
	 * is 1024 and px is 256. Screens wider than 1280 dp give a negative px, moving views right. It
	 * must run after setContentView and after gc and showOverlay are set.
	 */
	public void fixPositioning() {
		int mw = 1280;
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// The cast truncates the dp width toward zero before the centring offset is computed.
		int dw = (int) (metrics.widthPixels / metrics.density);			
		int diff = (mw - dw) / 2;
		int px = (int) (diff*metrics.density);
		
		DrawerLayout layout = (DrawerLayout) findViewById(R.id.drawer_layout);
		layout.setBackgroundDrawable(gc.background);
		
		ImageView imageView3 = (ImageView)findViewById(R.id.imageView3);
		AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) imageView3.getLayoutParams();
		params.x-=px;
		// Most views also move up by the amount AfvalParser.intToDip returns for 10. The three
		// buttons and line1 only shift sideways.
		params.y-=AfvalParser.intToDip(getApplicationContext(), 10);
		imageView3.setLayoutParams(params);
		
		ImageView mapOver = (ImageView)findViewById(R.id.mapOverlay);
		params = (AbsoluteLayout.LayoutParams) mapOver.getLayoutParams();
		params.x-=px;
		params.y-=AfvalParser.intToDip(getApplicationContext(), 10);
		mapOver.setLayoutParams(params);
		// GONE removes the overlay image from layout entirely; the overlay text below is hidden by
		// the same flag.
		if(showOverlay==false)
			mapOver.setVisibility(View.GONE);
				
		ImageView imageView4 = (ImageView)findViewById(R.id.imageView4);
		params = (AbsoluteLayout.LayoutParams) imageView4.getLayoutParams();
		params.x-=px;
		params.y-=AfvalParser.intToDip(getApplicationContext(), 10);
		imageView4.setLayoutParams(params);
		
		Button buttonWelcome = (Button)findViewById(R.id.buttonWelcome);
		params = (AbsoluteLayout.LayoutParams) buttonWelcome.getLayoutParams();
		params.x-=px;
		buttonWelcome.setLayoutParams(params);
		// The buttons get their unselected drawables here; onCreate later marks the welcome button
		// as selected.
		buttonWelcome.setBackgroundDrawable(gc.drawableButtonWelcome);
		buttonWelcome.setTextColor(gc.buttomColors.getColorList());
		
		Button buttonContact = (Button)findViewById(R.id.buttonContact);
		params = (AbsoluteLayout.LayoutParams) buttonContact.getLayoutParams();
		params.x-=px;
		buttonContact.setLayoutParams(params);
		buttonContact.setBackgroundDrawable(gc.drawableButtonContact);
		buttonContact.setTextColor(gc.buttomColors.getColorList());

		Button buttonExtraInfo = (Button)findViewById(R.id.buttonExtraInfo);
		params = (AbsoluteLayout.LayoutParams) buttonExtraInfo.getLayoutParams();
		params.x-=px;
		buttonExtraInfo.setLayoutParams(params);
		buttonExtraInfo.setBackgroundDrawable(gc.drawableButtonExtraInfo);
		buttonExtraInfo.setTextColor(gc.buttomColors.getColorList());
		
		MyWebView webView2 = (MyWebView)findViewById(R.id.webView2);
		params = (AbsoluteLayout.LayoutParams) webView2.getLayoutParams();
		params.x-=px;
		params.y-=AfvalParser.intToDip(getApplicationContext(), 10);
		webView2.setLayoutParams(params);
		
		SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapview);
		params = (AbsoluteLayout.LayoutParams) mapFragment.getView().getLayoutParams();
		params.x-=px;
		params.y-=AfvalParser.intToDip(getApplicationContext(), 10);
		mapFragment.getView().setLayoutParams(params);
		
		TextView mapOverlayText = (TextView)findViewById(R.id.mapOverlayText);
		params = (AbsoluteLayout.LayoutParams) mapOverlayText.getLayoutParams();
		params.x-=px;
		params.y-=AfvalParser.intToDip(getApplicationContext(), 10);
		mapOverlayText.setLayoutParams(params);
		
		mapOverlayText.setText(Translate.getTranslation(this, "MAPLABEL"));
		
		if(showOverlay==false)
			mapOverlayText.setVisibility(View.GONE);
		
		AfvalParser.setLayoutFont(gc.fontNormal,mapOverlayText);
		
		TextView textView1 = (TextView)findViewById(R.id.textView1);
		params = (AbsoluteLayout.LayoutParams) textView1.getLayoutParams();
		params.x-=px;
		params.y-=AfvalParser.intToDip(getApplicationContext(), 10);
		textView1.setLayoutParams(params);
		textView1.setText(Translate.getTranslation(this, "NEWS"));
		
		TextView Title = (TextView)findViewById(R.id.Title);
		params = (AbsoluteLayout.LayoutParams) Title.getLayoutParams();
		params.x-=px;
		params.y-=AfvalParser.intToDip(getApplicationContext(), 10);
		Title.setLayoutParams(params);	
		
		View view = findViewById(R.id.line1);
		params = (AbsoluteLayout.LayoutParams) view.getLayoutParams();
		params.x-=px;		
		view.setLayoutParams(params);	
		view.setBackgroundColor(gc.getResources().getColor(R.color.gray_line));

		MyGallerySteps gallery1 = (MyGallerySteps)findViewById(R.id.gallery1);
		params = (AbsoluteLayout.LayoutParams) gallery1.getLayoutParams();
		params.x-=px;
		params.y-=AfvalParser.intToDip(getApplicationContext(), 10);
		gallery1.setLayoutParams(params);	
		
		AbsoluteLayout absoluteDots = (AbsoluteLayout)findViewById(R.id.absoluteDots);
		params = (AbsoluteLayout.LayoutParams) absoluteDots.getLayoutParams();
		params.x-=px;
		params.y-=AfvalParser.intToDip(getApplicationContext(), 10);
		absoluteDots.setLayoutParams(params);		

		// The arrow field is assigned here, not in onCreate, and is tinted with the customisation
		// colour.
		arrow = (TextView)findViewById(R.id.arrow);
		params = (AbsoluteLayout.LayoutParams) arrow.getLayoutParams();
		params.x-=px;
		params.y-=AfvalParser.intToDip(getApplicationContext(), 10);
		arrow.setLayoutParams(params);		
		arrow.setTextColor(Color.parseColor(gc.customizationColor));

	}

	/**
	 * Used on back press, so returning to the main screen fades. overridePendingTransition only
	 * takes effect when called right after startActivity or finish.
	 */
	private void runFadeOutAnimation() {
		overridePendingTransition(R.anim.fadein, R.anim.fadeout);
	}
	
	/**
	 * Used after forward navigation, so screens swap without the default transition animation.
	 */
	private void runAnimation() {
		overridePendingTransition(R.anim.no_anim, R.anim.no_anim);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menutablet, menu);
        menu.getItem(0).setIcon(gc.abSettings);
        menu.findItem(R.id.action_faq).setTitle(Translate.getTranslation(this, "FAQ_WEB"));
        menu.findItem(R.id.menu_settings).setTitle(Translate.getTranslation(this, "B_SETTINGS_POPUP"));        
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {		
		// Pass the event to ActionBarDrawerToggle, if it returns
		// true, then it has handled the app icon touch event
		if (mDrawerToggle.onOptionsItemSelected(item)) {
		  return true;
		}

		// Handle your other action bar items...	
		switch(item.getItemId()) {
		    // FAQ goes to TabOver and settings to TabNotifications, the same screens as the
		    // drawer's "over" and "notifications" keys.
		    case R.id.action_faq:				    	
				Intent intent = new Intent(this, TabOver.class);				
				startActivity(intent);
				thisActivity.finish();
				runAnimation();
				return true;
		    case R.id.menu_settings:
		      Log.i("ActionBar", "Settings!");
		      Intent newact = new Intent(this, TabNotifications.class);
		      startActivity(newact);		      
		      thisActivity.finish();
		      runAnimation();
		      return true;
		    default:
		      return super.onOptionsItemSelected(item);
		}
	}
	
	private class DrawerItemClickListener implements ListView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// position 0 is the address header
			if (position != 0) {
				selectItem(position);	
			}
		}
    }

	/**
	 * Constants must equal the strings stored under "menuNames" exactly, because valueOf is case
	 * sensitive.
	 */
	private enum ViewNames { home, uwafval, uwgemeente, news, afvalabc, lastmessages, scheidingsinfo, afvalshop, tips, diftar, over, takepicture, notifications, logout, close  }
	/**
	 * Finds the menu key for a drawer position by counting from 1 through menuItems. With [home,
	 * uwafval, news], position 3 yields news. A position past the list leaves menuItem as "",
	 * which makes valueOf throw.
	 */
	private void selectItem(int position) {
		Integer index = 1; // drawer position 0 is the header, so menu items start at 1
		String menuItem = "";
		for(String item : menuItems) {
			if(index == position) {
				menuItem = item;
				break;
			}
			index++;
		}
		ViewNames names = TabUwGemeente.ViewNames.valueOf(menuItem);
		switch (names) {
			case home:
				startActivity(new Intent(thisActivity, TabMain.class));
				thisActivity.finish();
				runAnimation();
				break;
			case uwafval:
				startActivity(new Intent(thisActivity, TabUwAfval.class));
				thisActivity.finish();
				runAnimation();
				break;
			case diftar:
				startActivity(new Intent(thisActivity, TabDiftar.class));
				thisActivity.finish();
				runAnimation();
				break;
			// Restarts this same activity, which gives a fresh instance with reloaded data.
			case uwgemeente:
				startActivity(new Intent(thisActivity, TabUwGemeente.class));
				thisActivity.finish();
				runAnimation();
				break;
			// Both this case and scheidingsinfo open TabUwAfval. They differ only in the flag
			// extra and in WasteType: empty here, "-1" for scheidingsinfo.
			case afvalabc:
				Intent i = new Intent(thisActivity, TabUwAfval.class);
				Bundle b = new Bundle();
				b.putString("AfvalAbcFlag", "1");
				b.putString("WasteType","");
				i.putExtras(b);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				thisActivity.startActivity(i);
				thisActivity.finish();
				runAnimation();
				break;
			case scheidingsinfo:
				i = new Intent(thisActivity, TabUwAfval.class);
				b = new Bundle();
				b.putString("ScheidingsinfoFlag", "1");
				b.putString("WasteType","-1");
				i.putExtras(b);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				thisActivity.startActivity(i);
				thisActivity.finish();
				runAnimation();
				break;
			case lastmessages:
				i = new Intent(thisActivity, TabLastMessages.class);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				thisActivity.startActivity(i);
				thisActivity.finish();
				runAnimation();
				break;
			case afvalshop:
				i = new Intent(thisActivity, TabAfvalShop.class);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				thisActivity.startActivity(i);
				thisActivity.finish();
				runAnimation();
				break;
			case news:
				i = new Intent(thisActivity, TabNews.class);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				thisActivity.startActivity(i);
				thisActivity.finish();
				runAnimation();
				break;
			case tips:
				startActivity(new Intent(thisActivity, TabTips.class));
				thisActivity.finish();
				runAnimation();
				break;
			case over:
				startActivity(new Intent(thisActivity, TabOver.class));
				thisActivity.finish();
				runAnimation();
				break;
			case takepicture:
				startActivity(new Intent(thisActivity, TabTakePicture.class));
				thisActivity.finish();
				runAnimation();
				break;
			case notifications:
				startActivity(new Intent(thisActivity, TabNotifications.class));
				thisActivity.finish();
				runAnimation();
				break;
			// Logout is handed to HttpSpul with the municipality name. This activity is not
			// finished here.
			case logout:
				HttpSpul spul = new HttpSpul(Translate.getTranslation(thisActivity,"globalnew"));
				spul.performLogout(thisActivity, jo.getData().getInfo().getGemeenteName());
				break;
			// finish is followed by System.exit(0), which ends the whole process.
			case close:
				finish();
				System.exit(0);
				break;
		}

        // Runs after every case, including those that already finished the activity. It marks the
        // tapped row and closes the drawer.
        mDrawerList.setItemChecked(position, true);
        mDrawerLayout.closeDrawer(mDrawerList);	
	}
	
	/**
	 * Renders one gallery cell per announcement. It reads DateCheckedListMededelingen by position,
	 * which is the same list passed to the adapter as its items.
	 */
	private class galleryMededelingenAdapter extends ArrayAdapter<MededelingenEntry> {
		public galleryMededelingenAdapter(Context context, int textViewResourceId, List<MededelingenEntry> items) {
		     super(context, textViewResourceId, items);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
		     View v = convertView;
		     // Reuses the recycled cell when there is one and only inflates a new one otherwise.
		     if (v == null) {
				 LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		         v = vi.inflate(R.layout.cell_tab_gallery_news_uwgemeente, null);
		     }		 
		 
		     TextView title = (TextView) v.findViewById(R.id.title);
		     TextView wcontent = (TextView) v.findViewById(R.id.wcontent);
		     TextView readmore = (TextView) v.findViewById(R.id.readmore);
		     
		     String titleLine = DateCheckedListMededelingen.get(position).getTitle();
			 title.setTextColor(Color.parseColor(gc.customizationColor));
		     title.setText(titleLine);		    
		     // The lazy pattern removes each img tag from its start to the first ">", so "a<img
		     // src='x'>b" becomes "ab" before Html.fromHtml renders the rest.
		     wcontent.setText(Html.fromHtml(DateCheckedListMededelingen.get(position).getText().replaceAll("<img.+?>", "")));//strip images and show the rest as text
			 readmore.setText(Translate.getTranslation(thisActivity,"READ_MORE"));
			 AfvalParser.setLayoutFont(gc.robotoLight,title);
			 AfvalParser.setLayoutFont(gc.fontNormal,wcontent);
			 AfvalParser.setLayoutFont(gc.robotoMed,readmore);

		     return v;
		}	
	}	
		
	@Override
 	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Syncs the toggle icon with the drawer's restored open or closed state once creation is
		// complete.
		mDrawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);		
		// Forwards configuration changes so the toggle can update its icon.
		mDrawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	public void setTitle(CharSequence title) {
		mTitle = title;
		getSupportActionBar().setTitle(mTitle);
	}
	
	/**
	 * Turns a menu key into a translation key, for example "logout" into "CHANGE_POSTCODE" and
	 * "notifications" into "SETTINGS". An unknown key makes valueOf throw.
	 */
	public String toLangKey(String s) {
		String val = "";
		ViewNames names = TabUwGemeente.ViewNames.valueOf(s);
		switch (names) {
			case home: val = "HOME"; break;
			case uwafval: val = "WASTE";	break;
			case diftar: val = "DIFTAR"; break;
			case uwgemeente: val = "COMMUNITY"; break;
			case afvalabc: val = "AFVAL_ABC"; break;
			case scheidingsinfo: val = "INFORMATION_TITLE"; break;
			case lastmessages: val = "LAST_MESSAGES"; break;
			case afvalshop: val = "AFVAL_SHOP"; break;
			case news: val = "NEWS"; break;
			case tips: val = "TIPS_HOME"; break;
			case over: val = "FAQ"; break;
			case takepicture: val = "REPORT_GARBAGE_TITLE"; break;
			case notifications: val = "SETTINGS"; break;
			case logout: val = "CHANGE_POSTCODE"; break;
			case close: val = "CLOSE"; break;
		}
		return val;
	}	
	
	@Override
	public void onResume() {
		// Clicks the first page button so the first page is shown each time the screen returns.
		// With no entries the button has no listener, and the click does nothing.
		but_welcome.performClick();
		super.onResume();
		settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
		 SharedPreferences.Editor editor = settings.edit();
		 editor.putBoolean("foreground", true);
		 editor.commit();
		 gc = ((GlobalClass)getApplication());
		 // Registers this activity in gc.alertContext while it is resumed; onPause clears it
		 // again.
		 gc.alertContext=this;
	}
	
	@Override
	public void onPause() {
		settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
		 SharedPreferences.Editor editor = settings.edit();
		 editor.putBoolean("foreground", false);
		 editor.commit();
		 gc = ((GlobalClass)getApplication());
		 gc.alertContext=null;
		 super.onPause();
	}
	
	@Override
	public void onBackPressed() {
		// Uses the settings field set in onCreate or onResume. It records "fromBack" before going
		// back to TabMain with a fade.
		SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("fromBack", true);
        editor.commit();
        
		Intent newact = new Intent(this, TabMain.class);				
		startActivity(newact);	
		finish();
		runFadeOutAnimation();
		return;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// Clears the flag on a normal destroy, so the next launch does not redirect.
		editor.putBoolean("killedbyAndroid", false);
		editor.commit();	
	}
	
	@Override
	public void onStop () {
		super.onStop();
		settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// Set on every stop. It stays true only if the process ends without onRestart or onDestroy
		// running. For example, the user leaves, the system kills the process, and the user
		// returns: onCreate then sees true and redirects.
		editor.putBoolean("killedbyAndroid", true);
		editor.commit();			
	}
	
	@Override
	public void onRestart() {
		super.onRestart();
		settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
        // Clears the flag when the user comes back to this still-living instance.
        editor.putBoolean("killedbyAndroid", false);
        editor.commit(); 
	}	
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			// Opens the full map and finishes this screen only when the first result is granted. A
			// denial or an empty result leaves the screen as it is.
			case LOCATION_PERMISSION_CODE: {
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					Intent intent = new Intent(parentActivity, MapViewActivity.class);
					intent.putExtra("activity", parentActivity.getClass().getSimpleName());
					parentActivity.startActivity(intent);
					((Activity) parentActivity).finish();

				}
				return;
			}
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
		 
		 // A true flag means the earlier process was stopped and not restarted. The flag is reset
		 // and the app goes through DeviceSelector instead of building this screen.
		 boolean killed = settings.getBoolean("killedbyAndroid", false);
		 if (killed == true) {
	    	 SharedPreferences.Editor editor = settings.edit();
	         editor.putBoolean("killedbyAndroid", false);
	         editor.commit(); 
				
		     startActivity(new Intent(this, DeviceSelector.class));
		     finish();
		 }
		 else {
	
			setContentView(R.layout.uwgemeente);
			this.parentActivity = this;
			mHandler = new Handler(){};
			
			gc = ((GlobalClass)getApplication());		
			
			// HttpSpul is used below only to load the cached box images.
			HttpSpul spul = new HttpSpul(Translate.getTranslation(this,"globalnew"));	
			jo = gc.jo;			
			showOverlay = settings.getBoolean("showmapoverlay", true);	
			
			AfvalParser.setStatusBarColor(thisActivity, gc);
			
			dataList = new ArrayList<DrawerItem>();
			mTitle = mDrawerTitle = getTitle();
			mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
			mDrawerList = (ListView) findViewById(R.id.left_drawer);

			GsonBuilder builder = new GsonBuilder();
			String menuNames = settings.getString("menuNames", "");
			Gson gson = builder.create();
			// The JSON array of menu keys saved in preferences. Its order sets drawer positions 1
			// to n, matching how selectItem counts.
			menuItems = gson.fromJson(menuNames, ArrayList.class);


			String street = settings.getString("streetDrawer", "");
			String postcode = settings.getString("postcodeDrawer", "");
			// The header row at position 0 shows the stored street and postcode; the click
			// listener ignores it.
			dataList.add(new DrawerItem(street, postcode, R.drawable.menu_select));
			// selectedPosition ends up as the drawer position of the "uwgemeente" item, counting the header as
			// 0. For example, [home, uwafval, uwgemeente] gives 3. It stays 0 when the item is
			// absent. The adapter uses it to mark the current screen.
			int selectedPosition = 0;
			int index = 1;
			for(String menuItem : menuItems) {
				if(menuItem.equals("uwgemeente")) {
					// Marks the item for this screen with a dot icon and remembers its position.
					dataList.add(new DrawerItem(Translate.getTranslation(this, toLangKey(menuItem)), R.drawable.menu_select_dot));
					selectedPosition = index;
				} else {
					dataList.add(new DrawerItem(Translate.getTranslation(this, toLangKey(menuItem)), R.drawable.menu_select));
				}
				index = index+1;
			}
			
			// Set the Action Bar to use the Drawer Toggle
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setHomeButtonEnabled(true);
			
			adapter = new CustomDrawerAdapter(this, R.layout.custom_drawer_item,
					dataList, selectedPosition);
			
			mDrawerList.setAdapter(adapter);
			
			mDrawerList.setOnItemClickListener(new DrawerItemClickListener());		
			
			// ActionBarDrawerToggle ties together the the proper interactions
			// between the sliding drawer and the action bar app icon
			mDrawerToggle = new ActionBarDrawerToggle(this, /* host Activity */
			mDrawerLayout, /* DrawerLayout object */
			R.string.drawer_open, /* "open drawer" description for accessibility */
			R.string.drawer_close /* "close drawer" description for accessibility */
			) {
				public void onDrawerClosed(View view) {
					supportInvalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
				}
	
				public void onDrawerOpened(View drawerView) {
					supportInvalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
				}
			};
			mDrawerLayout.setDrawerListener(mDrawerToggle);
			
			// Tints the underline with the customisation colour; parseColor throws on a malformed
			// colour string.
			findViewById(R.id.underline).setBackgroundColor(Color.parseColor(gc.customizationColor));	
			
			// Runs after gc and showOverlay are set, since fixPositioning reads both.
			fixPositioning();
			
			 //Box4 image
			Bitmap bitmap5 = spul.getBitmapForBoxCacheEnabled(this, "box4");
	        ImageView image5 = (ImageView) findViewById(R.id.imageView3);
	        // When no cached bitmap is returned, the image from the layout stays.
	        if(bitmap5 != null)
	        	image5.setImageBitmap(bitmap5);
	      
	       //Background box		
	       Bitmap background = spul.getBitmapForBoxCacheEnabled(this, "background");
	       ImageView imageBackground = (ImageView) findViewById(R.id.imageView1);
	       if(background != null)
	    	   imageBackground.setImageBitmap(background);
	       
	     //mededelingen gallery
		     TextView News = (TextView)findViewById(R.id.textView1);
		     AfvalParser.setLayoutFont(gc.fontBold,News);
		    	
		     typesListMededelingen = jo.getData().getMededelingen().getData();
		     // Skip every mededeling that is not valid date-wise; "0000-00-00" means no limit
				 for (MededelingenEntry mededelingenList : typesListMededelingen) {
		    		String start_date = mededelingenList.getStart_date();
		    		String end_date = mededelingenList.getExpiration_date();
		    		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		    		Date currentDate = new Date();
		    		Date start = new Date();
		    		Date end = new Date();
		    		// An item is kept only when its start is strictly before now and its end
		    		// strictly after now, each check skipped for "0000-00-00". Parsed dates fall
		    		// at midnight, so an entry starting today is shown, while one expiring today
		    		// is already hidden.
		    		try {
		    		     start = formatter.parse(start_date);
		    		     end = formatter.parse(end_date);
		    		} catch (Exception ex){ ex.printStackTrace();}
		    		if((!start.before(currentDate) && !start_date.equals("0000-00-00"))
		    				|| (!end.after(currentDate) && !end_date.equals("0000-00-00"))) {
		    			continue;
		    		}
		    		DateCheckedListMededelingen.add(mededelingenList);
		    	}
		    	galleryMededelingen = (MyGallerySteps) findViewById(R.id.gallery1);
		    	galleryMededelingenAdapter Adapter2 = new galleryMededelingenAdapter(this,R.layout.cell_tab_gallery_news_uwgemeente, DateCheckedListMededelingen);
		    	galleryMededelingen.setAdapter(Adapter2);	
		    	
			 mDotsLayout = (LinearLayout) findViewById(R.id.image_count);
			 // One dot per filtered announcement, so every gallery index has a dot.
			 mDotsCount = galleryMededelingen.getAdapter().getCount();
		     mDotsText = new TextView[mDotsCount];
	
		     for (int i = 0; i < mDotsCount; i++) {
				mDotsText[i] = new TextView(this);
				mDotsText[i].setText("\u25CF");
				mDotsText[i].setTextSize(15);
				AfvalParser.setLayoutFont(gc.robotoBold,mDotsText[i]);
				mDotsText[i].setTextColor(Color.LTGRAY);
				mDotsLayout.addView(mDotsText[i]);
		     }
	
			galleryMededelingen.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			    
			// Greys all dots and then colours the one at the selected index.
			public void onItemSelected(AdapterView adapterView, View view, int index, long arg0) {
		
					 for (int i = 0; i < mDotsCount; i++) {
						 mDotsText[i].setTextColor(Color.LTGRAY);
					 }
		
					 mDotsText[index].setTextColor(Color.parseColor(gc.customizationColor));
	                 
					  }
			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {
				}
		    });
			
			galleryMededelingen.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The position sent as "pos" indexes the filtered list, not the full
					// announcement list.
					Intent i = new Intent(thisActivity, TabNews.class);
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					i.putExtra("pos", position);
					thisActivity.startActivity(i);
					thisActivity.finish();
					runAnimation();
				}
			});
			
		     
			 // Assigned here, before the button methods, which read it when called and when
			 // clicked.
			 gemeente = jo.getData().getUwgemeente().getData();	
			 title = (TextView)findViewById(R.id.Title);
			 content = (MyWebView)findViewById(R.id.webView2);			 
			 
			 but_welcome = (Button)findViewById(R.id.buttonWelcome);
			 but_contact = (Button)findViewById(R.id.buttonContact);
			 but_extra = (Button)findViewById(R.id.buttonExtraInfo);
			 
			 if (gemeente.size() > 0) {
				 but_welcome.setVisibility(View.VISIBLE);
				 but_contact.setVisibility(View.VISIBLE);
				 but_extra.setVisibility(View.VISIBLE);
	
				    AfvalParser.setLayoutFont(gc.robotoLight,title);		
				    title.setTextColor(Color.parseColor(gc.customizationColor));			    
				    title.setTextSize(22);
					// JavaScript is enabled for the HTML pages loaded into the web view.
					content.getSettings().setJavaScriptEnabled(true);
					// The welcome button starts out styled as selected, which matches the first
					// page that onResume loads.
					but_welcome.setBackgroundDrawable(gc.buttonSubmenuSelected);
					but_welcome.setTextColor(Color.WHITE);
					but_contact.setBackgroundDrawable(gc.drawableButtonContact);
					but_contact.setTextColor(gc.buttomColors.getColorList());
					but_extra.setBackgroundDrawable(gc.drawableButtonExtraInfo);
					but_extra.setTextColor(gc.buttomColors.getColorList());
					
					// Wires one button per entry and hides the unused ones. A size above 3 matches
					// no case, so all three buttons stay visible with no labels from the data and
					// no click handlers.
					switch(gemeente.size()) {
						case 3:  addListenerOnWelcomeButton();		
									  addListenerOnContactButton();
									  addListenerOnAdditionalInformationButton();	
						break;
						case 2:	 addListenerOnWelcomeButton();
									  addListenerOnContactButton();
					       			  but_extra.setVisibility(View.INVISIBLE);
						break;
						case 1:	 addListenerOnWelcomeButton();
					    			  but_contact.setVisibility(View.INVISIBLE);
					    			  but_extra.setVisibility(View.INVISIBLE);
						break;		   
					}
			}else {
				 // INVISIBLE keeps the buttons' layout space, unlike GONE.
				 but_welcome.setVisibility(View.INVISIBLE);
				 but_contact.setVisibility(View.INVISIBLE);
				 but_extra.setVisibility(View.INVISIBLE);
			}
			
			// The map is set up only when both flags in gc are true; otherwise mv stays null.
			if(gc.playServices==true && gc.openGLOk==true) {
				SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapview);
				mapFragment.getMapAsync(new OnMapReadyCallback() {
	
					@Override
					public void onMapReady(GoogleMap googleMap) {
						mv = googleMap;
						
						mv.setMapType(GoogleMap.MAP_TYPE_NORMAL);	 
						mv.getUiSettings().setZoomControlsEnabled(false);
	
						mv.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
							@Override
							public void onMapClick(LatLng point) {
								// A tap opens the full map only when the "locationAllowed"
								// preference is true. Without the runtime permission it asks for
								// it, and onRequestPermissionsResult carries on from there.
								boolean allowed = settings.getBoolean("locationAllowed", false);
								if(allowed == true) {
									int locationpermission = ContextCompat.checkSelfPermission(thisActivity, Manifest.permission.ACCESS_FINE_LOCATION);
									if (locationpermission != PackageManager.PERMISSION_GRANTED) {
										ActivityCompat.requestPermissions(thisActivity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, LOCATION_PERMISSION_CODE);
										}
									else {
										Intent i = new Intent(parentActivity, MapViewActivity.class);
										i.putExtra("activity", parentActivity.getClass().getSimpleName());
										parentActivity.startActivity(i);
										((Activity) parentActivity).finish();
										}
								}
							}
						});
						
						Location location = new Location("cure");
						String latitudetext = jo.getData().getInfo().getLatitude();
						// An empty coordinate becomes "0", so a missing latitude and longitude
						// centre the map on 0.0, 0.0. Any other non-numeric text makes
						// Double.valueOf throw.
						if(latitudetext.equalsIgnoreCase("")) { latitudetext = "0"; }
						location.setLatitude(Double.valueOf(latitudetext));
						String longitudetext = jo.getData().getInfo().getLongitude();
						if(longitudetext.equalsIgnoreCase("")) { longitudetext = "0"; }
						location.setLongitude(Double.valueOf(longitudetext));
						// Animates to the stored address at zoom level 12.
						mv.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(),
								location.getLongitude()), 12));
						BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.house_icon100);
						String street = jo.getData().getInfo().getStraat();
						String postcode = jo.getData().getInfo().getPostcode();
						String city = jo.getData().getInfo().getPlaats();
	
						// The marker title is "Postcode: " plus the uppercased postcode, and the
						// snippet is the city and street joined by " - ".
						mv.addMarker(new MarkerOptions().position(new LatLng(location.getLatitude(), location.getLongitude())).icon(icon).title("Postcode: " + postcode.toUpperCase()).snippet(city + " - " + street));
					}
				});
			}
		 }
	}
}
