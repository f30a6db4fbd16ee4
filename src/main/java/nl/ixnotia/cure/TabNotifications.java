/*
 * Builds the settings screen where the user turns push reminders for each waste type on or off,
 * picks a reminder time per type, changes the content language, resets the stored postcode or
 * closes the app. onCreate reads the "httpcontent" preferences and the address data reached
 * through jo, then fills the drawer, the map, the web view, the language spinner and a
 * notificatieAdapter list whose row buttons open one shared time dialog. The dialog buttons start
 * background tasks that call setNotificationsPush or unSetNotificationsPush. Each of those
 * rebuilds the complete settings JSON, posts it, and writes local state only when the reply is
 * "OK". The field bt carries the tapped row button from the adapter's click handler to the dialog
 * callbacks, and selectedItems mirrors the comma-separated "phoneNotif" preference.
 */
package nl.ixnotia.cure;

import android.Manifest;
import android.app.Activity;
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
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.StateSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentActivity;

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

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;

public class TabNotifications extends AppCompatActivity {
    private AfvalParser parser;
    private String regId;
    /**
     * Set in the doInBackground of the time-dialog tasks and read, then reset to false, in their
     * onPostExecute on the UI thread, so each flag decides one toast for one attempt only.
     */
    Boolean showToastNoInternet = false, showToastNotRegistered = false, showToastNotificationsDisabled = false;
    private SharedPreferences settings;
    /**
     * Master switch read from the "notif" preference; "on" in any letter case shows the reminder
     * list, and any other value, including the empty default, hides it.
     */
    private String notifStatus;
    private ListView lv;
    notificatieAdapter adapter;
    /**
     * Icon names of the waste types that have a reminder, shared by the adapter and the activity.
     * Stored joined with commas as "phoneNotif"; loading "" adds one empty entry because
     * "".split(",") yields a single empty string.
     */
    private ArrayList<String> selectedItems = new ArrayList<String>();
    private SimpleDateFormat odf = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Second preference file ("jsonpushnotif") that keeps a copy of the last accepted settings
     * JSON; onCreate copies it back into "httpcontent" when that file has none.
     */
    private SharedPreferences settingsJsonPush;
    private TextView tvRemindWhere;
    private ArrayList<ScheidingsinfoEntry> typesList = new ArrayList<ScheidingsinfoEntry>();
    /**
     * Bounds of the allowed reminder window as text in the form "HH:mm"; onCreate parses them into
     * pHourStart, pMinuteStart and pHourEnd, which the picker uses to wrap hours.
     */
    String notification_start;
    String notification_end;
    private int pHourStart, pMinuteStart, pHourEnd;
    ListView mDrawerList;
    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;
    private CharSequence mDrawerTitle;
    private CharSequence mTitle;
    CustomDrawerAdapter drawerAdapter;
    List<DrawerItem> dataList;
    JsonObject jo;
    private GlobalClass gc;
    private String iconsPath, iconsPathDefault;
    Button but_clearcache;
    private Button but_exit;
    public ProgressDialog pd;
    String langs;
    private Spinner spLangs;
    Boolean showOverlay;
    Button btTick;
    private ToggleButton tb;
    boolean showingLanguages = false;
    /**
     * Set to this activity in onCreate; the translation lookups and the dialogs in this file use
     * it as their context.
     */
    Activity ctx;
    String languageSelected;
    int posLang = 0;
    ArrayList<String> languagesList = new ArrayList<String>();
    ArrayList<LanguagesEntry> LangL;
    ArrayList<String> menuItems;
    private GoogleMap mv;
    SimpleItemizedOverlay itemizedOverlay;
    private String displayTime;
    Button bt;
    Activity parentActivity;
    /**
     * Replaced in onCreate by an array with one more slot than typesList; getView picks the
     * background for a row by its position.
     */
    StateListDrawable[] listDrawables = new StateListDrawable[20];
    /**
     * Handles to the running background tasks; each task's onPostExecute sets its own handle back
     * to null.
     */
    AsyncTask<Void, Void, String> mSetPositiveTask;
    AsyncTask<Void, Void, String> mSetNegativeTask;
    AsyncTask<Void, Void, String> mDisableNotificationsTask;
    private ImageButton but_Logo;
    private Button but_tips;
    private Button but_gemeente;
    private Button but_over;
    private Button but_uwAfval;
    private Button but_takepicture;
	Activity thisActivity = this;

	Handler mHandler;

    Gson gson = new Gson();

    /**
     * The constants match the strings stored in the "menuNames" preference; selectItem and
     * toLangKey turn those strings into constants with ViewNames.valueOf.
     */
    private enum ViewNames
    {
        home, uwafval, uwgemeente, news, afvalabc, lastmessages, scheidingsinfo, afvalshop, tips, diftar, over, takepicture, notifications, logout, close
    }

    public TabNotifications() {}

	/**
	 * List adapter for the filtered waste types. Each row shows an icon, a title and a button; the
	 * button's tag is the type's icon name and its text is either the saved time or the translated
	 * OFF text. The adapter shares selectedItems and settings with the activity, so its saving
	 * helpers and the activity's own copies write the same "phoneNotif" preference.
	 */
	public class notificatieAdapter extends ArrayAdapter<ScheidingsinfoEntry> implements View.OnClickListener {
        private ArrayList<ScheidingsinfoEntry> items;
        private FragmentActivity activity;
        public notificatieAdapter(FragmentActivity activity, int textViewResourceId,ArrayList<ScheidingsinfoEntry> items) {
            super(activity, textViewResourceId, items);
            this.items = items;
            this.activity = activity;
            // Fills selectedItems from "phoneNotif" before the list draws its first row, so rows
            // show their saved state immediately.
            LoadSelections();
        }

        @Override
        public int getCount() { return items.size(); }

        @Override
        public ScheidingsinfoEntry getItem(int position) { return items.get(position); }

        /**
         * Builds one row; because ListView recycles row views, every visible property (background,
         * text, colour, padding, icon) is set again on each call rather than only when inflating.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            ScheidingsinfoEntry i = getItem(position);
            String target = i.getIconName();
            String searchCriteria = i.getIconName();

            if (v == null) {
                LayoutInflater vi = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.cell_tab_notifications_row, null);
            }

            TextView tt = (TextView) v.findViewById(R.id.txtTitle);
            Button bt = (Button) v.findViewById(R.id.timePickerButton);
            bt.setBackgroundDrawable(listDrawables[position]);
            bt.setTextColor(Color.BLACK);
            bt.setGravity(Gravity.CENTER);

            ImageView iv = (ImageView) v.findViewById(R.id.imageView1);
            // Both typefaces come from the same asset file; one is applied to the title and the
            // other to the button through AfvalParser.
            Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/Swiss721.ttf");
            Typeface tf2 = Typeface.createFromAsset(getAssets(), "fonts/Swiss721.ttf");

            AfvalParser.setLayoutFont(tf,tt);
            AfvalParser.setLayoutFontButton(tf2,bt);

            tt.setText(i.getAfvalTitle());

            // The icon is looked up in three places: a file under iconsPath, then one under
            // iconsPathDefault, then a bundled drawable with the same name. For an icon name
            // "Paper", the first path tried is iconsPath + "paper_60.png".
            int imageResource = getResources().getIdentifier(searchCriteria.toLowerCase() + "_60", "drawable", "nl.ixnotia.cure");
            Bitmap smb = BitmapFactory.decodeFile(iconsPath + searchCriteria.toLowerCase() + "_60.png");
            Bitmap smbDefault = BitmapFactory.decodeFile(iconsPathDefault + searchCriteria.toLowerCase() + "_60.png");

            if (smb!=null) {
                iv.setImageBitmap(smb);
            } else {
                if (smbDefault!=null) {
                    iv.setImageBitmap(smbDefault);
                } else {
                    iv.setImageResource(imageResource);
                }
            }

            // The tag is the only link from the button back to its waste type; the dialog tasks
            // read it from bt to know which type to save or clear.
            bt.setTag(target);
            bt.setOnClickListener(this);

            // A selected type shows the value stored under its icon name, which
            // setNotificationsPush writes without zero padding, such as "7:30" for 7 and 30. Only
            // the text before the first comma is shown.
            if (selectedItems.contains(target))
            {
                String selectedOne = settings.getString(target, null);
                String[] splittedList = selectedOne.split(",");
                bt.setText(splittedList[0]);
                bt.setGravity(Gravity.CENTER);
                bt.setPadding(0, 0, 0, 0);
                bt.setTextColor(gc.buttomColors.getColorList());
            } else {
                bt.setText(Translate.getTranslation(ctx, "OFF"));
                bt.setGravity(Gravity.CENTER);
                bt.setPadding(0, 0, 0, 0);
                bt.setTextColor(Color.BLACK);
            }

            return v;
        }

        /**
         * Empties the shared list and saves it; getSavedItems then returns "", so "phoneNotif" is
         * stored as the empty string.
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

        private void LoadSelections()
        {
            settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
            String data = settings.getString("phoneNotif", "");
            selectedItems.addAll(Arrays.asList(data.split(",")));
        }

        /**
         * Joins the names with a trailing comma, so ["glas","papier"] gives "glas,papier,".
         * LoadSelections still gets two names back because String.split drops trailing empty
         * strings.
         */
        private String getSavedItems()
        {
            String csv = "";
            for(int i=0;i<selectedItems.size();i++)
            {
                csv = csv + selectedItems.get(i) + ",";
            }
            return csv;
        }

        @Override
        public void onClick(View v)
        {
            // Stores the tapped button in the activity field bt before opening the dialog.
            // showDialog builds the dialog through onCreateDialog the first time only and calls
            // onPrepareDialog on every show, which reads bt's text to preset the picker.
            bt = (Button) v;
            showDialog(TIME_DIALOG_ID);
        }
    }

	/**
	 * Makes a blocking HTTP GET on the calling thread to the URL from the "globaltest" translation
	 * key. It returns true only when the body equals "YES" in any letter case; an empty body, any
	 * other text or any exception gives false.
	 */
	public boolean checkInternetConnection() {
        boolean res = false;

        try {
            DefaultHttpClient client = new DefaultHttpClient();
            HttpGet httpGet = new HttpGet(Translate.getTranslation(ctx, "globaltest"));
            BasicResponseHandler responseHandler = new BasicResponseHandler();
            String result = client.execute(httpGet, responseHandler);

            if (!result.isEmpty()) {
                if (result.equalsIgnoreCase("YES"))
                    res = true;
            }
        } catch (Exception ex) {
        }

        return res;
    }

	/**
	 * Zero-pads to two digits for display: 7 gives "07" and 12 gives "12". The caller must pass a
	 * value from 0 upward, since -1 would give "0-1".
	 */
	private static String pad(int c) {
        if (c >= 10) {
            return String.valueOf(c);
        } else {
            return "0" + String.valueOf(c);
        }
    }

