/*
 * Shows a translated page of HTML text in a WebView, next to a navigation drawer whose entries
 * come from a JSON list of menu names kept in the "httpcontent" shared preferences. Picking an
 * entry turns its drawer position back into a menu name, resolves it to a ViewNames constant and
 * starts the matching activity with FLAG_ACTIVITY_CLEAR_TOP, finishing this one with no transition
 * animation. The layout colours, fonts and drawables, and the parsed data shown on screen, are
 * read from the GlobalClass application object. The stop, restart and destroy callbacks keep a
 * "killedbyAndroid" flag up to date, and onCreate reads it to decide whether to build the screen
 * at all.
 */
package nl.ixnotia.cure;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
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

public class PhoneTabAfvalwijzer extends AppCompatActivity {
    /**
     * Each stored menu name must equal one of these constant names exactly, case included, because
     * selectItem and toLangKey resolve names with valueOf, which throws IllegalArgumentException
     * for unknown text; both switches handle all 16 constants.
     */
    private enum ViewNames {
        WASTE, maandoverzicht, scheidingsinfo, afvalabc, lastmessages, uwgemeente, afvalshop, mededelingen, tips, diftar, takepicture, locations, meerweten, settings, logout, close
    }

    /**
     * Handle to the "httpcontent" preferences, which hold the drawer's menu names, street and
     * postcode as well as the lifecycle flag.
     */
    private SharedPreferences settings;
    private String regId;
    private GlobalClass gc;
    Activity thisActivity = this;

    /**
     * Menu names in drawer order; the name at index i is shown at drawer position i + 1, because
     * position 0 is the street/postcode header.
     */
    ArrayList<String> menuItems;
    CustomDrawerAdapter adapter;
    /**
     * Backing list for the drawer adapter: the header item followed by one item per entry of
     * menuItems.
     */
    List<DrawerItem> dataList;

    private NavigationDrawerSetup navigationDrawer;
    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;
    private ActionBarDrawerToggle mDrawerToggle;

    private CharSequence mDrawerTitle;
    private CharSequence mTitle;

    private ImageButton but_back;
    private ImageButton but_sett;
    private ActionBar actionBar;
    private Activity ctx;
    private Button b_resetPostcode;
    /**
     * Parsed content taken from GlobalClass in onCreate; the page HTML, the push notification id
     * and the municipality name used for logout are read from it.
     */
    private JsonObject jo;


