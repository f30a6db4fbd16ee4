/*
 * Entry activity that prepares shared state each time it is created, then opens PhoneTabUwAfval
 * and finishes. onCreate reads the parsed data object (jo) from GlobalClass. Without it the user
 * goes to PhonePostcodeSelect. A killedbyAndroid flag, kept by the lifecycle callbacks, sends a
 * recreated activity to DeviceSelector. With data present, onCreate colours the shared drawables
 * through screenCustomization, tidies translations, stores address, device and menu details in the
 * httpcontent preferences, and counts current news items. setNotificationsByData and
 * unSetNotificationsByType share one preference format per type: a time, then alarm request codes,
 * then a trailing 0.
 */
package nl.ixnotia.cure;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.util.Log;
import android.util.StateSet;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

public class PhoneMain extends Activity {
	/**
	 * Schedules one exact wake-up alarm per future collection of afvaltype and rewrites that
	 * type's preference entry. The entry must start with a time as HH:mm (characters 0-1 are the
	 * hour, 3-4 the minute), and jo must be loaded because the timer window is read from it.
	 * Nothing happens when the type has no entry. Old alarms are cancelled through
	 * unSetNotificationsByType before the entry is overwritten, because that method reads the old
	 * request codes from the entry.
	 */
	public void setNotificationsByData(String afvaltype, AfvalParser afvalParser){
	    SharedPreferences mPrefs = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);

		Context mContext = getApplicationContext();
    	
	    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	    String date_notification = mPrefs.getString(afvaltype, null);


