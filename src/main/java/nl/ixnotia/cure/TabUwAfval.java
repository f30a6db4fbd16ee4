/*
 * Drives the tablet screen for a household's waste collection data: upcoming pickup days, a month
 * overview with a this-year/next-year toggle, separation info per waste type, an "Afval ABC" tag
 * search, a map with the address marker and a navigation drawer. onCreate reads the shared data
 * object from the application class (gc.jo) and builds typesList and its parallel icons list,
 * which the gallery, the day adapters and the search all index. It then wires the buttons and
 * selects today's month by simulating a click. The month, info and search panels share one screen
 * area and are switched by toggling visibility, restyling the tab buttons and moving the drawer
 * dot through changeLeftMenuDot. The lifecycle methods write "foreground" and "killedbyAndroid"
 * flags to the "httpcontent" preferences, and onCreate reads the second flag to decide whether to
 * restart from DeviceSelector.
 */
package nl.ixnotia.cure;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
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
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.ToggleButton;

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

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class TabUwAfval extends AppCompatActivity {
    /**
     * Primary folder prefix for downloaded icons, read from the "iconspath" preference. An icon
     * file path is this prefix plus the lowercased icon name plus "_60.png", and this file is
     * tried before any other source.
     */
    private String iconsPath;
    /**
     * Second folder prefix, read from "iconspathdefault". It is tried only when the file under
     * iconsPath cannot be decoded; after that comes the bundled drawable resource.
     */
    private String iconsPathDefault;
    private CharSequence mDrawerTitle;
    private CharSequence mTitle;
    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;
    /**
     * Application object that holds the parsed data (jo), colours, fonts and button drawables.
     * onCreate, onResume and onPause fetch it again from getApplication().
     */
    private GlobalClass gc;
    /**
     * Rows of the drawer list. Index 0 is the street/postcode header and each later index i is
     * menuItems entry i-1, so drawer positions start counting menu entries at 1.
     */
    List<DrawerItem> dataList;
    CustomDrawerAdapter adapter;
    private ImageButton but_Logo;
    private Button but_uwAfval, but_scheidingsinfo, but_afvalabc, but_maandoverzicht,but_gemeente, but_notificaties, but_tips, but_takepicture, but_over;
    private Context ctx;
    SimpleItemizedOverlay itemizedOverlay;
    /**
     * One drawable per typesList entry, at the same index. An alpha of 70 marks an unselected type
     * and 255 marks the selected one. The gallery cells use these same objects as backgrounds, so
     * changing the alpha here changes what is on screen.
     */
    ArrayList<BitmapDrawable> icons;
    /**
     * Parsed data object taken from gc.jo. Each month button copies gc.jo into it again before
     * parsing, so those clicks see the data the application object holds at that moment.
     */
    JsonObject jo;
    AfvalParser parser;
    ListView listView2;
    ListView mDrawerList;
    private Button but_january, but_february, but_march, but_april, but_may, but_june, but_july, but_august, but_september, but_october, but_november, but_december;
    private ToggleButton tbYear;
    private String jsFunction;
    private String [] tags;
    /**
     * Zero-based index of the highlighted month button (0 = January, 11 = December). It indexes
     * MonthsArrayButtons and MonthsArray in restorePreviousDrawables, and the year toggle adds 1
     * to pick the month to reload.
     */
    private int pressedMonth;
    /**
     * The "httpcontent" preferences. They are opened in onCreate and opened again in onResume,
     * onPause, onStop, onRestart and onDestroy.
     */
    private SharedPreferences settings;
    /**
     * True only when the registration 2FA setting equals 1. When it is true, ToggleButtonAction
     * asks for an email address before sending a pickup request; otherwise the request is sent at
     * once with an empty address.
     */
    boolean enabled2FA;
    Gallery gallery;
    MyWebView content;
    TextView title;
    String nextYear, thisYear;
    ArrayList<String> menuItems;
    Activity thisActivity = this;
    /**
     * Value of the "first_uwafval" preference, which defaults to true.
     */
    private boolean first;
    private GoogleMap mv;
    /**
     * Twelve state-list backgrounds built in onCreate, one per month button, in calendar order.
     * fixPositioning and restorePreviousDrawables put them back on a button to undo the
     * highlighted look.
     */
    ArrayList <StateListDrawable> MonthsArray;
    /**
     * Value of the "showmapoverlay" preference (default true). fixPositioning hides the map
     * overlay image and its label when it is false.
     */
    Boolean showOverlay;

    /**
     * Month button ids in calendar order. Index i here matches MonthsArray.get(i) and pressedMonth
     * == i, so this order must stay aligned with the loops that use it.
     */
    int [] MonthsArrayButtons = {
            R.id.buttonJanuary,
            R.id.buttonFebruary,
            R.id.buttonMarch,
            R.id.buttonApril,
            R.id.buttonMay,
            R.id.buttonJune,
            R.id.buttonJuly,
            R.id.buttonAugust,
            R.id.buttonSeptember,
            R.id.buttonOctober,
            R.id.buttonNovember,
            R.id.buttonDecember,
    };

    Gson gson = new Gson();
    /**
     * Waste types from parser.getScheidingsinfo(). Their order fixes the gallery positions and the
     * icons indexes, and it is the default content of the ABC result list.
     */
    private List<ScheidingsinfoEntry> typesList = new ArrayList<ScheidingsinfoEntry>();

    /**
     * Handles a change of a pickup-request switch in a day row; isChecked is the new state. When a
     * request for that date and type is already confirmed, the change is refused: an information
     * alert is shown and the switch goes back to !isChecked. Otherwise, with 2FA on, a
     * non-cancellable dialog asks for an email address: OK sends the request with it and Cancel
     * reverts the switch. With 2FA off, PerformRequest runs immediately with an empty address.
     */
    public void ToggleButtonAction(final RequestPickUpRow requestPickUpRow, final OphaaldagenEntry ophaaldagen_entry, final Boolean isChecked) {
        LayoutInflater factory = LayoutInflater.from(thisActivity);
        // The modal layout holds the email field, which is read when OK is pressed.
        final View RequestPickUpLayout  = factory.inflate(R.layout.request_pickup_modal, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(thisActivity);
        builder.setView(RequestPickUpLayout);
        builder.setIcon(R.mipmap.ic_launcher);
        final EditText emailField = (EditText) RequestPickUpLayout.findViewById(R.id.email);
        emailField.setVisibility(View.VISIBLE);
        emailField.setHint(Translate.getTranslation(this, "ENTER_EMAIL"));

        if(RequestPickupTools.IsConfirmed(gc, ophaaldagen_entry.getDate(), ophaaldagen_entry.getNameType())) {
            AlertDialogManager.showAlertDialog(thisActivity, "AfvalWijzer", Translate.getTranslation(this, "PENDING_REQUEST_PICKUP_INFORMATION"), false);
            // A confirmed request cannot be changed here, so the switch is put back to the state
            // it had before the tap.
            requestPickUpRow.setCheckboxValue(!isChecked);
        } else {
            // The dialog cannot be dismissed by tapping outside, so either OK or Cancel runs. This
            // keeps the switch and the request in step.
            builder.setCancelable(false)
                    .setPositiveButton("OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                    String email = emailField.getText().toString();
                                    PerformRequest(email, isChecked, ophaaldagen_entry, requestPickUpRow);
                                    dialog.dismiss();

                                }
                            }).setNegativeButton("Cancel",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // Cancelling reverts the switch, so the row does not show a
                                    // state for which no request was sent.
                                    requestPickUpRow.setCheckboxValue(!isChecked);
                                    dialog.dismiss();
                                }
                            });

            // The dialog title depends on the direction of the change: switching on asks to
            // register a pickup, and switching off asks to cancel one.
            if (enabled2FA == true) {
                builder.setView(RequestPickUpLayout);
                if(isChecked) {
                    builder.setTitle(Translate.getTranslation(this, "REQUEST_PICKUP_INFORMATION"));
                } else {
                    builder.setTitle(Translate.getTranslation(this, "CANCEL_REQUEST_PICKUP_INFORMATION"));
                }
                builder.show();
            } else {
                // Without 2FA no email is collected, and the request goes out directly with an
                // empty address.
                PerformRequest("", isChecked, ophaaldagen_entry, requestPickUpRow);
            }
        }
    }

    /**
     * Builds a RequestRegisterPickup task from the entry's date and type, the email address, the
     * confirmation timestamp of any existing registration for that date and type, and a cancel
     * flag equal to !isChecked. The row is passed in so the task can act on it. execute() then
     * starts the task.
     */
    public void PerformRequest(String email, boolean isChecked, OphaaldagenEntry ophaaldagen_entry, RequestPickUpRow requestPickUpRow) {
        String date = ophaaldagen_entry.getDate().toString();
        String type =  ophaaldagen_entry.getType();
        // The language code comes from the "langs" preference, lowercased, with "nl" when it is
        // missing.
        String langs = settings.getString("langs", "nl").toLowerCase();

        RequestRegisterPickup sPickupTask = new RequestRegisterPickup(thisActivity, gc);
        // Existing registration record for this date and type. Only its confirmed_at value is
        // passed on to the task.
        registrationDays regday = RequestPickupTools.getRegisteredDate(gc, date, type);

        sPickupTask.setWastetype(type);
        sPickupTask.setDatepickup(date);
        sPickupTask.setEmail(email);
        sPickupTask.setConfirmed_at(regday.getConfirmed_at());
        // Switching off means cancelling, so the task receives cancel = true when isChecked is
        // false.
        sPickupTask.setCancel(!isChecked);
        sPickupTask.setRequestPickUpRow(requestPickUpRow);
        // gc.setAfvaldata is called for the chosen language before the static
        // GlobalClass.afvaldata is read on the next line, so the task receives the value as it
        // stands after that call.
        gc.setAfvaldata(thisActivity, langs);
        sPickupTask.setAfvaldata(GlobalClass.afvaldata);
        sPickupTask.setGc(gc);
        sPickupTask.execute();

    }

    /**
     * Builds one drawable per entry, in the same order as typesList. Each icon is looked up in
     * three steps: the file under iconsPath, then the file under iconsPathDefault, then the
     * bundled drawable resource. For an icon name "GFT" the file is "gft_60.png" and the resource
     * is "gft_60". Every drawable starts dimmed at alpha 70, and the caller raises the selected
     * one to 255.
     */
    public ArrayList<BitmapDrawable> generateIconsArray(List<ScheidingsinfoEntry> typesList) {
        String iconResName = "";
        ArrayList<BitmapDrawable> icons = new ArrayList<BitmapDrawable>();

        for (ScheidingsinfoEntry entry: typesList) {
            String AfvalName = entry.getAfvalName();
            String IconName = entry.getIconName();
            iconResName = IconName.toLowerCase() + "_60";
            // getIdentifier returns 0 when no drawable of that name exists in the package. The
            // value is used only when neither file decodes.
            int id = getResources().getIdentifier(iconResName, "drawable", "nl.ixnotia.cure");
            Bitmap bm = BitmapFactory.decodeFile(iconsPath + IconName.toLowerCase() + "_60.png");
            Bitmap bmd = BitmapFactory.decodeFile(iconsPathDefault + IconName.toLowerCase() + "_60.png");
            BitmapDrawable bmpDraw;
            if (bm != null) {
                bmpDraw = new BitmapDrawable(bm);
            } else if (bmd != null) {
                bmpDraw = new BitmapDrawable(bmd);
            } else {
                bmpDraw = new BitmapDrawable(BitmapFactory.decodeResource( getResources(), id));
            }
            // Starts dimmed; the gallery click listener and the info views raise the selected
            // entry to 255.
            bmpDraw.setAlpha(70);
            icons.add(bmpDraw);
        }

        return icons;
    }

    /**
     * Gallery position of the highlighted waste type. It is shared by the gallery listener,
     * TriggerScheidingInfoClickElement and the extras handling in onCreate, so the next selection
     * knows which icon to dim.
     */
    int previousType = 0;
    /**
     * Reacts to a tap on a gallery cell. Tapping the position that is already highlighted does
     * nothing. Tapping another position dims the old icon, brightens the new one, shows the new
     * type's title and HTML text, and stores the position in previousType.
     */
    public void addListenerOnListbox(final Gallery lv) {
        lv.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                        Gallery gall = (Gallery) findViewById(R.id.gallery1);
                        String wasteTitle;
                        String wasteText, stylesheetFont;

                        if(previousType != position) {
                            icons.get(previousType).setAlpha(70);
                            icons.get(position).setAlpha(255);

                            // Children are counted from the first visible position.
                            LinearLayout selectedView = (LinearLayout) gall.getChildAt(previousType - gall.getFirstVisiblePosition());
                            if (selectedView != null) {
                                ImageView imageView = (ImageView) selectedView.findViewById(R.id.imageView1);
                                imageView.getBackground().setAlpha(70);
                            }

                            selectedView = (LinearLayout) gall.getChildAt(position - gall.getFirstVisiblePosition());
                            if (selectedView != null) {
                                ImageView imageView = (ImageView) selectedView.findViewById(R.id.imageView1);
                            }

                            // typesList and icons share indexes, so the tapped position selects
                            // both the icon and the text.
                            wasteTitle = typesList.get(position).getAfvalTitle();
                            wasteText = typesList.get(position).getText();
                            stylesheetFont = "";

                            // The font header is added only when there is text. A null text
                            // becomes "", which gives an empty page body instead of the word
                            // "null".
                            if(wasteText != null && !wasteText.equals("")) {
                                stylesheetFont = "<head><style type=\"text/css\"> @font-face { font-family: Swiss721; src: url(\"file:///android_asset/fonts/Swiss721.ttf\")}body {font-family: Swiss721;}</style></head>";
                            } else {
                                wasteText = "";
                            }

                            TextView textView = (TextView) findViewById((R.id.wasteTitle));
                            MyWebView wv = (MyWebView) findViewById(R.id.wasteText);

                            textView.setText(wasteTitle);
                            textView.setTextColor(Color.parseColor(gc.customizationColor));
                            AfvalParser.setLayoutFont(gc.robotoLight, textView);
                            textView.setTextSize(22);

                            // The asset base URL lets the page refer to files under android_asset,
                            // such as the font in the header.
                            wv.loadDataWithBaseURL("file:///android_asset/", "<html>" + stylesheetFont + "<body>" + wasteText + "</body></html>", "text/html", "utf-8", "");
                            previousType = position;
                        }
                    }
                }
        );

    }

    /**
     * Replaces the default activity transition with the fadein/fadeout animations. onBackPressed
     * uses it after finish().
     */
    private void runFadeOutAnimation(){
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
    }

    /**
     * Switches to the month overview panel. It shows the month buttons and listView2, and shows
     * the year toggle only when next-year data exists. It hides the info title, text and gallery,
     * highlights this tab, resets the info tab, reloads today's month and closes the keyboard and
     * the ABC panel.
     */
    public void addListenerOnMaandoverzichtButton() {
        but_maandoverzicht = (Button) findViewById(R.id.buttonMaand);
        but_maandoverzicht.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View arg0) {

                        LinearLayout monthlist = (LinearLayout) findViewById(R.id.monthButtons);
                        monthlist.setVisibility(View.VISIBLE);
                        ListView lv = (ListView) findViewById(R.id.listView2);
                        lv.setVisibility(View.VISIBLE);

                        ToggleButton tbYear = (ToggleButton) findViewById(R.id.toggleButYear);

                        if(nextYearData)
                        	tbYear.setVisibility(View.VISIBLE);
                        else
                        	tbYear.setVisibility(View.INVISIBLE);
                        
                        MyWebView wv = (MyWebView) findViewById(R.id.wasteText);
                        wv.setVisibility(View.INVISIBLE);
                        TextView text = (TextView) findViewById(R.id.wasteTitle);
                        text.setVisibility(View.INVISIBLE);
                        Gallery gallery = (Gallery) findViewById(R.id.gallery1);
                        gallery.setVisibility(View.INVISIBLE);

                        // The active tab is painted with customizationColorFixed; the ABC tab uses
                        // customizationColor when it is active.
                        but_maandoverzicht.setBackgroundDrawable(new ColorDrawable(Color.parseColor(gc.customizationColorFixed)));
                        but_maandoverzicht.setTextColor(Color.WHITE);

                        but_scheidingsinfo.setBackgroundDrawable(gc.drawableButtonScheidings);
                        but_scheidingsinfo.setTextColor(gc.buttomColors.getColorList());

                        // Each time the overview opens, today's month is loaded by a simulated
                        // click, not the month that was viewed last.
                        selectCurrentMonth();
                        hideAutocompleteKeyboard();
                        // hideAfvalAbcLayout also moves the drawer dot to "uwafval".
                        hideAfvalAbcLayout();

                    }
                });
    }

    // AfvalAbc related variables
    AutoCompleteTextView AutoCompleteTextViewAfvalAbcSearch;
    /**
     * Container of the ABC search results, declared alongside the search field and the result
     * list.
     */
    LinearLayout afvalAbcLayoutResult;
    ListView listViewAfvalAbcResult;
    /**
     * Search index from jo.getData().getAfvalABC(): each key is a search tag and each value is a
     * list of icon names of the waste types that tag refers to.
     */
    private HashMap<String, ArrayList<String>> afvalTags = new HashMap<String, ArrayList<String>>();
    /**
     * Entries shown in the ABC result list: either a copy of typesList or the waste types matched
     * by the chosen tag.
     */
    private ArrayList<ScheidingsinfoEntry> tagSelected = new ArrayList<ScheidingsinfoEntry>();
    /**
     * Number of suggestions, kept with the other search state.
     */
    private int suggestionSize = 0;
    /**
     * This activity kept as a Context. The map click listener and onRequestPermissionsResult start
     * activities from it and finish it.
     */
    private Context parentActivity;
    private boolean listViewAlreadyFiltered = false;
    private boolean autoCompleViewIsPopupShowing = false;
    private String selectedWasteType = "";
    private int afvalPositionReceived = -1;
    /**
     * While false, InitAfvalAbcResult(true) resets the list to every waste type and
     * hideAfvalAbcLayout empties the search text. Every assignment in this class sets it to false.
     */
    private boolean keepAutoCompleteValue = false;
    /**
     * Clear icon next to the search field; its listener is set in InitAfvalAbcElements.
     */
    ImageView imageClearAutoCompleteTextView;

    /**
     * Opens the ABC panel. restartUIElements runs first and hides every panel, which also moves
     * the dot to "uwafval". The panel is then shown again with the full list, and the dot is set
     * to "afvalabc" last so that this value stays.
     */
    public void addListenerAfvalAbcButton() {
        but_afvalabc = (Button) findViewById(R.id.buttonAfvalAbc);
        but_afvalabc.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        restartUIElements();
                        showAfvalAbcLayout();
                        InitAfvalAbcResult(true);
                        changeLeftMenuDot("afvalabc");
                    }
                });
    }

    /**
     * Set at the end of onCreate when the intent carries AfvalAbcFlag. onResume, which runs after
     * onCreate, then opens the ABC panel. The flag is not reset, so each later resume of the same
     * instance opens the panel again.
     */
    Boolean comesFromAfvalAbc = false;

    /**
     * Prepares the ABC search. onCreate calls it after jo and typesList are set. Suggestions, the
     * text watcher and the clear icon are wired only when the data has an ABC map. The result-list
     * click handler is set in every case. The tags array filled here is what checkIfExistWasteType
     * searches.
     */
    private void InitAfvalAbcElements(){
        AutoCompleteTextViewAfvalAbcSearch = (AutoCompleteTextView) findViewById(R.id.AutoCompleteTextViewAfvalAbcSearch);
        listViewAfvalAbcResult = (ListView) findViewById(R.id.listViewAfvalAbcResult);

        but_afvalabc = (Button) findViewById(R.id.buttonAfvalAbc);

        imageClearAutoCompleteTextView = (ImageView) findViewById(R.id.imageClearAutoCompleteTextView);

        TextView emptyDataLabel = (TextView) findViewById(R.id.textViewEmptyData);
        // The empty-result label takes customizationColor when custom colours are loaded, and the
        // bundled green otherwise.
        if (gc.customColors != null) {
            emptyDataLabel.setTextColor(Color.parseColor(gc.customizationColor));
        } else {
            emptyDataLabel.setTextColor(getResources().getColor(R.color.green));
        }

        // Array of tags
        final ArrayList<String> list = new ArrayList<String>();

        // Initialize afvalTags variable
        afvalTags = jo.getData().getAfvalABC();
        if(afvalTags != null) {

            // Get Tags KeySet
            Set<String> allTags = afvalTags.keySet();

            // Tags come from a HashMap key set, so their order, and the order the suggestion
            // adapter receives them in, is not alphabetical or otherwise defined.
            tags = allTags.toArray(new String[allTags.size()]);

            for(int i = 0; i < tags.length; i++){
                list.add(tags[i]);
            }

            CustomAutocompleteAdapter adapter2 = new CustomAutocompleteAdapter(this,
                    android.R.layout.simple_dropdown_item_1line, android.R.id.text1, list);
            AutoCompleteTextViewAfvalAbcSearch.setAdapter(adapter2);
            // Suggestions appear from the third character on, which matches the length > 2 checks
            // in afterTextChanged.
            AutoCompleteTextViewAfvalAbcSearch.setThreshold(3);

            AutoCompleteTextViewAfvalAbcSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Stored before the click is processed, together with the other search state.
                    listViewAlreadyFiltered = true;
                    OnClickAutoCompleteTextViewElement(parent,view,position,id);
                }
            });

            AutoCompleteTextViewAfvalAbcSearch.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    String currentText = AutoCompleteTextViewAfvalAbcSearch.getText().toString();
                    if(currentText != "") {
                        int currentTextLength = currentText.length();
                        if(currentTextLength > 2 && checkIfExistWasteType(currentText)) {
                            showAfvalAbcListView();
                        } else if(currentTextLength > 2 && !checkIfExistWasteType(currentText)) {
                            showEmptyResult();
                        }
                        else if(currentTextLength <= 2 && AutoCompleteTextViewAfvalAbcSearch.isFocused()) {
                            keepAutoCompleteValue = false;
                            InitAfvalAbcResult(true);
                        }
                    }
                }
            });

            // Clearing the field also resets the list to every waste type and reopens the panel.
            // Setting the text to "" first fires afterTextChanged, which makes no changes for an
            // empty text.
            imageClearAutoCompleteTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AutoCompleteTextViewAfvalAbcSearch.setText("");
                    keepAutoCompleteValue = false;
                    showAfvalAbcLayout();
                    InitAfvalAbcResult(true);
                }
            });
        }

        // A tap on a result opens the separation info for that waste type and closes the ABC
        // panel. Rows whose AfvalName is empty are ignored.
        listViewAfvalAbcResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ScheidingsinfoEntry mScheidingsinfoEntry = (ScheidingsinfoEntry) listViewAfvalAbcResult.getItemAtPosition(position);
                if(mScheidingsinfoEntry != null && !mScheidingsinfoEntry.getAfvalName().equalsIgnoreCase("")){
                    // TriggerScheidingInfoClickElement compares the icon name with iconName
                    // exactly, so it is passed as it is.
                    TriggerScheidingInfoClickElement(mScheidingsinfoEntry.getIconName());
                    hideAfvalAbcLayout();
                }
            }
        });

    }

    /**
     * Turns the picked tag into result rows. For each icon name listed under the tag, in the tag's
     * order, the first typesList entry with that icon name, ignoring case, is added. Names without
     * an entry are skipped, and a name listed twice adds its entry twice. Example: a tag listing
     * "glas" and "papier", when only "GLAS" exists in typesList, gives one row. The list is then
     * shown without a reset, and the keyboard is closed.
     */
    private void OnClickAutoCompleteTextViewElement(AdapterView<?> parent, View view, int position, long id) {
        String selected = (String) parent.getItemAtPosition(position);
        ArrayList<ScheidingsinfoEntry> filterTags = new ArrayList<ScheidingsinfoEntry>();
        ArrayList<String> aux = afvalTags.get(selected);

        // Clear tagSelected data
        tagSelected.clear();

        for (String waste:aux){
            for (ScheidingsinfoEntry scheidingsEntry:typesList) {
                if(scheidingsEntry.getIconName() != null && scheidingsEntry.getIconName().equalsIgnoreCase(waste)) {
                    tagSelected.add(scheidingsEntry);
                    break;
                }
            }
        }

        InitAfvalAbcResult(false);
        hideAutocompleteKeyboard();
    }

    /**
     * Fills the ABC result list. When emptyArray is true and keepAutoCompleteValue is false,
     * tagSelected becomes a fresh copy of typesList, so every waste type is listed. With
     * emptyArray false, the current tagSelected, such as a tag's matches, is kept. A new adapter
     * is set on each call and the list is made visible.
     */
    private void InitAfvalAbcResult(boolean emptyArray) {
        // ListView adapter
        if(emptyArray && !keepAutoCompleteValue) {
            tagSelected = new ArrayList<ScheidingsinfoEntry>(typesList);
            listViewAlreadyFiltered = false;
        }

        afvalAbcRowAdapter mafvalAbcRowAdapter = new afvalAbcRowAdapter(ctx,R.layout.cell_phone_afval_abc,tagSelected);
        listViewAfvalAbcResult.setAdapter(mafvalAbcRowAdapter);
        showAfvalAbcListView();

    }

    /**
     * Result rows for the ABC list. A row is inflated for each call without reusing convertView.
     * It shows the capitalized title and the icon, found in the same three steps as
     * generateIconsArray: file under iconsPath, file under iconsPathDefault, then the drawable
     * resource.
     */
    private class afvalAbcRowAdapter extends  ArrayAdapter<ScheidingsinfoEntry> {
        private ArrayList<ScheidingsinfoEntry> items;

        public afvalAbcRowAdapter(Context context, int textViewResourceId, ArrayList<ScheidingsinfoEntry> items) {
            super(context, textViewResourceId, items);
            this.items = items;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Context mContext = getContext();
            LayoutInflater inflater = LayoutInflater.from(mContext);

            View view = inflater.inflate(R.layout.cell_phone_afval_abc, parent, false);

            ScheidingsinfoEntry mScheidingsinfoEntry = items.get(position);
            TextView wasteType = (TextView) view.findViewById(R.id.wasteTypeTitle);
            ImageView wasteTypeIcon = (ImageView) view.findViewById(R.id.wasteTypeTitleIcon);

            String wasteTypeTitle = mScheidingsinfoEntry.getAfvalTitle();
            wasteType.setText(gc.capitalize(wasteTypeTitle));
            if(wasteTypeIcon != null) {
                // Resource fallback for the icon; 0 when no drawable with that name exists.
                int aux = getResources().getIdentifier(mScheidingsinfoEntry.getIconName().toLowerCase() + "_60"
                        , "drawable", "nl.ixnotia.cure");
                Bitmap bm = BitmapFactory.decodeFile(iconsPath + mScheidingsinfoEntry.getIconName().toLowerCase() + "_60.png");
                Bitmap bmd = BitmapFactory.decodeFile(iconsPathDefault + mScheidingsinfoEntry.getIconName().toLowerCase() + "_60.png");
                if(bm != null) {
                    wasteTypeIcon.setImageBitmap(bm);
                } else if(bmd != null) {
                    wasteTypeIcon.setImageBitmap(bmd);
                } else {
                    wasteTypeIcon.setImageResource(aux);
                }
            }
            return view;
        }
    }

    /**
     * Hides the empty-result message, shows the result list and moves the focus back to the search
     * field so typing can go on.
     */
    protected void showAfvalAbcListView() {

        ListView list = (ListView) findViewById(R.id.listViewAfvalAbcResult);
        LinearLayout emptyDataLayout = (LinearLayout) findViewById(R.id.linearLayoutEmptyData);
        emptyDataLayout.setVisibility(View.GONE);
        list.setVisibility(View.VISIBLE);
        AutoCompleteTextViewAfvalAbcSearch.requestFocus();
    }

    /**
     * Replaces the result list with the empty-result message while the search text matches no tag.
     */
    protected void showEmptyResult() {
        ListView list = (ListView) findViewById(R.id.listViewAfvalAbcResult);
        LinearLayout emptyDataLayout = (LinearLayout) findViewById(R.id.linearLayoutEmptyData);
        list.setVisibility(View.GONE);
        emptyDataLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Resets the screen before the ABC panel is shown. The month controls, the overview list, the
     * info views, the year toggle and the ABC panel are hidden, and the tab buttons get their
     * normal look. selectCurrentMonth also reloads listView2 for today's month while it is hidden,
     * which resets pressedMonth.
     */
    private void restartUIElements() {
        LinearLayout monthlist = (LinearLayout) findViewById(R.id.monthButtons);
        monthlist.setVisibility(View.INVISIBLE);
        ListView lv = (ListView) findViewById(R.id.listView2);
        lv.setVisibility(View.INVISIBLE);
        but_maandoverzicht.setBackgroundDrawable(gc.drawableButtonGemeente);
        but_maandoverzicht.setTextColor(gc.buttomColors.getColorList());

        selectCurrentMonth();

        MyWebView wv = (MyWebView) findViewById(R.id.wasteText);
        wv.setVisibility(View.INVISIBLE);
        TextView text = (TextView) findViewById(R.id.wasteTitle);
        text.setVisibility(View.INVISIBLE);
        Gallery gallery = (Gallery) findViewById(R.id.gallery1);
        gallery.setVisibility(View.INVISIBLE);

        but_scheidingsinfo.setBackgroundDrawable(gc.drawableButtonScheidings);
        but_scheidingsinfo.setTextColor(gc.buttomColors.getColorList());

        ToggleButton tbYear = (ToggleButton) findViewById(R.id.toggleButYear);
        tbYear.setVisibility(View.INVISIBLE);

        hideAfvalAbcLayout();

    }

    /**
     * Hides the ABC panel and result list, resets the ABC tab's look and removes the focus from
     * the search field. The search text is emptied while keepAutoCompleteValue is false. The
     * drawer dot is always moved to "uwafval", so callers that want another dot call
     * changeLeftMenuDot afterwards.
     */
    private void hideAfvalAbcLayout(){
        LinearLayout afvalAbcLayout = (LinearLayout) findViewById(R.id.afvalAbcLayout);
        afvalAbcLayout.setVisibility(View.INVISIBLE);
        ListView list = (ListView) findViewById(R.id.listViewAfvalAbcResult);
        list.setVisibility(View.INVISIBLE);

        but_afvalabc.setBackgroundDrawable(gc.drawableButtonAfvalAbc);
        but_afvalabc.setTextColor(gc.buttomColors.getColorList());

        AutoCompleteTextViewAfvalAbcSearch.clearFocus();

        if (!keepAutoCompleteValue)
            AutoCompleteTextViewAfvalAbcSearch.setText("");

        LinearLayout emptyDataLayout = (LinearLayout) findViewById(R.id.linearLayoutEmptyData);
        emptyDataLayout.setVisibility(View.INVISIBLE);

        changeLeftMenuDot("uwafval");
    }

    /**
     * Shows the ABC panel, paints its tab with customizationColor and white text, shows the result
     * list and puts the drawer dot on "afvalabc".
     */
    private void showAfvalAbcLayout(){
        LinearLayout afvalAbcLayout = (LinearLayout) findViewById(R.id.afvalAbcLayout);
        afvalAbcLayout.setVisibility(View.VISIBLE);
        but_afvalabc.setBackgroundDrawable(new ColorDrawable(Color.parseColor(gc.customizationColor)));
        but_afvalabc.setTextColor(Color.WHITE);

        showAfvalAbcListView();
        changeLeftMenuDot("afvalabc");
    }

    /**
     * True when any tag contains the text as a case-sensitive substring; for example "Pla" does
     * not match "plastic". It is reached only from the text watcher, which is registered only
     * after tags has been filled.
     */
    private boolean checkIfExistWasteType(String currentText) {
        boolean exist = false;
        for(int i = 0; i < tags.length; i++) {
            if(tags[i].contains(currentText)) {
                exist = true;
                break;
            }
        }
        return exist;
    }

    // Shows the separation info of the given waste type
    private void TriggerScheidingInfoClickElement(String WasteType) {
        firstTime = false;
        Button scheidings = (Button) findViewById(R.id.buttonScheid);
        Button maand = (Button) findViewById(R.id.buttonMaand);
        MyWebView wv = (MyWebView) findViewById(R.id.wasteText);
        TextView textView = (TextView) findViewById(R.id.wasteTitle);

        gallery = (Gallery) findViewById(R.id.gallery1);
        // A new gallery adapter rebuilds the cells, and the next call dims every icon, so no
        // earlier highlight is left.
        scheidingsAdapter afvaladapter = new scheidingsAdapter(this, R.layout.cell_phone_locations_row, typesList);
        gallery.setAdapter(afvaladapter);

        unselectAllScheidingInfoIcons();

        String stylesheetFont = "";
        // An empty WasteType only resets the gallery and dims the icons. Any other value switches
        // to the info panel, whether or not a type matches.
        if (!WasteType.equals("")) {
            scheidings.setBackgroundDrawable(new ColorDrawable(Color.parseColor(gc.customizationColor)));
            scheidings.setTextColor(Color.WHITE);

            maand.setBackgroundDrawable(gc.drawableButtonScheidings);
            // The month tab text takes its colour from customColors here, while other paths use
            // buttomColors.
            maand.setTextColor(gc.customColors.getColorList());

            LinearLayout monthlist = (LinearLayout) findViewById(R.id.monthButtons);
            monthlist.setVisibility(View.INVISIBLE);
            ListView lv = (ListView) findViewById(R.id.listView2);
            lv.setVisibility(View.INVISIBLE);

            ToggleButton tbYear = (ToggleButton) findViewById(R.id.toggleButYear);
            tbYear.setVisibility(View.INVISIBLE);

            wv.setVisibility(View.VISIBLE);
            textView.setVisibility(View.VISIBLE);
            gallery.setVisibility(View.VISIBLE);

            // The type is matched by exact, case-sensitive equality with iconName, and the first
            // match wins. When nothing matches, the panel is shown with the title and text left as
            // they were.
            for (int i = 0; i < typesList.size(); i++) {
                if (WasteType.equals(typesList.get(i).iconName)) {
                    icons.get(0).setAlpha(70);
                    icons.get(i).setAlpha(255);
                    previousType = i;
                    // Stored as well, so a later tap on the info button can show this type while
                    // the extras flag is still set.
                    PosfromExtras = i;
                    String wasteText = typesList.get(i).getText();
                    String wasteTitle = typesList.get(i).getAfvalTitle();

                    if (wasteText != null && !wasteText.equals("")) {
                        stylesheetFont = "<head><style type=\"text/css\"> @font-face { font-family: Swiss721; src: url(\"file:///android_asset/fonts/Swiss721.ttf\")}body {font-family: Swiss721;}</style></head>";
                    } else {
                        wasteText = "";
                    }
                    textView.setText(wasteTitle);
                    // Replaces the title just set with the translation of the upper-cased type
                    // plus "_L"; for example "gft" looks up "GFT_L".
                    textView.setText(Translate.getTranslation(this, WasteType.toUpperCase() + "_L"));
                    textView.setTextColor(Color.parseColor(gc.customizationColor));
                    AfvalParser.setLayoutFont(gc.robotoLight, textView);
                    textView.setTextSize(22);
                    wv.loadDataWithBaseURL("file:///android_asset/", "<html>" + stylesheetFont + "<body>" + wasteText + "</body></html>", "text/html", "utf-8", "");
                    return;
                }
            }
        }
    }

    /**
     * Dims every icon and the background of each gallery child found at the same index. Indexes
     * without a child view are skipped.
     */
    private void unselectAllScheidingInfoIcons() {
        for (int i = 0; i < icons.size(); i++) {
            icons.get(i).setAlpha(70);
            LinearLayout selectedView = (LinearLayout) gallery.getChildAt(i);
            if (selectedView != null) {
                ImageView imageView = (ImageView) selectedView.findViewById(R.id.imageView1);
                imageView.getBackground().setAlpha(70);
            }
        }
    }

    // Rebuilds the drawer items with the dot on the current view
    public void changeLeftMenuDot(String currentView) {
        dataList.clear();
        dataList.add(new DrawerItem(settings.getString("streetDrawer", ""), settings.getString("postcodeDrawer", ""), R.drawable.menu_select));

        int selDrawerList = 0;
        int i = 1;
        for (String menuIt : menuItems) {
            if (menuIt.equals(currentView)) {
                // toLangKey uses ViewNames.valueOf, which throws IllegalArgumentException for a
                // menu name that is not a constant of that enum.
                dataList.add(new DrawerItem(Translate.getTranslation(this, toLangKey(menuIt)), R.drawable.menu_select_dot));
                selDrawerList = i;
            } else
                dataList.add(new DrawerItem(Translate.getTranslation(this, toLangKey(menuIt)), R.drawable.menu_select));
            i++;
        }

        adapter = new CustomDrawerAdapter(this, R.layout.custom_drawer_item, dataList, selDrawerList);
        mDrawerList.setAdapter(adapter);
        mDrawerList.setOnItemClickListener(new DrawerItemClickListener());
    }

    /**
     * Switches to the separation info panel and chooses which type to show. On the first display
     * (firstTime) the first type is shown. Next, when a type came in through the intent or
     * TriggerScheidingInfoClickElement (PosfromExtras not 0 and extras still set), that type is
     * shown once and extras is cleared. Otherwise the gallery's selected position is used. With no
     * types, the title and text are blank.
     */
    public void addListenerOnScheidingsinfoButton() {
        but_scheidingsinfo = (Button) findViewById(R.id.buttonScheid);
        but_scheidingsinfo.setOnClickListener(
                new View.OnClickListener() {

                    public void onClick(View arg0) {
                        LinearLayout monthlist = (LinearLayout) findViewById(R.id.monthButtons);
                        monthlist.setVisibility(View.INVISIBLE);
                        ListView lv = (ListView) findViewById(R.id.listView2);
                        lv.setVisibility(View.INVISIBLE);

                        MyWebView wv = (MyWebView) findViewById(R.id.wasteText);
                        wv.setVisibility(View.VISIBLE);
                        TextView text = (TextView) findViewById(R.id.wasteTitle);
                        text.setVisibility(View.VISIBLE);
                        Gallery gallery = (Gallery) findViewById(R.id.gallery1);
                        gallery.setVisibility(View.VISIBLE);

                        ToggleButton tbYear = (ToggleButton) findViewById(R.id.toggleButYear);
                        tbYear.setVisibility(View.INVISIBLE);

                        String wasteTitle;
                        String wasteText, stylesheetFont;
                        // When the list is empty, indexing typesList would fail, so this check
                        // guards every branch below.
                        if(icons.size() > 0) {
                            if(firstTime) {
                                wasteText = typesList.get(0).getText();
                                wasteTitle = typesList.get(0).getAfvalTitle();
                                firstTime = false;
                            } else if(PosfromExtras != 0 && extras) {
                                wasteText = typesList.get(PosfromExtras).getText();
                                wasteTitle = typesList.get(PosfromExtras).getAfvalTitle();
                                extras = false;
                            } else {
                                wasteText = typesList.get(gallery.getSelectedItemPosition()).getText();
                                wasteTitle = typesList.get(gallery.getSelectedItemPosition()).getAfvalTitle();
                            }
                        } else {
                            wasteTitle = "";
                            wasteText = "";
                        }
                        // The font header is only added when there is text; a null text is turned
                        // into "".
                        stylesheetFont = "";

                        if(wasteText != null && !wasteText.equals("")) {
                            stylesheetFont = "<head><style type=\"text/css\"> @font-face { font-family: Swiss721; src: url(\"file:///android_asset/fonts/Swiss721.ttf\")}body {font-family: Swiss721;}</style></head>";
                        } else {
                            wasteText = "";
                        }

                        TextView textView = (TextView) findViewById((R.id.wasteTitle));

                        textView.setText(wasteTitle);
                        textView.setTextColor(Color.parseColor(gc.customizationColor));
                        AfvalParser.setLayoutFont(gc.robotoLight, textView);
                        textView.setTextSize(22);

                        wv.loadDataWithBaseURL("file:///android_asset/", "<html>" + stylesheetFont + "<body>" + wasteText + "</body></html>", "text/html", "utf-8", "");

                        but_maandoverzicht.setBackgroundDrawable(gc.drawableButtonGemeente);
                        but_maandoverzicht.setTextColor(gc.buttomColors.getColorList());

                        but_scheidingsinfo.setBackgroundDrawable(new ColorDrawable(Color.parseColor(gc.customizationColorFixed)));
                        but_scheidingsinfo.setTextColor(Color.WHITE);

                        hideAutocompleteKeyboard();
                        hideAfvalAbcLayout();
                        // Runs after hideAfvalAbcLayout, which would otherwise leave the dot on
                        // "uwafval".
                        changeLeftMenuDot("scheidingsinfo");
                    }

                });


    }

    /**
     * Loads January's pickups into listView2. A new parser is created on each click, told whether
     * next-year data exists, and read for month 1. The next-year list is used only when next-year
     * data exists and the toggle is unchecked. The toggle starts checked with the current year as
     * its on-text, so checked means this year. restorePreviousDrawables must run before
     * pressedMonth is overwritten, because it resets the button that pressedMonth still points to.
     */
    public void addListenerOnJanuaryButton() {
        but_january = (Button) findViewById(R.id.buttonJanuary);
        but_january.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View arg0) {


                        jo = gc.jo;
                        parser = new AfvalParser();
                        ArrayList<OphaaldagenEntry> odagen = new ArrayList<OphaaldagenEntry>();

                        if (nextYearData) {
                            parser.initializeParser(ctx, jo, true);
                        } else
                            parser.initializeParser(ctx, jo, false);


                        // Checked toggle shows this year and unchecked shows next year; without
                        // next-year data the current-year list is always used.
                        if(nextYearData && !tbYear.isChecked())
                        	odagen = parser.getMaandOphaaldagenNext(1);
                        else
                        	odagen = parser.getMaandOphaaldagen(1);
                        
                        ophaaldagAdapter2 adapter = new ophaaldagAdapter2(ctx, R.layout.cell_maandoverzicht_row_tablet, odagen);
                        ListView listView2 = (ListView) findViewById(R.id.listView2);
                        listView2.setAdapter(adapter);

                        restorePreviousDrawables();
                        but_january.setBackgroundDrawable(gc.buttonMonthSelected);
                        but_january.setTextColor(Color.WHITE);
                        // January is index 0 in MonthsArrayButtons and MonthsArray, while the
                        // parser takes 1.
                        pressedMonth = 0;


                    }
                });
    }

    /**
     * Same flow as January for month 2; the button index stored in pressedMonth is 1.
     */
    public void addListenerOnFebruaryButton() {
        but_february = (Button) findViewById(R.id.buttonFebruary);
        but_february.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View arg0) {

                        jo = gc.jo;
                        parser = new AfvalParser();
                        ArrayList<OphaaldagenEntry> odagen = new ArrayList<OphaaldagenEntry>();

                        if (nextYearData) {
                            parser.initializeParser(ctx, jo, true);
                        } else
                            parser.initializeParser(ctx, jo, false);


                        if(nextYearData && !tbYear.isChecked())
                        	odagen = parser.getMaandOphaaldagenNext(2);
                        else
                        	odagen = parser.getMaandOphaaldagen(2);
                        
                        ophaaldagAdapter2 adapter = new ophaaldagAdapter2(ctx, R.layout.cell_maandoverzicht_row_tablet, odagen);
                        ListView 	listView2 = (ListView) findViewById(R.id.listView2);
                        listView2.setAdapter(adapter);

                        restorePreviousDrawables();
                        but_february.setBackgroundDrawable(gc.buttonMonthSelected);
                        but_february.setTextColor(Color.WHITE);
                        pressedMonth = 1;

                    }
                });
    }

    /**
     * Same flow as January for month 3; the button index is 2.
     */
    public void addListenerOnMarchButton() {
        but_march = (Button) findViewById(R.id.buttonMarch);
        but_march.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View arg0) {

                        jo = gc.jo;
                        parser = new AfvalParser();
                        ArrayList<OphaaldagenEntry> odagen = new ArrayList<OphaaldagenEntry>();

                        if (nextYearData) {
                            parser.initializeParser(ctx, jo, true);
                        } else
                            parser.initializeParser(ctx, jo, false);


                        if(nextYearData && !tbYear.isChecked())
                        	odagen = parser.getMaandOphaaldagenNext(3);
                        else
                        	odagen = parser.getMaandOphaaldagen(3);

                        ophaaldagAdapter2 adapter = new ophaaldagAdapter2(ctx, R.layout.cell_maandoverzicht_row_tablet, odagen);
                        ListView 	listView2 = (ListView) findViewById(R.id.listView2);
                        listView2.setAdapter(adapter);

                        restorePreviousDrawables();
                        but_march.setBackgroundDrawable(gc.buttonMonthSelected);
                        but_march.setTextColor(Color.WHITE);
                        pressedMonth = 2;

                    }
                });
    }


    /**
     * Same flow as January for month 4; the button index is 3.
     */
    public void addListenerOnAprilButton() {
        but_april = (Button) findViewById(R.id.buttonApril);
        but_april.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View arg0) {


                        jo = gc.jo;
                        parser = new AfvalParser();
                        ArrayList<OphaaldagenEntry> odagen = new ArrayList<OphaaldagenEntry>();

                        if (nextYearData) {
                            parser.initializeParser(ctx, jo, true);
                        } else
                            parser.initializeParser(ctx, jo, false);

                        if(nextYearData && !tbYear.isChecked())
                        	odagen = parser.getMaandOphaaldagenNext(4);
                        else
                        	odagen = parser.getMaandOphaaldagen(4);

                        ophaaldagAdapter2 adapter = new ophaaldagAdapter2(ctx, R.layout.cell_maandoverzicht_row_tablet, odagen);
                        ListView 	listView2 = (ListView) findViewById(R.id.listView2);
                        listView2.setAdapter(adapter);

                        restorePreviousDrawables();
                        but_april.setBackgroundDrawable(gc.buttonMonthSelected);
                        but_april.setTextColor(Color.WHITE);
                        pressedMonth = 3;

                    }
                });
    }

    /**
     * Same flow as January for month 5; the button index is 4.
     */
    public void addListenerOnMayButton() {
        but_may = (Button) findViewById(R.id.buttonMay);
        but_may.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View arg0) {

                        jo = gc.jo;
                        parser = new AfvalParser();
                        ArrayList<OphaaldagenEntry> odagen = new ArrayList<OphaaldagenEntry>();

                        if (nextYearData) {
                            parser.initializeParser(ctx, jo, true);
                        } else
                            parser.initializeParser(ctx, jo, false);


                        if(nextYearData && !tbYear.isChecked())
                        	odagen = parser.getMaandOphaaldagenNext(5);
                        else
                        	odagen = parser.getMaandOphaaldagen(5);
                        
                        ophaaldagAdapter2 adapter = new ophaaldagAdapter2(ctx, R.layout.cell_maandoverzicht_row_tablet, odagen);
                        ListView 	listView2 = (ListView) findViewById(R.id.listView2);
                        listView2.setAdapter(adapter);

                        restorePreviousDrawables();
                        but_may.setBackgroundDrawable(gc.buttonMonthSelected);
                        but_may.setTextColor(Color.WHITE);
                        pressedMonth = 4;

                    }
                });
    }

    /**
     * Same flow as January for month 6; the button index is 5.
     */
    public void addListenerOnJuneButton() {
        but_june = (Button) findViewById(R.id.buttonJune);
        but_june.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View arg0) {

                        jo = gc.jo;
                        parser = new AfvalParser();
                        ArrayList<OphaaldagenEntry> odagen = new ArrayList<OphaaldagenEntry>();

                        if (nextYearData) {
                            parser.initializeParser(ctx, jo, true);
                        } else
                            parser.initializeParser(ctx, jo, false);


                        if(nextYearData && !tbYear.isChecked())
                        	odagen = parser.getMaandOphaaldagenNext(6);
                        else
                        	odagen = parser.getMaandOphaaldagen(6);
                        ophaaldagAdapter2 adapter = new ophaaldagAdapter2(ctx, R.layout.cell_maandoverzicht_row_tablet, odagen);
                        ListView 	listView2 = (ListView) findViewById(R.id.listView2);
                        listView2.setAdapter(adapter);

                        restorePreviousDrawables();
                        but_june.setBackgroundDrawable(gc.buttonMonthSelected);
                        but_june.setTextColor(Color.WHITE);
                        pressedMonth = 5;

                    }
                });
    }


    /**
     * Same flow as January for month 7; the button index is 6.
     */
    public void addListenerOnJulyButton() {
        but_july = (Button) findViewById(R.id.buttonJuly);
        but_july.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View arg0) {

                        jo = gc.jo;
                        parser = new AfvalParser();
                        ArrayList<OphaaldagenEntry> odagen = new ArrayList<OphaaldagenEntry>();

                        if (nextYearData) {
                            parser.initializeParser(ctx, jo, true);
                        } else
                            parser.initializeParser(ctx, jo, false);


                        if(nextYearData && !tbYear.isChecked())
                        	odagen = parser.getMaandOphaaldagenNext(7);
                        else
                        	odagen = parser.getMaandOphaaldagen(7);
                        
                        ophaaldagAdapter2 adapter = new ophaaldagAdapter2(ctx, R.layout.cell_maandoverzicht_row_tablet, odagen);
                        ListView 	listView2 = (ListView) findViewById(R.id.listView2);
                        listView2.setAdapter(adapter);

                        restorePreviousDrawables();
                        but_july.setBackgroundDrawable(gc.buttonMonthSelected);
                        but_july.setTextColor(Color.WHITE);
                        pressedMonth = 6;

                    }
                });
    }

    /**
     * Same flow as January for month 8; the button index is 7.
     */
    public void addListenerOnAugustButton() {
        but_august = (Button) findViewById(R.id.buttonAugust);
        but_august.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View arg0) {

                        jo = gc.jo;
                        parser = new AfvalParser();
                        ArrayList<OphaaldagenEntry> odagen = new ArrayList<OphaaldagenEntry>();

                        if (nextYearData) {
                            parser.initializeParser(ctx, jo, true);
                        } else
                            parser.initializeParser(ctx, jo, false);


                        if(nextYearData && !tbYear.isChecked())
                        	odagen = parser.getMaandOphaaldagenNext(8);
                        else
                        	odagen = parser.getMaandOphaaldagen(8);

                        ophaaldagAdapter2 adapter = new ophaaldagAdapter2(ctx, R.layout.cell_maandoverzicht_row_tablet, odagen);
                        ListView 	listView2 = (ListView) findViewById(R.id.listView2);
                        listView2.setAdapter(adapter);

                        restorePreviousDrawables();
                        but_august.setBackgroundDrawable(gc.buttonMonthSelected);
                        but_august.setTextColor(Color.WHITE);
                        pressedMonth = 7;

                    }
                });
    }

    /**
     * Same flow as January for month 9; the button index is 8.
     */
    public void addListenerOnSeptemberButton() {
        but_september = (Button) findViewById(R.id.buttonSeptember);
        but_september.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View arg0) {

                        jo = gc.jo;
                        parser = new AfvalParser();
                        ArrayList<OphaaldagenEntry> odagen = new ArrayList<OphaaldagenEntry>();

                        if (nextYearData) {
                            parser.initializeParser(ctx, jo, true);
                        } else
                            parser.initializeParser(ctx, jo, false);


                        if(nextYearData && !tbYear.isChecked())
                        	odagen = parser.getMaandOphaaldagenNext(9);
                        else
                        	odagen = parser.getMaandOphaaldagen(9);
                        
                        ophaaldagAdapter2 adapter = new ophaaldagAdapter2(ctx, R.layout.cell_maandoverzicht_row_tablet, odagen);
                        ListView 	listView2 = (ListView) findViewById(R.id.listView2);
                        listView2.setAdapter(adapter);

                        restorePreviousDrawables();
                        but_september.setBackgroundDrawable(gc.buttonMonthSelected);
                        but_september.setTextColor(Color.WHITE);
                        pressedMonth = 8;

                    }
                });
    }

    /**
     * Same flow as January for month 10; the button index is 9.
     */
    public void addListenerOnOctoberButton() {
        but_october = (Button) findViewById(R.id.buttonOctober);
        but_october.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View arg0) {


                        jo = gc.jo;
                        parser = new AfvalParser();
                        ArrayList<OphaaldagenEntry> odagen = new ArrayList<OphaaldagenEntry>();

                        if (nextYearData) {
                            parser.initializeParser(ctx, jo, true);
                        } else
                            parser.initializeParser(ctx, jo, false);


                        if(nextYearData && !tbYear.isChecked())
                        	odagen = parser.getMaandOphaaldagenNext(10);
                        else
                        	odagen = parser.getMaandOphaaldagen(10);
                        
                        ophaaldagAdapter2 adapter = new ophaaldagAdapter2(ctx, R.layout.cell_maandoverzicht_row_tablet, odagen);
                        ListView 	listView2 = (ListView) findViewById(R.id.listView2);
                        listView2.setAdapter(adapter);

                        restorePreviousDrawables();
                        but_october.setBackgroundDrawable(gc.buttonMonthSelected);
                        but_october.setTextColor(Color.WHITE);
                        pressedMonth = 9;

                    }
                });
    }

    /**
     * Same flow as January for month 11; the button index is 10.
     */
    public void addListenerOnNovemberButton() {
        but_november = (Button) findViewById(R.id.buttonNovember);
        but_november.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View arg0) {

                        jo = gc.jo;
                        parser = new AfvalParser();
                        ArrayList<OphaaldagenEntry> odagen = new ArrayList<OphaaldagenEntry>();

                        if (nextYearData) {
                            parser.initializeParser(ctx, jo, true);
                        } else
                            parser.initializeParser(ctx, jo, false);


                        if(nextYearData && !tbYear.isChecked())
                        	odagen = parser.getMaandOphaaldagenNext(11);
                        else
                        	odagen = parser.getMaandOphaaldagen(11);
                        ophaaldagAdapter2 adapter = new ophaaldagAdapter2(ctx, R.layout.cell_maandoverzicht_row_tablet, odagen);
                        ListView 	listView2 = (ListView) findViewById(R.id.listView2);
                        listView2.setAdapter(adapter);

                        restorePreviousDrawables();
                        but_november.setBackgroundDrawable(gc.buttonMonthSelected);
                        but_november.setTextColor(Color.WHITE);
                        pressedMonth = 10;

                    }
                });
    }

    /**
     * Same flow as January for month 12; the button index is 11.
     */
    public void addListenerOnDecemberButton() {
        but_december = (Button) findViewById(R.id.buttonDecember);
        but_december.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View arg0) {

                        jo = gc.jo;
                        parser = new AfvalParser();
                        ArrayList<OphaaldagenEntry> odagen = new ArrayList<OphaaldagenEntry>();

                        if (nextYearData) {
                            parser.initializeParser(ctx, jo, true);
                        } else
                            parser.initializeParser(ctx, jo, false);

                        if(nextYearData && !tbYear.isChecked())
                        	odagen = parser.getMaandOphaaldagenNext(12);
                        else
                        	odagen = parser.getMaandOphaaldagen(12);

                        ophaaldagAdapter2 adapter = new ophaaldagAdapter2(ctx, R.layout.cell_maandoverzicht_row_tablet, odagen);
                        ListView 	listView2 = (ListView) findViewById(R.id.listView2);
                        listView2.setAdapter(adapter);

                        restorePreviousDrawables();
                        but_december.setBackgroundDrawable(gc.buttonMonthSelected);
                        but_december.setTextColor(Color.WHITE);
                        pressedMonth = 11;

                    }
                });
    }

    /**
     * Tapping the year toggle flips its checked state, then clicks the highlighted month again so
     * that month's list is reloaded for the other year.
     */
    public void addListenerOnToggleButtonYear() {
        tbYear.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View arg0) {
                    	
	                	// pressedMonth is zero-based and the cases are calendar months; for
	                	// example pressedMonth 2 selects case 3, the March button. The default
	                	// case is reached only when pressedMonth is outside 0..11.
	                	switch(pressedMonth+1) {
	                	case 1:
	                		but_january.performClick();
	                		break;
	                	case 2:
	                		but_february.performClick();
	                		break;
	                	case 3:
	                		but_march.performClick();
	                		break;
	                	case 4:
	                		but_april.performClick();
	                		break;
	                	case 5:
	                		but_may.performClick();
	                		break;
	                	case 6:
	                		but_june.performClick();
	                		break;
	                	case 7:
	                		but_july.performClick();
	                		break;
	                	case 8:
	                		but_august.performClick();
	                		break;
	                	case 9:
	                		but_september.performClick();
	                		break;
	                	case 10:
	                		but_october.performClick();
	                		break;
	                	case 11:
	                		but_november.performClick();
	                		break;
	                	case 12:
	                		but_december.performClick();
	                		break;
	                	
	                	default:
	                		break;
	                	}
                	
                    }
                });
    }

    /**
     * True when the data's next-year response starts with "OK". It decides whether the parsers
     * load next-year data and whether the year toggle is shown.
     */
    Boolean nextYearData = false;

    /**
     * Turns a "yyyy-MM-dd" date into "<weekday> <day> <month> <year>" using translated names, all
     * lowercased. Example: a date that falls on a Tuesday, the 5th of March, gives
     * translation("TUESDAY") + " 5 " + translation("MARCH") + " " + its year. When the date is
     * today, the weekday is replaced by translation("TODAY"). Any exception, such as a parse
     * failure, leaves the fallback "NOK", which is returned as "nok".
     */
    public String getDatumasString(String f) {
        SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");

        String result = "NOK";
        try {

            Date date = format1.parse(f);
            //NameDagInWeek
            Calendar calToday = new GregorianCalendar();
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            String NameDay = "";
            // Only day, month and year are compared for the today check, so the time of day does
            // not matter.
            int thisDay = cal.get(Calendar.DAY_OF_MONTH);
            int currentDay = calToday.get(Calendar.DAY_OF_MONTH);
            int currentMonth = calToday.get(Calendar.MONTH);
            int dateYear = cal.get(Calendar.YEAR);

            if (cal.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY)
                NameDay += Translate.getTranslation(this, "MONDAY") + " ";
            if (cal.get(Calendar.DAY_OF_WEEK) == Calendar.TUESDAY)
                NameDay += Translate.getTranslation(this, "TUESDAY") + " ";
            if (cal.get(Calendar.DAY_OF_WEEK) == Calendar.WEDNESDAY)
                NameDay += Translate.getTranslation(this, "WEDNESDAY") + " ";
            if (cal.get(Calendar.DAY_OF_WEEK) == Calendar.THURSDAY)
                NameDay += Translate.getTranslation(this, "THURSDAY") + " ";
            if (cal.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY)
                NameDay += Translate.getTranslation(this, "FRIDAY") + " ";
            if (cal.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY)
                NameDay += Translate.getTranslation(this, "SATURDAY") + " ";
            if (cal.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY)
                NameDay += Translate.getTranslation(this, "SUNDAY") + " ";

            // Today replaces the day name
            if (dateYear == calToday.get(Calendar.YEAR) && cal.get(Calendar.MONTH) == currentMonth && thisDay == currentDay)
                NameDay = Translate.getTranslation(this, "TODAY") + " ";

            // The day of the month is written without padding, for example "5" and not "05".
            NameDay += cal.get(Calendar.DAY_OF_MONTH) + " ";

            if (cal.get(Calendar.MONTH) == Calendar.JANUARY)
                NameDay += Translate.getTranslation(this, "JANUARY");
            if (cal.get(Calendar.MONTH) == Calendar.FEBRUARY)
                NameDay += Translate.getTranslation(this, "FEBRUARY");
            if (cal.get(Calendar.MONTH) == Calendar.MARCH)
                NameDay += Translate.getTranslation(this, "MARCH");
            if (cal.get(Calendar.MONTH) == Calendar.APRIL)
                NameDay += Translate.getTranslation(this, "APRIL");
            if (cal.get(Calendar.MONTH) == Calendar.MAY)
                NameDay += Translate.getTranslation(this, "MAY");
            if (cal.get(Calendar.MONTH) == Calendar.JUNE)
                NameDay += Translate.getTranslation(this, "JUNE");
            if (cal.get(Calendar.MONTH) == Calendar.JULY)
                NameDay += Translate.getTranslation(this, "JULY");
            if (cal.get(Calendar.MONTH) == Calendar.AUGUST)
                NameDay += Translate.getTranslation(this, "AUGUST");
            if (cal.get(Calendar.MONTH) == Calendar.SEPTEMBER)
                NameDay += Translate.getTranslation(this, "SEPTEMBER");
            if (cal.get(Calendar.MONTH) == Calendar.OCTOBER)
                NameDay += Translate.getTranslation(this, "OCTOBER");
            if (cal.get(Calendar.MONTH) == Calendar.NOVEMBER)
                NameDay += Translate.getTranslation(this, "NOVEMBER");
            if (cal.get(Calendar.MONTH) == Calendar.DECEMBER)
                NameDay += Translate.getTranslation(this, "DECEMBER");
            NameDay += " " + dateYear;
            result = NameDay;

        } catch (Exception e) {
        }
        // Lowercasing here applies to the translated names as well. The adapters upper-case the
        // result again before showing it.
        return result.toLowerCase();
    }

    /**
     * Updates thisYear, then simulates a click on the button of the current month, so that month's
     * listener reloads listView2 and highlights it. It needs the addListenerOn month methods to
     * have run first, because they assign the but_ fields clicked here.
     */
    public void selectCurrentMonth() {
        DateFormat dateFormat = new SimpleDateFormat("yyyy");
        Date year = new Date();
        thisYear = dateFormat.format(year);
        Date date = new Date();
        // Format "M" gives 1 to 12 without padding, which matches the case labels below.
        int month_tonumeric = Integer.parseInt(new SimpleDateFormat("M").format(date));
        switch(month_tonumeric) {
            case 1:
                but_january.performClick();
                break;
            case 2:
                but_february.performClick();
                break;
            case 3:
                but_march.performClick();
                break;
            case 4:
                but_april.performClick();
                break;
            case 5:
                but_may.performClick();
                break;
            case 6:
                but_june.performClick();
                break;
            case 7:
                but_july.performClick();
                break;
            case 8:
                but_august.performClick();
                break;
            case 9:
                but_september.performClick();
                break;
            case 10:
                but_october.performClick();
                break;
            case 11:
                but_november.performClick();
                break;
            case 12:
                but_december.performClick();
                break;
            default:
                break;
        }

        // Same value the clicked listener already stored (month number minus one), so pressedMonth
        // stays zero-based.
        this.pressedMonth = month_tonumeric -1;

    }

    // Dynamic position of layout when navigation is hided
    public void fixPositioning() {
        // Shifts every absolutely placed view horizontally by the same amount, so the layout stays
        // centred on screens that are not 1280 dp wide; most views are also lifted by
        // AfvalParser.intToDip(…, 10). Each x and y is changed relative to its current value, so
        // this runs once after setContentView. It also applies translated texts, colours and
        // fonts. It needs tbYear and MonthsArray, so onCreate sets both before calling it.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // Pixels are converted to dp and truncated to an int.
        int widthdp = (int) (displaymetrics.widthPixels / displaymetrics.density); // in dp

        // Get the diff of left sidebar menu
        int diff = (1280 - widthdp) / 2;
        // The dp difference is converted back to pixels. Example: a 1024 dp wide screen at density
        // 2 gives diff 128 and shift 256 px, moving views left; a 1440 dp screen gives diff -80
        // and moves them right.
        int shift = (int) (diff * displaymetrics.density);

        final View drawerLayout = findViewById(R.id.drawer_layout);
        drawerLayout.setBackgroundDrawable(gc.background);

        ImageView iv = (ImageView) findViewById(R.id.mapOverlay);
        AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) iv.getLayoutParams();
        lp.x = lp.x - shift;
        lp.y = lp.y -  AfvalParser.intToDip(getApplicationContext(), 10);
        iv.setLayoutParams(lp);
        // When the overlay preference is off, the image is removed from layout instead of being
        // made invisible.
        if(!showOverlay) iv.setVisibility(View.GONE);

        ImageView ivcal = (ImageView) findViewById(R.id.imageView3);
        AbsoluteLayout.LayoutParams lpcal = (AbsoluteLayout.LayoutParams) ivcal.getLayoutParams();
        lpcal.x = lpcal.x - shift;
        lpcal.y = lpcal.y - AfvalParser.intToDip(getApplicationContext(), 10);
        ivcal.setLayoutParams(lpcal);

        ImageView ive = (ImageView) findViewById(R.id.imageView4);
        AbsoluteLayout.LayoutParams lpe = (AbsoluteLayout.LayoutParams) ive.getLayoutParams();
        lpe.x = lpe.x - shift;
        lpe.y = lpe.y - AfvalParser.intToDip(getApplicationContext(), 10);
        ive.setLayoutParams(lpe);

        LinearLayout monthlist = (LinearLayout) findViewById(R.id.monthButtons);
        AbsoluteLayout.LayoutParams lp4 = (AbsoluteLayout.LayoutParams) monthlist.getLayoutParams();
        lp4.x = lp4.x - shift;
        monthlist.setLayoutParams(lp4);

        Button maand = (Button) findViewById(R.id.buttonMaand);
        AbsoluteLayout.LayoutParams lp5 = (AbsoluteLayout.LayoutParams) maand.getLayoutParams();
        lp5.x = lp5.x - shift;
        maand.setLayoutParams(lp5);
        maand.setTextColor(gc.buttomColors.getColorList());
        maand.setText(Translate.getTranslation(this, "OVERVIEW"));

        Button scheidings = (Button) findViewById(R.id.buttonScheid);
        AbsoluteLayout.LayoutParams lpscheldings = (AbsoluteLayout.LayoutParams) scheidings.getLayoutParams();
        lpscheldings.x = lpscheldings.x - shift;
        scheidings.setLayoutParams(lpscheldings);
        scheidings.setTextColor(gc.buttomColors.getColorList());
        scheidings.setText(Translate.getTranslation(this, "INFORMATION"));

        // Year toggle button
        AbsoluteLayout.LayoutParams lpTBYear = (AbsoluteLayout.LayoutParams) tbYear.getLayoutParams();
        lpTBYear.x = lpTBYear.x - shift;
        tbYear.setLayoutParams(lpTBYear);
        tbYear.setTextColor(gc.clsToggle);
        tbYear.setBackgroundDrawable(gc.drawableButtonGps);
        AfvalParser.setLayoutFontToggleButton(gc.fontBold, tbYear);

        // Reset background and text colour of the month buttons
        for (int i = 0; i < MonthsArrayButtons.length; i++) {
            Button button = (Button) findViewById(MonthsArrayButtons[i]);
            // Each button gets its own state list from MonthsArray at the same index, so no button
            // is highlighted until a month is selected.
            button.setBackgroundDrawable(MonthsArray.get(i));
            button.setTextColor(gc.buttomColors.getColorList());
        }

        ListView lv1 = (ListView) findViewById(R.id.listView1);
        AbsoluteLayout.LayoutParams lp2 = (AbsoluteLayout.LayoutParams) lv1.getLayoutParams();
        lp2.x = lp2.x - shift;
        lp2.y = lp2.y -  AfvalParser.intToDip(getApplicationContext(), 10);
        lv1.setLayoutParams(lp2);

        ListView lv2 = (ListView) findViewById(R.id.listView2);
        AbsoluteLayout.LayoutParams lp3 = (AbsoluteLayout.LayoutParams) lv2.getLayoutParams();
        lp3.x = lp3.x - shift;
        lp3.y = lp3.y -  AfvalParser.intToDip(getApplicationContext(), 10);
        lv2.setLayoutParams(lp3);

        MyWebView wt = (MyWebView) findViewById(R.id.wasteText);
        AbsoluteLayout.LayoutParams lp7 = (AbsoluteLayout.LayoutParams) wt.getLayoutParams();
        lp7.x = lp7.x - shift;
        lp7.y = lp7.y - AfvalParser.intToDip(getApplicationContext(), 10);
        wt.setLayoutParams(lp7);

        SupportMapFragment mySuportMapFragment2 = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapview);
        // The map fragment's view is placed in the same absolute layout and is shifted like the
        // other views.
        AbsoluteLayout.LayoutParams lp2_6 = (AbsoluteLayout.LayoutParams) mySuportMapFragment2.getView().getLayoutParams();
        lp2_6.x = lp2_6.x - shift;
        lp2_6.y = lp2_6.y - AfvalParser.intToDip(getApplicationContext(), 10);
        mySuportMapFragment2.getView().setLayoutParams(lp2_6);

        TextView tv = (TextView) findViewById(R.id.mapOverlayText);
        AbsoluteLayout.LayoutParams lp44 = (AbsoluteLayout.LayoutParams) tv.getLayoutParams();
        lp44.x = lp44.x - shift;
        lp44.y = lp44.y - AfvalParser.intToDip(getApplicationContext(), 10);
        tv.setLayoutParams(lp44);
        tv.setText(Translate.getTranslation(this, "MAPLABEL"));
        // The overlay label follows the same preference as the overlay image.
        if(!showOverlay) tv.setVisibility(View.GONE);
        AfvalParser.setLayoutFont(gc.fontNormal, tv);


        TextView label = (TextView) findViewById(R.id.textView1);
        AbsoluteLayout.LayoutParams lp_label = (AbsoluteLayout.LayoutParams) label.getLayoutParams();
        lp_label.x = lp_label.x - shift;
        lp_label.y = lp_label.y - AfvalParser.intToDip(getApplicationContext(), 10);
        label.setLayoutParams(lp_label);
        label.setText(Translate.getTranslation(this, "PICKUP_DAYS"));

        TextView wasteTitle = (TextView) findViewById(R.id.wasteTitle);
        AbsoluteLayout.LayoutParams lp_title = (AbsoluteLayout.LayoutParams) wasteTitle.getLayoutParams();
        lp_title.x = lp_title.x - shift;
        lp_title.y = lp_title.y - AfvalParser.intToDip(getApplicationContext(), 10);
        wasteTitle.setLayoutParams(lp_title);


        LinearLayout gallerylayout = (LinearLayout) findViewById(R.id.gallerylayout);
        AbsoluteLayout.LayoutParams lp_gallery = (AbsoluteLayout.LayoutParams) gallerylayout.getLayoutParams();
        lp_gallery.x = lp_gallery.x - shift;
        gallerylayout.setLayoutParams(lp_gallery);


        View grayline = findViewById(R.id.line1);
        AbsoluteLayout.LayoutParams lp_grayline = (AbsoluteLayout.LayoutParams) grayline.getLayoutParams();
        lp_grayline.x = lp_grayline.x - shift;
        grayline.setLayoutParams(lp_grayline);
        grayline.setBackgroundColor(gc.getResources().getColor(R.color.gray_line));

        // Afval ABC elements
        Button afvalabc = (Button) findViewById(R.id.buttonAfvalAbc);
        AbsoluteLayout.LayoutParams lp2_7 = (AbsoluteLayout.LayoutParams) afvalabc.getLayoutParams();
        lp2_7.x = lp2_7.x - shift;
        afvalabc.setLayoutParams(lp2_7);
        afvalabc.setTextColor(gc.customColors.getColorList());
        afvalabc.setText(Translate.getTranslation(this, "AFVAL_ABC"));

        LinearLayout afvalabcLayout = (LinearLayout) findViewById(R.id.afvalAbcLayout);
        AbsoluteLayout.LayoutParams lp2_8 = (AbsoluteLayout.LayoutParams) afvalabcLayout.getLayoutParams();
        lp2_8.x = lp2_8.x - shift;
        afvalabcLayout.setLayoutParams(lp2_8);

        LinearLayout emptyDataLayout = (LinearLayout) findViewById(R.id.linearLayoutEmptyData);
        AbsoluteLayout.LayoutParams lp2_0 = (AbsoluteLayout.LayoutParams) emptyDataLayout.getLayoutParams();
        lp2_0.x = lp2_0.x - shift;
        emptyDataLayout.setLayoutParams(lp2_0);


        ListView afvalabcListResult = (ListView) findViewById(R.id.listViewAfvalAbcResult);
        AbsoluteLayout.LayoutParams lp9 = (AbsoluteLayout.LayoutParams) afvalabcListResult.getLayoutParams();
        lp9.x = lp9.x - shift;
        lp9.y = lp9.y -  AfvalParser.intToDip(getApplicationContext(), 10);
        afvalabcListResult.setLayoutParams(lp9);



    }

    /**
     * True until the info panel has been shown once. The info button then shows the first waste
     * type.
     */
    boolean firstTime = true;
    /**
     * One-shot flag: while true, the info button shows the type at PosfromExtras, if that is not
     * 0, and then clears the flag.
     */
    boolean extras = true;
    /**
     * typesList index of the type opened from the intent extras or from an ABC result.
     */
    int PosfromExtras = 0;
    private SharedPreferences httpSettings;

    /**
     * Both transitions are no_anim, so drawer and menu navigation switch screens without a visible
     * animation.
     */
    private void runAnimation(){
        overridePendingTransition(R.anim.no_anim, R.anim.no_anim);
    }


    /**
     * Inflates the tablet menu, gives the first item the settings icon from gc and translates the
     * FAQ and settings titles.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menutablet, menu);

        menu.getItem(0).setIcon(gc.abSettings);
        MenuItem item = menu.findItem(R.id.action_faq);
        item.setTitle(Translate.getTranslation(this, "FAQ_WEB"));

        // Settings title
        MenuItem item0 = menu.findItem(R.id.menu_settings);
        item0.setTitle(Translate.getTranslation(this, "B_SETTINGS_POPUP"));

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The keyboard is closed before any menu action, including the drawer toggle.
        hideAutocompleteKeyboard();

        // Pass the event to ActionBarDrawerToggle, if it returns
        // true, then it has handled the app icon touch event
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        // Handle your other action bar items...
        switch (item.getItemId()) {
            // FAQ and settings each open another activity and finish this one, so returning does
            // not come back to this screen.
            case R.id.action_faq:
                Intent intent = new Intent(this, TabOver.class);
                startActivity(intent);
                thisActivity.finish();
                runAnimation();
                return true;
            case R.id.menu_settings:
                Log.i("ActionBar", "Settings!");
                intent = new Intent(this, TabNotifications.class);
                startActivity(intent);
                thisActivity.finish();
                runAnimation();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }

    /**
     * Hides the soft keyboard for the window that holds the search field, whichever of its views
     * has focus.
     */
    public void hideAutocompleteKeyboard() {
        AutoCompleteTextView textView = (AutoCompleteTextView)findViewById(R.id.AutoCompleteTextViewAfvalAbcSearch);
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(textView.getWindowToken(), 0);
    }

    /**
     * Handles the delete key for the search field: the default handling runs first, then the last
     * character is removed and the cursor is placed at the end. Example: "glas" becomes "gla". The
     * new text fires afterTextChanged, which at 2 or fewer characters, with focus, resets the
     * result list.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = super.onKeyDown(keyCode, event);
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            AutoCompleteTextView mEdit = (AutoCompleteTextView)findViewById(R.id.AutoCompleteTextViewAfvalAbcSearch);
            String value = mEdit.getText().toString();
            if(value != null && !value.equalsIgnoreCase("")) {
                value = value.substring(0,value.length()-1);
                mEdit.setText(value);
                mEdit.setSelection(value.length());
            }
        }
        // Delete is handled here; other keys are handled as far as the default handling did, so
        // the window still gets keys such as volume.
        return handled || keyCode == KeyEvent.KEYCODE_DEL;
    }

    /**
     * Constants must match the strings in the menuNames preference exactly, because selectItem and
     * toLangKey convert those strings with valueOf.
     */
    private enum ViewNames {
        home, uwafval, uwgemeente, news, afvalabc, lastmessages, scheidingsinfo, afvalshop, tips, diftar, over, takepicture, notifications, logout, close
    }

    /**
     * Opens the screen for a drawer row. Drawer position n maps to menuItems entry n-1, because
     * position 0 is the header. Most entries start an activity and finish this one. The afvalabc
     * and scheidingsinfo entries restart this activity with a flag bundle. Logout only calls
     * performLogout. Close finishes and ends the process. A position with no menu entry leaves
     * viewName "", and valueOf then throws IllegalArgumentException.
     */
    private void selectItem(int position) {
        Integer i = 1;
        String viewName = "";
        for(String menuIt: menuItems) {
            if(i == position) {
                viewName = menuIt;
                break;
            }
            i += 1;
        }

        Intent intent;
        Bundle b;

        ViewNames viewNow =  ViewNames.valueOf(viewName);
        switch(viewNow){
            case home:
                intent = new Intent(thisActivity, TabMain.class);
                startActivity(intent);
                thisActivity.finish();
                runAnimation();
                break;
            case uwafval:
                intent = new Intent(thisActivity, TabUwAfval.class);
                startActivity(intent);
                thisActivity.finish();
                runAnimation();
                break;
            case diftar:
                intent = new Intent(thisActivity, TabDiftar.class);
                startActivity(intent);
                thisActivity.finish();
                runAnimation();
                break;
            case afvalabc:
                intent = new Intent(thisActivity, TabUwAfval.class);
                b = new Bundle();
                // The new instance reads AfvalAbcFlag in onCreate, sets comesFromAfvalAbc and
                // opens the ABC panel in onResume. The empty WasteType keeps the info panel
                // closed.
                b.putString("AfvalAbcFlag", "1");
                b.putString("WasteType", "");
                intent.putExtras(b);

                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(intent);
                thisActivity.finish();
                runAnimation();
                break;

            case scheidingsinfo:
                intent = new Intent(thisActivity, TabUwAfval.class);
                b = new Bundle();
                b.putString("ScheidingsinfoFlag", "1");
                // "-1" tells the new instance's onCreate to open the info panel on the first waste
                // type.
                b.putString("WasteType", "-1");
                intent.putExtras(b);

                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(intent);
                thisActivity.finish();
                runAnimation();
                break;

            case lastmessages:

                intent = new Intent(thisActivity, TabLastMessages.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(intent);
                thisActivity.finish();
                runAnimation();
                break;

            case afvalshop:
                intent = new Intent(thisActivity, TabAfvalShop.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(intent);
                thisActivity.finish();
                runAnimation();
                break;

            case uwgemeente:
                intent = new Intent(thisActivity, TabUwGemeente.class);
                startActivity(intent);
                thisActivity.finish();
                runAnimation();
                break;
            case news:
                intent = new Intent(thisActivity, TabNews.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(intent);
                thisActivity.finish();
                runAnimation();
                break;
            case tips:
                intent = new Intent(thisActivity, TabTips.class);
                startActivity(intent);
                thisActivity.finish();
                runAnimation();
                break;
            case over:
                intent = new Intent(thisActivity, TabOver.class);
                startActivity(intent);
                thisActivity.finish();
                runAnimation();
                break;
            case takepicture:
                intent = new Intent(thisActivity, TabTakePicture.class);
                startActivity(intent);
                thisActivity.finish();
                runAnimation();
                break;



            case notifications:
                intent = new Intent(thisActivity, TabNotifications.class);
                startActivity(intent);
                thisActivity.finish();
                runAnimation();
                break;
            case logout:
                // This branch does not finish the activity; what happens next depends on
                // HttpSpul.performLogout.
                new HttpSpul(Translate.getTranslation(thisActivity, "globalnew")).performLogout(thisActivity,jo.getData().getInfo().getGemeenteName());
                break;

            case close:
                this.finish();
                // The process is ended right after finish(), so no other activity of the app stays
                // running.
                System.exit(0);
                break;

        }


        // update selected item, then close the drawer
        mDrawerList.setItemChecked(position, true);
        mDrawerLayout.closeDrawer(mDrawerList);
    }

    @Override
    public void setTitle(CharSequence title) {
        // Stores the title and also shows it in the support action bar.
        mTitle = title;
        getSupportActionBar().setTitle(mTitle);
    }

    /**
     * Maps a menu view name to its translation key; for example "logout" gives "CHANGE_POSTCODE".
     * Names outside ViewNames make valueOf throw IllegalArgumentException.
     */
    public String toLangKey(String viewName) {
        String key = "";
        ViewNames viewNow =  ViewNames.valueOf(viewName);
        switch(viewNow){
            case home:
                key = "HOME";
                break;
            case uwafval:
                key = "WASTE";
                break;
            case diftar:
                key = "DIFTAR";
                break;
            case afvalabc:
                key = "AFVAL_ABC";
                break;
            case scheidingsinfo:
                key = "INFORMATION_TITLE";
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
            case news:
                key = "NEWS";
                break;
            case tips:
                key = "TIPS_HOME";
                break;
            case over:
                key = "FAQ";
                break;
            case takepicture:
                key = "REPORT_GARBAGE_TITLE";
                break;
            case notifications:
                key = "SETTINGS";
                break;
            case logout:
                key = "CHANGE_POSTCODE";
                break;

            case close:
                key = "CLOSE";
                break;

        }

        return key;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // mDrawerToggle is null when onCreate returned early to restart from DeviceSelector, which
        // is why it is checked before syncing.
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        if(mDrawerToggle != null)
            mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The same null check covers an instance whose onCreate returned before the toggle was
        // created.
        super.onConfigurationChanged(newConfig);
        // Pass any configuration change to the drawer toggles
        if(mDrawerToggle != null)
            mDrawerToggle.onConfigurationChanged(newConfig);
    }

    /**
     * Puts the normal background and text colour back on the button that pressedMonth points to.
     * pressedMonth starts at 0, so the first call resets January.
     */
    private void restorePreviousDrawables() {
        // Restore the background of the previously selected month button
        ((Button) findViewById(MonthsArrayButtons[pressedMonth])).setBackgroundDrawable(MonthsArray.get(pressedMonth));
        ((Button) findViewById(MonthsArrayButtons[pressedMonth])).setTextColor(gc.buttomColors.getColorList());
    }

    /**
     * Marks the app as in the foreground and makes this activity gc's alert context. It reads the
     * registration settings again so that 2FA changes made since onCreate apply to new pickup
     * requests. When the activity was opened from the ABC menu entry, it resets the panels and
     * opens the ABC panel with the full list.
     */
    @Override
    public void onResume() {
        super.onResume();

        // Set foreground flag
        settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("foreground", true);
        editor.commit();

        gc = (GlobalClass) getApplication();
        gc.alertContext = this;

        registrationPickupData = gc.jo.getData().getInfo().getRegistrationPickupData();
        enabled2FA = !(registrationPickupData.getEnable_registration_2FA() == null
                || registrationPickupData.getEnable_registration_2FA() != 1);

        // Open the Afval ABC view when started from the Afval ABC menu item
        if(comesFromAfvalAbc) {
            AutoCompleteTextViewAfvalAbcSearch.clearFocus();
            AutoCompleteTextViewAfvalAbcSearch.setText("");
            restartUIElements();
            showAfvalAbcLayout();
            InitAfvalAbcResult(true);
        }
    }

    /**
     * Clears the foreground flag and gc's alert context before calling super, so nothing uses this
     * activity as the alert context after it leaves the foreground.
     */
    @Override
    public void onPause() {
        // Set foreground flag
        settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("foreground", false);
        editor.commit();

        gc = (GlobalClass) getApplication();
        gc.alertContext = null;

        super.onPause();
    }

    /**
     * Records that the user went back, opens TabMain and finishes this activity with the fade
     * transition, instead of returning to whatever screen is underneath.
     */
    @Override
    public void onBackPressed() {

        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("fromBack", true);
        editor.commit();
        Intent intent = new Intent(this, TabMain.class);
        startActivity(intent);
        finish();
        runFadeOutAnimation();

    }

    /**
     * Part of the "killedbyAndroid" handshake: onStop sets it to true, and onRestart or onDestroy
     * set it back to false. When the process ends after onStop without either of those, the flag
     * stays true and the next onCreate restarts the app from DeviceSelector.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        editor.putBoolean("killedbyAndroid", false);
        editor.commit();
    }

    @Override
    public void onStop() {
        // Set to true while the activity is stopped; it stays true only if the activity is neither
        // restarted nor destroyed normally.
        super.onStop();
        settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        editor.putBoolean("killedbyAndroid", true);
        editor.commit();
    }

    @Override
    public void onRestart() {
        // Coming back to the same instance shows it was not killed, so the flag is cleared.
        super.onRestart();
        settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        editor.putBoolean("killedbyAndroid", false);
        editor.commit();
    }

    private class DrawerItemClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Position 0 is the street/postcode header and does not open anything.
            if(position == 0) return;
            selectItem(position);
        }
    }

    /**
     * Gallery cells. The cell background is the shared drawable from icons at the same index, so
     * alpha changes on icons appear in the cell. convertView is reused when available.
     */
    private class scheidingsAdapter extends ArrayAdapter<ScheidingsinfoEntry> {

        public scheidingsAdapter(Context context, int textViewResourceId, List<ScheidingsinfoEntry> objects) {
            super(context, textViewResourceId, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {


            View v = convertView;
            if (v == null) {
                LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.cell_phone_locations_row, null);
            }

            ImageView iv = (ImageView) v.findViewById(R.id.imageView1);
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            iv.setBackgroundDrawable(icons.get(position));

            return v;
        }
    }

    /**
     * Rows of the upcoming-days list (listView1), built on the tiny layout with the normal font
     * for both texts. Each row shows the formatted date, the waste title and the icon. It also
     * shows a pickup-request switch when registration is enabled, the pickup date is not before
     * now and the type is registrable. The title comes from the first typesList entry whose icon
     * name equals the type, ignoring case. Otherwise the row uses the entry's name type, then the
     * type with underscores turned into spaces, all upper-cased.
     */
    private class ophaaldagAdapter extends ArrayAdapter<OphaaldagenEntry> {

        private ArrayList<OphaaldagenEntry> items;

        public ophaaldagAdapter(Context context, int textViewResourceId, ArrayList<OphaaldagenEntry> items) {
            super(context, textViewResourceId, items);
            this.items = items;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            new SimpleDateFormat("yyyy");

            View v = convertView;
            if (v == null) {
                LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.cell_maandoverzicht_row_tablet_tiny, null);
            }

            final OphaaldagenEntry o = items.get(position);
            parser = new AfvalParser();
            String datum = getDatumasString(o.getDate());
            if (o != null) {
                TextView tt = (TextView) v.findViewById(R.id.toptext);
                TextView bt = (TextView) v.findViewById(R.id.bottomtext);
                ImageView iv = (ImageView) v.findViewById(R.id.icon);
                Switch requestSwitch = (Switch) v.findViewById(R.id.enable_request_pickup);
                requestSwitch.setVisibility(View.INVISIBLE);

                // Midnight at the start of the pickup day, compared against the current time
                // below.
                Date pickupDate = gc.StringToDate(o.getDate() + " 00:00:00");
                final RequestPickUpRow requestPickUpRow = new RequestPickUpRow(thisActivity, tt, bt, iv, requestSwitch);
                requestPickUpRow.Checkbox.setVisibility(View.INVISIBLE);

                // Pickup requests only for coming dates of registrable waste types
                if (registrationPickupData.getEnable_registration_pickup() && !pickupDate.before(new Date())
                        && registrationPickupData.getAvailable_registration_wastetypes().containsKey(o.getType())) {
                    boolean checked = RequestPickupTools.CheckToggleButtonStatus(gc, o.getDate(), o.getType());
                    requestPickUpRow.Checkbox.setVisibility(View.VISIBLE);
                    CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            requestPickUpRow.setCheckboxAction(this);
                            ToggleButtonAction(requestPickUpRow, o, isChecked);
                        }
                    };
                    // The stored state is applied before this row's listener is attached, so
                    // setting it does not call ToggleButtonAction through that listener.
                    requestPickUpRow.setCheckboxValue(checked);
                    requestPickUpRow.Checkbox.setOnCheckedChangeListener(listener);
                }

                AfvalParser.setLayoutFont(gc.fontNormal, bt, tt);

                if (tt != null) {
                    tt.setText(datum.toUpperCase());
                }
                if (bt != null) {
                    // A reused row starts empty
                    bt.setText("");
                    for (ScheidingsinfoEntry entry : typesList) {
                        if (o.getType().equalsIgnoreCase(entry.getIconName())) {
                            bt.setText("" + entry.getAfvalTitle().toUpperCase());
                            break;
                        }
                    }
                    if (bt.getText().length() == 0 && !o.getNameType().isEmpty()) {
                        bt.setText((o.getNameType().substring(0, 1).toUpperCase() + o.getNameType().substring(1).toLowerCase()).toUpperCase());
                    } else if (bt.getText().length() == 0 && !o.getType().isEmpty()) {
                        // Example: a type "oud_papier" with no typesList match and an empty name
                        // type is shown as "OUD PAPIER".
                        String typeName = o.getType().replaceAll("_", " ");
                        bt.setText((typeName.substring(0, 1).toUpperCase() + typeName.substring(1).toLowerCase()).toUpperCase());
                    }
                }
                if (iv != null) {
                    // Same three-step icon lookup as generateIconsArray, keyed by the entry's
                    // type.
                    int aux = getResources().getIdentifier(o.getType().toLowerCase() + "_60", "drawable", "nl.ixnotia.cure");
                    Bitmap bm = BitmapFactory.decodeFile(iconsPath + o.getType().toLowerCase() + "_60.png");
                    Bitmap bmd = BitmapFactory.decodeFile(iconsPathDefault + o.getType().toLowerCase() + "_60.png");
                    if (bm != null) {
                        iv.setImageBitmap(bm);
                    } else if (bmd != null) {
                        iv.setImageBitmap(bmd);
                    } else {
                        iv.setImageResource(aux);
                    }
                }
            }
            return v;
        }
    }

    /**
     * Rows of the month overview list (listView2). They work like ophaaldagAdapter, but use the
     * month row layout and a bold font for the date line.
     */
    private class ophaaldagAdapter2 extends ArrayAdapter<OphaaldagenEntry> {

        private ArrayList<OphaaldagenEntry> items;

        public ophaaldagAdapter2(Context context, int textViewResourceId, ArrayList<OphaaldagenEntry> items) {
            super(context, textViewResourceId, items);
            this.items = items;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            new SimpleDateFormat("yyyy");

            View v = convertView;
            if (v == null) {
                LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.cell_maandoverzicht_row_tablet, null);
            }

            final OphaaldagenEntry o = items.get(position);
            parser = new AfvalParser();
            String datum = getDatumasString(o.getDate());
            if (o != null) {
                TextView tt = (TextView) v.findViewById(R.id.toptext);
                TextView bt = (TextView) v.findViewById(R.id.bottomtext);
                ImageView iv = (ImageView) v.findViewById(R.id.icon);
                Switch requestSwitch = (Switch) v.findViewById(R.id.enable_request_pickup);
                requestSwitch.setVisibility(View.INVISIBLE);

                Date pickupDate = gc.StringToDate(o.getDate() + " 00:00:00");
                final RequestPickUpRow requestPickUpRow = new RequestPickUpRow(thisActivity, tt, bt, iv, requestSwitch);
                requestPickUpRow.Checkbox.setVisibility(View.INVISIBLE);

                // Pickup requests only for coming dates of registrable waste types
                if (registrationPickupData.getEnable_registration_pickup() && !pickupDate.before(new Date())
                        && registrationPickupData.getAvailable_registration_wastetypes().containsKey(o.getType())) {
                    boolean checked = RequestPickupTools.CheckToggleButtonStatus(gc, o.getDate(), o.getType());
                    requestPickUpRow.Checkbox.setVisibility(View.VISIBLE);
                    CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            requestPickUpRow.setCheckboxAction(this);
                            ToggleButtonAction(requestPickUpRow, o, isChecked);
                        }
                    };
                    // The listener is attached only after the stored state is applied, so the
                    // initial value does not go through this row's listener.
                    requestPickUpRow.setCheckboxValue(checked);
                    requestPickUpRow.Checkbox.setOnCheckedChangeListener(listener);
                }

                AfvalParser.setLayoutFont(gc.fontBold, tt);
                AfvalParser.setLayoutFont(gc.fontNormal, bt);

                if (tt != null) {
                    tt.setText(datum.toUpperCase());
                }
                if (bt != null) {
                    // A reused row starts empty
                    bt.setText("");
                    for (ScheidingsinfoEntry entry : typesList) {
                        if (o.getType().equalsIgnoreCase(entry.getIconName())) {
                            bt.setText("" + entry.getAfvalTitle().toUpperCase());
                            break;
                        }
                    }
                    if (bt.getText().length() == 0 && !o.getNameType().isEmpty()) {
                        bt.setText((o.getNameType().substring(0, 1).toUpperCase() + o.getNameType().substring(1).toLowerCase()).toUpperCase());
                    } else if (bt.getText().length() == 0 && !o.getType().isEmpty()) {
                        // Underscores become spaces, and the text is then fully upper-cased.
                        String typeName = o.getType().replaceAll("_", " ");
                        bt.setText((typeName.substring(0, 1).toUpperCase() + typeName.substring(1).toLowerCase()).toUpperCase());
                    }
                }
                if (iv != null) {
                    int aux = getResources().getIdentifier(o.getType().toLowerCase() + "_60", "drawable", "nl.ixnotia.cure");
                    Bitmap bm = BitmapFactory.decodeFile(iconsPath + o.getType().toLowerCase() + "_60.png");
                    Bitmap bmd = BitmapFactory.decodeFile(iconsPathDefault + o.getType().toLowerCase() + "_60.png");
                    if (bm != null) {
                        iv.setImageBitmap(bm);
                    } else if (bmd != null) {
                        iv.setImageBitmap(bmd);
                    } else {
                        iv.setImageResource(aux);
                    }
                }
            }
            return v;
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the previous process ended while the activity was stopped, the flag is cleared and
        // the app restarts through DeviceSelector. The return skips the rest of onCreate, so no
        // views or listeners are set up in this instance.
        settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
        boolean killedByAndroid = settings.getBoolean("killedbyAndroid", false);

        if(killedByAndroid) {
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean("killedbyAndroid", false);
            editor.commit();
            Intent mainIntent = new Intent(this, DeviceSelector.class);
            startActivity(mainIntent);
            finish();
            return;
        }

        mHandler = new Handler() {};

        gc = (GlobalClass) getApplication();
        ctx = getApplicationContext();
        parentActivity = this;


        // All findViewById calls below depend on this layout being set first.
        setContentView(R.layout.uwafval);

        HttpSpul httpSpul = new HttpSpul(Translate.getTranslation(this, "globalnew"));

        jo = gc.jo;

        registrationPickupData = jo.getData().getInfo().getRegistrationPickupData();
        // Null or any value other than 1 turns 2FA off.
        enabled2FA = !(registrationPickupData.getEnable_registration_2FA() == null
                || registrationPickupData.getEnable_registration_2FA() != 1);

        String response =  jo.getData().getOptions().getNextYear().getResponse();

        tbYear = (ToggleButton) findViewById(R.id.toggleButYear);
        // With next-year data, the toggle's on-text is the current year and its off-text the next
        // year (the current year plus 1), and it starts checked. The month lists therefore open on
        // the current year.
        if(response.startsWith("OK")) {
        	nextYearData = true;
            DateFormat dateFormat = new SimpleDateFormat("yyyy");
            Date year = new Date();

            thisYear = dateFormat.format(year);
            nextYear = String.valueOf(Integer.valueOf(thisYear) + 1);
            tbYear.setTextOn(thisYear);
            tbYear.setTextOff(nextYear);
        	tbYear.setChecked(true);
        } else {
        	tbYear.setVisibility(View.INVISIBLE); 
        }

        iconsPath = settings.getString("iconspath","");
        iconsPathDefault = settings.getString("iconspathdefault","");
        first = settings.getBoolean("first_uwafval", true);

        // One state list per month button, because a drawable keeps the state and bounds of the
        // view that draws it. Pressed or selected shows the selected drawable, and any other state
        // shows the normal one.
        MonthsArray = new ArrayList<StateListDrawable>();
        Drawable selected = gc.buttonMonthSelected;
        Drawable noSelected = gc.buttonMonth;

        for (int i=0; i<12; i++){
            StateListDrawable sld = new StateListDrawable();

            sld.addState(new int[] { android.R.attr.state_pressed,  android.R.attr.state_selected   }, selected);	// Selected
            sld.addState(new int[] {android.R.attr.state_pressed}, selected);
            sld.addState(new int[] {android.R.attr.state_selected}, selected);
            sld.addState(new int[] { }, noSelected);

            MonthsArray.add(sld);
        }

        // Show mapOverlays
        showOverlay = settings.getBoolean("showmapoverlay", true);

        AfvalParser.setStatusBarColor(thisActivity,gc);

        // Navigation Drawer initialization
        dataList = new ArrayList<DrawerItem>();
        mTitle = mDrawerTitle = getTitle();
        // Find our drawer view
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerList = (ListView) findViewById(R.id.left_drawer);

        // JSON array of view names that sets both the order and the content of the drawer.
        String menuNames = settings.getString("menuNames", "");

        Gson gson = new GsonBuilder().create();
        menuItems = gson.fromJson(menuNames , ArrayList.class);

        // populate the drawer items
        dataList.add(new DrawerItem(settings.getString("streetDrawer", ""), settings.getString("postcodeDrawer", ""), R.drawable.menu_select));

        // The dot starts on "uwafval". A scheidingsinfo flag wins over an ABC flag, because it is
        // checked second.
        String viewName = "uwafval";
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String AfvalAbcFlag = extras.getString("AfvalAbcFlag");
            String ScheidingsinfoFlag = extras.getString("ScheidingsinfoFlag");

            if (AfvalAbcFlag != null && !AfvalAbcFlag.equals("")){
                viewName = "afvalabc";
            }
            if (ScheidingsinfoFlag != null && !ScheidingsinfoFlag.equals("")) {
                viewName = "scheidingsinfo";
            }
        }
        int selDrawerList =  0;
        Integer i = 1;
        for(String menuIt: menuItems){
            if (menuIt.equals(viewName)) {
                dataList.add(new DrawerItem(Translate.getTranslation(this, toLangKey(menuIt)), R.drawable.menu_select_dot));
                selDrawerList = i;
            } else
                dataList.add(new DrawerItem(Translate.getTranslation(this, toLangKey(menuIt)), R.drawable.menu_select));
            i+=1;
        }

        // enable ActionBar app icon to behave as action to toggle nav drawer
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        adapter = new CustomDrawerAdapter(this, R.layout.custom_drawer_item , dataList, selDrawerList);
        mDrawerList.setAdapter(adapter);

        // set up the drawer's list view with items and click listener
        mDrawerList.setOnItemClickListener(new DrawerItemClickListener());

        // Menu toggle events
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.drawer_open, R.string.drawer_close) {
            /** Called when a drawer has settled in a completely closed state */
            public void onDrawerClosed(View view) {
                supportInvalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
            }

            /** Called when a drawer has settled in a completely open state */
            public void onDrawerOpened(View drawerView) {
                supportInvalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
            }


        };
        mDrawerLayout.setDrawerListener(mDrawerToggle);

        View underline = findViewById(R.id.underline);
        underline.setBackgroundColor(Color.parseColor(gc.customizationColor));


        // Dynamic fixing position for different screens devices
        fixPositioning();
        addListenerOnToggleButtonYear();

        // Image taken from HttpSpul's cache for "box2"; without one, the layout's image stays.
        Bitmap bitmapimage = httpSpul.getBitmapForBoxCacheEnabled(this, "box2");
        ImageView iv = (ImageView) findViewById(R.id.imageView3);
        if (bitmapimage != null){
            iv.setImageBitmap(bitmapimage);
        }
        TextView tv = (TextView) findViewById(R.id.textView1);
        AfvalParser.setLayoutFont(gc.robotoMed, tv);

        AfvalParser parser;
        if(nextYearData) {
            parser = new AfvalParser();
            parser.initializeParser(this, jo,true);
        } else {
            parser = new AfvalParser();
            parser.initializeParser(this, jo, false);
        }

        // Takes the first four upcoming pickups from the parser for the upcoming-days list.
        ArrayList <OphaaldagenEntry> odagen = parser.getFirstOphaaldagen(4);
        ophaaldagAdapter adapter = new ophaaldagAdapter(this, R.layout.cell_maandoverzicht_row_tablet_tiny, odagen);
        ListView 	listView1 = (ListView) findViewById(R.id.listView1);
        listView1.setAdapter(adapter);

        // typesList and icons are built here, before the gallery, the adapters and
        // InitAfvalAbcElements use them, because all of them index these lists.
        typesList = parser.getScheidingsinfo();
        icons = generateIconsArray(typesList);

        gallery = (Gallery) findViewById(R.id.gallery1);

        // Add wastetype and position
        scheidingsAdapter afvaladapter = new scheidingsAdapter(this, R.layout.cell_phone_locations_row, typesList);
        gallery.setAdapter(afvaladapter);

        // Selects position 4 only when there are more than four types, so the index exists.
        if(typesList.size() > 4)
            gallery.setSelection(4);

        gallery.setVisibility(View.INVISIBLE);
        TextView textView = (TextView) findViewById((R.id.wasteTitle));


        textView.setTextColor(Color.parseColor(gc.customizationColor));
        AfvalParser.setLayoutFont(gc.robotoLight, textView);
        textView.setTextSize(22);
        addListenerOnListbox(gallery);

        // The first type starts highlighted, matching the firstTime rule of the info button.
        if(icons.size() > 0) {
            icons.get(0).setAlpha(255);
        }

        MyWebView wt = (MyWebView) findViewById(R.id.wasteText);

        // Enable JavaScript in the waste information view
        content = (MyWebView) findViewById(R.id.wasteText);
        WebSettings webSettings = content.getSettings();
        // JavaScript is enabled for the waste text web view.
        webSettings.setJavaScriptEnabled(true);


        // The month overview button is selected by default
        Button maandoverzicht = (Button) findViewById(R.id.buttonMaand);
        but_scheidingsinfo = (Button) findViewById(R.id.buttonScheid);
        Button afvalabc = (Button) findViewById(R.id.buttonAfvalAbc);


        Button january = (Button) findViewById(R.id.buttonJanuary);
        Button february = (Button) findViewById(R.id.buttonFebruary);
        Button march = (Button) findViewById(R.id.buttonMarch);
        Button april = (Button) findViewById(R.id.buttonApril);
        Button may = (Button) findViewById(R.id.buttonMay);
        Button june = (Button) findViewById(R.id.buttonJune);
        Button july = (Button) findViewById(R.id.buttonJuly);
        Button august = (Button) findViewById(R.id.buttonAugust);
        Button september = (Button) findViewById(R.id.buttonSeptember);
        Button october = (Button) findViewById(R.id.buttonOctober);
        Button november = (Button) findViewById(R.id.buttonNovember);
        Button december = (Button) findViewById(R.id.buttonDecember);

        AfvalParser.setLayoutFontButton(gc.fontBold, january, february, march, april, may, june, july, august, september, october, november, december);
        AfvalParser.setLayoutFontButton(gc.fontBold, maandoverzicht, but_scheidingsinfo);
        // The overview tab starts active, because the month controls are the panel shown first.
        maandoverzicht.setBackgroundDrawable(new ColorDrawable(Color.parseColor(gc.customizationColorFixed)));
        maandoverzicht.setTextColor(Color.WHITE);

        but_scheidingsinfo.setBackgroundDrawable(gc.drawableButtonScheidings);
        but_scheidingsinfo.setTextColor(gc.buttomColors.getColorList());

        afvalabc.setBackgroundDrawable(gc.drawableButtonScheidings);
        afvalabc.setTextColor(gc.buttomColors.getColorList());


        january.setText(Translate.getTranslation(this, "JANUARY"));
        february.setText(Translate.getTranslation(this, "FEBRUARY"));
        march.setText(Translate.getTranslation(this, "MARCH"));

        april.setText(Translate.getTranslation(this, "APRIL"));
        may.setText(Translate.getTranslation(this, "MAY"));
        june.setText(Translate.getTranslation(this, "JUNE"));
        july.setText(Translate.getTranslation(this, "JULY"));
        august.setText(Translate.getTranslation(this, "AUGUST"));
        september.setText(Translate.getTranslation(this, "SEPTEMBER"));
        october.setText(Translate.getTranslation(this, "OCTOBER"));
        november.setText(Translate.getTranslation(this, "NOVEMBER"));
        december.setText(Translate.getTranslation(this, "DECEMBER"));



        // Add Listener For Maandoverzicht Suitable button
        addListenerOnMaandoverzichtButton();
        addListenerOnScheidingsinfoButton();
        addListenerAfvalAbcButton();
        addListenerOnJanuaryButton();
        addListenerOnFebruaryButton();
        addListenerOnMarchButton();
        addListenerOnAprilButton();
        addListenerOnMayButton();
        addListenerOnJuneButton();
        addListenerOnJulyButton();
        addListenerOnAugustButton();
        addListenerOnSeptemberButton();
        addListenerOnOctoberButton();
        addListenerOnNovemberButton();
        addListenerOnDecemberButton();

        // Init AfvalAbc elements layout
        InitAfvalAbcElements();
        hideAfvalAbcLayout();

        // Fills listView2 with today's month and highlights its button, even though another panel
        // may be shown next.
        selectCurrentMonth();

        // Any extras mark the start as coming from another screen: firstTime is cleared so the
        // info button does not default to the first type, and the one-shot extras flag is set.
        Bundle extras1 = getIntent().getExtras();
        if (extras1 != null) {

            firstTime = false;
            this.extras = true;
            String WasteType = extras1.getString("WasteType");

            // A WasteType opens the info panel on that type; the ABC entry passes "" and so skips
            // this block.
            if (WasteType != null && !WasteType.equals("")) {

                // set dot in menu drawer
                changeLeftMenuDot("scheidingsinfo");

                // Update Afvalinformatie
                but_scheidingsinfo.setBackgroundDrawable(new ColorDrawable(Color.parseColor(gc.customizationColor)));
                but_scheidingsinfo.setTextColor(Color.WHITE);

                // Update Maandoverzicht
                but_maandoverzicht.setBackgroundDrawable(gc.drawableButtonScheidings);
                but_maandoverzicht.setTextColor(gc.customColors.getColorList());

                LinearLayout monthlist = (LinearLayout) findViewById(R.id.monthButtons);
                monthlist.setVisibility(View.INVISIBLE);
                ListView lv = (ListView) findViewById(R.id.listView2);
                lv.setVisibility(View.INVISIBLE);

                ToggleButton tbYear = (ToggleButton) findViewById(R.id.toggleButYear);
                tbYear.setVisibility(View.INVISIBLE);

                MyWebView wv = (MyWebView) findViewById(R.id.wasteText);
                wv.setVisibility(View.VISIBLE);
                TextView text = (TextView) findViewById(R.id.wasteTitle);
                text.setVisibility(View.VISIBLE);
                Gallery gallery = (Gallery) findViewById(R.id.gallery1);
                gallery.setVisibility(View.VISIBLE);

                // "-1" stands for the first waste type in typesList, if there is one.
                if(WasteType.equals("-1") && !typesList.isEmpty()) {
                    WasteType = typesList.get(0).iconName;
                }

                // Exact match against iconName, first match wins. The match becomes previousType
                // and PosfromExtras, and the title is replaced by the "<TYPE>_L" translation as in
                // TriggerScheidingInfoClickElement.
                for(int j = 0; j < typesList.size(); j++) {
                    if(WasteType.equals(typesList.get(j).iconName)) {
                        if(WasteType.equals("restafval")) {
                            icons.get(0).setAlpha(255);
                        }
                        icons.get(0).setAlpha(70);
                        icons.get(j).setAlpha(255);
                        previousType = j;
                        PosfromExtras = j;
                        String wasteText = typesList.get(j).getText();
                        String wasteTitle = typesList.get(j).getAfvalTitle();
                        String stylesheetFont = "";

                        if(wasteText != null && !wasteText.equals("")) {
                            stylesheetFont = "<head><style type=\"text/css\"> @font-face { font-family: Swiss721; src: url(\"file:///android_asset/fonts/Swiss721.ttf\")}body {font-family: Swiss721;}</style></head>";
                        } else {
                            wasteText = "";
                        }
                        textView.setText(wasteTitle);
                        textView.setText(Translate.getTranslation(this, WasteType.toUpperCase() + "_L"));
                        textView.setTextColor(Color.parseColor(gc.customizationColor));
                        AfvalParser.setLayoutFont(gc.robotoLight, textView);
                        textView.setTextSize(22);
                        wt.loadDataWithBaseURL("file:///android_asset/", "<html>" + stylesheetFont + "<body>" + wasteText + "</body></html>", "text/html", "utf-8", "");

                        break;
                    }
                }
            }

            // Reads from the extras bundle taken at the start of onCreate, which belongs to the
            // same intent. When granted, request code 0 opens TabTakePicture in
            // onRequestPermissionsResult.
            boolean gpsrequest = extras.getBoolean("gpsrequest");
            if(gpsrequest) {
                ActivityCompat.requestPermissions(TabUwAfval.this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        0);
            }
        }

        // Check jsFunction
        if(jsFunction != null && jsFunction != "" && first) {
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean("first_uwafval", false);
            editor.commit();

            but_uwAfval.performClick();
        }


        // The map is set up only when the application reports both Play services and OpenGL as
        // available.
        if(gc.playServices && gc.openGLOk) {
            // initialize map
            ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapview)).getMapAsync( new OnMapReadyCallback() {

                @Override
                public void onMapReady(GoogleMap googleMap) {
                    mv = googleMap;
                    mv.setMapType(GoogleMap.MAP_TYPE_NORMAL);

                    mv.getUiSettings().setZoomControlsEnabled(false);
                    mv.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                        @Override
                        public void onMapClick(LatLng latLng) {
                            // A tap on the map does something only when the "locationAllowed"
                            // preference is set. Without the runtime permission it asks with
                            // request code 1. With it, it opens MapViewActivity, passing this
                            // class's simple name, and finishes.
                            boolean locationPermission = settings.getBoolean("locationAllowed", false);

                            if (locationPermission) {
                                if (ContextCompat.checkSelfPermission(thisActivity,
                                        Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                                    ActivityCompat.requestPermissions(thisActivity,
                                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                            1);
                                } else {
                                    Intent intent = new Intent(parentActivity, MapViewActivity.class);
                                    intent.putExtra("activity", parentActivity.getClass().getSimpleName());
                                    parentActivity.startActivity(intent);
                                    ((Activity) parentActivity).finish();
                                }

                            }
                        }
                    });


                    android.location.Location mv_loc = new android.location.Location("cure");
                    // An empty latitude or longitude falls back to "0". Any other text must parse
                    // as a double, or Double.valueOf throws NumberFormatException.
                    String latitude_mv = !jo.getData().getInfo().getLatitude().equalsIgnoreCase("") ? jo.getData().getInfo().getLatitude() : "0";
                    mv_loc.setLatitude(Double.valueOf(latitude_mv));
                    String longitude_mv = !jo.getData().getInfo().getLongitude().equalsIgnoreCase("") ? jo.getData().getInfo().getLongitude() : "0";
                    mv_loc.setLongitude(Double.valueOf(longitude_mv));

                    // The camera zooms to level 12 on the address, and a house marker titled with
                    // the upper-cased postcode is added there.
                    mv.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(mv_loc.getLatitude(), mv_loc.getLongitude()), 12));
                    BitmapDescriptor maphousemarker = BitmapDescriptorFactory.fromResource(R.drawable.house_icon100);
                    String streetName = jo.getData().getInfo().getStraat();
                    String postcode = jo.getData().getInfo().getPostcode();
                    String place = jo.getData().getInfo().getPlaats();
                    MarkerOptions md = new MarkerOptions().position(new LatLng(mv_loc.getLatitude(), mv_loc.getLongitude())).icon(maphousemarker).title("Postcode: " + postcode.toUpperCase()).snippet(place + " - " + streetName);
                    mv.addMarker(md);



                }
            });

        }

        // Update visibility of AfvalAbc button
        but_afvalabc = (Button) findViewById(R.id.buttonAfvalAbc);
        // The ABC tab starts hidden and is shown only when the data holds a non-empty ABC map. An
        // exception while reading it keeps the tab hidden.
        but_afvalabc.setVisibility(View.GONE);

        // Check Afvalabc visibility
        try {
            HashMap<String, ArrayList<String>> afvalABC =  gc.jo.getData().getAfvalABC();
            if(afvalABC != null && afvalABC.keySet().size() > 0)
                but_afvalabc.setVisibility(View.VISIBLE);
        } catch (Exception e1) {
            but_afvalabc.setVisibility(View.GONE);
        }

        // Set last, after all views are ready, so that onResume can open the ABC panel.
        if (extras1 != null) {
            String AfvalAbcFlag = extras1.getString("AfvalAbcFlag");
            if (AfvalAbcFlag != null && !AfvalAbcFlag.equals(""))
                comesFromAfvalAbc = true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

        // Request code 0 comes from the gpsrequest extra and opens TabTakePicture. Request code 1
        // comes from a map tap and opens MapViewActivity. Both pass this class's simple name as
        // "activity" and finish this screen. A denial, or an empty result, does nothing.
        switch (requestCode) {
            case 0: {

                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(this.parentActivity, TabTakePicture.class);
                    intent.putExtra("activity", parentActivity.getClass().getSimpleName());
                    parentActivity.startActivity(intent);
                    ((Activity) parentActivity).finish();
                }
                return;
            }
            case 1: {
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

    /**
     * Created in onCreate as an empty Handler subclass.
     */
    Handler mHandler;
    /**
     * Starts as a blank instance and is replaced in onCreate and onResume from the data object.
     * Both day adapters read it to decide whether to show the request switch.
     */
    registrationPickupData registrationPickupData = new registrationPickupData();
}
