/*
 * Runs a tablet screen that shows two HTML text blocks and a map of the user's address, all taken
 * from the shared JSON data held by the application object, plus a navigation drawer. onCreate
 * reads the "httpcontent" preferences and takes one of two paths. If a flag says the screen was
 * stopped earlier, it sends the user to DeviceSelector. Otherwise it builds the drawer from a
 * stored JSON list of menu keys, shifts every absolutely placed view with fixPositioning, loads
 * the web content and requests the map asynchronously. Drawer taps map a row position back to a
 * ViewNames constant, and most choices start another screen and finish this one. The lifecycle
 * callbacks write "foreground" and "killedbyAndroid" flags and register or clear this activity as
 * the application's alertContext.
 */
package nl.ixnotia.cure;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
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

import java.util.ArrayList;
import java.util.List;

public class TabOver extends AppCompatActivity {

    private DrawerLayout mDrawerLayout;
    private ImageButton but_Logo;
    private Button but_uwAfval;
    private Button but_gemeente;
    private Button but_tips;
    private Button but_notificaties;
    private Button but_takepicture;
    private SharedPreferences settings;
    private CharSequence mDrawerTitle;
    private CharSequence mTitle;
    private ActionBarDrawerToggle mDrawerToggle;
    ListView mDrawerList;
    List<DrawerItem> dataList;
    CustomDrawerAdapter adapter;
    /**
     * Set from gc.jo in onCreate; its getData() supplies the two HTML texts, the address and
     * coordinates for the map, and the municipality name used on logout.
     */
    JsonObject jo;
    private GlobalClass gc;
    /**
     * Stays null until onMapReady runs, and is never set when Play Services or OpenGL are flagged
     * as unavailable.
     */
    private GoogleMap mv;
    Activity parentActivity;
    /**
     * Holds the same object as this, so thisActivity.finish() and finish() are interchangeable in
     * the navigation code.
     */
    Activity thisActivity = this;
    Gson gson = new Gson();
    Handler mHandler;
    /**
     * Boxed value read from "showmapoverlay" (default true); fixPositioning unboxes it, so
     * onCreate must assign it before calling fixPositioning.
     */
    Boolean showOverlay;
    /**
     * Keys parsed from the "menuNames" preference; their order fixes the drawer rows, with key i
     * (counting from 0) shown at row i + 1 below the header.
     */
    ArrayList<String> menuItems;

    /**
     * Constant names must match the stored menu keys exactly, because selectItem and toLangKey
     * convert those strings with valueOf.
     */
    private enum ViewNames{
        home,
        uwafval,
        uwgemeente,
        news,
        afvalabc,
        lastmessages,
        scheidingsinfo,
        afvalshop,
        tips,
        diftar,
        over,
        takepicture,
        notifications,
        logout,
        close
    }

    /**
     * Fades the incoming screen in and this one out; onBackPressed calls it after startActivity
     * and finish so that the transition applies to that switch.
     */
    private void runFadeOutAnimation(){
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
    }