	    if( date_notification != null ){
	    	String[] date_splitted = date_notification.split(",");
	    	// Only the first comma field is kept here; the request codes after it are read by
	    	// unSetNotificationsByType.
	    	dateNotif = date_splitted[0];
	    	// For 19:30 this gives pHour 19 and pMinute 30; a shorter or non-numeric value makes
	    	// substring or parseInt throw.
	    	int pHour = Integer.parseInt(dateNotif.substring(0,2)) ;
	    	int pMinute = Integer.parseInt(dateNotif.substring(3,5)) ;

	    	GregorianCalendar gc2 = new GregorianCalendar();
	    	long timeNow = gc2.getTimeInMillis();
	    	AlarmManager am = (AlarmManager) getSystemService(mContext.ALARM_SERVICE);
	    		
	    	ArrayList<OphaaldagenEntry> dates_future = afvalParser.getFutureByType(afvaltype);

	    	Calendar cal = Calendar.getInstance();
	    	// When 1, every alarm of this type rings on the day before the collection instead of
	    	// on the day itself.
	    	int dayBefore = 0;
			// The window comes from the timer list, index 0 its start and index 1 its end, as in
			// PhoneNotificaties.
			ArrayList<String> times = jo.getData().getOptions().getNotificationsTimer().getData();
			pHourStart = Integer.parseInt(times.get(0).substring(0, 2));
			pHourEnd = Integer.parseInt(times.get(1).substring(0, 2));
			// A time after the window's end hour that is also at or after its start hour moves the
			// alarms to the previous day. Example with start 18 and end 10: pHour 20 is above 10
			// and at least 18, so dayBefore becomes 1; pHour 8 is not above 10, so its alarms stay
			// on the collection day.
			if( (pHour < 0) || (pHour > pHourEnd) ){
				if ((pHour >= pHourStart)&&(pHour <= 23)) dayBefore = 1;
			}
	    	
			// The %@ placeholder is rewritten to %1$s so String.format can fill in the translated
			// type name, looked up as the upper-cased type plus _L. If formatting throws, the
			// plain afvaltype is used instead.
			String alert_msg_raw = Translate.getTranslation(PhoneMain.this,"WARNING_NOTIFICATIONS_MSG_AT").replace("%@", "%1$s");;
			String ophaal_type = afvaltype.toUpperCase();
			try {
				alert_msg_raw = String.format(alert_msg_raw, Translate.getTranslation(PhoneMain.this,ophaal_type+"_L"));
			} catch (Exception e) {
				alert_msg_raw = String.format(alert_msg_raw, afvaltype);
			}
			
	    	//remove previous notifications
			unSetNotificationsByType(afvaltype);

	    	//create unique ID for storing notifications per afval type ---------------------
	    	char[] afvaltype_char = afvaltype.toCharArray();
	    	// Example: for gft, Character.getNumericValue gives g=16, f=15 and t=29, so the
	    	// checksum is 60. Characters without a numeric value add -1 or -2.
	    	int afvaltypeChecksum = 0;
	    	for (char c : afvaltype_char) {
	    		afvaltypeChecksum = afvaltypeChecksum + Character.getNumericValue(c);		
	    	}
	    	//----------------------------------------------------
	    	
	    	String notifNumbers = dateNotif + ",";

			for (OphaaldagenEntry de : dates_future ){
				String val = de.getDate();

				
				// If a date does not parse, the exception is only logged and cal keeps the date it
				// already held, from the previous entry or the current time.
				try {
					cal.setTime(sdf.parse(val));
				} catch (Exception e) { Log.d("NOTIF: ", e.getMessage());}
				
				// Hour and minute replace the midnight time that parse produced; seconds stay
				// zero.
				cal.set(Calendar.HOUR_OF_DAY, pHour);
				cal.set(Calendar.MINUTE, pMinute);
				if (dayBefore != 0) cal.add(Calendar.DAY_OF_MONTH, - 1);
				
				Date d = cal.getTime();
				
				long currentTime = System.currentTimeMillis();
				long selectedTime = d.getTime();
						
				// Only future alarm times are scheduled and recorded. The request code joins, as
				// decimal text, year minus 2000, the zero-based month and the day of the alarm
				// date, then appends the checksum: 7 March 2025 with checksum 60 gives 25, 2, 7
				// and 60, so 252760.
				if ( currentTime < selectedTime) {

					
					//create unique ID for storing notifications ---------------------
					int uniqueInt = Integer.parseInt( String.valueOf(cal.get(Calendar.YEAR)-2000 ) + String.valueOf(cal.get(Calendar.MONTH)) + String.valueOf(cal.get(Calendar.DAY_OF_MONTH)) + String.valueOf(afvaltypeChecksum));
					//----------------------------------------------------			    

					Intent msgIntent = new Intent("nl.ixnotia.cure.LOCAL_DISPLAY_MESSAGE").setPackage(getPackageName());
					// Extras take no part in PendingIntent matching, so the cancel path can
					// rebuild this intent without them and still match it.
					msgIntent.putExtra("local_message", alert_msg_raw);
					msgIntent.putExtra("afvaltype", afvaltype);

					PendingIntent alarmIntent;

					// FLAG_IMMUTABLE exists from API 23 and is required from API 31 for every
					// PendingIntent. Older releases pass FLAG_UPDATE_CURRENT alone. The id is the
					// request code, so each collection keeps its own alarm for LocalReceiver.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						alarmIntent = PendingIntent.getBroadcast(getApplicationContext(), uniqueInt, msgIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
					}
					else {
						alarmIntent = PendingIntent.getBroadcast(getApplicationContext(), uniqueInt, msgIntent, PendingIntent.FLAG_UPDATE_CURRENT);
					}
					// Added only after the PendingIntent exists, so each code in the entry belongs
					// to an alarm set in this pass.
					notifNumbers = notifNumbers + uniqueInt + ",";
					// From Android 6 (API 23) setExactAndAllowWhileIdle is used, which still fires
					// while the device is idle in Doze.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { //Suspend mode from ANDROID 6
						am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, selectedTime, alarmIntent);
					} else {							
						// Before KitKat, plain set already fires at the given time; from KitKat
						// on, set may be batched, so setExact is used there.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
							am.setExact(AlarmManager.RTC_WAKEUP, selectedTime, alarmIntent);
						} else {
							am.set(AlarmManager.RTC_WAKEUP, selectedTime, alarmIntent);
						}
					}
				}
			}

	    	// The trailing 0 ends the list and unSetNotificationsByType drops it. Example for two
	    	// alarms: 19:30,252760,252860,0.
	    	notifNumbers = notifNumbers+"0";
			SharedPreferences.Editor editor = mPrefs.edit();
			editor.putString(afvaltype, notifNumbers);
			// commit writes synchronously, so the new entry is stored before the method returns.
			editor.commit();
	    }
	}


	/**
	 * Cancels alarms for each type named in the comma-separated phoneNotif preference. Without
	 * that key, the empty string splits into one empty name, which is passed on like any other.
	 */
	public void unSetAllNotifications(){
	    SharedPreferences mPrefs = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
		
		Log.d("UPDATE_NOTIF", "removing ALL notifications ");

    	String phoneNotif = mPrefs.getString("phoneNotif", "");
		
    	ArrayList<String> list = new ArrayList<String>();
    	list.addAll( Arrays.asList(phoneNotif.split(",")));
    	for (String afvaltype : list) {
    		unSetNotificationsByType(afvaltype);
    	}
	}
	
	/**
	 * Cancels the alarms whose request codes are stored in this type's entry, skipping the leading
	 * time and the trailing 0. The entry itself is not changed; setNotificationsByData overwrites
	 * it afterwards. A part that is not an integer makes parseInt throw.
	 */
	public void unSetNotificationsByType(String afvaltype){
	    SharedPreferences mPrefs = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
		
		Log.d("UPDATE_NOTIF", "removing notifications for type "+afvaltype);

    	String date_notification = mPrefs.getString(afvaltype, null);
    	ArrayList<Integer> list = new ArrayList<Integer>();
    	Intent msgIntent;

    	if(date_notification!=null){
    		String[] parts = date_notification.split(",");
    		for( int i=1 ; i < parts.length ; i++){
    			String part = parts[i];
    			list.add( Integer.parseInt(part) );
    		}
    		// Drops the trailing 0 written by setNotificationsByData; for 19:30,252760,0 the list
    		// ends as [252760].
    		if (list.size() > 0) list.remove(list.size()-1);
    		
    		AlarmManager am = (AlarmManager) getSystemService(this.ALARM_SERVICE);
    		PendingIntent alarmIntent;
    		for (Integer integer : list) {
				// Action, package and request code must equal those used when scheduling, so
				// getBroadcast yields the matching PendingIntent that cancel removes.
				msgIntent = new Intent("nl.ixnotia.cure.LOCAL_DISPLAY_MESSAGE").setPackage(getPackageName());
				alarmIntent = PendingIntent.getBroadcast(getApplicationContext(), integer, msgIntent, PendingIntent.FLAG_IMMUTABLE);
			  	am.cancel(alarmIntent);
			}
    	}
	}

	/**
	 * Deletes the files directly inside filesDir/rwm/<gemeente>, then the directory itself, unless
	 * the gemeente from jo is NOK. File.delete returns false instead of throwing for a directory
	 * that still has content, so a nested directory with files stays in place.
	 */
	public void removeIconsPath(){
		String gemeente = jo.getData().getGemeente();
		if( !gemeente.equalsIgnoreCase("NOK")){

				gc = (GlobalClass) this.getApplication().getApplicationContext();
	    	  	String iconsPath = gc.getFilesDir().getAbsolutePath()+File.separator+"rwm"+File.separator+gemeente;

				File dir = new File(iconsPath);

				if (dir.isDirectory()) {
					String[] children = dir.list();
					if(children!=null){
						for (int i = 0; i < children.length; i++) {
							new File(dir, children[i]).delete();
						}
					}
				}
				// The directory is now empty so delete it
				dir.delete();	    	  	
		}
	}
	

	
	String versionServerString;

	CustomDrawerAdapter adapter;
	List<DrawerItem> dataList;
	public String deviceType = "Device type unknown";
	public String deviceInfo = "Device model unknown";
	Handler mHandler;
	private SharedPreferences settings;
	private SharedPreferences settingsJsonPush;
	GlobalClass gc;
	private String iconsPath;


    AsyncTask<Void, Void, Void> mRegisterTask;

    Boolean updating = false;
    
    Activity thisActivity = PhoneMain.this;
	boolean changingLanguage = false;
	boolean appUpgraded = false;
	boolean justInstalled = false;
    public String postcode;
	public String street;
	public String huisnummer;
	public String plaats;
	public String toevoeging;
	public String city;
	public String regId;

	StateListDrawable homeTab;
	StateListDrawable maandTab;
	StateListDrawable mededTab;
	StateListDrawable locationTab;
	StateListDrawable gemeenteTab;
	StateListDrawable cameraTab;
	StateListDrawable tipsTab;
	StateListDrawable settingsTab;
	StateListDrawable scheidTab;

	String dateMededelingen;
	/**
	 * The time part of the entry that setNotificationsByData last read.
	 */
	String dateNotif;
	Date dateLastEnter;
	
	ArrayList<StateListDrawable> shadowTabsArray;
	
	/**
	 * pHourStart and pHourEnd hold the hours of the notification window's start and end, filled by
	 * setNotificationsByData.
	 */
	int pHourStart, pHourEnd, pMinuteStart;
	Gson gson = new Gson();
	ArrayList<String> menuItems;
	
	/**
	 * Parsed server data copied from GlobalClass in onCreate; setNotificationsByData and
	 * removeIconsPath read it and need it to be non-null.
	 */
	JsonObject jo;
	String notification_start;
	String notification_end;
	Date medDate = null;
	/**
	 * Cleared after each counted item, so it is false once the loop in onCreate ends; only
	 * num_newMededelingen accumulates.
	 */
	boolean newMededelingen = false;
	/**
	 * Number of active news items dated on or after the last stored entry day, counted in
	 * onCreate.
	 */
	int num_newMededelingen = 0;




	/**
	 * Shows a stored message once. Right after the dialog is shown, message is removed and
	 * notification set to false, so another call does nothing until a new message is stored.
	 * settings must already be loaded.
	 */
	public void showPopUp() {
		if (settings.contains("message")) {
			AlertDialog.Builder builder = new AlertDialog.Builder(thisActivity);
			builder.setCancelable(false)
					.setTitle(
							thisActivity.getApplicationContext().getString(
									R.string.app_name))
					.setMessage(settings.getString("message", ""))
					.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();

								}
							});
			AlertDialog alert = builder.create();
			alert.show();
			SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean("notification", false);
			editor.remove("message");
			editor.commit();
		}
	}

	private void runAnimation() {
		overridePendingTransition(R.anim.no_anim, R.anim.no_anim);
	}

	/**
	 * Draws text in the icon font onto a transparent 33 dp square bitmap, at size 34, or 30 for
	 * the glyph *. The TextView is never attached to a window, so it is laid out by hand to give
	 * draw a non-zero size. gc must be set.
	 */
	public Drawable stringToIcon(String text) {

		getResources().getDisplayMetrics();
		TextView tv = new TextView(this);
		tv.setText(text);

		AfvalParser.setLayoutFont(gc.afvalwijzerIcons, tv);
		tv.setTextColor(getResources().getColor(R.color.defaultCustomSelected));
		tv.setTextSize(34);
		if (text.equalsIgnoreCase("*"))
			tv.setTextSize(30);
		tv.setBackgroundColor(Color.TRANSPARENT);

		Bitmap b = Bitmap.createBitmap(
				AfvalParser.intToDip(this, 33),
				AfvalParser.intToDip(this, 33),
				Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		tv.layout(
				0,
				0,
				AfvalParser.intToDip(this, 33),
				AfvalParser.intToDip(this, 33));
		tv.draw(c);
		return new BitmapDrawable(getResources(), b);
	}
	

	/**
	 * Builds the shared colours and button drawables in GlobalClass. gc.customizationColor must be
	 * set first, as onCreate does, because its substring is read. Colour resource strings start
	 * with #, which Color.parseColor requires and substring(1) strips before the hex goes to
	 * Customizations.
	 */
	private void screenCustomization() {
		String colorString = getResources().getString(
				R.color.defaultCustomSelected);
		int color2int = Color.parseColor(colorString);
		


		
		gc.customizationColorFixed = colorString;
		
		gc.customizationColorUnselected = new ColorDrawable(getResources()
				.getColor(R.color.defaultCustomNonSelected));
		
		colorString = getResources().getString(R.color.defaultBarColor);
		gc.customizationBarColor = colorString;

		
		colorString = getResources().getString(R.color.defaultCustomGray);
		gc.customColorGray = colorString;

        gc.buttonFirst = new ColorDrawable(color2int);
        gc.buttonSendTip = new ColorDrawable(color2int);
        gc.buttonAccept = new ColorDrawable(color2int);
        gc.buttonWithPhoto = new ColorDrawable(color2int);
        gc.buttonWithoutPhoto = new ColorDrawable(color2int);
        gc.buttonExitPhone = new ColorDrawable(color2int);
        gc.buttonChangePostcode = new ColorDrawable(color2int);
        gc.buttonNotifs = new ColorDrawable(color2int);
        gc.drawableButtonFirst = new StateListDrawable();
        // A StateListDrawable uses the first state that matches, so pressed and focused come
        // before the WILD_CARD fallback; placed first, the fallback would match every state.
        gc.drawableButtonFirst.addState(
                new int[]{android.R.attr.state_pressed}, gc.buttonFirst);
        gc.drawableButtonFirst.addState(
                new int[]{android.R.attr.state_focused}, gc.buttonFirst);
        gc.drawableButtonFirst.addState(
                StateSet.WILD_CARD, new ColorDrawable(getResources()
                        .getColor(R.color.defaultCustomNonSelected)));

        gc.drawableButtonBatteryOptimization = new StateListDrawable();
        gc.drawableButtonBatteryOptimization.addState(
                new int[]{android.R.attr.state_pressed}, gc.buttonFirst);
        gc.drawableButtonBatteryOptimization.addState(
                new int[]{android.R.attr.state_focused}, gc.buttonFirst);
        gc.drawableButtonBatteryOptimization.addState(
                StateSet.WILD_CARD, new ColorDrawable(getResources()
                        .getColor(R.color.defaultCustomNonSelected)));


        gc.drawableButtonSendTip = new StateListDrawable();
        gc.drawableButtonSendTip.addState(
                new int[]{android.R.attr.state_pressed}, gc.buttonSendTip);
        gc.drawableButtonSendTip.addState(
                new int[]{android.R.attr.state_focused}, gc.buttonSendTip);
        gc.drawableButtonSendTip.addState(
                StateSet.WILD_CARD, new ColorDrawable(getResources()
                        .getColor(R.color.defaultCustomNonSelected)));

        gc.drawableButtonAccept = new StateListDrawable();
        gc.drawableButtonAccept.addState(
                new int[]{android.R.attr.state_pressed}, gc.buttonAccept);
        gc.drawableButtonAccept.addState(
                new int[]{android.R.attr.state_focused}, gc.buttonAccept);
        gc.drawableButtonAccept.addState(
                StateSet.WILD_CARD, new ColorDrawable(getResources()
                        .getColor(R.color.defaultCustomNonSelected)));

        gc.drawableButtonWithPhoto = new StateListDrawable();
        gc.drawableButtonWithPhoto.addState(
                new int[]{android.R.attr.state_pressed},
                gc.buttonWithPhoto);
        gc.drawableButtonWithPhoto.addState(
                new int[]{android.R.attr.state_focused},
                gc.buttonWithPhoto);
        gc.drawableButtonWithPhoto.addState(
                StateSet.WILD_CARD, new ColorDrawable(getResources()
                        .getColor(R.color.defaultCustomNonSelected)));

        gc.drawableButtonWithoutPhoto = new StateListDrawable();
        gc.drawableButtonWithoutPhoto.addState(
                new int[]{android.R.attr.state_pressed},
                gc.buttonWithoutPhoto);
        gc.drawableButtonWithoutPhoto.addState(
                new int[]{android.R.attr.state_focused},
                gc.buttonWithoutPhoto);
        gc.drawableButtonWithoutPhoto.addState(
                StateSet.WILD_CARD, new ColorDrawable(getResources()
                        .getColor(R.color.defaultCustomNonSelected)));

        gc.drawableButtonExitPhone = new StateListDrawable();
        gc.drawableButtonExitPhone.addState(
                new int[]{android.R.attr.state_pressed}, gc.buttonExitPhone);
        gc.drawableButtonExitPhone.addState(
                new int[]{android.R.attr.state_focused}, gc.buttonExitPhone);
        gc.drawableButtonExitPhone.addState(
                StateSet.WILD_CARD, new ColorDrawable(getResources()
                        .getColor(R.color.defaultCustomNonSelected)));

        gc.drawableButtonChangePostcode = new StateListDrawable();
        gc.drawableButtonChangePostcode.addState(
                new int[]{android.R.attr.state_pressed}, gc.buttonChangePostcode);
        gc.drawableButtonChangePostcode.addState(
                new int[]{android.R.attr.state_focused}, gc.buttonChangePostcode);
        gc.drawableButtonChangePostcode.addState(
                StateSet.WILD_CARD, new ColorDrawable(getResources()
                        .getColor(R.color.defaultCustomNonSelected)));

        gc.drawableButtonToggleNotif = new StateListDrawable();

        gc.drawableButtonToggleNotif.addState(
                new int[]{android.R.attr.state_checked}, new ColorDrawable(
                        color2int));

		gc.drawableButtonToggleNotif.addState(
                StateSet.WILD_CARD, new ColorDrawable(getResources()
                        .getColor(R.color.defaultCustomNonSelected)));

        // The empty state set matches anything, so it stays last: checked gives white, and every
        // other state gets the selected colour.
        int[][] states = new int[][] {
                new int[] { android.R.attr.state_checked}, // checked
                new int[] {} // any other state
        };

            int[] colors = new int[] {
                    Color.parseColor("#FFFFFF"),
                    color2int
            };


        gc.clsToggle = new ColorStateList(states, colors);


        gc.drawableButtonNotifs = new StateListDrawable();
        gc.drawableButtonNotifs.addState(
                new int[]{android.R.attr.state_pressed}, gc.buttonNotifs);
        gc.drawableButtonNotifs.addState(
                new int[]{android.R.attr.state_focused}, gc.buttonNotifs);
        gc.drawableButtonNotifs.addState(
                StateSet.WILD_CARD, new ColorDrawable(getResources()
                        .getColor(R.color.defaultCustomNonSelected)));

        gc.customColors = new Customizations(
                gc.customizationColor.substring(1), "FFFFFF", null);

        gc.buttomColors = new Customizations(getResources()
                .getString(R.color.defaultCustomSelected).substring(1),
                "FFFFFF", null);

        gc.customBlackColors = new Customizations("000000",
                gc.customizationColor.substring(1), null);
        gc.customBlackColors2 = new Customizations("000000",
                gc.customizationColorFixed.substring(1), null);

        gc.customColorsTabs = new Customizations(
                gc.customizationColor.substring(1), "FFFFFF", null);

		// Action bar icons, each drawn from one glyph of the icon font through stringToIcon.
		gc.abFaq = stringToIcon("?");
		gc.abdrawer = stringToIcon("m");
		gc.abSettings = stringToIcon("*");
		gc.abTip = stringToIcon("T");
		gc.abLocation = stringToIcon("L");

	}

	/**
	 * Clears killedbyAndroid because the activity ended normally.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
		SharedPreferences.Editor settingsEditor = settings.edit();
		settingsEditor.putBoolean("killedbyAndroid", false);
		settingsEditor.commit();
	}
	/**
	 * onStop sets killedbyAndroid and onRestart or onDestroy clear it, so the flag is still true
	 * at the next onCreate only when the activity was stopped and then recreated without either
	 * call.
	 */
	@Override
	public void onStop() {
		super.onStop();
		settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
		SharedPreferences.Editor settingsEditor = settings.edit();
		settingsEditor.putBoolean("killedbyAndroid", true);
		settingsEditor.commit();
	}
	@Override
	public void onRestart() {
		super.onRestart();
		settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
		SharedPreferences.Editor settingsEditor = settings.edit();
		settingsEditor.putBoolean("killedbyAndroid", false);
		settingsEditor.commit();
	}
	/**
	 * foreground is true between onResume and onPause, and gc.alertContext points at this activity
	 * only during that span.
	 */
	@Override
	public void onResume() {
		super.onResume();
		settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("foreground", true);
		editor.commit();
		gc = ((GlobalClass) this.getApplication());
		gc.alertContext = this;
	}
	public void onPause() {

		settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("foreground", false);
		editor.commit();
		gc = ((GlobalClass) this.getApplication());
		gc.alertContext = null;
		super.onPause();
	}

	public void onBackPressed() {
		super.onBackPressed();
	}

	public void onStart() {
		super.onStart();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// if user killed by Android...immediate finish;
		settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
		// After clearing the flag it restarts from DeviceSelector and returns before any other
		// setup.
		if (settings.getBoolean("killedbyAndroid", false)) {
			SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean("killedbyAndroid", false);
			editor.commit();
			startActivity(new Intent(this, DeviceSelector.class));
			finish();
			return;
		}

		// permitAll turns off StrictMode detection for this thread, including disk and network
		// access on the main thread.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);

		mHandler = new Handler() {
		}; //mHandler


		gc = ((GlobalClass) this.getApplication());

		settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
		jo = gc.jo;
		// Without parsed data, the stored JSON is cleared and the user is sent to postcode
		// selection. The token is fetched asynchronously and unregistered in the listener, which
		// may run after this activity has finished.
		if (jo == null) {
			SharedPreferences.Editor editor = settings.edit();
			editor.putString("jsonobject", "");
			editor.commit();
			FirebaseMessaging.getInstance().getToken()
					.addOnCompleteListener(new OnCompleteListener<String>() {
						@Override
						public void onComplete(Task<String> task) {
							if (!task.isSuccessful()) {
								Log.w("AFVALWIJZER_FCM", "Fetching FCM registration token failed", task.getException());
								return;
							}
							regId = task.getResult();
							MyFirebaseServerUtilities.unregister(
									getApplicationContext(), regId);
						}
					});
			//start select postcode Activity
			Intent phonePostcodeInputIntent2 = new Intent(
					getApplicationContext(), PhonePostcodeSelect.class);
			phonePostcodeInputIntent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			
			startActivity(phonePostcodeInputIntent2);
			finish();

			runAnimation();
			return;
		}

		// A missing version reads as 1000. A version lower than the version resource counts as an
		// upgrade and resets the three cache version keys to 0. Otherwise an empty stored version
		// marks a fresh install. A non-numeric value makes parseInt throw.
		String checkVersion = settings.getString("version", "1000");

		if( Integer.parseInt(checkVersion) < Integer.parseInt(getResources().getString(R.string.version)) ){
			SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean("appUpgraded", true);
			appUpgraded = true;
			editor.putString("cacheVersionAfvaldata", "0");
			editor.putString("cacheVersionContent", "0");
			editor.putString("cacheVersionIcons", "0");
			editor.commit();
		}else {
			String version = settings.getString("version", "");
			if (version.isEmpty()) {
				justInstalled = true;
			}
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			// A result other than PERMISSION_GRANTED means notifications are not yet allowed
			// on Android 13 and later. The runtime permission is then requested with code 2.
			if (ActivityCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
				requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, 2);
			}
		}
		// Must be set before screenCustomization, which reads it.
		gc.customizationColor = getResources().getString( R.color.defaultCustomSelected2 );
		screenCustomization();
			
			// Menu titles are passed through AfvalParser.FirstLetterEachWordToCap and written
			// back, and missing keys are skipped. Without an OK translation map, gc.translations
			// becomes null.
			if (jo != null && jo.getResponse().equalsIgnoreCase("OK")
					&& jo.getData().getTranslationMap() != null
					&& jo.getData().getTranslationMap().getResponse().equalsIgnoreCase("OK")) {

							gc.translations = jo.getData().getTranslationMap().getData();
							String transTmp = gc.translations.get("HOME");
							if (transTmp != null) {
								transTmp = AfvalParser.FirstLetterEachWordToCap(transTmp);
								gc.translations.put("HOME", transTmp);
							}

							transTmp = gc.translations.get("MONTHLY_VIEW");
							if (transTmp != null) {
								transTmp = AfvalParser.FirstLetterEachWordToCap(transTmp);
								gc.translations.put("MONTHLY_VIEW", transTmp);
							}

							transTmp = gc.translations.get("INFORMATION_TITLE");
							if (transTmp != null) {
								transTmp = AfvalParser.FirstLetterEachWordToCap(transTmp);
								gc.translations.put("INFORMATION_TITLE", transTmp);
							}

							transTmp = gc.translations.get("COMMUNITY");
							if (transTmp != null) {
								transTmp = AfvalParser.FirstLetterEachWordToCap(transTmp);
								gc.translations.put("COMMUNITY", transTmp);
							}

							transTmp = gc.translations.get("NEWS");
							if (transTmp != null) {
								transTmp = AfvalParser.FirstLetterEachWordToCap(transTmp);
								gc.translations.put("NEWS", transTmp);
							}

							transTmp = gc.translations.get("TIPS_HOME");
							if (transTmp != null) {
								transTmp = AfvalParser.FirstLetterEachWordToCap(transTmp);
								gc.translations.put("TIPS_HOME", transTmp);
							}

							transTmp = gc.translations.get("REPORT_GARBAGE_TITLE");
							if (transTmp != null) {
								transTmp = AfvalParser.FirstLetterEachWordToCap(transTmp);
								gc.translations.put("REPORT_GARBAGE_TITLE", transTmp);
							}

							transTmp = gc.translations.get("GPS_LOCATION");
							if (transTmp != null) {
								transTmp = AfvalParser.FirstLetterEachWordToCap(transTmp);
								gc.translations.put("GPS_LOCATION", transTmp);
							}
							transTmp = gc.translations.get("SETTINGS");
							if (transTmp != null) {
								transTmp = AfvalParser.FirstLetterEachWordToCap(transTmp);
								gc.translations.put("SETTINGS", transTmp);
							}
							transTmp = gc.translations.get("CHANGE_POSTCODE");
							if (transTmp != null) {
								transTmp = AfvalParser.FirstLetterEachWordToCap(transTmp);
								gc.translations.put("CHANGE_POSTCODE", transTmp);
							}

			}else{
				gc.translations = null;
			}

			deviceType = "Phone";

			deviceInfo = Build.BRAND.replaceAll(" ", "") + "_"
					+ Build.MODEL.replaceAll(" ", "");
			
			Info info = jo.getData().getInfo();
			postcode = info.getPostcode();
			street = info.getStraat();
			huisnummer = info.getHuisnummer();
			toevoeging = info.getLetter();
			city = jo.getData().getGemeente();

			// Postcodes are stored without a space, so 1234AB becomes 1234 AB; upper case and the
			// place are added below.
			String postcode_print = postcode;
			// no space contains
			if (postcode_print.length() > 4)
				postcode_print = postcode.substring(0, 4) + " "
						+ postcode.substring(4);

			String street_print = street;
			// Capitalises the first letter. A street longer than 18 characters keeps only its
			// first 12 plus ..., so a 20-character street shows 15 characters.
			if (street_print.length() > 1) {
				street_print = street.substring(0, 1).toUpperCase()
						+ street.substring(1);
				if (street_print.length() > 18) {
					street_print = street.substring(0, 1).toUpperCase()
							+ street.substring(1, 12) + "...";
				}
			}

			plaats = jo.getData().getInfo().getPlaats();
			if (plaats.length() > 1) {
				plaats = plaats.substring(0, 1).toUpperCase()
						+ plaats.substring(1);
			}

			// Example: kerkstraat, 12 and A give Kerkstraat 12 A.
			street_print = street_print + " "
					+ huisnummer.toLowerCase() + " " + toevoeging;
			postcode_print = postcode_print.toUpperCase() + " " + plaats;


			// The token arrives asynchronously and is saved with apply, possibly after this
			// activity has finished.
			FirebaseMessaging.getInstance().getToken()
					.addOnCompleteListener(new OnCompleteListener<String>() {
						@Override
						public void onComplete(Task<String> task) {
							if (!task.isSuccessful()) {
								Log.w("AFVALWIJZER_FCM", "Fetching FCM registration token failed", task.getException());
								return;
							}
							regId = task.getResult();
							SharedPreferences.Editor editor = settings.edit();
							editor.putString("regId", regId);
							editor.apply();
						}
					});

			SharedPreferences.Editor editor = settings.edit();
			editor.putString("deviceInfo", deviceInfo);
			editor.putString("deviceType", deviceType);
			editor.putString("postcodeLat", jo.getData().getInfo().getLatitude());
			editor.putString("postcodeLon", jo.getData().getInfo().getLongitude());
			editor.putString("version",
					getResources().getString(R.string.version));

			editor.putString("streetDrawer", street_print);
			editor.putString("postcodeDrawer", postcode_print);
			editor.putString("gemeente", city);
			editor.commit();

			// Token registration runs only after an upgrade or a fresh install, and any exception
			// it throws is ignored.
			if (appUpgraded || justInstalled) {
				try {
					HttpSpul.registerDeviceToken(thisActivity
							.getApplicationContext());
				} catch (Exception e) {
				}
			}
			
			
			// Copies jsonNotif from the jsonpushnotif preferences only when httpcontent has none,
			// so an existing value is kept.
			settingsJsonPush = getSharedPreferences("jsonpushnotif", Context.MODE_PRIVATE);
			if (settings.getString("jsonNotif", "").isEmpty()) {
				if (!settingsJsonPush.getString("jsonNotif", "").isEmpty()) {
					SharedPreferences.Editor editorPush = settings.edit();
					editorPush.putString("jsonNotif",
							settingsJsonPush.getString("jsonNotif", ""));
					editorPush.commit();
				}
			}
			// Menu keys are appended in display order, with i as the next free slot, so each
			// optional entry shifts every later index. Example with news as the only optional
			// item: WASTE 0, mededelingen 1, maandoverzicht 2, scheidingsinfo 3, meerweten 4,
			// settings 5, close 6.
			menuItems = new ArrayList<String>();
			menuItems.add(0, "WASTE");
			int i = 1;
			if (jo.getData().getMededelingen().getResponse().equalsIgnoreCase("OK")) {
				menuItems.add(i++, "mededelingen");
				gc.mededelingenIndex = 1;
			}
			
			try {
				pushData pushdataReal = gc.jo.getData().getPushData();
				
				
				
				if (pushdataReal != null) {
					if (pushdataReal.getResponse().equalsIgnoreCase("OK")) {
						if(pushdataReal.getData().size() > 0){ //if there are push messages
							menuItems.add(i++, "lastmessages");
						}

					}
				}
			} catch (Exception e) {
				
			}

			menuItems.add(i++, "maandoverzicht");

			if (!jo.getData().getUwgemeente().getResponse()
					.equalsIgnoreCase("NOK")) {
				menuItems.add(i++, "uwgemeente");
			}
			


			try {
				HashMap<String, ArrayList<String>> abcMap = gc.jo.getData()
						.getAfvalABC();
				
				
				
				if ((abcMap != null) && (abcMap.keySet().size() > 0)) {
					menuItems.add(i++, "afvalabc");
				}

			} catch (Exception e) {
				
			}
			try {

				if (jo.getData().getInfo().isDiftar_visible()) {
					menuItems.add(i++, "diftar");
				}

			} catch (Exception e) {
				Log.d("DIFTAR_VISIBLE", e.getMessage());

			}


			menuItems.add(i++, "scheidingsinfo");

			try {

				if(jo.getData().getOptions().getAfvalshop() != null ){
					if (jo.getData().getOptions().getAfvalshop().getData()) {
						menuItems.add(i++, "afvalshop");
					}

				}
			} catch (Exception e) {
				
			}
			


			if (jo.getData().getOptions().getReportGarbage().getData()) {
				menuItems.add(i++, "takepicture");
				

			}
			
			
			
			if (jo.getData().getTips().getResponse()
					.equalsIgnoreCase("OK")) {
				menuItems.add(i++, "tips");
			}

			if (jo.getData().getOptions().getLocation().getData() &&
					jo.getData().getPostcodeContainers().getResponse().equalsIgnoreCase("OK") ) {
				menuItems.add(i++, "locations");
				// i has already moved past the slot just filled, so i-1 is the locations index.
				gc.locationIndex = i-1;
			}
			
			
			
			menuItems.add(i++, "meerweten");
			menuItems.add(i++, "settings");
			menuItems.add(i++, "close");
			// The full list is stored as a JSON array under menuNames.
			String json = gson.toJson(menuItems);
			editor = settings.edit();
			editor.putString("menuNames", json);
			editor.commit();

			Bundle b = getIntent().getExtras();
			if (b != null) {
				changingLanguage = b.getBoolean("changingLanguage");
			}

			
			// A missing lastEnter reads as 1900-01-01, and a value that does not parse falls back
			// to the epoch.
			dateLastEnter = new Date();
			SimpleDateFormat timeFormatter2 = new SimpleDateFormat("yyyy-MM-dd");
				try {
					dateLastEnter = timeFormatter2.parse(settings.getString("lastEnter", "1900-01-01"));
				} catch (Exception e) {
					dateLastEnter.setTime(0);
				}
			
			
			List<MededelingenEntry> mededelingenList = jo.getData()
					.getMededelingen().getData();

			
			// An item is active when its start is null, 0000-00-00 or in the past, and its
			// expiration is null, 0000-00-00 or in the future. If parsing fails, sdStart and sdEnd
			// keep the current time.
			for (int j = 0; j < mededelingenList.size(); j++) {
				String start_date = mededelingenList.get(j).getStart_date();
				String expiration_date = mededelingenList.get(j)
						.getExpiration_date();

				
				Date now = new Date();
				Date sdStart = new Date();
				Date sdEnd = new Date();
				
				try {
					sdStart = timeFormatter2.parse(start_date);
					sdEnd = timeFormatter2.parse(expiration_date);
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (start_date == null || sdStart.before(now)
						|| start_date.equals("0000-00-00")) {
					if (expiration_date == null || sdEnd.after(now)
							|| expiration_date.equals("0000-00-00")) {

						
						dateMededelingen = mededelingenList.get(j).getDate();
						
						try {
							medDate = timeFormatter2.parse(dateMededelingen);
						} catch (ParseException e) {
							e.printStackTrace();
							medDate = null;
						}
						
						
						
						if (medDate != null) {
							// An item counts as new when its date is the last entry day or any
							// later day.
							if (medDate.after(dateLastEnter) || AfvalParser.isSameDay(medDate, dateLastEnter)) {
								newMededelingen = true; //NEWS
								num_newMededelingen ++;
							}
						}
						if (newMededelingen) newMededelingen = false;
						
					}
				}
			}





			// Every path that gets this far opens PhoneTabUwAfval and finishes, so this activity
			// does not stay on the back stack.
			Intent uwAfvalIntent = new Intent(
					getApplicationContext(), PhoneTabUwAfval.class);
			uwAfvalIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(uwAfvalIntent);
			finish();
	}

}
