/*
 * Settings screen for the notification reminders and the app's general options. onCreate loads the
 * shared data object `jo` from GlobalClass, builds the navigation drawer from the "menuNames"
 * preference, and fills a list with one row per waste type taken from AfvalParser. Tapping a row's
 * time button stores that button in `bt` and opens the one shared TimePickerDialog. Its Select and
 * Set-off buttons run background tasks that call setNotificationsPush or unSetNotificationsPush.
 * Those methods post the merged JSON settings to the server, and only on an "OK" reply write it to
 * the "httpcontent" and "jsonpushnotif" preference files. `selectedItems` mirrors the
 * comma-separated "phoneNotif" preference and decides which rows show a time instead of OFF. The
 * screen also holds the master toggle, a language picker, a pickup-days spinner, an address reset
 * and version info.
 */
package nl.ixnotia.cure;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.StateListDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;

public class PhoneNotificaties extends AppCompatActivity {
    /**
     * Dialog id passed to showDialog from the adapter's click handler and matched in
     * onCreateDialog and onPrepareDialog. onCreateDialog builds the dialog only once, so every row
     * shares the same TimePickerDialog instance in `time`.
     */
    static final int TIME_DIALOG_ID = 0;
    private GlobalClass gc;
    private SharedPreferences settings;
    AfvalParser parser;
    /**
     * Waste types returned by parser.getScheidingsinfoFiltered() in onCreate. The same list backs
     * NotificatiePhoneAdapter, so each entry becomes one row whose button is tagged with the
     * entry's icon name.
     */
    private ArrayList<ScheidingsinfoEntry> typesList = new ArrayList<ScheidingsinfoEntry>();
    /**
     * Icon names of the waste types that currently have a reminder. The adapter's LoadSelections
     * fills it by appending the entries of the "phoneNotif" preference. SaveSelections writes it
     * back as a comma-terminated string. The adapter, ClearSelections and both dialog tasks all
     * read and change this one list.
     */
    private ArrayList<String> selectedItems = new ArrayList<String>();
    private Activity thisActivity = this;
    private NotificatiePhoneAdapter adapter;
    private Button b_resetPostcode;
    private Button b_changeLanguage;
    private Spinner spLanguages;
    private SimpleDateFormat odf = new SimpleDateFormat("yyyy-MM-dd");
    private ToggleButton tb;
    Customizations customToggle;
    private ListView lv;
    private String notifStatus;
    private String postcode;
    private String street;
    private String huisnr;
    private String toev;
    private String plaats;
    private int numPickUpDays;
    private ActionBar actionBar;
    private String iconsPath;
    private String iconsPathDefault;
    private ToggleButton tgb1;
    private ToggleButton tgb2;
    private int yesPadding;
    private int noPadding;
    TimePickerDialog time;
    /**
     * Parsed app data copied from gc.jo in onCreate. The three push methods, screenCustomization,
     * onCreate and GetLanguagesTask read the address and options from it, so none of them may run
     * before onCreate has assigned it.
     */
    private JsonObject jo;
    private ImageButton but_back;
    /**
     * Time window for reminders, parsed in onCreate from the "HH:mm" timer strings. Index 0 gives
     * the start hour and minute, and index 1 gives only the end hour. They bound the picker's hour
     * wrapping and decide the CURRENT_DAY or PREVIOUS_DAY label. If either string is shorter than
     * five characters, all three keep their default of 0.
     */
    private int pHourEnd,pHourStart,pMinuteStart;
    private ArrayList<View> typesListLang = new ArrayList<View>();
    /**
     * Stays false until GetLanguagesTask has filled the spinner. While it is false the spinner
     * listener ignores selections, so the programmatic initial selection cannot reveal the Change
     * button.
     */
    boolean showingLanguages=false;
    Activity ctx;
    ProgressDialog pd;
    String languageSelected;
    /**
     * Index in LangL of the language stored under "langs", set in GetLanguagesTask.doInBackground.
     * Selecting this index again hides the Change button.
     */
    int posLang=0;
    /**
     * Time button of the row tapped last, assigned in the adapter's onClick before showDialog.
     * onPrepareDialog reads its text to preset the picker. Both dialog tasks read its tag (the
     * waste type's icon name) and write the result back into its text.
     */
    Button bt;
    /**
     * Hour and minute last chosen in the picker. onTimeChanged writes them and the Select task
     * sends them. onCreate starts them at the window's start time when the timer strings can be
     * parsed.
     */
    int hourSet;
    int minSet;
    /**
     * Carries the button text from a task's background step to its onPostExecute. In the Set-off
     * task it holds the translated OFF label, which becomes the button text on success. It is
     * reset to "" after each task.
     */
    private String displayTime;
    /**
     * Device registration id read from the "regId" preference. It is sent as the payload's
     * deviceid, and both dialog tasks read it again from preferences before each request.
     */
    private String regId;
    String notification_end;
    String notification_start;

    /** Variables for Navigation Bar menu ***/
    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;
    private ActionBarDrawerToggle mDrawerToggle;

    private CharSequence mDrawerTitle;
    private CharSequence mTitle;
    private NavigationDrawerSetup navigationDrawer;
    ArrayList<String> menuItems;
    CustomDrawerAdapter adapterDrawer;
    List<DrawerItem> dataList;
    String langs;
    ArrayList<LanguagesEntry> LangL;
    Handler mHandler;
    private ActivityGroup parentActivity;

    boolean navigationBar;
    /**
     * Second preference file, "jsonpushnotif", that mirrors the last "jsonNotif" payload the
     * server accepted. onCreate copies it back into "httpcontent" when the main copy is empty.
     */
    private SharedPreferences settingsJsonPush;

    /**
     * References to the running background tasks of the Select, Set-off and toggle-off actions.
     * Each is assigned just before execute and set back to null at the end of its onPostExecute.
     */
    AsyncTask<Void, Void, String> mSetPositiveTask;
    AsyncTask<Void, Void, String> mSetNegativeTask;
    AsyncTask<Void, Void, String> mDisableNotificationsTask;
    String versionServerString;
    /**
     * Flags that pass the reason for an early stop from a task's doInBackground to its
     * onPostExecute. onPostExecute checks them in this order: notifications disabled, no
     * connection, not registered, then the server result. Each flag is reset after its toast is
     * shown.
     */
    Boolean updating = false;
    Boolean showToastNoInternet = false;
    Boolean showToastNotRegistered = false;
    Boolean showToastNotificationsDisabled = false;

    /**
     * Constant names match, case for case, the strings stored in the "menuNames" JSON list.
     * selectItem and toLangKey convert with valueOf, which throws IllegalArgumentException for any
     * string that is not one of these names.
     */
    private enum ViewNames{
        WASTE,
        maandoverzicht,
        scheidingsinfo,
        afvalabc,
        lastmessages,
        uwgemeente,
        afvalshop,
        mededelingen,
        tips,
        diftar,
        takepicture,
        locations,
        meerweten,
        settings,
        logout,
        close
    }