    /**
     * Builds the complete reminder list for this device and posts it. Cached entries from
     * "jsonNotif" are copied, the one whose waste type matches wtname (ignoring case) gets the new
     * time, and a new entry is added when none matched. Returns the server reply, or "NOK" when
     * the post throws. It does network I/O, so the callers in this file run it inside
     * doInBackground.
     */
    public String setNotificationsPush(String wtname, int hournotif, int minutenotif) {
        String result = "NA";
        Boolean found = false;

        SharedPreferences httpcontent = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = httpcontent.edit();

        Gson gson = new Gson();

        List<NotificationPushEntry> listTypesList = new ArrayList<NotificationPushEntry>();
        // Device data and postcode data are rebuilt from preferences and jo on every call, so each
        // post carries the current language and address along with the settings.
        DeviceData deviceData = new DeviceData();
        deviceData.setEntry("android");
        deviceData.setAppName("cure");
        deviceData.setDeviceType(httpcontent.getString("deviceType",""));
        deviceData.setBrandInfo(httpcontent.getString("deviceInfo",""));
        deviceData.setLang(httpcontent.getString("langs","nl"));

        PostcodeData postcodeData = new PostcodeData();
        postcodeData.setPostcode(jo.getData().getInfo().getPostcode());
        postcodeData.setHuisnummer(jo.getData().getInfo().getHuisnummer());
        postcodeData.setToevoeging(jo.getData().getInfo().getLetter());
        postcodeData.setStreet(jo.getData().getInfo().getStreet());
        postcodeData.setGemeente(jo.getData().getInfo().getGemeenteName());

        String hourString;
        String minString;

        // Only a value of zero is padded: 7 and 5 give "7:5", 0 and 0 give "00:00", and 9 and 30
        // give "9:30". This unpadded form is what gets posted and stored under wtname.
        hourString = String.valueOf(hournotif);
        minString  = String.valueOf(minutenotif);

        if (minString.equalsIgnoreCase("0")) minString="00";
        if (hourString.equalsIgnoreCase("0")) hourString="00";

        // An unreadable cache is only logged. Entries copied before the failure stay in
        // listTypesList, and if no match was found the new entry is still added, so the post never
        // goes out without the type being set.
        String json1 = httpcontent.getString("jsonNotif","");
        if (!json1.isEmpty()) {
            try {
                NotificationsPushJson data = gson.fromJson(json1, NotificationsPushJson.class);
                for (NotificationPushEntry m : data.getSettings()) {
                    if (m.getWastetype().equalsIgnoreCase(wtname)) {
                        m.setTime(hourString + ":" + minString);
                        found = true;
                    }
                    listTypesList.add(m);
                }
            } catch (Exception ex) {
                Log.d("Notif json push","Failed converting from cache json. It's corrupedt. Error:" + ex.getMessage());
            }
        }

        // The first time a waste type is set, it has no cached entry, so it is added at the end of
        // the list.
        if (!found) {
            NotificationPushEntry e = new NotificationPushEntry();
            e.setTime(hourString + ":" + minString);
            e.setWastetype(wtname);
            listTypesList.add(e);
        }

        // The post always carries the whole list, not just the changed type, so any type left out
        // of listTypesList is left out of the saved settings.
        NotificationsPushJson npj2 = new NotificationsPushJson();
        npj2.setDeviceid(regId);
        npj2.setDeviceData(deviceData);
        npj2.setPostcodeData(postcodeData);
        npj2.setSettings(listTypesList);

        String ret = gson.toJson(npj2, NotificationsPushJson.class);

        Map<String, String> params = new HashMap<String, String>();
        params.put("jsonNotif", ret);

        // The endpoint is the "globalnew" translation value with the saveNotificationsSettings
        // method appended; the JSON travels as the single "jsonNotif" form parameter.
        try {
            String url = Translate.getTranslation(thisActivity, "globalnew") + "&method=saveNotificationsSettings";
            result = HttpSpul.postWithResponse(url, params);
            Log.d("PostJsonSettings","Settings posted. Response:" + result + ". Json string posted:" + ret);
        } catch (Exception e) {
            result = "NOK";
            Log.e("PostJsonSettings","Error submitting notif settings to API:" + e.getMessage());
        }

        // Local state changes only on an "OK" reply (any case). The new JSON is cached in both
        // preference files and the time is stored under wtname, which is what getView later shows.
        // On any other reply nothing is added to the editor.
        if (result.equalsIgnoreCase("OK")) {
            // For wtname "Glas" the key cleared here is "glasLastPushTime".
            ed.putString(wtname.toLowerCase() + "LastPushTime","");
            ed.putString("jsonNotif",ret);
            ed.putString(wtname, hourString + ":" + minString);
            SharedPreferences.Editor editor = settingsJsonPush.edit();
            editor.putString("jsonNotif",ret);
            editor.apply();
        }

        // Commit runs on every path; when the reply was not "OK", the editor is empty and the
        // preferences stay as they were.
        ed.commit();

        return result;
    }

    /**
     * The same round trip as setNotificationsPush, except that every cached entry for wtname is
     * left out of the posted list. If the cache is empty or unreadable, the posted list can end up
     * empty.
     */
    public String unSetNotificationsPush(String wtname) {
        String result = "NA";

        SharedPreferences httpcontent = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = httpcontent.edit();

        Gson gson = new Gson();

        List<NotificationPushEntry> listTypesList = new ArrayList<NotificationPushEntry>();
        DeviceData deviceData = new DeviceData();
        deviceData.setEntry("android");
        deviceData.setAppName("cure");
        deviceData.setDeviceType(httpcontent.getString("deviceType",""));
        deviceData.setBrandInfo(httpcontent.getString("deviceInfo",""));
        deviceData.setLang(httpcontent.getString("langs","nl"));

        PostcodeData postcodeData = new PostcodeData();
        postcodeData.setPostcode(jo.getData().getInfo().getPostcode());
        postcodeData.setHuisnummer(jo.getData().getInfo().getHuisnummer());
        postcodeData.setToevoeging(jo.getData().getInfo().getLetter());
        postcodeData.setStreet(jo.getData().getInfo().getStreet());
        postcodeData.setGemeente(jo.getData().getInfo().getGemeenteName());

        String json1 = httpcontent.getString("jsonNotif","");
        if (!json1.isEmpty()) {
            try {
                NotificationsPushJson data = gson.fromJson(json1, NotificationsPushJson.class);
                for (NotificationPushEntry m : data.getSettings()) {
                    // Matching ignores case, so stored entries "GLAS" and "glas" are both removed
                    // for wtname "glas".
                    if (!m.getWastetype().equalsIgnoreCase(wtname)) {
                        listTypesList.add(m);
                    }
                }
            } catch (Exception ex) {
                Log.d("Notif json push","Failed converting from cache json. It's corrupedt. Error:" + ex.getMessage());
            }
        }

        NotificationsPushJson npj2 = new NotificationsPushJson();
        npj2.setDeviceid(regId);
        npj2.setDeviceData(deviceData);
        npj2.setPostcodeData(postcodeData);
        npj2.setSettings(listTypesList);

        String ret = gson.toJson(npj2, NotificationsPushJson.class);

        Map<String, String> params = new HashMap<String, String>();
        params.put("jsonNotif", ret);

        try {
            String url = Translate.getTranslation(thisActivity, "globalnew") + "&method=saveNotificationsSettings";
            result = HttpSpul.postWithResponse(url, params);
            Log.d("PostJsonSettings","Settings posted. Response:" + result + ". Json string posted:" + ret);
        } catch (Exception e) {
            result = "NOK";
            Log.e("PostJsonSettings","Error submitting notif settings to API:" + e.getMessage());
        }

        if (result.equalsIgnoreCase("OK")) {
            ed.putString("jsonNotif",ret);
            // Passing null to putString removes the key, so the adapter no longer finds a time for
            // this type.
            ed.putString(wtname, null);
            SharedPreferences.Editor editor = settingsJsonPush.edit();
            editor.putString("jsonNotif",ret);
            editor.apply();
        }

        ed.commit();

        return result;
    }

    /**
     * Clears every reminder at once by posting an empty settings list, with the same device and
     * postcode data as the single-type calls.
     */
    public String unSetAllNotificationsPush(Boolean flag) {
        String result = "NA";

        SharedPreferences httpcontent = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = httpcontent.edit();

        Gson gson = new Gson();

        DeviceData deviceData = new DeviceData();
        deviceData.setEntry("android");
        deviceData.setAppName("cure");
        deviceData.setDeviceType(httpcontent.getString("deviceType",""));
        deviceData.setBrandInfo(httpcontent.getString("deviceInfo",""));
        deviceData.setLang(httpcontent.getString("langs","nl"));

        PostcodeData postcodeData = new PostcodeData();
        postcodeData.setPostcode(jo.getData().getInfo().getPostcode());
        postcodeData.setHuisnummer(jo.getData().getInfo().getHuisnummer());
        postcodeData.setToevoeging(jo.getData().getInfo().getLetter());
        postcodeData.setStreet(jo.getData().getInfo().getStreet());
        postcodeData.setGemeente(jo.getData().getInfo().getGemeenteName());

        List<NotificationPushEntry> listTypesList = new ArrayList<NotificationPushEntry>();

        NotificationsPushJson npj2 = new NotificationsPushJson();
        npj2.setDeviceid(regId);
        npj2.setDeviceData(deviceData);
        npj2.setPostcodeData(postcodeData);
        npj2.setSettings(listTypesList);

        String ret = gson.toJson(npj2, NotificationsPushJson.class);

        Map<String, String> params = new HashMap<String, String>();
        params.put("jsonNotif", ret);

        try {
            String url = Translate.getTranslation(thisActivity, "globalnew") + "&method=saveNotificationsSettings";
            result = HttpSpul.postWithResponse(url, params);
            Log.d("PostJsonSettings","Settings posted. Response:" + result + ". Json string posted:" + ret);
        } catch (Exception e) {
            result = "NOK";
            Log.e("PostJsonSettings","Error submitting notif settings to API:" + e.getMessage());
        }

        // On "OK" the cached JSON is removed from both preference files, and the stored time of
        // every waste type the parser lists is removed, matching the empty list that was posted.
        if (result.equalsIgnoreCase("OK")) {
            ed.putString("jsonNotif",null);

            SharedPreferences.Editor editor = settingsJsonPush.edit();
            editor.putString("jsonNotif",null);
            editor.apply();

            // parser is only assigned in onCreate, so this method depends on onCreate having run
            // completely.
            for (ScheidingsinfoEntry n:parser.getScheidingsinfoFiltered()) {
                ed.putString(n.getIconName(), null);
            }
        }

        ed.commit();

        return result;
    }

	/**
	 * Runs after the user confirms a new language. It refreshes the cache in the background, then
	 * on the UI thread dismisses pd, opens TabMain with the "changingLanguage" extra and closes
	 * this screen with a fade.
	 */
	public class updateTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {

            HttpSpul httpSpul = new HttpSpul(Translate.getTranslation(ctx, "globalnew"));
            httpSpul.updateCache(TabNotifications.this, null, null, false, "0", "1");

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (pd != null) {
                pd.dismiss();
            }