    /**
     * The layout is laid out for a 1280 dp wide screen, so every view is moved left by half the
     * difference between that width and the real width, and moved up by the result of
     * AfvalParser.intToDip(..., 10). It reads gc and showOverlay, so it must run after onCreate
     * has set both.
     */
    public void fixPositioning() {
        DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width_dp = 1280;
        int width = (int) (metrics.widthPixels / metrics.density);
        // Example: a screen 1600 px wide at density 2 is 800 dp wide, giving (1280 - 800) / 2 =
        // 240 dp, which becomes 480 px. On a screen wider than 1280 dp the value turns negative,
        // and the views move right instead.
        int padding_dp = (width_dp - width) / 2;
        int padding_px = (int) (padding_dp * metrics.density);

        DrawerLayout layout = (DrawerLayout) findViewById(R.id.drawer_layout);
        layout.setBackgroundDrawable(gc.background);

        ImageView mapO = (ImageView) findViewById(R.id.mapOverlay);
        AbsoluteLayout.LayoutParams mapOParams = (AbsoluteLayout.LayoutParams)mapO.getLayoutParams();
        mapOParams.x = mapOParams.x - padding_px ;
        mapOParams.y = mapOParams.y - AfvalParser.intToDip(getApplicationContext(), 10);
        mapO.setLayoutParams(mapOParams);
        // Only the visibility changes here; the overlay image is still repositioned, so it sits in
        // the right place if the setting changes later.
        if(showOverlay == false){
            mapO.setVisibility(View.GONE);
        }

        ImageView im3 = (ImageView) findViewById(R.id.imageView3);
        AbsoluteLayout.LayoutParams im3Params = (AbsoluteLayout.LayoutParams)im3.getLayoutParams();
        im3Params.x = im3Params.x - padding_px ;
        im3Params.y = im3Params.y - AfvalParser.intToDip(getApplicationContext(), 10);
        im3.setLayoutParams(im3Params);

        ImageView im4 = (ImageView) findViewById(R.id.imageView4);
        AbsoluteLayout.LayoutParams im4Params = (AbsoluteLayout.LayoutParams)im4.getLayoutParams();
        im4Params.x = im4Params.x - padding_px ;
        im4Params.y = im4Params.y - AfvalParser.intToDip(getApplicationContext(), 10);
        im4.setLayoutParams(im4Params);

        WebView wv1 = (WebView) findViewById(R.id.webView1);
        AbsoluteLayout.LayoutParams wv1Params = (AbsoluteLayout.LayoutParams)wv1.getLayoutParams();
        wv1Params.x = wv1Params.x - padding_px ;
        wv1Params.y = wv1Params.y - AfvalParser.intToDip(getApplicationContext(), 10);
        wv1.setLayoutParams(wv1Params);

        WebView wv2 = (WebView) findViewById(R.id.webView2);
        AbsoluteLayout.LayoutParams wv2Params = (AbsoluteLayout.LayoutParams)wv2.getLayoutParams();
        wv2Params.x = wv2Params.x - padding_px ;
        wv2Params.y = wv2Params.y - AfvalParser.intToDip(getApplicationContext(), 10);
        wv2.setLayoutParams(wv2Params);

        // The map fragment's own view is shifted like the other views, because the fragment is
        // placed inside the same absolute layout.
        SupportMapFragment mapFragment = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapview));
        AbsoluteLayout.LayoutParams mVParams = (AbsoluteLayout.LayoutParams)mapFragment.getView().getLayoutParams();
        mVParams.x = mVParams.x - padding_px ;
        mVParams.y = mVParams.y - AfvalParser.intToDip(getApplicationContext(), 10);
        mapFragment.getView().setLayoutParams(mVParams);

        TextView q = (TextView) findViewById(R.id.textView1);
        AbsoluteLayout.LayoutParams qParams = (AbsoluteLayout.LayoutParams)q.getLayoutParams();
        qParams.x = qParams.x - padding_px ;
        qParams.y = qParams.y - AfvalParser.intToDip(getApplicationContext(), 10);
        q.setLayoutParams(qParams);
        // Labels are set through Translate, so the text comes from the server translations when
        // they are loaded and from string resources otherwise.
        q.setText(Translate.getTranslation(TabOver.this, "QUESTIONS"));

        TextView text = (TextView) findViewById(R.id.mapOverlayText);
        AbsoluteLayout.LayoutParams textParams = (AbsoluteLayout.LayoutParams)text.getLayoutParams();
        textParams.x = textParams.x - padding_px ;
        textParams.y = textParams.y - AfvalParser.intToDip(getApplicationContext(), 10);
        text.setLayoutParams(textParams);
        text.setText(Translate.getTranslation(TabOver.this, "MAPLABEL"));
        if(showOverlay == false){
            text.setVisibility(View.GONE);
        }
        AfvalParser.setLayoutFont(gc.fontNormal, text);


        TextView overTitle = (TextView) findViewById(R.id.overTitle);
        AbsoluteLayout.LayoutParams overTitleParams = (AbsoluteLayout.LayoutParams)overTitle.getLayoutParams();
        overTitleParams.x = overTitleParams.x - padding_px ;
        overTitleParams.y = overTitleParams.y - AfvalParser.intToDip(getApplicationContext(), 10);
        overTitle.setLayoutParams(overTitleParams);
        overTitle.setText(Translate.getTranslation(TabOver.this, "FAQ"));

        final View view1 = findViewById(R.id.view1);
        AbsoluteLayout.LayoutParams view1Params = (AbsoluteLayout.LayoutParams)view1.getLayoutParams();
        view1Params.x = view1Params.x - padding_px;
        view1Params.y = view1Params.y - AfvalParser.intToDip(getApplicationContext(), 10);
        view1.setLayoutParams(view1Params);
        view1.setBackgroundColor(gc.getResources().getColor(R.color.gray_line));

        // Unlike the other views, this line is moved only horizontally and keeps its vertical
        // position.
        final View line = findViewById(R.id.line1);
        AbsoluteLayout.LayoutParams line1 = (AbsoluteLayout.LayoutParams)line.getLayoutParams();
        line1.x = line1.x - padding_px;
        line.setLayoutParams(line1);
        line.setBackgroundColor(gc.getResources().getColor(R.color.gray_line));
    }

    /**
     * Switches screens with no visible animation; it is used after every drawer and action bar
     * navigation.
     */
    private void runAnimation(){
        overridePendingTransition(R.anim.no_anim, R.anim.no_anim);
    }

    /**
     * Uses the menutablet menu resource; its first item gets the settings icon from gc.abSettings,
     * and the FAQ and settings titles are translated.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menutablet, menu);

        MenuItem item = menu.getItem(0);
        item.setIcon(gc.abSettings);

        MenuItem faq = menu.findItem(R.id.action_faq);
        faq.setTitle(Translate.getTranslation(this, "FAQ_WEB"));

        MenuItem settings = menu.findItem(R.id.menu_settings);
        settings.setTitle(Translate.getTranslation(this, "B_SETTINGS_POPUP"));

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The drawer toggle must see the tap first, so the home/up button opens or closes the
        // drawer instead of falling through to the switch.
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        int id = item.getItemId();
        switch (id) {
            // The FAQ action opens this same screen again as a new instance and finishes the
            // current one.
            case R.id.action_faq:
                Intent intent = new Intent(TabOver.this, TabOver.class);
                startActivity(intent);
                thisActivity.finish();
                runAnimation();
                return true;
            // The settings action leads to TabNotifications.
            case R.id.menu_settings:
                Log.i("ActionBar", "Settings!");
                Intent i = new Intent(TabOver.this, TabNotifications.class);
                startActivity(i);
                thisActivity.finish();
                runAnimation();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Row 0 is the header row holding the street and postcode, added first in onCreate, so taps on
     * it do nothing.
     */
    private class DrawerItemClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView parent, View view, int position, long id) {
            if (position != 0) {
                selectItem(position);
            }
        }
    }

    /**
     * Walks menuItems with a counter that starts at 1, so a drawer position p selects key number p
     * (counting from 1), i.e. menuItems.get(p - 1). Example: menuItems ["home", "uwafval", "over"]
     * and position 2 give "uwafval". The position must lie in 1..menuItems.size() so that valueOf
     * receives a real constant name.
     */
    private void selectItem(int position) {
        int counter = 1;
        String selection = "";
        for(String menuItem : menuItems){
            if (counter == position) { // Counting starts at 1 so the drawer header is skipped
                selection = menuItem;
                break;
            }
            counter++;
        }
        final ViewNames s = ViewNames.valueOf(selection);
        switch(s) {
            case home:
                Intent intentm = new Intent(thisActivity, TabMain.class);
                startActivity(intentm);
                thisActivity.finish();
                runAnimation();
                break;
            case uwafval:
                Intent intent = new Intent(thisActivity, TabUwAfval.class);
                startActivity(intent);
                thisActivity.finish();
                runAnimation();
                break;
            case uwgemeente:
                Intent intentgem = new Intent(thisActivity, TabUwGemeente.class);
                startActivity(intentgem);
                thisActivity.finish();
                runAnimation();
                break;
            // Opens the same screen as uwafval, but with a bundle that sets AfvalAbcFlag to "1"
            // and an empty WasteType.
            case afvalabc:
                Intent tentabc = new Intent(thisActivity, TabUwAfval.class);
                Bundle mBundleabc = new Bundle();
                mBundleabc.putString("AfvalAbcFlag", "1");
                mBundleabc.putString("WasteType", "");
                tentabc.putExtras(mBundleabc);
                tentabc.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(tentabc);
                thisActivity.finish();
                runAnimation();
                break;
            case diftar:
                Intent diftarIntent = new Intent(this, TabDiftar.class);
                diftarIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(diftarIntent);
                finish();
                runAnimation();
                break;
            // Also targets TabUwAfval, this time with ScheidingsinfoFlag "1" and WasteType "-1".
            case scheidingsinfo:
                Intent tenti = new Intent(thisActivity, TabUwAfval.class);
                Bundle mBundle = new Bundle();
                mBundle.putString("ScheidingsinfoFlag", "1");
                mBundle.putString("WasteType", "-1");
                tenti.putExtras(mBundle);
                tenti.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(tenti);
                thisActivity.finish();
                runAnimation();
                break;
            case afvalshop:
                Intent tentOM = new Intent(thisActivity, TabAfvalShop.class);
                tentOM.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(tentOM);
                thisActivity.finish();
                runAnimation();
                break;
            case lastmessages:
                Intent tentlm = new Intent(thisActivity, TabLastMessages.class);
                tentlm.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(tentlm);
                thisActivity.finish();
                runAnimation();
                break;
            case news:
                Intent tentln = new Intent(thisActivity, TabNews.class);
                tentln.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(tentln);
                thisActivity.finish();
                runAnimation();
                break;
            case tips:
                Intent mIntent = new Intent(thisActivity, TabTips.class);
                startActivity(mIntent);
                thisActivity.finish();
                runAnimation();
                break;
            // Choosing this screen's own entry restarts it as a fresh instance.
            case over:
                Intent oIntent = new Intent(thisActivity, TabOver.class);
                startActivity(oIntent);
                thisActivity.finish();
                runAnimation();
                break;
            case takepicture:
                Intent tentPicture = new Intent(thisActivity, TabTakePicture.class);
                startActivity(tentPicture);
                thisActivity.finish();
                runAnimation();
                break;
            case notifications:
                Intent nIntent = new Intent(thisActivity, TabNotifications.class);
                startActivity(nIntent);
                thisActivity.finish();
                runAnimation();
                break;
            // Builds an HttpSpul from the translated "globalnew" value and passes the municipality
            // name from jo; this branch leaves the activity open and lets performLogout decide
            // what happens next.
            case logout:
                HttpSpul spul = new HttpSpul(Translate.getTranslation(thisActivity, "globalnew"));
                String municipality = jo.getData().getInfo().getGemeenteName();
                spul.performLogout(thisActivity, municipality);
                break;
            // Finishes and then ends the whole process with System.exit(0), so the lines after the
            // switch never run for this choice.
            case close:
                finish();
                System.exit(0);
                break;
            default:
                break;
        }

        // Runs after every other branch, including the ones that have already called finish(),
        // marking the tapped row and closing the drawer.
        mDrawerList.setItemChecked(position, true);
        mDrawerLayout.closeDrawer(mDrawerList);
    }

    /**
     * Only mTitle and the action bar title change; mDrawerTitle keeps the value given in onCreate.
     */
    @Override
    public void setTitle(CharSequence title) {
        mTitle = title;
        getSupportActionBar().setTitle(mTitle);
    }

    /**
     * Maps a menu key to the translation key used for its drawer label. For example "over" gives
     * "FAQ", "notifications" gives "SETTINGS" and "logout" gives "CHANGE_POSTCODE". The key must
     * be an exact ViewNames name, or valueOf throws IllegalArgumentException.
     */
    public String toLangKey(String selection){
        ViewNames item = ViewNames.valueOf(selection);
        String langKey;
        switch(item){
            case home: langKey = "HOME"; break;
            case uwafval: langKey = "WASTE"; break;
            case uwgemeente: langKey = "COMMUNITY"; break;
            case afvalabc: langKey = "AFVAL_ABC"; break;
            case diftar: langKey = "DIFTAR"; break;
            case scheidingsinfo: langKey = "INFORMATION_TITLE"; break;
            case afvalshop: langKey = "AFVAL_SHOP"; break;
            case lastmessages: langKey = "LAST_MESSAGES"; break;
            case news: langKey = "NEWS"; break;
            case tips: langKey = "TIPS_HOME"; break;
            case over: langKey = "FAQ"; break;
            case takepicture: langKey = "REPORT_GARBAGE_TITLE"; break;
            case notifications: langKey = "SETTINGS"; break;
            case logout: langKey = "CHANGE_POSTCODE"; break;
            case close: langKey = "CLOSE"; break;
            default: langKey = ""; break;
        }
        return langKey;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        mDrawerToggle.syncState();
    }

    /**
     * Passing the change on lets the drawer indicator resize and redraw for the new configuration.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    /**
     * Marks the app as being in the foreground and registers this activity as gc.alertContext, so
     * the application object has a screen to show alerts on. commit writes synchronously, so the
     * flag is stored before the method returns.
     */
    public void onResume() {
        super.onResume();
        settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("foreground", true);
        editor.commit();
        gc = (GlobalClass) getApplication();
        gc.alertContext = this;
    }

    /**
     * Undoes onResume: the foreground flag goes false and alertContext is cleared before
     * super.onPause runs.
     */
    public void onPause() {
        settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("foreground", false);
        editor.commit();
        gc = (GlobalClass) getApplication();
        gc.alertContext = null;
        super.onPause();
    }

    /**
     * Uses the settings field set in onCreate or onResume. It records "fromBack" so later screens
     * can tell a back navigation apart, then goes to TabMain with a fade instead of closing the
     * task.
     */
    @Override
    public void onBackPressed() {
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("fromBack", true);
        editor.commit();
        startActivity(new Intent(this, TabMain.class));
        finish();
        runFadeOutAnimation();
    }

    /**
     * Clears "killedbyAndroid" when the activity is really destroyed, so the next onCreate does
     * not take the DeviceSelector path.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("killedbyAndroid", false);
        editor.commit();
    }

    /**
     * Sets "killedbyAndroid" while the activity is stopped. If the process ends before onRestart
     * or onDestroy clears the flag, the next onCreate finds it true and redirects to
     * DeviceSelector.
     */
    @Override
    public void onStop() {
        super.onStop();
        settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("killedbyAndroid", true);
        editor.commit();
    }

    /**
     * Coming back from the stopped state clears the flag again, so a normal return does not count
     * as having been killed.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("killedbyAndroid", false);
        editor.commit();

    }

    /**
     * On request code 1, a granted first permission opens MapViewActivity, passes this activity's
     * simple class name as the "activity" extra and finishes this screen. A denial, or an empty
     * result array, does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(parentActivity, MapViewActivity.class);
                    intent.putExtra("activity", parentActivity.getClass().getSimpleName());
                    parentActivity.startActivity(intent);
                    parentActivity.finish();
                }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
        // This branch resets the flag, opens DeviceSelector and finishes. The layout, drawer,
        // toggle and map are then never set up for this instance.
        if(settings.getBoolean("killedbyAndroid", false) == true){
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean("killedbyAndroid", false);
            editor.commit();
            startActivity(new Intent(this, DeviceSelector.class));
            finish();
        }else {
            gc = (GlobalClass) getApplication();
            parentActivity = this;
            setContentView(R.layout.over);

            mHandler = new Handler() {

            };
            jo = gc.jo;
            // The overlay is shown by default, unless "showmapoverlay" has been stored as false.
            showOverlay = settings.getBoolean("showmapoverlay", true);
            AfvalParser.setStatusBarColor(thisActivity, gc);
            dataList = new ArrayList<DrawerItem>();
            mTitle = mDrawerTitle = getTitle();
            mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
            mDrawerList = (ListView) findViewById(R.id.left_drawer);
            // "menuNames" holds a JSON array of menu keys; Gson turns it into a raw ArrayList, and
            // the loop below reads its elements as Strings.
            String data = settings.getString("menuNames", "");
            Gson gson = new GsonBuilder().create();
            menuItems = gson.fromJson(data, ArrayList.class);
            // Header row built from the stored street and postcode; it takes drawer position 0,
            // which is why the other rows start at 1.
            dataList.add(new DrawerItem(settings.getString("streetDrawer", ""), settings.getString("postcodeDrawer", ""), R.drawable.menu_select));
            // counter tracks the drawer position of each key, so faq ends up as the row of "over".
            // For ["home", "uwafval", "over"] that is 3, and that row gets the dot icon. If "over"
            // is missing, faq stays 0.
            int counter = 1;
            int faq = 0;
            for (String menuItem : menuItems) {
                if(menuItem.equals("over")){
                    faq = counter;
                    dataList.add(new DrawerItem(Translate.getTranslation(TabOver.this, toLangKey(menuItem)), R.drawable.menu_select_dot));
                }else {
                    dataList.add(new DrawerItem(Translate.getTranslation(TabOver.this, toLangKey(menuItem)), R.drawable.menu_select));
                }
                counter++;
            }
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            // The adapter receives faq as the position of the current screen's entry.
            adapter = new CustomDrawerAdapter(this, R.layout.custom_drawer_item, dataList, faq);
            mDrawerList.setAdapter(adapter);
            mDrawerList.setOnItemClickListener(new DrawerItemClickListener());

            // Invalidating the options menu when the drawer opens or closes makes
            // onCreateOptionsMenu rebuild the action bar items.
            mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.drawer_open, R.string.drawer_close) {

                public void onDrawerClosed(View view) {
                    supportInvalidateOptionsMenu();
                }

                public void onDrawerOpened(View drawerView) {
                    supportInvalidateOptionsMenu();
                }
            };
            mDrawerLayout.setDrawerListener(mDrawerToggle);
            // Must come after setContentView, and after gc and showOverlay are assigned, because
            // fixPositioning looks up views and reads both fields.
            fixPositioning();

            final View underline = findViewById(R.id.underline);
            // gc.customizationColor must be in a format Color.parseColor accepts, such as
            // "#RRGGBB", or the call throws IllegalArgumentException.
            underline.setBackgroundColor(Color.parseColor(gc.customizationColor));

            TextView q = (TextView) findViewById(R.id.textView1);
            AfvalParser.setLayoutFont(gc.robotoMed, q);

            String data1 = jo.getData().getMeerweten().getData();
            WebView v2 = (WebView) findViewById(R.id.webView1);
            v2.getSettings().setJavaScriptEnabled(true);

            String data2 = jo.getData().getOverafval().getData();
            WebView v3 = (WebView) findViewById(R.id.webView2);
            v3.getSettings().setJavaScriptEnabled(true);
            // The custom font style is added only when both texts are non-null and non-empty;
            // otherwise both pages use the WebView's default font.
            String head = "";
            if (data1 != null && data2 != null &&
                    !data1.equals("") && !data2.equals("")) {
                head = "<head><style type=\"text/css\"> @font-face { font-family:Swiss721; src:url(\"file:///android_asset/fonts/Swiss721.ttf\")} body {font-family:Swiss721;}</style></head>";
            }
            v2.loadDataWithBaseURL("file:///android_asset/", "<html>" + head + "<body>" + data1 + "</body></html>", "text/html", "utf-8", "");

            TextView t1 = (TextView) findViewById(R.id.overTitle);
            AfvalParser.setLayoutFont(gc.fontBold, t1);
            v3.loadDataWithBaseURL("file:///android_asset/", "<html>" + head + "<body>" + data2 + "</body></html>", "text/html", "utf-8", "");


            // The map is requested only when both gc flags report support; otherwise the fragment
            // never gets a map, and mv stays null.
            if (gc.playServices == true && gc.openGLOk == true) {
                SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapview);
                SupportMapFragment mapFragment2 = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapview));

                mapFragment2.getMapAsync(new OnMapReadyCallback() {
                    @Override
                    public void onMapReady(GoogleMap googleMap) {
                        mv = googleMap;
                        mv.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                        mv.getUiSettings().setZoomControlsEnabled(false); // user has to zoom with fingers.
                        mv.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                            @Override
                            public void onMapClick(LatLng point) {
                                // Tapping the map opens the full MapViewActivity only when the
                                // "locationAllowed" preference is true; otherwise the tap is
                                // ignored.
                                if(settings.getBoolean("locationAllowed", false) == true){
                                    Intent intent = new Intent(parentActivity, MapViewActivity.class);

                                    intent.putExtra("activity", parentActivity.getClass().getSimpleName());
                                    parentActivity.startActivity(intent);
                                    parentActivity.finish();
                                }

                            }
                        });
                        // The Location object only holds the parsed coordinates. An empty latitude
                        // or longitude string becomes "0" before Double.valueOf, and the camera
                        // zooms to level 12 on that point.
                        android.location.Location l = new android.location.Location("rwm");
                        l.setLatitude(Double.valueOf(!jo.getData().getInfo().getLatitude().equalsIgnoreCase("") ? jo.getData().getInfo().getLatitude() : "0"));
                        l.setLongitude(Double.valueOf(!jo.getData().getInfo().getLongitude().equalsIgnoreCase("") ? jo.getData().getInfo().getLongitude() : "0"));
                        mv.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(l.getLatitude(), l.getLongitude()), 12));

                        BitmapDescriptor bmD = BitmapDescriptorFactory.fromResource(R.drawable.house_icon100);
                        String street = jo.getData().getInfo().getStraat();
                        String zipcode = jo.getData().getInfo().getPostcode();
                        String city = jo.getData().getInfo().getPlaats();
                        // The marker is placed on the same point as the camera. Its title is
                        // "Postcode: " followed by the upper-cased postcode, and its snippet reads
                        // "city - street".
                        MarkerOptions m = new MarkerOptions()
                                .position(new LatLng(l.getLatitude(), l.getLongitude()))
                                .icon(bmD)
                                .title("Postcode: " + zipcode.toUpperCase())
                                .snippet(city + " - " + street);
                        mv.addMarker(m);
                    }
                });
            }
        }
    }
}