    @Override
    public void onBackPressed()
    {
        // Back always leads to PhoneTabUwAfval and finishes this screen. CLEAR_TOP reuses an
        // existing instance of that screen and removes the activities above it instead of stacking
        // a new copy, and runAnimation suppresses the transition.
        Intent i = new Intent(thisActivity, PhoneTabUwAfval.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.thisActivity.startActivity(i);
        this.thisActivity.finish();
        runAnimation();
    }

    /**
     * Left-pads to two digits for display and dialog titles. For example 7 becomes "07", while 12
     * and anything above stays unchanged.
     */
    private static String pad(int c) {
        if (c >= 10)
            return String.valueOf(c);
        else
            return "0" + String.valueOf(c);
    }

    /**
     * Turns a Unix timestamp in seconds, given as a string, into "dd/MM/yyyy HH:mm:ss" in the
     * device time zone. Any parse failure, including a non-numeric input, returns the marker "xx"
     * instead of throwing.
     */
    private String getDate(String dateStr)
    {
        String repsonse=null;

        try
        {
            String strDate="";
            // Appending three zeros turns seconds into milliseconds as text before parsing. For
            // example "12" becomes "12000", which is 12,000 ms, the value Calendar.setTimeInMillis
            // expects.
            dateStr=dateStr+"000";
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
            long unixSeconds = Long.parseLong(dateStr);
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(unixSeconds);
            strDate = sdf.format(cal.getTime());
            return strDate;
        }
        catch (Exception e)
        {
            repsonse="xx";
        }
        return repsonse;
    }

    /**
     * Wires the master notification toggle. Switching it on only changes the layout and the
     * "notif" preference, because reminders are posted per waste type later. Switching it off
     * clears all reminders on the server before the local state follows.
     */
    public void addListenerOnToggleButton() {

        tb = (ToggleButton) findViewById(R.id.toggleButton1);
        lv = (ListView)findViewById(R.id.listView2);

        tb.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // Preferences are read again on each click. The editor created here is committed
                // at the end of the handler for the paths that reach it; the off path commits its
                // own editor after the server replies.
                settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                Log.d("TB","inside listener");
                // The click has already flipped the checked state. When system notifications are
                // off, it is flipped back, the user is told, the runtime permission is asked for on
                // API 33 and up, and nothing else happens.
                if(!NotificationManagerCompat.from(thisActivity).areNotificationsEnabled() ){
                    if (tb.isChecked()) {
                        tb.setChecked(false);
                    } else {
                        tb.setChecked(true);
                    }
                    String title = Translate.getTranslation(ctx, "ERROR_NOTIFICATIONS_NO_ENABLED_TITLE");
                    String text = Translate.getTranslation(ctx, "ERROR_NOTIFICATIONS_NO_ENABLED_TEXT");
                    showToast(title, text);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        if (ActivityCompat.checkSelfPermission(thisActivity, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                            requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, 2);
                        }
                    }
                    return;
                }
                // Blocking HTTP probe. It returns true only when the test URL replies with the
                // body "YES"; any exception gives false.
                boolean hasInternetAccess = checkInternetConnection();
                if (hasInternetAccess)
                {
                    // The toggle is now on: the card gets wrap_content height with 15dp margins,
                    // the where and when sections become visible, and "notif" is set to "on". The
                    // commit at the end of the handler saves it.
                    if (tb.isChecked()) {
                        LinearLayout rl = (LinearLayout) findViewById(R.id.relativeLayout2);
                        LinearLayout.LayoutParams rp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                        rp.leftMargin = AfvalParser.intToDip(getBaseContext(),15);
                        rp.rightMargin = AfvalParser.intToDip(getBaseContext(),15);
                        rp.topMargin = AfvalParser.intToDip(getBaseContext(),15);
                        rp.bottomMargin = AfvalParser.intToDip(getBaseContext(),15);

                        rl.setBackgroundColor(Color.WHITE);

                        rl.setLayoutParams(rp);

                        editor.putString("notif", "on");

                        LinearLayout linearLayoutWhere = (LinearLayout) findViewById(R.id.linearLayoutWhere);
                        linearLayoutWhere.setVisibility(View.VISIBLE);
                        LinearLayout linearLayoutWhen = (LinearLayout) findViewById(R.id.linearLayoutWhen);
                        linearLayoutWhen.setVisibility(View.VISIBLE);

                    }
                    // If the toggle is off or logged off
                    else {

                        // Switching off runs in the background behind the progress dialog. When
                        // "phoneNotif" is empty, no request is sent and the result is treated as
                        // "OK".
                        pd.show();
                        mDisableNotificationsTask = new AsyncTask<Void, Void, String>(){
                            @Override
                            protected String doInBackground(Void...arg0) {
                                String response = "";
                                if (!settings.getString("phoneNotif","").isEmpty()){
                                    response  =  unSetAllNotificationsPush(true);
                                }else{
                                    response = "OK";
                                }

                                return response;
                            }
                            @Override
                            protected void onPostExecute(String result)
                            {
                                // Success clears every row back to OFF, collapses the card to a
                                // fixed 65dp, stores "notif" as "off" and hides the sections. Any
                                // other reply flips the toggle back to on and shows the
                                // saving-error toast.
                                if (result.equalsIgnoreCase("OK"))
                                {
                                    ClearSelections();
                                    LinearLayout rl = (LinearLayout) findViewById(R.id.relativeLayout2);
                                    LinearLayout.LayoutParams rp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                    rp.height = AfvalParser.intToDip(getBaseContext(), 65);

                                    rp.leftMargin = AfvalParser.intToDip(getBaseContext(),15);
                                    rp.rightMargin = AfvalParser.intToDip(getBaseContext(),15);
                                    rp.topMargin = AfvalParser.intToDip(getBaseContext(),15);
                                    rp.bottomMargin = AfvalParser.intToDip(getBaseContext(),15);
                                    rl.setBackgroundColor(Color.WHITE);
                                    rl.setLayoutParams(rp);
                                    SharedPreferences.Editor editor = settings.edit();
                                    editor.putString("notif", "off");
                                    editor.commit();
                                    LinearLayout linearLayoutWhere = (LinearLayout) findViewById(R.id.linearLayoutWhere);
                                    linearLayoutWhere.setVisibility(View.INVISIBLE);
                                    LinearLayout linearLayoutWhen = (LinearLayout) findViewById(R.id.linearLayoutWhen);
                                    linearLayoutWhen.setVisibility(View.INVISIBLE);
                                }else {

                                    if (tb.isChecked()) {
                                        tb.setChecked(false);
                                    } else {
                                        tb.setChecked(true);
                                    }

                                    String title = Translate.getTranslation(ctx, "ERROR_SAVING_REMINDERS_TITLE");
                                    String text = Translate.getTranslation(ctx, "ERROR_SAVING_REMINDERS_TEXT");
                                    showToast(title, text);
                                }
                                // hide() instead of dismiss() keeps the same ProgressDialog usable
                                // by later tasks that call pd.show().
                                if (pd != null)  pd.hide();
                                mDisableNotificationsTask = null;
                            }
                        };
                        mDisableNotificationsTask.execute(null, null, null);
                    }
                }else{
                    if (tb.isChecked()) {
                        tb.setChecked(false);
                    } else {
                        tb.setChecked(true);
                    }
                    String title = Translate.getTranslation(ctx, "ERROR_NO_CONNECTION_TITLE");
                    String text = Translate.getTranslation(ctx, "ERROR_NO_CONNECTION_TEXT");
                    showToast(title, text);

                }
                // On the "on" path this commit saves the "notif" value. On the reverted paths the
                // editor holds no changes.
                editor.commit();
            }
        });
    }

    /**
     * Builds the complete notification payload: device data, the address from `jo`, and the
     * settings list from the cached "jsonNotif" with this waste type's time updated or appended.
     * It then posts the payload. It performs network I/O, so callers run it from doInBackground.
     * It returns the server's reply, or "NOK" when posting throws.
     */
    public String setNotificationsPush( String wasteTypeSetTag, int hourNotif, int minNotif ){

        SharedPreferences settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        Gson gson = new Gson();
        String jsonString="";
        DeviceData wsObjectDeviceData = new DeviceData();
        NotificationsPushJson wsObjectNotification = new NotificationsPushJson();
        PostcodeData wsObjectPostcodeData = new PostcodeData();

        wsObjectDeviceData.setEntry("android");
        wsObjectDeviceData.setAppName("cure");
        wsObjectDeviceData.setDeviceType(settings.getString("deviceType",""));
        wsObjectDeviceData.setBrandInfo(settings.getString("deviceInfo",""));
        wsObjectDeviceData.setLang(settings.getString("langs","nl"));

        wsObjectPostcodeData.setPostcode(jo.getData().getInfo().getPostcode());
        wsObjectPostcodeData.setHuisnummer(jo.getData().getInfo().getHuisnummer());
        wsObjectPostcodeData.setToevoeging(jo.getData().getInfo().getLetter());
        wsObjectPostcodeData.setStreet(jo.getData().getInfo().getStreet());
        wsObjectPostcodeData.setGemeente(jo.getData().getInfo().getGemeenteName());

        ArrayList<NotificationPushEntry> notifications = new ArrayList<NotificationPushEntry>();

        boolean foundWaste = false;
        // Only a value of exactly 0 is padded. For example hour 0 and minute 30 give "00:30", and
        // hour 21 and minute 0 give "21:00".
        String hour   = String.valueOf(hourNotif);
        String minute = String.valueOf(minNotif);

        // Minutes are written with two digits
        if (minute.equalsIgnoreCase("0")){ minute = "00"; }
        if (hour.equalsIgnoreCase( "0")){ hour = "00"; }

        String jsonFromCache = settings.getString("jsonNotif","");
        Log.d("Notif json push", "json string retrieved from cache" + jsonFromCache);
        // Every cached entry is kept, and each one whose waste type equals the tag, ignoring case,
        // gets the new time. If the cache cannot be parsed, the exception is logged and
        // `notifications` keeps only the entries copied before the failure.
        if (!jsonFromCache.isEmpty()){
            try {
                //Get settings. Add to array notifications
                NotificationsPushJson wsObjectNotificationCache = gson.fromJson(jsonFromCache, NotificationsPushJson.class);
                for (NotificationPushEntry notificationJson : wsObjectNotificationCache.getSettings()) {
                    if (notificationJson.getWastetype().equalsIgnoreCase(wasteTypeSetTag)) {
                        foundWaste = true;
                        notificationJson.setTime(hour + ":" + minute);
                    }
                    notifications.add(notificationJson);
                }
            }catch (Exception e){
                Log.d("Notif json push", "Failed converting from cache json. It's corrupted. Error:" + e.getMessage());
            }
        }

        // A new entry is appended when no cached entry matched, which includes an empty or
        // unparseable cache. So each call sends the tag exactly once unless the cache already held
        // duplicates.
        if (!foundWaste){
            //Add to array
            NotificationPushEntry newNotification = new NotificationPushEntry();
            newNotification.setTime(hour + ":" + minute);
            newNotification.setWastetype(wasteTypeSetTag);

            notifications.add(newNotification);

        }

        wsObjectNotification.setDeviceid(regId);
        wsObjectNotification.setDeviceData(wsObjectDeviceData);
        wsObjectNotification.setPostcodeData(wsObjectPostcodeData);
        wsObjectNotification.setSettings(notifications);

        jsonString = gson.toJson(wsObjectNotification, NotificationsPushJson.class);
        // The endpoint is built from the translation value "globalnew" plus the method parameter,
        // and the whole payload travels as the single form field "jsonNotif".
        String urlPost = Translate.getTranslation(thisActivity,"globalnew") + "&method=saveNotificationsSettings";
        Map<String, String> params = new HashMap<String, String>();
        params.put("jsonNotif", jsonString);
        String response = "NOK";
        try {
            response = HttpSpul.postWithResponse(urlPost, params);
            Log.d("PostJsonSettings","Settings posted. Response:" + response + ". Json string posted:" + jsonString);
        }catch (Exception e){
            Log.e("PostJsonSettings","Error submitting notif settings to API:" + e.getMessage());
        }

        // Only a reply equal to "OK", ignoring case, changes local state. It then clears "<type in
        // lowercase>LastPushTime", stores the payload in both preference files, and stores the
        // "H:MM" time under the waste type key, which the adapter shows on the button. On any
        // other reply the caches keep their previous values.
        if (response.equalsIgnoreCase("OK") ){
            editor.putString(wasteTypeSetTag.toLowerCase() + "LastPushTime", "");
            editor.putString("jsonNotif", jsonString);
            editor.putString(wasteTypeSetTag, hour + ":" + minute);
            SharedPreferences.Editor editorPush = settingsJsonPush.edit();
            editorPush.putString("jsonNotif", jsonString);
            editorPush.apply();
        }
        editor.commit();

        return response;
    }

    /**
     * Same payload as setNotificationsPush, but the cached settings list is rebuilt without the
     * given waste type, so posting it removes that reminder on the server. On an "OK" reply the
     * payload is stored in both files and the waste type's time key is removed, because putString
     * with null removes the key.
     */
    public String unSetNotificationsPush( String wasteTypeSetTag ){

        SharedPreferences settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        Gson gson = new Gson();
        String jsonString="";
        DeviceData wsObjectDeviceData = new DeviceData();
        NotificationsPushJson wsObjectNotification = new NotificationsPushJson();
        PostcodeData wsObjectPostcodeData = new PostcodeData();

        wsObjectDeviceData.setEntry("android");
        wsObjectDeviceData.setAppName("cure");
        wsObjectDeviceData.setDeviceType(settings.getString("deviceType",""));
        wsObjectDeviceData.setBrandInfo(settings.getString("deviceInfo",""));
        wsObjectDeviceData.setLang(settings.getString("langs","nl"));

        wsObjectPostcodeData.setPostcode(jo.getData().getInfo().getPostcode());
        wsObjectPostcodeData.setHuisnummer(jo.getData().getInfo().getHuisnummer());
        wsObjectPostcodeData.setToevoeging(jo.getData().getInfo().getLetter());
        wsObjectPostcodeData.setStreet(jo.getData().getInfo().getStreet());
        wsObjectPostcodeData.setGemeente(jo.getData().getInfo().getGemeenteName());

        ArrayList<NotificationPushEntry> notifications = new ArrayList<NotificationPushEntry>();

        String jsonFromCache = settings.getString("jsonNotif","");
        if (!jsonFromCache.isEmpty()){
            try {
                //Get settings. Add to array notifications
                NotificationsPushJson wsObjectNotificationCache = gson.fromJson(jsonFromCache, NotificationsPushJson.class);
                // Entries are matched ignoring case, so a cached entry stored as "GFT" is dropped
                // for the tag "gft". If parsing fails partway, only the entries read before the
                // exception are sent.
                for (NotificationPushEntry notificationJson : wsObjectNotificationCache.getSettings()) {
                    if (!notificationJson.getWastetype().equalsIgnoreCase(wasteTypeSetTag)) {
                        notifications.add(notificationJson);
                    }
                }
            }catch (Exception e){
                Log.d("Notif json push", "Failed converting from cache json. It's corrupedt. Error:" + e.getMessage());
            }
        }

        wsObjectNotification.setDeviceid(regId);
        wsObjectNotification.setDeviceData(wsObjectDeviceData);
        wsObjectNotification.setPostcodeData(wsObjectPostcodeData);
        wsObjectNotification.setSettings(notifications);

        jsonString = gson.toJson(wsObjectNotification, NotificationsPushJson.class);
        String urlPost = Translate.getTranslation(thisActivity,"globalnew") + "&method=saveNotificationsSettings";
        Map<String, String> params = new HashMap<String, String>();
        params.put("jsonNotif", jsonString);
        String response = "NOK";
        try {
            response = HttpSpul.postWithResponse(urlPost, params);
            Log.d("PostJsonSettings","Settings posted. Response:" + response + ". Json string posted:" + jsonString);
        }catch (Exception e){
            Log.e("PostJsonSettings","Error submitting notif settings to API:" + e.getMessage());
        }

        if (response.equalsIgnoreCase("OK") ){
            editor.putString("jsonNotif", jsonString);
            editor.putString(wasteTypeSetTag,null);
            SharedPreferences.Editor editorPush = settingsJsonPush.edit();
            editorPush.putString("jsonNotif", jsonString);
            editorPush.apply();
        }
        editor.commit();

        return response;
    }
    /**
     * Posts the payload with an empty settings list, which clears every reminder for this device
     * on the server. On an "OK" reply it removes "jsonNotif" from both preference files and the
     * time key of every waste type the parser lists. It therefore needs `parser` to be
     * initialized, which happens in onCreate.
     */
    public String unSetAllNotificationsPush( Boolean servertype ){

        SharedPreferences settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        Gson gson = new Gson();
        String jsonString="";
        DeviceData wsObjectDeviceData = new DeviceData();
        NotificationsPushJson wsObjectNotification = new NotificationsPushJson();
        PostcodeData wsObjectPostcodeData = new PostcodeData();

        wsObjectDeviceData.setEntry("android");
        wsObjectDeviceData.setAppName("cure");
        wsObjectDeviceData.setDeviceType(settings.getString("deviceType",""));
        wsObjectDeviceData.setBrandInfo(settings.getString("deviceInfo",""));
        wsObjectDeviceData.setLang(settings.getString("langs","nl"));

        wsObjectPostcodeData.setPostcode(jo.getData().getInfo().getPostcode());
        wsObjectPostcodeData.setHuisnummer(jo.getData().getInfo().getHuisnummer());
        wsObjectPostcodeData.setToevoeging(jo.getData().getInfo().getLetter());
        wsObjectPostcodeData.setStreet(jo.getData().getInfo().getStreet());
        wsObjectPostcodeData.setGemeente(jo.getData().getInfo().getGemeenteName());

        ArrayList<NotificationPushEntry> notifications = new ArrayList<NotificationPushEntry>();

        wsObjectNotification.setDeviceid(regId);
        wsObjectNotification.setDeviceData(wsObjectDeviceData);
        wsObjectNotification.setPostcodeData(wsObjectPostcodeData);
        wsObjectNotification.setSettings(notifications);

        jsonString = gson.toJson(wsObjectNotification, NotificationsPushJson.class);
        String urlPost = Translate.getTranslation(thisActivity,"globalnew") + "&method=saveNotificationsSettings";
        Map<String, String> params = new HashMap<String, String>();
        params.put("jsonNotif", jsonString);
        String response = "NOK";
        try {
            response = HttpSpul.postWithResponse(urlPost, params);
            Log.d("PostJsonSettings","Settings posted. Response:" + response + ". Json string posted:" + jsonString);
        }catch (Exception e){
            Log.e("PostJsonSettings","Error submitting notif settings to API:" + e.getMessage());
        }

        if (response.equalsIgnoreCase("OK") ){
            editor.putString("jsonNotif", null);
            SharedPreferences.Editor editorPush = settingsJsonPush.edit();
            editorPush.putString("jsonNotif", null);
            editorPush.apply();
            ArrayList<ScheidingsinfoEntry> typesList = parser.getScheidingsinfoFiltered();
            for (ScheidingsinfoEntry type: typesList ){
                editor.putString(type.getIconName(),null);
            }
        }
        editor.commit();

        return response;
    }

    public void addListenerOnBackButton() {

        // Only wired when the screen was started with intent extras (navigationBar false). It
        // delegates back handling to the hosting parent activity instead of this activity.
        but_back = (ImageButton) findViewById(R.id.imageButton1);


        but_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                thisActivity.getParent().onBackPressed();
            }
        });
    }

    /**
     * Resets the chosen address. It unregisters the device, deletes the cached files for the
     * current municipality, drops the global caches and flags, and restarts the postcode
     * selection.
     */
    public void addListenerOnResetButton() {

        b_resetPostcode = (Button) findViewById(R.id.resetButton);


        b_resetPostcode.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                MyFirebaseServerUtilities.unregister(getApplicationContext(), regId);
                //delete file
                gc = (GlobalClass) getApplication().getApplicationContext();
                // Cache folder is <files dir>/cure/<municipality name>. The gemeente name must be
                // read from `jo` before the global state is cleared.
                String path = gc.getFilesDir().getAbsolutePath() + File.separator + "cure" + File.separator + jo.getData().getInfo().getGemeenteName();
                File file = new File(path);
                if(file.exists() && file.isDirectory()){
                    String [] dir = file.list();
                    if (dir != null) {
                        //delete directory contents
                        for (int i = 0; i < dir.length; i++) {
                            File f = new File(file, dir[i]);
                            f.delete();
                        }
                    }
                }
                file.delete();
                //clear everything
                if (gc.overlaysMap!=null){
                    gc.overlaysMap.clear();
                    gc.overlaysMap = null;
                }
                if (gc.translations!=null){
                    gc.translations.clear();
                    gc.translations = null;
                }
                if (gc.markersMap!=null){
                    gc.markersMap.clear();
                    gc.markersMap = null;
                }
                // Marking GlobalClass as not initialized, together with the cleared maps and HTTP
                // and WebView caches, leaves no data of the old address behind for the next
                // screen.
                gc.initialized = false;
                HttpSpul.clearCache(PhoneNotificaties.this);
                WebViewClearCache.clearCache();

                Intent postcodeSelect = new Intent(getApplicationContext(), PhonePostcodeSelect.class);
                postcodeSelect.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(postcodeSelect);
                thisActivity.finish();

            }

        });
    }

    /**
     * Applies the language picked in the spinner. The progress dialog is shown, "langs" is saved,
     * and updateTask refreshes the data and restarts PhoneMain.
     */
    public void addListenerOnChangeButton() {

        b_changeLanguage = (Button) findViewById(R.id.changeButton);


        b_changeLanguage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // Replaces the shared `pd` with a new dialog labelled "data". The old
                // notification-wait dialog is no longer referenced after this.
                pd = new ProgressDialog(ctx);
                pd.setMessage(Translate.getTranslation(ctx, "data"));
                pd.setIndeterminate(true);
                pd.setCancelable(false);
                pd.show();

                // "langs" is committed before the refresh task starts, so anything that reads the
                // preference during the refresh sees the new language.
                SharedPreferences.Editor editor = settings.edit();
                editor.putString("langs", languageSelected);
                editor.commit();

                updateTask update = new updateTask();
                update.execute();
            }

        });
    }

    /**
     * The spinner position and the stored day count differ by two: position p is saved as p+2, and
     * a stored value n selects position n-2. For example, 4 stored days select position 2.
     */
    public void addListenerSpinnerPickUpDays() {

        Spinner spPickupDays = (Spinner) findViewById(R.id.spinnerPickUpDays);

        spPickupDays.setSelection(numPickUpDays-2);

        spPickupDays.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int arg2, long arg3) {

                settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();

                // Stores the selected position plus two under "numberPickUpDays". Position 0 is
                // saved as 2 days.
                editor.putInt("numberPickUpDays", arg2+2);
                editor.commit();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
                // do nothing!
            }
        });
    }


    public void addListenerOnExitButton() {

        Button bClose = (Button) findViewById(R.id.exitButton);


        bClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // finish() followed by System.exit(0) ends the whole process, not only this
                // screen.
                finish();
                System.exit(0);

            }

        });
    }

    /**
     * Tracks the language spinner. Once the list is showing, picking the current language hides
     * the Change button, and picking any other one records its code in languageSelected and shows
     * the button.
     */
    public void addListenerSpinnerLanguages() {

        spLanguages = (Spinner) findViewById(R.id.spinnerLanguages);

        spLanguages.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int arg2, long arg3) {
                Button b = (Button) findViewById(R.id.changeButton);

                if (showingLanguages) {
                    if (arg2 == posLang) {
                        b.setVisibility(View.GONE);
                    } else {
                        LanguagesEntry l = (LanguagesEntry) spLanguages.getSelectedItem();

                        languageSelected = l.getlang();
                        b.setVisibility(View.VISIBLE);

                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
                // With nothing selected the pending language is cleared to "", so a later Change
                // click would save "" as "langs".
                languageSelected = "";
            }
        });
    }

    /**
     * Replaces the default activity transition with no_anim for both enter and exit. It only takes
     * effect when called right after startActivity or finish, as every caller here does.
     */
    private void runAnimation()
    {
        overridePendingTransition(R.anim.no_anim,
                R.anim.no_anim);
    }

    /**
     * Applies the app-wide drawables and colors from GlobalClass and fills every label and button
     * with translated text. It reads iconsPath, iconsPathDefault, `jo` and navigationBar, so
     * onCreate calls it after these are set.
     */
    private void screenCustomization() {

        iconsPath = settings.getString("iconspath", "");
        iconsPathDefault = settings.getString("iconspathdefault","");

        gc = (GlobalClass) getApplication();

        LinearLayout ll = (LinearLayout) findViewById(R.id.linearLayout1);
        ll.setBackgroundDrawable(gc.background);

        RelativeLayout rl = (RelativeLayout) findViewById(R.id.relativeLayout1);
        rl.setBackgroundDrawable(gc.header);

        ImageView logo = (ImageView) findViewById(R.id.afvalwijzerLogo);
        logo.setBackgroundDrawable(gc.barLogo);

        TextView tv = (TextView) findViewById(R.id.textViewTitle);
        int textColor = getResources().getColor(R.color.color_title);
        tv.setTextColor(textColor);

        String textButtom;

        tv = (TextView) findViewById(R.id.textViewReminderWhere);
        tv.setTextColor(gc.customColors.getColorList());
        tv.setText(Translate.getTranslation(this,"NOTIFICATIONS_SUBTITLE"));

        tv = (TextView) findViewById(R.id.textViewReminderWhen);
        tv.setTextColor(gc.customColors.getColorList());
        // The translation uses "%@" placeholders. The first two are rewritten to positional "%1$s"
        // and "%2$s" so String.format can fill them. The arguments are the timer entries at index
        // 1 and then index 0.
        String notifTimer = Translate.getTranslation(this,"NOTIFICATIONS_TIMER_AT_AT").replaceFirst("%@", "%1\\$s").replaceFirst("%@", "%2\\$s");
        ArrayList<String> timers = jo.getData().getOptions().getNotificationsTimer().getData();
        // With fewer than two timer entries, the returned list itself, not a copy, is cleared and
        // refilled with two "09:00" values. This keeps the index-0 and index-1 reads safe.
        if (timers.size()<2) {
            timers.clear();
            timers.add("09:00");
            timers.add("09:00");
        }
        tv.setText(String.format(notifTimer, timers.get(1), timers.get(0)));

        tv = (TextView) findViewById(R.id.textViewYourPostcode);
        tv.setTextColor(gc.customColors.getColorList());
        tv.setText(Translate.getTranslation(this,"NOTIFICATIONS_TITLE_ADDRESS"));

        tv = (TextView) findViewById(R.id.textViewLanguages);
        tv.setTextColor(gc.customColors.getColorList());
        tv.setText(Translate.getTranslation(this,"SELECT_LANG"));

        tv = (TextView) findViewById(R.id.textViewPickUpDays);
        tv.setTextColor(gc.customColors.getColorList());
        tv.setText(Translate.getTranslation(this,"NOTIFICATIONS_TITLE_NUMBERS_DAYPICKER"));

        tv = (TextView) findViewById(R.id.textViewVersionData);
        tv.setTextColor(gc.customColors.getColorList());
        tv.setText(Translate.getTranslation(this,"VERSION_DATA_TITLE"));

        String url = Translate.getTranslation(this,"BUILD_VERSION");
        tv = (TextView) findViewById(R.id.buildVersion);
        // Shown as "v<versionName> (<versionCode>)". If the package lookup throws, the text "Not
        // Provided." is kept.
        String version = "Not Provided.";
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            version = "v" + pInfo.versionName + " (" + Integer.toString(pInfo.versionCode) + ")";
        } catch (Exception ignored) {
        }
        tv.setText(String.format(url.replace("%@", "%1$s"), version));

        url = Translate.getTranslation(this,"CONTENT_VERSION");
        tv = (TextView) findViewById(R.id.contentVersion);
        // Content and waste-data versions are Unix-second strings formatted by getDate. A null
        // version shows fixed text instead.
        if (jo.getData().getInfo().getContentVersion()!=null) {
            tv.setText(String.format(url.replace("%@", "%1$s"), getDate(jo.getData().getInfo().getContentVersion())));
        }
        else {
            tv.setText("No version provided");
        }

        url = Translate.getTranslation(this,"AFVALDATA_VERSION");
        tv = (TextView) findViewById(R.id.afvaldataVersion);
        if (jo.getData().getInfo().getAfvaldataVersion()!=null) {
            tv.setText(String.format(url.replace("%@", "%1$s"), getDate(jo.getData().getInfo().getAfvaldataVersion())));
        }
        else {
            tv.setText("No version provided");
        }

        Button b = (Button) findViewById(R.id.resetButton);
        b.setTextColor(gc.buttomColors.getColorList());
        b.setBackgroundDrawable(gc.drawableButtonChangePostcode);
        b.setTextSize(14);
        textButtom = Translate.getTranslation(this,"MODIFY_POSTCODE");
        b.setText(textButtom);

        b = (Button) findViewById(R.id.exitButton);
        b.setTextColor(gc.buttomColors.getColorList());
        b.setBackgroundDrawable(gc.drawableButtonExitPhone);
        b.setTextSize(14);
        textButtom = Translate.getTranslation(this,"CLOSE");
        b.setText(textButtom);

        b = (Button) findViewById(R.id.changeButton);
        b.setTextColor(gc.buttomColors.getColorList());
        b.setBackgroundDrawable(gc.drawableButtonAccept);
        b.setTextSize(14);
        textButtom = Translate.getTranslation(this,"CHANGE");
        b.setText(textButtom);

        // StateListDrawable picks the first state set that matches, so pressed and focused show
        // backOn. The WILD_CARD entry, added last, catches every other state with backOff.
        StateListDrawable stateListDrawableBack = new StateListDrawable();
        stateListDrawableBack.addState(new int[] {android.R.attr.state_pressed}, gc.backOn);
        stateListDrawableBack.addState(new int[] {android.R.attr.state_focused}, gc.backOn);
        stateListDrawableBack.addState(StateSet.WILD_CARD, gc.backOff);

        // Only styled when the back button is visible, which is when the screen was opened with
        // extras.
        if(!navigationBar){
            ImageButton ibBack = (ImageButton) findViewById(R.id.imageButton1);
            ibBack.setBackgroundDrawable(stateListDrawableBack);
        }

        // The color string is passed without its first character, which is the leading "#" when
        // customizationColor is written as "#RRGGBB".
        customToggle = new Customizations("000000",gc.customizationColor.substring(1),"toggle");

        ToggleButton tbNotif = (ToggleButton) findViewById(R.id.toggleButton1);
        tbNotif.setTextColor(gc.clsToggle);
        tbNotif.setBackgroundDrawable(gc.drawableButtonToggleNotif);
        tbNotif.setTextOn(Translate.getTranslation(this,"YES"));
        tbNotif.setTextOff(Translate.getTranslation(this,"NO"));

        tv = (TextView) findViewById(R.id.textViewTitle);
        tv.setText(Translate.getTranslation(this,"NOTIFICATIONS_TITLE"));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // inflate menu
        getMenuInflater().inflate(R.menu.phonemain, menu);

        // Gives the first item of the phonemain menu the settings icon, then sets translated
        // titles for the FAQ and settings items.
        MenuItem itemSettings = menu.getItem(0);
        itemSettings.setIcon(gc.abSettings);

        MenuItem item1 = menu.findItem(R.id.action_faq);
        item1.setTitle(Translate.getTranslation(this,"FAQ_WEB"));

        item1 = menu.findItem(R.id.menu_settings);
        item1.setTitle(Translate.getTranslation(this,"B_SETTINGS_POPUP"));

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The drawer toggle gets the first chance at the home button so it can open and close the
        // drawer. Other items are only checked when it declines.
        if(this.mDrawerToggle.onOptionsItemSelected(item)){
            return true;
        }
        else
        {
            // Handle your other action bar items...
            int itemId = item.getItemId();
            if (itemId == R.id.action_faq) {
                Log.i("ActionBar", "faq");
                Intent i = new Intent(this, PhoneTabAfvalwijzer.class);
                startActivity(i);
                finish();
                runAnimation();
                return true;
            }
            else if (itemId == R.id.menu_settings) {
                // The settings entry leads to this screen itself, so the tap is consumed without
                // navigating.
                Log.i("ActionBar", "Settings!");
                //Already on settings.
                return true;
            }
            else
            {
                return super.onOptionsItemSelected(item);
            }
        }
    }

    /**
     * Position 0 in the drawer is the address header added first in onCreate. It is not a screen,
     * so taps on it are ignored.
     */
    private class DrawerItemClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (position != 0) {
                selectItem(position);
            }
        }
    }

    /**
     * Translates a drawer position into a menu name. Positions start at 1 because the header
     * occupies 0, so position 1 is menuItems[0]. For example, with ["WASTE","settings"], position
     * 2 gives "settings".
     */
    private void selectItem(int position) {
        String viewname = "";
        Integer pos = 1;
        for (String menuItem : menuItems) {
            if (pos == position) {
                viewname = menuItem;
                break;
            } else {
                pos++;
            }
        }

        // Every navigation case starts its screen with CLEAR_TOP, finishes this one and suppresses
        // the animation. The "settings" case starts this same activity again. "logout" hands over
        // to HttpSpul.performLogout with the municipality name, and "close" ends the process.
        switch (ViewNames.valueOf(viewname)) {
            case WASTE:
                Intent i = new Intent(this, PhoneTabUwAfval.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
                runAnimation();
                break;

            case maandoverzicht:
                i = new Intent(this, PhoneMaandoverzicht.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
                runAnimation();
                break;

            case diftar:
                i = new Intent(this, PhoneDiftar.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
                runAnimation();
                break;
            case afvalabc:
                i = new Intent(this, AfvalAbcView.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
                runAnimation();
                break;
            case lastmessages:
                i = new Intent(this, PhoneLastMessages.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
                runAnimation();
                break;
            case afvalshop:
                i = new Intent(this, PhoneAfvalShop.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
                runAnimation();
                break;
            case scheidingsinfo:
                i = new Intent(this, PhoneScheidingsinfo.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
                runAnimation();
                break;
            case uwgemeente:
                i = new Intent(this, PhoneUwGemeente.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
                runAnimation();
                break;
            case mededelingen:
                i = new Intent(this, PhoneMededelingen.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
                runAnimation();
                break;
            case tips:
                i = new Intent(this, PhoneTabTips.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
                runAnimation();
                break;
            case takepicture:
                i = new Intent(this, PhoneTakePicture.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
                runAnimation();
                break;
            case locations:
                i = new Intent(this, PhoneLocations.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
                runAnimation();
                break;
            case meerweten:
                i = new Intent(this, PhoneTabMeerweten.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
                runAnimation();
                break;
            case settings:
                i = new Intent(this, PhoneNotificaties.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
                runAnimation();
                break;
            case logout:
                new HttpSpul(Translate.getTranslation(thisActivity, "globalnew")).performLogout(thisActivity, jo.getData().getInfo().getGemeenteName());
                break;
            case close:
                finish();
                System.exit(0);
                break;
        }

        // update selected item and title, then close the drawer
        mDrawerList.setItemChecked(position, true);
        mDrawerLayout.closeDrawer(mDrawerList);
    }

    /**
     * Keeps the title in mTitle and shows it on the support action bar instead of the default
     * title handling.
     */
    @Override
    public void setTitle(CharSequence title) {
        mTitle = title;
        getSupportActionBar().setTitle(mTitle);
    }

    /**
     * Maps a menu name to the translation key of its drawer label. For example "logout" gives
     * "CHANGE_POSTCODE" and "WASTE" gives "HOME". A name that is not a ViewNames constant makes
     * valueOf throw.
     */
    public String toLangKey(String menuItem){
        String langKey = "";
        switch (ViewNames.valueOf(menuItem)) {
            case WASTE:
                langKey = "HOME";
                break;
            case maandoverzicht:
                langKey = "MONTHLY_VIEW";
                break;
            case diftar:
                langKey = "DIFTAR";
                break;
            case afvalabc:
                langKey    = "AFVAL_ABC";
                break;
            case lastmessages:
                langKey = "LAST_MESSAGES";
                break;
            case afvalshop:
                langKey = "AFVAL_SHOP";
                break;
            case scheidingsinfo:
                langKey = "INFORMATION_TITLE";
                break;
            case uwgemeente:
                langKey = "COMMUNITY";
                break;
            case mededelingen:
                langKey = "NEWS";
                break;
            case tips:
                langKey = "TIPS_HOME";
                break;
            case takepicture:
                langKey = "REPORT_GARBAGE_TITLE";
                break;
            case locations:
                langKey = "GPS_LOCATION";
                break;
            case meerweten:
                langKey = "QUESTIONS";
                break;
            case settings:
                langKey = "SETTINGS";
                break;
            case logout:
                langKey = "CHANGE_POSTCODE";
                break;
            case close:
                langKey = "CLOSE";
                break;
        }
        return langKey;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // syncState runs after the activity has restored its state, so the drawer indicator
        // matches whether the drawer is open.
        this.mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forwards configuration changes such as rotation so the drawer toggle can refresh its
        // icon.
        this.mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onResume() {
        // "foreground" and gc.alertContext are set while this screen is visible. onPause resets
        // both, so other code can tell whether a screen is active and where to show alerts.
        super.onResume();
        settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("foreground", true);
        editor.commit();
        gc = (GlobalClass) this.getApplication();
        gc.alertContext = this;
    }

    @Override
    public void onPause() {
        settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("foreground", false);
        editor.commit();
        gc = (GlobalClass) this.getApplication();
        gc.alertContext = null;
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = settings.edit();

        // The "killedbyAndroid" flag is set true in onStop and false in onRestart and onDestroy.
        // It stays true only when a stopped instance was neither restarted nor destroyed, as when
        // the process is killed in the background, and onCreate checks it next time.
        editor.putBoolean("killedbyAndroid", false);
        editor.commit();
    }

    @Override
    public void onStop()
    {
        super.onStop();
        settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = settings.edit();

        editor.putBoolean("killedbyAndroid", true);
        editor.commit();
    }

    @Override
    public void onRestart()
    {
        super.onRestart();
        settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = settings.edit();

        editor.putBoolean("killedbyAndroid", false);
        editor.commit();
    }

    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
        // On API 33 and up, POST_NOTIFICATIONS is a runtime permission. It is requested at start
        // with request code 2 when it has not been granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ActivityCompat.checkSelfPermission(thisActivity, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, 2);
            }
        }

        boolean killedbyAndroid = settings.getBoolean("killedbyAndroid", false);
        // A leftover "killedbyAndroid" flag sends the user to DeviceSelector. The flag is cleared
        // first so the next start is normal. No layout is set on this path, because the activity
        // finishes right away.
        if(killedbyAndroid)
        {
            SharedPreferences.Editor editor = settings.edit();

            editor.putBoolean("killedbyAndroid", false);
            editor.commit();

            Intent ko = new Intent(this, DeviceSelector.class);
            startActivity(ko);
            finish();
        }
        else
        {
            setContentView(R.layout.phonetab1_instellingen);
            gc = (GlobalClass) this.getApplication();

            mHandler = new Handler() {};

            String storedRegId = settings.getString("regId", "");
            // Without a stored registration id, a token registration is attempted and the
            // preferences are read again. regId may still be "" afterwards, in which case each
            // Select or Set-off tries the registration again.
            if (storedRegId.isEmpty()){
                try{
                    HttpSpul.registerDeviceToken(thisActivity.getApplicationContext());
                    settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
                }catch (Exception e ){
                    Log.d("PhoneNotificaties", "Device id not found. Re-registering");
                }
            }
            regId = settings.getString("regId", "");

            Log.d("PhoneNotificaties-jsonNotif-DEBUG","JSON IN SETTINGS:" + settings.getString("jsonNotif",""));
            settingsJsonPush = getSharedPreferences("jsonpushnotif", Context.MODE_PRIVATE);
            Log.d("PhoneNotificaties-jsonNotif-DEBUG","JSON IN SETTINGS 2:" + settingsJsonPush.getString("jsonNotif",""));

            // Restores the payload cache from the "jsonpushnotif" mirror when the main copy is
            // empty, so the per-type merge in the push methods starts from the last accepted
            // settings.
            if (settings.getString("jsonNotif","").isEmpty() && !settingsJsonPush.getString("jsonNotif","").isEmpty()) {
                SharedPreferences.Editor editor = settings.edit();
                editor.putString("jsonNotif",settingsJsonPush.getString("jsonNotif",""));
                editor.commit();
            }

            /** navigation menu */
            Gson gson = new Gson();

            // Everything below reads from `jo`, and `ctx` is used for translations and dialogs, so
            // both are assigned before the drawer and views are built.
            jo = gc.jo;
            ctx = this;
            AfvalParser.setStatusBarColor(thisActivity, gc);

            dataList = new ArrayList<DrawerItem>();
            mTitle = mDrawerTitle = getTitle();
            mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
            mDrawerList = (ListView) findViewById(R.id.left_drawer);

            // BATTERY OPTIMISATION DISABLE REQUEST
            // CHECK to see if the battery opt is disabled
            final boolean batteryFlag = BatteryOptimizationRequest.isInDozeWhiteList(thisActivity);

            final Button buttom_battery_optimization = (Button) findViewById(R.id.buttom_battery_optimization);
            if (!batteryFlag) {
                // Show battery message and link to Android Phone Management
                buttom_battery_optimization.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        final Dialog dialog = new Dialog(thisActivity, R.style.Theme_CustomDialog);
                        LayoutInflater inflater = getLayoutInflater();
                        View layout = inflater.inflate(R.layout.popup_battery_optimization_warning, (ViewGroup) findViewById(R.id.popup_layout));
                        LinearLayout layoutClose = (LinearLayout) layout.findViewById(R.id.popup_close);
                        Button buttonBatteryOptimization = (Button) layout.findViewById(R.id.battery_button);
                        String buttonBatteryOptimizationText = Translate.getTranslation(thisActivity, "BATTERY_OPTIMIZATION_MESSAGE_BUTTON");
                        buttonBatteryOptimization.setText(buttonBatteryOptimizationText);
                        buttonBatteryOptimization.setBackgroundDrawable(gc.drawableButtonBatteryOptimization);
                        buttonBatteryOptimization.setTextColor(gc.customColors.getColorList());
                        buttonBatteryOptimization.setTextSize(13);
                        buttonBatteryOptimization.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                BatteryOptimizationRequest.disableBatteryOptimizations(thisActivity);
                            }
                        });
                        layoutClose.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (BatteryOptimizationRequest.isInDozeWhiteList(thisActivity)) {
                                    buttom_battery_optimization.setVisibility(View.INVISIBLE);
                                }
                                dialog.dismiss();
                            }
                        });
                        dialog.setContentView(layout);
                        dialog.show();

                    }
                });
            } else {
                buttom_battery_optimization.setVisibility(View.INVISIBLE);
            }

            // Get all menu items from sharedpreferences
            String menuNames = settings.getString("menuNames", "");

            //convert json to menuitems array
            gson = new GsonBuilder().create();
            // "menuNames" is expected to hold a JSON array of ViewNames names. Gson reads it into
            // a raw ArrayList, whose elements are Strings for such an array.
            menuItems = gson.fromJson(menuNames, ArrayList.class);


            // `active` ends up as the drawer position of the "settings" entry. That position is
            // one-based because the header occupies 0, and the adapter uses it to mark the current
            // screen with the dot icon.
            int active = 0;
            int position = 1;

            //first item is always address
            dataList.add(new DrawerItem(settings.getString("streetDrawer", ""), settings.getString("postcodeDrawer", ""), R.drawable.menu_select));

            for (String menuItem : menuItems) {
                if (menuItem.equals("settings")) {
                    active = position;
                    dataList.add(new DrawerItem(Translate.getTranslation(this, toLangKey(menuItem)), R.drawable.menu_select_dot));
                } else {
                    dataList.add(new DrawerItem(Translate.getTranslation(this, toLangKey(menuItem)), R.drawable.menu_select));
                }
                position++;
            }

            // Set the adapter for the list view
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);

            adapterDrawer = new CustomDrawerAdapter(this, R.layout.custom_drawer_item,
                    dataList, active);
            mDrawerList.setAdapter(adapterDrawer);

            // Set the list's click listener
            mDrawerList.setOnItemClickListener(new DrawerItemClickListener());

            // The drawer toggle only invalidates the options menu when the drawer settles open or
            // closed, so the action bar is rebuilt.
            mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.drawer_open, R.string.drawer_close) {

                /** Called when a drawer has settled in a completely closed state. */
                public void onDrawerClosed(View view) {
                    supportInvalidateOptionsMenu();    // creates call to onPrepareOptionsMenu()
                }

                /** Called when a drawer has settled in a completely open state. */
                public void onDrawerOpened(View drawerView) {
                    supportInvalidateOptionsMenu();        // creates call to onPrepareOptionsMenu()
                }
            };

            // Set the drawer toggle as the DrawerListener
            this.mDrawerLayout.setDrawerListener(this.mDrawerToggle);

            // Shared progress dialog for the toggle-off and dialog tasks. It is not cancelable, so
            // the user waits for the server reply, and the tasks hide it rather than dismiss it so
            // it can be shown again.
            pd = new ProgressDialog(ctx);

            pd.setMessage(Translate.getTranslation(ctx, "NOTIFICATION_PLEASE_WAIT"));
            pd.setIndeterminate(true);
            pd.setCancelable(false);

            // Replaces the global translation map with the one from the current data object.
            gc.translations = jo.getData().getTranslationMap().getData();
        /** navigation menu end **/

            int defPadding = AfvalParser.intToDip(getBaseContext(), 12);
            int otherPadding = AfvalParser.intToDip(getBaseContext(), 9);

            String yesText = Translate.getTranslation(this,"YES");
            String noText = Translate.getTranslation(this,"NO");

            // Chooses the padding by label length: a Yes or No text of at most two characters gets
            // 12dp, longer texts get 9dp.
            if(yesText.length()<=2)
            {
                yesPadding = defPadding;

            }
            else
            {
                yesPadding = otherPadding;
            }

            if(noText.length()<=2)
            {
                noPadding = defPadding;

            }
            else
            {
                noPadding = otherPadding;
            }

            Bundle b = getIntent().getExtras();

            navigationBar = false;

            // Without intent extras the screen was opened from the drawer or another screen, so
            // the in-layout back button is hidden and the drawer is used instead. With extras the
            // back button is wired further down.
            if (b == null) {
                navigationBar = true;
                but_back = (ImageButton) findViewById(R.id.imageButton1);
                but_back.setVisibility(View.INVISIBLE);
            }

            screenCustomization();

            View underLine = findViewById(R.id.underline);
            underLine.setBackgroundColor(Color.parseColor(gc.customizationColor));

            // Defaults to 0 when the count has never been stored.
            numPickUpDays = settings.getInt("numberPickUpDays", 0);

            Spinner spPickupDays = (Spinner) findViewById(R.id.spinnerPickUpDays);
            String[] items = getResources().getStringArray(R.array.pickupdays);
            MySpinnerAdapter adapterPickupdays = new MySpinnerAdapter(this,R.layout.spinnercustomtextview, items);

            adapterPickupdays.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spPickupDays.setAdapter(adapterPickupdays);

            parser = new AfvalParser();

            // The parser gets the next-year flag when the next-year response text starts with
            // "OK".
            if(jo.getData().getOptions().getNextYear().getResponse().startsWith("OK"))
            {
                parser.initializeParser(this, jo, true);

            }
            else
            {
                parser.initializeParser(this, jo, false);
            }

            typesList = parser.getScheidingsinfoFiltered();
            adapter = new NotificatiePhoneAdapter(this, R.layout.cell_phone_notifications_row_v2, typesList);

            TextView tvTitle = (TextView) findViewById(R.id.textViewTitle);
            TextView tvReminderWhere = (TextView) findViewById(R.id.textViewReminderWhere);
            TextView tvReminderWhen = (TextView) findViewById(R.id.textViewReminderWhen);

            TextView tvYourPostcode = (TextView) findViewById(R.id.textViewYourPostcode);
            TextView tvLanguages = (TextView) findViewById(R.id.textViewLanguages);
            TextView tvPickUpDays = (TextView) findViewById(R.id.textViewPickUpDays);
            TextView tvPostcode = (TextView) findViewById(R.id.postcodeInfo);
            TextView tvVersionData = (TextView) findViewById(R.id.textViewVersionData);
            TextView tvVersionData2 = (TextView) findViewById(R.id.contentVersion);
            TextView tvVersionData3 = (TextView) findViewById(R.id.afvaldataVersion);
            Button bResetPostcode = (Button) findViewById(R.id.resetButton);
            Button bChangeLanguage = (Button) findViewById(R.id.changeButton);
            Button bClose = (Button) findViewById(R.id.exitButton);

            Typeface robotoThin = gc.robotoLight;
            Typeface swiss721 = gc.fontNormal;
            Typeface swiss721Bold = gc.fontBold;

            AfvalParser.setLayoutFont(robotoThin, tvTitle, tvReminderWhere, tvYourPostcode, tvLanguages, tvPickUpDays, tvVersionData);
            AfvalParser.setLayoutFont(swiss721Bold, tvTitle);
            AfvalParser.setLayoutFont(swiss721, tvPostcode, tvReminderWhen,tvVersionData2, tvVersionData3);
            AfvalParser.setLayoutFontButton(swiss721Bold, bResetPostcode, bChangeLanguage, bClose);

            tvReminderWhere.setTextSize(22);
            tvYourPostcode.setTextSize(22);
            tvLanguages.setTextSize(22);
            tvPickUpDays.setTextSize(22);
            tvVersionData.setTextSize(22);

            lv = (ListView) findViewById(R.id.listView2);
            lv.setAdapter(adapter);
            lv.setChoiceMode(ListView.CHOICE_MODE_NONE);
            lv.setOnItemClickListener(null);

            // Adjust Listview Height based on total items
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AfvalParser.intToDip(this, this.adapter.getCount()*58));
            params.setMargins(AfvalParser.intToDip(this,10), AfvalParser.intToDip(this,10), AfvalParser.intToDip(this,10), AfvalParser.intToDip(this,10));
            lv.setLayoutParams(params);


            postcode = jo.getData().getInfo().getPostcode();

            // Postcodes longer than four characters are split after the fourth, so "1234AB" is
            // shown as "1234 AB".
            if(postcode.length()>4)
            {
                String part1 = postcode.substring(0,4);
                String part2 = postcode.substring(4);

                postcode = part1 + " " + part2;
            }

            street = jo.getData().getInfo().getStraat();
            huisnr = jo.getData().getInfo().getHuisnummer();
            toev = jo.getData().getInfo().getLetter();
            plaats = jo.getData().getInfo().getPlaats();

            // Street and place get a capital first letter when they have more than one character.
            // Single-character and empty values are left unchanged.
            if(street.length()>1)
            {
                street = street.substring(0,1).toUpperCase() + street.substring(1);
            }

            if(plaats.length()>1)
            {
                plaats = plaats.substring(0,1).toUpperCase() + plaats.substring(1);
            }

            tvPostcode.setText(street + " " + huisnr.toLowerCase()  + " " + toev + "\n" + postcode.toUpperCase() + " " + plaats);

            // Listeners are attached after every view and adapter is in place. The back button
            // listener is only attached when that button is visible.
            addListenerOnToggleButton();
            addListenerOnResetButton();

            if (!navigationBar) {
                addListenerOnBackButton();
            }

            addListenerSpinnerPickUpDays();
            addListenerSpinnerLanguages();
            addListenerOnChangeButton();
            addListenerOnExitButton();

            // Languages are loaded in the background, so the language spinner stays empty until
            // GetLanguagesTask finishes.
            GetLanguagesTask task = new GetLanguagesTask();
            task.execute();

            settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
            notifStatus = settings.getString("notif", "");
            tb = (ToggleButton) findViewById(R.id.toggleButton1);
            // Restores the toggle from "notif". setChecked does not fire the toggle's
            // OnClickListener, so restoring never contacts the server.
            if (notifStatus.equalsIgnoreCase("on")) {

                LinearLayout linearLayoutWhere = (LinearLayout) findViewById(R.id.linearLayoutWhere);
                linearLayoutWhere.setVisibility(View.VISIBLE);
                LinearLayout linearLayoutWhen = (LinearLayout) findViewById(R.id.linearLayoutWhen);
                linearLayoutWhen.setVisibility(View.VISIBLE);
                tb.setChecked(true);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    if (ActivityCompat.checkSelfPermission(thisActivity, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, 2);
                    }
                }
            } else {

                // Any stored value other than "on", including a missing one, shows the collapsed
                // 65dp card with the sections hidden.
                LinearLayout rl = (LinearLayout) findViewById(R.id.relativeLayout2);
                LinearLayout.LayoutParams rp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                rp.height = AfvalParser.intToDip(getBaseContext(), 65);

                rp.leftMargin = AfvalParser.intToDip(getBaseContext(),15);
                rp.rightMargin = AfvalParser.intToDip(getBaseContext(),15);
                rp.topMargin = AfvalParser.intToDip(getBaseContext(),15);
                rp.bottomMargin = AfvalParser.intToDip(getBaseContext(),15);

                rl.setBackgroundColor(Color.WHITE);

                rl.setLayoutParams(rp);

                LinearLayout linearLayoutWhere = (LinearLayout) findViewById(R.id.linearLayoutWhere);
                linearLayoutWhere.setVisibility(View.INVISIBLE);
                LinearLayout linearLayoutWhen = (LinearLayout) findViewById(R.id.linearLayoutWhen);
                linearLayoutWhen.setVisibility(View.INVISIBLE);
                tb.setChecked(false);
            }
            AfvalParser.setLayoutFontToggleButton(swiss721Bold, tb);
            // Index 0 is the window start and index 1 the end, both "HH:mm". For example, "08:00"
            // and "21:00" give start 8:00 and end hour 21, and only the end's hour is kept.
            ArrayList<String> times = jo.getData().getOptions().getNotificationsTimer().getData();

            notification_end = times.get(1);
            notification_start = times.get(0);

            if (notification_start.length()>4 && notification_end.length()>4 ) {
                pHourStart = Integer.parseInt(notification_start.substring(0, 2));
                pMinuteStart = Integer.parseInt(notification_start.substring(3, 5));
                pHourEnd = Integer.parseInt(notification_end.substring(0, 2));
                hourSet = pHourStart;
                minSet = pMinuteStart;
            }
        }
    }

    /**
     * Persists selectedItems as the comma-terminated "phoneNotif" string, using the same format as
     * the adapter's own SaveSelections.
     */
    private void SaveSelections()
    {
        settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        editor.putString("phoneNotif", getSavedItems());
        editor.commit();
    }

    /**
     * Resets the row buttons now laid out to OFF in black. getChildAt returns null for rows not on
     * screen, which are skipped. The adapter then empties selectedItems and saves it, so rows
     * drawn later also show OFF.
     */
    private void ClearSelections()
    {
        int n = adapter.getCount();
        for(int i = 0; i < n; i++)
        {
            LinearLayout rl = (LinearLayout) lv.getChildAt(i);

            if(rl!=null)
            {
                // Child index 2 of each row layout is taken to be the time button.
                Button bt = (Button) rl.getChildAt(2);
                bt.setText(Translate.getTranslation(ctx,"OFF"));
                bt.setTextColor(Color.BLACK);
            }
        }
        adapter.ClearSelections();
    }

    /**
     * Joins the selected names with a comma after each one. For example, ["gft","papier"] gives
     * "gft,papier,", and an empty list gives "".
     */
    private String getSavedItems()
    {
        String savedData = "";

        for(int i = 0; i < selectedItems.size(); i++)
        {
            String token = selectedItems.get(i);
            savedData += token + ",";
        }

        return savedData;
    }

    /**
     * One row per waste type, showing its icon, name and a time button. The adapter itself is the
     * click listener of every time button, and all rows share the activity's selectedItems and
     * `bt`.
     */
    public class NotificatiePhoneAdapter  extends ArrayAdapter<ScheidingsinfoEntry> implements View.OnClickListener{

        private ArrayList<ScheidingsinfoEntry> items;
        private Activity activity;

        public NotificatiePhoneAdapter(Activity a, int textViewResourceId, ArrayList<ScheidingsinfoEntry> objects) {
            super(a, textViewResourceId, objects);
            items = objects;
            activity = a;

            // Loading in the constructor means selectedItems is filled from "phoneNotif" before
            // any row is drawn.
            LoadSelections();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public ScheidingsinfoEntry getItem(int position) {

            return items.get(position);

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View v = convertView;

            ScheidingsinfoEntry item      = getItem(position);
            String iconName      = item.getIconName();

            if (v == null) {
                LayoutInflater vi;
                vi = LayoutInflater.from(getContext());
                v = vi.inflate(R.layout.cell_phone_notifications_row_v2, null);
            }

            TextView tt = (TextView) v.findViewById(R.id.txtTitle);
            Button b = (Button) v.findViewById(R.id.timePickerButton);

            // A new StateListDrawable is built for every row so each button tracks its own pressed
            // and focused state.
            StateListDrawable stateListDrawableBack = new StateListDrawable();
            stateListDrawableBack.addState(new int[] {android.R.attr.state_pressed}, gc.buttonNotifs);
            stateListDrawableBack.addState(new int[] {android.R.attr.state_focused}, gc.buttonNotifs);
            stateListDrawableBack.addState(StateSet.WILD_CARD, gc.customizationColorUnselected);

            b.setBackgroundDrawable(stateListDrawableBack);
            b.setTextColor(Color.BLACK);
            b.setGravity(Gravity.CENTER);

            ImageView iconImg = (ImageView) v.findViewById(R.id.imageView1);

            Typeface swiss721 = Typeface.createFromAsset(getAssets(), "fonts/Swiss721.ttf");
            Typeface swiss721Bold = Typeface.createFromAsset(getAssets(), "fonts/Swiss721-Bold.ttf");

            AfvalParser.setLayoutFont(swiss721,tt);
            AfvalParser.setLayoutFontButton(swiss721Bold,b);

            tt.setText(item.getAfvalName());

            // Looks for the icon in this order: the "<name>_60.png" file under iconsPath, then
            // under iconsPathDefault, then the bundled drawable of the same name. For example,
            // "GFT" looks for "gft_60.png". getIdentifier returns 0 when there is no such
            // drawable.
            int resID = getResources().getIdentifier(iconName.toLowerCase() + "_60" , "drawable", "nl.ixnotia.cure");
            Bitmap icon    = BitmapFactory.decodeFile(iconsPath + iconName.toLowerCase()+ "_60.png");
            Bitmap iconDef = BitmapFactory.decodeFile(iconsPathDefault + iconName.toLowerCase()+ "_60.png");

            if(icon!=null)
            {
                iconImg.setImageBitmap(icon);
            }
            else if (iconDef!=null)
            {
                iconImg.setImageBitmap(iconDef);
            }
            else
            {
                iconImg.setImageResource(resID);
            }

            // The icon name in the tag identifies the waste type for the push methods, the time
            // preference key and selectedItems.
            b.setTag(iconName);
            b.setOnClickListener(this);


            // A selected row shows the text before the first comma of the time stored under its
            // icon name, so "18:30" is shown as is. If no time is stored, split on null throws,
            // and the catch shows OFF, removes the type from the selection, saves it and removes
            // the key.
            if(selectedItems.contains(iconName))
            {
                String storedTime =  settings.getString(iconName, null);
                try {
                    b.setText(storedTime.split(",")[0]);
                    b.setGravity(Gravity.CENTER);
                    b.setPadding(0, 0, 0, 0);
                    b.setTextColor(gc.buttomColors.getColorList());
                }catch (Exception e){
                    b.setText(Translate.getTranslation(ctx,"OFF"));
                    b.setGravity(Gravity.CENTER);
                    b.setPadding(0, 0, 0, 0);
                    b.setTextColor(Color.BLACK);
                    if( selectedItems.contains(iconName)) {
                        selectedItems.remove(iconName);
                    }
                    SaveSelections();
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putString(iconName,null);
                    editor.commit();
                }
            }
            else
            {
                b.setText(Translate.getTranslation(ctx, "OFF"));
                b.setGravity(Gravity.CENTER);
                b.setPadding(0,0,0,0);
                b.setTextColor(Color.BLACK);
            }

            return v;

        }

        /**
         * Empties the shared selection and persists it at once, which stores "phoneNotif" as "".
         */
        public void ClearSelections() {
            selectedItems.clear();
            SaveSelections();
        }

        private void SaveSelections()
        {
            settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();

            editor.putString("phoneNotif", getSavedItems());
            editor.commit();
        }

        /**
         * Appends the split stored string to the shared list. "gft,papier," gives ["gft","papier"]
         * because trailing empty strings are dropped, while "" gives a single empty string.
         */
        private void LoadSelections()
        {
            settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
            String savedData = settings.getString("phoneNotif", "");

            selectedItems.addAll(Arrays.asList(savedData.split(",")));
        }

        private String getSavedItems()
        {
            String savedData = "";

            for(int i = 0; i < selectedItems.size(); i++)
            {
                String token = selectedItems.get(i);
                savedData += token + ",";
            }

            return savedData;
        }

        /**
         * Remembers the tapped button and opens the dialog. The first showDialog call creates it
         * through onCreateDialog, and every call runs onPrepareDialog, which reads `bt`.
         */
        @Override
            public void onClick(View v ) {
                    bt = (Button)v;
                    showDialog(TIME_DIALOG_ID);
            }

        }

    /**
     * Builds the shared 24-hour TimePickerDialog at the window's start time. Its OnTimeSetListener
     * does nothing. Time handling sits in the onTimeChanged override and in three buttons: neutral
     * "SELECT" saves, positive "CLOSE" only dismisses, and negative "SET_OFF" removes the
     * reminder.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        TimePickerDialog dialog = null;
        switch (id) {
            case TIME_DIALOG_ID:
                int timePickerStyle;
                // The Holo light picker is used above API 10, and the traditional theme on older
                // releases.
                if ( Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1 ) {
                    timePickerStyle = TimePickerDialog.THEME_HOLO_LIGHT;
                } else {
                    timePickerStyle = TimePickerDialog.THEME_TRADITIONAL;
                }

                time = new TimePickerDialog( ctx, timePickerStyle,
                        mTimeSetListener,
                        pHourStart,
                        pMinuteStart,
                        true ) {
                    @Override
                    public void onTimeChanged( TimePicker view, int hourOfDay, int minute ) {
                        // With a period of "15", minutes snap to quarter hours. One step from a
                        // quarter hour lands on 1, 16, 31 or 46 going up, and on 59, 44, 29 or 14
                        // going down, and each is moved to the next quarter in that direction.
                        // Every snap that happens at the end hour first lowers the hour by one.
                        // For example, with end 21, going from 21:00 to 21:01 becomes 20:15.
                        if(jo.getData().getOptions().getPeriod_timer()!=null
                            && jo.getData().getOptions().getPeriod_timer().equalsIgnoreCase("15")) {
                        switch (minute) {
                            case 1:
                                if(hourOfDay==pHourEnd) {
                                    hourOfDay = pHourEnd-1;
                                    view.setCurrentHour(hourOfDay);
                                }
                                minute = 15;
                                view.setCurrentMinute( minute );
                                break;
                            case 16:
                                if(hourOfDay==pHourEnd) {
                                    hourOfDay = pHourEnd-1;
                                    view.setCurrentHour(hourOfDay);
                                }
                                minute = 30;
                                view.setCurrentMinute( minute );
                                break;
                            case 31:
                                if(hourOfDay==pHourEnd) {
                                    hourOfDay = pHourEnd-1;
                                    view.setCurrentHour(hourOfDay);
                                }
                                minute = 45;
                                view.setCurrentMinute( minute );
                                break;
                            case 46:
                                if(hourOfDay==pHourEnd) {
                                    hourOfDay = pHourEnd-1;
                                    view.setCurrentHour(hourOfDay);
                                }
                                minute = 0;
                                view.setCurrentMinute( minute );
                                break;
                            case 44:
                                if(hourOfDay==pHourEnd) {
                                    hourOfDay = pHourEnd-1;
                                    view.setCurrentHour(hourOfDay);
                                }
                                minute = 30;
                                view.setCurrentMinute( minute );
                                break;
                            case 29:
                                if(hourOfDay==pHourEnd) {
                                    hourOfDay = pHourEnd-1;
                                    view.setCurrentHour(hourOfDay);
                                }
                                minute = 15;
                                view.setCurrentMinute( minute );
                                break;
                            case 14:
                                if(hourOfDay==pHourEnd) {
                                    hourOfDay = pHourEnd-1;
                                    view.setCurrentHour(hourOfDay);
                                }
                                minute = 0;
                                view.setCurrentMinute( minute );
                                break;
                            case 59:
                                if(hourOfDay==pHourEnd) {
                                    hourOfDay = pHourEnd-1;
                                    view.setCurrentHour(hourOfDay);
                                }
                                minute = 45;
                                view.setCurrentMinute( minute );
                                break;
                        }
                    }else {
                        // Otherwise minutes snap to half hours: 1 becomes 30 and 31 becomes 0
                        // going up, 29 becomes 0 and 59 becomes 30 going down. The end-hour rule
                        // is the same as in the quarter-hour branch.
                        switch (minute) {
                            case 1:
                                if(hourOfDay==pHourEnd) {
                                    hourOfDay = pHourEnd-1;
                                    view.setCurrentHour(hourOfDay);
                                }
                                minute = 30;
                                view.setCurrentMinute( minute );
                            break;
                        case 31:
                            if(hourOfDay==pHourEnd) {
                                hourOfDay = pHourEnd-1;
                                view.setCurrentHour(hourOfDay);
                            }
                            minute = 0;
                            view.setCurrentMinute( minute );
                            break;
                        case 29:
                            if(hourOfDay==pHourEnd) {
                                hourOfDay = pHourEnd-1;
                                view.setCurrentHour(hourOfDay);
                            }
                            minute = 0;
                            view.setCurrentMinute( minute );
                            break;
                        case 59:
                            if(hourOfDay==pHourEnd) {
                                hourOfDay = pHourEnd-1;
                                view.setCurrentHour(hourOfDay);
                            }
                            minute = 30;
                            view.setCurrentMinute( minute );
                            break;
                    }
                    }
                        // Keeps hours cycling inside the window. End+1 jumps to the start hour,
                        // and start-1 jumps to the end hour; for example, with 8 to 21, scrolling
                        // from 21 to 22 gives 8 and from 8 to 7 gives 21. At the end hour the
                        // minutes are forced to 0, and hours past 23 go to 0.
                        if(hourOfDay==pHourEnd+1)
                        {
                            hourOfDay = pHourStart;
                            view.setCurrentHour(hourOfDay);
                        }
                        else if(hourOfDay>23)
                        {
                            hourOfDay = 0;
                            view.setCurrentHour(hourOfDay);
                        }
                        else
                        {
                            if(hourOfDay==pHourEnd && minute != 0) {
                                minute = 0;
                                view.setCurrentMinute( 0 );
                            }
                            else if(hourOfDay==pHourStart-1) { hourOfDay = pHourEnd;
                                view.setCurrentHour( hourOfDay );
                            }
                        }
                        // The adjusted values become the pending choice that Select sends. The
                        // title marks hours from 0 through the end hour as the current day and
                        // later hours as the previous day.
                        hourSet = hourOfDay;
                        minSet  = minute;

                        String current = "";
                        if (hourSet >= 0 && hourSet <= pHourEnd) {
                            current = Translate.getTranslation(ctx, "CURRENT_DAY");
                        } else {
                            current = Translate.getTranslation(ctx, "PREVIOUS_DAY");
                        }

                        time.setTitle( pad(hourSet)+":"+pad(minSet)+ " " + current);

                        view.setDescendantFocusability( TimePicker.FOCUS_BLOCK_DESCENDANTS );

                        time.setView( view );
                    }

                };

                dialog = time;
                // Select posts this row's time in the background. It checks in turn that
                // notifications are enabled, that the server answers, and that a registration id
                // exists. Without an id it only attempts registration, leaving the response "",
                // which leads to the saving-error toast.
                dialog.setButton(DialogInterface.BUTTON_NEUTRAL, Translate.getTranslation( this, "SELECT" ), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        time.dismiss();
                        pd.show();
                        mSetPositiveTask = new AsyncTask<Void, Void, String>() {
                            @Override
                            protected String doInBackground(Void... arg0) {
                                String response = "";
                                if ( NotificationManagerCompat.from(thisActivity).areNotificationsEnabled() ) {
                                    if ( checkInternetConnection() ) {
                                        regId = settings.getString("regId", "");
                                        if ( !regId.isEmpty() ) {
                                            String wasteTypeSetTag = (String) bt.getTag();
                                            response = setNotificationsPush(wasteTypeSetTag, hourSet, minSet);
                                        } else {
                                            try {
                                                HttpSpul.registerDeviceToken(thisActivity.getApplicationContext());
                                            } catch (Exception e) {
                                            }
                                        }
                                    } else {
                                        showToastNoInternet = true;
                                    }
                                } else {
                                    showToastNotificationsDisabled = true;
                                }
                                return response;
                            }
                            @Override
                            protected void onPostExecute(String result) {
                                // Read here again because `bt` still points at the row that opened
                                // the dialog.
                                String wasteTypeSetTag = (String) bt.getTag();
                                // Notifications are not enabled
                                if (showToastNotificationsDisabled) {
                                    String title = Translate.getTranslation(ctx, "ERROR_NOTIFICATIONS_NO_ENABLED_TITLE");
                                    String text = Translate.getTranslation(ctx, "ERROR_NOTIFICATIONS_NO_ENABLED_TEXT");
                                    showToast(title, text);
                                    showToastNotificationsDisabled = false;
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                        if (ActivityCompat.checkSelfPermission(thisActivity, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                                            requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, 2);
                                        }
                                    }
                                } else if (showToastNoInternet) {
                                    String title = Translate.getTranslation(ctx, "ERROR_NO_CONNECTION_TITLE");
                                    String text = Translate.getTranslation(ctx, "ERROR_NO_CONNECTION_TEXT");
                                    showToast(title, text);
                                    showToastNoInternet = false;
                                } else if (showToastNotRegistered) {
                                    String title = Translate.getTranslation(ctx, "DEVICE_NOT_REGISTERED_TITLE");
                                    String text = Translate.getTranslation(ctx, "DEVICE_NOT_REGISTERED_TEXT");
                                    showToast(title, text);
                                    showToastNotRegistered = false;
                                } else if (result.equalsIgnoreCase("OK")) {
                                    displayTime = pad(hourSet) + ":" + pad(minSet);
                                    bt.setText(displayTime);
                                    bt.setTextColor(gc.customColors.getColorList());
                                    if (!selectedItems.contains(wasteTypeSetTag)) {
                                        selectedItems.add(wasteTypeSetTag);
                                    }
                                    SaveSelections();
                                } else {
                                    String title = Translate.getTranslation(ctx, "ERROR_SAVING_REMINDERS_TITLE");
                                    String text = Translate.getTranslation(ctx, "ERROR_SAVING_REMINDERS_TEXT");
                                    showToast(title, text);
                                }
                                displayTime = "";
                                if (pd != null) pd.hide();
                                mSetPositiveTask = null;
                            }
                        };
                        mSetPositiveTask.execute(null, null, null);
                    }
                });
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, Translate.getTranslation( this, "CLOSE" ), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        time.dismiss();
                    }
                });
                // Set off removes this row's reminder in the background, with the same enabled,
                // connection and registration checks as Select.
                dialog.setButton(DialogInterface.BUTTON_NEGATIVE, Translate.getTranslation( this, "SET_OFF" ), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        time.dismiss();
                        pd.show();
                        mSetNegativeTask = new AsyncTask<Void, Void, String>() {
                            @Override
                            protected String doInBackground(Void... arg0) {
                                String response = "";
                                if ( NotificationManagerCompat.from(thisActivity).areNotificationsEnabled() ) {
                                    if (checkInternetConnection()) {
                                        regId = settings.getString("regId", "");
                                        if (!regId.isEmpty()) {
                                            // When the button already shows the OFF label, nothing
                                            // is posted and the result counts as "OK". The
                                            // translated OFF label in displayTime is what
                                            // onPostExecute writes into the button.
                                            displayTime = Translate.getTranslation(ctx, "OFF");
                                            if (!bt.getText().equals(displayTime)) {
                                                String wasteTypeSetTag = (String) bt.getTag();
                                                response = unSetNotificationsPush(wasteTypeSetTag);
                                            } else {
                                                response = "OK";
                                            }
                                        } else {
                                            try {
                                                HttpSpul.registerDeviceToken(thisActivity.getApplicationContext());
                                            } catch (Exception e) {
                                            }
                                        }
                                    } else {
                                        showToastNoInternet = true;
                                    }
                                } else {
                                    showToastNotificationsDisabled = true;
                                }
                                return response;
                            }

                            @Override
                            protected void onPostExecute(String result) {
                                String wasteTypeSetTag = (String) bt.getTag();
                                // Notifications are not enabled
                                if (showToastNotificationsDisabled) {
                                    String title = Translate.getTranslation(ctx, "ERROR_NOTIFICATIONS_NO_ENABLED_TITLE");
                                    String text = Translate.getTranslation(ctx, "ERROR_NOTIFICATIONS_NO_ENABLED_TEXT");
                                    showToast(title, text);
                                    showToastNotificationsDisabled = false;
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                        if (ActivityCompat.checkSelfPermission(thisActivity, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                                            requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, 2);
                                        }
                                    }
                                } else if (showToastNoInternet) {
                                    String title = Translate.getTranslation(ctx, "ERROR_NO_CONNECTION_TITLE");
                                    String text = Translate.getTranslation(ctx, "ERROR_NO_CONNECTION_TEXT");
                                    showToast(title, text);
                                    showToastNoInternet = false;
                                } else if (showToastNotRegistered) {
                                    String title = Translate.getTranslation(ctx, "DEVICE_NOT_REGISTERED_TITLE");
                                    String text = Translate.getTranslation(ctx, "DEVICE_NOT_REGISTERED_TEXT");
                                    showToast(title, text);
                                    showToastNotRegistered = false;
                                } else if (result.equalsIgnoreCase("OK")) {
                                    // On success the button shows the OFF text from displayTime in
                                    // black, and the type leaves the selection, which is then
                                    // saved.
                                    bt.setText(displayTime);
                                    bt.setTextColor(Color.BLACK);
                                    if (selectedItems.contains(wasteTypeSetTag)) {
                                        selectedItems.remove(wasteTypeSetTag);
                                    }
                                    SaveSelections();
                                } else {
                                    String title = Translate.getTranslation(ctx, "ERROR_SAVING_REMINDERS_TITLE");
                                    String text = Translate.getTranslation(ctx, "ERROR_SAVING_REMINDERS_TEXT");
                                    showToast(title, text);
                                }
                                displayTime = "";
                                if (pd != null) pd.hide();
                                mSetNegativeTask = null;
                            }
                        };
                        mSetNegativeTask.execute(null, null, null);
                    }
                });
                break;
        }
        return dialog;
    }

    @Override
    protected void onPrepareDialog( int id, Dialog dialog, Bundle args ) {
        String temp;
        switch ( id ) {
            case TIME_DIALOG_ID:
                // onCreateDialog runs only for the first showDialog(TIME_DIALOG_ID), but this method runs
                // before every show. This is where the shared picker is moved to the pressed row's
                // time.
                if(bt!= null) {
                    try {
                        temp = (String) bt.getText();
                        // The OFF label or a missing text means no reminder, so the window's start
                        // time is preset instead.
                        if (temp != null && !temp.equalsIgnoreCase(Translate.getTranslation(ctx,"OFF"))) {
                            // Button text "18:30" splits into hour 18 and minute 30 and is loaded
                            // into the picker with a matching title. Text without a colon fails on
                            // the second index and falls to the catch, which uses the default
                            // time.
                            String[] tempArr = temp.split(":");
                            int hours = -1;
                            int mins = -1;
                            if (tempArr[0] != null) {
                                hours = Integer.parseInt(tempArr[0]);
                            }
                            if (tempArr[1] != null) {
                                mins = Integer.parseInt(tempArr[1]);
                            }
                            if (mins != -1 && hours != -1) {
                                String current = "";
                                if (hours >= 0 && hours <= pHourEnd) {
                                    current = Translate.getTranslation(ctx, "CURRENT_DAY");
                                } else {
                                    current = Translate.getTranslation(ctx, "PREVIOUS_DAY");
                                }
                                time.setTitle(pad(hours) + ":" + pad(mins) + " " + current);
                                time.updateTime(hours, mins);
                            } else {
                                setDefaultTime();
                            }
                        } else {
                            setDefaultTime();
                        }
                    }catch (Exception e){
                        setDefaultTime();
                    }
                }
                else
                {
                    setDefaultTime();
                }
                break;
        }
    }
    /**
     * Does nothing: saving happens only through the neutral button, which reads hourSet and
     * minSet.
     */
    private TimePickerDialog.OnTimeSetListener mTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hour, int minute) {}
    };

    /**
     * Presets the picker to the window's start time and titles it with the day label. It changes
     * only the dialog; hourSet and minSet are assigned elsewhere.
     */
    void setDefaultTime()
    {
        String current;

        if (pHourStart >= 0 && pHourStart <= pHourEnd) {
            current = Translate.getTranslation(ctx, "CURRENT_DAY");
        } else {
            current = Translate.getTranslation(ctx, "PREVIOUS_DAY");
        }
        time.setTitle(pad(pHourStart) + ":" + pad(pMinuteStart)+ " " + current);
        time.updateTime(pHourStart, pMinuteStart);
    }

    /**
     * Sends a blocking GET to the URL in the "globaltest" translation. It returns true only when
     * the body equals "YES", ignoring case. BasicResponseHandler throws for statuses of 300 and
     * above, and that and any other exception give false.
     */
    public boolean checkInternetConnection()
    {
        boolean hasInternet = false;

        try
        {
            DefaultHttpClient client  = new DefaultHttpClient();
            HttpGet get = new HttpGet(Translate.getTranslation(ctx, "globaltest"));
            String httpResponse = client.execute(get, new BasicResponseHandler()).toString();
            if(!httpResponse.isEmpty())
                if(httpResponse.equalsIgnoreCase("YES"))
                    hasInternet = true;
        }
        catch (Exception e)
        {
            hasInternet = false;
        }

        return hasInternet;
    }

    /**
     * Shows the custom message layout as a short toast stretched across the top of the screen.
     */
    public void showToast(String title_, String text)
    {
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.message,
                (ViewGroup) findViewById(R.id.toast_layout));

        TextView title = (TextView) layout.findViewById(R.id.title_message);
        title.setText(title_);

        TextView tv_text = (TextView) layout.findViewById(R.id.text_message);
        tv_text.setText(text);

        Toast toast = new Toast(ctx);
        toast.setGravity(Gravity.TOP|Gravity.FILL_HORIZONTAL, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
    }

    /**
     * Loads the languages offered for the current postcode and fills the language spinner. The
     * background step only builds LangL and posLang, and all view work happens in onPostExecute on
     * the UI thread.
     */
    public class GetLanguagesTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground( Void... arg0 ) {
            langs = settings.getString("langs", "");

            try {
                // LangL is created before the request, so if the request or parsing fails it is
                // empty rather than null. onPostExecute then shows the no-languages toast.
                LangL = new ArrayList<LanguagesEntry>();

                String postcode= jo.getData().getInfo().getPostcode();
                DefaultHttpClient client  = new DefaultHttpClient();
                // Spaces are removed from the postcode before it is added to the query string.
                HttpGet get = new HttpGet(Translate.getTranslation(ctx, "globalnew")+"&method=languagesList"+"&postcode="+ postcode.replace(" ","").trim());
                String httpResponse = client.execute(get, new BasicResponseHandler());
                Gson gson = new Gson();
                Languages languages = new Languages();
                languages = gson.fromJson(httpResponse, languages.getClass());
                for (LanguagesEntry entry        : languages.getData() ) {
                    LangL.add(entry);
                    if (entry.getlang().equals(langs))posLang=LangL.size()-1;
                }
            }catch (Exception e) {
                System.out.println("Error!");
            }

            return null;
        }

        protected void onPostExecute(Void arg) {
            // With one language the picker row is hidden, since there is nothing to choose. With
            // two or more it is shown.
            if (LangL.size()>0) {
                LinearLayout rl = (LinearLayout)findViewById(R.id.linearLayoutLanguages);
                if (LangL.size() == 1) {
                    rl.setVisibility(View.GONE);
                } else {
                    rl.setVisibility(View.VISIBLE);
                }
                int i = 0;
                boolean flag = false;
                // Finds the position of the stored language. When the language is not in the list,
                // the first entry is selected.
                for (LanguagesEntry s : LangL) {
                    if (s.getlang().equals(langs)) {
                        flag = true;
                        break;
                    }
                    i++;
                 }

                MySpinnerAdapterLanguage adapterLanguages = new MySpinnerAdapterLanguage(ctx,R.layout.cell_language_row, LangL);

                adapterLanguages.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spLanguages.setAdapter(adapterLanguages);
                spLanguages.setClickable(true);
                if (flag) {
                    spLanguages.setSelection(i);
                } else {
                    spLanguages.setSelection(0);
                }
                // Set only after the adapter and the initial selection are in place, which enables
                // the Change button logic in the spinner listener.
                showingLanguages = true;
            } else {
                LayoutInflater inflater = getLayoutInflater();
                View layout = inflater.inflate(R.layout.message,
                        (ViewGroup) findViewById(R.id.toast_layout));

                TextView title = (TextView) layout.findViewById(R.id.title_message);
                title.setText(Translate.getTranslation(ctx, "title_no_data"));

                TextView tv_text = (TextView) layout.findViewById(R.id.text_message);
                tv_text.setText(Translate.getTranslation(ctx, "no_languages"));

                Toast toast = new Toast(PhoneNotificaties.this);
                toast.setGravity(Gravity.TOP|Gravity.FILL_HORIZONTAL, 0, 0);
                toast.setDuration(Toast.LENGTH_LONG);

                Typeface swiss721 = gc.fontNormal;
                AfvalParser.setLayoutFont(swiss721,title, tv_text);

                toast.setView(layout);
                toast.show();
                showingLanguages = false;
            }
        }
    }


    /**
     * Refreshes the cached data in the background, then restarts PhoneMain with the
     * "changingLanguage" extra and finishes this screen. It is started right after the new "langs"
     * value has been saved.
     */
    public class updateTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground( Void... arg0 ) {
            String globalNew = Translate.getTranslation( thisActivity, "globalnew" );
            HttpSpul httpSpul   = new HttpSpul( globalNew );

            httpSpul.updateCache( PhoneNotificaties.this, null, null, false, "0","1" );

            return null;
        }

        protected void onPostExecute( Void arg) {


            if(pd!=null)
            {
                pd.dismiss();
            }

         Intent i = new Intent(PhoneNotificaties.this, PhoneMain.class);
         i.putExtra("changingLanguage", true );
         startActivity(i);
         thisActivity.finish();
        }
    }

    /**
     * String spinner adapter that applies gc.fontNormal to the closed item. The dropdown rows are
     * built from the same getView layout, given 10dp padding on the left, top and bottom.
     */
    private class MySpinnerAdapter extends ArrayAdapter<String> {

        public MySpinnerAdapter(Context ctx, int textViewResourceId, String[] objects) {
            super(ctx, textViewResourceId, objects);
        }

        public MySpinnerAdapter(Context ctx, int textViewResourceId, ArrayList<String> objects) {
            super(ctx, textViewResourceId, objects);
        }

        @Override
        public TextView getView(int position, View cnvtView, ViewGroup prnt) {
            TextView view = (TextView)super.getView(position, cnvtView, prnt);
            Typeface swiss721 = gc.fontNormal;
            view.setTypeface(swiss721);
            return view;
        }

        @Override
        public TextView getDropDownView(int pos, View cnvtView, ViewGroup prnt) {
            TextView view = (TextView)super.getView(pos, cnvtView, prnt);
            Typeface swiss721 = gc.fontNormal;
            view.setTypeface(swiss721);
            int padding = AfvalParser.intToDip(ctx,10);
            view.setPadding(padding, padding, 0, padding);
            return view;
        }
    }


    /**
     * Language spinner adapter. The closed spinner uses the cell_maandoverzicht layout with the
     * language name in bold. Dropdown rows use cell_language_row with the name and an icon.
     */
    private class MySpinnerAdapterLanguage extends ArrayAdapter<LanguagesEntry> {

        private ArrayList<LanguagesEntry> items;
        private Activity activity;

        public MySpinnerAdapterLanguage(Activity a, int textViewResourceId, ArrayList<LanguagesEntry> objects) {
            super(a, textViewResourceId, objects);
            items = objects;
            activity = a;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Log.d("LIST", "Position " + position);
            View v = convertView;

            if (v == null) {
                LayoutInflater vi;
                vi = LayoutInflater.from(getContext());
                v = vi.inflate(R.layout.cell_maandoverzicht, null);
            }

            LanguagesEntry o = items.get(position);

            if (o != null)
            {
                TextView tt1 = (TextView) v.findViewById(R.id.textViewCell);

                String name = o.getName();

                tt1.setGravity(Gravity.LEFT);
                tt1.setPadding(0,0,0,0);

                if(tt1 != null)
                {
                    tt1.setText(name);
                    AfvalParser.setLayoutFont(gc.fontBold, tt1);
                }


                typesListLang.add(v);

                SharedPreferences sp = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
                Integer units = sp.getInt("row" + position, 0);

            }

            return v;
        }


        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            Log.d("LIST", "Position " + position);
            View v = convertView;

            if (v == null) {
                LayoutInflater vi;
                vi = LayoutInflater.from(getContext());
                v = vi.inflate(R.layout.cell_language_row, null);
            }

            LanguagesEntry o = items.get(position);

            if (o != null)
            {

                TextView tt1 = (TextView) v.findViewById(R.id.textViewLang);
                ImageView imgBG = (ImageView) v.findViewById(R.id.iconLang);
                String name = o.getName();
                if(tt1 != null) {
                    tt1.setText(name);
                    AfvalParser.setLayoutFont(gc.fontBold, tt1);
                }
                Bitmap bitmap = null;

                if (imgBG != null) {

                    try {
                        // Takes the text after the first comma of the icon string and decodes it
                        // from Base64 into a bitmap. If there is no comma or the data is not
                        // valid, the exception is ignored and no bitmap is set.
                        String s = o.getIcon();
                        String t = s.split(",")[1];
                        byte[] data = Base64.decode(t, Base64.DEFAULT);
                        bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                    } catch (Exception ignored) {
                    }

                    if (bitmap!=null) {
                        imgBG.setImageBitmap(bitmap);
                        int padding = AfvalParser.intToDip(ctx,10);
                        imgBG.setPadding(padding, padding, 0, padding);

                    }
                 }


                typesListLang.add(v);

                SharedPreferences sp = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
                Integer units = sp.getInt("row" + position, 0);

            }

            return v;
        }
    }
}