            Intent intent = new Intent(TabNotifications.this, TabMain.class);
            intent.putExtra("changingLanguage", true);
            startActivity(intent);
            ctx.finish();
            runFadeOutAnimation();
        }
    }

    // Called when the activity is first created.
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
        // On Android 13 (TIRAMISU) and later, posting notifications needs a runtime permission.
        // The request uses code 2, which onRequestPermissionsResult does not handle, so nothing
        // follows the user's answer.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
			if (ActivityCompat.checkSelfPermission(thisActivity, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
				requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, 2);
			}
		}

        // "killedbyAndroid" is set to true in onStop and to false in onRestart and onDestroy. A
        // fresh onCreate therefore sees true only when an earlier instance stopped and was never
        // restarted or destroyed. In that case this screen clears the flag and hands over to
        // DeviceSelector without building its views.
        if (settings.getBoolean("killedbyAndroid",false)) {
            SharedPreferences.Editor ed2 = settings.edit();
            ed2.putBoolean("killedbyAndroid", false);
            ed2.commit();
            Intent intent = new Intent(this, DeviceSelector.class);
			startActivity(intent);
			finish();
        } else {
			parentActivity = this;
			gc = (GlobalClass) this.getApplication();
			setContentView(R.layout.notificaties);

			mHandler = new Handler()
				{
				};

			iconsPath = settings.getString("iconspath","");
			iconsPathDefault = settings.getString("iconspathdefault","");

			HttpSpul httpSpul = new HttpSpul(Translate.getTranslation(this, "globalnew"));
			jo = gc.jo;
			regId = settings.getString("regId", "");
			settingsJsonPush = getSharedPreferences("jsonpushnotif", Context.MODE_PRIVATE);

			// When the main file has lost its cached settings JSON, it is restored from the
			// jsonpushnotif copy, so the next set or unset call merges with the last accepted
			// settings instead of starting empty.
			if (settings.getString("jsonNotif","").isEmpty()) {
				if (!settingsJsonPush.getString("jsonNotif","").isEmpty()) {
					SharedPreferences.Editor ed = settings.edit();
					ed.putString("jsonNotif",settingsJsonPush.getString("jsonNotif",""));
					ed.commit();
				}
			}

			String postcode = jo.getData().getInfo().getPostcode().toUpperCase();
			ctx = this;
			showOverlay = settings.getBoolean("showmapoverlay", true);
			AfvalParser.setStatusBarColor(thisActivity, gc);
			dataList = new ArrayList<DrawerItem>();
			mTitle = mDrawerTitle = getTitle();
			mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
			mDrawerList = (ListView) findViewById(R.id.left_drawer);


			boolean inDozeWhiteList = BatteryOptimizationRequest.isInDozeWhiteList(thisActivity);
			Button buttom_battery_optimization = (Button) findViewById(R.id.buttom_battery_optimization);
			// The battery button opens its explanation popup only while the app is still subject
			// to battery optimization; otherwise it is hidden at once.
			if (!inDozeWhiteList) {
				buttom_battery_optimization.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						final Dialog dialog = new Dialog(thisActivity, R.style.Theme_CustomDialog);
						LayoutInflater inflater = getLayoutInflater();
						final View layout = inflater.inflate(R.layout.popup_battery_optimization_warning,
								(ViewGroup) findViewById(R.id.popup_layout));
						LinearLayout layout1 = (LinearLayout) layout.findViewById(R.id.popup_close);
						Button button = (Button) layout.findViewById(R.id.battery_button);
						button.setText(Translate.getTranslation(thisActivity, "BATTERY_OPTIMIZATION_MESSAGE_BUTTON"));

                        button.setBackgroundDrawable(gc.drawableButtonBatteryOptimization);
                        button.setTextColor(gc.customColors.getColorList());
						button.setTextSize(13);

						button.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								BatteryOptimizationRequest.disableBatteryOptimizations(thisActivity);
							}
						});

						// Closing the popup checks the whitelist again, so the button disappears
						// once the user has exempted the app from the system screen opened by the
						// popup's button.
						layout1.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								boolean inDozeWhiteList = BatteryOptimizationRequest.isInDozeWhiteList(thisActivity);
								if (inDozeWhiteList) {
									buttom_battery_optimization.setVisibility(Button.INVISIBLE);
								}

								dialog.dismiss();
							}
						});

						dialog.setContentView(layout);
						dialog.show();
					}
				});
			} else {
				buttom_battery_optimization.setVisibility(Button.INVISIBLE);
			}

            String jsonMenuNames= settings.getString("menuNames", "");
            Gson gson = new GsonBuilder().create();
            // Gson parses the stored JSON array into a raw ArrayList, and the loop below reads
            // each element as a String. That matches a stored array of menu-name strings.
            menuItems = gson.fromJson(jsonMenuNames, ArrayList.class);

			// Drawer position 0 is the address header built from the streetDrawer and
			// postcodeDrawer preferences. Menu entries start at position 1, which is why
			// DrawerItemClickListener ignores 0 and selectItem counts from 1.
			dataList.add(new DrawerItem(settings.getString("streetDrawer", ""), settings.getString("postcodeDrawer", ""), R.drawable.menu_select));

			int i = 1;
			int selectedItem = 0;
			// selectedItem ends at the drawer position of the "notifications" entry, which gets
			// the dot icon. For menuItems ["home","uwafval","notifications"] that position is 3.
			for (String strObj : menuItems) {
				if (strObj.equals("notifications")) {
					dataList.add(new DrawerItem(Translate.getTranslation(this, toLangKey(strObj)), R.drawable.menu_select_dot));
					selectedItem = i;
				} else {
                    dataList.add(new DrawerItem(Translate.getTranslation(this, toLangKey(strObj)), R.drawable.menu_select));
                }

				i++;
			}

			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setHomeButtonEnabled(true);

			drawerAdapter = new CustomDrawerAdapter(this, R.layout.custom_drawer_item, dataList, selectedItem);
			mDrawerList.setAdapter(drawerAdapter);
			mDrawerList.setOnItemClickListener(new DrawerItemClickListener());

			// Redraws the options menu whenever the drawer opens or closes.
			mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.drawer_open, R.string.drawer_close) {
				public void onDrawerClosed(View view) {
					supportInvalidateOptionsMenu();
				}

				public void onDrawerOpened(View drawerView) {
					supportInvalidateOptionsMenu();
				}
			};

			mDrawerLayout.setDrawerListener(mDrawerToggle);
			View lineView = findViewById(R.id.underline);
			lineView.setBackgroundColor(Color.parseColor(gc.customizationColor));

			// Shared, non-cancelable progress dialog shown by the toggle task and by the
			// time-dialog tasks, which hide it rather than dismiss it so it can be shown again.
			// addListenerOnButtonTick replaces it with a new one.
			pd = new ProgressDialog(ctx);
			pd.setMessage(Translate.getTranslation(ctx, "NOTIFICATION_PLEASE_WAIT"));
			pd.setIndeterminate(true);
			pd.setCancelable(false);

			// The order of these calls matters. fixPositioning assigns spLangs and btTick, which
			// the spinner listener and the language code below use. addListenerOnToggleButton
			// assigns tvRemindWhere before the notif-state branch further down writes to it.
			fixPositioning();
			addListenerOnToggleButton();
			addListenerOnCCButton();
			addListenerOnExitButton();
			addListenerOnLangugagesSpinner();

			TextView textView = (TextView) findViewById(R.id.textView1);
			TextView textView2 = (TextView) findViewById(R.id.textView2);
			TextView textView3 = (TextView) findViewById(R.id.textView3);
			TextView textViewReminderWhen = (TextView) findViewById(R.id.textViewReminderWhen);
			TextView textViewReminderWhere = (TextView) findViewById(R.id.textViewReminderWhere);
			TextView tvBoxLang = (TextView) findViewById(R.id.tvBoxLang);
			TextView tvBoxReset = (TextView) findViewById(R.id.tvBoxReset);
			TextView tvGemeenteAndPostcode = (TextView) findViewById(R.id.tvGemeenteAndPostcode);
			TextView tvStreetAndHuisnr = (TextView) findViewById(R.id.tvStreetAndHuisnr);
			TextView textVersion = (TextView) findViewById(R.id.textVersion);

			AfvalParser.setLayoutFont(gc.fontBold, textView, textView2, tvBoxLang, tvBoxReset);
			AfvalParser.setLayoutFont(gc.robotoMed, textView2);
			AfvalParser.setLayoutFont(gc.fontNormal, textView3, textViewReminderWhen, tvGemeenteAndPostcode, tvStreetAndHuisnr, textVersion);
			AfvalParser.setLayoutFont(gc.robotoLight, textViewReminderWhere);

			textViewReminderWhere.setTextSize(22);
			textViewReminderWhere.setTextColor(Color.parseColor(gc.customizationColor));

			Bitmap bmp = httpSpul.getBitmapForBoxCacheEnabled(this, "box4");
			ImageView imageView2 = (ImageView) findViewById(R.id.imageView3);
			if (bmp!=null) {
				imageView2.setImageBitmap(bmp);
			}

			bmp = httpSpul.getBitmapForBoxCacheEnabled(this, "background");

			ImageView imageView = (ImageView) findViewById(R.id.imageView1);
			if (bmp!=null) {
				imageView.setImageBitmap(bmp);
			}

			String html = jo.getData().getMeerweten().getData();
			WebView myWebView = (WebView) findViewById(R.id.webView1);
			myWebView.getSettings().setJavaScriptEnabled(true);
			if ((html == null) || (html.equals(""))) {
				myWebView.loadDataWithBaseURL("file:///android_asset/", "<html><body></body></html>", "text/html", "utf-8", "");
			} else {
				html = "<html><head><style type=\"text/css\"> @font-face { font-family: Swiss721; src: url(\"file:///android_asset/fonts/Swiss721.ttf\")}" +
						"body {font-family: Swiss721;}" +
						"</style></head>" +
						"<body>" + html + "</body></html>";
				myWebView.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "utf-8", "");
			}

			// The map fragment is only wired up when both flags on gc are true; otherwise it stays
			// in the layout without a map callback.
			if ((gc.playServices) && (gc.openGLOk)) {
				SupportMapFragment s2MapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapview);

				final String postCode = postcode;
				s2MapFragment.getMapAsync(new OnMapReadyCallback() {
					@Override
					public void onMapReady(GoogleMap googleMap) {
						mv = googleMap;
						android.location.Location loc = new android.location.Location("cure");
						BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.house_icon100);
						String straat, plaats;

						mv.setMapType(GoogleMap.MAP_TYPE_NORMAL);
						mv.getUiSettings().setZoomControlsEnabled(false);
						mv.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
							@Override
							public void onMapClick(LatLng point) {
								// A tap on the map does nothing unless the "locationAllowed"
								// preference is true. Without fine-location permission, a request
								// goes out with code 1, and onRequestPermissionsResult opens
								// MapViewActivity once it is granted.
								Boolean locationAllowed = settings.getBoolean("locationAllowed", false);

								if (locationAllowed) {
									if (ContextCompat.checkSelfPermission(thisActivity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
										ActivityCompat.requestPermissions(thisActivity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
									} else {
										Intent intent = new Intent(parentActivity, MapViewActivity.class);
										intent.putExtra("activity", parentActivity.getClass().getSimpleName());
										parentActivity.startActivity(intent);
										parentActivity.finish();
									}
								}
							}
						});

						// An empty latitude or longitude string falls back to "0", so the camera
						// and the marker go to coordinate 0 on that axis. The camera zooms to
						// level 12.
						loc.setLatitude(Double.valueOf(!jo.getData().getInfo().getLatitude().equalsIgnoreCase("") ? jo.getData().getInfo().getLatitude() : "0"));
						loc.setLongitude(Double.valueOf(!jo.getData().getInfo().getLongitude().equalsIgnoreCase("") ? jo.getData().getInfo().getLongitude() : "0"));

						mv.animateCamera(CameraUpdateFactory.newLatLngZoom(
								new LatLng(loc.getLatitude(), loc.getLongitude()), 12));

						straat = jo.getData().getInfo().getStraat();
						plaats = jo.getData().getInfo().getPlaats();
						MarkerOptions marker = new MarkerOptions().position(new LatLng(loc.getLatitude(), loc.getLongitude()))
								.icon(bitmap).title("Postcode: " + postCode).snippet(plaats + " - " + straat);
						mv.addMarker(marker);

					}
				});
			}

			parser = new AfvalParser();

			// The boolean given to initializeParser is true only when the next-year option's
			// response text starts with "OK".
			if(jo.getData().getOptions().getNextYear().getResponse().startsWith("OK"))
					parser.initializeParser(this, jo, true);
			else parser.initializeParser(this, jo, false);

			typesList = parser.getScheidingsinfoFiltered();
			// The loop runs for indexes 0 through size inclusive, so the array holds size + 1
			// drawables, each with its own pressed, focused and default states.
			listDrawables = new StateListDrawable[typesList.size() + 1];
			for (int index=0;index<=typesList.size();index++) {
				StateListDrawable sls = new StateListDrawable();
				sls.addState(new int[]{android.R.attr.state_pressed}, gc.buttonGemeenteSelected);
				sls.addState(new int[]{android.R.attr.state_focused}, gc.buttonGemeenteSelected);
				sls.addState(StateSet.WILD_CARD, gc.customizationColorUnselected);
				listDrawables[index] = sls;
			}

			SharedPreferences s = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor_settings = s.edit();

			editor_settings.commit();

			// Building the adapter also loads the saved selections into the shared selectedItems
			// list.
			adapter = new notificatieAdapter((FragmentActivity) parentActivity, R.layout.cell_tab_notifications_row, typesList);
			notifStatus = s.getString("notif", "");

			tb = (ToggleButton) findViewById(R.id.toggleButton1);
			lv = (ListView) findViewById(R.id.listView1);
			lv.setAdapter(adapter);

			// Rows do not react to item clicks; only the button inside each row, wired in getView,
			// opens the time dialog.
			lv.setChoiceMode(ListView.CHOICE_MODE_NONE);
			lv.setOnItemClickListener(null);

			// The toggle and the list follow the stored "notif" value. When reminders are on, the
			// notification permission is requested again on Android 13 and later if it is still
			// missing.
			if (notifStatus.equalsIgnoreCase("on")) {
				lv.setVisibility(View.VISIBLE);
				tb.setChecked(true);
				tvRemindWhere.setVisibility(View.VISIBLE);
				String text = Translate.getTranslation(ctx, "NOTIFICATIONS_SUBTITLE");
				tvRemindWhere.setText(text);

				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
					if (ActivityCompat.checkSelfPermission(thisActivity, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
						requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, 2);
					}
				}
			} else {
				lv.setVisibility(View.INVISIBLE);
				tb.setChecked(false);
				String text = Translate.getTranslation(ctx, "NOTIFICATIONS_SUBTITLE_OFF");
				tvRemindWhere.setText(text);
			}

			AfvalParser.setLayoutFontToggleButton(gc.fontBold, tb);

			// The first element of the options list is the window start and the second is the
			// window end.
			ArrayList notificationTimes = jo.getData().getOptions().getNotificationsTimer().getData();

			notification_end = (String) notificationTimes.get(1);
			notification_start = (String) notificationTimes.get(0);

			// Both strings are parsed only when they are longer than four characters, reading
			// characters 0–1 as the hour and 3–4 as the minute: "07:30" gives 7 and 30. Otherwise
			// the p-fields keep their default of 0. hourSet and minSet start at the window start,
			// which is what the SELECT task posts if the picker never fires onTimeChanged.
			if (notification_start.length() > 4 && notification_end.length() > 4) {
				pHourStart = Integer.parseInt(notification_start.substring(0, 2));
				pMinuteStart = Integer.parseInt(notification_start.substring(3, 5));
				pHourEnd = Integer.parseInt(notification_end.substring(0, 2));
				hourSet = pHourStart;
				minSet = pMinuteStart;
			}

			langs = settings.getString("langs","");
			LangL = new ArrayList<LanguagesEntry>();

			// Blocking request for the languages offered at this postcode. posLang becomes the
			// index of the entry whose code equals the saved "langs" value and stays 0 if none
			// matches. Any exception is only printed, leaving LangL with whatever was added before
			// it.
			try {
				DefaultHttpClient client = new DefaultHttpClient();
				HttpGet httpGet = new HttpGet(Translate.getTranslation(ctx, "globalnew") + "&method=languagesList&postcode=" + postcode);
				BasicResponseHandler responseHandler = new BasicResponseHandler();
				String result = client.execute(httpGet, responseHandler);

				Gson g = new Gson();
				Languages holder = new Languages();
				holder = g.fromJson(result, Languages.class);
				ArrayList<LanguagesEntry> languages = holder.getData();

				for (LanguagesEntry entry : languages) {
					LangL.add(entry);
					if (entry.getlang().equals(langs)) {
						posLang = LangL.size() - 1;
					}
				}
			} catch (Exception ex) {
				System.out.println("Error!");
			}

			// The spinner and tick button are used only when two or more languages exist.
			// Otherwise textView3 names the single language, or shows the translated ERROR text
			// when none loaded. The "%@" placeholder is turned into "%1$s" so String.format can
			// fill it.
			if (LangL.size()>1) {
				LanguagesAdapter languagesAdapter = new LanguagesAdapter(ctx, R.layout.cell_language_row, LangL);
				spLangs.setAdapter(languagesAdapter);
				spLangs.setClickable(true);
				showingLanguages = true;
				// showingLanguages is set before the preselection, so the spinner listener
				// compares the selected position with posLang and keeps the tick hidden for the
				// current language.
				spLangs.setSelection(posLang);
				addListenerOnButtonTick();
			} else {
				spLangs.setVisibility(View.INVISIBLE);
				String langUniqueText = Translate.getTranslation(this, "LANGUAGE_UNIQUE_AT").replace("%@", "%1$s");

				if ((LangL!=null)&&(LangL.size()==1)) {
					textView3.setText(String.format(langUniqueText, LangL.get(0).getName()));
				} else textView3.setText(String.format(langUniqueText, Translate.getTranslation(ctx, "ERROR")));

				ImageView imageView7 = (ImageView) findViewById(R.id.imageView7);
				imageView7.setVisibility(View.INVISIBLE);
				btTick.setVisibility(View.INVISIBLE);
			}
		}
    }

    /**
     * The activity's own copy of the adapter's saving helper; the dialog tasks call it after
     * changing selectedItems.
     */
    private void SaveSelections()
    {
        settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("phoneNotif", getSavedItems());
        editor.commit();
    }

    private String getSavedItems()
    {
        String csv = "";
        for(int i=0;i<selectedItems.size();i++)
        {
            csv = csv + selectedItems.get(i) + ",";
        }
        return csv;
    }

    /**
     * getChildAt only reaches row views currently attached to the list, so only those are reset
     * here. Rows built later get the OFF state from getView, because adapter.ClearSelections
     * empties the shared selectedItems.
     */
    private void ClearSelections()
    {
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            LinearLayout row = (LinearLayout) lv.getChildAt(i);
            if (row != null) {
                // The third child of a row is its time picker button
                Button timeButton = (Button) row.getChildAt(2);
                timeButton.setText(Translate.getTranslation(ctx, "OFF"));
                timeButton.setTextColor(Color.BLACK);
            }
        }
        adapter.ClearSelections();
    }

    @Override
    public void onBackPressed() {
        // Stores "fromBack" as true before replacing this screen with TabMain, using the fade
        // transition.
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("fromBack", true);
        editor.commit();
        startActivity(new Intent(this, TabMain.class));
        finish();
        runFadeOutAnimation();
    }

	/**
	 * Maps a drawer position to a menu name by walking menuItems with a counter that starts at 1,
	 * so position 2 selects the second name. It then starts the matching screen, logs out or
	 * closes the app.
	 */
	private void selectItem(int position) {
        String data="";

        Integer counter = 1;
        Iterator<String> itr = menuItems.iterator();
        while (itr.hasNext()){
            data = itr.next();
            // The loop breaks before data is cleared on the matching step, so data keeps that
            // name; a step that does not match ends with data set back to "".
            if (counter==position) break;
            counter++;
            // No menu entry at this position (yet)
            data = "";
        }

        ViewNames action = ViewNames.valueOf(data);

        // Each navigation case starts the target screen, finishes this one and suppresses the
        // transition through runAnimation. The afvalabc and scheidingsinfo cases both open
        // TabUwAfval and tell it which part to show through bundle extras.
        switch (action) {
			case home:
                Intent intent1 = new Intent(thisActivity, TabMain.class);
				startActivity(intent1);
				thisActivity.finish();
				runAnimation();
				break;
            case uwafval:
                Intent intent2 = new Intent(thisActivity, TabUwAfval.class);
				startActivity(intent2);
				thisActivity.finish();
				runAnimation();
				break;
            case diftar:
                Intent intent4 = new Intent(thisActivity, TabDiftar.class);
                startActivity(intent4);
                thisActivity.finish();
                runAnimation();
                break;
            case uwgemeente:
                Intent intentUwGemeente = new Intent(thisActivity, TabUwGemeente.class);
                startActivity(intentUwGemeente);
                thisActivity.finish();
                runAnimation();
                break;
            case afvalabc:
                Intent intent6 = new Intent(thisActivity, TabUwAfval.class);
                Bundle bundle3 = new Bundle();
				bundle3.putString("AfvalAbcFlag", "1");
				bundle3.putString("WasteType", "");
                intent6.putExtras(bundle3);
				intent6.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                thisActivity.startActivity(intent6);
				thisActivity.finish();
				runAnimation();
				break;
            case scheidingsinfo:
                Intent intent7 = new Intent(thisActivity, TabUwAfval.class);

                Bundle bundle4 = new Bundle();
                bundle4.putString("ScheidingsinfoFlag", "1");
                bundle4.putString("WasteType", "-1");
                intent7.putExtras(bundle4);
                intent7.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                thisActivity.startActivity(intent7);
                thisActivity.finish();
                runAnimation();
                break;
            case lastmessages:

                Intent intentMsg = new Intent(thisActivity, TabLastMessages.class);
				intentMsg.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(intentMsg);
				thisActivity.finish();
				runAnimation();
				break;
            case afvalshop:
                Intent intentShop = new Intent(thisActivity, TabAfvalShop.class);
				intentShop.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(intentShop);
				thisActivity.finish();
				runAnimation();
				break;
            case news:
                Intent intentNews = new Intent(thisActivity, TabNews.class);
				intentNews.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(intentNews);
				thisActivity.finish();
				runAnimation();
				break;
            case tips:
                Intent intent8 = new Intent(thisActivity, TabTips.class);
				startActivity(intent8);
				thisActivity.finish();
				runAnimation();
				break;
            case over:
                Intent intent9 = new Intent(thisActivity, TabOver.class);
				startActivity(intent9);
				thisActivity.finish();
				runAnimation();
				break;
            case takepicture:
				Intent intentCamera = new Intent(thisActivity, TabTakePicture.class);
				startActivity(intentCamera);
				thisActivity.finish();
				runAnimation();
				break;
            case notifications:
                Intent intentNotifications = new Intent(thisActivity, TabNotifications.class);
				startActivity(intentNotifications);
				thisActivity.finish();
				runAnimation();
				break;
            case logout:
                // Logout hands the municipality name to HttpSpul.performLogout; unlike the other
                // cases, this activity is not finished here.
                HttpSpul newHttpSpul = new HttpSpul(Translate.getTranslation(thisActivity, "globalnew"));
				newHttpSpul.performLogout(thisActivity, jo.getData().getInfo().getGemeenteName());
				break;
            case close:
				// System.exit(0) ends the whole process right after finishing this activity.
				finish();
				System.exit(0);
				break;
            default:
                break;
        }

		// Runs after every case that does not exit the process, marking the chosen row and closing
		// the drawer.
		mDrawerList.setItemChecked(position, true);
		mDrawerLayout.closeDrawer(mDrawerList);
	}

    /**
     * Turns a menu name into the translation key for its drawer label, for example "notifications"
     * to "SETTINGS" and "logout" to "CHANGE_POSTCODE". The switch has a case for all fifteen
     * constants.
     */
    public String toLangKey(String input) {
		ViewNames action = ViewNames.valueOf(input);
		String result="";

		switch (action) {
			case home:
				result = "HOME";
				break;
			case uwafval:
				result = "WASTE";
				break;
			case diftar:
				result = "DIFTAR";
				break;
			case uwgemeente:
				result = "COMMUNITY";
				break;
			case afvalabc:
				result = "AFVAL_ABC";
				break;
			case scheidingsinfo:
				result = "INFORMATION_TITLE";
				break;
			case news:
				result = "NEWS";
				break;
			case lastmessages:
				result = "LAST_MESSAGES";
				break;
			case afvalshop:
				result = "AFVAL_SHOP";
				break;
			case tips:
				result = "TIPS_HOME";
				break;
			case over:
				result = "FAQ";
				break;
			case takepicture:
				result = "REPORT_GARBAGE_TITLE";
				break;
			case notifications:
				result = "SETTINGS";
				break;
			case logout:
				result = "CHANGE_POSTCODE";
				break;
			case close:
				result = "CLOSE";
				break;
			default:
				break;
		}

		return result;
    }

    private class DrawerItemClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Position 0 is the address header, which has no menu name, so only positions 1 and
            // higher navigate.
            if (position != 0)
                selectItem(position);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
		mTitle = title;
		getSupportActionBar().setTitle(mTitle);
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
     * Shows a short toast with a custom layout holding a title and a text, stretched across the
     * top of the screen.
     */
    public void showToast(String title, String text) {
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.message, (ViewGroup) findViewById(R.id.toast_layout));
        TextView titleM = (TextView) layout.findViewById(R.id.title_message);
        titleM.setText(title);

		TextView textM = (TextView) layout.findViewById(R.id.text_message);
		textM.setText(text);

		Toast toast = new Toast(this);
		toast.setGravity(Gravity.FILL_HORIZONTAL|Gravity.TOP, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(layout);
		toast.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
										   int[] grantResults) {
		// Only request code 1, sent from the map tap, is handled. The notification requests use
		// code 2 and get no follow-up here.
		if ( requestCode == 1) {
			// If request is cancelled, the result arrays are empty.
			if (grantResults.length > 0 &&
					grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				// Location permission granted: open the map view.
				Intent intent = new Intent(parentActivity, MapViewActivity.class);
				intent.putExtra("activity", parentActivity.getClass().getSimpleName());
				parentActivity.startActivity(intent);
				parentActivity.finish();
			}

			return;
		}
    }

	/**
	 * Marks the app as in the foreground and sets this activity as gc.alertContext; onPause undoes
	 * both.
	 */
	@Override
	public void onResume() {
		super.onResume();
		settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = settings.edit();
		ed.putBoolean("foreground", true);
		ed.commit();
		gc = (GlobalClass) this.getApplication();
		gc.alertContext = this;
	}

	@Override
	public void onPause() {
		settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
		SharedPreferences.Editor ed2 = settings.edit();
		ed2.putBoolean("foreground", false);
		ed2.commit();
		gc = (GlobalClass) this.getApplication();
		gc.alertContext = null;
		super.onPause();
	}

	/**
	 * Clearing "killedbyAndroid" on destroy means a normal finish does not send the next onCreate
	 * to DeviceSelector.
	 */
	@Override
    public void onDestroy() {
		super.onDestroy();

		settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
		SharedPreferences.Editor ed2 = settings.edit();
		ed2.putBoolean("killedbyAndroid", false);
		ed2.commit();
	}

	/**
	 * Set to true whenever the screen stops; onRestart or onDestroy clears it again, and onCreate
	 * reads it.
	 */
	@Override
    public void onStop() {
		super.onStop();

		settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
		SharedPreferences.Editor ed2 = settings.edit();
		ed2.putBoolean("killedbyAndroid", true);
		ed2.commit();
	}

	@Override
    public void onRestart() {
		super.onRestart();

		settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
		SharedPreferences.Editor ed2 = settings.edit();
		ed2.putBoolean("killedbyAndroid", false);
		ed2.commit();
	}

	/**
	 * Reset button. It unregisters regId, deletes the files in the per-municipality folder under
	 * the app files directory ("cure" / municipality name) and then the folder, clears the HTTP
	 * cache, clears and drops the three maps on gc, clears the web view cache, and restarts at
	 * TabPostcodeSelect.
	 */
	public void addListenerOnCCButton() {
        but_clearcache = (Button) findViewById(R.id.button1);
        but_clearcache.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                MyFirebaseServerUtilities.unregister(getApplicationContext(), regId);
                gc = (GlobalClass) getApplication().getApplicationContext();
                String filesPath = gc.getFilesDir().getAbsolutePath() + File.separator + "cure" + File.separator + jo.getData().getInfo().getGemeenteName();
                File fileDir = new File(filesPath);
                // Only direct children are deleted. File.delete does not remove a non-empty
                // subfolder, and the folder itself is only removed once it is empty.
                if (fileDir.exists() && fileDir.isDirectory()) {
                    String[] children = fileDir.list();
                    if (children != null) {
                        for (int i = 0; i < children.length; i++) {
                            String fileName = children[i];
                            File file = new File(fileDir, fileName);
                            file.delete();
                        }
                    }
                }
                fileDir.delete();

                HttpSpul.clearCache(TabNotifications.this);

                if (gc.overlaysMap != null) {
                    gc.overlaysMap.clear();
                    gc.overlaysMap = null;
                }

                if (gc.translations != null) {
                    gc.translations.clear();
                    gc.translations = null;
                }

                if (gc.markersMap != null) {
                    gc.markersMap.clear();
                    gc.markersMap = null;
                }

                gc.initialized = false;
                WebViewClearCache.clearCache();
                Intent intent = new Intent(thisActivity, TabPostcodeSelect.class);
                startActivity(intent);
                finish();
                runFadeOutAnimationReset();
            }
        });
    }

	/**
	 * Slide transition used only when leaving for postcode selection after a reset.
	 */
	private void runFadeOutAnimationReset() {
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

	public void addListenerOnExitButton() {
        but_exit = (Button) findViewById(R.id.button2);
        but_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
				System.exit(0);
            }
        });
    }

    /**
     * Stores the chosen language under "langs", shows a new progress dialog and starts updateTask,
     * which opens TabMain when the refresh ends.
     */
    public void addListenerOnButtonTick() {
        btTick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
				pd = new ProgressDialog(TabNotifications.this);
				pd.setMessage(Translate.getTranslation(ctx, "data"));
				pd.setIndeterminate(true);
				pd.setCancelable(false);
				pd.show();
				SharedPreferences.Editor editor = settings.edit();
				editor.putString("langs", languageSelected);
				editor.commit();
				new updateTask().execute();
            }
        });
    }

	/**
	 * Shows the tick only when the user picks a language other than the current one at posLang,
	 * and keeps that code in languageSelected. Picking posLang again hides the tick. Events that
	 * arrive before showingLanguages is true are ignored.
	 */
	public void addListenerOnLangugagesSpinner() {
        spLangs.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0,View arg1, int arg2,long arg3) {

				if (showingLanguages) {

					if (arg2 == posLang) {
						btTick.setVisibility(View.INVISIBLE);
					} else {
						LanguagesEntry entry = (LanguagesEntry) spLangs.getSelectedItem();
						languageSelected = entry.getlang();
						btTick.setVisibility(View.VISIBLE);
					}
				}
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
                languageSelected = "";
            }
        });
    }

    /**
     * Master reminder switch. If the system blocks notifications for the app, the click is undone
     * and explained. With a connection, turning it on only shows the list and stores "on". Turning
     * it off runs a task that clears all reminders on the server and, only on "OK", clears the
     * selections and stores "off". Without a connection, the click is undone.
     */
    public void addListenerOnToggleButton() {
        tb = (ToggleButton) findViewById(R.id.toggleButton1);
        lv = (ListView) findViewById(R.id.listView1);
        tvRemindWhere = (TextView) findViewById(R.id.textViewReminderWhere);
        tb.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SharedPreferences s = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor_settings = s.edit();

				NotificationManagerCompat mgr = NotificationManagerCompat.from(thisActivity);
				if (!mgr.areNotificationsEnabled()) {
					// A ToggleButton flips its checked state before onClick runs, so setting the
					// opposite value here restores the state it had before the tap.
					if (tb.isChecked()) {
						tb.setChecked(false);
					} else tb.setChecked(true);
					showToast(Translate.getTranslation(ctx, "ERROR_NOTIFICATIONS_NO_ENABLED_TITLE"), Translate.getTranslation(ctx, "ERROR_NOTIFICATIONS_NO_ENABLED_TEXT"));
					if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
						if (ActivityCompat.checkSelfPermission(thisActivity, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
							requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, 2);
						}
					}
					return;
				}

                if (checkInternetConnection()) {
                    if (tb.isChecked()) {
                        lv.setVisibility(View.VISIBLE);
                        String text = "on";
                        editor_settings.putString("notif", text);
                        tvRemindWhere.setVisibility(View.VISIBLE);
                        text = Translate.getTranslation(ctx, "NOTIFICATIONS_SUBTITLE");
                        tvRemindWhere.setText(text);
                    } else {
						pd.show();
						mDisableNotificationsTask = new AsyncTask<Void,Void,String>() {
							@Override
							protected String doInBackground(Void... params) {
								String s = getSharedPreferences("httpcontent", Context.MODE_PRIVATE).getString("phoneNotif", "");
								// An empty "phoneNotif" means no reminder was saved locally, so no
								// request is sent and "OK" goes straight to onPostExecute.
								if (!s.isEmpty()) {
									return unSetAllNotificationsPush(true);
								}

								return "OK";
							}
							@Override
							protected void onPostExecute(String result) {
								if (result.equalsIgnoreCase("OK")) {
									ClearSelections();
                                    lv.setVisibility(View.INVISIBLE);
                                    tvRemindWhere.setVisibility(View.VISIBLE);
                                    String text = Translate.getTranslation(ctx, "NOTIFICATIONS_SUBTITLE_OFF");
                                    tvRemindWhere.setText(text);
                                    SharedPreferences s = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
                                    String flag = "off";
                                    SharedPreferences.Editor editor = s.edit();
                                    editor.putString("notif", flag);
                                    editor.commit();
                                } else {
									// When the server refuses, the switch is flipped back to on,
									// matching the reminders that are still stored.
									if (tb.isChecked()) {
										tb.setChecked(false);
									} else tb.setChecked(true);
									showToast(Translate.getTranslation(ctx, "ERROR_SAVING_REMINDERS_TITLE"), Translate.getTranslation(ctx, "ERROR_SAVING_REMINDERS_TEXT"));
                                }

								if(pd!=null) {
									pd.hide();
								}

								mDisableNotificationsTask = null;
							}
						};
						mDisableNotificationsTask.execute(null, null, null);
					}
                } else {
					if (tb.isChecked()) {
						tb.setChecked(false);
					} else tb.setChecked(true);
					showToast(Translate.getTranslation(ctx, "ERROR_NO_CONNECTION_TITLE"), Translate.getTranslation(ctx, "ERROR_NO_CONNECTION_TEXT"));
                }

                // Commits the "on" written in the first branch; the off path commits "off"
                // separately in its onPostExecute, after the server has answered.
                editor_settings.commit();
            }
        });
    }

	/**
	 * Spinner adapter for the languages. getView draws the closed spinner from cell_maandoverzicht
	 * with the language name. getDropDownView draws each open row from cell_language_row with the
	 * name and a drawable whose resource name is the language code.
	 */
	public class LanguagesAdapter extends ArrayAdapter<LanguagesEntry> {
        private ArrayList<LanguagesEntry> items;
        private Activity activity;

        public LanguagesAdapter(Activity activity, int textViewResourceId,ArrayList<LanguagesEntry> items) {
            super(activity, textViewResourceId, items);
            this.items = items;
            this.activity = activity;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Log.d("LIST","Position " + position);

            if (convertView == null) {
                LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = vi.inflate(R.layout.cell_maandoverzicht, null);
            }

            LanguagesEntry entry = items.get(position);

            if (entry != null) {
                TextView tt = (TextView) convertView.findViewById(R.id.textViewCell);

                String text = entry.getName();
                tt.setGravity(Gravity.LEFT);

                if (tt != null) {
                    tt.setText(text);
					AfvalParser.setLayoutFont(gc.fontBold,tt);
                }

                getSharedPreferences("httpcontent", Context.MODE_PRIVATE).getInt("row" + position, 0);
            }

            return convertView;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            Log.d("LIST","Position " + position);

            if (convertView == null) {
                LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = vi.inflate(R.layout.cell_language_row, null);
            }

            LanguagesEntry entry = items.get(position);

            if (entry != null) {
                TextView tt = (TextView) convertView.findViewById(R.id.textViewLang);
                ImageView imgV = (ImageView) convertView.findViewById(R.id.iconLang);

                String text = entry.getName();

                if (tt != null) {
                    tt.setText(text);
					AfvalParser.setLayoutFont(gc.fontBold,tt);
                }

                if (imgV != null) {
                    // The drawable is looked up by the language code as its name; when no such
                    // drawable exists, getIdentifier returns 0.
                    int imageResource = getResources().getIdentifier(entry.getlang(), "drawable", "nl.ixnotia.cure");
                    imgV.setImageResource(imageResource);
                }

                getSharedPreferences("httpcontent", Context.MODE_PRIVATE).getInt("row" + position, 0);
            }

            return convertView;
        }
    }

	/**
	 * Switches off the enter and exit animations for drawer navigation.
	 */
	private void runAnimation() {
        overridePendingTransition(R.anim.no_anim, R.anim.no_anim);
    }

	/**
	 * Fade transition used when returning to TabMain.
	 */
	private void runFadeOutAnimation() {
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
    }

	/**
	 * Moves every absolutely positioned view left by (1280 − screen width in dp) / 2, converted
	 * back to pixels, and up by AfvalParser.intToDip(context, 10). It also sets the translated
	 * texts, fonts and backgrounds, and assigns spLangs and btTick. On a screen wider than 1280 dp
	 * the shift is negative and the views move right.
	 */
	public void fixPositioning() {
        int widthDp, width;
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        widthDp = (int) (metrics.widthPixels / metrics.density);

        // Integer arithmetic: at density 2 and 1600 px width, widthDp is 800, (1280 − 800) / 2 =
        // 240, and multiplying by the density gives 480 px. An odd difference truncates, so 801 dp
        // gives 239.
        width = ((1280 - widthDp) / 2);
        width *= metrics.density;

        DrawerLayout dl = (DrawerLayout) findViewById(R.id.drawer_layout);
        dl.setBackgroundDrawable(gc.background);

        ImageView iv = (ImageView) findViewById(R.id.mapOverlay);
        AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) iv.getLayoutParams();
        params.x = params.x - width;
        params.y = params.y - AfvalParser.intToDip(getApplicationContext(), 10);
        iv.setLayoutParams(params);

        if (!showOverlay) iv.setVisibility(View.GONE);

        iv = (ImageView) findViewById(R.id.imageView3);
        params = (AbsoluteLayout.LayoutParams) iv.getLayoutParams();
        params.x = params.x - width;
        params.y = params.y - AfvalParser.intToDip(getApplicationContext(), 10);
        iv.setLayoutParams(params);

        iv = (ImageView) findViewById(R.id.imageView4);
        params = (AbsoluteLayout.LayoutParams) iv.getLayoutParams();
        params.x = params.x - width;
        params.y = params.y - AfvalParser.intToDip(getApplicationContext(), 10);
        iv.setLayoutParams(params);

        iv = (ImageView) findViewById(R.id.imageView5);
        params = (AbsoluteLayout.LayoutParams) iv.getLayoutParams();
        params.x = params.x - width;
        params.y = params.y - AfvalParser.intToDip(getApplicationContext(), 10);
        iv.setLayoutParams(params);

        iv = (ImageView) findViewById(R.id.imageView6);
        params = (AbsoluteLayout.LayoutParams) iv.getLayoutParams();
        params.x = params.x - width;
        params.y = params.y - AfvalParser.intToDip(getApplicationContext(), 10);
        iv.setLayoutParams(params);

        iv = (ImageView) findViewById(R.id.imageView7);
        params = (AbsoluteLayout.LayoutParams) iv.getLayoutParams();
        params.x = params.x - width;
        params.y = params.y - AfvalParser.intToDip(getApplicationContext(), 10);
        iv.setLayoutParams(params);

        Spinner spinner = (Spinner) findViewById(R.id.spinnerlangs);
        params = (AbsoluteLayout.LayoutParams) spinner.getLayoutParams();
        params.x = params.x - width;
        params.y = params.y - AfvalParser.intToDip(getApplicationContext(), 10);
        spinner.setLayoutParams(params);

        spLangs = (Spinner) findViewById(R.id.spinnerlangs);

        Button btt = (Button) findViewById(R.id.btTick);
        params = (AbsoluteLayout.LayoutParams) btt.getLayoutParams();
        params.x = params.x - width;
        params.y = params.y - AfvalParser.intToDip(getApplicationContext(), 10);
        btt.setLayoutParams(params);

        btTick = (Button) findViewById(R.id.btTick);
        btTick.setBackgroundDrawable(gc.drawableButtonChangeLanguage);
        btTick.setTextColor(gc.customLabelsMenuButtons.getColorList());

        AfvalParser.setLayoutFontButton(gc.fontBold,btTick);

        btt = (Button) findViewById(R.id.button1);
        params = (AbsoluteLayout.LayoutParams) btt.getLayoutParams();
        params.x = params.x - width;
        params.y = params.y - AfvalParser.intToDip(getApplicationContext(), 10);
        btt.setLayoutParams(params);

        AfvalParser.setLayoutFontButton(gc.fontBold,btt);
        btt.setBackgroundDrawable(gc.drawableButtonResetPostcode);
        btt.setTextColor(gc.buttomColors.getColorList());
        btt.setText(Translate.getTranslation(this, "MODIFY_POSTCODE"));

        btt = (Button) findViewById(R.id.button2);
        params = (AbsoluteLayout.LayoutParams) btt.getLayoutParams();
        params.x = params.x - width;
        params.y = params.y - AfvalParser.intToDip(getApplicationContext(), 10);
        btt.setLayoutParams(params);
        AfvalParser.setLayoutFontButton(gc.fontBold,btt);
        btt.setBackgroundDrawable(gc.drawableButtonResetPhoto);
        btt.setTextColor(gc.buttomColors.getColorList());
        btt.setText(Translate.getTranslation(this, "CLOSE"));

        WebView wb = (WebView) findViewById(R.id.webView1);
        params = (AbsoluteLayout.LayoutParams) wb.getLayoutParams();
        params.x = params.x - width;
        params.y = params.y - AfvalParser.intToDip(getApplicationContext(), 10);
        wb.setLayoutParams(params);

        TextView tv = (TextView) findViewById(R.id.textView1);
        params = (AbsoluteLayout.LayoutParams) tv.getLayoutParams();
        params.x = params.x - width;
        params.y = params.y - AfvalParser.intToDip(getApplicationContext(), 10);
        tv.setLayoutParams(params);
        tv.setText(Translate.getTranslation(this, "NOTIFICATIONS_TITLE"));

        tv = (TextView) findViewById(R.id.mapOverlayText);
        params = (AbsoluteLayout.LayoutParams) tv.getLayoutParams();
        params.x = params.x - width;
        params.y = params.y - AfvalParser.intToDip(getApplicationContext(), 10);
        tv.setLayoutParams(params);

        tv.setText(Translate.getTranslation(this, "MAPLABEL"));
        if (!showOverlay) tv.setVisibility(View.GONE);
        AfvalParser.setLayoutFont(gc.fontNormal,tv);

        tv = (TextView) findViewById(R.id.textView2);
        params = (AbsoluteLayout.LayoutParams) tv.getLayoutParams();
        params.x = params.x - width;
        params.y = params.y - AfvalParser.intToDip(getApplicationContext(), 10);
        tv.setLayoutParams(params);
        tv.setText(Translate.getTranslation(this, "QUESTIONS"));

        tv = (TextView) findViewById(R.id.tvBoxLang);
        params = (AbsoluteLayout.LayoutParams) tv.getLayoutParams();
        params.x = params.x - width;
        params.y = params.y - AfvalParser.intToDip(getApplicationContext(), 10);
        tv.setLayoutParams(params);
        tv.setText(Translate.getTranslation(this, "LANGUAGES"));

        tv = (TextView) findViewById(R.id.tvBoxReset);
        params = (AbsoluteLayout.LayoutParams) tv.getLayoutParams();
        params.x = params.x - width;
        params.y = params.y - AfvalParser.intToDip(getApplicationContext(), 10);
        tv.setLayoutParams(params);
        tv.setText(Translate.getTranslation(this, "POSTCODEINFO"));

        tv = (TextView) findViewById(R.id.textView3);
        params = (AbsoluteLayout.LayoutParams) tv.getLayoutParams();
        params.x = params.x - width;
        params.y = params.y - AfvalParser.intToDip(getApplicationContext(), 10);
        tv.setLayoutParams(params);
        tv.setText(Translate.getTranslation(this, "SELECT_LANG"));

        tv = (TextView) findViewById(R.id.textViewReminderWhen);
        params = (AbsoluteLayout.LayoutParams) tv.getLayoutParams();
        params.x = params.x - width;
        params.y = params.y - AfvalParser.intToDip(getApplicationContext(), 10);
        tv.setLayoutParams(params);
        // The two "%@" placeholders become "%1$s" and "%2$s" in turn. The "$" is escaped because
        // replaceFirst treats "$" in the replacement as a group reference.
        String text = Translate.getTranslation(this, "NOTIFICATIONS_TIMER_AT_AT").replaceFirst("%@", "%1\\$s").replaceFirst("%@", "%2\\$s");

        ArrayList notificationTimes = jo.getData().getOptions().getNotificationsTimer().getData();
        // A list with fewer than two times is replaced by "09:00" twice, so both get calls below
        // find an element.
        if (notificationTimes.size() < 2) {
            notificationTimes.clear();
            notificationTimes.add("09:00");
            notificationTimes.add("09:00");
        }
        // The second list element, the window end, fills the first placeholder, and the start
        // fills the second.
        tv.setText(String.format(text, notificationTimes.get(1), notificationTimes.get(0)));

        tv = (TextView) findViewById(R.id.textViewReminderWhere);
        params = (AbsoluteLayout.LayoutParams) tv.getLayoutParams();
        params.x = params.x - width;
        params.y = params.y - AfvalParser.intToDip(getApplicationContext(), 10);
        tv.setLayoutParams(params);
        text = Translate.getTranslation(this, "NOTIFICATIONS_SUBTITLE");
        tv.setText(text);

        tv = (TextView) findViewById(R.id.textVersion);
        params = (AbsoluteLayout.LayoutParams) tv.getLayoutParams();
        params.x = params.x - width;
        params.y = params.y - AfvalParser.intToDip(getApplicationContext(), 10);
        tv.setLayoutParams(params);
        text = Translate.getTranslation(this, "CONTENT_VERSION");

		if (jo.getData().getInfo().getContentVersion()!=null) {
			tv.setText(String.format(text.replace("%@", "%1$s"), getDate(jo.getData().getInfo().getContentVersion())));
		} else tv.setText("No version provided");

        tv = (TextView) findViewById(R.id.textVersion2);
        params = (AbsoluteLayout.LayoutParams) tv.getLayoutParams();
        params.x = params.x - width;
        params.y = params.y - AfvalParser.intToDip(getApplicationContext(), 10);
        tv.setLayoutParams(params);
        text = Translate.getTranslation(this, "AFVALDATA_VERSION");

		if (jo.getData().getInfo().getAfvaldataVersion()!=null) {
			tv.setText(String.format(text.replace("%@", "%1$s"), getDate(jo.getData().getInfo().getAfvaldataVersion())));
		} else tv.setText("No version provided");

        tv = (TextView) findViewById(R.id.buildVersion);
        params = (AbsoluteLayout.LayoutParams) tv.getLayoutParams();
        params.x = params.x - width;
        params.y = params.y - AfvalParser.intToDip(getApplicationContext(), 10);
        tv.setLayoutParams(params);
        text = Translate.getTranslation(this, "BUILD_VERSION");
        String build = "Not Provided.";
        try {
            // The build text reads like "v2.1 (34)". If the package lookup throws, the text stays
            // "Not Provided.".
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            build = "v" + info.versionName + " (" + Integer.toString(info.versionCode) + ")";
        } catch (Exception ex) {
        }
        tv.setText(String.format(text.replace("%@", "%1$s"), build));

        tv = (TextView) findViewById(R.id.tvGemeenteAndPostcode);
        params = (AbsoluteLayout.LayoutParams) tv.getLayoutParams();
        params.x = params.x - width;
        params.y = params.y - AfvalParser.intToDip(getApplicationContext(), 10);
        tv.setLayoutParams(params);

        // Shows the uppercased postcode followed by the municipality name; the next field joins
        // street, house number and letter.
        String pc = jo.getData().getInfo().getPostcode().toUpperCase() + " " + jo.getData().getGemeente();
        tv.setText(pc);

        tv = (TextView) findViewById(R.id.tvStreetAndHuisnr);
        params = (AbsoluteLayout.LayoutParams) tv.getLayoutParams();
        params.x = params.x - width;
        params.y = params.y - AfvalParser.intToDip(getApplicationContext(), 10);
        tv.setLayoutParams(params);
        pc = jo.getData().getInfo().getStraat() + " " + jo.getData().getInfo().getHuisnummer() + jo.getData().getInfo().getLetter();
        tv.setText(pc);

        SupportMapFragment sFrag = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapview);
        params = (AbsoluteLayout.LayoutParams) sFrag.getView().getLayoutParams();
        params.x = params.x - width;
        params.y = params.y - AfvalParser.intToDip(getApplicationContext(), 10);
        sFrag.getView().setLayoutParams(params);

        // The divider lines only move horizontally; the other views also move up.
        View view = findViewById(R.id.line1);
        params = (AbsoluteLayout.LayoutParams) view.getLayoutParams();
        params.x = params.x - width;
        view.setLayoutParams(params);
        view.setBackgroundColor(gc.getResources().getColor(R.color.gray_line));
        view = findViewById(R.id.line2);
        params = (AbsoluteLayout.LayoutParams) view.getLayoutParams();
        params.x = params.x - width;
        view.setLayoutParams(params);
        view.setBackgroundColor(gc.getResources().getColor(R.color.gray_line));
        view = findViewById(R.id.line3);
        params = (AbsoluteLayout.LayoutParams) view.getLayoutParams();
        params.x = params.x - width;
        view.setLayoutParams(params);
        view.setBackgroundColor(gc.getResources().getColor(R.color.gray_line));
        view = findViewById(R.id.view1);
        params = (AbsoluteLayout.LayoutParams) view.getLayoutParams();
        params.x = params.x - width;
        params.y = params.y - AfvalParser.intToDip(getApplicationContext(), 10);
        view.setLayoutParams(params);
        view.setBackgroundColor(gc.getResources().getColor(R.color.gray_line));

        ListView listView = (ListView) findViewById(R.id.listView1);
        params = (AbsoluteLayout.LayoutParams) listView.getLayoutParams();
        // The list gets its own fixed offsets of 5 and 15 pixels, which are not converted through
        // intToDip.
        params.x = params.x - width - 5;
        params.y = params.y - 15;
        listView.setLayoutParams(params);

        ToggleButton toggle = (ToggleButton) findViewById(R.id.toggleButton1);
        params = (AbsoluteLayout.LayoutParams) toggle.getLayoutParams();
        params.x = params.x - width;
        params.y = params.y - AfvalParser.intToDip(getApplicationContext(), 10);
        toggle.setLayoutParams(params);
        toggle.setTextOn(Translate.getTranslation(this, "ON"));
        toggle.setTextOff(Translate.getTranslation(this, "OFF"));

        toggle.setBackgroundDrawable(gc.drawableButtonPhoto);
        toggle.setTextColor(gc.clsToggle2);

        // The battery button is only moved while it is visible, meaning while the app is not yet
        // whitelisted.
        boolean inDozeWhiteList = BatteryOptimizationRequest.isInDozeWhiteList(thisActivity);
        Button batteryButton = (Button) findViewById(R.id.buttom_battery_optimization);
        if (!inDozeWhiteList) {
            params = (AbsoluteLayout.LayoutParams) batteryButton.getLayoutParams();
            params.x = params.x - width;
            params.y = params.y - AfvalParser.intToDip(getApplicationContext(), 10);
            batteryButton.setLayoutParams(params);
        } else batteryButton.setVisibility(View.INVISIBLE);
    }

	/**
	 * Treats the input as Unix seconds. Appending "000" turns it into milliseconds as text before
	 * parsing, so "120" becomes 120000 ms. The result is formatted in the device's default time
	 * zone, and any parse failure returns "xx".
	 */
	private String getDate(String unixDate) {
		String r;

		try {
			unixDate += "000";
			DateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
			long timestamp = Long.parseLong(unixDate);
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(timestamp);
			r = formatter.format(calendar.getTime());
		} catch (Exception ex) {
			r = "xx";
		}

		return r;
	}

	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menutablet, menu);
		// The first item of the inflated menu gets its icon from gc, and both entries get
		// translated titles.
		menu.getItem(0).setIcon(gc.abSettings);
		menu.findItem(R.id.action_faq).setTitle(Translate.getTranslation(this, "FAQ_WEB"));
		menu.findItem(R.id.menu_settings).setTitle(Translate.getTranslation(this, "B_SETTINGS_POPUP"));
		return true;
    }

	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
		// The drawer toggle handles the home button first; only other items reach the switch.
		if (mDrawerToggle.onOptionsItemSelected(item)) {
			return true;
		}
		switch (item.getItemId()) {
			case R.id.menu_settings:
				Log.i("ActionBar", "Settings!");
				// Opening settings from here starts a fresh copy of this screen and finishes the
				// current one.
				Intent settings = new Intent(this, TabNotifications.class);
				startActivity(settings);
				thisActivity.finish();
				runAnimation();
				return true;
			case R.id.action_faq:

				startActivity(new Intent(this, TabOver.class));
				thisActivity.finish();
				runAnimation();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
    }

	/**
	 * The only dialog id this activity builds; onCreateDialog and onPrepareDialog act only on it.
	 */
	static final int TIME_DIALOG_ID = 0;
	/**
	 * Time chosen in the picker. onTimeChanged updates it, and the SELECT task posts it for the
	 * type in bt.
	 */
	private int hourSet;
	private int minSet;

	private TimePickerDialog.OnTimeSetListener mTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		}
    };
    TimePickerDialog time;

    /**
     * Built once by the managed-dialog mechanism and kept in the field time. SELECT (neutral)
     * saves a reminder for bt's type, CLOSE (positive) only dismisses, and SET_OFF (negative)
     * removes the reminder. The picker starts at the window start in 24-hour mode.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case TIME_DIALOG_ID:
                int currentapiVersion = android.os.Build.VERSION.SDK_INT;
                // The Holo light theme is used from Honeycomb on; older versions pass 0 and get
                // the default dialog theme.
                int theme = (currentapiVersion >= android.os.Build.VERSION_CODES.HONEYCOMB) ? TimePickerDialog.THEME_HOLO_LIGHT : 0;
                time = new TimePickerDialog(ctx, theme, mTimeSetListener, pHourStart, pMinuteStart, true) {
                    // Snaps the minute to allowed steps as the user scrolls. With a period_timer
                    // of "15", stepping up from :00, :15, :30 or :45 lands on the next quarter,
                    // and stepping down lands on the previous one. Otherwise only :00 and :30 can
                    // be reached. Each snap that happens at pHourEnd also moves the hour back by
                    // one.
                    public void onTimeChanged(TimePicker view, int hour, int minute) {
                        if (jo.getData().getOptions().getPeriod_timer() != null && jo.getData().getOptions().getPeriod_timer().equalsIgnoreCase("15")) {

                            // Example at 15-minute steps: scrolling 07:15 up one minute gives
                            // 07:16, which the next branch rewrites to 07:30, and scrolling 07:30
                            // down gives 07:29, which becomes 07:15.
                            if (minute == 1) {
                                minute = 15;
                                if (hour == pHourEnd) {
									hour = pHourEnd - 1;
									view.setCurrentHour(hour);
								}
                                view.setCurrentMinute(15);
                            } else if (minute == 16) {
								if (hour == pHourEnd) {
									hour = pHourEnd - 1;
									view.setCurrentHour(hour);
								}
								minute = 30;
								view.setCurrentMinute(30);
							} else if (minute == 31) {
								if (hour == pHourEnd) {
									hour = pHourEnd - 1;
									view.setCurrentHour(hour);
								}
								minute = 45;
								view.setCurrentMinute(45);
							} else if (minute == 46) {
								if (hour == pHourEnd) {
									hour = pHourEnd - 1;
									view.setCurrentHour(hour);
								}
								minute = 0;
								view.setCurrentMinute(0);
							} else if (minute == 44) {
								if (hour == pHourEnd) {
									hour = pHourEnd - 1;
									view.setCurrentHour(hour);
								}
								minute = 30;
								view.setCurrentMinute(30);
							} else if (minute == 29) {
								if (hour == pHourEnd) {
									hour = pHourEnd - 1;
									view.setCurrentHour(hour);
								}
								minute = 15;
								view.setCurrentMinute(15);
							} else if (minute == 14) {
								if (hour == pHourEnd) {
									hour = pHourEnd - 1;
									view.setCurrentHour(hour);
								}
								minute = 0;
								view.setCurrentMinute(0);
							} else if (minute == 59) {
								if (hour == pHourEnd) {
									hour = pHourEnd - 1;
									view.setCurrentHour(hour);
								}
								minute = 45;
								view.setCurrentMinute(45);
							}
						} else {
							// Half-hour mode: 1 becomes 30 and 31 becomes 0 going up, while 59
							// becomes 30 and 29 becomes 0 going down.
							if (minute == 1) {
								minute = 30;
								if (hour == pHourEnd) {
									hour = pHourEnd - 1;
									view.setCurrentHour(hour);
								}
								view.setCurrentMinute(30);
							} else if (minute == 31) {
								minute = 0;
								if (hour == pHourEnd) {
									hour = pHourEnd - 1;
									view.setCurrentHour(hour);
								}
								view.setCurrentMinute(0);
							} else if (minute == 29) {
								minute = 0;
								if (hour == pHourEnd) {
									hour = pHourEnd - 1;
									view.setCurrentHour(hour);
								}
								view.setCurrentMinute(0);
							} else if (minute == 59) {
								if (hour == pHourEnd) {
									hour = pHourEnd - 1;
									view.setCurrentHour(hour);
								}
								minute = 30;
								view.setCurrentMinute(30);
							}
						}

                        // Only the first matching rule applies. One hour past pHourEnd jumps to
                        // pHourStart, one below pHourStart jumps to pHourEnd, and at pHourEnd the
                        // minute is forced to 0. With a window of 07:00 to 21:00, scrolling to 22
                        // shows 7 and scrolling to 6 shows 21.
                        if (hour == pHourEnd + 1) {
                            hour = pHourStart;
                            view.setCurrentHour(pHourStart);
                        } else if ((hour>23)) {
                            hour = 0;
                            view.setCurrentHour(hour);
                        } else if ((hour==pHourEnd) && (minute!=0)) {
                            minute = 0;
                            view.setCurrentMinute(minute);
                        } else if (hour == pHourStart-1) {
							hour = pHourEnd;
							view.setCurrentHour(hour);
						}

                        hourSet = hour;
                        minSet = minute;

						// Hours from 0 up to pHourEnd get the CURRENT_DAY text and later hours get
						// PREVIOUS_DAY. With pHourEnd 9, 08:30 uses CURRENT_DAY and 20:00 uses
						// PREVIOUS_DAY.
						String text = ((hourSet>=0) && (hourSet<=pHourEnd)) ? Translate.getTranslation(ctx, "CURRENT_DAY") : Translate.getTranslation(ctx, "PREVIOUS_DAY");

                        time.setTitle(pad(hourSet) + ":" + pad(minSet) + " " + text);
                        view.setDescendantFocusability(TimePicker.FOCUS_BLOCK_DESCENDANTS);
                        time.setView(view);
                    }
                };

                // SELECT dismisses the picker, shows pd, and checks the system notification
                // setting, the connection and regId in the background before posting
                // hourSet:minSet for bt's tag. Without a regId it only tries to register the
                // device token and returns "", which onPostExecute reports as a saving error.
                time.setButton(DialogInterface.BUTTON_NEUTRAL, Translate.getTranslation(this, "SELECT"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        time.dismiss();
                        pd.show();
                        mSetPositiveTask = new AsyncTask<Void,Void,String>() {
                            @Override
                            protected String doInBackground(Void... params) {
                                Boolean notificationsEnabled = NotificationManagerCompat.from(thisActivity).areNotificationsEnabled();
                                String result = "";

                                if (notificationsEnabled) {
                                    if (checkInternetConnection()) {
                                        regId = settings.getString("regId", "");
                                        if (!regId.isEmpty()) {
                                            String target = (String) bt.getTag();
                                            result = setNotificationsPush(target, hourSet, minSet);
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

                                return result;
                            }
                            @Override
                            protected void onPostExecute(String result) {
                                // The flags are checked in a fixed order (notifications disabled,
                                // no connection, not registered). The first one that is set
                                // decides the toast and is reset, and the result text matters only
                                // when none is set.
                                String target = (String) bt.getTag();

                                if (showToastNotificationsDisabled) {
                                    showToast(Translate.getTranslation(ctx, "ERROR_NOTIFICATIONS_NO_ENABLED_TITLE"),
                                            Translate.getTranslation(ctx, "ERROR_NOTIFICATIONS_NO_ENABLED_TEXT"));
                                    showToastNotificationsDisabled = false;

									if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
										if (ActivityCompat.checkSelfPermission(thisActivity, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
											requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, 2);
										}
									}
                                } else

                                    if (showToastNoInternet) {
                                        showToast(Translate.getTranslation(ctx, "ERROR_NO_CONNECTION_TITLE"),
                                                Translate.getTranslation(ctx, "ERROR_NO_CONNECTION_TEXT"));
                                        showToastNoInternet = false;
                                    } else
                                        if (showToastNotRegistered) {
                                            showToast(Translate.getTranslation(ctx, "DEVICE_NOT_REGISTERED_TITLE"),
                                                    Translate.getTranslation(ctx, "DEVICE_NOT_REGISTERED_TEXT"));
                                            showToastNotRegistered = false;
                                        } else {
                                            if (result.equalsIgnoreCase("OK")) {
                                                // On "OK" the button shows the padded time, such as
                                                // "07:05", while the preference written by
                                                // setNotificationsPush holds "7:5". The type is
                                                // added to selectedItems once and "phoneNotif" is
                                                // saved again.
                                                displayTime = pad(hourSet) + ":" + pad(minSet);
                                                bt.setText(displayTime);
                                                bt.setTextColor(gc.customColors.getColorList());
                                                if (!selectedItems.contains(target))
                                                    selectedItems.add(target);
                                                SaveSelections();
                                            } else {
                                                showToast(Translate.getTranslation(ctx, "ERROR_SAVING_REMINDERS_TITLE"), Translate.getTranslation(ctx, "ERROR_SAVING_REMINDERS_TEXT"));
                                            }
                                        }

                                // Cleared after every attempt so no stale text carries over to the
                                // SET_OFF task, which reuses displayTime.
                                displayTime = "";

                                if(pd!=null) {
                                    pd.hide();
                                }

                                mSetPositiveTask = null;
                            }
                        };
                        mSetPositiveTask.execute(null, null, null);
                    }
                });

                // CLOSE only dismisses; hourSet and minSet keep the last scrolled values until the
                // next onTimeChanged.
                time.setButton(DialogInterface.BUTTON_POSITIVE, Translate.getTranslation(this, "CLOSE"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        time.dismiss();
                    }
                });

			// SET_OFF runs the same checks as SELECT. When the button already shows the OFF text,
			// nothing is sent and the result is "OK", so only the local state is refreshed.
			// Otherwise unSetNotificationsPush removes the type, and on "OK" the button shows OFF
			// in black and the type leaves selectedItems.
			time.setButton(DialogInterface.BUTTON_NEGATIVE, Translate.getTranslation(this, "SET_OFF"), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					time.dismiss();
					pd.show();
					mSetNegativeTask = new AsyncTask<Void,Void,String>() {
						@Override
						protected String doInBackground(Void... params) {
							String result = "";
							Boolean areNotificationsEnabled = NotificationManagerCompat.from(thisActivity).areNotificationsEnabled();

							if (areNotificationsEnabled) {
								if (checkInternetConnection()) {
									regId = settings.getString("regId", "");
									if (!regId.isEmpty()) {
										displayTime = Translate.getTranslation(ctx, "OFF");
										// displayTime holds the translated OFF text at this point,
										// so this compares the button with the OFF state; the same
										// text is written onto the button in onPostExecute.
										if (!bt.getText().equals(displayTime)) {
											String target = (String) bt.getTag();
											result = unSetNotificationsPush(target);
										} else {
											result = "OK";
										}
									} else {
										try {
											HttpSpul.registerDeviceToken(thisActivity.getApplicationContext());
										} catch (Exception e) {}
									}
								} else {
									showToastNoInternet = true;
								}
							} else {
								showToastNotificationsDisabled = true;
							}

							return result;

						}

						@Override
						protected void onPostExecute(String result) {
							String target = (String) bt.getTag();

							if (showToastNotificationsDisabled) {
								showToast(Translate.getTranslation(ctx, "ERROR_NOTIFICATIONS_NO_ENABLED_TITLE"), Translate.getTranslation(ctx, "ERROR_NOTIFICATIONS_NO_ENABLED_TEXT"));
								showToastNotificationsDisabled = false;

								if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
									if (ActivityCompat.checkSelfPermission(thisActivity, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
										requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, 2);
									}
								}
							} else

                                if (showToastNoInternet) {
                                    showToast(Translate.getTranslation(ctx, "ERROR_NO_CONNECTION_TITLE"), Translate.getTranslation(ctx, "ERROR_NO_CONNECTION_TEXT"));
                                    showToastNoInternet = false;
                                } else

                                    if (showToastNotRegistered) {
                                        showToast(Translate.getTranslation(ctx, "DEVICE_NOT_REGISTERED_TITLE"), Translate.getTranslation(ctx, "DEVICE_NOT_REGISTERED_TEXT"));
                                        showToastNotRegistered = false;
                                    } else {
                                        if (result.equalsIgnoreCase("OK")) {
                                            bt.setText(displayTime);
                                            bt.setTextColor(Color.BLACK);
                                            if (selectedItems.contains(target))
                                                selectedItems.remove(target);
                                            SaveSelections();
                                        } else {
                                            showToast(Translate.getTranslation(ctx, "ERROR_SAVING_REMINDERS_TITLE"),Translate.getTranslation(ctx, "ERROR_SAVING_REMINDERS_TEXT"));
                                        }
                                    }

										displayTime = "";

										if(pd!=null) {
											pd.hide();
										}

										mSetNegativeTask = null;
									}
                                };
                                mSetNegativeTask.execute(null, null, null);
							}
                        });

                return time;
        }
        return null;
    }

    /**
     * Runs before each show of the dialog. When bt's text is a time such as "07:30", the picker
     * and title are set to it. The OFF text, no tapped button yet, or any parse failure, which the
     * catch handles, fall back to setDefaultTime.
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
        switch (id) {
            case TIME_DIALOG_ID:
				if (bt != null) {
				try {
				String timeD = (String) bt.getText();
				int hour = -1, minute = -1;

				if ((timeD == null) || (timeD.equalsIgnoreCase(Translate.getTranslation(ctx, "OFF")))) {
					setDefaultTime();
				} else {
					String[] timeObject = timeD.split(":");

					// Splitting "07:30" on ":" gives "07" and "30", parsed to 7 and 30; the -1
					// fallbacks send unparsed values to setDefaultTime.
					hour = (timeObject[0] != null) ? Integer.parseInt(timeObject[0]) : -1;
					minute = (timeObject[1] != null) ? Integer.parseInt(timeObject[1]) : -1;

					if ((minute != -1) && (hour != -1)) {

						String text = ((hour>=0) && (hour<=pHourEnd)) ? Translate.getTranslation(ctx, "CURRENT_DAY") : Translate.getTranslation(ctx, "PREVIOUS_DAY");

						time.setTitle(pad(hour) + ":" + pad(minute) + " " + text);
						time.updateTime(hour, minute);
					} else setDefaultTime();
				}
				} catch (Exception ex) {
					setDefaultTime();
				}
				} else setDefaultTime();
                break;
        }
    }

    /**
     * Presets the picker and its title to the window start pHourStart:pMinuteStart, such as
     * "07:00", with the day text chosen by the same pHourEnd rule as onTimeChanged.
     */
    void setDefaultTime() {

       String text = ((pHourStart>=0) && (pHourStart<=pHourEnd)) ? Translate.getTranslation(ctx, "CURRENT_DAY") : Translate.getTranslation(ctx, "PREVIOUS_DAY");

       time.setTitle(pad(pHourStart) + ":" + pad(pMinuteStart) + " " + text);
       time.updateTime(pHourStart, pMinuteStart);
    }
}
