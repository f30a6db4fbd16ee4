/*
 * Home screen that shows the saved address, the next pickup days, the newest active announcement
 * and the latest pushed messages, all read from the shared data object held on the application,
 * plus a navigation drawer built from the menu names stored in preferences. onCreate builds
 * everything once from gc.jo, and onStart then launches updateTask, which compares server version
 * strings with cached ones and, when something changed, refreshes caches and restarts into
 * PhoneMain. Pickup rows can carry a switch that goes through ToggleButtonAction and
 * PerformRequest to register or cancel a pickup, with an email dialog first when two-factor
 * registration is enabled. Lifecycle callbacks write foreground and killedbyAndroid flags to the
 * "httpcontent" preferences, and onCreate uses killedbyAndroid to send a recreated screen to
 * DeviceSelector.
 */
package nl.ixnotia.cure;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.StateSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.internal.StringMap;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * Leaving this screen for another one mostly follows the same pattern: start the target with
 * FLAG_ACTIVITY_CLEAR_TOP, finish this activity, then call runAnimation. This activity therefore
 * does not stay on the back stack below the screen it opens.
 */
public class PhoneTabUwAfval extends AppCompatActivity {

	// ************
	// * MENU VAR *
	// ************
	private ActionBar actionBar;
	private DrawerLayout mDrawerLayout;
	ListView mDrawerList;

	private ActionBarDrawerToggle mDrawerToggle;
	private CharSequence mDrawerTitle;
	// used to store app title
	private CharSequence mTitle;

	/**
	 * The application object, cast to GlobalClass. It holds the shared data object jo, the fonts,
	 * the drawables and the colours. onResume, onPause and onPostExecute fetch it again.
	 */
	private GlobalClass gc;
	private Context ctx;
	private Translate tl;
	private SharedPreferences settings;
	/**
	 * Copy of gc.jo taken in onCreate. The address, announcement and municipality-logo code read
	 * it.
	 */
	JsonObject jo;
	/**
	 * Kept as a field so anonymous listeners and the static date helper can reach the activity
	 * without writing an outer-class reference.
	 */
	Activity thisActivity = this;
	private ImageButton but_faq;
	private ImageButton but_sett;
	/**
	 * Read from the "changingLanguage" intent extra in onStart. When it is true, the version check
	 * in updateTask is not started.
	 */
	boolean changingLanguage=false;
	private RelativeLayout newsRelaltiveLayout;
	/**
	 * Index in the announcement list of the entry shown on screen. It is passed to PhoneNews as
	 * the "pos" extra and stays 0 when no entry qualifies.
	 */
	private int newsPos;
	private int numPickUpDays;
	private NavigationDrawerSetup navigationDrawer;
	/**
	 * ViewNames constant names in drawer order, parsed from the "menuNames" JSON. Drawer position
	 * n maps to element n-1, because position 0 is the address header row.
	 */
	ArrayList<String> menuItems;
	/**
	 * Written by doInBackground and read by onPostExecute to choose between the restart path and
	 * the cache-only path.
	 */
	Boolean updating = false;
	Handler mHandler;
	/**
	 * Assigned in the row adapter. onCreate works with its own local parser, which shadows this
	 * field.
	 */
	AfvalParser parser;
	
	/**
	 * The three version strings from the server reply, taken in order from positions 0, 1 and 2 of
	 * the parsed map values.
	 */
	String afvalDate, contentDate, iconsDate;
	/**
	 * "1" when the matching part changed since the cached version, otherwise "0". doInBackground
	 * resets them on each check.
	 */
	String afvaldata = "0", content = "0", icons = "0";
	
	/**
	 * Raw version reply with newlines removed, or "" when the call returned null. onPostExecute
	 * stores versions only when this is longer than 3 characters.
	 */
	String versionServerString;
	
	/**
	 * Progress dialog created on the UI thread by showDialog during an icon update. onPostExecute
	 * dismisses it.
	 */
	ProgressDialog pd;
	
	CustomDrawerAdapter adapter;
	List<DrawerItem> dataList;
	
	private String street, huisnr, toev, postcode, plaats;
	
	/**
	 * Folder prefixes read from preferences. File names are appended directly with no separator
	 * added, so a prefix has to end with one.
	 */
	private String iconsPath, iconsPathDefault;
	
	/**
	 * Replaced by the push data from gc.jo in initPushDataBlock.
	 */
	pushData pushDataEntries = new pushData();
	
	LinearLayout LinearLayoutPushData;
	LinearLayout linearLayoutPushdata1;
	LinearLayout linearLayoutPushdata2;
	TextView textViewPushdataDate1;
	TextView textViewPushdataDate2;
	TextView textViewPushdataMessage1;
	TextView textViewPushdataMessage2;
	
	
	String notification_start;
	String notification_end;

	int pHourStart;
	int pMinuteStart;
	int pHourEnd;
	
	String dateNotif;
	
	/**
	 * Waste-type descriptions from the parser. Pickup rows use them to find a display title whose
	 * icon name matches the entry type.
	 */
	private List<ScheidingsinfoEntry> typesList = new ArrayList<ScheidingsinfoEntry>();
	
	private final int PUSHDATA_MIN_DAYS = 48;
	
	private ImageButton read_more_mededelingen;
	private ImageButton read_more_ophaaldagen;

	/**
	 * Starts as an empty instance. onCreate and onResume replace it with the registration settings
	 * from gc.jo when those are present, and the row adapter reads it to decide whether pickup
	 * switches appear.
	 */
	registrationPickupData registrationPickupData = new registrationPickupData();
	
	/**
	 * True only when getEnable_registration_2FA() is non-null and equals 1. It decides whether a
	 * switch change opens the email dialog or sends the request at once.
	 */
	boolean enabled2FA = false;

	/**
	 * Called by a pickup row's switch listener with the state the user just switched to. A pickup
	 * already confirmed for that date and type cannot be changed here, so an alert is shown and
	 * the switch is turned back. Otherwise, when two-factor registration is on, a non-cancelable
	 * dialog asks for an email address and OK passes it to PerformRequest. Without two-factor
	 * registration the request is sent straight away with an empty email. The buttons are set on
	 * the builder in both branches, but the dialog is only shown in the two-factor branch.
	 */
	public void ToggleButtonAction(final RequestPickUpRow requestPickUpRow, final OphaaldagenEntry ophaaldagen_entry, final Boolean isChecked){
		// Prepare Dialogue
		LayoutInflater layoutInflatorAbsences = LayoutInflater.from(thisActivity);
		// Inflated without a parent because the dialog supplies the window it ends up in.
		final View view = layoutInflatorAbsences.inflate(R.layout.request_pickup_modal, null);
		final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				thisActivity);
		alertDialogBuilder.setView(view);
		alertDialogBuilder.setIcon(R.mipmap.ic_launcher);
		final EditText textbox = (EditText)view.findViewById(R.id.email);
		textbox.setVisibility(View.VISIBLE);
		textbox.setHint(Translate.getTranslation(this, "ENTER_EMAIL"));

