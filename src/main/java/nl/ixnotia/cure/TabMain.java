/*
 * Builds and runs the tablet home screen from the municipality data held in the application
 * object. onCreate either redirects (to DeviceSelector after the process ended while stopped, or
 * to TabPostcodeSelect when no data is loaded) or builds the screen: the drawer menu, up to four
 * pickup days, the tips and news galleries, and a waste-type gallery. screenCustomization fills
 * shared drawables in the GlobalClass when they are not yet initialized, and fixPositioning then
 * reads them. onStart launches updateTask, which compares server cache versions with stored ones
 * and restarts the screen after a refresh, while row switches route pickup requests through
 * ToggleButtonAction to PerformRequest.
 */
package nl.ixnotia.cure;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.StateSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.internal.StringMap;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class TabMain extends AppCompatActivity {
	/**
	 * Dot indicator for the tips gallery: onCreate adds one bullet TextView per filtered tip to
	 * this layout, and the selection listener paints all of them light gray before coloring the
	 * one at the selected position.
	 */
	private LinearLayout mDotsLayout;
	/**
	 * Static, so the array belongs to the class rather than one screen, and the latest onCreate
	 * replaces it; its length equals mDotsCount, which keeps the listener's index in range.
	 */
	static TextView[] mDotsText;
	private int mDotsCount;
	/**
	 * The same indicator trio for the news gallery, sized from the date-filtered news list rather
	 * than the tips.
	 */
	private LinearLayout mDotsLayout2;
	static TextView[] mDotsText2;
	private int mDotsCount2;
	
	/**
	 * Address parts copied from the Info of jo in onCreate; they are used only to build the drawer
	 * header strings saved as "streetDrawer" and "postcodeDrawer".
	 */
	private String street;
	private String huisnummer;
	private String toevoeging;
	private String postcode;
	private String plaats;
    /**
     * Replaced in onCreate by brand and model with spaces removed, joined by "_", e.g. brand "My
     * Brand" with model "T 10" gives "MyBrand_T10"; the result is saved as "deviceInfo".
     */
    private String deviceInfo = "Device model unknown";
    private String deviceType = "Device type unknown";
    /**
     * Filled only by the Firebase token completion listener in onCreate, which also saves it under
     * "regId"; that listener runs asynchronously, so the field can still be unset right after
     * onCreate returns.
     */
    private String regId;
    Handler mHandler;
    MyGallery gallery;
    /**
     * Parallel to icons: generateIconsArray builds icons in the same order, and scheidingsAdapter
     * and the gallery click listener index both lists by the same position, so the two must be
     * regenerated together.
     */
    private List<ScheidingsinfoEntry> typesList = new ArrayList<ScheidingsinfoEntry>();
    ArrayList<BitmapDrawable> icons;
    int previousType=0;  
    /**
     * All news from the parser; only entries that pass isCurrent are copied to
     * DateCheckedListMededelingen, which is the list the news gallery, its dots and its click
     * dialog index.
     */
    private List<MededelingenEntry> typesListMededelingen = new ArrayList<MededelingenEntry>();  
    private List<MededelingenEntry> DateCheckedListMededelingen = new ArrayList<MededelingenEntry>();  
    /**
     * Tips as delivered in jo; typesListTipsChecked holds those among the first four that pass
     * isCurrent, and that checked list backs the tips gallery.
     */
    private List<TipEntry> typesListTips = new ArrayList<TipEntry>();
    private List<TipEntry> typesListTipsChecked = new ArrayList<TipEntry>();
    /**
     * Raw version response of updateTask with newlines stripped, or "" when the request returned
     * null; its length decides whether the three dates below are stored as cache versions.
     */
    String versionServerString;
    /**
     * The first three values of the parsed version map, in iteration order, for waste data,
     * content and icons; each is compared with, and later written to, its cached version.
     */
    String afvalDate;
    String contentDate;
    String iconsDate;
    /**
     * Set by doInBackground and read by onPostExecute; each marker is "1" when that part changed
     * on the server. All four are reset at the start of every comparison that follows a readable
     * response.
     */
    Boolean updating = false;
    String afvaldata = "0";
    String content = "0";
    String icons_ = "0";
    /**
     * Taken from gc.jo in onCreate; a null value sends the user to postcode selection instead of
     * building the screen.
     */
    JsonObject jo;
    MyGallerySteps galleryTips;
    MyGallerySteps galleryMededelingen;
    /**
     * Created and shown by the showDialog runnable during an icon update, and dismissed in
     * onPostExecute when it exists.
     */
    ProgressDialog pd;
    Activity thisActivity = this;
    /**
     * Folder prefixes read from preferences in screenCustomization; icon lookups try iconsPath
     * first, then iconsPathDefault, then a bundled drawable, and append the file name directly
     * with no separator.
     */
    private String iconsPathDefault;
    private String iconsPath;
    private GlobalClass gc;
    /**
     * True only when the registration data holds a non-null 2FA value equal to 1; it decides
     * whether a pickup request first asks for an email address.
     */
    boolean enabled2FA;
    Typeface tf; 
    Typeface tf_bold; 
    private ImageView logo;
    private DrawerLayout mDrawerLayout;
    ListView mDrawerList;
    private ActionBarDrawerToggle mDrawerToggle;
    private CharSequence mDrawerTitle;
    private CharSequence mTitle;
    CustomDrawerAdapter adapter;
    List<DrawerItem> dataList;
    ArrayList<String> menuItems;
    /**
     * Read from the launching intent: true skips updateTask in onStart and clears gc.initialized
     * so screenCustomization rebuilds the shared drawables.
     */
    boolean changingLanguage = false;
    /**
     * appUpgraded is set when the stored "version" is lower than the bundled one, justInstalled
     * when the stored version reads as empty; either one makes onCreate register the push token
     * again.
     */
    boolean appUpgraded = false;
    boolean justInstalled = false;
    Gson gson = new Gson();
    /**
     * Replaced by the registration data from jo in onCreate and again from gc.jo in onResume, so
     * rows built later read the latest copy.
     */
    registrationPickupData registrationPickupData = new registrationPickupData();
	AsyncTask<Void, Void, Void> mRegisterTask;
	/**
	 * settings is the "httpcontent" preferences and is fetched again in several lifecycle
	 * callbacks; settingsJsonPush is "jsonpushnotif", read once in onCreate.
	 */
	private SharedPreferences settings, settingsJsonPush;
	AfvalParser parser;
	private Button but_uwAfval, but_gemeente, but_notificaties, but_tips, but_takepicture, but_over;
	String notification_start, notification_end;
	int pHourStart,pMinuteStart, pHourEnd;
	String dateNotif;

	/**
	 * Each drawer entry is stored as one of these constant names; selectItem and toLangKey map
	 * them back with valueOf, which throws IllegalArgumentException for any other string, so a new
	 * menu entry needs a constant here and a case in both switches.
	 */
	private enum ViewNames{home, uwafval, uwgemeente, news, afvalabc, lastmessages, scheidingsinfo, afvalshop, tips, diftar, over, takepicture, notifications, logout, close};
	/**
	 * Posted with runOnUiThread from the worker thread of updateTask, because the dialog has to be
	 * built on the main thread; the user cannot cancel it, and it is shown only while the activity
	 * is active.
	 */
	private Runnable showDialog = new Runnable() {
        public void run() {
            pd = new ProgressDialog(TabMain.this, R.style.Theme_CustomProgressDialog);
            pd.setMessage(Translate.getTranslation(TabMain.this, "data"));
            pd.setIndeterminate(true);
            pd.setCancelable(false);
            if (GlobalClass.isActivityActive(thisActivity)){
            	pd.show();
            }
           }
    };
   
	/**
	 * Handles a tap on a pickup row switch, where isChecked is the new switch state. An already
	 * confirmed pickup gets an information alert and the switch is flipped back. Otherwise, with
	 * 2FA enabled, a dialog asks for an email address: OK sends the request with it, Cancel flips
	 * the switch back, and the title says request or cancel depending on isChecked. Without 2FA
	 * the request is sent at once with an empty email.
	 */
	public void ToggleButtonAction(final RequestPickUpRow requestPickUpRow , final OphaaldagenEntry ophaaldagen_entry, final Boolean isChecked){
		LayoutInflater factory = LayoutInflater.from(thisActivity);
		final View view = factory.inflate(R.layout.request_pickup_modal, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(thisActivity);
		builder.setView(view);
		builder.setIcon(R.mipmap.ic_launcher);
		final EditText lEdit = (EditText) view.findViewById(R.id.email);
		lEdit.setVisibility(View.VISIBLE);
        lEdit.setHint(Translate.getTranslation(this,"ENTER_EMAIL"));
        // Checked for the entry's date and name type, while the request itself is later built from
        // the type code.
        boolean isConfirmed = RequestPickupTools.IsConfirmed(gc,ophaaldagen_entry.getDate(),ophaaldagen_entry.getNameType());
        if(isConfirmed){
			AlertDialogManager.showAlertDialog(thisActivity, "AfvalWijzer", Translate.getTranslation(this,"PENDING_REQUEST_PICKUP_INFORMATION"), false);
			// !isChecked is the state before the tap, so the switch goes back to showing the
			// unchanged registration.
			requestPickUpRow.setCheckboxValue(!isChecked);
		}else{
			builder.setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {				
				public void onClick(DialogInterface dialog, int id) {
					String email = lEdit.getText().toString();
					PerformRequest(email, isChecked, ophaaldagen_entry,requestPickUpRow);
					if (GlobalClass.isActivityActive(thisActivity)){
						dialog.dismiss();
					}
				}
			})
			.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {				
				public void onClick(DialogInterface dialog, int id) {
					requestPickUpRow.setCheckboxValue(!isChecked);
					if (GlobalClass.isActivityActive(thisActivity)){
						dialog.dismiss();
					}
				}
			});
			// The dialog is built in both branches but only shown here; without 2FA it is simply
			// dropped.
			if(enabled2FA){
				builder.setView(view);
				if(isChecked){
					builder.setTitle(Translate.getTranslation(this,"REQUEST_PICKUP_INFORMATION"));
				}else{
					builder.setTitle(Translate.getTranslation(this,"CANCEL_REQUEST_PICKUP_INFORMATION"));
				}
				if (GlobalClass.isActivityActive(thisActivity)){
					 builder.show();
				}
			}else{
				PerformRequest("", isChecked, ophaaldagen_entry, requestPickUpRow);
			}
		}
	}

	/**
	 * Builds one RequestRegisterPickup and runs it: cancel is the inverse of isChecked,
	 * confirmed_at comes from the stored registration for the same date and type, and the row
	 * itself is passed along. The language comes from "langs" in the preferences, default "nl",
	 * lower-cased, so "NL" becomes "nl".
	 */
	public void PerformRequest(String email, boolean isChecked, final OphaaldagenEntry ophaaldagen_entry, final RequestPickUpRow requestPickUpRow) {
		String pickupDate = ophaaldagen_entry.getDate().toString();
		String pickupType = ophaaldagen_entry.getType();
		String lang = settings.getString("langs", "nl");
		lang = lang.toLowerCase();
		RequestRegisterPickup requestRegisterPickup = new RequestRegisterPickup(thisActivity, gc);
		registrationDays regdate = RequestPickupTools.getRegisteredDate(gc,pickupDate,pickupType);
		requestRegisterPickup.setWastetype(pickupType);
		requestRegisterPickup.setDatepickup(pickupDate);
		requestRegisterPickup.setEmail(email);
		requestRegisterPickup.setConfirmed_at(regdate.getConfirmed_at());
		requestRegisterPickup.setCancel(!isChecked);
		requestRegisterPickup.setRequestPickUpRow(requestPickUpRow);
		// Called directly before the static GlobalClass.afvaldata is read, so the request receives
		// whatever this call leaves there for the chosen language.
		gc.setAfvaldata(thisActivity,lang);
		requestRegisterPickup.setAfvaldata(GlobalClass.afvaldata);
		requestRegisterPickup.setGc(gc);
		requestRegisterPickup.execute();
	}
 
    /**
     * Returns one drawable per entry in the list's order, so index i of the result belongs to
     * entry i. For icon name "GFT" it tries iconsPath + "gft_60.png", then iconsPathDefault +
     * "gft_60.png", then the packaged drawable "gft_60"; the first bitmap that decodes wins. An
     * empty list gives an empty result.
     */
    public ArrayList<BitmapDrawable> generateIconsArray(List<ScheidingsinfoEntry> typesList){
    	ArrayList<BitmapDrawable> icons = new ArrayList<BitmapDrawable>();
    	Iterator<ScheidingsinfoEntry> iter = typesList.iterator();
    	while (iter.hasNext()){
    		ScheidingsinfoEntry scheidingsInfoItem = iter.next();
    		scheidingsInfoItem.getAfvalName();
    		String iconName = scheidingsInfoItem.getIconName();
        	// getIdentifier returns 0 when no drawable of that name exists in the package; the id
        	// is used only when both files fail to decode.
        	int resId = getResources().getIdentifier( iconName.toLowerCase() + "_60", "drawable", "nl.ixnotia.cure");
        	
        	Bitmap iconFromDisk = GlobalClass.decodeBitmapFromPath(iconsPath + iconName.toLowerCase() + "_60.png");
			Bitmap iconFromDiskDefault = GlobalClass.decodeBitmapFromPath(iconsPathDefault + iconName.toLowerCase() + "_60.png");

			BitmapDrawable bd;
			if (iconFromDisk != null){
				bd = new BitmapDrawable(iconFromDisk);
			} else if (iconFromDiskDefault != null){
				bd = new BitmapDrawable(iconFromDiskDefault);
			} else {
				bd = new BitmapDrawable(GlobalClass.decodeBitmapFromResource(getResources(), resId));
			}
			// 255 is full opacity, so each icon is drawn without transparency.
			bd.setAlpha(255);
			icons.add(bd);

    	}
    	return icons;
    }
   
    /**
     * Tapping a waste type writes its full name into the tapped cell, where the adapter shows a
     * shortened one, then opens TabUwAfval with that type's icon name as "WasteType" and finishes
     * this screen with a fade.
     */
    public void addListenerOnListbox(MyGallery lv){
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    		public void onItemClick(AdapterView<?> a, View v, int i, long id) {
		 		gallery = (MyGallery) findViewById(R.id.gallery1);
		 		TextView tv = (TextView) v.findViewById(R.id.wasteTitleCell);
		 		tv.setText(typesList.get(i).getAfvalName());
		 		Intent intent;
		 		intent = new Intent(TabMain.this, TabUwAfval.class);
		 		intent.putExtra("WasteType",typesList.get(i).getIconName());
		 		TabMain.this.startActivity(intent);
		 		TabMain.this.finish();
		 		runFadeOutAnimation();
    		}
		});
    } 
    
	/**
	 * overridePendingTransition applies to the transition started just before, so callers invoke
	 * it right after startActivity and finish.
	 */
	private void runFadeOutAnimation() {
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
	}	
	
	/**
	 * Replaces the link handling of the given WebView: a link tap, whatever its URL, opens
	 * TabUwAfval and finishes this screen, and returning true keeps the WebView from loading the
	 * URL itself. The "javacalls" preferences receive an empty commit.
	 */
	public void overrideURLLinks(WebView webView)
	{
	    webView.setWebViewClient(new WebViewClient(){
	        public boolean shouldOverrideUrlLoading(WebView view, String url) {
	        	
	        	SharedPreferences javacallsPrefs = getSharedPreferences("javacalls",Activity.MODE_PRIVATE);
	            SharedPreferences.Editor editor = javacallsPrefs.edit();
	            editor.commit();
	            
	            startActivity(new Intent(TabMain.this,TabUwAfval.class));
	            TabMain.this.finish();
	            runFadeOutAnimation();
	            return true;
	        }
	    });
	}	  
	
	/**
	 * Physical screen height in pixels; 726 is returned when reading the metrics throws.
	 */
	public int screenHeight(){
		int height=726;
		try{
			DisplayMetrics displaymetrics = new DisplayMetrics();
		    getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		    height = (int)Math.ceil(displaymetrics.heightPixels);
		}catch(Throwable t){
			
		}
	    return height;
	}
	
	/**
	 * The layout places its views at fixed positions for a screen 1280 dp wide, and each view is
	 * moved by half the difference with the real width, converted back to pixels. Example: 1024 dp
	 * at density 1.5 gives (1280 - 1024) / 2 = 128 dp, or 192 px, subtracted from every x; a
	 * screen wider than 1280 dp gives a negative shift, moving views right. Each call subtracts
	 * from current positions, and gc.background and gc.banner must already be set by
	 * screenCustomization.
	 */
	public void fixPositioning(){
    	
		DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Integer division drops fractions, e.g. 1023 dp wide gives 257 / 2 = 128.
        int width = (int) (dm.widthPixels / dm.density);
        int base = 1280;
        int diff = (base - width) / 2;
        // The cast truncates, so 128 dp at density 1.33 becomes 170 px rather than 170.24.
        int pixels = (int) (diff * dm.density);
		
		DrawerLayout lp9 = (DrawerLayout) findViewById(R.id.drawer_layout);
		lp9.setBackgroundDrawable(gc.background);
		
		ImageView lp8 = (ImageView) findViewById(R.id.banner);
    	AbsoluteLayout.LayoutParams param = (AbsoluteLayout.LayoutParams)lp8.getLayoutParams();
		param.x = param.x - pixels; //diff
		lp8.setLayoutParams(param);
		lp8.setBackgroundDrawable(gc.banner);
		
		View lp = findViewById(R.id.imageView5);
    	AbsoluteLayout.LayoutParams param1 = (AbsoluteLayout.LayoutParams)lp.getLayoutParams();
		param1.x = param1.x - pixels; //diff
		lp.setLayoutParams(param1);
		
		View lp2 = findViewById(R.id.imageView3);
    	AbsoluteLayout.LayoutParams param2 = (AbsoluteLayout.LayoutParams)lp2.getLayoutParams();
		param2.x = param2.x - pixels; //diff
		lp2.setLayoutParams(param2);
		
		View lp3 = findViewById(R.id.imageView6);
    	AbsoluteLayout.LayoutParams param3 = (AbsoluteLayout.LayoutParams)lp3.getLayoutParams();
		param3.x = param3.x - pixels; //diff
		lp3.setLayoutParams(param3);
		
		View lp4 = findViewById(R.id.imageView7);
    	AbsoluteLayout.LayoutParams param4 = (AbsoluteLayout.LayoutParams)lp4.getLayoutParams();
		param4.x = param4.x - pixels; //diff
		lp4.setLayoutParams(param4);
		
		View lp5 = findViewById(R.id.imageView8);
    	AbsoluteLayout.LayoutParams param5 = (AbsoluteLayout.LayoutParams)lp5.getLayoutParams();
		param5.x = param5.x - pixels; //diff
		lp5.setLayoutParams(param5);

		View line1 = findViewById(R.id.line1);
		AbsoluteLayout.LayoutParams pline1 = (AbsoluteLayout.LayoutParams)line1.getLayoutParams();
		pline1.x = pline1.x - pixels; //diff
		line1.setLayoutParams(pline1);
		line1.setBackgroundColor(gc.getResources().getColor(R.color.gray_line));

		View line2 = findViewById(R.id.line2);
		AbsoluteLayout.LayoutParams pline2 = (AbsoluteLayout.LayoutParams)line2.getLayoutParams();
		pline2.x = pline2.x - pixels; //diff
		line2.setLayoutParams(pline2);
		line2.setBackgroundColor(gc.getResources().getColor(R.color.gray_line));

		View line3 = findViewById(R.id.line3);
		AbsoluteLayout.LayoutParams pline3 = (AbsoluteLayout.LayoutParams)line3.getLayoutParams();
		pline3.x = pline3.x - pixels; //diff
		line3.setLayoutParams(pline3);
		line3.setBackgroundColor(gc.getResources().getColor(R.color.gray_line));

		View line4 = findViewById(R.id.line4);
		AbsoluteLayout.LayoutParams pline4 = (AbsoluteLayout.LayoutParams)line4.getLayoutParams();
		pline4.x = pline4.x - pixels; //diff
		line4.setLayoutParams(pline4);
		line4.setBackgroundColor(gc.getResources().getColor(R.color.gray_line));

		MyGallery lp10 = (MyGallery) findViewById(R.id.gallery1);
		AbsoluteLayout.LayoutParams param10 = (AbsoluteLayout.LayoutParams)lp10.getLayoutParams();
		param10.x = param10.x - pixels; //diff
		// Galleries, their dot rows and the pickup list are also lifted by 10 dp, converted
		// through AfvalParser.intToDip.
		param10.y = param10.y - AfvalParser.intToDip(getApplicationContext(), 10); //diff
		lp10.setLayoutParams(param10);
		
		MyGallerySteps lp11 = (MyGallerySteps) findViewById(R.id.galleryTips);
		AbsoluteLayout.LayoutParams param11 = (AbsoluteLayout.LayoutParams)lp11.getLayoutParams();
		param11.x = param11.x - pixels; //diff
		param11.y = param11.y - AfvalParser.intToDip(getApplicationContext(), 10); //diff
		lp11.setLayoutParams(param11);
		
		AbsoluteLayout lp14 = (AbsoluteLayout) findViewById(R.id.absoluteDots);
    	AbsoluteLayout.LayoutParams param14 = (AbsoluteLayout.LayoutParams)lp14.getLayoutParams();
    	param14.x = param14.x - pixels; //diff
    	param14.y = param14.y - AfvalParser.intToDip(getApplicationContext(), 10); //diff
		lp14.setLayoutParams(param14);
		
		MyGallerySteps lp12 = (MyGallerySteps) findViewById(R.id.galleryMededelingen);
		AbsoluteLayout.LayoutParams param12 = (AbsoluteLayout.LayoutParams)lp12.getLayoutParams();
		param12.x = param12.x - pixels; //diff
		param12.y = param12.y - AfvalParser.intToDip(getApplicationContext(), 10); //diff
		lp12.setLayoutParams(param12);
		
		AbsoluteLayout lp13 = (AbsoluteLayout) findViewById(R.id.absoluteDots2);
    	AbsoluteLayout.LayoutParams param13 = (AbsoluteLayout.LayoutParams)lp13.getLayoutParams();
    	param13.x = param13.x - pixels; //diff
    	param13.y = param13.y - AfvalParser.intToDip(getApplicationContext(), 10); //diff
		lp13.setLayoutParams(param13);

		// The four headings get their translated labels here, after being shifted like the other
		// views.
		TextView tv1 = (TextView) findViewById(R.id.textView1);
		AbsoluteLayout.LayoutParams param15 = (AbsoluteLayout.LayoutParams)tv1.getLayoutParams();
		param15.x = param15.x - pixels; //diff
		tv1.setLayoutParams(param15);
		tv1.setText(Translate.getTranslation(this,"PICKUP_DAYS"));
		
		TextView tv2 = (TextView) findViewById(R.id.textView2);
		AbsoluteLayout.LayoutParams param16 = (AbsoluteLayout.LayoutParams)tv2.getLayoutParams();
		param16.x = param16.x - pixels; //diff
		tv2.setLayoutParams(param16);
		tv2.setText(Translate.getTranslation(this,"TIPS_HOME"));
		
		TextView tv3 = (TextView) findViewById(R.id.textView3);
		AbsoluteLayout.LayoutParams param17 = (AbsoluteLayout.LayoutParams)tv3.getLayoutParams();
		param17.x = param17.x - pixels; //diff
		tv3.setLayoutParams(param17);
		tv3.setText(Translate.getTranslation(this,"NEWS"));
		
		TextView tv4 = (TextView) findViewById(R.id.textView4);
		AbsoluteLayout.LayoutParams param18 = (AbsoluteLayout.LayoutParams)tv4.getLayoutParams();
		param18.x = param18.x - pixels; //diff
		tv4.setLayoutParams(param18);
		tv4.setText(Translate.getTranslation(this,"YOUR_WASTE"));
		
		ListView lv1 = (ListView) findViewById(R.id.listView1);
		AbsoluteLayout.LayoutParams param19 = (AbsoluteLayout.LayoutParams)lv1.getLayoutParams();
		param19.x = param19.x - pixels; //diff
		param19.y = param19.y - AfvalParser.intToDip(getApplicationContext(), 10); //diff
		lv1.setLayoutParams(param19);
		
    }  
    
	/**
	 * Uses the no_anim resource for both enter and exit, so screens switch without a visible
	 * transition.
	 */
	private void runAnimation() {
        overridePendingTransition(R.anim.no_anim, R.anim.no_anim);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    getMenuInflater().inflate(R.menu.menuhome, menu);
	     menu.getItem(0).setIcon(gc.abSettings);
	     menu.findItem(R.id.action_faq).setTitle(Translate.getTranslation(this,"FAQ_WEB"));
	     menu.findItem(R.id.menu_settings).setTitle(Translate.getTranslation(this,"B_SETTINGS_POPUP"));
	    return true;
	}
	
	/**
	 * The drawer toggle gets the first chance, which covers the home icon; the FAQ item opens
	 * TabOver and settings opens TabNotifications, each finishing this screen without animation.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Pass the event to ActionBarDrawerToggle, if it returns
        // true, then it has handled the app icon touch event
        if (mDrawerToggle.onOptionsItemSelected(item)) {
          return true;
        }
		
	    switch (item.getItemId()) {
	    	case R.id.action_faq:
	            startActivity(new Intent(this,TabOver.class));
	            thisActivity.finish();
				runAnimation();
	            return true;
	        case R.id.menu_settings:
	            Log.i("ActionBar", "Settings!");            
	            startActivity(new Intent(this,TabNotifications.class));
	            thisActivity.finish();
				runAnimation();
	            return true;
	        default:
	            return super.onOptionsItemSelected(item);
	    }
	}
	
	@Override
    public void onStart() {
        super.onStart();
        Bundle extras = getIntent().getExtras();
        if(extras != null) {
        	changingLanguage = extras.getBoolean("changingLanguage");
        }
        if(!changingLanguage){
        	new updateTask().execute();
        }
    }
	
	/**
	 * position counts drawer rows, and row 0 is the address header, so position n selects menu
	 * name n - 1; e.g. position 3 picks the third name. A position past the end leaves menuName
	 * empty, and valueOf then throws.
	 */
	private void selectItem(int position) {
        String menuName = "";
        Integer counter = 1;
        for(String a : menuItems){
        	if(counter == position){
        		menuName = a;
        		break;
        	}
        	counter = counter + 1;
        }
	    // valueOf needs the stored name to match a ViewNames constant exactly, including case.
	    ViewNames viewType = ViewNames.valueOf(menuName);
	    switch (viewType) {
	    	case home:
	    		Intent i = new Intent(thisActivity, TabMain.class);
				startActivity(i);
				thisActivity.finish();
				runAnimation();
	    	break;
			case uwafval:
		    	Intent i2 = new Intent(thisActivity, TabUwAfval.class);
				startActivity(i2);
				thisActivity.finish();
				runAnimation();
				break;
			case uwgemeente:
		    	Intent i3 = new Intent(thisActivity, TabUwGemeente.class);
				startActivity(i3);
				thisActivity.finish();
				runAnimation();
				break;
			case takepicture:
		    	Intent i6 = new Intent(thisActivity, TabTakePicture.class);
				startActivity(i6);
				thisActivity.finish();
				runAnimation();
			    break;
			case scheidingsinfo:
		    	Intent i7 = new Intent(thisActivity, TabUwAfval.class);
		        Bundle extras7 = new Bundle();
		     	// The scheidingsinfo entry opens TabUwAfval with ScheidingsinfoFlag "1" and
		     	// WasteType "-1", while the afvalabc entry below uses AfvalAbcFlag "1" and an
		     	// empty WasteType.
		     	extras7.putString("ScheidingsinfoFlag", "1");  
		     	extras7.putString("WasteType","-1"); //WasteType
		     	i7.putExtras(extras7);
		     	i7.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);	
				thisActivity.startActivity(i7);
				thisActivity.finish();
				runAnimation();
				break;
			case lastmessages:
		    	Intent iLM = new Intent(thisActivity, TabLastMessages.class);	
		    	iLM.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);	
				thisActivity.startActivity(iLM);
				thisActivity.finish();
				runAnimation();
				break;
			case diftar:
		    	Intent i_df = new Intent(thisActivity, TabDiftar.class);	
		    	i_df.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);	
				startActivity(i_df);
				thisActivity.finish();
				runAnimation();
			    break;
			case notifications:
		    	Intent i8 = new Intent(thisActivity, TabNotifications.class);
				startActivity(i8);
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
			case logout:
				// Uses the municipality name from jo, so jo must be loaded; in the drawer this
				// entry is labelled by the CHANGE_POSTCODE key.
				HttpSpul httpSpul = new HttpSpul(Translate.getTranslation(thisActivity,"globalnew"));
				httpSpul.performLogout(thisActivity, jo.getData().getInfo().getGemeenteName());
				break;
			case close:
				finish();
				// finish alone only closes this screen; System.exit(0) then ends the whole
				// process.
				System.exit(0);
				break;
			case afvalabc:
		    	Intent iAfvalAbc = new Intent(thisActivity, TabUwAfval.class);
		        Bundle extrasAfvalAbc = new Bundle();
		     	extrasAfvalAbc.putString("AfvalAbcFlag", "1");  
		     	extrasAfvalAbc.putString("WasteType",""); //WasteType
		     	iAfvalAbc.putExtras(extrasAfvalAbc);
		     	iAfvalAbc.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);	
				thisActivity.startActivity(iAfvalAbc);
				thisActivity.finish();
				runAnimation();
				break;
			case afvalshop:				
		    	Intent i_as = new Intent(thisActivity, TabAfvalShop.class);
		    	i_as.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);	
				startActivity(i_as);
				thisActivity.finish();
				runAnimation();		
			    break;
			case	news:
		    	Intent i_ns = new Intent(thisActivity, TabNews.class);
		    	i_ns.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);	
				startActivity(i_ns);
				thisActivity.finish();
			    runAnimation();
			    break;
	    	default:
	    		break;
	    }
	    
	    // Runs after every case, including those that already finished this activity, so the row
	    // is marked and the drawer closed either way.
	    mDrawerList.setItemChecked(position, true);
	    // Close the drawer
	    mDrawerLayout.closeDrawer(mDrawerList);
	}
	
	@Override
    public void setTitle(CharSequence title) {
        mTitle = title;
        ActionBar actionBar = getSupportActionBar();        
        actionBar.setTitle(mTitle);
    }
	
	/**
	 * Maps a stored menu name to the translation key of its drawer label; notifications shows as
	 * SETTINGS, over as FAQ and logout as CHANGE_POSTCODE. Every ViewNames constant has a case, so
	 * a valid name never yields an empty key.
	 */
	public String toLangKey(String menuName){
		String key = "";
		ViewNames viewType = ViewNames.valueOf(menuName);
	    switch (viewType) {
		    case home:
				key = "HOME";
				break;
			case uwafval:
		    	key = "WASTE";
				break;
			case uwgemeente:
		    	key = "COMMUNITY";
				break;
			case takepicture:
		    	key = "REPORT_GARBAGE_TITLE";
			    break;
			case scheidingsinfo:
		    	key = "INFORMATION_TITLE";
				break;
			case diftar:
		    	key = "DIFTAR";
			    break;
			case notifications:
		    	key = "SETTINGS";
				break;
			case tips:
				key = "TIPS_HOME";
				break;
			case over:
				key = "FAQ";
				break;
			case lastmessages:
				key = "LAST_MESSAGES";
				break;
			case logout:
				key = "CHANGE_POSTCODE";
				break;
			case close:
				key = "CLOSE";
				break;
			case afvalabc:
				key = "AFVAL_ABC";
				break;
			case afvalshop:				
				key = "AFVAL_SHOP";
				break;
			case	news:
				key = "NEWS";
				break;
	    }
		return key;
	}
	
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
	 super.onPostCreate(savedInstanceState);
	 // Sync the toggle state after onRestoreInstanceState has occurred.
	 mDrawerToggle.syncState();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	 super.onConfigurationChanged(newConfig);
	 mDrawerToggle.onConfigurationChanged(newConfig);
	}
	
    /**
     * Positions from 1 upward match menu names shifted by one, which selectItem accounts for.
     */
    private class DrawerItemClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView parent, View view, int position, long id) {
        	// The first item is the address header
        	if(position != 0){
            	selectItem(position);
        	}
        }
    }
	
    /**
     * Waste-type cells for the gallery; each view takes its icon from icons and its name from
     * typesList at the same position, so both lists need at least as many entries as the adapter.
     */
    private class scheidingsAdapter extends ArrayAdapter<ScheidingsinfoEntry> {
        public scheidingsAdapter(Context context, int textViewResourceId, List<ScheidingsinfoEntry> items) {
                super(context, textViewResourceId, items);
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
                View v = convertView;
                if (v == null) {
                    LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    v = vi.inflate(R.layout.cell_tab_scheidingsinfo_row, null);
                }
                        ImageView imageView = (ImageView) v.findViewById(R.id.imageView1);
                        TextView tView = (TextView) v.findViewById(R.id.wasteTitleCell);
                        imageView.setBackgroundDrawable(icons.get(position));
                        String text = typesList.get(position).getAfvalName();
                        // Names longer than 12 characters keep their first 10 plus "...", e.g.
                        // "Restafvalcontainer" (18 characters) becomes "Restafvalc...", while a
                        // 12-character name stays whole.
                        if (text.length()>12){
                        	text = text.substring(0, 10) + "...";
                        }
                        tView.setText(text);
                        AfvalParser.setLayoutFont(gc.robotoReg, tView);
                return v;           
        }
 }

    /**
     * One row per upcoming pickup: a localized date, a label, an icon and, when registration
     * applies, a request switch. The label matches the pickup type against typesList, and the icon
     * follows the same folder order as generateIconsArray.
     */
    private class ophaaldagAdapter extends ArrayAdapter<OphaaldagenEntry> {


        private  ArrayList<OphaaldagenEntry> items;
        public ophaaldagAdapter(
                Context context,
                int textViewResourceId,
                ArrayList<OphaaldagenEntry> items) {

            super(context, textViewResourceId, items);
            this.items = items;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            final SimpleDateFormat sdf = new SimpleDateFormat("yyyy");

            if (v == null) {
            LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.cell_maandoverzicht_row_tablet_tiny, null);
            }
            OphaaldagenEntry ophaaldagen = items.get(position);
            parser = new AfvalParser();
            // Formatted before the null check below; an unparsable date gives "nok", which the row
            // shows upper-cased.
            String dateAsString = getDatumasString(ophaaldagen.getDate());
            if (ophaaldagen != null) {
                TextView toptext = (TextView) v.findViewById(R.id.toptext);
                TextView bottomtext = (TextView) v.findViewById(R.id.bottomtext);
                ImageView iconImage = (ImageView) v.findViewById(R.id.icon);
                Switch registration_checkbox = (Switch)v.findViewById(R.id.enable_request_pickup);
                // The pickup date at midnight, so a pickup dated today is already before the
                // current time and gets no switch; only later days qualify, and only when
                // registration is enabled and the type is listed among the available waste types.
                Date date = gc.StringToDate(ophaaldagen.getDate() + " 00:00:00");
                final RequestPickUpRow requestPickUpRow = new RequestPickUpRow(thisActivity,toptext,bottomtext,iconImage,registration_checkbox);
                // Rows are recycled, so the switch is hidden first and made visible again only
                // when this entry qualifies.
                requestPickUpRow.Checkbox.setVisibility(View.INVISIBLE);
                if(registrationPickupData.getEnable_registration_pickup() && !date.before(new Date()) && registrationPickupData.getAvailable_registration_wastetypes().containsKey(ophaaldagen.getType())){
                	boolean status = RequestPickupTools.CheckToggleButtonStatus(gc,ophaaldagen.getDate(),ophaaldagen.getType());
                	requestPickUpRow.Checkbox.setVisibility(View.VISIBLE);
                	final OphaaldagenEntry ophaaldagen_entry = ophaaldagen;
                	CompoundButton.OnCheckedChangeListener checkboxAction = new CompoundButton.OnCheckedChangeListener() {
                		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                			requestPickUpRow.setCheckboxAction(this);
                			ToggleButtonAction(requestPickUpRow, ophaaldagen_entry, isChecked);
                		}
                	};
                	// The stored status is applied before this row's listener is attached.
                	requestPickUpRow.setCheckboxValue(status);
                	requestPickUpRow.Checkbox.setOnCheckedChangeListener(checkboxAction);
                }
                AfvalParser.setLayoutFont(gc.fontNormal, bottomtext,toptext);
                if (toptext != null) {
	                toptext.setText(dateAsString.toUpperCase());
	                if (bottomtext != null) {
	                	// The label is the Scheidingsinfo title whose icon name equals the pickup
	                	// type, ignoring case; the first match wins. A reused row starts empty.
	                	bottomtext.setText("");
	                	Iterator<ScheidingsinfoEntry> iter = typesList.iterator();
	                	while (iter.hasNext()){
	                		ScheidingsinfoEntry scheidingsInfoItem = iter.next();
	                		if (ophaaldagen.getType().equalsIgnoreCase(scheidingsInfoItem.getIconName())){
	                			bottomtext.setText("" + scheidingsInfoItem.getAfvalTitle().toUpperCase());
	                			break;
	                		}    		
	                	}
	                	
	                	// Fallback when no typesList entry matched: a non-empty name type is used,
	                	// otherwise the type code with underscores as spaces. Both end up fully
	                	// upper-cased, e.g. type "papier_karton" becomes "PAPIER KARTON".
	                	if (bottomtext.getText().length() == 0 && !ophaaldagen.getNameType().isEmpty()){
	                		String txt = ophaaldagen.getNameType().substring(0,1).toUpperCase() + ophaaldagen.getNameType().substring(1).toLowerCase();
	                		bottomtext.setText(txt.toUpperCase());
	                	}else if (bottomtext.getText().length() == 0 && !ophaaldagen.getType().isEmpty()){
	                		String txt = ophaaldagen.getType().replaceAll("_", " ");
	                		txt = txt.substring(0,1).toUpperCase() + txt.substring(1).toLowerCase();
	                		bottomtext.setText(txt.toUpperCase());
	                	}
	                	
	                }
	        		if (iconImage != null) {
	        			// Same lookup order as generateIconsArray, decoded with BitmapFactory
	        			// directly; when no file decodes the packaged drawable is used, and an id
	        			// of 0 from getIdentifier means no such drawable exists.
	        			int resId = getResources().getIdentifier( ophaaldagen.getType().toLowerCase() + "_60", "drawable", "nl.ixnotia.cure");
	         			Bitmap iconFromDisk = BitmapFactory.decodeFile(iconsPath + ophaaldagen.getType().toLowerCase() + "_60.png");
	         			Bitmap iconFromDiskDefault = BitmapFactory.decodeFile(iconsPathDefault + ophaaldagen.getType().toLowerCase() + "_60.png");
	         			if (iconFromDisk != null){
	         				iconImage.setImageBitmap(iconFromDisk);
	         			} else if (iconFromDiskDefault != null){
	         				iconImage.setImageBitmap(iconFromDiskDefault);
	         			} else {
	         				iconImage.setImageResource(resId);
	         			}
	                }
                }
             }
             return v;
         }
    }
    
    /**
     * Tip cards: the title in the customization color and the tip's HTML content in a WebView,
     * both from typesListTipsChecked at the given position.
     */
    private class galleryTipsAdapter extends ArrayAdapter<TipEntry> {
		public galleryTipsAdapter(Context context, int textViewResourceId, List<TipEntry> items) {
                super(context, textViewResourceId, items);
		}

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
                View v = convertView;
                if (v == null) {
                    LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    v = vi.inflate(R.layout.cell_tab_gallery_tips_row, null);
                }
                TextView tipTitle = (TextView) v.findViewById(R.id.tipsTitle);
                WebView tipContent = (WebView) v.findViewById(R.id.tipsContent); 
                tipContent.setHorizontalScrollBarEnabled(false);
                // Move events are consumed and never reach the WebView, so its content cannot be
                // dragged; other touch events pass on.
                tipContent.setOnTouchListener(new View.OnTouchListener() {
					 public boolean onTouch(View v, MotionEvent event) {
						 if(event.getAction() == MotionEvent.ACTION_MOVE) {
				                return true;
						 } else {
							 return false;	
						 }
					 }
                 });
                String title = typesListTipsChecked.get(position).getTitle();
                tipTitle.setTextColor(Color.parseColor(gc.customizationColor));
                tipTitle.setText(title);
                tipContent.loadDataWithBaseURL(null, typesListTipsChecked.get(position).getContent(), "text/html", "UTF-8", null);
                AfvalParser.setLayoutFont(gc.robotoLight, tipTitle);
                return v;           
        }
	}   
    
    /**
     * News cards: title in the customization color and the plain-text description of the
     * date-filtered entry at the given position.
     */
    private class galleryMededelingenAdapter extends ArrayAdapter<MededelingenEntry> {
		public galleryMededelingenAdapter(Context context, int textViewResourceId, List<MededelingenEntry> items) {
                super(context, textViewResourceId, items);
		}

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
                View v = convertView;
                if (v == null) {
                    LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    v = vi.inflate(R.layout.cell_tab_gallery_mededelingen_row, null);
                }
                TextView mededelingenTitle = (TextView) v.findViewById(R.id.mededelingenTitle);
                TextView mededelingenContent = (TextView) v.findViewById(R.id.mededelingenContent); 
                String title = DateCheckedListMededelingen.get(position).getTitle();
                mededelingenTitle.setTextColor(Color.parseColor(gc.customizationColor));
                mededelingenTitle.setText(title);
                mededelingenContent.setText(DateCheckedListMededelingen.get(position).getDescription());
        		AfvalParser.setLayoutFont(gc.robotoLight, mededelingenTitle);
        		AfvalParser.setLayoutFont(gc.fontNormal, mededelingenContent);
                return v;           
        }
	}   
    
    /**
     * The date window of the news and tips: "0000-00-00" disables a bound, otherwise the start
     * must be strictly before now and the end strictly after. If the start fails to parse,
     * DateStart keeps its construction time, which is not before cal_date, so the entry is dropped.
     */
    static boolean isCurrent(String Start_date, String Expiration_date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
    	Date cal_date = new Date();
        Date DateStart=new Date();
        Date DateEnd=new Date();
		try {
            DateStart = format.parse(Start_date);
            DateEnd = format.parse(Expiration_date);
		} catch (Exception e) {
            e.printStackTrace();
		}
		return (DateStart.before(cal_date) || Start_date.equals("0000-00-00"))
				&& (DateEnd.after(cal_date) || Expiration_date.equals("0000-00-00"));
    }

    /**
     * Fills a view of R.layout.mfdialog (the news dialog here, PhoneNews and TabNews) with the
     * entry's date, title, optional top image and HTML content.
     */
    static void showNews(View v, MededelingenEntry entry, GlobalClass gc) {
        String date = entry.getDate();
        String title = entry.getTitle();
        String content = entry.getText();
        String topImageString = entry.getTopImage();

        // The date is split on "-" and its first three parts reversed, so "a-b-c" shows as
        // "c-b-a", turning year-month-day into day-month-year; with fewer than three parts get(2)
        // throws and the raw date is shown.
        String newDate = "";
        try {
            List dateData = Arrays.asList(date.split("-"));
            newDate = dateData.get(2) + "-" + dateData.get(1) + "-" + dateData.get(0);
        } catch (Exception e) {
        	newDate = entry.getDate();
        }

        // The image view is made visible only when a bitmap actually decodes.
        Bitmap topImageBitmap = null;
        ImageView topImageView = (ImageView) v.findViewById(R.id.top_image);

        if(topImageString != null && !topImageString.isEmpty())
        {
        	try{
                // The image string is expected as a header, a comma,
                // then Base64 data. Only the part after the first
                // comma is decoded, with flag Base64.DEFAULT.
                // Without a comma the index throws, the error is
                // logged, and no bitmap is set.
                byte[] strByte = Base64.decode(topImageString.split(",")[1], Base64.DEFAULT);
                topImageBitmap = BitmapFactory.decodeByteArray(strByte, 0, strByte.length);
            } catch(Exception e){
                Log.d("ERROR_DECODING_IMAGE", "Error decoding image while clicking on a news(phone):" + e.getMessage());
            }
        }
        if(topImageBitmap != null){
        	topImageView.setImageBitmap(topImageBitmap);
        	topImageView.setVisibility(View.VISIBLE);
        }
        TextView dateText = (TextView) v.findViewById(R.id.date);
        dateText.setText(newDate);
        dateText.setTextSize(15);
        dateText.setTypeface(dateText.getTypeface(), Typeface.BOLD);
        TextView titleText = (TextView) v.findViewById(R.id.title);
        titleText.setText(title);
        titleText.setTextColor(Color.parseColor(gc.customizationColor)); 
        titleText.setTextSize(25);
        AfvalParser.setLayoutFont(gc.robotoLight, titleText);
        // Drops the alpha byte for CSS, e.g. "#ff12ab34" becomes "#12ab34"; a color without "#ff"
        // passes through unchanged.
        String color = gc.customizationColor.replace("#ff", "#");
        WebView contentWebview = (WebView) v.findViewById(R.id.content);
        String head = "<head><style type=\"text/css\"> @font-face { font-family: Swiss721; src: url(\"file:///android_asset/fonts/Swiss721.ttf\")}body {font-family: Swiss721;}a {color:"+color+";}\n</style></head>";
        // The asset base URL lets the @font-face rule load the font from the app's assets folder;
        // the content is wrapped in html and body tags behind that style head.
        contentWebview.loadDataWithBaseURL("file:///android_asset/",  "<html>" +head+"<body>"+content+"</body></html>", "text/html", "utf-8", "");
        
        WebSettings webSettings = contentWebview.getSettings();
		webSettings.setJavaScriptEnabled(true);
    }

    /**
     * Shows the stored "message" in an OK-only alert the user cannot cancel, then clears it and
     * sets "notification" false; onCreate calls this only while that flag is true, so each message
     * appears once.
     */
    public void showPopUp(){
    	if(settings.contains("message")){
	    	AlertDialog.Builder alert = new AlertDialog.Builder(thisActivity);
			alert.setCancelable(false).setTitle(thisActivity.getApplicationContext().getString(R.string.app_name))
			.setMessage(settings.getString("message", ""))
		    	.setPositiveButton("OK", new DialogInterface.OnClickListener() {
	           public void onClick(DialogInterface dialog, int id) {
	                dialog.cancel();
	           }
			 });
			AlertDialog showDialog = alert.create();
			if (GlobalClass.isActivityActive(thisActivity)){
				showDialog.show();
			}
	    	SharedPreferences.Editor editor = settings.edit();
	    	editor.putBoolean("notification", false);
	    	editor.putString("message", "");
	    	editor.commit();
    	}
    }
    
	/**
	 * Renders a glyph of the gc.afvalwijzerIcons font, size 35 in the default selected color, into
	 * a 38 by 33 dp bitmap; the TextView is laid out 33 by 33 dp, so the rightmost 5 dp stay
	 * transparent. The font in gc must be set before this runs.
	 */
	public Drawable stringToIcon(String iconName){
	    TextView tv = new TextView(this);
	    tv.setText(iconName);
	    AfvalParser.setLayoutFont(gc.afvalwijzerIcons, tv);

	    tv.setTextColor(getResources().getColor(R.color.defaultCustomSelected));
	    tv.setTextSize(35);
	    tv.setBackgroundColor(Color.TRANSPARENT);
        Bitmap bitmap = Bitmap.createBitmap(AfvalParser.intToDip(this, 38), AfvalParser.intToDip(this, 33), Bitmap.Config.ARGB_8888);
	    Canvas canvas = new Canvas(bitmap);
	    tv.layout(0,0, AfvalParser.intToDip(this, 33), AfvalParser.intToDip(this, 33));
	    tv.draw(canvas);
	    	    
	    return new BitmapDrawable(getResources(), bitmap);
	}
	
	/**
	 * Fills the shared drawables of the GlobalClass only when gc.initialized is not true, then
	 * sets it true, so later screens reuse them until a language change or an updateTask refresh
	 * resets the flag to null. The background falls back from iconsPath to iconsPathDefault to a
	 * bundled drawable; the banner from a file named after the municipality to a "banner_"
	 * drawable to a default logo. It reads gc.customizationColor, which onCreate sets first.
	 */
	private void screenCustomization() {
    	iconsPath = settings.getString("iconspath", "");
    	iconsPathDefault = settings.getString("iconspathdefault", "");
    	
		if (gc == null || gc.initialized == null || !gc.initialized){
			Log.d("GlobalClass", "Creating new drawables");
        	Bitmap backgroundBitmap = GlobalClass.decodeSampledBitmapFromPath(iconsPath + "background_tablet.png", 50, 50);
			if (backgroundBitmap != null){
				gc.background = new BitmapDrawable(backgroundBitmap);
			}
			else {
				backgroundBitmap = GlobalClass.decodeSampledBitmapFromPath(iconsPathDefault + "background_tablet.png", 50, 50);
				if (backgroundBitmap != null){
					gc.background = new BitmapDrawable(backgroundBitmap);
				} else {
					backgroundBitmap = GlobalClass.decodeSampledBitmapFromResource(getResources(), R.drawable.afvalwijzerback, 50, 50);
					if (backgroundBitmap != null){
						gc.background = new BitmapDrawable(backgroundBitmap);
					}
				}			
			}
			Bitmap bannerBitmap;
			String gemeente = "";
			if (jo != null 
					&& jo.getResponse().equalsIgnoreCase("OK") 
					&& jo.getData().getInfo().getGemeenteName() != ""){
				// Hyphens are removed from the name, so "Foo-Bar" looks for "FooBar.png" and then
				// the drawable "banner_FooBar".
				gemeente = jo.getData().getInfo().getGemeenteName().replace("-", "");
			}
			
	        bannerBitmap = GlobalClass.decodeSampledBitmapFromPath(iconsPathDefault + gemeente + ".png", 50, 50);
	        if (bannerBitmap != null){
	        	gc.banner = new BitmapDrawable(bannerBitmap);
	        } else {
				// getIdentifier yields 0 when no drawable with that name exists.
				int imagenResource = getResources().getIdentifier("banner_"+gemeente, "drawable", getPackageName());
				bannerBitmap = GlobalClass.decodeSampledBitmapFromResource(getResources(), imagenResource, 50, 50);
				if (bannerBitmap != null){
					gc.banner = new BitmapDrawable(bannerBitmap);
				} else {
		        	bannerBitmap = GlobalClass.decodeSampledBitmapFromResource(getResources(), R.drawable.logogemeente, 50, 50);
		        	gc.banner = new BitmapDrawable(bannerBitmap);
				}
	        }

	        Bitmap tipBackgroundBitmap = GlobalClass.decodeSampledBitmapFromResource(getResources(), R.drawable.afvalwijzerapptipskader, 50, 50);
	        if (tipBackgroundBitmap != null){
	        	gc.tip_background = new BitmapDrawable(tipBackgroundBitmap);
	        }       

	        // Reading the color resource as a string yields the hex text that parseColor turns
	        // into an int; the same text is kept in gc.customizationColorFixed.
	        String customSelectedColor = getResources().getString(R.color.defaultCustomSelected);
	        int customSelected = Color.parseColor(customSelectedColor);
	        gc.customizationColorFixed = customSelectedColor;
	        gc.customizationColorUnselected = new ColorDrawable(getResources().getColor(R.color.defaultCustomNonSelected));
	        gc.customizationBarColor = getResources().getString(R.color.defaultBarColor);
	        gc.customColorGray = getResources().getString(R.color.defaultCustomGray);
	        customSelected = Color.parseColor(customSelectedColor);
	        gc.customColorGray = customSelectedColor;
	        gc.buttonAfval = new ColorDrawable(getResources().getColor(R.color.defaultCustomNonSelected));
	        gc.buttonGemeente = new ColorDrawable(getResources().getColor(R.color.defaultCustomNonSelected));
	        gc.buttonNotif = new ColorDrawable(getResources().getColor(R.color.defaultCustomNonSelected));
	    	gc.buttonTips = new ColorDrawable(getResources().getColor(R.color.defaultCustomNonSelected));
	    	gc.buttonReportGarbage = new ColorDrawable(getResources().getColor(R.color.defaultCustomNonSelected));
	    	gc.buttonOverAfvalwijzer = new ColorDrawable(getResources().getColor(R.color.defaultCustomNonSelected));
	    	gc.buttonSubmenu = new ColorDrawable(getResources().getColor(R.color.defaultCustomNonSelected));
	    	gc.buttonMonth = new ColorDrawable(getResources().getColor(R.color.defaultCustomNonSelected));
	    	gc.buttonSend = new ColorDrawable(getResources().getColor(R.color.defaultCustomNonSelected));
	    	gc.buttonAfvalSelected = new ColorDrawable(getResources().getColor(R.color.defaultCustomNonSelected));
	    	gc.buttonGemeenteSelected = new ColorDrawable(customSelected);
	    	gc.buttonAfvalAbcSelected = new ColorDrawable(customSelected);
	    	gc.buttonNotifSelected = new ColorDrawable(customSelected);
	    	gc.buttonTipsSelected = new ColorDrawable(customSelected);
	    	gc.buttonReportGarbageSelected = new ColorDrawable(customSelected);
	    	gc.buttonOverAfvalwijzerSelected = new ColorDrawable(customSelected);
	    	gc.buttonSubmenuSelected = new ColorDrawable(customSelected);
	    	gc.buttonMonthSelected = new ColorDrawable(customSelected);
	    	gc.buttonSendSelected = new ColorDrawable(customSelected);
	    	gc.buttonFirst = new ColorDrawable(customSelected);
	    	gc.buttonTick = new ColorDrawable(getResources().getColor(R.color.defaultCustomNonSelected));
	    	gc.buttonExit = new ColorDrawable(getResources().getColor(R.color.defaultCustomNonSelected));
	    	gc.buttonPhoto = new ColorDrawable(getResources().getColor(R.color.defaultCustomNonSelected));
	    	gc.buttonCameraRoll = new ColorDrawable(getResources().getColor(R.color.defaultCustomNonSelected));
	    	gc.buttonGps = new ColorDrawable(getResources().getColor(R.color.defaultCustomNonSelected));
	    	
	    	// substring(1) drops the leading "#" from each hex string before it reaches
	    	// Customizations.
	    	gc.customColors = new Customizations(gc.customizationColor.substring(1), "FFFFFF", null);
	    	gc.buttomColors = new Customizations(getResources().getString(R.color.defaultCustomSelected).substring(1), "FFFFFF", null);
	    	gc.customLabelsMenuButtons = new Customizations(gc.customizationColor.substring(1), "FFFFFF", "menuButton");
	    	gc.customBlackColors = new Customizations("3b3a3a", gc.customizationColor.substring(1), null);
	    	gc.customLabelColors = new Customizations(gc.customizationColor.substring(1), "FFFFFF", null);
	    	gc.drawableButtonAfval = new StateListDrawable();
	    	// A StateListDrawable uses the first state set that matches, so the pressed and
	    	// focused entries come before WILD_CARD, which matches any state and serves as the
	    	// default.
	    	gc.drawableButtonAfval.addState(new int[]{ android.R.attr.state_pressed }, gc.buttonAfvalSelected);
	    	gc.drawableButtonAfval.addState(new int[]{ android.R.attr.state_focused }, gc.buttonAfvalSelected);
	    	gc.drawableButtonAfval.addState(StateSet.WILD_CARD, new ColorDrawable(getResources().getColor(R.color.defaultCustomNonSelected)));
	    	
	    	gc.drawableButtonGemeente = new StateListDrawable();
	    	gc.drawableButtonGemeente.addState(new int[]{ android.R.attr.state_pressed }, gc.buttonGemeenteSelected);
	    	gc.drawableButtonGemeente.addState(new int[]{ android.R.attr.state_focused }, gc.buttonGemeenteSelected);
	    	gc.drawableButtonGemeente.addState(StateSet.WILD_CARD, new ColorDrawable(getResources().getColor(R.color.defaultCustomNonSelected)));
	    	
	    	gc.drawableButtonAfvalAbc = new StateListDrawable();
	    	gc.drawableButtonAfvalAbc.addState(new int[]{ android.R.attr.state_pressed, android.R.attr.state_selected },  gc.buttonAfvalAbcSelected); 
	    	gc.drawableButtonAfvalAbc.addState(new int[]{ android.R.attr.state_selected },  gc.buttonAfvalAbcSelected); 
	    	gc.drawableButtonAfvalAbc.addState(new int[]{android.R.attr.state_pressed}, gc.buttonAfvalAbcSelected);
	    	gc.drawableButtonAfvalAbc.addState(StateSet.WILD_CARD, new ColorDrawable(getResources().getColor(R.color.defaultCustomNonSelected)));
	    	
	    	gc.drawableButtonTips = new StateListDrawable();
	    	gc.drawableButtonTips.addState(new int[]{ android.R.attr.state_pressed }, gc.buttonTipsSelected);
	    	gc.drawableButtonTips.addState(new int[]{android.R.attr.state_focused }, gc.buttonTipsSelected);
	    	gc.drawableButtonTips.addState(StateSet.WILD_CARD, new ColorDrawable(getResources().getColor(R.color.defaultCustomNonSelected)));
	    	
	    	gc.drawableButtonNotifications = new StateListDrawable();
	    	gc.drawableButtonNotifications.addState(new int[]{ android.R.attr.state_pressed }, gc.buttonNotifSelected);
	    	gc.drawableButtonNotifications.addState(new int[]{ android.R.attr.state_focused }, gc.buttonNotifSelected);
	    	gc.drawableButtonNotifications.addState(StateSet.WILD_CARD, new ColorDrawable(getResources().getColor(R.color.defaultCustomNonSelected)));
	    	
	    	gc.drawableButtonOverAfvalwijzer = new StateListDrawable();
	    	gc.drawableButtonOverAfvalwijzer.addState(new int[]{ android.R.attr.state_pressed }, gc.buttonOverAfvalwijzerSelected);
	    	gc.drawableButtonOverAfvalwijzer.addState(new int[]{ android.R.attr.state_focused }, gc.buttonOverAfvalwijzerSelected);
	    	gc.drawableButtonOverAfvalwijzer.addState(StateSet.WILD_CARD, new ColorDrawable(getResources().getColor(R.color.defaultCustomNonSelected)));
	    	
	    	gc.drawableButtonReportGarbage = new StateListDrawable();
	    	gc.drawableButtonReportGarbage.addState(new int[]{ android.R.attr.state_pressed }, gc.buttonReportGarbageSelected);
	    	gc.drawableButtonReportGarbage.addState(new int[]{ android.R.attr.state_focused }, gc.buttonReportGarbageSelected);
	    	gc.drawableButtonReportGarbage.addState(StateSet.WILD_CARD, new ColorDrawable(getResources().getColor(R.color.defaultCustomNonSelected)));
	    	
	    	gc.drawableButtonOverview = new StateListDrawable();
	    	gc.drawableButtonOverview.addState(new int[]{ android.R.attr.state_pressed, android.R.attr.state_selected }, gc.buttonSubmenuSelected);
	    	gc.drawableButtonOverview.addState(new int[]{ android.R.attr.state_selected }, gc.buttonSubmenuSelected);
	    	gc.drawableButtonOverview.addState(new int[]{ android.R.attr.state_pressed }, gc.buttonSubmenuSelected);
	    	gc.drawableButtonOverview.addState(StateSet.WILD_CARD, new ColorDrawable(getResources().getColor(R.color.defaultCustomNonSelected)));
	    	
	    	gc.drawableButtonScheidings = new StateListDrawable();
	    	gc.drawableButtonScheidings.addState(new int[]{ android.R.attr.state_pressed, android.R.attr.state_selected }, gc.buttonSubmenuSelected);
	    	gc.drawableButtonScheidings.addState(new int[]{ android.R.attr.state_selected }, gc.buttonSubmenuSelected);
	    	gc.drawableButtonScheidings.addState(new int[]{ android.R.attr.state_pressed }, gc.buttonSubmenuSelected);
	    	gc.drawableButtonScheidings.addState(StateSet.WILD_CARD, new ColorDrawable(getResources().getColor(R.color.defaultCustomNonSelected)));
	    	
	    	gc.drawableButtonWelcome = new StateListDrawable();
	    	gc.drawableButtonWelcome.addState(new int[]{ android.R.attr.state_pressed, android.R.attr.state_selected }, gc.buttonSubmenuSelected);
	    	gc.drawableButtonWelcome.addState(new int[]{ android.R.attr.state_selected }, gc.buttonSubmenuSelected);
	    	gc.drawableButtonWelcome.addState(new int[]{android.R.attr.state_pressed}, gc.buttonSubmenuSelected);
	    	gc.drawableButtonWelcome.addState(StateSet.WILD_CARD, new ColorDrawable(getResources().getColor(R.color.defaultCustomNonSelected)));
	    	
	    	gc.drawableButtonContact = new StateListDrawable();
	    	gc.drawableButtonContact.addState(new int[]{ android.R.attr.state_pressed, android.R.attr.state_selected }, gc.buttonSubmenuSelected);
	    	gc.drawableButtonContact.addState(new int[]{ android.R.attr.state_selected }, gc.buttonSubmenuSelected);
	    	gc.drawableButtonContact.addState(new int[]{android.R.attr.state_pressed}, gc.buttonSubmenuSelected);
	    	gc.drawableButtonContact.addState(StateSet.WILD_CARD, new ColorDrawable(getResources().getColor(R.color.defaultCustomNonSelected)));
	    	
	    	gc.drawableButtonExtraInfo = new StateListDrawable();
	    	gc.drawableButtonExtraInfo.addState(new int[]{ android.R.attr.state_pressed, android.R.attr.state_selected }, gc.buttonSubmenuSelected);
	    	gc.drawableButtonExtraInfo.addState(new int[]{ android.R.attr.state_selected }, gc.buttonSubmenuSelected);
	    	gc.drawableButtonExtraInfo.addState(new int[]{android.R.attr.state_pressed}, gc.buttonSubmenuSelected);
	    	gc.drawableButtonExtraInfo.addState(StateSet.WILD_CARD, new ColorDrawable(getResources().getColor(R.color.defaultCustomNonSelected)));
	    	
	    	gc.drawableButtonMonth = new StateListDrawable();
	    	gc.drawableButtonMonth.addState(new int[]{ android.R.attr.state_pressed }, gc.buttonMonthSelected);
	    	gc.drawableButtonMonth.addState(new int[]{ android.R.attr.state_focused }, gc.buttonMonthSelected);
	    	gc.drawableButtonMonth.addState(StateSet.WILD_CARD, new ColorDrawable(getResources().getColor(R.color.defaultCustomNonSelected)));
	    	
	    	gc.drawableButtonSend = new StateListDrawable();
	    	gc.drawableButtonSend.addState(new int[]{ android.R.attr.state_pressed }, gc.buttonSendSelected);
	    	gc.drawableButtonSend.addState(new int[]{ android.R.attr.state_focused }, gc.buttonSendSelected);
	    	gc.drawableButtonSend.addState(StateSet.WILD_CARD, new ColorDrawable(getResources().getColor(R.color.defaultCustomNonSelected)));
	    	
	    	gc.drawableButtonResetPostcode = new StateListDrawable();
	    	gc.drawableButtonResetPostcode.addState(new int[]{ android.R.attr.state_pressed }, gc.buttonSendSelected);
	    	gc.drawableButtonResetPostcode.addState(new int[]{ android.R.attr.state_focused }, gc.buttonSendSelected);
	    	gc.drawableButtonResetPostcode.addState(StateSet.WILD_CARD, new ColorDrawable(getResources().getColor(R.color.defaultCustomNonSelected)));
	    	
	    	gc.drawableButtonResetPhoto = new StateListDrawable();
	    	gc.drawableButtonResetPhoto.addState(new int[]{ android.R.attr.state_pressed }, gc.buttonSendSelected);
	    	gc.drawableButtonResetPhoto.addState(new int[]{ android.R.attr.state_focused }, gc.buttonSendSelected);
	    	gc.drawableButtonResetPhoto.addState(StateSet.WILD_CARD, new ColorDrawable(getResources().getColor(R.color.defaultCustomNonSelected)));
	    	
	    	gc.drawableButtonExit = new StateListDrawable();
	    	gc.drawableButtonExit.addState(new int[]{ android.R.attr.state_pressed }, gc.buttonExit);
	    	gc.drawableButtonExit.addState(new int[]{ android.R.attr.state_focused }, gc.buttonExit);
	    	gc.drawableButtonExit.addState(StateSet.WILD_CARD, new ColorDrawable(getResources().getColor(R.color.defaultCustomNonSelected)));
	    	
	    	gc.drawableButtonChangeLanguage = new StateListDrawable();
	    	gc.drawableButtonChangeLanguage.addState(new int[]{ android.R.attr.state_pressed }, gc.buttonTick);
	    	gc.drawableButtonChangeLanguage.addState(new int[]{ android.R.attr.state_focused }, gc.buttonTick);
	    	gc.drawableButtonChangeLanguage.addState(StateSet.WILD_CARD, new ColorDrawable(getResources().getColor(R.color.defaultCustomNonSelected)));
	    	
	    	// Take picture
	    	gc.drawableButtonPhoto = new StateListDrawable();
	    	gc.drawableButtonPhoto.addState(new int[]{ android.R.attr.state_pressed }, gc.buttonPhoto);
	    	gc.drawableButtonPhoto.addState(new int[]{ android.R.attr.state_focused }, gc.buttonPhoto);
	    	gc.drawableButtonPhoto.addState(StateSet.WILD_CARD, new ColorDrawable(getResources().getColor(R.color.defaultCustomNonSelected)));
	    	
	    	gc.drawableButtonCameraRoll = new StateListDrawable();
	    	gc.drawableButtonCameraRoll.addState(new int[]{ android.R.attr.state_pressed }, gc.buttonCameraRoll);
	    	gc.drawableButtonCameraRoll.addState(new int[]{ android.R.attr.state_focused }, gc.buttonCameraRoll);
	    	gc.drawableButtonCameraRoll.addState(StateSet.WILD_CARD, new ColorDrawable(getResources().getColor(R.color.defaultCustomNonSelected)));
	    	
	    	gc.drawableButtonGps = new StateListDrawable();
	    	// Reversed from the other buttons: checked shows the non-selected color and every
	    	// other state the selected color.
	    	gc.drawableButtonGps.addState(new int[]{ android.R.attr.state_checked }, new ColorDrawable(getResources().getColor(R.color.defaultCustomNonSelected)));
	    	gc.drawableButtonGps.addState(StateSet.WILD_CARD, new ColorDrawable(customSelected));
	    	
	        // clsToggle gives checked views the selected color and all others white; clsToggle2
	        // below is the inverse.
	        int[][] toggleStates = new int[][]{
	                new int[]{ android.R.attr.state_checked }, // checked
	                new int[]{}  // default
	        };
	        
	        int[] toggleColors = new int[] {
	        		customSelected,
	        		Color.parseColor("#FFFFFF")

	        };
	        
	        gc.clsToggle = new ColorStateList(toggleStates, toggleColors);
	        
	    	// This second assignment replaces the pressed and focused drawable built above, so gc
	    	// keeps the checked-state version.
	    	gc.drawableButtonPhoto = new StateListDrawable();
	    	gc.drawableButtonPhoto.addState(new int[]{ android.R.attr.state_checked }, new ColorDrawable(customSelected));
	    	gc.drawableButtonPhoto.addState(StateSet.WILD_CARD, new ColorDrawable(getResources().getColor(R.color.defaultCustomNonSelected)));
	    	
	        int[][] toggle2States = new int[][]{
	                new int[]{ android.R.attr.state_checked }, // checked
	                new int[]{}  // default
	        };
	        
	        int[] toggle2Colors = new int[] {
	        		Color.parseColor("#FFFFFF"),
	        		customSelected

	        };
	        
	        gc.clsToggle2 = new ColorStateList(toggle2States, toggle2Colors);
	    	
	    	gc.drawableButtonFirst = new StateListDrawable();
	    	gc.drawableButtonFirst.addState(new int[]{ android.R.attr.state_pressed }, gc.buttonFirst);
	    	gc.drawableButtonFirst.addState(new int[]{ android.R.attr.state_focused }, gc.buttonFirst);
	    	gc.drawableButtonFirst.addState(StateSet.WILD_CARD, new ColorDrawable(getResources().getColor(R.color.defaultCustomNonSelected)));
	    	
	    	gc.drawableButtonBatteryOptimization = new StateListDrawable();
	    	gc.drawableButtonBatteryOptimization.addState(new int[]{ android.R.attr.state_pressed }, gc.buttonFirst);
	    	gc.drawableButtonBatteryOptimization.addState(new int[]{ android.R.attr.state_focused }, gc.buttonFirst);
	    	gc.drawableButtonBatteryOptimization.addState(StateSet.WILD_CARD, new ColorDrawable(getResources().getColor(R.color.defaultCustomNonSelected)));

	        // Each action bar icon is a glyph of the icon font drawn by stringToIcon;
	        // onCreateOptionsMenu uses abSettings.
	        gc.abFaq = stringToIcon("?");
	    	gc.abdrawer = stringToIcon("m");
	    	gc.abSettings = stringToIcon("*");
	    	gc.abTip = stringToIcon("T");
	    	gc.abLocation = stringToIcon("L");
	    	// Set last, after every drawable exists, so a rebuild runs again until this point has
	    	// been reached.
	    	gc.initialized = true;	
		}
		
	}
	
    @Override
    public void onPause() {
        settings = getSharedPreferences("httpcontent",Activity.MODE_PRIVATE);

    	SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("foreground",false);
        editor.commit();
        
		// No context for alerts while paused
        gc = ((GlobalClass)getApplication());
		gc.alertContext = null;

        super.onPause();
    }
    
    @Override
    protected void onResume() {
            super.onResume();
            settings = getSharedPreferences("httpcontent",Activity.MODE_PRIVATE);
            
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean("first_uwafval", false);
            editor.putBoolean("foreground",true);
            editor.commit();   
            
            gc = ((GlobalClass)getApplication());
            
    		// This activity receives alerts while in the foreground
    		gc.alertContext = this;
    		
            registrationPickupData = gc.jo.getData().getInfo().getRegistrationPickupData();
            enabled2FA = registrationPickupData.getEnable_registration_2FA() != null && registrationPickupData.getEnable_registration_2FA() == 1;
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        settings = getSharedPreferences("httpcontent",Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("killedbyAndroid",false);
        editor.commit();
    }
    
    /**
     * The flag is true only between onStop and a following onRestart or onDestroy; if the process
     * ends while the screen is stopped it stays true, and the next onCreate redirects to
     * DeviceSelector.
     */
    @Override
    public void onStop() {
        super.onStop();
        settings = getSharedPreferences("httpcontent",Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();   
        editor.putBoolean("killedbyAndroid",true);
        editor.commit();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        settings = getSharedPreferences("httpcontent",Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("killedbyAndroid",false);
        editor.commit();
    }
    
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            settings = getSharedPreferences("httpcontent", Activity.MODE_PRIVATE);
            // A stored true means the process ended while this screen was stopped; the flag is
            // cleared and DeviceSelector is opened instead of building the home screen.
            if (settings.getBoolean("killedbyAndroid",false)){
    			SharedPreferences.Editor editor = settings.edit();
    			editor.putBoolean("killedbyAndroid",false);
    			editor.commit();
            	Intent intent = new Intent(this, DeviceSelector.class);
            	startActivity(intent);
            	finish();
            }else {
            	
                gc = ((GlobalClass)getApplication());
                // A pending push message is shown first, independent of the data checks below.
                if (settings.getBoolean("notification", false)){
                	showPopUp();
                }
                
            	mHandler = new Handler() {};
            	jo = gc.jo;
            	
    			// Without loaded data the stored "jsonobject" is emptied, the push registration is
    			// removed with the current regId, and TabPostcodeSelect is opened with CLEAR_TOP.
    			if(jo == null){
    				SharedPreferences.Editor NoObject = settings.edit();
    				NoObject.putString("jsonobject", "");
    				NoObject.commit();
    				
    				MyFirebaseServerUtilities.unregister(getApplicationContext(), regId);
    				
    				Intent openTabPostcodeSelect = new Intent(getApplicationContext(), TabPostcodeSelect.class);
   	    			openTabPostcodeSelect.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    				startActivity(openTabPostcodeSelect);
    				finish();
    			} else {

                    registrationPickupData = jo.getData().getInfo().getRegistrationPickupData();
                    enabled2FA = registrationPickupData.getEnable_registration_2FA() != null && registrationPickupData.getEnable_registration_2FA() == 1;
            		
            		// Both sides are parsed as integers, and a missing "version" reads as "1000"
            		// here. When the stored value is lower, the three cache versions become "0",
            		// which differs from any non-empty server value, so the next updateTask run
            		// flags all three parts as changed.
            		if (Integer.parseInt(settings.getString("version", "1000")) < Integer.parseInt(getResources().getString(R.string.version))){
            			SharedPreferences.Editor editor = settings.edit();
                    	editor.putBoolean("appUpgraded", true);
                    	appUpgraded = true;
                    	editor.putString("cacheVersionAfvaldata", "0");
                    	editor.putString("cacheVersionContent", "0");
                    	editor.putString("cacheVersionIcons", "0");
                    	editor.commit();
                    }else if (settings.getString("version", "").isEmpty()){
                    	justInstalled = true;
                    }
            		
        			// Translations are taken only when both the main response and the translation
        			// map report OK; otherwise gc.translations is null.
        			if(jo == null || !jo.getResponse().equalsIgnoreCase("OK") || jo.getData().getTranslationMap() == null || !jo.getData().getTranslationMap().getResponse().equalsIgnoreCase("OK")){
        				gc.translations = null;
        			}else{
        				gc.translations = jo.getData().getTranslationMap().getData();
                        // Eight menu labels (HOME, WASTE, COMMUNITY, TIPS_HOME,
                        // REPORT_GARBAGE_TITLE, SETTINGS, FAQ, CHANGE_POSTCODE) pass through
                        // AfvalParser.FirstLetterEachWordToCap and are stored back under the same
                        // key; absent keys are skipped.
                        if(gc.translations.get("HOME") != null){
        					String homeWord = AfvalParser.FirstLetterEachWordToCap(gc.translations.get("HOME"));
        					gc.translations.put("HOME", homeWord);
        				}
        				if(gc.translations.get("WASTE") != null){
        					String wasteWord = AfvalParser.FirstLetterEachWordToCap(gc.translations.get("WASTE"));
        					gc.translations.put("WASTE", wasteWord);
        				}
        				if(gc.translations.get("COMMUNITY") != null){
        					String communityWord = AfvalParser.FirstLetterEachWordToCap(gc.translations.get("COMMUNITY"));
        					gc.translations.put("COMMUNITY", communityWord);
        				}
        				if(gc.translations.get("TIPS_HOME") != null){
        					String tipWord = AfvalParser.FirstLetterEachWordToCap(gc.translations.get("TIPS_HOME"));
        					gc.translations.put("TIPS_HOME", tipWord);
        				}
        				if(gc.translations.get("REPORT_GARBAGE_TITLE") != null){
        					String reportWord = AfvalParser.FirstLetterEachWordToCap(gc.translations.get("REPORT_GARBAGE_TITLE"));
        					gc.translations.put("REPORT_GARBAGE_TITLE", reportWord);
        				}
        				if(gc.translations.get("SETTINGS") != null){
        					String notificationWord = AfvalParser.FirstLetterEachWordToCap(gc.translations.get("SETTINGS"));
        					gc.translations.put("SETTINGS", notificationWord);
        				}
        				if(gc.translations.get("FAQ") != null){
        					String faqWord = AfvalParser.FirstLetterEachWordToCap(gc.translations.get("FAQ"));
        					gc.translations.put("FAQ", faqWord);
        				}
        				if(gc.translations.get("CHANGE_POSTCODE") != null){
        					String logoutWord = AfvalParser.FirstLetterEachWordToCap(gc.translations.get("CHANGE_POSTCODE"));
        					gc.translations.put("CHANGE_POSTCODE", logoutWord);
        				}
        			}


					// permitAll lifts the StrictMode checks for the main thread, so disk or
					// network calls made on it are not reported or blocked.
					StrictMode.ThreadPolicy policy = 
							new StrictMode.ThreadPolicy.Builder().permitAll().build();
					StrictMode.setThreadPolicy(policy); 
					
					HttpSpul httpSpul = new HttpSpul(Translate.getTranslation(this,"globalnew"));
	
					setContentView(R.layout.main);
					// Set before screenCustomization and before any parseColor of it below, since
					// both read it.
					gc.customizationColor = getResources().getString(R.color.defaultCustomSelected2);
					
					Bundle extras = getIntent().getExtras();
					if(extras !=null){
					    changingLanguage = extras.getBoolean("changingLanguage");
					    // Nulling the flag makes screenCustomization rebuild the shared drawables
					    // for the new language.
					    if(changingLanguage){
					    	gc.initialized = null;
					    }
					}
					
					screenCustomization();
					
					settings = getSharedPreferences("httpcontent",Activity.MODE_PRIVATE);
					
					// deviceType is fixed to "Tablet" and saved with deviceInfo, the coordinates,
					// the app version and the municipality in the commit after the menu list.
					deviceType = "Tablet";
					deviceInfo = Build.BRAND.replaceAll(" ", "") + "_" + Build.MODEL.replaceAll(" ", "");
		
					Info info = jo.getData().getInfo();
					
					postcode = info.getPostcode();
					street = info.getStraat();
					huisnummer = info.getHuisnummer();
					toevoeging = info.getLetter();
					plaats = jo.getData().getInfo().getPlaats();
					// Only the first letter is raised, and only for names longer than one
					// character, e.g. "stad" becomes "Stad".
					if(plaats.length() > 1){
						plaats = plaats.substring(0, 1).toUpperCase() + plaats.substring(1);
					}
					
					// With street "S", number "4B" and an empty addition the header reads "S 4b "
					// with a trailing space; the postcode is upper-cased, so "1234ab" with place
					// "Stad" gives "1234AB Stad".
					String streetRawDrawer = street + " " + huisnummer.toLowerCase() + " " + toevoeging;
					String postcodeRawDrawer = postcode.toUpperCase() + " " + plaats;

		            //Getting registrationId
					FirebaseMessaging.getInstance().getToken()
							.addOnCompleteListener(task -> {
								// The token arrives asynchronously in this listener; on success it
								// is kept in regId and saved as "regId" with apply, otherwise a
								// warning is logged.
								if (task.isSuccessful()) {

									regId = task.getResult();
									SharedPreferences.Editor prefFirebaseToken = settings.edit();
									prefFirebaseToken.putString("regId", regId);
									prefFirebaseToken.apply();
								} else {
									Log.w("AFVALWIJZER_FCM", "Fetching FCM registration token failed", task.getException());
								}

							});

					SharedPreferences.Editor editor = settings.edit();
					editor.putString("deviceInfo", deviceInfo);
					editor.putString("deviceType", deviceType);
					
					editor.putString("postcodeLat", jo.getData().getInfo().getLatitude());
					editor.putString("postcodeLon", jo.getData().getInfo().getLongitude());
							
					// Storing the bundled version makes the next launch compare equal and skip the
					// upgrade reset.
					editor.putString("version", getResources().getString(R.string.version));
					editor.putString("gemeente", jo.getData().getGemeente());
					
					// Location counts as allowed only when the location option is on and the
					// postcode containers response is OK; "showmapoverlay" is stored with the same
					// value.
					Boolean locationAllowed = jo.getData().getOptions().getLocation().getData() && jo.getData().getPostcodeContainers().getResponse().equalsIgnoreCase("OK");
					editor.putBoolean("locationAllowed", locationAllowed);
					if (!locationAllowed){
						editor.putBoolean("showmapoverlay", false);
					
					} else {
						editor.putBoolean("showmapoverlay", true);
					}
					
					editor.putString("streetDrawer", streetRawDrawer);
					editor.putString("postcodeDrawer", postcodeRawDrawer);
					
					// Builds the drawer order: home, then news, last messages, waste,
					// municipality, separation info, waste ABC, diftar, shop, report, tips,
					// settings and close, each optional entry only when its data or option allows.
					// i is the next free index, so every add appends.
					menuItems = new ArrayList<String>();     
					menuItems.add(0, "home");
					
					int i = 1;
					if(this.jo.getData().getMededelingen().getResponse().equalsIgnoreCase("OK") ){
						menuItems.add(i, "news");
						i++;
					}
					
					try{
						// Missing or failing push data is ignored and only leaves "lastmessages"
						// out.
						pushData pd = gc.jo.getData().getPushData();
						if(pd != null && pd.getResponse().equalsIgnoreCase("OK")){
							if(pd.getData().size() > 0){
								menuItems.add(i, "lastmessages");
								i++;
							}
						}
					}catch(Exception e){
						//Nothing to be done.
					}
					
					menuItems.add(i, "uwafval");
					i++;
					// The municipality entry is left out only when its response is NOK in any
					// case, unlike the other checks, which require OK.
					if(!this.jo.getData().getUwgemeente().getResponse().equalsIgnoreCase("NOK") ){
						menuItems.add(i, "uwgemeente");
						i++;
					}
					menuItems.add(i, "scheidingsinfo");
					i++;
					
					try{
						HashMap<String,ArrayList<String>> afvalAbcReal = gc.jo.getData().getAfvalABC();
		            	if (afvalAbcReal != null && afvalAbcReal.keySet().size()>0){
		            		menuItems.add(i, "afvalabc");
		            		i++;
		            	}
					}catch(Exception e){
						
					}
					
					try{
						if (jo.getData().getInfo().isDiftar_visible()){
		            		menuItems.add(i, "diftar");
		            		i++;
		            	}
					}catch(Exception e){
						Log.d("DIFTAR_VISIBLE", e.getMessage());
					}
					
					try{
						if (jo.getData().getOptions().getAfvalshop() != null && jo.getData().getOptions().getAfvalshop().getData()){
		            		menuItems.add(i, "afvalshop");
		            		i++;
		            	}
					} catch(Exception e){
						
					}
					
					if(this.jo.getData().getOptions().getReportGarbage().getData()){
						menuItems.add(i, "takepicture");
						i++;
					}
					if(this.jo.getData().getTips().getResponse().equalsIgnoreCase("OK")){
						menuItems.add(i, "tips");
						i++;
					}
					menuItems.add( i, "notifications");
					i++;
					menuItems.add(i, "close");
					// Saved under "menuNames" and committed together with the other settings just
					// below.
					editor.putString("menuNames", gson.toJson(menuItems));
					
					editor.commit();
					
					// After an install or upgrade the device token is registered again; a failure
					// is ignored.
					if(appUpgraded || justInstalled){
						// Register the push token again after an install or upgrade
						try{
							HttpSpul.registerDeviceToken(thisActivity.getApplicationContext());
						}catch(Exception e){
							
						}						
					}

					Log.d("TabMain-jsonNotif-DEBUG", "JSON IN SETTINGS:" + settings.getString("jsonNotif", ""));
					
					settingsJsonPush = getSharedPreferences("jsonpushnotif", Activity.MODE_PRIVATE);
					Log.d("TabMain-jsonNotif-DEBUG", "JSON IN SETTINGS 2:" + settingsJsonPush.getString("jsonNotif", ""));
					
					
					// Copies the pending notification JSON from "jsonpushnotif" into "httpcontent"
					// only when the latter has none, so an existing value is never overwritten.
					if (settings.getString("jsonNotif", "").isEmpty() && !settingsJsonPush.getString("jsonNotif", "").isEmpty()){
						SharedPreferences.Editor noJsonInSettings = settings.edit();
				    	noJsonInSettings.putString("jsonNotif", settingsJsonPush.getString("jsonNotif", ""));
				    	noJsonInSettings.commit();
					}
					
					AfvalParser.setStatusBarColor(thisActivity, gc);
					// Create Menu
					dataList = new ArrayList<DrawerItem>();
					mTitle = mDrawerTitle = getTitle();
		    		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		    		mDrawerList = (ListView) findViewById(R.id.left_drawer);
		            GsonBuilder gsonBuilder = new GsonBuilder();
		            // Read back from the string saved above; Gson gives a raw ArrayList whose
		            // elements are the stored strings.
		            menuItems = gsonBuilder.create().fromJson(settings.getString("menuNames", ""), ArrayList.class);
		    		int position = 1;
		    		int selectedPosition = 0;
		    		// Row 0 is the address header, so drawer rows are offset by one from menu
		    		// names; the home row gets the dot marker and its row index is passed as the
		    		// selected position.
		    		dataList.add(new DrawerItem(settings.getString("streetDrawer", ""),settings.getString("postcodeDrawer", ""), R.drawable.menu_select));
		    		for(String a : menuItems){
		    				if((a.equals("home"))){
		    					dataList.add(new DrawerItem(Translate.getTranslation(this,toLangKey(a)), R.drawable.menu_select_dot));
			            		Log.d("translation",Translate.getTranslation(this,toLangKey(a)));
			            		selectedPosition = position;
		    				}else{
		    					dataList.add(new DrawerItem(Translate.getTranslation(this,toLangKey(a)), R.drawable.menu_select));
		    				}
		    				position = position + 1;
		    		}
		    		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		    		getSupportActionBar().setHomeButtonEnabled(true);
		    		adapter = new CustomDrawerAdapter(this, R.layout.custom_drawer_item,dataList,selectedPosition);
		    		mDrawerList.setAdapter(adapter);
		    		mDrawerList.setOnItemClickListener(new DrawerItemClickListener());
		    		// Opening or closing the drawer invalidates the options menu so it is rebuilt.
		    		mDrawerToggle = new ActionBarDrawerToggle(this,
		    					mDrawerLayout,
						    	R.string.drawer_open,
						    	R.string.drawer_close)
		    				{
		    			        /** Called when a drawer has settled in a completely closed state. */
		    			        @Override
		    			        public void onDrawerClosed(View view) {
		    			        	supportInvalidateOptionsMenu();
		    			        }
	
		    			        /** Called when a drawer has settled in a completely open state. */
		    			        @Override
		    			        public void onDrawerOpened(View drawerView) {
		    			        	supportInvalidateOptionsMenu();
		    			        }
		    			    };  
		    			    
		    		mDrawerLayout.setDrawerListener(mDrawerToggle);
		    			    
		            // The action bar title is "Afvalwijzer" in the bundled font and the
		            // customization color, stored on gc for use as the title.
		            SpannableString s = new SpannableString("Afvalwijzer");
		    		s.setSpan(new TypefaceSpan(this, "Afvalwijzer.ttf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		    		s.setSpan(new ForegroundColorSpan(Color.parseColor(gc.customizationColor)), 0, s.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		    		gc.ActionBarTitle = s;
		    			    
		    		View underlineView = findViewById(R.id.underline);
		    		underlineView.setBackgroundColor(Color.parseColor(gc.customizationColor));
		    			    
		/////////////////////////////////  BASIC CUSTOMIZATION FOR LAYOUT  //////////////////////////////////////////  
					
					fixPositioning();


		            TextView title1 = (TextView) findViewById(R.id.textView1);
		            AfvalParser.setLayoutFont(gc.robotoMed, title1);
		            
		            AfvalParser parser;
					// A nextYear response starting with "OK" initializes the parser with true, any
					// other response with false.
					if (jo.getData().getOptions().getNextYear().getResponse().startsWith("OK")){
						parser = new AfvalParser();
						parser.initializeParser(this, jo, true);
					}
					else {
						parser = new AfvalParser();
						parser.initializeParser(this, jo, false);
					}
				
					// Requests the first four pickup days for the compact list on the home screen.
					ArrayList<OphaaldagenEntry> ophaaldagen = parser.getFirstOphaaldagen(4);
								
					ophaaldagAdapter ophaaldagenAdapter = new ophaaldagAdapter(this, R.layout.cell_maandoverzicht_row_tablet_tiny, ophaaldagen);
			
					ListView listView = (ListView) findViewById(R.id.listView1);
					listView.setAdapter(ophaaldagenAdapter);	
					
					typesListTips = jo.getData().getTips().getData();
		            // Only indices 0 to 3 are examined: at t == 4 the counter jumps past the end,
		            // so at most four current tips are kept.
		            for(int t = 0; t<typesListTips.size();t++){
		            	if(t != 4){
			            	// The same date window as the news.
			            	if (isCurrent(typesListTips.get(t).getStart_date(), typesListTips.get(t).getExpiration_date()))
			            		typesListTipsChecked.add(typesListTips.get(t));
		            	} else {
		            		t = typesListTips.size() + 1;
		            	}	
		            }	     
		    		
		            galleryTips = (MyGallerySteps) findViewById(R.id.galleryTips);
		 			galleryTipsAdapter galleryAdapterTips = new galleryTipsAdapter(TabMain.this,R.layout.cell_tab_gallery_tips_row , typesListTipsChecked);
		 			galleryTips.setAdapter(galleryAdapterTips);
		 			
		 			mDotsLayout = (LinearLayout) findViewById(R.id.image_count);
		 			// One dot per tip left after filtering; with none the layout stays empty.
		 			mDotsCount = galleryTips.getAdapter().getCount();
		    	    mDotsText = new TextView[mDotsCount];
		    	    for (int d=0; d<mDotsCount; d++){
		    	    	mDotsText[d] = new TextView(this);
		    	    	mDotsText[d].setText("\u25CF");
		    	    	mDotsText[d].setTextSize(15);
		    	    	AfvalParser.setLayoutFont(gc.robotoBold, mDotsText[d]);
		    	        mDotsText[d].setTextColor(Color.LTGRAY);
		    	        mDotsLayout.addView(mDotsText[d]);
		    	    }
		    		
		    	    galleryTips.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		    	        @SuppressWarnings("rawtypes")
							public void onItemSelected(AdapterView arg0, View arg1, int position, long arg3) {
		    	            
		    	            for (int i=0; i < mDotsCount; i++){
		    	                mDotsText[i].setTextColor(Color.LTGRAY);
		    	            }
		    	            // position lies within the dots because the array was sized from the
		    	            // same adapter.
		    	            mDotsText[position].setTextColor(Color.parseColor(gc.customizationColor));
		    	        }
		    	        @SuppressWarnings("rawtypes")
							public void onNothingSelected(AdapterView arg0) {
		    	        }
		    	     });
		    	    
		    	    // Any tip card opens TabTips, whatever its position.
		    	    galleryTips.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		    	    				@Override
		    						public void onItemClick(AdapterView<?> arg0, View v,
		    								int position, long arg3) {
		                            		Intent intent = new Intent(thisActivity, TabTips.class);
		                            		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		                            		thisActivity.startActivity(intent);
		                            		thisActivity.finish();
		                            		runAnimation();
		    	    					}
		    	    });
		    	    
		            typesListMededelingen = parser.getMededelingen();
		            // Every news entry passes through the same isCurrent window; no count limit
		            // applies to news.
		            for(int m=0;m<typesListMededelingen.size();m++){
		            	if (isCurrent(typesListMededelingen.get(m).getStart_date(), typesListMededelingen.get(m).getExpiration_date()))
		            		DateCheckedListMededelingen.add(typesListMededelingen.get(m));
		            }
			    
		            
		            galleryMededelingen = (MyGallerySteps) findViewById(R.id.galleryMededelingen);
		 			galleryMededelingenAdapter galleryAdapterMededelingen = new galleryMededelingenAdapter(TabMain.this,R.layout.cell_tab_gallery_mededelingen_row , DateCheckedListMededelingen);
		 			galleryMededelingen.setAdapter(galleryAdapterMededelingen);
		 			
		 			mDotsLayout2 = (LinearLayout) findViewById(R.id.image_count2);
		 			mDotsCount2 = galleryMededelingen.getAdapter().getCount();
		    	    mDotsText2 = new TextView[mDotsCount2];
		    	    for (int d=0; d<mDotsCount2; d++){
		    	    	mDotsText2[d] = new TextView(this);
		    	    	mDotsText2[d].setText("\u25CF");
		    	    	mDotsText2[d].setTextSize(15);
		    	    	AfvalParser.setLayoutFont(gc.robotoBold, mDotsText2[d]);
		    	        mDotsText2[d].setTextColor(Color.LTGRAY);
		    	        mDotsLayout2.addView(mDotsText2[d]);
		    	    }
		    		
		    	    galleryMededelingen.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		    	        @SuppressWarnings("rawtypes")
							public void onItemSelected(AdapterView arg0, View arg1, int position, long arg3) {
		    	            
		    	            for (int i=0; i < mDotsCount2; i++){
		    	                mDotsText2[i].setTextColor(Color.LTGRAY);
		    	            }
		    	            mDotsText2[position].setTextColor(Color.parseColor(gc.customizationColor));
		    	        }
		    	        @SuppressWarnings("rawtypes")
							public void onNothingSelected(AdapterView arg0) {
		    	        }
		    	     });
		    	    
		    	    galleryMededelingen.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    	    				@Override
    						public void onItemClick(AdapterView<?> arg0, View v,
    								final int position, long arg3) {
        	    					// The dialog fills the width and is 700 dp tall; showNews
        	    					// fills its content, and both the cross and its surrounding
        	    					// area dismiss it.
        	    					final Dialog mfDialog = new Dialog(thisActivity,R.style.NewDialog);
        	    		            mfDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        	    		            mfDialog.setContentView(R.layout.mfdialog);
        	    		            mfDialog.getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT,AfvalParser.intToDip(thisActivity, 700));

        	    		            showNews(mfDialog.getWindow().getDecorView(), DateCheckedListMededelingen.get(position), gc);
        	    		            
        	    		        	LinearLayout llNotification = (LinearLayout) mfDialog.findViewById(R.id.linearcross);
        	    		            llNotification.setOnClickListener(new View.OnClickListener() {				
        						        	public void onClick(View v) {
        						        		if (GlobalClass.isActivityActive(thisActivity)){
        						        			mfDialog.dismiss();
        						   	         	}
        							        }
        						    });
        	    		            
	        	    		        ImageButton crossNotification = (ImageButton) mfDialog.findViewById(R.id.cross);
	    	    		            crossNotification.setOnClickListener(new View.OnClickListener() {				
	    						        	public void onClick(View v) {
	    						        		if (GlobalClass.isActivityActive(thisActivity)){
	    						        			mfDialog.dismiss();
	    						   	         	}
	    							        }
	    						    });
	    	    		            if (GlobalClass.isActivityActive(thisActivity)){
	    	    		            	mfDialog.show();
	    	    		            }
    	    					}
		    	    });

			// icons is regenerated from the same list before the adapter is set, since getView
			// reads both by position; with more than two types the gallery starts at the third
			// one.
			typesList = parser.getScheidingsinfo();
			icons = generateIconsArray(typesList);
			gallery = (MyGallery) findViewById(R.id.gallery1);
			scheidingsAdapter gAdapter = new scheidingsAdapter(TabMain.this, R.layout.cell_tab_scheidingsinfo_row, typesList);
			gallery.setAdapter(gAdapter);
			if(typesList.size()>2){
				gallery.setSelection(2);
			}
            addListenerOnListbox(gallery);

            // A pending "fromBack" flag is cleared and answered with one long toast holding the
            // CLOSE_TITLE and CLOSE_DESCRIPTION texts.
            if (settings.getBoolean("fromBack", false)){
            	SharedPreferences.Editor editor2 = settings.edit();
            	editor2.putBoolean("fromBack", false);
            	editor2.commit();
        		View layout = getLayoutInflater().inflate(R.layout.message,(ViewGroup) findViewById(R.id.toast_layout));
        		
        		TextView title = (TextView) layout.findViewById(R.id.title_message);
        		title.setText(Translate.getTranslation(this,"CLOSE_TITLE"));
        		
        		TextView body = (TextView) layout.findViewById(R.id.text_message);
        		body.setText(Translate.getTranslation(this,"CLOSE_DESCRIPTION"));
        		
        		Toast toast = new Toast(thisActivity);
        		toast.setGravity(Gravity.TOP|Gravity.FILL_HORIZONTAL, 0, 0);
        		toast.setDuration(Toast.LENGTH_LONG);
        		AfvalParser.setLayoutFont(gc.fontNormal, title,body);
        		toast.setView(layout);
        		if (GlobalClass.isActivityActive(thisActivity)){
        			toast.show();
        		}      		
            }
            
            // "first_uwafval" defaults to true and onResume sets it false, so the popup appears on
            // the first launch only; its layout adds a battery button when the app is not on the
            // doze whitelist.
            final Boolean first_uwafval = settings.getBoolean("first_uwafval", true);
            final Boolean ignoringOptimizations = BatteryOptimizationRequest.isInDozeWhiteList(thisActivity);

	        if (first_uwafval){ 
				final Dialog dialog = new Dialog(this,R.style.Theme_CustomDialog);
				View layout;
				if(!ignoringOptimizations){
					layout = getLayoutInflater().inflate(R.layout.popup_overlay_battery_optimization,(ViewGroup) findViewById(R.id.popup_layout));
				}else{
					layout = getLayoutInflater().inflate(R.layout.popup_overlay,(ViewGroup) findViewById(R.id.popup_layout));
				}
	        	Button popup_button = (Button) layout.findViewById(R.id.popup_button);
	        	TextView popup_title =  (TextView) layout.findViewById(R.id.popup_title);
	        	TextView popup_subtitle = (TextView) layout.findViewById(R.id.popup_subtitle);
	        	popup_title.setText(Translate.getTranslation(this,"POPUP_TITLE"));
	        	popup_subtitle.setText(Translate.getTranslation(this,"POPUP_DESCRIPTION"));
	        	popup_button.setText(Translate.getTranslation(this,"B_SETTINGS_POPUP"));
	        	AfvalParser.setLayoutFont(gc.fontNormal, popup_subtitle);
	        	AfvalParser.setLayoutFont(gc.fontBold, popup_title);
	        	AfvalParser.setLayoutFontButton(gc.fontBold, popup_button);
	        	
				LinearLayout llNotification = (LinearLayout) layout.findViewById(R.id.popup_close);
				popup_button.setBackgroundDrawable(gc.drawableButtonFirst);
				popup_button.setTextColor(gc.customColors.getColorList());
				popup_button.setTextSize(14);
				
				if(!ignoringOptimizations){
					Button battery_button = (Button) layout.findViewById(R.id.battery_button);
					battery_button.setText(Translate.getTranslation(this,"BATTERY_OPTIMIZATION_MESSAGE_BUTTON"));
					battery_button.setBackgroundDrawable(gc.drawableButtonBatteryOptimization);
					battery_button.setTextColor(gc.customColors.getColorList());
					battery_button.setTextSize(14);
					battery_button.setOnClickListener(new View.OnClickListener() {				
					        	@Override
								public void onClick(View v) {
					        		BatteryOptimizationRequest.disableBatteryOptimizations(thisActivity);
						        }
						    });
				}
				
				llNotification.setOnClickListener(new View.OnClickListener() {				
						        	@Override
									public void onClick(View v) {
						        		if (GlobalClass.isActivityActive(thisActivity)){
						        			dialog.dismiss();
						   	         	}
							        }
							    });
				
				// The settings button dismisses the popup, opens TabNotifications and finishes
				// this screen.
				popup_button.setOnClickListener(new View.OnClickListener() {				
						        	@Override	public void onClick(View v) {
						        		if (GlobalClass.isActivityActive(thisActivity)){
						        			dialog.dismiss();
						   	         	}
						        		startActivity(new Intent(TabMain.this,TabNotifications.class));
						        		TabMain.this.finish();
						        		runAnimation();
							        }
							    });

				
				dialog.setContentView(layout);
				if (GlobalClass.isActivityActive(thisActivity)){
					dialog.show();
				}
			}
		        	
        }    
    }
	
    }

	/**
	 * doInBackground fetches and parses the version map, flags each changed part and starts the
	 * data or icon update; onPostExecute stores the new versions and, when anything changed, shows
	 * a toast and restarts TabMain. A part counts as changed only when the server value is
	 * non-empty, differs, and a cached value exists: with no cached version ("empty") nothing
	 * updates, but the server values are stored for the next run.
	 */
	public class updateTask extends AsyncTask<Void, Void, Void> {
	    
		@Override
		protected void onPostExecute(Void unused) {      
			
			if (updating){
		  	    	// TOAST
					LayoutInflater inflater = TabMain.this.getLayoutInflater();
					View layout = inflater.inflate(R.layout.message,(ViewGroup) TabMain.this.findViewById(R.id.toast_layout));
					TextView title = (TextView) layout.findViewById(R.id.title_message);
					title.setText(Translate.getTranslation(thisActivity,"UPDATING_MSG_TITLE"));  
					TextView text = (TextView) layout.findViewById(R.id.text_message);
					text.setText(Translate.getTranslation(thisActivity,"UPDATING_MSG_CONTENT"));
					Toast toast = new Toast(thisActivity);
					toast.setGravity(Gravity.TOP|Gravity.FILL_HORIZONTAL, 0, 0);
					toast.setDuration(Toast.LENGTH_LONG);
					AfvalParser.setLayoutFont(gc.fontNormal, title,text);
					toast.setView(layout);
					if (GlobalClass.isActivityActive(thisActivity)){
						toast.show();
					}
					
				if (afvaldata.equalsIgnoreCase("1")){
			    	Log.d("UPDATE_NOTIF", "calling to REFRESH NOTIFICATIONS");
				}
					
				// New content or icons invalidate gc's drawables, so screenCustomization rebuilds
				// them in the restarted screen.
				if (content.equalsIgnoreCase("1") || icons_.equalsIgnoreCase("1")){
					gc =  (GlobalClass)getApplication();
					gc.initialized = null;
				}
	  	        	
			        SharedPreferences.Editor editor = settings.edit();
			        // Versions are stored only when the response is longer than 3 characters.
			        if (versionServerString.length() > 3){
		                editor.putString("cacheVersionAfvaldata", afvalDate);
		                editor.putString("cacheVersionContent", contentDate);
			            editor.putString("cacheVersionIcons", iconsDate);
			        }
			        editor.commit();


			        if (pd != null){
					        if (GlobalClass.isActivityActive(thisActivity)){
								pd.dismiss();
							}
		    		}

	                Log.d("UPDATING", "PhoneTabUwAfval - UPDATED");
			        // Restarts TabMain so the whole screen is built again from scratch.
			        Intent tabMainScreen = new Intent(thisActivity , TabMain.class);
   			        thisActivity.startActivity(tabMainScreen);
					thisActivity.finish();
					runAnimation();
		    	
  	        
		    }else {
		    	
				Log.d("UPDATING", "TabMain - NOT UPDATING");
				
		        SharedPreferences.Editor editor = settings.edit();

		        if (versionServerString.length() > 3){		        
			        editor.putString("cacheVersionAfvaldata", afvalDate);
					editor.putString("cacheVersionContent", contentDate);
					editor.putString("cacheVersionIcons", iconsDate);
		        }
				editor.commit();
		    }
	    }
		
		@Override
		protected Void doInBackground( Void... params )
		{ 
			 HttpSpul httpSpul = new HttpSpul(Translate.getTranslation(thisActivity,"globalnew"));
	    	 
		     versionServerString  = httpSpul.getVersion(thisActivity, "getVersionV2");
		     
		     if (versionServerString != null){
		    	// Newlines are removed before parsing; a null response becomes "", which skips the
		    	// comparison.
		    	versionServerString = versionServerString.replace("\n", "");
		     } else {
		    	versionServerString = "";
		     }
		     
			 if (!versionServerString.equalsIgnoreCase("")){ 
			    	 
			    	boolean JSONisValid = true;  
			    	
			    	try {
				    		Gson gson = new Gson();
				        	// The response is parsed as a map and its first three values, in the
				        	// map's iteration order, become the waste, content and icon versions;
				        	// fewer than three values or a non-string value throws, which marks
				        	// the JSON invalid.
				        	StringMap<String> myObjects = gson.fromJson(versionServerString, StringMap.class);
				    	    Object[] dateA = myObjects.values().toArray();

				    	    afvalDate = (String) dateA[0];
				    	    contentDate = (String) dateA[1];
				    	    iconsDate =  (String) dateA[2];
				    	    
	
		   	    	} catch (Exception e) { 
			    		Log.d("UPDATING",e.toString());
			    		JSONisValid = false;
			    	}
			    	
			    	if (JSONisValid){
		    	        String cacheVersionAfvaldata = settings.getString("cacheVersionAfvaldata", "empty");
		    	        String cacheVersionContent = settings.getString("cacheVersionContent", "empty");
		    	        String cacheVersionIcons = settings.getString("cacheVersionIcons", "empty");
		    	        
		    	        
		    	        updating = false;
		    	        afvaldata = "0";
		                content = "0";
		                icons_ = "0";
		    	        
		    	        // Example: cached "5" and server "6" flags waste data; a cached "empty"
		    	        // (no key yet) never flags, and neither does an empty server value.
		    	        if (!afvalDate.equalsIgnoreCase(cacheVersionAfvaldata) && !afvalDate.equalsIgnoreCase("") && !cacheVersionAfvaldata.equalsIgnoreCase("empty")){
		    	        	updating = true;
		    	        	afvaldata = "1";
		    	        }
		    	       
		    	        if (!contentDate.equalsIgnoreCase(cacheVersionContent) && !contentDate.equalsIgnoreCase("") && !cacheVersionContent.equalsIgnoreCase("empty")){
		    	        	updating = true;
		    	        	content = "1";
		    	        }
		    	        
		    	        // Waste and content changes go through a single updateCache call carrying
		    	        // their "1" or "0" markers.
		    	        if (content.equalsIgnoreCase("1") || afvaldata.equalsIgnoreCase("1")){
		    	        	httpSpul.updateCache(thisActivity, afvalDate, contentDate, false, afvaldata, content);
		    	        }
		    	        
		    	        if (!iconsDate.equalsIgnoreCase(cacheVersionIcons) && !iconsDate.equalsIgnoreCase("") && !cacheVersionIcons.equalsIgnoreCase("empty")){
		    	        	icons_ = "1";
		    	        	updating = true;
		    	        	// The progress dialog is shown on the main thread before updateIcons
		    	        	// runs here on the worker thread.
		    	        	thisActivity.runOnUiThread(showDialog);
			    	        httpSpul.updateIcons(TabMain.this);
		    	        }
		    	        
		    	        
			    	} 
			     }else{
				    	Log.d("UPDATING", "Error retrieving versions");
			     }
			 return null;
		}
	  }
	
	/**
	 * Formats a "yyyy-MM-dd" date as translated weekday, day number, translated month and year,
	 * all lower-cased; the weekday becomes the TODAY translation when the date is today. Example:
	 * a Tuesday, day 5, month March, year Y gives the TUESDAY text, "5", the MARCH text and Y. An
	 * unparsable value returns "nok".
	 */
	public String getDatumasString(String f) {
	        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	        String dateString = "NOK";
	        try {
	            Date date = dateFormat.parse(f);
	            Calendar cal2 = new GregorianCalendar();
	            Calendar calToday = Calendar.getInstance();
	            cal2.setTime(date);
	            // Today is recognized by matching year, month and day of month together.
	            int today =calToday.get(Calendar.DAY_OF_MONTH);
	            int dayOfWeek = cal2.get(Calendar.DAY_OF_WEEK);
	            int day = cal2.get(Calendar.DAY_OF_MONTH);
	            String days2="";
				if (dayOfWeek==Calendar.MONDAY)
					days2 = Translate.getTranslation(this, "MONDAY") + " ";
				if (dayOfWeek==Calendar.TUESDAY)
					days2 = Translate.getTranslation(this, "TUESDAY") +" ";
				if (dayOfWeek==Calendar.WEDNESDAY)
					days2 = Translate.getTranslation(this, "WEDNESDAY") +" ";
				if (dayOfWeek==Calendar.THURSDAY)
					days2 = Translate.getTranslation(this, "THURSDAY") +" ";
				if (dayOfWeek==Calendar.FRIDAY)
					days2 = Translate.getTranslation(this, "FRIDAY") +" ";
				if (dayOfWeek==Calendar.SATURDAY)
					days2 = Translate.getTranslation(this, "SATURDAY") +" ";
				if (dayOfWeek==Calendar.SUNDAY)
					days2 = Translate.getTranslation(this, "SUNDAY") +" ";
	            if (cal2.get(Calendar.YEAR)==calToday.get(Calendar.YEAR) && cal2.get(Calendar.MONTH)==calToday.get(Calendar.MONTH) && today==day){
					days2 = Translate.getTranslation(this, "TODAY") +" ";
	            }
	            // Calendar.DATE is the day of month without a leading zero, e.g. 5 rather than 05.
	            days2 += String.valueOf(cal2.get(Calendar.DATE)) + " ";
	            if (cal2.get(Calendar.MONTH)==Calendar.JANUARY)
	                days2 += Translate.getTranslation(this, "JANUARY");
	            if (cal2.get(Calendar.MONTH)==Calendar.FEBRUARY)
					days2 += Translate.getTranslation(this, "FEBRUARY");
	            if (cal2.get(Calendar.MONTH)==Calendar.MARCH)
					days2 += Translate.getTranslation(this, "MARCH");
	            if (cal2.get(Calendar.MONTH)==Calendar.APRIL)
					days2 += Translate.getTranslation(this, "APRIL");
	            if (cal2.get(Calendar.MONTH)==Calendar.MAY)
					days2 += Translate.getTranslation(this, "MAY");
	            if (cal2.get(Calendar.MONTH)==Calendar.JUNE)
					days2 += Translate.getTranslation(this, "JUNE");
	            if (cal2.get(Calendar.MONTH)==Calendar.JULY)
					days2 += Translate.getTranslation(this, "JULY");
	            if (cal2.get(Calendar.MONTH)==Calendar.AUGUST)
					days2 += Translate.getTranslation(this, "AUGUST");
	            if (cal2.get(Calendar.MONTH)==Calendar.SEPTEMBER)
					days2 += Translate.getTranslation(this, "SEPTEMBER");
	            if (cal2.get(Calendar.MONTH)==Calendar.OCTOBER)
					days2 += Translate.getTranslation(this, "OCTOBER");
	            if (cal2.get(Calendar.MONTH)==Calendar.NOVEMBER)
					days2 += Translate.getTranslation(this, "NOVEMBER");
	            if (cal2.get(Calendar.MONTH)==Calendar.DECEMBER)
					days2 += Translate.getTranslation(this, "DECEMBER");
	            days2 += " " + String.valueOf(cal2.get(Calendar.YEAR));
	            dateString = days2;
	        } catch (Exception e) {}
	        
	        dateString = dateString.toLowerCase();
	        
	        return dateString;
	}
	
}