    @Override
    public void onBackPressed() {

        // Back always leads to the PhoneTabUwAfval screen, the same target as the WASTE drawer
        // entry, not to whatever activity came before.
        Intent i6 = new Intent(this, PhoneTabUwAfval.class);
        i6.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i6);
        finish();
        runAnimation();
    }

    private void runAnimation() {
        // Called right after startActivity and finish so the no_anim resource replaces both the
        // enter and the exit transition.
        overridePendingTransition(R.anim.no_anim, R.anim.no_anim);
    }

    private void screenCustomization() {
        LinearLayout linear = (LinearLayout) findViewById(R.id.linearLayout1);
        // Reads drawables from gc, so this must run after onCreate has assigned gc.
        linear.setBackgroundDrawable(gc.background);

        LinearLayout linear1 = (LinearLayout) findViewById(R.id.absolutelayout2);
        linear1.setBackgroundDrawable(gc.login_content);

        TextView text = (TextView) findViewById(R.id.overTitle);
        // onCreate later gives this same title view the bold font and the title colour.
        text.setText(Translate.getTranslation(this, "FAQ"));

        View view = findViewById(R.id.line1);
        view.setBackgroundColor(gc.getResources().getColor(R.color.gray_line));

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.phonemain, menu);
        // The first item declared in the phonemain menu resource gets the settings icon supplied
        // by GlobalClass.
        menu.getItem(0).setIcon(gc.abSettings);

        MenuItem actionItem1 = menu.findItem(R.id.action_faq);
        actionItem1.setTitle(Translate.getTranslation(this, "FAQ_WEB"));

        MenuItem actionItem2 = menu.findItem(R.id.menu_settings);
        actionItem2.setTitle(Translate.getTranslation(this, "B_SETTINGS_POPUP"));
        return true;
    }

    // Listview Item Click Listener
    private class DrawerItemClickListener implements
            ListView.OnItemClickListener {

        /**
         * Hands every tap except the header row to selectItem, whose counting relies on the header
         * sitting at position 0.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // position 0 is the header (street / postcode)
            if (position != 0 ){
                selectItem(position);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Pass the event to ActionBarDrawerToggle, if it returns
        // true, then it has handled the app icon touch event
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            // Letting the toggle go first makes the app icon open and close the drawer instead of
            // reaching the branches below.
            return true;
        }
        // Handle your other action bar items...
        int id = item.getItemId();

        if (id == R.id.action_faq) {
            Log.i("ActionBar", "faq");
            return true;

        }else if(id == R.id.menu_settings){
            Log.i("ActionBar", "Settings!");
            // Unlike the drawer entries, this opens the settings screen without
            // FLAG_ACTIVITY_CLEAR_TOP, although this activity is still finished.
            Intent i1 = new Intent(this, PhoneNotificaties.class);
            startActivity(i1);
            finish();
            runAnimation();
            return true;

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Maps a drawer position to a menu name by counting from 1 over menuItems, then launches the
     * screen tied to that name. For example, with menuNames ["WASTE","afvalabc"] the drawer shows
     * header, HOME and AFVAL_ABC; tapping position 2 stops the loop at counter 2, picks "afvalabc"
     * and opens AfvalAbcView.
     */
    private void selectItem(int position) {

        int counter = 1;
        String activityName = "";
        for (String menuItem : menuItems) {
            if (counter == position) {
                activityName = menuItem;
                break;
            }
            counter++;
        }
        // Positions come from the adapter built on dataList, which holds exactly one row per menu
        // name after the header, so every position from 1 on finds a name here.
        ViewNames menuItem = ViewNames.valueOf(activityName);
        switch (menuItem) {
            case lastmessages:
                Intent i1 = new Intent(this, PhoneLastMessages.class);
                i1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i1);
                finish();
                runAnimation();
                break;

            case WASTE:
                Intent i6 = new Intent(this, PhoneTabUwAfval.class);
                i6.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i6);
                finish();
                runAnimation();
                break;

            case maandoverzicht:
                Intent i5 = new Intent(this, PhoneMaandoverzicht.class);
                i5.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i5);
                finish();
                runAnimation();
                break;


            case mededelingen:
                Intent i2 = new Intent(this, PhoneMededelingen.class);
                i2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i2);
                finish();
                runAnimation();
                break;

            case meerweten:
                Intent i3 = new Intent(this, PhoneTabMeerweten.class);
                i3.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i3);
                finish();
                runAnimation();
                break;


            case afvalabc:
                Intent i23 = new Intent(this, AfvalAbcView.class);
                i23.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i23);
                finish();
                runAnimation();
                break;

            case scheidingsinfo:
                Intent i16 = new Intent(this, PhoneScheidingsinfo.class);
                i16.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i16);
                finish();
                runAnimation();
                break;


            case uwgemeente:
                Intent i15 = new Intent(this, PhoneUwGemeente.class);
                i15.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i15);
                finish();
                runAnimation();
                break;

            case locations:
                Intent i12 = new Intent(this, PhoneLocations.class);
                i12.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i12);
                finish();
                runAnimation();
                break;

            case tips:
                Intent i17 = new Intent(this, PhoneTabTips.class);
                i17.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i17);
                finish();
                runAnimation();
                break;

            case diftar:
                Intent i13 = new Intent(this, PhoneDiftar.class);
                i13.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i13);
                finish();
                runAnimation();
                break;

            case afvalshop:
                Intent i14 = new Intent(this, PhoneAfvalShop.class);
                i14.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i14);
                finish();
                runAnimation();
                break;

            case settings:
                Intent i7 = new Intent(this, PhoneNotificaties.class);
                i7.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i7);
                finish();
                runAnimation();
                break;
            case takepicture:
                Intent I5 = new Intent(this, PhoneTakePicture.class);
                I5.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(I5);
                finish();
                runAnimation();
                break;
            // Logout hands the municipality name to HttpSpul and neither finishes this activity
            // nor starts another one here.
            case logout:
                HttpSpul spul = new HttpSpul(Translate.getTranslation(this, "globalnew"));
                spul.performLogout(this, jo.getData().getInfo().getGemeenteName());
                break;
            case close:
                finish();
                // Calls finish and then ends the whole process, so no screen is started.
                System.exit(0);
                break;
        }

        // update selected item, then close the drawer
        mDrawerList.setItemChecked(position, true);
        // Runs for every case after the switch, including those that have already finished the
        // activity.
        mDrawerLayout.closeDrawer(mDrawerList);
    }

    @Override
    public void setTitle(CharSequence title) {
        // Keeps the title in mTitle and shows it on the support action bar.
        mTitle = title;
        getSupportActionBar().setTitle(mTitle);
    }

    /**
     * Turns a menu name into the translation key that Translate.getTranslation uses for the drawer
     * label; logout is shown under CHANGE_POSTCODE. Each constant has a case, so the empty default
     * is returned only if a case is removed.
     */
    public String toLangKey(String menuName) {
        // this should perform a mapping from the activitynames to translation keys

        String result = "";
        ViewNames menuItem = ViewNames.valueOf(menuName);
        switch (menuItem) {
            case maandoverzicht:
                result = "MONTHLY_VIEW";
                break;
            case WASTE:
                result = "HOME";
                break;
            case lastmessages:
                result = "LAST_MESSAGES";
                break;
            case afvalabc:
                result = "AFVAL_ABC";
                break;
            case mededelingen:
                result = "NEWS";
                break;
            case meerweten:
                result = "QUESTIONS";
                break;
            case scheidingsinfo:
                result = "INFORMATION_TITLE";
                break;
            case uwgemeente:
                result = "COMMUNITY";
                break;
            case locations:
                result = "GPS_LOCATION";
                break;
            case afvalshop:
                result = "AFVAL_SHOP";
                break;
            case takepicture:
                result = "REPORT_GARBAGE_TITLE";
                break;
            case diftar:
                result = "DIFTAR";
                break;
            case tips:
                result = "TIPS_HOME";
                break;
            case settings:
                result = "SETTINGS";
                break;
            case logout:
                result = "CHANGE_POSTCODE";
                break;
            case close:
                result = "CLOSE";
                break;
        }
        return result;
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
        // Pass any configuration change to the drawer toggles
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the flag again on destruction, so an activity that goes through onStop and then
        // onDestroy is not later read as killed.
        settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
        SharedPreferences.Editor _editor = settings.edit();
        _editor.putBoolean("killedbyAndroid", false);
        _editor.commit();
    }

    @Override
    public void onStop() {
        super.onStop();

        settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
        SharedPreferences.Editor _editor = settings.edit();
        // Set whenever the activity leaves the screen; if the process dies before onRestart or
        // onDestroy clears it, the next onCreate finds it still true.
        _editor.putBoolean("killedbyAndroid", true);
        _editor.commit();
    }

    @Override
    public void onRestart() {
        super.onRestart();

        settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
        SharedPreferences.Editor _editor = settings.edit();
        // Returning from the background through onRestart means the activity survived, so the flag
        // is cleared.
        _editor.putBoolean("killedbyAndroid", false);
        _editor.commit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // get access to shared preferences
        settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
        // A true value means the last stop was not followed by onRestart or onDestroy; the flag is
        // reset and the user is sent to DeviceSelector instead of building this screen, which
        // leaves the views and mDrawerToggle unset.
        boolean killed = settings.getBoolean("killedbyAndroid", false);
        if (killed) {
            SharedPreferences.Editor _editor = settings.edit();
            _editor.putBoolean("killedbyAndroid", false);
            _editor.commit();

            // go back to device selector activity
            Intent i6 = new Intent(this, DeviceSelector.class);
            startActivity(i6);
            finish();
        } else {
            // The layout must be inflated before any findViewById call below.
            setContentView(R.layout.phonetab4);

            gc = (GlobalClass) getApplication();
            ctx = this;

            Gson gson = new Gson();
            jo = gc.jo;
            AfvalParser.setStatusBarColor(thisActivity, gc);

            //-----------------------------------------
            // navigation drawer setup
            //-----------------------------------------

            dataList = new ArrayList<DrawerItem>();
            mTitle = mDrawerTitle = getTitle();
            mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
            mDrawerList = (ListView) findViewById(R.id.left_drawer);

            Gson menuGson = new GsonBuilder().create();
            // Expects a JSON array of strings under "menuNames", each one a ViewNames constant
            // name; the loop below iterates over the result, so the list must be present.
            menuItems = menuGson.fromJson(settings.getString("menuNames", ""), ArrayList.class);

            // Header row at position 0 shows the stored street and postcode.
            dataList.add(new DrawerItem(settings.getString("streetDrawer", ""), settings.getString("postcodeDrawer", ""), R.drawable.menu_select));
            // count tracks each item's drawer position, starting at 1 after the header;
            // activeIndex stays 0 (the header) when no entry is named WASTE.
            int count = 1, activeIndex = 0;
            for (String menuItem : menuItems) {
                if (menuItem.equals("WASTE")) {
                    dataList.add(new DrawerItem(Translate.getTranslation(this, toLangKey(menuItem)), R.drawable.menu_select));
                    mDrawerList.setItemChecked(count, true);
                    // Example: menuNames ["maandoverzicht","WASTE"] gives activeIndex 2, which is
                    // passed to the adapter and checked in the list.
                    activeIndex = count;
                } else {
                    dataList.add(new DrawerItem(Translate.getTranslation(this, toLangKey(menuItem)), R.drawable.menu_select));

                }
                count++;
            }

            // enable ActionBar app icon to behave as action to toggle nav drawer
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);

            adapter = new CustomDrawerAdapter(this, R.layout.custom_drawer_item,
                    dataList, activeIndex);
            mDrawerList.setAdapter(adapter);
            // Wired before the toggle is created; taps on the header row are ignored by the
            // listener.
            mDrawerList.setOnItemClickListener(new DrawerItemClickListener());

            // ActionBarDrawerToggle ties together the the proper interactions
            // between the sliding drawer and the action bar app icon
            mDrawerToggle = new ActionBarDrawerToggle(
                    this,                  /* host Activity */
                    mDrawerLayout,         /* DrawerLayout object */
                    R.string.drawer_open,  /* "open drawer" description for accessibility */
                    R.string.drawer_close  /* "close drawer" description for accessibility */
            ) {
                public void onDrawerClosed(View view) {
                    // Asks for the action bar menu to be rebuilt whenever the drawer finishes
                    // closing or opening.
                    supportInvalidateOptionsMenu();
                }

                public void onDrawerOpened(View drawerView) {
                    supportInvalidateOptionsMenu();
                }
            };
            // The toggle also serves as the drawer listener, so its onDrawerClosed and
            // onDrawerOpened overrides above are called on drawer moves.
            mDrawerLayout.setDrawerListener(mDrawerToggle);

            screenCustomization();
            View underline = findViewById(R.id.underline);
            // Color.parseColor throws IllegalArgumentException unless customizationColor is a
            // colour string such as "#RRGGBB".
            underline.setBackgroundColor(Color.parseColor(gc.customizationColor));
            regId = jo.getData().getInfo().getPushNotificationID();

            TextView overTitle = (TextView) findViewById(R.id.overTitle);
            AfvalParser.setLayoutFont(gc.fontBold, overTitle);
            overTitle.setTextColor(getResources().getColor(R.color.color_title));

            final String overAfval = jo.getData().getOverafval().getData();
            WebView webview1 = (WebView) findViewById(R.id.webView1);
            webview1.getSettings().setJavaScriptEnabled(true);
            // The asset base URL lets the @font-face rule load Swiss721.ttf from the app's assets;
            // the stored HTML is placed unchanged inside the body and rendered with that font.
            webview1.loadDataWithBaseURL("file:///android_asset/", "<html><head><style type=\"text/css\"> @font-face { font-family: Swiss721; src: url(\"file:///android_asset/fonts/Swiss721.ttf\")}" + "body {font-family: Swiss721;}" + "</style></head><body>" + overAfval + "</body></html>", "text/html", "utf-8", "");
            // Sets the WebView's default font size, in CSS pixels, for text whose size is not set
            // by the page itself.
            webview1.getSettings().setDefaultFontSize(14);

        }

    }

}