		// RequestPickupTools decides from the shared data whether this date and type count as
		// confirmed.
		if(RequestPickupTools.IsConfirmed(gc, ophaaldagen_entry.getDate(), ophaaldagen_entry.getNameType())){
			AlertDialogManager.showAlertDialog(thisActivity,"AfvalWijzer",Translate.getTranslation(this,"PENDING_REQUEST_PICKUP_INFORMATION"), false);
			// The switch already shows the user's new state, so the old state is restored to match
			// the refused change.
			requestPickUpRow.setCheckboxValue(!isChecked);
		}else{
			// With cancelable set to false, the dialog closes only through OK or Cancel, so each
			// toggle ends in either a request or a reverted switch.
			alertDialogBuilder
					.setCancelable(false)
					.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
								                    int id) {
									String email = textbox.getText().toString();
									// The typed text is passed on as entered; this method does not
									// check it.
									PerformRequest(email, isChecked, ophaaldagen_entry, requestPickUpRow);

									// Dismissing on a finished or destroyed activity would fail,
									// so dismissal is guarded by the active check.
									if(GlobalClass.isActivityActive(thisActivity))
										dialog.dismiss();

								}

							})
					.setNegativeButton("Cancel",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
								                    int id) {
									// Cancel undoes the toggle by putting the switch back to its
									// earlier state.
									requestPickUpRow.setCheckboxValue(!isChecked);

									if(GlobalClass.isActivityActive(thisActivity))
										dialog.dismiss();
								}

							});

			if(enabled2FA) {
				alertDialogBuilder.setView(view);
				if (isChecked) {
					alertDialogBuilder.setTitle(Translate.getTranslation(this, "REQUEST_PICKUP_INFORMATION"));
				} else {
					alertDialogBuilder.setTitle(Translate.getTranslation(this, "CANCEL_REQUEST_PICKUP_INFORMATION"));
				}

				if(GlobalClass.isActivityActive(thisActivity))
					alertDialogBuilder.show();
			}else{
				// No dialog in this branch, so the request carries an empty email.
				PerformRequest("", isChecked, ophaaldagen_entry, requestPickUpRow);
			}
		}
	}

	/**
	 * Builds one RequestRegisterPickup for the row's date and waste type and runs it. isChecked
	 * true means register and false means cancel, which is why setCancel receives its negation.
	 * The confirmed_at value comes from the registration already known for that date and type. The
	 * row goes along with the request so the task can act on the switch.
	 */
	public void PerformRequest(String email, boolean isChecked, final OphaaldagenEntry ophaaldagen_entry, final RequestPickUpRow requestPickUpRow){

		String requestPickupdate = ophaaldagen_entry.getDate().toString();
		String restWasteType = ophaaldagen_entry.getType();
		// The language preference defaults to "nl" and is lowercased before it reaches
		// setAfvaldata.
		String lang = settings.getString("langs", "nl").toLowerCase();

		RequestRegisterPickup registerPickup = new RequestRegisterPickup(thisActivity, gc);
		registrationDays registerdDays = RequestPickupTools.getRegisteredDate(gc, requestPickupdate, restWasteType);
		registerPickup.setWastetype(restWasteType);
		registerPickup.setDatepickup(requestPickupdate);
		registerPickup.setEmail(email);
		registerPickup.setConfirmed_at(registerdDays.getConfirmed_at());
		registerPickup.setCancel(!isChecked);
		registerPickup.setRequestPickUpRow(requestPickUpRow);

		// setAfvaldata has to run before the static GlobalClass.afvaldata is read on the next
		// line, because that call is what fills the field for this language.
		gc.setAfvaldata(thisActivity, lang);
		registerPickup.setAfvaldata(GlobalClass.afvaldata);
		registerPickup.setGc(gc);

		// Runs as an AsyncTask, so this method returns before the server answers.
		registerPickup.execute();
	}
	
	/**
	 * Turns a "yyyy-MM-dd" date into "<weekday> <day> <month> <year>", all lowercase, using
	 * translated names. When the date is today, the TODAY text replaces the weekday. If parsing
	 * fails, the result is "nok". Static, so the other collection-day screens can call it.
	 */
	public static String getDatumasString(Activity thisActivity, String normal)
	{
		// SimpleDateFormat is lenient by default, so out-of-range parts roll over instead of
		// failing: "2024-02-30" parses as 1 March 2024.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		// str is cleared to "" only after parsing succeeds. A failed parse therefore returns the
		// marker, lowercased by the last line.
		String str = "NOK";
		try
		{
			Date date = formatter.parse(normal);
			// Both calendars use the default time zone, so "today" is judged by the device clock.
			Calendar cal = new GregorianCalendar();
			Calendar today = Calendar.getInstance();
			cal.setTime(date);

			int todayDay = today.get(Calendar.DAY_OF_MONTH);
			int calDay = cal.get(Calendar.DAY_OF_MONTH);
			
			str = "";
			
			// Exactly one of these seven weekday checks matches, so a single weekday word followed
			// by a space is appended. For example, "2024-06-07" is a Friday and produces the
			// FRIDAY text here.
			if (cal.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY)
			{
				
				String tekst = Translate.getTranslation(
						thisActivity, "MONDAY");
				
				
				str += tekst + " ";
			}
			if (cal.get(Calendar.DAY_OF_WEEK) == Calendar.TUESDAY)
			{
				
				String tekst = Translate.getTranslation(
						thisActivity, "TUESDAY");
				
				
				str += tekst + " ";
			}
			if (cal.get(Calendar.DAY_OF_WEEK) == Calendar.WEDNESDAY)
			{
				
				String tekst = Translate.getTranslation(
						thisActivity, "WEDNESDAY");
				
				
				str += tekst + " ";
			}
			if(cal.get(Calendar.DAY_OF_WEEK) == Calendar.THURSDAY)
			{
				
				String tekst = Translate.getTranslation(
						thisActivity, "THURSDAY");				
				
				str += tekst + " ";
			}
			if (cal.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY)
			{
				
				String tekst = Translate.getTranslation(
						thisActivity, "FRIDAY");
				
				
				str += tekst + " ";
			}
			if (cal.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY)
			{
				
				String tekst = Translate.getTranslation(
						thisActivity, "SATURDAY");
				
				
				str += tekst + " ";
			}
			if (cal.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY)
			{
				
				String tekst = Translate.getTranslation(
						thisActivity, "SUNDAY");
				
				
				str += tekst + " ";
			}

			
			// The assignment replaces the weekday built above instead of appending to it, so a
			// date equal to today reads as the TODAY text followed by day, month and year.
			if (cal.get(Calendar.YEAR) == today.get(Calendar.YEAR) && cal.get(Calendar.MONTH) == today.get(Calendar.MONTH) && todayDay == calDay)
			{
				String tekstIvan = Translate.getTranslation(
						thisActivity, "TODAY");	
				
				str = tekstIvan + " ";
			}

			// The day is appended as a plain int, so there is no leading zero. "2024-06-07" gives
			// "<friday> 7 <june> 2024" before lowercasing.
			str += cal.get(Calendar.DAY_OF_MONTH) + " ";

			// Calendar months are zero-based, so the Calendar constants are compared here rather
			// than the numbers 1 to 12.
			if (cal.get(Calendar.MONTH) == Calendar.JANUARY)
			{
				String tekst = Translate.getTranslation(
						thisActivity, "JANUARY");
				
				str += tekst;
			}
			if (cal.get(Calendar.MONTH) == Calendar.FEBRUARY)
			{
				 String tekst = Translate.getTranslation(
				 		thisActivity, "FEBRUARY");
				
				 str += tekst;
			}
			if (cal.get(Calendar.MONTH) == Calendar.MARCH)
			{
				 String tekst = Translate.getTranslation(
				 		thisActivity, "MARCH");
				str += tekst; 
				
			}
			if (cal.get(Calendar.MONTH) == Calendar.APRIL)
			{
				 String tekst = Translate.getTranslation(
				 		thisActivity, "APRIL");
				
				str += tekst;
			}
			if (cal.get(Calendar.MONTH) == Calendar.MAY)
			{
				 String tekst = Translate.getTranslation(
				 		thisActivity, "MAY");
				
				str += tekst;
			}
			if (cal.get(Calendar.MONTH) == Calendar.JUNE)
			{
				 String tekst = Translate.getTranslation(
				 		thisActivity, "JUNE");
				
				str += tekst;
			}
			if (cal.get(Calendar.MONTH) == Calendar.JULY)
			{
				 String tekst = Translate.getTranslation(
				 		thisActivity, "JULY");
				
				str += tekst;
				
			}
			if (cal.get(Calendar.MONTH) == Calendar.AUGUST)
			{
				 String tekst = Translate.getTranslation(
				 		thisActivity, "AUGUST");
				
				str += tekst;
				
			}
			if (cal.get(Calendar.MONTH) == Calendar.SEPTEMBER)
			{
				 String tekst = Translate.getTranslation(
				 		thisActivity, "SEPTEMBER");
				
				str += tekst;
			}
			if (cal.get(Calendar.MONTH) == Calendar.OCTOBER)
			{
				 String tekst = Translate.getTranslation(
				 		thisActivity, "OCTOBER");
				
				str += tekst;
			}
			if (cal.get(Calendar.MONTH) == Calendar.NOVEMBER)
			{
				 String tekst = Translate.getTranslation(
				 		thisActivity, "NOVEMBER");
				
				str += tekst;
			}
			if (cal.get(Calendar.MONTH) == Calendar.DECEMBER)
			{
				 String tekst = Translate.getTranslation(
				 		thisActivity, "DECEMBER");
				
				str += tekst;		
			}

			str += " " + cal.get(Calendar.YEAR);
		}
		catch (Exception e)
		{

		}		
			
		// Lowercasing also applies to the translated words, whatever case the translations use.
		return str.toLowerCase(); 
	}
	
	/**
	 * Registered only when onCreate found an active announcement. Tapping the news block opens
	 * PhoneNews at index newsPos, with "home" as the "class" extra, and closes this screen.
	 */
	public void addListenerOnNews()
	{
		newsRelaltiveLayout = (RelativeLayout) findViewById(R.id.linearLayout3);
		newsRelaltiveLayout.setOnClickListener(new View.OnClickListener() 
	    {
            @Override
            public void onClick(View v) 
            {
            	// start Fragment B

        		Intent intent = new Intent(
        				thisActivity,
        				PhoneNews.class);
        		
        		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        		intent.putExtra("pos", newsPos);
        		intent.putExtra("class", "home");
                thisActivity.startActivity(intent);
            	// overridePendingTransition is called right after startActivity and finish so that
            	// it replaces the default transition of this switch.
            	finish();
        		runAnimation();       		
            }
	    });
	}


	
	/**
	 * The read-more button under the pickup days opens PhoneOphaaldagen and finishes this screen.
	 */
	public void addListenerOnReadMoreOphaaldagenButton()
	{
		read_more_ophaaldagen = (ImageButton) findViewById(R.id.imageButton3);

		read_more_ophaaldagen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// start Fragment B

				Intent intent = new Intent(
						thisActivity,
						PhoneOphaaldagen.class);

				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				thisActivity.startActivity(intent);
				finish();
				runAnimation();
			}
		});
	}
	
	/**
	 * The read-more button under the announcement opens PhoneMededelingen and finishes this
	 * screen.
	 */
	public void addListenerOnReadMoreMededelingenButton()
	{
		read_more_mededelingen = (ImageButton) findViewById(R.id.imageButton4);

		read_more_mededelingen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// start Fragment B

				Intent intent = new Intent(
						thisActivity,
						PhoneMededelingen.class);

				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				thisActivity.startActivity(intent);
				thisActivity.finish();
				runAnimation();
			}
		});
	}

	/**
	 * Uses R.anim.no_anim for both the entering and the exiting screen. Every navigation path here
	 * calls it after finish.
	 */
	private void runAnimation(){
		overridePendingTransition(R.anim.no_anim, R.anim.no_anim);
	}
	
	/**
	 * Applies the visual customisation and has to run after setContentView, because every view is
	 * looked up by id. Backgrounds are decoded only while gc is not marked initialized, and are
	 * then shared through gc by later calls. The municipality logo, button state drawables, line
	 * colours and titles are set on every call. The colour strings from gc go through
	 * Color.parseColor, which throws IllegalArgumentException on an unparsable value, so onCreate
	 * puts a default customizationColor in place before calling this method.
	 */
	private void screenCustomization()
	{
		// Load icon paths

		iconsPath = settings.getString("iconspath", "");
		iconsPathDefault = settings.getString("iconspathdefault", "");

		// initialized is a Boolean that may be null. onPostExecute sets it to null after a content
		// or icon update, which forces the backgrounds to be decoded again here.
		if((gc==null || gc.initialized==null) || !gc.initialized)
		{

			// Load background
			Bitmap bitmap = GlobalClass.decodeSampledBitmapFromPath(iconsPath
					+ "background_phone.png", 10, 10);
			;
			if (bitmap != null) {
				gc.background = new BitmapDrawable(bitmap);
				;
			} else {
				bitmap = GlobalClass.decodeSampledBitmapFromPath(iconsPathDefault
						+ "background_phone.png", 10, 10);
				if (bitmap != null) {
					gc.background = new BitmapDrawable(bitmap);
				} else {
						bitmap = GlobalClass.decodeSampledBitmapFromResource(
								getResources(),
								R.drawable.background, 50, 50);
						if (bitmap != null)
							gc.background = new BitmapDrawable(bitmap);
				}
			}
			
			
			// Load gallery background
			bitmap = GlobalClass.decodeSampledBitmapFromResource(
					getResources(), R.drawable.scheiding_nav, 10,
					10);
			//scheiding_nav
			if (bitmap != null)
			{
				gc.galleryBg = new BitmapDrawable(bitmap);
			}

	
			// Set once the decoding is done, so the next screens reuse gc.background and
			// gc.galleryBg without decoding again.
			gc.initialized = true;
		}

		
		// The municipality logo
		String photoName ="";
		// A logo name is used only when the response is "OK", compared without case. Hyphens are
		// removed because resource names cannot contain them.
		if(jo!=null && jo.getResponse().equalsIgnoreCase("OK")){
			if(jo.getData().getInfo().getGemeenteName()!="")
				photoName = jo.getData().getInfo().getGemeenteName().replace("-", "");
		}
		
        ImageView iv = (ImageView) findViewById(R.id.gemeente_logo);
        // getIdentifier returns 0 when no drawable with that name is bundled.
        int src = getResources().getIdentifier(photoName, "drawable", getPackageName());
		// A logo_60.png in the custom icon folder takes precedence over the bundled drawable.
		Bitmap extraData = GlobalClass.decodeSampledBitmapFromPath(iconsPath
				+ "logo_60.png", 50, 50);
		if (extraData != null) {
			iv.setImageBitmap(extraData);
		} else {
			iv.setImageResource(src);
		}
		
		// Set correct gradient background 
		RelativeLayout rl = (RelativeLayout) findViewById(R.id.relativeLayout1);
		rl.setBackgroundDrawable(gc.header);

		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.absoluteLayout000);
		linearLayout.setBackgroundDrawable(gc.background);
		
		 
		// Set buttons
		
        Drawable bg2 = BitmapDrawable.createFromPath(iconsPath + "menu_more_info_on.jpg");

		ImageButton but = (ImageButton)findViewById(R.id.imageButton1);

		
		// StateListDrawable uses the first state set that matches, so WILD_CARD has to be added
		// last. Added first, it would match every state and hide the pressed look.
		StateListDrawable bgnew = new StateListDrawable();
		bgnew.addState(new int[] {android.R.attr.state_pressed}, gc.faqOn); 
		bgnew.addState(new int[] {android.R.attr.state_focused}, gc.faqOn); 
		bgnew.addState(StateSet.WILD_CARD, gc.faqOff);
		but.setBackgroundDrawable(bgnew);
			
		ImageButton but2 = (ImageButton)findViewById(R.id.imageButton2);

		StateListDrawable bg2new = new StateListDrawable();
		bg2new.addState(new int[] {android.R.attr.state_pressed}, gc.setOn); 
		bg2new.addState(new int[] {android.R.attr.state_focused}, gc.setOn); 
		bg2new.addState(StateSet.WILD_CARD, gc.setOff);
		but2.setBackgroundDrawable(bg2new);
		
		
		// Set Read More Buttons
		if(bg2!=null)
		{

			Drawable DWshape = this.getResources().getDrawable(this.getResources().getIdentifier("@drawable/read_more_off",
					null, this.getPackageName())); 

			StateListDrawable drawableStateSetup = new StateListDrawable();
			drawableStateSetup.addState(new int[] {android.R.attr.state_pressed}, bg2); 
			drawableStateSetup.addState(new int[] {android.R.attr.state_focused}, bg2); 
			drawableStateSetup.addState(StateSet.WILD_CARD, DWshape);
					
			// Each read-more button gets its own StateListDrawable, because a drawable keeps the
			// state and bounds of the single view it is attached to.
			StateListDrawable readMoreDrawableStates = new StateListDrawable();
			readMoreDrawableStates.addState(new int[] {android.R.attr.state_pressed}, bg2); 
			readMoreDrawableStates.addState(new int[] {android.R.attr.state_focused}, bg2); 
			readMoreDrawableStates.addState(StateSet.WILD_CARD, DWshape);
			
			ImageButton read_more_ophaaldagenButton = (ImageButton)findViewById(R.id.imageButton3);
			read_more_ophaaldagenButton.setBackgroundDrawable(drawableStateSetup);
			
			ImageButton read_more_newsButton= (ImageButton)findViewById(R.id.imageButton4);
			read_more_newsButton.setBackgroundDrawable(readMoreDrawableStates);
		}
		
		// Set the Afvalwijzer logo
		ImageView barLogo = (ImageView) findViewById(R.id.afvalwijzerLogo);
		barLogo.setBackgroundDrawable(gc.barLogo);


		TextView txtTitleNews = (TextView) findViewById(R.id.mededelingTitle1);
		// The announcement title uses the customisation colour. The separator lines below use the
		// gray colour.
		txtTitleNews.setTextColor(Color.parseColor(gc.customizationColor));

		View lineOne = findViewById(R.id.line1);
		lineOne.setBackgroundColor(Color.parseColor(gc.customColorGray));

		View lineTwo = findViewById(R.id.line2);
		lineTwo.setBackgroundColor(Color.parseColor(gc.customColorGray));

		View linePushData = findViewById(R.id.linePushDataTitle);
		linePushData.setBackgroundColor(Color.parseColor(gc.customColorGray));
		
		TextView txtTitleOphaal = (TextView) findViewById(R.id.textViewOphaaldagen);
		txtTitleOphaal.setText(Translate.getTranslation(
				this, "HOME_PICKDAY_TITLE"));
		
		TextView txtTitleMeded = (TextView) findViewById(R.id.textViewmededelingen);
		txtTitleMeded.setText(Translate.getTranslation(
				this, "NEWS"));
		
		// This call sets the push-data title line to the customisation colour, overriding the gray
		// applied to the same view a few lines above.
		initLastMessagesBlockStyle();
	}
	
    /**
     * Shows the stored "message" once in a non-cancelable dialog. It then clears both the
     * "notification" flag and the message, so the next onCreate does not show it again. show()
     * does not block, so the preferences are cleared while the dialog is still visible.
     */
    public void showPopUp()
    {
    	if(settings.contains("message"))
    	{
	        AlertDialog.Builder builder = new AlertDialog.Builder(thisActivity);
	        builder.setCancelable(false)
	        	   .setTitle(thisActivity.getApplicationContext().getString(R.string.app_name))
	               .setMessage(settings.getString("message", ""))
	               .setPositiveButton("OK", new DialogInterface.OnClickListener() {
	                   public void onClick(DialogInterface dialog, int id) {
	                	   dialog.cancel();
	                   }
	               });
	        AlertDialog alert = builder.create();
	        
			if(GlobalClass.isActivityActive(thisActivity))
	        	alert.show();
	       
	        
	        SharedPreferences.Editor editor = settings.edit();
	        editor.putBoolean("notification", false);
	        editor.putString("message", "");
	        editor.commit();

    	}
    }
	
	/**
	 * Runs again each time the drawer opens or closes, because the toggle callbacks call
	 * supportInvalidateOptionsMenu.
	 */
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.menutablet, menu);

		// getItem(0) relies on the first entry of R.menu.menutablet being the item that should
		// carry the settings icon.
		menu.getItem(0).setIcon(gc.abSettings);
		
		menu.findItem(R.id.action_faq).setTitle(Translate.getTranslation(this, "FAQ_WEB"));
		menu.findItem(R.id.menu_settings).setTitle(Translate.getTranslation(this, "B_SETTINGS_POPUP"));

        return true;
	}
	
	
	/**
	 * The drawer toggle gets the event first so that the home icon opens and closes the drawer.
	 * The FAQ item opens PhoneTabAfvalwijzer and the settings item opens PhoneNotificaties, and
	 * each finishes this screen.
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

			Log.i("ActionBar", "faq");


			Intent intenta = new Intent(this, PhoneTabAfvalwijzer.class);
			startActivity(intenta);

			finish();
			runAnimation();

            return true;

		case R.id.menu_settings:
			Log.i("ActionBar","Settings!");

		Intent intent2 = new Intent(this,
					PhoneNotificaties.class);
		startActivity(intent2);


			finish();
			runAnimation();
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/** Opens the screen for the selected drawer item */
	private void selectItem(int position)
	{

		String selMenuItem = "";
		int cursor = 1;
		for(String element : menuItems)
		{
			if(cursor == position) {
				selMenuItem = element;
				break;
			}
			cursor++;
		}
		
		switch  (ViewNames.valueOf(selMenuItem))
		{
			case WASTE:
				Intent intentWASTE = new Intent(
						PhoneTabUwAfval.this,
						PhoneTabUwAfval.class);
				intentWASTE.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intentWASTE);
				finish();
				runAnimation();
				break;
			case maandoverzicht:

            	// Select Intent information

					Intent intentMaand = new Intent(
							PhoneTabUwAfval.this,
							PhoneMaandoverzicht.class);
					intentMaand.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intentMaand);				
					finish();
					runAnimation();
					break;
			case diftar:
				
            	// Select Intent information

				Intent intentDiftar = new Intent(
						PhoneTabUwAfval.this,
						PhoneDiftar.class);
				intentDiftar.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intentDiftar);				
				
				finish();
				runAnimation();
				break;
			case afvalabc:
				
            	// Select Intent information

				Intent intentAfvalabc = new Intent(
						PhoneTabUwAfval.this,
						AfvalAbcView.class);
				intentAfvalabc.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intentAfvalabc);				
				
				finish();
				runAnimation();
				break;
			case lastmessages:
				Intent intentLastMessages = new Intent(
						PhoneTabUwAfval.this,
						PhoneLastMessages.class);
				intentLastMessages.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intentLastMessages);


				finish();
				runAnimation();
				break;
			case afvalshop:
				
            	// Select Intent information

				Intent intentAfvalShop = new Intent(
						PhoneTabUwAfval.this,
						PhoneAfvalShop.class);
				intentAfvalShop.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intentAfvalShop);				
				
				finish();
				runAnimation();
				break;
			case scheidingsinfo:
				
            	// Select Intent information

				Intent intentScheidingsinfo = new Intent(
						PhoneTabUwAfval.this,
						PhoneScheidingsinfo.class);
				intentScheidingsinfo.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intentScheidingsinfo);				
				
				finish();
				runAnimation();
				break;
			case uwgemeente:
			
            	// Select Intent information

				Intent intentUwgemeente = new Intent(
						PhoneTabUwAfval.this,
						PhoneUwGemeente.class);
				intentUwgemeente.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intentUwgemeente);				
				
				finish();
				runAnimation();
				break;
			case mededelingen:
				
            	// Select Intent information

				Intent intentMededelingen = new Intent(
						PhoneTabUwAfval.this,
						PhoneMededelingen.class);
				intentMededelingen.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intentMededelingen);				
				
				finish();
				runAnimation();
				break;
			case tips:
				
            	// Select Intent information

				Intent intentTips = new Intent(
						PhoneTabUwAfval.this,
						PhoneTabTips.class);
				intentTips.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intentTips);				
				
				finish();
				runAnimation();
				break;					
			case takepicture:

            	// Select Intent information

				Intent intentTakePicture = new Intent(
						PhoneTabUwAfval.this,
						PhoneTakePicture.class);
				intentTakePicture.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intentTakePicture);				
				
				finish();
				runAnimation();
				break;					
			case locations:

            	// Select Intent information

				Intent intentLocations = new Intent(
						PhoneTabUwAfval.this,
						PhoneLocations.class);
				intentLocations.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intentLocations);				
				
				finish();
				runAnimation();
				break;					
			case meerweten:
				
            	// Select Intent information

				Intent intentMeerWeten = new Intent(
						PhoneTabUwAfval.this,
						PhoneTabMeerweten.class);
				intentMeerWeten.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intentMeerWeten);				
				
				finish();
				runAnimation();
				break;
			case settings:
				
            	// Select Intent information

				Intent intentSettings = new Intent(
						PhoneTabUwAfval.this,
						PhoneNotificaties.class);
				intentSettings.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intentSettings);				
				
				finish();
				runAnimation();
				break;
			// Logout hands the municipality name to HttpSpul.performLogout. This case does not
			// finish the activity itself.
			case logout:
				
            	// Select Intent information
				
				HttpSpul spul = new HttpSpul(Translate.getTranslation(
						thisActivity, "globalnew"));
				spul.performLogout(thisActivity, jo.getData().getInfo().getGemeenteName());
				break;
			case close:
				
            	// Select Intent information
				finish();
				// System.exit ends the whole process, so the break and the drawer updates after
				// the switch are not reached on this path.
				System.exit(0);
				break;					
		}
		
		// Reached only for cases that did not exit the process. It marks the row and closes the
		// drawer.
		mDrawerList.setItemChecked(position, true);
		mDrawerLayout.closeDrawer(mDrawerList);

	}	
	
	/**
	 * Stores the title and also pushes it to the support action bar, so setTitle calls change the
	 * visible bar text.
	 */
	@Override
	public void setTitle(CharSequence title) {
		mTitle = title;
		getSupportActionBar().setTitle(mTitle);
		
	}	
	
	/**
	 * Returns the translation key for a drawer entry name. Each of the 16 ViewNames constants has
	 * a case, so "" comes back only for a constant that has no case. Names go through valueOf
	 * under the same exact-match rule as selectItem.
	 */
	public String toLangKey(String page){
		
		String langkey = "";
		
		switch(ViewNames.valueOf(page))
		{

		case WASTE:
			langkey =  "HOME";
			break;
		case maandoverzicht:		
			langkey =  "MONTHLY_VIEW";
			break;
		case diftar:		
			langkey =  "DIFTAR";
			break;
		case afvalabc:
			langkey =  "AFVAL_ABC";
			break;
		case lastmessages:
			langkey =  "LAST_MESSAGES";
			break;
		case afvalshop:
			langkey =  "AFVAL_SHOP";
			break;
		case scheidingsinfo:
			langkey =  "INFORMATION_TITLE";
			break;
		case uwgemeente:
			langkey =  "COMMUNITY";
			break;
		case mededelingen:
			langkey =  "NEWS";
			break;
		case tips:
			langkey =  "TIPS_HOME";
			break;
		case takepicture:
			langkey =  "REPORT_GARBAGE_TITLE";
			break;
		case locations:
			langkey =  "GPS_LOCATION";
			break;
		case meerweten:
			langkey =  "QUESTIONS";
			break;
		case settings:
			langkey =  "SETTINGS";
			break;
		case logout:
			langkey =  "CHANGE_POSTCODE";
			break;
		case close:
			langkey =  "CLOSE";
			break;

		};
		
		return langkey;	
		
	}
	
	/**
	 * mDrawerToggle stays null when onCreate returned early, for example on the postcode-selection
	 * or DeviceSelector paths, hence the null check.
	 */
	@Override
	  protected void onPostCreate(Bundle savedInstanceState) {
	    super.onPostCreate(savedInstanceState);
	    // Sync the toggle state after onRestoreInstanceState has occurred.
	    if(mDrawerToggle != null)
	    	mDrawerToggle.syncState();
	  }
	
	/**
	 * Uses the same null guard, because the toggle exists only after a full onCreate.
	 */
	@Override
	  public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	    // Pass any configuration change to the drawer toggles
	    if(mDrawerToggle != null)
	    	mDrawerToggle.onConfigurationChanged(newConfig);
	  }	
	
	@Override
	public void onResume()
	{
		super.onResume();
		Log.d("ACTION", "RESUME");
		
    	// Marks the app as in the foreground in the shared "httpcontent" preferences. onPause
    	// clears the mark.
    	settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
    	SharedPreferences.Editor editor = settings.edit();
    	editor.putBoolean("foreground", true);
    	editor.commit();
    
    	gc = ((GlobalClass) this.getApplication());

    	// alertContext points to this activity only between onResume and onPause.
    	gc.alertContext = this;

    	// Refreshed on every resume, so registration settings changed in gc.jo while the screen
    	// was away take effect for rows drawn afterwards.
    	if(gc.jo.getData().getInfo().getRegistrationPickupData()!=null) {
			registrationPickupData = gc.jo.getData().getInfo().getRegistrationPickupData();
			enabled2FA = (registrationPickupData.getEnable_registration_2FA() != null && registrationPickupData.getEnable_registration_2FA() == 1);
		}
		
	}
	
	@Override
	public void onStart()
	{
		super.onStart();
		Log.d("ACTION", "START");
				
		settings = getSharedPreferences("httpcontent",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// onCreate reads this flag before onStart runs, so the first-start popup is decided on the
		// first creation and then switched off here.
		editor.putBoolean("first_uwafval", false); // value to store
		editor.commit();		

		Bundle extras = getIntent().getExtras();

		if (extras != null) {
			changingLanguage = extras.getBoolean("changingLanguage");
			
			// The "gpsrequest" extra asks for fine location with request code 0.
			// onRequestPermissionsResult opens the locations screen when the permission is
			// granted.
			boolean startGps = extras.getBoolean("gpsrequest");
			if(startGps)
			{
				ActivityCompat.requestPermissions(this, new String[]
					{ Manifest.permission.ACCESS_FINE_LOCATION }, 0);
			}
		}

		// The version check runs on every start, including a return to this screen, unless a
		// language change is in progress.
		if(changingLanguage==false)
		{
			new updateTask().execute();
			
		}
	}
	
	@Override
	public void onPause()
	{
		settings = getSharedPreferences("httpcontent",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("foreground", false);
		editor.commit();
		
		gc = ((GlobalClass) this.getApplication());

		// Cleared before super.onPause so alerts no longer target a screen that is leaving the
		// foreground.
		gc.alertContext = null;

		super.onPause();
		Log.d("ACTION", "PAUSED");
		// System.gc is only a hint to the runtime.
		System.gc();
	}
	
	@Override
	public void onDestroy()
	{
		Log.d("ACTION", "DESTROYED");
		super.onDestroy();
		
		settings = getSharedPreferences("httpcontent",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// A normal destroy clears the flag that onStop set, so only a screen that was stopped and
		// never destroyed or restarted leaves it true.
		editor.putBoolean("killedbyAndroid", false);
		editor.commit();
	}
	
	@Override
	public void onStop()
	{
		super.onStop();
		Log.d("ACTION", "STOP");
		System.gc();
		settings = getSharedPreferences("httpcontent",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// Set on every stop. If the process then ends while this screen is stopped, the flag stays
		// true and the next onCreate goes to DeviceSelector instead of building this screen.
		editor.putBoolean("killedbyAndroid", true);
		editor.commit();		
	}	
	
	@Override
	public void onRestart()
	{
		super.onRestart();
		Log.d("ACTION", "RESTARTED");
		settings = getSharedPreferences("httpcontent",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// Coming back within the same process clears the flag that onStop set.
		editor.putBoolean("killedbyAndroid", false);
		editor.commit();		
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Only request code 0, the location request from onStart, is handled. A denied or empty
		// result leaves the user on this screen.
		switch (requestCode) {
			case 0:{
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

					// permission was granted, open the locations screen

					Intent intentLocations = new Intent(
							PhoneTabUwAfval.this,
							PhoneLocations.class);
					intentLocations.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intentLocations);

					finish();
					runAnimation();

				}
				return;
			}
		}
	}


	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		Log.d("ACTION", "CREATE");
		
    	settings = getSharedPreferences("httpcontent",Context.MODE_PRIVATE);
    	
    	// When killedbyAndroid is true, the else branch at the end clears the flag, starts
    	// DeviceSelector and finishes without building any views.
    	if(!settings.getBoolean("killedbyAndroid", false))
    	{
    	
	    	Log.d("jsonNotif-DEBUG", "JSON IN SETTINGS:" +  settings.getString("jsonNotif", ""));
	    	SharedPreferences settingsN = getSharedPreferences("jsonpushnotif",Context.MODE_PRIVATE);
	    	Log.d("jsonNotif-DEBUG", "JSON IN SETTINGS 2:" +  settingsN.getString("jsonNotif", ""));
	    	// Copies the notification JSON from the "jsonpushnotif" preferences only while the
	    	// main preferences have none, so an existing value is never overwritten.
	    	if(settings.getString("jsonNotif", "").isEmpty() && !settingsN.getString("jsonNotif", "").isEmpty())
	    	{
		    	SharedPreferences.Editor editor = settings.edit();
		    	editor.putString("jsonNotif", settingsN.getString("jsonNotif", ""));
		    	editor.commit();	    		
	    	}
	    	
	        gc = ((GlobalClass) this.getApplication());
	        tl = Translate.getInstance();
	
	        // Create Handler
	        mHandler = new Handler()
	        {
	
	        };
	
	        if(settings.getBoolean("notification", false))
	        {
	        	showPopUp();
	        }
	
	
	        Log.v("MEMORY", "Before calling view phoneTab1");
	        // Every findViewById below depends on this layout being set first.
	        this.setContentView(R.layout.phonetab1);
	        Log.v("MEMORY", "After calling view phoneTab1");

			AfvalParser.setStatusBarColor(thisActivity, gc);



			// *********
	        // * MENU  *
	        // *********
	        
	        dataList = new ArrayList<DrawerItem>();
	        
	        mTitle = mDrawerTitle = getTitle();
	        mDrawerLayout = (DrawerLayout)findViewById(R.id.drawer_layout);
	        mDrawerList = (ListView)findViewById(R.id.left_drawer);

	        Gson gson = new GsonBuilder().create();
	        // Gson returns null for an empty string, so a missing "menuNames" preference produces
	        // null and triggers the reset below.
	        menuItems = gson.fromJson(settings.getString("menuNames",""), ArrayList.class);

	        // Without menu names the stored data object is cleared, the push registration is
	        // removed and the user is sent to PhonePostcodeSelect. The early return leaves the
	        // drawer, toggle and views unset.
	        if(menuItems == null )
	        {
	       		SharedPreferences.Editor editor = settings.edit();
                String regId = settings.getString("regId", "");
                editor.putString("jsonobject", "");
                editor.commit();
                MyFirebaseServerUtilities.unregister(getApplicationContext(), regId);

                Intent intentPostCodeSelect= new Intent(getApplicationContext(),
                        PhonePostcodeSelect.class);

                intentPostCodeSelect.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intentPostCodeSelect);

                // Closing first screen
                finish();
                runAnimation();

                return;
			}


	        // Header row showing the street and postcode. Its position 0 is why the click listener
	        // ignores position 0 and selectItem counts from 1.
	        dataList.add(new DrawerItem(settings.getString("streetDrawer", ""), settings.getString("postcodeDrawer", ""), R.drawable.menu_select));
	        // Starts at 1 to match drawer positions. For names ["maandoverzicht","WASTE","tips"],
	        // WASTE is at position 2, so selPosition is 2 and that row gets the dot icon.
	        int cursor = 1;
	        int selPosition = 0;

	        for(String element : menuItems){
	        	
	        	if(element.equals(ViewNames.WASTE.toString()))
	        	{
	        		dataList.add(new DrawerItem(Translate.getTranslation(this, toLangKey(element)), R.drawable.menu_select_dot));
	        		selPosition = cursor;
	        	}	        	
	        	else{
        			dataList.add(new DrawerItem(Translate.getTranslation(this, toLangKey(element)), R.drawable.menu_select));
	        	}
	        		
	        	cursor++;
	        }
	        
	        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	        getSupportActionBar().setHomeButtonEnabled(true);  
	        
			getSupportActionBar().setDisplayUseLogoEnabled(true);
			

	     // Set the adapter for the list view
	        
	        adapter = new CustomDrawerAdapter(this, R.layout.custom_drawer_item,
	                dataList, selPosition);        
	        
	        mDrawerList.setAdapter(adapter);
	        
			// Set the list's click listener
	        mDrawerList.setOnItemClickListener(new DrawerItemClickListener());
	        // Both drawer callbacks invalidate the options menu so onCreateOptionsMenu rebuilds
	        // it.
	        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
	        		R.string.drawer_open, R.string.drawer_close) {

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

	        // Set the drawer toggle as the DrawerListener
	        mDrawerLayout.setDrawerListener(mDrawerToggle);
	        
	        // *******************
	        // * MENU - END      *
	        // *******************
	        
	        
	        
	        jo = gc.jo;

			if(gc.jo.getData().getInfo().getRegistrationPickupData()!=null) {
				registrationPickupData = gc.jo.getData().getInfo().getRegistrationPickupData();
				enabled2FA = (registrationPickupData.getEnable_registration_2FA() != null && registrationPickupData.getEnable_registration_2FA() == 1);
			}


	        // A default colour is put in place before screenCustomization and the underline pass
	        // customizationColor to Color.parseColor.
	        if(gc.customizationColor==null || gc.customizationColor.equals("")){
	        	gc.customizationColor = this.getResources().getString(R.color.defaultCustomSelected2);
	        }

			screenCustomization();

			findViewById(R.id.underline).setBackgroundColor(Color.parseColor(gc.customizationColor));

	        // Load last ophaaldag elements
			AfvalParser parser;

	         // Whether the next-year response starts with "OK" is passed to initializeParser as
	         // its third argument. The parser here is a local variable and not the field.
	         if(jo.getData().getOptions().getNextYear().getResponse().startsWith("OK"))
		     {
		          parser = new AfvalParser();
		          parser.initializeParser(this, jo, true);
				
		     }
		     else
		     {
		          parser = new AfvalParser();
		          parser.initializeParser(this, jo, false);
		     }


		    // Number of upcoming pickups to list, taken from the "numberPickUpDays" preference
		    // with a default of 2.
		    numPickUpDays = settings.getInt("numberPickUpDays", 2);
			ArrayList<OphaaldagenEntry> data = parser.getFirstOphaaldagen(numPickUpDays);
			ophaaldagAdapter ophAdapter = new ophaaldagAdapter(this, R.layout.cell_maandoverzicht_row_tablet_tiny, data);
			ListView listview = (ListView)findViewById(R.id.listView2);
			listview.setAdapter(ophAdapter);
			listview.setOnItemClickListener(null);
			
			// The list height is the row count times 58 (18+10+30) converted by intToDip. Two
			// entries give intToDip(116), and margins of 10 are converted the same way.
			LinearLayout.LayoutParams LLParams = 
				    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AfvalParser.intToDip(this,data.size()*(18+10+30)));
			LLParams.setMargins(AfvalParser.intToDip(this,10), AfvalParser.intToDip(this,10), AfvalParser.intToDip(this,10), AfvalParser.intToDip(this,10));
			listview.setLayoutParams(LLParams);

	        
	        // Load address information
	        postcode = jo.getData().getInfo().getPostcode();
	        
	        if(postcode.length()>4)
	        	postcode = postcode.substring(0, 4) + " " + postcode.substring(4);
	        
	        street = jo.getData().getInfo().getStraat();
	        huisnr = jo.getData().getInfo().getHuisnummer();
	        toev = jo.getData().getInfo().getLetter();
	        plaats = jo.getData().getInfo().getPlaats();
	        
	        // Only the first letter is raised. A one-character street or place is left as it is.
	        if(street.length()>1)
	        	street = street.substring(0, 1).toUpperCase() + street.substring(1);
	        
	        if(plaats.length()>1)
	        	plaats = plaats.substring(0, 1).toUpperCase() + plaats.substring(1);

	        // The suffix is appended without a space and is not lowercased. Street "abc", number
	        // "12" and suffix "A" give "Abc 12A".
	        String info1 = street +  " " + huisnr.toLowerCase() + toev;
	        String info2 = postcode.toUpperCase() + " " + plaats;

	        TextView tv1 = (TextView)findViewById(R.id.postcodeInfo1);
	        tv1.setText(info1);
	        
	        TextView tv2 = (TextView) findViewById(R.id.postcodeInfo2);
	        tv2.setText(info2);
			
			TextView textViewOphaaldagen = (TextView)findViewById(R.id.textViewOphaaldagen);
			TextView textViewmededelingen = (TextView)findViewById(R.id.textViewmededelingen);
	        
	        AfvalParser.setLayoutFont(gc.fontBold, tv1, tv2, textViewOphaaldagen, textViewmededelingen);

	        // Load last mededeling
	        boolean mededelingenFound = false;
	        MededelingenEntry mededeling;
	        List<MededelingenEntry> mededelingenList = jo.getData().getMededelingen().getData();
	        int cnt = 0;
	        
	        // Finds the first announcement that has started and not yet expired. Dates parse to
	        // midnight, so a start date of today counts as started. An end date of today counts as
	        // expired once now is after midnight. "0000-00-00" means no limit on that side.
	        while(cnt<mededelingenList.size() && !mededelingenFound)
	        {

	        	 String notification_start = mededelingenList.get(cnt).getStart_date();
	        	 String notification_end = mededelingenList.get(cnt).getExpiration_date();
	     	  
	     	     SimpleDateFormat dfDate = new SimpleDateFormat("yyyy-MM-dd");
	        	
	 		   Date now = new Date();
	 		   Date nDateStart = now;
	 		   Date nDateEnd = now;
	        	
	    		// If the start date fails to parse, the end date is never parsed, and both stay
	    		// equal to now. A set, non-zero start or end then causes the entry to be skipped.
	    		try 
	    		{
	    			nDateStart = dfDate.parse(notification_start);
	    			nDateEnd = dfDate.parse(notification_end);
	    			
	 			 
	    		} catch (Exception e) 
	    		{
	    			e.printStackTrace();
	    		}	     	  
	     	  
	     	  	// Skip entries that have not started yet or have already expired
             	if(	
             		( notification_start!=null && !nDateStart.before(now) && !notification_start.equals("0000-00-00") ) || 
             		( notification_end!=null && !nDateEnd.after(now) && !notification_end.equals("0000-00-00") ) 
             	)
	        	{
		        	cnt++;
		        	continue;
	        	}
             	
             	mededeling = mededelingenList.get(cnt);
	 	        mededelingenFound = true;
	 	        
	 	        TextView tv3 = (TextView)findViewById(R.id.mededelingTitle1);
	 	        tv3.setText(mededeling.getTitle());
	        
	 	        AfvalParser.setLayoutFont(gc.robotoLight, tv3);
	 	        // setTextSize without a unit uses scaled pixels, so this is 22sp.
	 	        tv3.setTextSize(22);
	        
		        TextView tv4 = (TextView) findViewById(R.id.medContent);
		        tv4.setText(mededeling.getDescription());
		        
		        AfvalParser.setLayoutFont(gc.fontNormal, tv4);
		        
		        newsPos = cnt;
	        }
	        
	        // With no qualifying announcement the texts are emptied and the news block gets no
	        // click listener.
	        if(!mededelingenFound)
	        {
 	        	TextView tv3 = (TextView)findViewById(R.id.mededelingTitle1);
 	        	tv3.setText("");
	        	newsPos = 0;
		        TextView tv4 = (TextView) findViewById(R.id.medContent);
		        tv4.setText("");
	        }
	        else
	        	addListenerOnNews();
	        
	        addListenerOnReadMoreOphaaldagenButton();
	        addListenerOnReadMoreMededelingenButton();
	             
	        boolean firstStart = settings.getBoolean("first_uwafval", true);
	        boolean isDoze = BatteryOptimizationRequest.isInDozeWhiteList(thisActivity);
			// Rows are drawn in a layout pass after onCreate returns, so they see this list even
			// though the adapter was attached earlier.
			typesList = parser.getScheidingsinfo();

	        // First time this start the system
	        if(firstStart)
	        {
		        // DLG Create
		        Dialog dlg = new Dialog(this, R.style.Theme_CustomDialog);
		        
		        LayoutInflater inflater = getLayoutInflater();
		        View layout;
		        // The popup variant with a battery-optimisation button is used only when the app
		        // is not on the doze whitelist. The battery button is wired only in that variant.
		        if(!isDoze)
		        	layout = inflater.inflate(R.layout.popup_overlay_battery_optimization,
		                (ViewGroup) findViewById(R.id.popup_layout));
		        else
		        	layout = inflater.inflate(R.layout.popup_overlay,
		                    (ViewGroup) findViewById(R.id.popup_layout));
		        
		        Button button1 = (Button) layout.findViewById(R.id.popup_button);
		        
		        TextView tvp1 = (TextView) layout.findViewById(R.id.popup_title);
		        TextView tvp2 = (TextView) layout.findViewById(R.id.popup_subtitle);
		
		        tvp1.setText(Translate.getTranslation(this,
						"POPUP_TITLE"));
		        tvp2.setText(Translate.getTranslation(this,
						"POPUP_DESCRIPTION"));
		        button1.setText(Translate.getTranslation(this,
						"B_SETTINGS_POPUP"));
		        
		        AfvalParser.setLayoutFont(gc.fontNormal, tvp2);
		        AfvalParser.setLayoutFont(gc.fontBold, tvp1);
		        AfvalParser.setLayoutFontButton(gc.fontBold, button1);
		        
		        LinearLayout ll = (LinearLayout) layout.findViewById(R.id.popup_close);
		        
		        button1.setBackgroundDrawable(gc.drawableButtonFirst);
		        button1.setTextColor(gc.customColors.getColorList());
		        button1.setTextSize(14);
		        
		        if(!isDoze)
		        {
			        Button batteryButton = (Button) layout.findViewById(R.id.battery_button);
			        batteryButton.setText(Translate.getTranslation(this, "BATTERY_OPTIMIZATION_MESSAGE_BUTTON"));
			        batteryButton.setBackgroundDrawable(gc.drawableButtonBatteryOptimization);
			        batteryButton.setTextColor(gc.customColors.getColorList());
			        batteryButton.setTextSize(13);
			        batteryButton.setOnClickListener( new View.OnClickListener(){

						@Override
						public void onClick(View arg0) {
							BatteryOptimizationRequest.disableBatteryOptimizations(thisActivity);
						}			        	
			        });
		        }
		        
		        // **************************************
		        // ********** CLOSE Button *************
		        // **************************************
		        ll.setOnClickListener(new View.OnClickListener(){
		   
		            public void onClick(View v)
		            {
			    			if(GlobalClass.isActivityActive(thisActivity))
			    				dlg.dismiss();
		            }
		        });
		        
		        // **************************************
		        // ********** OK Button *****************
		        // **************************************
		        button1.setOnClickListener(new View.OnClickListener(){
				    
		            // OK closes the popup and moves to PhoneNotificaties, finishing this screen.
		            public void onClick(View v)
		            {
		    			if(GlobalClass.isActivityActive(thisActivity))
		    				dlg.dismiss();
		    			
		           		Intent intent = new Intent(
		           				thisActivity,
		        				PhoneNotificaties.class);
		        		
		        		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		                thisActivity.startActivity(intent);
		            	thisActivity.finish();
		        		runAnimation();
		            }
		        });		        
		       
		        dlg.setContentView(layout);
		       
		        if(GlobalClass.isActivityActive(thisActivity))
		        	dlg.show();	        
		        
	        }
	        
	        // The push-data block is filled last, after the rest of the screen.
	        initPushDataBlock();
    	}
    	else
    	{
	        // Clearing the flag here means a later normal launch builds the screen again instead
	        // of looping back to DeviceSelector.
	        SharedPreferences.Editor editor = settings.edit();
	        editor.putBoolean("killedbyAndroid", false);
	        editor.commit();
			Intent intent = new Intent(this, DeviceSelector.class);						
			startActivity(intent);
	        
	    	finish();		
    	}	
	}

	/**
	 * All three containers start hidden. They become visible only when the push data response is
	 * "OK" and isLastEntry() holds: the first entry is always shown, and the second only when it
	 * exists and is48hEntry accepts its date. Any exception, such as an empty data list when
	 * get(0) is called, hides everything again through the catch.
	 */
	private void initPushDataBlock()
	{
        // Data Push function
        LinearLayoutPushData = (LinearLayout) findViewById(R.id.linearLayoutPushData);
        linearLayoutPushdata1 = (LinearLayout) findViewById(R.id.linearLayoutPushdata1);
        linearLayoutPushdata2 = (LinearLayout) findViewById(R.id.linearLayoutPushdata2);
        textViewPushdataDate1 = (TextView) findViewById(R.id.textViewPushdataDate1);
        textViewPushdataDate2 = (TextView) findViewById(R.id.textViewPushdataDate2);
        textViewPushdataMessage1 = (TextView) findViewById(R.id.textViewPushdataMessage1);
        textViewPushdataMessage2 = (TextView) findViewById(R.id.textViewPushdataMessage2);
        LinearLayoutPushData.setVisibility(View.GONE);
        linearLayoutPushdata1.setVisibility(View.GONE);
        linearLayoutPushdata2.setVisibility(View.GONE);

        
        try
        {
        	pushDataEntries = gc.jo.getData().getPushData();
	        
	        if(pushDataEntries != null)
	        {
			    
	        	if(pushDataEntries.getResponse().equalsIgnoreCase("OK"))
	        	{
		        	if(	pushDataEntries.isLastEntry() )
		        	{       	
				        new ArrayList<pushDataEntry>();
				        List<pushDataEntry> data = pushDataEntries.getData();
				        // formatDataDateToNormalDate on gc turns the stored date into the
				        // displayed form.
				        textViewPushdataDate1.setText(gc.formatDataDateToNormalDate(data.get(0).getDate()));
				        textViewPushdataMessage1.setText(data.get(0).getMessage());
				       
				        /*
				         * This block is for Last messages and last message 2
				        */

				        //is there a second most relevant data push entry?
				        if(pushDataEntries.getData().size()>1)
				        {
				        	String dateOfMsg2 = data.get(1).getDate();
				        	//is this second data push entry within the approved timeframe?
				        	if(pushDataEntries.is48hEntry(dateOfMsg2))
					        {
						        textViewPushdataDate2.setText(gc.formatDataDateToNormalDate(data.get(1).getDate()));
						        textViewPushdataMessage2.setText(data.get(1).getMessage());
						        linearLayoutPushdata2.setVisibility(View.VISIBLE);
					        }
				        }
			      
				        // Date texts take the customisation colour and fall back to
				        // defaultCustomSelected2 when none is set.
				        if(gc.customizationColor!=null && !gc.customizationColor.equals(""))
			        	{
			        		textViewPushdataDate1.setTextColor(Color.parseColor(gc.customizationColor));
			        		textViewPushdataDate2.setTextColor(Color.parseColor(gc.customizationColor));
			        	}
			        	else
			        	{
			        		textViewPushdataDate1.setTextColor(getResources().getColor(R.color.defaultCustomSelected2));
			        		textViewPushdataDate2.setTextColor(getResources().getColor(R.color.defaultCustomSelected2));
			        	}
	
				       
					    LinearLayoutPushData.setVisibility(View.VISIBLE);			
						linearLayoutPushdata1.setVisibility(View.VISIBLE);
		        	}
		        	else 
		        	{
				        LinearLayoutPushData.setVisibility(View.GONE);
				        linearLayoutPushdata1.setVisibility(View.GONE);
				        linearLayoutPushdata2.setVisibility(View.GONE);
		        	}
	        	}
	        	
			}
	        else
	        {
				LinearLayoutPushData.setVisibility(View.GONE);
				linearLayoutPushdata1.setVisibility(View.GONE);
				linearLayoutPushdata2.setVisibility(View.GONE);
				
			}
	      
	    }
        catch(Exception e)
        {
			LinearLayoutPushData.setVisibility(View.GONE);
			linearLayoutPushdata1.setVisibility(View.GONE);
			linearLayoutPushdata2.setVisibility(View.GONE);
			
        }			
	}
		
	/**
	 * Parses gc.customizationColor, so it has to run after onCreate has given that colour a
	 * default.
	 */
	private void initLastMessagesBlockStyle(){
		View linePushData = findViewById(R.id.linePushDataTitle);
		linePushData.setBackgroundColor(Color.parseColor(gc.customizationColor));
	}
	

	
	private class DrawerItemClickListener implements ListView.OnItemClickListener {
	    @Override
	    public void onItemClick(AdapterView parent, View view, int position, long id) {
            // Position 0 is the address header and opens nothing.
            if (position!=0  )
            	selectItem(position);	    	
	    }
	}	
	
	/**
	 * Draws one upcoming pickup per row, with a formatted date, a waste-type label, an icon and an
	 * optional registration switch. Inflated rows are reused through convertView.
	 */
	private class ophaaldagAdapter extends ArrayAdapter<OphaaldagenEntry> {
	    private ArrayList<OphaaldagenEntry> items;
	
	    public ophaaldagAdapter(Context context, int textViewResourceId, ArrayList<OphaaldagenEntry> items) {
	    	super(context, textViewResourceId, items);
	        this.items = items;
	    }
	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	        View v = convertView;
	        if (v == null) {
	            LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	            v = vi.inflate(R.layout.cell_maandoverzicht_row_tablet_tiny, null);
	        }
	        
	        OphaaldagenEntry entry = items.get(position);

            parser = new AfvalParser();

			String date = getDatumasString(thisActivity, entry.getDate());
	        
	        if (entry != null) {
	        	TextView tt = (TextView) v.findViewById(R.id.toptext);
	            TextView bt = (TextView) v.findViewById(R.id.bottomtext);
	            ImageView icon1 = (ImageView) v.findViewById(R.id.icon);

	            Switch checkbox = (Switch) v.findViewById(R.id.enable_request_pickup);
	            RequestPickUpRow requestPickupRow = new RequestPickUpRow(thisActivity, tt,bt,icon1,checkbox);

				// The pickup date is taken at midnight, so a pickup on today's date is already
				// before now and gets no switch. Only later dates can be registered.
				Date pickupDate = gc.StringToDate(entry.getDate() + " 00:00:00");

				// INVISIBLE keeps the switch's space, so rows with and without a switch line up.
				requestPickupRow.Checkbox.setVisibility(View.INVISIBLE);
				if(registrationPickupData.getEnable_registration_pickup() == true &&
						!pickupDate.before(new Date())){
					// A switch appears only for waste types listed as keys in the available
					// registration types.
					if(registrationPickupData.getAvailable_registration_wastetypes().containsKey(entry.getType())) {
						boolean initialbuttonStatus = RequestPickupTools.CheckToggleButtonStatus(gc, entry.getDate(), entry.getType());
						requestPickupRow.Checkbox.setVisibility(View.VISIBLE);

						CompoundButton.OnCheckedChangeListener CheckboxListener = new CompoundButton.OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
								//Initialize the request pickup dialog and perform the request.
								requestPickupRow.setCheckboxAction(this);
								ToggleButtonAction(requestPickupRow, entry, isChecked);
							}
						};

						// The listener is attached after the initial value is set, so setting that
						// value on a newly inflated switch does not start a request.
						requestPickupRow.setCheckboxValue(initialbuttonStatus);
						requestPickupRow.Checkbox.setOnCheckedChangeListener(CheckboxListener);
					}
				}
				AfvalParser.setLayoutFont(gc.robotoLight, bt, tt);
	            if (tt != null) {
	                  // getDatumasString returns lowercase text, and this row shows it in
	                  // uppercase.
	                  tt.setText(date.toUpperCase());

		            if (bt != null) {

						// The label comes first from the scheidingsinfo title whose icon name
						// matches the type, ignoring case. If there is none, the name type is
						// used, capitalised. As a last resort the type is used with underscores
						// turned into spaces, so "OUD_PAPIER" becomes "Oud papier". A reused row
						// starts empty.
						bt.setText("");
						for(ScheidingsinfoEntry se : typesList)
						{

							if(entry.getType().equalsIgnoreCase(se.getIconName()))
							{
								bt.setText(""+se.getAfvalTitle());
								break;
							}
						}

						if(bt.getText().length() == 0 && !entry.getNameType().isEmpty())
							bt.setText(entry.getNameType().substring(0,1).toUpperCase() + entry.getNameType().substring(1).toLowerCase());
						else if(bt.getText().length() == 0 && !entry.getType().isEmpty())
						{
							String type = entry.getType().replaceAll("_", " ");
							bt.setText(type.substring(0,1).toUpperCase() + type.substring(1).toLowerCase());
						}
					}
		            if (icon1 != null) {
						// The icon comes from type_60.png in the custom folder, then from the
						// default folder, then from the bundled drawable. The type is lowercased,
						// so "GFT" looks for "gft_60.png" and gft_60.
						int photoNr = getResources().getIdentifier(entry.getType().toLowerCase()
								+ "_60", "drawable", "nl.ixnotia.cure");


						// BitmapFactory.decodeFile returns null for a missing or undecodable file,
						// which moves on to the next source.
						Bitmap extraData = BitmapFactory.decodeFile(iconsPath + entry.getType().toLowerCase() + "_60.png");
						Bitmap defaultExtraData = BitmapFactory.decodeFile(iconsPathDefault + entry.getType().toLowerCase() + "_60.png");


						if (extraData != null)
							icon1.setImageBitmap(extraData);
						else if (defaultExtraData != null)
							icon1.setImageBitmap(defaultExtraData);
						else
							icon1.setImageResource(photoNr);
					}
	            }
	        }
	        return v;
	    }
	}	
	
	/**
	 * Adapter over a plain string array that shows each item uppercased in a
	 * cell_phone_mainlist_row. getItem reads the array directly.
	 */
	public class ListPhoneAdapter extends ArrayAdapter<String> {
    	  
        String[] items;
        Activity act;
        
        public ListPhoneAdapter(Activity _activity, int textViewResourceId, String[] items) {
        	super(_activity, textViewResourceId, items);
            this.items = items;
            act = _activity;
        }
        
        @Override
        public String getItem(int i)
        {
             return items[i];
        }        
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            
            String item = getItem(position);
            
            if (v == null) {
                LayoutInflater vi = (LayoutInflater)act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.cell_phone_mainlist_row, null);
            }        
            
               TextView tt = (TextView) v.findViewById(R.id.txtTitle);
  
               tt.setText(item.toUpperCase());

            return v;
        }
                
    }	
	
	// **********************
	// ** AsyncTask SYNC **
	// **********************
	public class updateTask extends AsyncTask<Void, Void, Void> 
	{

		/**
		 * Runs on the UI thread after doInBackground. When an update happened it shows a toast,
		 * drops the map overlays after a change in the waste data, stores the new versions, marks
		 * gc for re-decoding after a content or icon change, closes the progress dialog and
		 * restarts at PhoneMain. Otherwise it only stores the versions. Versions are stored only
		 * when the reply was longer than 3 characters, so a failed fetch leaves the cached values
		 * as they were.
		 */
		@Override
		protected void onPostExecute(Void args) 
		{

			
			if (updating)
			{
				LayoutInflater inflater = getLayoutInflater();
				View layout = inflater.inflate(R.layout.message,
						(ViewGroup) findViewById(R.id.toast_layout));

				TextView  tvTitleMessage = (TextView) layout.findViewById(R.id.title_message);
				tvTitleMessage.setText(Translate.getTranslation(thisActivity, "UPDATING_MSG_TITLE"));
				TextView  tvTextMessage = (TextView) layout.findViewById(R.id.text_message);
				tvTextMessage.setText(Translate.getTranslation(thisActivity, "UPDATING_MSG_CONTENT"));
				
				Toast toast = new Toast(thisActivity);
				// The toast fills the width at the top, offset by intToDip(50).
				toast.setGravity(Gravity.FILL_HORIZONTAL | Gravity.TOP, 0, AfvalParser.intToDip(thisActivity,50));
				toast.setDuration(Toast.LENGTH_LONG);			
				
				AfvalParser.setLayoutFont(gc.fontNormal, tvTitleMessage, tvTextMessage);
				toast.setView(layout);

				if(GlobalClass.isActivityActive(thisActivity))
					toast.show();

				if(afvaldata.equalsIgnoreCase("1"))
				{
					Log.d("UPDATE_NOTIF", "calling to REFRESH NOTIFICATIONS");
			        
					if(gc.overlaysMap!=null)
					{
						gc.overlaysMap.clear();
						gc.overlaysMap = null;
					}
				}

				SharedPreferences.Editor editor = settings.edit();
				if(versionServerString.length()>3)
				{
					editor.putString("cacheVersionAfvaldata", afvalDate);
					editor.putString("cacheVersionContent", contentDate);
					editor.putString("cacheVersionIcons", iconsDate);
				}
				
				editor.commit();

	            gc = ((GlobalClass) getApplication());
				if(content.equalsIgnoreCase("1") || icons.equalsIgnoreCase("1"))
				{
					// null rather than false, because screenCustomization treats a null flag as
					// not initialised and decodes the backgrounds again.
					gc.initialized = null;
				}
	            
				if(pd!=null)
					if(GlobalClass.isActivityActive(thisActivity))
						pd.dismiss();

				// Restart afvalwijzer
				Log.d("UPDATING", "PhoneTabUwAfval - UPDATED");

				// PhoneMain is started without CLEAR_TOP and this screen finishes, so the app is
				// rebuilt from the refreshed caches.
				Intent intent = new Intent(
						thisActivity,
						PhoneMain.class);

				thisActivity.startActivity(intent);
				thisActivity.finish();
				runAnimation();
			}
			else
			{
				Log.d("UPDATING", "PhoneTabUwAfval - NOT UPDATING");

				SharedPreferences.Editor editor = settings.edit();
				if(versionServerString.length()>3)
				{
					editor.putString("cacheVersionAfvaldata", afvalDate);
					editor.putString("cacheVersionContent", contentDate);
					editor.putString("cacheVersionIcons", iconsDate);
				}
				
				editor.commit();
			}
			
		}

		/**
		 * Runs off the UI thread. It fetches the version reply with "getVersionV2" and returns
		 * early when the reply is empty. Otherwise it reads the three versions by position from
		 * the parsed map. A reply with fewer than three values or a non-string value throws, which
		 * sets correct to false and skips every update. Each part counts as changed only when its
		 * server value differs from the cached one, ignoring case, is non-empty, and a cached
		 * value exists.
		 */
		@Override
		protected Void doInBackground(Void... arg0) 
		{
			HttpSpul spul = new HttpSpul(Translate.getTranslation(
					thisActivity, "globalnew"));
			versionServerString = spul.getVersion(thisActivity, "getVersionV2");
			
			if(versionServerString!=null)
				versionServerString = versionServerString.replace("\n", "");
			else
				versionServerString = "";
			
			if(versionServerString.equalsIgnoreCase(""))
			{
				Log.d("UPDATING", "Error retrieving versions");
				return null;
			}
			
			boolean correct = true;

			try
			{
				Gson gson = new Gson();
				StringMap<String> map = gson.fromJson(versionServerString, StringMap.class);
				Object[] versions = map.values().toArray(); 

				afvalDate = (String)versions[0];
				contentDate = (String)versions[1];
				iconsDate = (String)versions[2];										
			}
			catch(Exception e)
			{
				Log.d("UPDATING", e.toString());
				correct = false;
			}

			// if everything is working fine, update all necessary elements
			if(correct)
			{

				// These are the versions cached on the device from an earlier
				// check. "empty" means no earlier check was stored.
				String cachedAfvalDate = settings.getString("cacheVersionAfvaldata", "empty");
				String cachedContentDate = settings.getString("cacheVersionContent", "empty");
				String cachedIconsDate = settings.getString("cacheVersionIcons", "empty");

				// When the reply is empty, the method returns above before this reset, so updating
				// keeps its previous value.
				updating = false;  // reset updating!!
				afvaldata = "0"; // defaults are not needed to download
				content = "0";
				icons = "0";

				// A cached "empty" never triggers an update. On the first check the server values
				// are only stored by onPostExecute. A later check that returns a different value
				// then sets the flag to "1".
				if(!afvalDate.equalsIgnoreCase(cachedAfvalDate) && !afvalDate.equalsIgnoreCase("") && !cachedAfvalDate.equalsIgnoreCase("empty"))
				{
					updating = true;
					afvaldata="1";
				}
				if(!contentDate.equalsIgnoreCase(cachedContentDate) && !contentDate.equalsIgnoreCase("") && !cachedContentDate.equalsIgnoreCase("empty"))
				{
					updating = true;
					content = "1";
				}


				//Check if contentDate or afvalDate is new
				if(content.equalsIgnoreCase("1") || afvaldata.equalsIgnoreCase("1"))
					spul.updateCache(thisActivity, afvalDate, contentDate, false, afvaldata, content);

				if(!iconsDate.equalsIgnoreCase(cachedIconsDate) && !iconsDate.equalsIgnoreCase("") && !cachedIconsDate.equalsIgnoreCase("empty"))
				{
					icons = "1";
					updating = true;
					// Dialogs have to be created on the UI thread, so the progress dialog is
					// posted there before the icon download starts.
					thisActivity.runOnUiThread(showDialog);
					spul.updateIcons(PhoneTabUwAfval.this);
				}
			}

			return null;
		}
	}
	

	 /**
	  * Builds and shows a non-cancelable progress dialog unless the activity is finishing.
	  * onPostExecute dismisses it.
	  */
	 private Runnable showDialog = new Runnable(){
		public void run() {

			if(!isFinishing()){

				pd = new ProgressDialog(PhoneTabUwAfval.this, R.style.Theme_CustomProgressDialog);
				pd.setMessage(Translate.getTranslation(
						PhoneTabUwAfval.this, "data"));
				pd.setIndeterminate(true);
				pd.setCancelable(false);			
				
				if(GlobalClass.isActivityActive(thisActivity))
					pd.show();
				
			}
		}};
	
	/**
	 * The constant names are the exact strings stored in "menuNames", including their mixed case,
	 * because selectItem and toLangKey look them up with valueOf.
	 */
	private enum ViewNames{
		WASTE, maandoverzicht, scheidingsinfo, afvalabc, lastmessages, uwgemeente, afvalshop, mededelingen, tips, diftar, takepicture, locations, meerweten, settings, logout, close
	}
	
	
}
