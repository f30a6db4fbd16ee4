/*
 * Runs a garbage-report screen. The user picks a photo from the camera or the gallery, may take a
 * GPS fix, and fills in contact fields and a waste type; the send button then fills params and
 * SERVER_URL_UPLOAD, which SendFilesTask reads on a background thread. onActivityResult,
 * onLocationChanged, the GPS toggle and the reset button all write the same state: the preview's
 * "Photo" content-description marker, capturedImageFilePath and latitude/longitude. onCreate sets
 * ctx, locListener and langSelected before build, which installs the listeners in order and starts
 * a GPS search at once. The screen also lists the next four pickup days with request switches,
 * shows a static map and has a drawer.
 */
package nl.ixnotia.cure;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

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

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Registers itself as the location listener (onCreate sets locListener to this), so GPS fixes
 * arrive in onLocationChanged on this activity. The fields settings, gc, jo and mHandler are used
 * throughout but not declared here, so they are inherited.
 */
public class TabTakePicture extends DrawerActivity implements LocationListener {
    /**
     * Lets anonymous listeners pass the activity, because inside them this names the listener
     * object.
     */
    Activity thisActivity = this;
    /**
     * Request codes given to startActivityForResult; onActivityResult uses them to tell a camera
     * result from a gallery result.
     */
    private static final int CAMERA_PIC_REQUEST = 1337;
    private static final int GALLERY_PIC_REQUEST = 1338;
    /**
     * Application context set in onCreate. checkCon and the spinner's drop-down padding read it,
     * so neither works before onCreate has run.
     */
    private Context ctx;
    /**
     * Set to this in onCreate. The GPS toggle registers and removes it, and onLocationChanged
     * removes it after the first fix.
     */
    private LocationListener locListener;
   
    /**
     * A latitude of 0 means no fix is held, and the GPS toggle, onRestart and the reset button all
     * test or write it. The send handler sends both values as "LongLat", e.g. "0.0,0.0" when no
     * fix was taken.
     */
    private double latitude, longitude;
    /**
     * Holds the local path of the chosen picture for the upload. It stays "" until a camera or
     * gallery result is read, and is "" again after a reset.
     */
    private String capturedImageFilePath = "";
    /**
     * Preview of the chosen picture, assigned in addListenerOnImageView. Tapping it asks for
     * permissions and then offers the camera or the gallery.
     */
    private ImageView defPhoto;
    private ImageButton but_takephoto;
    private ImageButton but_gallery;
    private ImageButton but_gps;
    private Button but_send;
    private Button but_reset;
    /**
     * Progress dialog shown by the send handler before SendFilesTask starts and dismissed in the
     * task's onPostExecute. It cannot be cancelled, so the form stays blocked for the whole
     * upload.
     */
    ProgressDialog pd;
    /**
     * Language code read from the "langs" preference in onCreate, empty when unset, and sent with
     * each report as "langs".
     */
    private String langSelected;
    private LocationManager locManager;
    /**
     * True only when the registration data reports 2FA as exactly 1. ToggleButtonAction then asks
     * for an email before it sends a pickup request. build and onResume both recompute it.
     */
    boolean enabled2FA = false;
    private Spinner spWasteTypes;
    /**
     * Spinner text taken at send time; it reaches the request only while showingWateTypes is true.
     */
    String wasteTypeSelected;
    
    /**
     * Directory prefixes for downloaded pickup icons, read from preferences in build. A row looks
     * for "<prefix><type>_60.png" under the first prefix, then under the second.
     */
    private String iconsPath;
    private String iconsPathDefault;
    /**
     * MediaStore row created before the camera starts. The camera writes the picture there, and
     * onActivityResult reads both the image and its file path back from it.
     */
    Uri capturedImageURI; 
    /**
     * Menu names decoded from the "menuNames" preference. Drawer position n, counted from 1, maps
     * to element n-1, because position 0 is the header row.
     */
    ArrayList<String> menuItems;
    /**
     * The send handler fills the upload target and the form fields, and
     * SendFilesTask.doInBackground reads them, so both must be set before execute.
     */
    String SERVER_URL_UPLOAD;
    Map<String, String> params;
    private Activity parentActivity;
    SimpleItemizedOverlay itemizedOverlay;
    AfvalParser parser;
    
    private ImageButton but_Logo;
   
    private Button but_notificaties;
    
    private Button but_tips;
    private Button but_uwAfval;
    private Button but_over;
    private Button but_gemeente;
    private CharSequence mDrawerTitle;
	private CharSequence mTitle;
	private DrawerLayout mDrawerLayout;
	ListView mDrawerList;
	private ActionBarDrawerToggle mDrawerToggle;
    CustomDrawerAdapter adapter;
    List<DrawerItem> dataList;
	private GoogleMap mv;
	/**
	 * Waste types offered in the spinner, copied from jo by GetReportGarbageListTask.
	 */
	ArrayList<String> wasteTypesList = new ArrayList<String>();
	/**
	 * Set only when GetReportGarbageListTask found a non-empty list and gave the spinner an
	 * adapter. Until then the send handler sends an empty wasteType.
	 */
	boolean showingWateTypes = false;
	Gson gson = new Gson();
	/**
	 * Separation-info entries from the parser, used by the pickup rows to turn a type code into a
	 * title.
	 */
	private List<ScheidingsinfoEntry> typesList = new ArrayList<ScheidingsinfoEntry>();
	String actualPostcode;
	 
	  EditText description, 
	  telephone, 
	  email;
	 
	  /**
	   * From the "showmapoverlay" preference, default true. When false, fixPositioning hides the
	   * map overlay image and its label.
	   */
	  Boolean showOverlay;
    /**
     * Registration settings for pickup requests, replaced from gc.jo in build and in onResume. The
     * rows read its enable flag and its map of registrable waste types.
     */
    registrationPickupData registrationPickupData = new registrationPickupData();
  
    
	//Toggleset RequestPickup
	public void ToggleButtonAction(final RequestPickUpRow requestPickUpRow, final OphaaldagenEntry ophaaldagen_entry, final Boolean isChecked)
	{
			// Runs when the user toggles a pickup row's switch; isChecked true asks for a pickup
			// and false cancels one. A pickup already confirmed for this date and type cannot
			// change, so a message shows and the switch goes back. Otherwise, with 2FA on, a
			// dialog asks for an email and only OK sends; without 2FA the request goes out at once
			// with an empty email.
			LayoutInflater li = LayoutInflater.from(thisActivity);
	        View promptsView = li.inflate(R.layout.request_pickup_modal, null); // Load values in this modal
	        AlertDialog.Builder addCheckedModal = new AlertDialog.Builder(thisActivity);
	        addCheckedModal.setView(promptsView);
	        addCheckedModal.setIcon(R.mipmap.ic_launcher);
	        // The email field is read only when the dialog is shown, that is with 2FA on.
	        final EditText emailField = (EditText) promptsView.findViewById(R.id.email);
	        emailField.setVisibility(View.VISIBLE);
	        emailField.setHint(Translate.getTranslation(this,"ENTER_EMAIL"));
	        // Checks the stored registration for this date and name type to see whether it has
	        // already been confirmed.
	        boolean isConfirmed = RequestPickupTools.IsConfirmed(gc,ophaaldagen_entry.getDate(), ophaaldagen_entry.getNameType());
	        if(isConfirmed)
	        {
	        	String ERROR = Translate.getTranslation(this,"PENDING_REQUEST_PICKUP_INFORMATION");
	        	AlertDialogManager.showAlertDialog(thisActivity,"AfvalWijzer", ERROR, false);
		        
	        	// Setting the opposite of isChecked returns the switch to its state before the
	        	// user touched it.
	        	requestPickUpRow.setCheckboxValue(!isChecked);
	        }else{
	        	// The dialog cannot be cancelled, so the user must pick OK or Cancel, and each
	        	// settles the switch: OK sends the request and Cancel reverts the switch.
	        	addCheckedModal.setCancelable(false).setPositiveButton("OK",
	                        new DialogInterface.OnClickListener() {
	                            public void onClick(DialogInterface dialog, int id) 
	                            {
	                            	 
	                            	String email = emailField.getText().toString();
	                            	PerformRequest(email, isChecked, ophaaldagen_entry, requestPickUpRow);
	                            	dialog.dismiss();	
	                            }
	        	}).setNegativeButton("Cancel",
	                new DialogInterface.OnClickListener() {
	                    public void onClick(DialogInterface dialog, int id) 
	                    {
	                        // restore the previous switch state and close the dialog
	                    	requestPickUpRow.setCheckboxValue(!isChecked);
	                      dialog.dismiss();
	                    }
	                });
	        	// The buttons are set in both cases, but the dialog is shown only here. The title
	        	// tells whether the email confirms a new request or a cancellation.
	        	if (enabled2FA == true)
	        	{
	        		addCheckedModal.setView(promptsView);
	        		if(isChecked)
	        		{
	        			addCheckedModal.setTitle(Translate.getTranslation(this,"REQUEST_PICKUP_INFORMATION"));
	        		}else{
	        			addCheckedModal.setTitle(Translate.getTranslation(this,"CANCEL_REQUEST_PICKUP_INFORMATION"));
	        		}
	            	
	            	AlertDialog alertDialog = addCheckedModal.show();
	        	}else{
	        		// Without 2FA no email is collected, and the switch keeps its new state while
	        		// the request runs.
	        		PerformRequest("", isChecked, ophaaldagen_entry, requestPickUpRow);
	        	}
	        }	        
	}
	
	/**
	 * Sends or cancels a pickup registration through RequestRegisterPickup, which is started with
	 * execute. It carries the confirmed_at of any earlier registration for this date and type.
	 * cancel is the inverse of isChecked, so switching a row off sends a cancellation. The row and
	 * gc are handed to the task as well.
	 */
	public void PerformRequest(String email, boolean isChecked,final OphaaldagenEntry ophaaldagen_entry, final RequestPickUpRow requestPickUpRow)
	{
		String rDate = ophaaldagen_entry.getDate().toString();
		String wastetype = ophaaldagen_entry.getType();
		// Language from the "langs" preference, "nl" when unset, lowercased before the waste data
		// is loaded with it.
		String lang = settings.getString("langs", "nl").toLowerCase();
		
        RequestRegisterPickup arp = new RequestRegisterPickup(thisActivity,gc);
		// Stored registration for this date and type; its confirmed_at goes with the request.
		registrationDays dates = RequestPickupTools.getRegisteredDate(gc,rDate,wastetype);
		 
        arp.setWastetype(wastetype);
        arp.setDatepickup(rDate);
        arp.setEmail(email);
        arp.setConfirmed_at(dates.getConfirmed_at());
        arp.setCancel(!isChecked); // Cancel if is not checked
        arp.setRequestPickUpRow(requestPickUpRow);
        // Reloads the global waste data for the language first, because the next line reads the
        // static GlobalClass.afvaldata right after this call.
        gc.setAfvaldata(thisActivity,lang);
 		arp.setAfvaldata(GlobalClass.afvaldata);
 		arp.setGc(gc);
        arp.execute();
        
	}
	
	/**
	 * Fade transition used when Back leaves for TabMain.
	 */
	private void runFadeOutAnimation()
    {
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
    }
 
	/**
	 * Tapping the preview first checks the permissions the capture flow needs. Android 13 and
	 * later need camera, media images and fine location; older versions need camera, fine location
	 * and external-storage write. If any is missing, all three are requested with code 0.
	 * onRequestPermissionsResult opens the same popup once the first three results are granted.
	 */
	public void addListenerOnImageView() {
		defPhoto = (ImageView) findViewById(R.id.imageView8);
		defPhoto.setOnClickListener(new View.OnClickListener() {
			 
			@Override
			public void onClick(View arg0) {
			
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    if (ContextCompat.checkSelfPermission(thisActivity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                            || ContextCompat.checkSelfPermission(thisActivity, Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED
                            || ContextCompat.checkSelfPermission(thisActivity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(thisActivity, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.ACCESS_FINE_LOCATION}, 0);
                    } else {
                        showPopUp();
                    }
				}else{
                    if (ContextCompat.checkSelfPermission(thisActivity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                            || ContextCompat.checkSelfPermission(thisActivity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                            || ContextCompat.checkSelfPermission(thisActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(thisActivity, new String[]{Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
                    } else {
                        showPopUp();
                    }
                }
			}
		});
	}
	
	/**
	 * Offers camera or gallery and forwards the choice with performClick on the matching button.
	 * Those buttons' listeners must therefore be installed first, which build does.
	 */
	public void showPopUp(){
		AlertDialog.Builder builder = new AlertDialog.Builder(thisActivity);
		builder.setCancelable(true).setTitle(Translate.getTranslation(parentActivity,"REPORT_GARBAGE_TITLE"))
		.setPositiveButton(Translate.getTranslation(thisActivity,"USE_CAMERA"), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				but_takephoto.performClick();
				dialog.cancel();
			}
		}).setNegativeButton(Translate.getTranslation(thisActivity,"USE_GALLERY"), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				but_gallery.performClick();
				dialog.cancel();
			}
		});
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
		// Sizes the dialog window to 350 x 200 dp, converted to pixels through
		// AfvalParser.intToDip.
		alertDialog.getWindow().setLayout(AfvalParser.intToDip(thisActivity, 350), AfvalParser.intToDip(thisActivity, 200));
        
	}
	
	/**
	 * Returns true only when an active network exists and reports itself both connected and
	 * available. No active network, or either check failing, returns false. It reads ctx, which
	 * onCreate sets.
	 */
	public boolean checkCon() {
		ConnectivityManager cm = (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();

		if (networkInfo == null) {

			return false;

		} else {

			if (networkInfo.isConnected()) {
			} else {
				return false;
			}

			if (networkInfo.isAvailable()) {
			} else {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Validates and sends the report. The preview's permission check comes first, then the branch
	 * is chosen by the preview's content description, which onActivityResult sets to "Photo". In
	 * each branch an empty email shows FORM_MSG and an email without both "@" and "." shows
	 * FORM_EMAIL_MSG. Otherwise the address from jo and the fields go into params, and
	 * SendFilesTask starts if a network is up. Only the photo branch sends the container number
	 * and a file name.
	 */
	public void addListenerOnTakePictureButton() {
		but_send = (Button) findViewById(R.id.buttonSend);
		but_send.setOnClickListener(new View.OnClickListener() {
			 
			@Override
			public void onClick(View arg0) {
				// On Android 13 and later, media images take the place of external-storage write.
				// A missing permission only triggers the request, and the grant opens the
				// camera/gallery popup rather than sending.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    if (ContextCompat.checkSelfPermission(thisActivity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                            || ContextCompat.checkSelfPermission(thisActivity, Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED
                            || ContextCompat.checkSelfPermission(thisActivity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(thisActivity, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.ACCESS_FINE_LOCATION}, 0);
                    } else {
                        ImageView defaultphoto = (ImageView) findViewById(R.id.imageView8);
                        EditText txbdesciption = (EditText) findViewById(R.id.editText1);
                        EditText telephone = (EditText) findViewById(R.id.editText4);
                        EditText email = (EditText) findViewById(R.id.editText5);
                        EditText containernr = (EditText) findViewById(R.id.editText6);
                        // Read fresh at each send. String.valueOf gives "null" when the spinner
                        // has no selection, but wasteType uses this value only after the spinner
                        // has been filled.
                        wasteTypeSelected = String.valueOf(spWasteTypes.getSelectedItem());
                        // Photo branch: the preview carries the "Photo" marker that
                        // onActivityResult sets; reset and load failures clear it.
                        if (defaultphoto.getContentDescription() == "Photo") {
                            String description = txbdesciption.getText().toString();
                            String phone = telephone.getText().toString();
                            String mail = email.getText().toString();
                            String containerNumber = containernr.getText().toString();
                            boolean emailValid = false;
                            emailValid = mail.contains("@") && mail.contains(".");

                            // The empty case is tested first, so an empty field shows FORM_MSG
                            // rather than FORM_EMAIL_MSG.
                            if (mail.equalsIgnoreCase("")) {

                                // Each message is a custom toast view built from R.layout.message
                                // and shown full width at the top for a long duration.
                                LayoutInflater inflater = getLayoutInflater();
                                View layout = inflater.inflate(R.layout.message, (ViewGroup) TabTakePicture.this
                                        .findViewById(R.id.toast_layout));

                                TextView txtTitle = (TextView) layout
                                        .findViewById(R.id.title_message);
                                txtTitle.setText(Translate.getTranslation(parentActivity,
                                        "REPORT_GARBAGE_TITLE"));

                                TextView txtMessage = (TextView) layout
                                        .findViewById(R.id.text_message);
                                txtMessage.setText(Translate.getTranslation(parentActivity, "FORM_MSG"));

                                Toast toast = new Toast(TabTakePicture.this);
                                toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
                                toast.setDuration(Toast.LENGTH_LONG);
                                toast.setView(layout);
                                toast.show();
                            } else if (emailValid == false) {

                                LayoutInflater inflater = getLayoutInflater();
                                View layout = inflater.inflate(R.layout.message, (ViewGroup) TabTakePicture.this
                                        .findViewById(R.id.toast_layout));

                                TextView txtTitle = (TextView) layout
                                        .findViewById(R.id.title_message);
                                txtTitle.setText(Translate.getTranslation(parentActivity,
                                        "REPORT_GARBAGE_TITLE"));

                                TextView txtMessage = (TextView) layout
                                        .findViewById(R.id.text_message);
                                txtMessage.setText(Translate
                                        .getTranslation(parentActivity, "FORM_EMAIL_MSG"));

                                Toast toast = new Toast(TabTakePicture.this);
                                toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
                                toast.setDuration(Toast.LENGTH_LONG);
                                toast.setView(layout);
                                toast.show();
                            } else {
                                // Postcode, street, house number and addition come from the loaded
                                // data in jo, not from the form.
                                Info currentTempInfo = jo.getData().getInfo();
                                String postcode = currentTempInfo.getPostcode();
                                String street = currentTempInfo.getStreet();
                                String number = currentTempInfo.getHuisnummer();
                                String numberAdd = currentTempInfo.getLetter();
                                String wasteType = "";
                                // wasteType stays empty until GetReportGarbageListTask has filled
                                // the spinner.
                                if (showingWateTypes == true) {
                                    if (wasteTypeSelected != null || wasteTypeSelected != "")
                                        wasteType = wasteTypeSelected;
                                    else
                                        wasteType = "";
                                }
                                String nameFile = "";
                                // A non-empty path names the file "pict_" followed by the
                                // postcode. The file itself reaches SendFilesTask through
                                // capturedImageFilePath.
                                if (capturedImageFilePath != "") {
                                    nameFile = "pict_" + postcode;
                                }
                                // The endpoint is the translated "globalnew" value with the upload
                                // method appended as a query parameter.
                                SERVER_URL_UPLOAD = Translate.getTranslation(parentActivity, "globalnew")
                                        + "&method=uploadPicture";
                                params = new HashMap<String, String>();
                                params.put("postcode", postcode);
                                // Spaces in the street become "+", so "Lange Straat" is sent as
                                // "Lange+Straat".
                                params.put("street", street.replace(" ", "+"));
                                params.put("huisnummer", number);
                                params.put("toevoeging", numberAdd);
                                params.put("phoneuser", phone);
                                params.put("emailuser", mail);
                                params.put("containernr", containerNumber);
                                params.put("textMessage", description);
                                params.put("wasteType", wasteType);
                                params.put("langs", langSelected);
                                params.put("filenames", nameFile);
                                // Latitude first, then longitude, joined by a comma, e.g.
                                // "52.1,5.3".
                                params.put("LongLat", latitude + "," + longitude);

                                // Without a network nothing is sent, and the form keeps its
                                // content for another try.
                                if (checkCon()) {

                                    // The dialog is stored in pd because
                                    // SendFilesTask.onPostExecute dismisses it from there.
                                    pd = new ProgressDialog(TabTakePicture.this);
                                    pd.setMessage(Translate
                                            .getTranslation(parentActivity, "SENDINGIMAGE"));
                                    pd.setIndeterminate(true);
                                    pd.setCancelable(false);
                                    pd.show();
                                    // The task reads SERVER_URL_UPLOAD, params and
                                    // capturedImageFilePath from fields. These must all be set
                                    // before execute is called.
                                    new SendFilesTask().execute();

                                } else {
                                    LayoutInflater inflater = getLayoutInflater();
                                    View layout = inflater
                                            .inflate(R.layout.message,
                                                    (ViewGroup) TabTakePicture.this
                                                            .findViewById(R.id.toast_layout));

                                    TextView txtTitle = (TextView) layout
                                            .findViewById(R.id.title_message);
                                    txtTitle.setText(Translate.getTranslation(
                                            parentActivity, "REPORT_GARBAGE_TITLE"));

                                    TextView txtMessage = (TextView) layout
                                            .findViewById(R.id.text_message);
                                    txtMessage.setText(Translate.getTranslation(
                                            parentActivity,
                                            "ERROR_INTERNET_UNABLE_REPORT_GARBAGE"));

                                    Toast toast = new Toast(TabTakePicture.this);
                                    toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
                                    toast.setDuration(Toast.LENGTH_LONG);
                                    toast.setView(layout);
                                    toast.show();

                                }

                            }

                        } else {

                            // No-photo branch: the same checks and fields, but no container number
                            // and an empty "filenames", so the server gets no file name.
                            String description = txbdesciption.getText().toString();
                            String phone = telephone.getText().toString();
                            String mail = email.getText().toString();
                            boolean emailValid = false;
                            emailValid = mail.contains("@") && mail.contains(".");

                            if (mail.equalsIgnoreCase("")) {

                                LayoutInflater inflater = getLayoutInflater();
                                View layout = inflater.inflate(R.layout.message, (ViewGroup) TabTakePicture.this
                                        .findViewById(R.id.toast_layout));

                                TextView txtTitle = (TextView) layout
                                        .findViewById(R.id.title_message);
                                txtTitle.setText(Translate.getTranslation(parentActivity,
                                        "REPORT_GARBAGE_TITLE"));

                                TextView txtMessage = (TextView) layout
                                        .findViewById(R.id.text_message);
                                txtMessage.setText(Translate.getTranslation(parentActivity, "FORM_MSG"));

                                Toast toast = new Toast(TabTakePicture.this);
                                toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
                                toast.setDuration(Toast.LENGTH_LONG);
                                toast.setView(layout);
                                toast.show();
                            } else if (emailValid == false) {

                                LayoutInflater inflater = getLayoutInflater();
                                View layout = inflater.inflate(R.layout.message, (ViewGroup) TabTakePicture.this
                                        .findViewById(R.id.toast_layout));

                                TextView txtTitle = (TextView) layout
                                        .findViewById(R.id.title_message);
                                txtTitle.setText(Translate.getTranslation(parentActivity,
                                        "REPORT_GARBAGE_TITLE"));

                                TextView txtMessage = (TextView) layout
                                        .findViewById(R.id.text_message);
                                txtMessage.setText(Translate
                                        .getTranslation(parentActivity, "FORM_EMAIL_MSG"));

                                Toast toast = new Toast(TabTakePicture.this);
                                toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
                                toast.setDuration(Toast.LENGTH_LONG);
                                toast.setView(layout);
                                toast.show();
                            } else {
                                // Same address and waste-type handling as in the photo branch.
                                Info currentTempInfo = jo.getData().getInfo();
                                String postcode = currentTempInfo.getPostcode();
                                String street = currentTempInfo.getStreet();
                                String number = currentTempInfo.getHuisnummer();
                                String numberAdd = currentTempInfo.getLetter();
                                String wasteType = "";
                                if (showingWateTypes == true) {
                                    if (wasteTypeSelected != null || wasteTypeSelected != "")
                                        wasteType = wasteTypeSelected;
                                    else
                                        wasteType = "";
                                }

                                SERVER_URL_UPLOAD = Translate.getTranslation(parentActivity, "globalnew")
                                        + "&method=uploadPicture";
                                params = new HashMap<String, String>();
                                params.put("postcode", postcode);
                                params.put("street", street.replace(" ", "+"));
                                params.put("huisnummer", number);
                                params.put("toevoeging", numberAdd);
                                params.put("phoneuser", phone);
                                params.put("emailuser", mail);
                                params.put("textMessage", description);
                                params.put("wasteType", wasteType);
                                params.put("langs", langSelected);
                                // The file name stays empty here, yet SendFilesTask still passes
                                // capturedImageFilePath to the upload.
                                params.put("filenames", "");
                                params.put("LongLat", latitude + "," + longitude);

                                if (checkCon()) {

                                    pd = new ProgressDialog(TabTakePicture.this);
                                    pd.setMessage(Translate
                                            .getTranslation(parentActivity, "SENDINGIMAGE"));
                                    pd.setIndeterminate(true);
                                    pd.setCancelable(false);
                                    pd.show();
                                    // Same upload task; it reads the params just built.
                                    new SendFilesTask().execute();

                                } else {
                                    LayoutInflater inflater = getLayoutInflater();
                                    View layout = inflater
                                            .inflate(R.layout.message,
                                                    (ViewGroup) TabTakePicture.this
                                                            .findViewById(R.id.toast_layout));

                                    TextView txtTitle = (TextView) layout
                                            .findViewById(R.id.title_message);
                                    txtTitle.setText(Translate.getTranslation(
                                            parentActivity, "REPORT_GARBAGE_TITLE"));

                                    TextView txtMessage = (TextView) layout
                                            .findViewById(R.id.text_message);
                                    txtMessage.setText(Translate.getTranslation(
                                            parentActivity,
                                            "ERROR_INTERNET_UNABLE_REPORT_GARBAGE"));

                                    Toast toast = new Toast(TabTakePicture.this);
                                    toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
                                    toast.setDuration(Toast.LENGTH_LONG);
                                    toast.setView(layout);
                                    toast.show();

                                }

                            }
                        }
                    }
                }else{
                    // Before Android 13, camera, fine location and external-storage write are
                    // required. The code below repeats the Android 13 branch for the photo and
                    // no-photo cases.
                    if (ContextCompat.checkSelfPermission(thisActivity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                            || ContextCompat.checkSelfPermission(thisActivity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                            || ContextCompat.checkSelfPermission(thisActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(thisActivity, new String[]{Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
                    } else {
                        ImageView defaultphoto = (ImageView) findViewById(R.id.imageView8);
                        EditText txbdesciption = (EditText) findViewById(R.id.editText1);
                        EditText telephone = (EditText) findViewById(R.id.editText4);
                        EditText email = (EditText) findViewById(R.id.editText5);
                        EditText containernr = (EditText) findViewById(R.id.editText6);
                        wasteTypeSelected = String.valueOf(spWasteTypes.getSelectedItem());
                        // Same marker test as on newer versions, choosing between the photo and
                        // no-photo forms.
                        if (defaultphoto.getContentDescription() == "Photo") {
                            String description = txbdesciption.getText().toString();
                            String phone = telephone.getText().toString();
                            String mail = email.getText().toString();
                            String containerNumber = containernr.getText().toString();
                            boolean emailValid = false;
                            emailValid = mail.contains("@") && mail.contains(".");

                            if (mail.equalsIgnoreCase("")) {

                                LayoutInflater inflater = getLayoutInflater();
                                View layout = inflater.inflate(R.layout.message, (ViewGroup) TabTakePicture.this
                                        .findViewById(R.id.toast_layout));

                                TextView txtTitle = (TextView) layout
                                        .findViewById(R.id.title_message);
                                txtTitle.setText(Translate.getTranslation(parentActivity,
                                        "REPORT_GARBAGE_TITLE"));

                                TextView txtMessage = (TextView) layout
                                        .findViewById(R.id.text_message);
                                txtMessage.setText(Translate.getTranslation(parentActivity, "FORM_MSG"));

                                Toast toast = new Toast(TabTakePicture.this);
                                toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
                                toast.setDuration(Toast.LENGTH_LONG);
                                toast.setView(layout);
                                toast.show();
                            } else if (emailValid == false) {

                                LayoutInflater inflater = getLayoutInflater();
                                View layout = inflater.inflate(R.layout.message, (ViewGroup) TabTakePicture.this
                                        .findViewById(R.id.toast_layout));

                                TextView txtTitle = (TextView) layout
                                        .findViewById(R.id.title_message);
                                txtTitle.setText(Translate.getTranslation(parentActivity,
                                        "REPORT_GARBAGE_TITLE"));

                                TextView txtMessage = (TextView) layout
                                        .findViewById(R.id.text_message);
                                txtMessage.setText(Translate
                                        .getTranslation(parentActivity, "FORM_EMAIL_MSG"));

                                Toast toast = new Toast(TabTakePicture.this);
                                toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
                                toast.setDuration(Toast.LENGTH_LONG);
                                toast.setView(layout);
                                toast.show();
                            } else {
                                Info currentTempInfo = jo.getData().getInfo();
                                String postcode = currentTempInfo.getPostcode();
                                String street = currentTempInfo.getStreet();
                                String number = currentTempInfo.getHuisnummer();
                                String numberAdd = currentTempInfo.getLetter();
                                String wasteType = "";

                                if (showingWateTypes == true) {
                                    if (wasteTypeSelected != null || wasteTypeSelected != "")
                                        wasteType = wasteTypeSelected;
                                    else
                                        wasteType = "";
                                }
                                String nameFile = "";
                                if (capturedImageFilePath != "") {
                                    nameFile = "pict_" + postcode;
                                }
                                SERVER_URL_UPLOAD = Translate.getTranslation(parentActivity, "globalnew")
                                        + "&method=uploadPicture";
                                params = new HashMap<String, String>();
                                params.put("postcode", postcode);
                                params.put("street", street.replace(" ", "+"));
                                params.put("huisnummer", number);
                                params.put("toevoeging", numberAdd);
                                params.put("phoneuser", phone);
                                params.put("emailuser", mail);
                                params.put("containernr", containerNumber);
                                params.put("textMessage", description);
                                params.put("wasteType", wasteType);
                                params.put("langs", langSelected);
                                params.put("filenames", nameFile);
                                params.put("LongLat", latitude + "," + longitude);

                                if (checkCon()) {

                                    pd = new ProgressDialog(TabTakePicture.this);
                                    pd.setMessage(Translate
                                            .getTranslation(parentActivity, "SENDINGIMAGE"));
                                    pd.setIndeterminate(true);
                                    pd.setCancelable(false);
                                    pd.show();
                                    new SendFilesTask().execute();

                                } else {
                                    LayoutInflater inflater = getLayoutInflater();
                                    View layout = inflater
                                            .inflate(R.layout.message,
                                                    (ViewGroup) TabTakePicture.this
                                                            .findViewById(R.id.toast_layout));

                                    TextView txtTitle = (TextView) layout
                                            .findViewById(R.id.title_message);
                                    txtTitle.setText(Translate.getTranslation(
                                            parentActivity, "REPORT_GARBAGE_TITLE"));

                                    TextView txtMessage = (TextView) layout
                                            .findViewById(R.id.text_message);
                                    txtMessage.setText(Translate.getTranslation(
                                            parentActivity,
                                            "ERROR_INTERNET_UNABLE_REPORT_GARBAGE"));

                                    Toast toast = new Toast(TabTakePicture.this);
                                    toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
                                    toast.setDuration(Toast.LENGTH_LONG);
                                    toast.setView(layout);
                                    toast.show();

                                }

                            }

                        } else {

                            // No-photo branch for older versions, matching the one above.
                            String description = txbdesciption.getText().toString();
                            String phone = telephone.getText().toString();
                            String mail = email.getText().toString();
                            boolean emailValid = false;
                            emailValid = mail.contains("@") && mail.contains(".");

                            if (mail.equalsIgnoreCase("")) {

                                LayoutInflater inflater = getLayoutInflater();
                                View layout = inflater.inflate(R.layout.message, (ViewGroup) TabTakePicture.this
                                        .findViewById(R.id.toast_layout));

                                TextView txtTitle = (TextView) layout
                                        .findViewById(R.id.title_message);
                                txtTitle.setText(Translate.getTranslation(parentActivity,
                                        "REPORT_GARBAGE_TITLE"));

                                TextView txtMessage = (TextView) layout
                                        .findViewById(R.id.text_message);
                                txtMessage.setText(Translate.getTranslation(parentActivity, "FORM_MSG"));

                                Toast toast = new Toast(TabTakePicture.this);
                                toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
                                toast.setDuration(Toast.LENGTH_LONG);
                                toast.setView(layout);
                                toast.show();
                            } else if (emailValid == false) {

                                LayoutInflater inflater = getLayoutInflater();
                                View layout = inflater.inflate(R.layout.message, (ViewGroup) TabTakePicture.this
                                        .findViewById(R.id.toast_layout));

                                TextView txtTitle = (TextView) layout
                                        .findViewById(R.id.title_message);
                                txtTitle.setText(Translate.getTranslation(parentActivity,
                                        "REPORT_GARBAGE_TITLE"));

                                TextView txtMessage = (TextView) layout
                                        .findViewById(R.id.text_message);
                                txtMessage.setText(Translate
                                        .getTranslation(parentActivity, "FORM_EMAIL_MSG"));

                                Toast toast = new Toast(TabTakePicture.this);
                                toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
                                toast.setDuration(Toast.LENGTH_LONG);
                                toast.setView(layout);
                                toast.show();
                            } else {
                                Info currentTempInfo = jo.getData().getInfo();
                                String postcode = currentTempInfo.getPostcode();
                                String street = currentTempInfo.getStreet();
                                String number = currentTempInfo.getHuisnummer();
                                String numberAdd = currentTempInfo.getLetter();
                                String wasteType = "";

                                if (showingWateTypes == true) {
                                    if (wasteTypeSelected != null || wasteTypeSelected != "")
                                        wasteType = wasteTypeSelected;
                                    else
                                        wasteType = "";
                                }

                                SERVER_URL_UPLOAD = Translate.getTranslation(parentActivity, "globalnew")
                                        + "&method=uploadPicture";
                                params = new HashMap<String, String>();
                                params.put("postcode", postcode);
                                params.put("street", street.replace(" ", "+"));
                                params.put("huisnummer", number);
                                params.put("toevoeging", numberAdd);
                                params.put("phoneuser", phone);
                                params.put("emailuser", mail);
                                params.put("textMessage", description);
                                params.put("wasteType", wasteType);
                                params.put("langs", langSelected);
                                params.put("filenames", "");
                                params.put("LongLat", latitude + "," + longitude);

                                if (checkCon()) {

                                    pd = new ProgressDialog(TabTakePicture.this);
                                    pd.setMessage(Translate
                                            .getTranslation(parentActivity, "SENDINGIMAGE"));
                                    pd.setIndeterminate(true);
                                    pd.setCancelable(false);
                                    pd.show();
                                    new SendFilesTask().execute();

                                } else {
                                    LayoutInflater inflater = getLayoutInflater();
                                    View layout = inflater
                                            .inflate(R.layout.message,
                                                    (ViewGroup) TabTakePicture.this
                                                            .findViewById(R.id.toast_layout));

                                    TextView txtTitle = (TextView) layout
                                            .findViewById(R.id.title_message);
                                    txtTitle.setText(Translate.getTranslation(
                                            parentActivity, "REPORT_GARBAGE_TITLE"));

                                    TextView txtMessage = (TextView) layout
                                            .findViewById(R.id.text_message);
                                    txtMessage.setText(Translate.getTranslation(
                                            parentActivity,
                                            "ERROR_INTERNET_UNABLE_REPORT_GARBAGE"));

                                    Toast toast = new Toast(TabTakePicture.this);
                                    toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
                                    toast.setDuration(Toast.LENGTH_LONG);
                                    toast.setView(layout);
                                    toast.show();

                                }

                            }
                        }

                    }
                }
			}
 
		});
 
	}
	
	/**
	 * Clears the form for a new report. Description, telephone and email become empty, the preview
	 * shows the default picture, and the marker and file path are cleared. Focus is dropped, the
	 * button hides and the coordinates go to 0. The container-number field and the spinner are
	 * left as they are. sent() reaches this through performClick after a successful upload.
	 */
	public void addListenerOnResetButton() {
		but_reset = (Button) findViewById(R.id.buttonReset);
		but_reset.setOnClickListener(new View.OnClickListener() {
			 
			@Override
			public void onClick(View arg0) {
				ImageView defaultphoto = (ImageView) findViewById(R.id.imageView7);
				EditText txbdesciption = (EditText) findViewById(R.id.editText1);
				EditText telephone = (EditText) findViewById(R.id.editText4);
				EditText email = (EditText) findViewById(R.id.editText5);
				txbdesciption.setText("");
				telephone.setText("");
				email.setText("");
				
				ImageView img = (ImageView) findViewById(R.id.imageView8);
				img.setImageResource(R.drawable.no_photo_default);	
				// Clearing the description removes the "Photo" marker, so the next send takes the
				// no-photo branch, and clearing the path keeps the old picture out of it.
				img.setContentDescription("");
				capturedImageFilePath = "";
        
				txbdesciption.clearFocus();
				telephone.clearFocus();
				email.clearFocus();
				// Hidden again; build also hides it at start.
				but_reset.setVisibility(View.INVISIBLE);
				// With latitude at 0, the next GPS click or onRestart starts a new search instead
				// of dropping a fix.
				latitude = 0;
		        longitude = 0;
			}
		});
	}
	
	
	/**
	 * Starts the camera with an output URI, which needs mounted external storage. The inserted
	 * MediaStore row, titled "temp.jpg", gives the URI the camera writes the full picture to.
	 * onActivityResult reads it back under CAMERA_PIC_REQUEST. Without mounted storage only an
	 * error toast shows.
	 */
	public void addListenerOnTakePhotoButton() {
		but_takephoto = (ImageButton) findViewById(R.id.imageButton6_2);
		but_takephoto.setOnClickListener(new View.OnClickListener() {
			 
			@Override
			public void onClick(View arg0) {
				String state = Environment.getExternalStorageState();

				if (state.equals(Environment.MEDIA_MOUNTED)) {
					String filename = "temp.jpg";

					ContentValues values = new ContentValues();
					values.put(MediaStore.Images.Media.TITLE, filename);

					// Kept in a field because the result arrives later in onActivityResult, which
					// receives no URI for the camera picture.
					capturedImageURI = getContentResolver().insert(
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							values);

					Intent intent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, capturedImageURI);

					startActivityForResult(intent, CAMERA_PIC_REQUEST);

				} else {
					LayoutInflater inflater = getLayoutInflater();
					View layout = inflater.inflate(R.layout.message, (ViewGroup) findViewById(R.id.toast_layout));

					TextView txtTitle = (TextView) layout.findViewById(R.id.title_message);
					txtTitle.setText(Translate
							.getTranslation(parentActivity, "REPORT_GARBAGE_TITLE"));

					TextView txtMessage = (TextView) layout.findViewById(R.id.text_message);
					txtMessage.setText(Translate.getTranslation(parentActivity, "ERRORIMAGENOTLOADED"));

					Toast toast = new Toast(TabTakePicture.this);
					toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
					toast.setDuration(Toast.LENGTH_LONG);
					toast.setView(layout);
					toast.show();

				}
			}
		});
	}
	
	/**
	 * Opens the image picker; the chosen image's URI comes back in the result's data under
	 * GALLERY_PIC_REQUEST.
	 */
	public void addListenerOnGalleryButton() {
		but_gallery = (ImageButton) findViewById(R.id.imageButton7);
		but_gallery.setOnClickListener(new View.OnClickListener() {
			 
			@Override
			public void onClick(View v) {
				Intent photoPickerIntent = new Intent(Intent.ACTION_PICK,android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(photoPickerIntent, GALLERY_PIC_REQUEST);
			
			}
		});
	}
	
	/**
	 * Also assigns spWasteTypes, which GetReportGarbageListTask and the send handler use, so build
	 * calls this before starting that task. A selection is kept only once the spinner shows real
	 * types.
	 */
	public void addlistenerOnWasteTypesSpinner(){
		spWasteTypes = (Spinner)findViewById(R.id.spinnerWasteType);
		spWasteTypes.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> arg0, View view,
					int position, long id) {
				if(showingWateTypes){
				wasteTypeSelected = String.valueOf(spWasteTypes.getSelectedItem());
				}
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> spinner) {
				// No selection clears the value; the send handler reads the spinner again anyway.
				wasteTypeSelected = "";
			}
		});
	}
	
	/**
	 * The GPS button works as a toggle. If it is pressed and the progress bar shows, a search is
	 * running, so it is stopped and the coordinates cleared. Otherwise, with GPS on, updates are
	 * requested; a held fix is dropped instead, else a toast and the bar show until
	 * onLocationChanged. With GPS off, a toast and a settings dialog appear. Trace: the first
	 * click searches; the fix marks the button pressed and hides the bar; so the next click drops
	 * the fix.
	 */
	public void addListenerOnGpsButton() {
        but_gps = (ImageButton) findViewById(R.id.imageButton8);
        but_gps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	ProgressBar progressBar =(ProgressBar) findViewById(R.id.progressBar1);
            	// The click at install always takes the other branch first, because the bar only
            	// becomes visible there. locManager is therefore set before this branch calls
            	// removeUpdates on it.
            	if(but_gps.isPressed() && progressBar.isShown())
            	{
            		Log.d("GPS", "entra en else");
					latitude = 0;
			        longitude = 0;
					locManager.removeUpdates(locListener);
					but_gps.setPressed(false);
					but_gps.setTag("");
            		progressBar.setVisibility(View.INVISIBLE);
            	}else{	 
            		Log.d("GPS", "entra en if");
					locManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
					if (locManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
            		{
            			// Updates are requested for every change, with no minimum time or
            			// distance. They are requested before the fix test and, with a fix held,
            			// removed again straight away.
            			locManager.requestLocationUpdates( LocationManager.GPS_PROVIDER, 0, 0, locListener);
            			// A held fix is cleared, so clicking a fixed button resets it rather than
            			// searching again.
            			if (latitude != 0) {
	            			locManager.removeUpdates(locListener);
							latitude = 0;
							longitude = 0;
						}else{
							LayoutInflater inflater = getLayoutInflater();
							View layout = inflater.inflate(R.layout.message, (ViewGroup) findViewById(R.id.toast_layout));
	                        TextView txtTitle = (TextView) layout.findViewById(R.id.title_message);
							txtTitle.setText(Translate.getTranslation(parentActivity, "REPORT_GARBAGE_TITLE"));
								            
	                        TextView txtMessage = (TextView) layout.findViewById(R.id.text_message);
	                        txtMessage.setText(Translate.getTranslation(parentActivity, "GPS_PROGRESS"));
								            
	                        Toast toast = new Toast(TabTakePicture.this);
	                        toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
	                        toast.setDuration(Toast.LENGTH_LONG);
	                        toast.setView(layout);
	                        toast.show();
	                        // The visible bar is what the cancel branch above looks for.
	                        progressBar.setVisibility(View.VISIBLE);
					        progressBar.setIndeterminate(true);
						}
	            	}
					else{			            			
	            				LayoutInflater inflater = getLayoutInflater();
	                            View layout = inflater.inflate(R.layout.message, (ViewGroup) findViewById(R.id.toast_layout));
	                            TextView txtTitle = (TextView) layout.findViewById(R.id.title_message);
	    						txtTitle.setText(Translate.getTranslation(parentActivity, "REPORT_GARBAGE_TITLE"));
	    								            
	                            TextView txtMessage = (TextView) layout.findViewById(R.id.text_message);
	                            txtMessage.setText(Translate.getTranslation(parentActivity, "GPS_DISABLED"));
	    								            
	                            Toast toast = new Toast(TabTakePicture.this);
	                            toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
	                            toast.setDuration(Toast.LENGTH_LONG);
	                            toast.setView(layout);
	                            toast.show();		    
	                            
	                          
	                            // Alongside the toast, a dialog offers a Settings button that
	                            // opens the system location settings; touching outside does not
	                            // close it.
	                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(thisActivity);
	     	                   alertDialogBuilder.setTitle("Location Services Not Active");
			     	             alertDialogBuilder
			     	                .setMessage("Please enable Location Services and GPS")
			     	                .setNegativeButton("Dismiss",new DialogInterface.OnClickListener() {
			     	                    public void onClick(DialogInterface dialog,int id) {
			     	                        // if this button is clicked, just close
			     	                        // the dialog box and do nothing
			     	                        dialog.cancel();
			     	                    }
			     	                });
			     	             alertDialogBuilder.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
			     	                @Override
			     	                public void onClick(DialogInterface dialogInterface, int i) {
			     	                    Intent myIntent = new Intent( Settings.ACTION_LOCATION_SOURCE_SETTINGS );
			     	                    startActivity(myIntent);
			     	                }
			     	             });
			     	             AlertDialog alertDialog = alertDialogBuilder.create();
			     	             alertDialog.setCanceledOnTouchOutside(false);
			     	             alertDialog.show();
			     	            // Raw pixels, 500 x 300, applied after show.
			     	            alertDialog.getWindow().setLayout(500, 300);
									        	
	            	}
				}
            }
        });
        // One click at install starts a search as soon as the screen is built.
        but_gps.performClick();
    }
	
	/**
	 * Wires the keyboard's Next action: telephone moves focus to email, and email moves it to the
	 * description. Returning true consumes Next; other actions return false and get the default
	 * handling. The three fields are also stored in the class fields.
	 */
	public void AddEditBoxesListener()
	{
		description =(EditText) findViewById(R.id.editText1);
	     telephone =(EditText) findViewById(R.id.editText4);
		   email =(EditText) findViewById(R.id.editText5);
		   
	       telephone.setOnEditorActionListener(new TextView.OnEditorActionListener() {
	           @Override
	           public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
	               if (actionId == EditorInfo.IME_ACTION_NEXT) {
	            	   email.requestFocus();
	                   return true;
	               }
	        	 return false;
	           }
	       });  
	       
	       email.setOnEditorActionListener(new TextView.OnEditorActionListener() {
	           @Override
	           public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
	               if (actionId == EditorInfo.IME_ACTION_NEXT) {
	            	   description.requestFocus();
	                   return true;
	               }
	        	 return false;
	           }
	       }); 
	}

	/**
	 * Shifts each view in the absolute layout so a design laid out 1280 dp wide sits centred, and
	 * sets texts, fonts and colours. xOffset is half the gap between 1280 dp and the screen width
	 * in dp, scaled back to pixels. Example: 1920 px at density 2 is 960 dp, (1280-960)/2 = 160 dp
	 * = 320 px, so each x drops by 320. A screen wider than 1280 dp gives a negative offset. Views
	 * also move up 10 dp. The shifts subtract from the current params, so this must run once per
	 * inflation.
	 */
	public void fixPositioning() {

		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Screen width in dp, truncated to an int; the offset is computed in dp and then scaled
		// back by density.
		int width = (int) (dm.widthPixels / dm.density);
		int xOffset = (1280 - width) / 2;
		xOffset = (int) (xOffset * dm.density);

		DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
			drawer.setBackgroundDrawable(gc.background);
		ImageView overlay = (ImageView) findViewById(R.id.mapOverlay);
		// The casts to AbsoluteLayout.LayoutParams hold only while these views sit in an
		// AbsoluteLayout.
		AbsoluteLayout.LayoutParams layoutParams = (AbsoluteLayout.LayoutParams) overlay.getLayoutParams();
		layoutParams.x -= xOffset;
		layoutParams.y -= AfvalParser.intToDip(getApplicationContext(), 10);
		overlay.setLayoutParams(layoutParams);
		// With the overlay preference off the overlay image is hidden; its label is hidden further
		// down.
		if(!showOverlay)
		{
			overlay.setVisibility(View.GONE);
		}
		
		ImageView bg = (ImageView) findViewById(R.id.imageView3);
		layoutParams = (AbsoluteLayout.LayoutParams) bg.getLayoutParams();
		layoutParams.x -= xOffset;
		layoutParams.y -= AfvalParser.intToDip(getApplicationContext(), 10);
		bg.setLayoutParams(layoutParams);
		
		bg = (ImageView) findViewById(R.id.imageView4);
		layoutParams = (AbsoluteLayout.LayoutParams) bg.getLayoutParams();
		layoutParams.x -= xOffset;
		layoutParams.y -= AfvalParser.intToDip(getApplicationContext(), 10);
		bg.setLayoutParams(layoutParams);
		
		bg = (ImageView) findViewById(R.id.imageView8);
		layoutParams = (AbsoluteLayout.LayoutParams) bg.getLayoutParams();
		layoutParams.x -= xOffset;
		layoutParams.y -= AfvalParser.intToDip(getApplicationContext(), 10);
		bg.setLayoutParams(layoutParams);
		
		ImageView line = (ImageView) findViewById(R.id.imageView5);
		layoutParams = (AbsoluteLayout.LayoutParams) line.getLayoutParams();
		layoutParams.x -= xOffset;
		layoutParams.y -= AfvalParser.intToDip(getApplicationContext(), 10);
		line.setLayoutParams(layoutParams);
		
		ProgressBar pb = (ProgressBar) findViewById(R.id.progressBar1);
		layoutParams = (AbsoluteLayout.LayoutParams) pb.getLayoutParams();
		layoutParams.x -= xOffset;
		layoutParams.y -= AfvalParser.intToDip(getApplicationContext(), 10);
		pb.setLayoutParams(layoutParams);

		Spinner spinner = (Spinner)findViewById(R.id.spinnerWasteType);
		layoutParams = (AbsoluteLayout.LayoutParams) spinner.getLayoutParams();
		layoutParams.x -= xOffset;
		layoutParams.y-= AfvalParser.intToDip(getApplicationContext(), 10);
		spinner.setLayoutParams(layoutParams);
		
		TextView title = (TextView) findViewById(R.id.textView3);
		layoutParams = (AbsoluteLayout.LayoutParams) title.getLayoutParams();
		layoutParams.x -= xOffset;
		layoutParams.y -= AfvalParser.intToDip(getApplicationContext(), 10);
		title.setLayoutParams(layoutParams);
		title.setText(Translate.getTranslation(this, "TAKE_PICTURE_CONTENT"));
		
		title = (TextView) findViewById(R.id.textView6);
		layoutParams = (AbsoluteLayout.LayoutParams) title.getLayoutParams();
		layoutParams.x -= xOffset;
		layoutParams.y -= AfvalParser.intToDip(getApplicationContext(), 10);
		title.setLayoutParams(layoutParams);
		title.setText(Translate.getTranslation(this, "TAKE_PICTURE_CONTENT"));
		
		title = (TextView) findViewById(R.id.mapOverlayText);
		layoutParams = (AbsoluteLayout.LayoutParams) title.getLayoutParams();
		layoutParams.x -= xOffset;
		layoutParams.y -= AfvalParser.intToDip(getApplicationContext(), 10);
		title.setLayoutParams(layoutParams);
		title.setText(Translate.getTranslation(this, "MAPLABEL"));
		if(!showOverlay)
		{
			title.setVisibility(View.GONE);
		}
		AfvalParser.setLayoutFont(gc.fontNormal,title);
		
		title = (TextView) findViewById(R.id.textView2);
		layoutParams = (AbsoluteLayout.LayoutParams) title.getLayoutParams();
		layoutParams.x -= xOffset;
		layoutParams.y -= AfvalParser.intToDip(getApplicationContext(), 10);
		title.setLayoutParams(layoutParams);
		title.setText(Translate.getTranslation(this, "TAKE_PICTURE"));
		title.setTextColor(gc.customLabelColors.getColorList());
		
		title = (TextView) findViewById(R.id.textView1);
		layoutParams = (AbsoluteLayout.LayoutParams) title.getLayoutParams();
		layoutParams.x -= xOffset;
		layoutParams.y -= AfvalParser.intToDip(getApplicationContext(), 10);
		title.setLayoutParams(layoutParams);
		title.setText(Translate.getTranslation(this, "REMARK"));
		
		
		
		title = (TextView) findViewById(R.id.textView4);
		layoutParams = (AbsoluteLayout.LayoutParams) title.getLayoutParams();
		layoutParams.x -= xOffset;
		layoutParams.y -= AfvalParser.intToDip(getApplicationContext(), 10);
		title.setLayoutParams(layoutParams);
		title.setText(Translate.getTranslation(this, "PICKUP_DAYS"));
		
		
		title = (TextView) findViewById(R.id.textView5);
		layoutParams = (AbsoluteLayout.LayoutParams) title.getLayoutParams();
		layoutParams.x -= xOffset;
		layoutParams.y -= AfvalParser.intToDip(getApplicationContext(), 10);
		title.setLayoutParams(layoutParams);
		title.setText(Translate.getTranslation(this, "DETAILS"));
		title.setTextColor(gc.customLabelColors.getColorList());
		
		title = (TextView) findViewById(R.id.textView7);
		layoutParams = (AbsoluteLayout.LayoutParams) title.getLayoutParams();
		layoutParams.x -= xOffset;
		layoutParams.y -= AfvalParser.intToDip(getApplicationContext(), 10);
		title.setLayoutParams(layoutParams);
		title.setText(Translate.getTranslation(this, "PHONENUMBER"));
		
		title = (TextView) findViewById(R.id.textView8);
		layoutParams = (AbsoluteLayout.LayoutParams) title.getLayoutParams();
		layoutParams.x -= xOffset;
		layoutParams.y -= AfvalParser.intToDip(getApplicationContext(), 10);
		title.setLayoutParams(layoutParams);
		title.setText(Translate.getTranslation(this, "EMAIL_NOTIF"));
		
		
		title = (TextView) findViewById(R.id.textView9);
		layoutParams = (AbsoluteLayout.LayoutParams) title.getLayoutParams();
		layoutParams.x -= xOffset;
		layoutParams.y -= AfvalParser.intToDip(getApplicationContext(), 10);
		title.setLayoutParams(layoutParams);
		title.setText(Translate.getTranslation(this, "REPORT_GARBAGE_TITLE"));
		
		title = (TextView) findViewById(R.id.textView10);
		layoutParams = (AbsoluteLayout.LayoutParams) title.getLayoutParams();
		layoutParams.x -= xOffset;
		layoutParams.y -= AfvalParser.intToDip(getApplicationContext(), 10);
		title.setLayoutParams(layoutParams);
		title.setText(Translate.getTranslation(this, "SELECT_WASTE_TYPE"));
		
		title = (TextView) findViewById(R.id.textView11);
		layoutParams = (AbsoluteLayout.LayoutParams) title.getLayoutParams();
		layoutParams.x -= xOffset;
		layoutParams.y -= AfvalParser.intToDip(getApplicationContext(), 10);
		title.setLayoutParams(layoutParams);
		title.setText(Translate.getTranslation(this, "CONTAINERNR_PLACEHOLDER"));
		
		ListView listview = (ListView) findViewById(R.id.listView1);
		layoutParams = (AbsoluteLayout.LayoutParams) listview.getLayoutParams();
		layoutParams.x -= xOffset;
		layoutParams.y -= AfvalParser.intToDip(getApplicationContext(), 10);
		listview.setLayoutParams(layoutParams);
		
		// The map fragment's view moves like the other views. The fragment is looked up here
		// whether or not build later loads a map into it.
		SupportMapFragment smf = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapview);
		layoutParams = (AbsoluteLayout.LayoutParams) smf.getView().getLayoutParams();
		layoutParams.x -= xOffset;
		layoutParams.y -= AfvalParser.intToDip(getApplicationContext(), 10);
		smf.getView().setLayoutParams(layoutParams);
		
		Button btn = (Button) findViewById(R.id.buttonSend);
		layoutParams = (AbsoluteLayout.LayoutParams) btn.getLayoutParams();
		layoutParams.x -= xOffset;
		layoutParams.y -= AfvalParser.intToDip(getApplicationContext(), 10);
		btn.setLayoutParams(layoutParams);
		
			btn.setBackgroundDrawable(gc.drawableButtonSend);
		btn.setText(Translate.getTranslation(this, "SEND"));
		btn.setTextColor(gc.buttomColors.getColorList());

		btn = (Button) findViewById(R.id.buttonReset);
		layoutParams = (AbsoluteLayout.LayoutParams) btn.getLayoutParams();
		layoutParams.x -= xOffset;
		layoutParams.y -= AfvalParser.intToDip(getApplicationContext(), 10);
		btn.setLayoutParams(layoutParams);
		
			btn.setBackgroundDrawable(gc.drawableButtonResetPhoto);
		btn.setTextColor(gc.buttomColors.getColorList());
		btn.setText(Translate.getTranslation(this, "RESET"));

		EditText etext = (EditText) findViewById(R.id.editText1);
		layoutParams = (AbsoluteLayout.LayoutParams) etext.getLayoutParams();
		layoutParams.x -= xOffset;
		layoutParams.y -= AfvalParser.intToDip(getApplicationContext(), 10);
		etext.setLayoutParams(layoutParams);

		etext = (EditText) findViewById(R.id.editText4);
		layoutParams = (AbsoluteLayout.LayoutParams) etext.getLayoutParams();
		layoutParams.x -= xOffset;
		layoutParams.y -= AfvalParser.intToDip(getApplicationContext(), 10);
		etext.setLayoutParams(layoutParams);

		etext = (EditText) findViewById(R.id.editText5);
		layoutParams = (AbsoluteLayout.LayoutParams) etext.getLayoutParams();
		layoutParams.x -= xOffset;
		layoutParams.y -= AfvalParser.intToDip(getApplicationContext(), 10);
		etext.setLayoutParams(layoutParams);
		
		etext = (EditText) findViewById(R.id.editText6);
		layoutParams = (AbsoluteLayout.LayoutParams) etext.getLayoutParams();
		layoutParams.x -= xOffset;
		layoutParams.y -= AfvalParser.intToDip(getApplicationContext(), 10);
		etext.setLayoutParams(layoutParams);
		
		// The separator line only moves horizontally and keeps its y.
		View lineSep = findViewById(R.id.line1);
		layoutParams = (AbsoluteLayout.LayoutParams) lineSep.getLayoutParams();
		layoutParams.x -= xOffset;
		lineSep.setLayoutParams(layoutParams);
		// The colours in gc are strings that Color.parseColor must accept, such as "#RRGGBB".
		lineSep.setBackgroundColor(Color.parseColor(gc.customizationColorFixed));

		View underline = findViewById(R.id.view1);
		layoutParams = (AbsoluteLayout.LayoutParams) underline.getLayoutParams();
		layoutParams.x -= xOffset;
		layoutParams.y -= AfvalParser.intToDip(getApplicationContext(), 10);

		underline.setLayoutParams(layoutParams);
		underline.setBackgroundColor(Color.parseColor(gc.customizationColorFixed));
	}

	/**
	 * Switches screens without a visible transition; drawer and menu navigation use it right after
	 * finish.
	 */
	private void runAnimation() {
		overridePendingTransition(R.anim.no_anim, R.anim.no_anim);
	}

	/**
	 * Inflates the tablet menu. Item 0 gets the settings icon from gc, and the FAQ and settings
	 * titles are translated.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.menutablet, menu);
		MenuItem setting = menu.getItem(0);
		setting.setIcon(gc.abSettings);
		
		MenuItem faq = menu.findItem(R.id.action_faq);
		faq.setTitle(Translate.getTranslation(this, "FAQ_WEB"));
		MenuItem settingText = menu.findItem(R.id.menu_settings);
		settingText.setTitle(Translate.getTranslation(this, "B_SETTINGS_POPUP"));
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Without the tablet drawer (PhoneTakePicture) the template's drawer and menu apply.
		if (mDrawerToggle == null)
			return super.onOptionsItemSelected(item);
		// The toggle consumes taps on the home icon, which open or close the drawer.
		if (mDrawerToggle.onOptionsItemSelected(item)) {
			return true;
		}
		// Handle action buttons
		switch (item.getItemId()) {
		// Settings and FAQ both replace this screen: the target starts and this activity finishes.
		case R.id.menu_settings:
			Log.i("ActionBar", "Settings!");
			Intent j = new Intent(this, TabNotifications.class);
			startActivity(j);
			thisActivity.finish();
			runAnimation();
			return true;
		case R.id.action_faq:
			Intent i = new Intent(this, TabOver.class);
			startActivity(i);
			thisActivity.finish();
			runAnimation();
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}
	}
	/**
	 * Position 0 is the header row with street and postcode, so taps on it are ignored.
	 */
	private class DrawerItemClickListener implements ListView.OnItemClickListener {
	    @Override
	    public void onItemClick(AdapterView parent, View view, int position, long id) {
	        if(position != 0){
	        	selectItem(position);
	        }
	       
	    }   
	}
	
	/**
	 * Constant names must match the strings in menuItems exactly. selectItem and toLangKey convert
	 * them with valueOf, which throws IllegalArgumentException for any other name.
	 */
	private enum ViewNames
	{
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
	 * Finds the menu name for a drawer position by walking menuItems with a counter that starts at
	 * 1, because the header takes position 0. With menu names home, uwafval, takepicture, position
	 * 2 gives uwafval. Each screen case starts its activity, finishes this one and skips the
	 * transition. afvalabc and scheidingsinfo both open TabUwAfval, told apart by flags in the
	 * extras.
	 */
	private void selectItem(int position) {
		String menuName = "";
		Iterator iterator = menuItems.iterator();
        int i = 1; // we start counting from one because we use a header in the drawerlist
        while (true) {
            if (!iterator.hasNext()) {
                menuName = "";
                break;
            }
            menuName = (String) iterator.next();
            if (i == position) break;
            i++;
        }
        
        ViewNames viewname = ViewNames.valueOf(menuName);
		switch (viewname) {
        case home:
            Intent x = new Intent(thisActivity, TabMain.class);
            startActivity(x);
            thisActivity.finish();
            runAnimation();
            break;
        case uwafval:
            Intent y = new Intent(thisActivity, TabUwAfval.class);
            startActivity(y);
            thisActivity.finish();
            runAnimation();
            break;
        case afvalabc:
            Intent abc = new Intent(thisActivity, TabUwAfval.class);
            Bundle dataAbc = new Bundle();
            dataAbc.putString("AfvalAbcFlag", "1");
            dataAbc.putString("WasteType", "");
            abc.putExtras(dataAbc); //Put your id to your next Intent
            abc.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            thisActivity.startActivity(abc);
            thisActivity.finish();
            runAnimation();
            break;
        case scheidingsinfo:
            Intent info = new Intent(thisActivity, TabUwAfval.class);
            Bundle data = new Bundle();
            data.putString("ScheidingsinfoFlag", "1");
            data.putString("WasteType", "-1");
            info.putExtras(data); //Put your id to your next Intent
            info.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            thisActivity.startActivity(info);
            thisActivity.finish();
            runAnimation();
            break;
        case lastmessages:
            Intent lastm = new Intent(thisActivity, TabLastMessages.class);
            lastm.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            thisActivity.startActivity(lastm);
            thisActivity.finish();
            runAnimation();
            break;
        case afvalshop:
            Intent shop = new Intent(thisActivity, TabAfvalShop.class);
            shop.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            thisActivity.startActivity(shop);
            thisActivity.finish();
            runAnimation();
            break;
        case diftar:
            Intent dif = new Intent(thisActivity, TabDiftar.class);
            dif.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            thisActivity.startActivity(dif);
            thisActivity.finish();
            runAnimation();
            break;
        case uwgemeente:
            Intent uwgemeentetab = new Intent(thisActivity, TabUwGemeente.class);
            startActivity(uwgemeentetab);
            thisActivity.finish();
            runAnimation();
            break;
        case news:
            Intent news = new Intent(thisActivity, TabNews.class);
            news.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            thisActivity.startActivity(news);
            thisActivity.finish();
            runAnimation();
            break;
        case tips:
            Intent g = new Intent(thisActivity, TabTips.class);
            startActivity(g);
            thisActivity.finish();
            runAnimation();
            break;
        case over:
            Intent a = new Intent(thisActivity, TabOver.class);
            startActivity(a);
            thisActivity.finish();
            runAnimation();
            break;
        case takepicture:
            Intent b = new Intent(thisActivity, TabTakePicture.class);
            startActivity(b);
            thisActivity.finish();
            runAnimation();
            break;
        case notifications:
            Intent notificationstab = new Intent(thisActivity, TabNotifications.class);
            startActivity(notificationstab);
            thisActivity.finish();
            runAnimation();
            break;
        case logout:
            // Logout goes through HttpSpul with the municipality name from jo; this screen is not
            // finished here.
            HttpSpul hs = new HttpSpul(Translate.getTranslation(thisActivity, "globalnew"));
            hs.performLogout(thisActivity,jo.getData().getInfo().getGemeenteName());
            break;
        case close:
            // Finishes and then ends the whole process with exit code 0.
            finish();
            System.exit(0);
            break;
        }

		// Runs after every case, even after finish, marking the tapped item and closing the
		// drawer.
		mDrawerList.setItemChecked(position, true);
		mDrawerLayout.closeDrawer(mDrawerList);
	}

	/**
	 * Keeps the title in mTitle and shows it in the action bar.
	 */
	@Override
    public void setTitle(CharSequence title) {
        mTitle = title;
        getSupportActionBar().setTitle(mTitle);
    }
    
    /**
     * Maps a menu name to the translation key of its drawer label; build uses it for each drawer
     * entry. An unknown name throws in valueOf before the switch is reached.
     */
    public String toLangKey(String menuName)
    {
        String langKey;
        ViewNames viewname = ViewNames.valueOf(menuName);
		switch (viewname) {
        case home:
            langKey = "HOME";
            break;
        case uwafval:
            langKey = "WASTE";
            break;
        case afvalabc:
            langKey = "AFVAL_ABC";
            break;
        case scheidingsinfo:
            langKey = "INFORMATION_TITLE";
            break;
        case lastmessages:
            langKey = "LAST_MESSAGES";
            break;
        case afvalshop:
            langKey = "AFVAL_SHOP";
            break;
        case diftar:
            langKey = "DIFTAR";
            break;
        case uwgemeente:
            langKey = "COMMUNITY";
            break;
        case news:
            langKey = "NEWS";
            break;
        case tips:
            langKey = "TIPS_HOME";
            break;
        case over:
            langKey = "FAQ";
            break;
        case takepicture:
            langKey = "REPORT_GARBAGE_TITLE";
            break;
        case notifications:
            langKey = "SETTINGS";
            break;
        case logout:
            langKey = "CHANGE_POSTCODE";
            break;
        case close:
            langKey = "CLOSE";
            break;
		default:
			langKey = "";
			break;
		}
		return langKey;

    }

	
	/**
	 * Syncs the drawer indicator only when a toggle exists; build leaves it null when it finishes
	 * early for lack of location permission.
	 */
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		if (mDrawerToggle != null)
			mDrawerToggle.syncState();
	}

	/**
	 * The same null check as onPostCreate, for configuration changes.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Pass any configuration change to the drawer toggles
		if (mDrawerToggle != null)
			mDrawerToggle.onConfigurationChanged(newConfig);
	}
	
	
	/**
	 * Formats a yyyy-MM-dd date as translated weekday, day of month, translated month and year,
	 * all lowercased. When the date is the current day, the TODAY translation replaces the
	 * weekday. Input that does not parse returns "nok", because text starts as "NOK" and the catch
	 * leaves it unchanged.
	 */
	public String getDatumasString(String QueryDate) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date parsedDate;
		String text = "NOK";
		try {
			parsedDate = sdf.parse(QueryDate);
			Calendar cal = new GregorianCalendar();
			Calendar now = Calendar.getInstance();
			cal.setTime(parsedDate);
			int nowDay = now.get(Calendar.DAY_OF_MONTH);
			// DAY_OF_WEEK picks the weekday name, while DAY_OF_MONTH is compared with today's and
			// printed.
			int day = cal.get(Calendar.DAY_OF_WEEK);
			int day2 = cal.get(Calendar.DAY_OF_MONTH);
			text = "";
			
			// Weekday name, replaced by "today" when the date is the current day
            
			if(day == Calendar.MONDAY){text = Translate.getTranslation(this,"MONDAY") + " ";}
			if(day == Calendar.TUESDAY){text = Translate.getTranslation(this,"TUESDAY") + " ";}
			if(day == Calendar.WEDNESDAY){text = Translate.getTranslation(this,"WEDNESDAY") + " ";}
			if(day == Calendar.THURSDAY){text = Translate.getTranslation(this,"THURSDAY") + " ";}
			if(day == Calendar.FRIDAY){text = Translate.getTranslation(this,"FRIDAY") + " ";}
			if(day == Calendar.SATURDAY){text = Translate.getTranslation(this,"SATURDAY") + " ";}
			if(day == Calendar.SUNDAY){text = Translate.getTranslation(this,"SUNDAY") + " ";}
			// When the year, month and day of the month match the current ones, TODAY replaces the
			// weekday name.
			if(cal.get(Calendar.YEAR) == now.get(Calendar.YEAR) && (cal.get(Calendar.MONTH) == now.get(Calendar.MONTH)) && nowDay == day2) { text = Translate.getTranslation(this,"TODAY") + " "; }
			// The day number without padding, then the month name, then a space and the year.
			text += cal.get(Calendar.DAY_OF_MONTH) + " ";
			if (cal.get(Calendar.MONTH) == Calendar.JANUARY) {
				text += Translate.getTranslation(this,"JANUARY");
			}
			if (cal.get(Calendar.MONTH) == Calendar.FEBRUARY) {
				text += Translate.getTranslation(this,"FEBRUARY");
			}
			if (cal.get(Calendar.MONTH) == Calendar.MARCH) {
				text += Translate.getTranslation(this,"MARCH");
			}
			if (cal.get(Calendar.MONTH) == Calendar.APRIL) {
				text += Translate.getTranslation(this,"APRIL");
			}
			if (cal.get(Calendar.MONTH) == Calendar.MAY) {
				text += Translate.getTranslation(this,"MAY");
			}
			if (cal.get(Calendar.MONTH) == Calendar.JUNE) {
				text += Translate.getTranslation(this,"JUNE");
			}
			if (cal.get(Calendar.MONTH) == Calendar.JULY) {
				text += Translate.getTranslation(this,"JULY");
			}
			if (cal.get(Calendar.MONTH) == Calendar.AUGUST) {
				text += Translate.getTranslation(this,"AUGUST");
			}
			if (cal.get(Calendar.MONTH) == Calendar.SEPTEMBER) {
				text += Translate.getTranslation(this,"SEPTEMBER");
			}
			if (cal.get(Calendar.MONTH) == Calendar.OCTOBER) {
				text += Translate.getTranslation(this,"OCTOBER");
			}
			if (cal.get(Calendar.MONTH) == Calendar.NOVEMBER) {
				text += Translate.getTranslation(this,"NOVEMBER");
			}
			if (cal.get(Calendar.MONTH) == Calendar.DECEMBER) {
				text += Translate.getTranslation(this,"DECEMBER");
			}
			text += " " + cal.get(Calendar.YEAR);
		} catch (Exception e) {}

		// Lowercasing applies to the translations and to "NOK" alike.
		return text.toLowerCase();
	}
	
	/**
	 * Adapter for the pickup-day list. Each row shows the formatted date, a title for the waste
	 * type and an icon. Registrable future pickups also get a request switch.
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
            SimpleDateFormat format = new SimpleDateFormat("yyyy");
            // Recycled rows are reused as they are, so below the switch is hidden and the title
            // cleared before each row sets them again.
            if (v == null) {
                LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.cell_maandoverzicht_row_tablet_tiny, null);
                
            }
            OphaaldagenEntry o = items.get(position);
            
            parser = new AfvalParser();
			String datumas = getDatumasString(o.getDate());
            if (o != null) {
                    TextView tt = (TextView) v.findViewById(R.id.toptext);
                    TextView bt = (TextView) v.findViewById(R.id.bottomtext);
                    ImageView ico = (ImageView) v.findViewById(R.id.icon);
                    Switch enable_request_pickup = (Switch) v.findViewById(R.id.enable_request_pickup);
                    
                    Date now = new Date();
                    // The pickup date at midnight. For a pickup today, midnight is already before
                    // now, so only later dates get a switch.
                    Date date_pickup = gc.StringToDate(o.getDate()+" 00:00:00");
                    
                    final RequestPickUpRow requestPickUpRow = new RequestPickUpRow(thisActivity,tt,bt,ico,enable_request_pickup);
                    requestPickUpRow.Checkbox.setVisibility(View.INVISIBLE);
                    if(registrationPickupData.getEnable_registration_pickup() && !date_pickup.before(now) && registrationPickupData.getAvailable_registration_wastetypes().containsKey(o.getType())) // Only future pickups of registrable waste types
            		{
            			Boolean actual_value = false;
                        // The switch starts from the stored registration state for this date and
                        // type.
                        actual_value = RequestPickupTools.CheckToggleButtonStatus(gc,o.getDate(), o.getType());
                        requestPickUpRow.Checkbox.setVisibility(View.VISIBLE);
                        // Final copy so the listener can pass this row's entry on.
                        final OphaaldagenEntry ophaaldagen_entry = o;
                        CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {						
							@Override
							public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
								// The row receives the listener before ToggleButtonAction runs,
								// and ToggleButtonAction may set the switch back through the row.
								requestPickUpRow.setCheckboxAction(this);
								ToggleButtonAction(requestPickUpRow, ophaaldagen_entry,isChecked);

							}
						};
                        // The stored state is applied first; this row's listener is attached after
                        // it.
                        requestPickUpRow.setCheckboxValue(actual_value);
                        
                        requestPickUpRow.Checkbox.setOnCheckedChangeListener(checkedListener);
                       
                        
                    }
                    
                    AfvalParser.setLayoutFont(gc.fontNormal,bt,tt);
                    
                    if (tt != null) {
                            tt.setText(datumas.toUpperCase());
                    }
                    if (bt != null) {
                    	// The title comes from the first separation-info entry whose icon name
                    	// matches the pickup type, ignoring case. A reused row starts empty.
                    	bt.setText("");
                    	for (ScheidingsinfoEntry s : typesList) {
                    		String type = o.getType();
                    		
                    		if (type.equalsIgnoreCase(s.getIconName())) {
                    			String title = s.getAfvalTitle();
                    			bt.setText("" + title.toUpperCase());
								break;
							}
						}

						// Fallbacks when no separation entry matched: the entry's name type first,
						// else its type with underscores turned into spaces. For example,
						// "plastic_afval" becomes "PLASTIC AFVAL". Both paths end in uppercase,
						// and isEmpty guards the substring calls.
						if (bt.getText().length() == 0 && !o.getNameType().isEmpty()) {
							String title = o.getNameType().substring(0, 1).toUpperCase() + o.getNameType().substring(1).toLowerCase();
							bt.setText(title.toUpperCase());
						}else{
							if (bt.getText().length() == 0 && !o.getType().isEmpty()) {
								String title = o.getType().replaceAll("_", " ");
								title = title.substring(0, 1).toUpperCase() + title.substring(1).toLowerCase();
								bt.setText(title.toUpperCase());
							}
						}
                        
                    }
                    if(ico != null)
                    {
                        
                        // Icons are looked up as "<type lowercased>_60", so type "PLASTIC" becomes
                        // "plastic_60". A downloaded PNG under iconsPath is tried first, then one
                        // under iconsPathDefault, then a drawable in the app package. decodeFile
                        // returns null for a missing file, which moves the lookup to the next
                        // source.
                        int id = getResources().getIdentifier(o.getType().toLowerCase()+"_60" , "drawable", "nl.ixnotia.cure");
                        Bitmap icoBitmap = BitmapFactory.decodeFile(iconsPath + o.getType().toLowerCase()+"_60.png");
                        Bitmap icoBitmapDefault = BitmapFactory.decodeFile(iconsPathDefault + o.getType().toLowerCase()+"_60.png");
                        if(icoBitmap != null)
                            ico.setImageBitmap(icoBitmap);
                        else if(icoBitmapDefault != null)
                            ico.setImageBitmap(icoBitmapDefault);
                        else
                            ico.setImageResource(id);
                    }
            }
            return v;
    }
     
     }

	/**
	 * Takes the first fix. It stores the coordinates, shows GPS_FIXED, stops updates and hides the
	 * progress bar. It also marks the GPS button pressed and tags it "pressed", which
	 * onActivityResult uses to reapply that look.
	 */
	@Override
	public void onLocationChanged(Location loc) {
    	latitude = loc.getLatitude();
    	longitude = loc.getLongitude();
    			    	
    	LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.message, (ViewGroup) findViewById(R.id.toast_layout));
        TextView txtTitle = (TextView) layout.findViewById(R.id.title_message);
		txtTitle.setText(Translate.getTranslation(parentActivity, "REPORT_GARBAGE_TITLE"));
			            
        TextView txtMessage = (TextView) layout.findViewById(R.id.text_message);
        txtMessage.setText(Translate.getTranslation(parentActivity, "GPS_FIXED"));
			            
        Toast toast = new Toast(TabTakePicture.this);
        toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
		toast.show();
		// Only one fix is taken per search; a new one needs another click.
		locManager.removeUpdates(locListener);
		but_gps.setPressed(true);
		but_gps.setTag("pressed");
		ProgressBar progressBar =(ProgressBar) findViewById(R.id.progressBar1);
		progressBar.setVisibility(View.INVISIBLE);		        
    }

    /**
     * Only informs the user; the listener stays registered.
     */
    @Override
    public void onProviderDisabled(String arg0) {
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.message, (ViewGroup) findViewById(R.id.toast_layout));
        TextView txtTitle = (TextView) layout.findViewById(R.id.title_message);
		txtTitle.setText(Translate.getTranslation(parentActivity, "REPORT_GARBAGE_TITLE"));
			            
        TextView txtMessage = (TextView) layout.findViewById(R.id.text_message);
        txtMessage.setText(Translate.getTranslation(parentActivity, "GPS_DISABLED"));
			            
        Toast toast = new Toast(TabTakePicture.this);
        toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
    }

    @Override
    public void onProviderEnabled(String arg0) {
         
    }

    @Override
    public void onStatusChanged(String arg0, int arg1, Bundle arg2) {
         
    }
	
	/**
	 * Loads the chosen picture into the preview and records its file path for the upload. Camera
	 * and gallery results differ only in the source URI: capturedImageURI for the camera, the
	 * result data for the gallery. Success sets the "Photo" marker. A failure or a cancel shows
	 * ERRORIMAGENOTLOADED and restores the default picture with an empty marker.
	 */
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == CAMERA_PIC_REQUEST) {
            switch(resultCode){
	            // A successful capture loads the picture from the URI created before the camera
	            // started.
	            case RESULT_OK:
						try {	
		            		ImageView img = (ImageView) findViewById(R.id.imageView8);
		                	
		                    // open input stream
		            		InputStream imageStream = getContentResolver().openInputStream(capturedImageURI);		            		
		            		BitmapFactory.Options factoryOptionsT = new BitmapFactory.Options();
		            		
		                    // Decodes at 1/8 of the width and height, 1/64 of the pixels: a 4032 x
		                    // 3024 photo becomes 504 x 378 before
		                    // RoundedImageView.getCroppedBitmap gets it with 95.
		                    factoryOptionsT.inSampleSize = 8;
		                    
		                    Bitmap b= RoundedImageView.getCroppedBitmap(android.graphics.BitmapFactory.decodeStream(imageStream , null, factoryOptionsT),95);
		                    imageStream.close();
		                    
		                    img.setImageBitmap(b);
		                    img.setContentDescription("Photo");
		            		
		                    //Set the capturedImageFilePath with the real path of the image to set it to the params and send it to the server.
		                    String[] filePathColumn = { MediaStore.Images.Media.DATA };
		
		                    // The DATA column holds the file path of the MediaStore row, and the
		                    // upload takes a path rather than a URI.
		                    Cursor imageCursor =  managedQuery(capturedImageURI, filePathColumn, null, null, null);
		                    int columnIndex = imageCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		                    imageCursor.moveToFirst();
		            		capturedImageFilePath  = imageCursor.getString(columnIndex);
		            		// The pressed look of the GPS button is reapplied from the tag that
		            		// onLocationChanged set when a fix arrived.
		            		Object gpsstatus = but_gps.getTag();
		            		if(gpsstatus != null)
            				{
            					if(gpsstatus.toString().equalsIgnoreCase("pressed"))
            					{
            						but_gps.setPressed(true);
            					}
            				}
	            		} catch (Exception e) {
	            			// Any exception between opening the stream and reading the cursor
	            			// lands here.
	            			LayoutInflater inflater = getLayoutInflater();
	                        View layout = inflater.inflate(R.layout.message, (ViewGroup) findViewById(R.id.toast_layout));
	                        TextView txtTitle = (TextView) layout.findViewById(R.id.title_message);
							txtTitle.setText(Translate.getTranslation(parentActivity, "REPORT_GARBAGE_TITLE"));
								            
	                        TextView txtMessage = (TextView) layout.findViewById(R.id.text_message);
	                        txtMessage.setText(Translate.getTranslation(parentActivity, "ERRORIMAGENOTLOADED"));
								            
	                        Toast toast = new Toast(TabTakePicture.this);
	                        toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
	                        toast.setDuration(Toast.LENGTH_LONG);
	                        toast.setView(layout);
	                        toast.show();
	                        ImageView img = (ImageView) findViewById(R.id.imageView8);
							img.setImageResource(R.drawable.no_photo_default);	
							img.setContentDescription("");
	            		}
                    ;
                    break;
                   
	            // Backing out of the camera also resets the preview and the marker.
	            case RESULT_CANCELED:
	            	LayoutInflater inflater = getLayoutInflater();
                    View layout = inflater.inflate(R.layout.message, (ViewGroup) findViewById(R.id.toast_layout));
                    TextView txtTitle = (TextView) layout.findViewById(R.id.title_message);
					txtTitle.setText(Translate.getTranslation(parentActivity, "REPORT_GARBAGE_TITLE"));
						            
                    TextView txtMessage = (TextView) layout.findViewById(R.id.text_message);
                    txtMessage.setText(Translate.getTranslation(parentActivity, "ERRORIMAGENOTLOADED"));
						            
                    Toast toast = new Toast(TabTakePicture.this);
                    toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
                    toast.setDuration(Toast.LENGTH_LONG);
                    toast.setView(layout);
                    toast.show();
		     		ImageView img = (ImageView) findViewById(R.id.imageView8);
		     		img.setImageResource(R.drawable.no_photo_default);
		     		img.setContentDescription("");
	     		break;
            }
            
           
        }
        
    	if (requestCode == GALLERY_PIC_REQUEST) {
    		switch (resultCode) {
			case RESULT_OK:
					try {	
	            		ImageView img = (ImageView) findViewById(R.id.imageView8);
	                	
	            		// A missing data Intent throws inside the try and takes the error path.
	            		Uri imageUri = data.getData();
	                    // open input stream
	            		InputStream imageStream = getContentResolver().openInputStream(imageUri);		            		
	            		BitmapFactory.Options factoryOptionsT = new BitmapFactory.Options();
	            		
	                    factoryOptionsT.inSampleSize = 8;
	                    
	                    Bitmap b= RoundedImageView.getCroppedBitmap(android.graphics.BitmapFactory.decodeStream(imageStream , null, factoryOptionsT),95);
	                    imageStream.close();
	                    
	                    img.setImageBitmap(b);
	                    
	                    //Set the capturedImageFilePath with the real path of the image to set it to the params and send it to the server.
	                    String[] filePathColumn = { MediaStore.Images.Media.DATA };
	
	                    Cursor imageCursor =  managedQuery(imageUri, filePathColumn, null, null, null);
	                    int columnIndex = imageCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
	                    imageCursor.moveToFirst();
	            		capturedImageFilePath  = imageCursor.getString(columnIndex);
	            		// The marker is set only after the path lookup has succeeded, whereas the
	            		// camera case sets it before.
	            		img.setContentDescription("Photo");
	            		Object tagSelect = but_gps.getTag();
	            		if(tagSelect != null)
        				{
	            			if(tagSelect.toString().equalsIgnoreCase("pressed"))
	            			{
	            				but_gps.setPressed(true);
	            			}
        				}
            		} catch (Exception e) {
            			LayoutInflater inflater = getLayoutInflater();
                        View layout = inflater.inflate(R.layout.message, (ViewGroup) findViewById(R.id.toast_layout));
                        TextView txtTitle = (TextView) layout.findViewById(R.id.title_message);
						txtTitle.setText(Translate.getTranslation(this, "REPORT_GARBAGE_TITLE"));
							            
                        TextView txtMessage = (TextView) layout.findViewById(R.id.text_message);
                        txtMessage.setText(Translate.getTranslation(this, "ERRORIMAGENOTLOADED"));
							            
                        Toast toast = new Toast(TabTakePicture.this);
                        toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
                        toast.setDuration(Toast.LENGTH_LONG);
                        toast.setView(layout);
                        toast.show();
                        ImageView img = (ImageView) findViewById(R.id.imageView8);
						img.setImageResource(R.drawable.no_photo_default);	
						img.setContentDescription("");
            		}
				;
				break;

			// Leaving the picker without a choice resets the preview the same way as a failure.
			case RESULT_CANCELED:
            	LayoutInflater inflater = getLayoutInflater();
                View layout = inflater.inflate(R.layout.message, (ViewGroup) findViewById(R.id.toast_layout));
                TextView txtTitle = (TextView) layout.findViewById(R.id.title_message);
				txtTitle.setText(Translate.getTranslation(this, "REPORT_GARBAGE_TITLE"));
					            
                TextView txtMessage = (TextView) layout.findViewById(R.id.text_message);
                txtMessage.setText(Translate.getTranslation(this, "ERRORIMAGENOTLOADED"));
					            
                Toast toast = new Toast(TabTakePicture.this);
                toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
                toast.setDuration(Toast.LENGTH_LONG);
                toast.setView(layout);
                toast.show();
                ImageView img = (ImageView) findViewById(R.id.imageView8);
				img.setImageResource(R.drawable.no_photo_default);	
				img.setContentDescription("");
			break;
    		}
        }
    	
    }
	
	/**
	 * Marks the app as in the foreground and points gc.alertContext at this screen. It then
	 * reloads the registration data and the 2FA flag from gc.jo on each resume.
	 */
	@Override
	public void onResume() {
		super.onResume();
		settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
    	SharedPreferences.Editor editor =  settings.edit();
        editor = settings.edit();
        editor.putBoolean("foreground", true);
    	editor.commit();
        gc = (GlobalClass)getApplication();
        gc.alertContext = this;
    	Log.d("STATUS", "onResume");
    	registrationPickupData = gc.jo.getData().getInfo().getRegistrationPickupData();
    	enabled2FA = registrationPickupData.getEnable_registration_2FA() != null && registrationPickupData.getEnable_registration_2FA() == 1;
	}

	/**
	 * Clears the foreground flag and gc.alertContext before the superclass pause.
	 */
	@Override
	public void onPause() {
		settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
	    SharedPreferences.Editor editor =  settings.edit();
        editor = settings.edit();
        editor.putBoolean("foreground", false);
        editor.commit();
        gc = (GlobalClass)getApplication();
        gc.alertContext = null;
		super.onPause();
		Log.d("STATUS", "onPause");
	}
	
	@Override
	public void onBackPressed() {		
		if (mDrawerToggle == null) { // PhoneTakePicture: the template's Back (home)
			super.onBackPressed();
			return;
		}
		// Records in "fromBack" that TabMain is reached through Back, then replaces this screen
		// with TabMain.
		SharedPreferences.Editor editor =  settings.edit();
        editor = settings.edit();
        editor.putBoolean("fromBack", true);
    	editor.commit();
		Intent i = new Intent(this, TabMain.class);
		startActivity(i);
		finish();
		runFadeOutAnimation();
	}
	
	/**
	 * killedbyAndroid is true only from onStop until the next onRestart or onDestroy. If neither
	 * runs before the process ends, the flag is still true at the next onCreate, which then
	 * restarts at DeviceSelector.
	 */
	@Override
	public void onDestroy() {
		 super.onDestroy();
        settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor =  settings.edit();
        editor = settings.edit();
        editor.putBoolean("killedbyAndroid", false);    
    	editor.commit();
		Log.d("STATUS", "onDestroy");
	}
	
	/**
	 * Set on stop; onRestart and onDestroy clear it.
	 */
	@Override
	public void onStop() {
	    super.onStop();
	    settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor =  settings.edit();
        editor = settings.edit();
        editor.putBoolean("killedbyAndroid", true);    
    	editor.commit();
	    Log.d("STATUS", "onSTOP");
	}	
	
	@Override
	public void onRestart() {
	    super.onRestart();
	    settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor =  settings.edit();
        editor = settings.edit();
        editor.putBoolean("killedbyAndroid", false);    
    	editor.commit();
	    Log.d("STATUS", "onRESTART");
	    // Returning to the screen (also from the camera or gallery) starts a new GPS search through
	    // the same toggle logic, unless a fix is held, which the toggle would drop. The phone's form
	    // is not built while it asks for the location.
	    if (but_gps != null && latitude == 0)
	    	but_gps.performClick();
	}
	
	/**
	 * Code 0 comes from the preview and send handlers. When the first three results are granted
	 * the camera/gallery popup opens, so a send interrupted by a permission request does not
	 * resume. Code 1 opens MapViewActivity once the first result is granted. Code 2 needs two
	 * grants and opens the popup.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
		case 0:
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
					&& grantResults[1] == PackageManager.PERMISSION_GRANTED
					&& grantResults[2] == PackageManager.PERMISSION_GRANTED) {
				showPopUp();
			}
			break;
		case 1:
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				Intent i = new Intent(parentActivity, MapViewActivity.class);
				i.putExtra("activity", parentActivity.getClass().getSimpleName());
				parentActivity.startActivity(i);
				parentActivity.finish();
			}
			break;
		case 2:
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
					&& grantResults[1] == PackageManager.PERMISSION_GRANTED) {
				showPopUp();
			}
			break;
		}
	}
	
	/**
	 * A leftover killedbyAndroid flag makes onCreate clear it and start DeviceSelector instead of
	 * this screen. Otherwise gc, parentActivity, locListener, ctx and langSelected are set before
	 * build, because build starts a GPS search and installs handlers that read them.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);       
        settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);

    	if (settings.getBoolean("killedbyAndroid", false) == true){
    	SharedPreferences.Editor editor =  settings.edit();
        editor = settings.edit();
        editor.putBoolean("killedbyAndroid", false);    
    	editor.commit();
    	Intent restart = new Intent(this, DeviceSelector.class);
    	startActivity(restart);
    	finish();
    	
    	}else{ 
    	
    	gc = (GlobalClass)getApplication();
    	parentActivity = this;
        // This activity receives the location updates itself
        locListener = this;
	    ctx = this.getApplicationContext();
		langSelected = settings.getString("langs", "");
		build();
    	}
	}

	/**
	 * Builds the tablet screen around the report form. PhoneTakePicture builds the phone screen
	 * around the same form instead.
	 */
	void build() {
  		// Without fine-location permission the screen is not built: TabUwAfval opens with
  		// "gpsrequest" and this activity finishes, leaving mDrawerToggle null.
  		if (ContextCompat.checkSelfPermission(thisActivity,
    	    			Manifest.permission.ACCESS_FINE_LOCATION)
    	    			!= PackageManager.PERMISSION_GRANTED) {

    	        	 // Without location permission the user is sent to the waste overview to request it
    	        	 Intent main = new Intent(this, TabUwAfval.class);
                     main.putExtra("gpsrequest", true);
                     startActivity(main);
                     finish();

    	     } else {
        
    	
        setContentView(R.layout.takepicture);

        HttpSpul hs = new HttpSpul(Translate.getTranslation(this, "globalnew"));
        // An empty handler stored in the inherited mHandler field.
        mHandler = new Handler() {
        	
        };

        // jo from gc supplies the address, the registration data, the next-year check, the waste
        // types and the map position.
        jo = gc.jo;
        registrationPickupData = jo.getData().getInfo().getRegistrationPickupData();
        enabled2FA = registrationPickupData.getEnable_registration_2FA() != null && registrationPickupData.getEnable_registration_2FA() == 1;
		actualPostcode = jo.getData().getInfo().getPostcode();
		
		iconsPath = this.settings.getString("iconspath", "");
        iconsPathDefault = this.settings.getString("iconspathdefault", "");
        showOverlay = this.settings.getBoolean("showmapoverlay", true);
        AfvalParser.setStatusBarColor(thisActivity,gc);
        
        // Drawer rows: a header with street and postcode, then one translated row per menu name.
        // The takepicture row gets the dot icon, and its position goes to the adapter; with menu
        // names home, takepicture, tips that position is 2.
        dataList = new ArrayList<DrawerItem>();
		mTitle = mDrawerTitle = getTitle();
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		
		mDrawerList = (ListView) findViewById(R.id.left_drawer);
		String menunames = settings.getString("menuNames","");
		Gson gson = new GsonBuilder().create();
		// The preference holds a JSON array of names, which Gson decodes into a list of strings.
		menuItems = gson.fromJson(menunames, ArrayList.class);
		String onlyStreet = settings.getString("streetDrawer","");
        String onlyPostcode = settings.getString("postcodeDrawer","");
        
   		dataList.add(new DrawerItem(onlyStreet, onlyPostcode, R.drawable.menu_select));
   		int pos = 0;
        int counter = 1;
        for (String menuName : menuItems) {
            if(menuName.equals("takepicture"))
            {
                pos = counter;
                dataList.add(new DrawerItem(Translate.getTranslation(this, toLangKey(menuName)), R.drawable.menu_select_dot));
            }else{
                dataList.add(new DrawerItem(Translate.getTranslation(this, toLangKey(menuName)), R.drawable.menu_select));
            }
            counter++;
        }
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);

		// Set the list's click listener
        adapter = new CustomDrawerAdapter(this, R.layout.custom_drawer_item, dataList, pos);
		mDrawerList.setAdapter(adapter);
		mDrawerList.setOnItemClickListener(new DrawerItemClickListener());
		   
		// Opening the drawer hides the keyboard, and both opening and closing rebuild the options
		// menu.
		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.drawer_open, R.string.drawer_close) {
			 public void onDrawerClosed(View view) {
       		  supportInvalidateOptionsMenu();        		  
             }
    		 
             public void onDrawerOpened(View drawerView) {
              InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
              // Hides the keyboard when the drawer opens, using the window's token, which is there
              // also when no view has focus.
              imm.hideSoftInputFromWindow(mDrawerLayout.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
              supportInvalidateOptionsMenu();        		  
             }
         };
		mDrawerLayout.setDrawerListener(mDrawerToggle);
		
		findViewById(R.id.underline).setBackgroundColor(Color.parseColor(gc.customizationColor));
        
        // Positions and texts are fixed before the listeners are installed.
        fixPositioning();
        ImageButton gpsBtn = (ImageButton) findViewById(R.id.imageButton8);
		ProgressBar progressBar =(ProgressBar) findViewById(R.id.progressBar1);
		progressBar.setVisibility(View.INVISIBLE);
		// Order matters. The take-photo and gallery listeners must exist before the popup clicks
		// them, and addListenerOnGpsButton starts a GPS search. addListenerOnResetButton sets
		// but_reset for the line below it. The spinner listener sets spWasteTypes before
		// GetReportGarbageListTask uses it.
		addListenerOnTakePictureButton();
		addListenerOnTakePhotoButton();
		addListenerOnGalleryButton();
		addListenerOnGpsButton();
		addListenerOnResetButton();
		addListenerOnImageView();
		addlistenerOnWasteTypesSpinner();
		
		but_reset.setVisibility(View.INVISIBLE);
        // Fills the waste-type spinner from jo, using a background thread for the read.
        new GetReportGarbageListTask().execute();
        
    		// Cached images for the box and the background; when none is cached, the layout's own
    		// images stay.
    		Bitmap boxBitmap = hs.getBitmapForBoxCacheEnabled(this, "box4");
    	ImageView box = (ImageView) findViewById(R.id.imageView3);
        
        if(boxBitmap != null){
        	box.setImageBitmap(boxBitmap);
        }
        
        Bitmap backgroundBitmap = hs.getBitmapForBoxCacheEnabled(this, "background");
    	ImageView bg = (ImageView) findViewById(R.id.imageView1);
        
        if(backgroundBitmap != null){
        	bg.setImageBitmap(backgroundBitmap);
        }
		
		TextView t1,t2,t3,t4,t5,t7,t8,t9,t10,t11;
		EditText et1,et4,et5,et6;
		
		
		t1 = (TextView) findViewById(R.id.textView1);		
		t2 = (TextView) findViewById(R.id.textView2);
		t3 = (TextView) findViewById(R.id.textView3);
		t4 = (TextView) findViewById(R.id.textView4);
		t5 = (TextView) findViewById(R.id.textView5);
		t7 = (TextView) findViewById(R.id.textView7);
		t8 = (TextView) findViewById(R.id.textView8);
		t9 = (TextView) findViewById(R.id.textView9);
		t10 = (TextView) findViewById(R.id.textView10);
		t11 = (TextView) findViewById(R.id.textView11);
		et1 = (EditText) findViewById(R.id.editText1);
		et4 = (EditText) findViewById(R.id.editText4);
		et5 = (EditText) findViewById(R.id.editText5);
		et6 = (EditText) findViewById(R.id.editText6);
		Button bt1 = (Button) findViewById(R.id.buttonSend);
		Button bt2 = (Button) findViewById(R.id.buttonReset);
		AfvalParser.setLayoutFontButton(gc.fontBold, bt1,bt2);
		AfvalParser.setLayoutFont(gc.fontNormal, t3);
		AfvalParser.setLayoutFont(gc.fontBold, t1,t5,t7,t8,t9,t10,t11);
		AfvalParser.setLayoutFont(gc.robotoMed, t4);
		AfvalParser.setLayoutFont(gc.robotoLight, t2);
		AfvalParser.setLayoutFontEditText(gc.fontNormal, et1,et4,et5,et6);
		t2.setTextSize(22);
		
		bt1.setText(bt1.getText().toString().toUpperCase());
		bt2.setText(bt2.getText().toString().toUpperCase());
		AfvalParser parser;
		// The parser is told whether next year's data is present, judged by a response that starts
		// with "OK".
		if(jo.getData().getOptions().getNextYear().getResponse().startsWith("OK")){
			parser = new AfvalParser();
			parser.initializeParser(this, jo, true);
		}else{
			parser = new AfvalParser();
			parser.initializeParser(this, jo, false);
		}
@SuppressWarnings({ "rawtypes", "unchecked" })
        
		ArrayList<OphaaldagenEntry> ophaaldagenList = parser.getFirstOphaaldagen(4);

        ophaaldagAdapter myopAdapter = new ophaaldagAdapter(this, R.layout.cell_maandoverzicht_row_tablet_tiny, ophaaldagenList);
		ListView lv1 = (ListView) findViewById(R.id.listView1);
		lv1.setAdapter(myopAdapter);
		
		// typesList is set after setAdapter, but the rows are laid out only after build returns,
		// so getView already sees it.
		typesList = parser.getScheidingsinfo();
		

		// The map loads only when gc reports Play services and OpenGL as usable; otherwise the
		// fragment stays empty.
		if (gc.playServices && gc.openGLOk) {

			// Getting reference to the SupportMapFragment of the layout
			SupportMapFragment fm = (SupportMapFragment) getSupportFragmentManager()
					.findFragmentById(R.id.mapview);
	
			// Getting Map for the SupportMapFragment
			((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapview))
					.getMapAsync(new OnMapReadyCallback() {
						@Override
						public void onMapReady(GoogleMap googleMap) {
							// Static map: zoom controls and all gestures are off.
							mv = googleMap;
	
							// Changing map type
							mv.setMapType(GoogleMap.MAP_TYPE_NORMAL);
	
							// Enable / Disable zooming controls
							mv.getUiSettings().setZoomControlsEnabled(false);
	
							// Disable all gestures
							mv.getUiSettings().setAllGesturesEnabled(false);
							// A tap opens MapViewActivity, naming this screen's class, and
							// finishes this screen, but only when the "locationAllowed" preference
							// is set.
							mv.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
		    					@Override
		    					public void onMapClick(LatLng point) {
		    						if(settings.getBoolean("locationAllowed", false))
		    						{
		    							Intent i = new Intent(parentActivity, MapViewActivity.class);
		    							i.putExtra("activity", parentActivity.getClass().getSimpleName());
		    							parentActivity.startActivity(i);
		    					        parentActivity.finish();
		    						}		    					    
		    					}
		    				});
							//Location        
					        Location location = new Location ("rwm");
					        // An empty coordinate string in jo falls back to 0.
					        location.setLatitude (!jo.getData().getInfo().getLatitude().equalsIgnoreCase("")? Double.valueOf(jo.getData().getInfo().getLatitude()):Double.valueOf("0"));
					        location.setLongitude (!jo.getData().getInfo().getLongitude().equalsIgnoreCase("")? Double.valueOf(jo.getData().getInfo().getLongitude()):Double.valueOf("0"));
					        
					        // Animate the camera to the address
							mv.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 12));
					        // House-icon marker titled with the uppercased postcode, with city and
					        // street as the snippet; the camera animates to it at zoom 12.
					        BitmapDescriptor custom = BitmapDescriptorFactory.fromResource(R.drawable.house_icon100);
					        
					        String street = jo.getData().getInfo().getStraat();
					        String postcode = jo.getData().getInfo().getPostcode();
					        String city = jo.getData().getInfo().getPlaats();
							MarkerOptions options = new MarkerOptions().position(new LatLng(location.getLatitude(), location.getLongitude()))
					        		.icon(custom)
					        		.title("Postcode: "+postcode.toUpperCase())
					        		.snippet(city+" - " + street);

							mv.addMarker(options);
			
						}
					});
					
    	
		}AddEditBoxesListener();
    	}
	}

      /**
       * Reads the report-garbage waste types from jo. doInBackground only copies the list and
       * swallows any failure, which leaves the list empty. When there are types, onPostExecute
       * fills the spinner, hides the progress bar and sets showingWateTypes. Otherwise it hides
       * the spinner, its line and its label.
       */
      public class GetReportGarbageListTask extends AsyncTask<Void, Void, Void>
	  {
		  
		  @Override
		  protected void onPostExecute(Void v) {
			  if(wasteTypesList.size() > 0){
				  ArrayAdapter<String> adapter = new ArrayAdapter<String>(getApplicationContext(),android.R.layout.simple_spinner_item, wasteTypesList);
				  adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);			 
				  MySpinnerAdapter spinnerArrayAdapter = new MySpinnerAdapter(getApplicationContext(), R.layout.spinnercustomtextview, wasteTypesList); //selected item will look like a spinner set from XML
				  spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				  spWasteTypes.setAdapter(spinnerArrayAdapter);
				  ProgressBar progressBar =(ProgressBar) findViewById(R.id.progressBar1);
				  progressBar.setVisibility(View.INVISIBLE);
				  showingWateTypes = true;
				  spWasteTypes.setClickable(true);
			  }else{
				  spWasteTypes.setVisibility(View.INVISIBLE);
				  ImageView line = (ImageView) findViewById(R.id.imageView5);
				  line.setVisibility(View.INVISIBLE);
				  TextView title = (TextView) findViewById(R.id.textView10);
				  title.setVisibility(View.INVISIBLE);
			  }
		  }

		@Override
		protected Void doInBackground(Void... params) {
			try {
				wasteTypesList = jo.getData().getOptions().getReportGarbageList().getData();
			} catch (Exception e) {
				
			}
			return null;
		}

	}
        
        // Uploads the report and the picture in the background
		public class SendFilesTask extends AsyncTask<Void, Void, String> {
			    		
			  @Override
			  protected void onPostExecute(String answer) {
			    // Runs on the UI thread after doInBackground returns and closes the dialog opened
			    // by the send handler. answer is null when the upload failed.
			    pd.dismiss();

	        	LayoutInflater inflater = getLayoutInflater();
	            View layout = inflater.inflate(R.layout.message, (ViewGroup) findViewById(R.id.toast_layout));
	            TextView txtTitle = (TextView) layout.findViewById(R.id.title_message);
				txtTitle.setText(Translate.getTranslation(parentActivity, "REPORT_GARBAGE_TITLE"));
					            
	            TextView txtMessage = (TextView) layout.findViewById(R.id.text_message);
	            // Any non-null answer counts as success; its content is not checked.
	            txtMessage.setText(Translate.getTranslation(parentActivity, answer != null ? "IMAGEUPLOADSUCCESS" : "ERROR_INTERNET_UNABLE_REPORT_GARBAGE"));
					            
	            Toast toast = new Toast(TabTakePicture.this);
	            toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
	            toast.setDuration(Toast.LENGTH_LONG);
	            toast.setView(layout);
	            toast.show();
	            // A failed send keeps the form for another try.
	            if (answer != null)
	            	sent();
			    
			  }

			@Override
			protected String doInBackground(Void... arg0) {
					// The upload takes the endpoint, the form fields and the local path of the
					// selected image. It returns null on failure, which onPostExecute reports.
					return HttpSpul.postImageNew(SERVER_URL_UPLOAD, params, capturedImageFilePath);
			}    			
		}

	/**
	 * After a successful send: resetting clears the text fields, the photo marker and the
	 * coordinates, so the next report starts without a fix.
	 */
	void sent() {
		// Runs the reset listener at once, on the UI thread.
		but_reset.performClick();
	}
       
        
	/**
	 * Spinner adapter that gives the shown item and each drop-down row the normal font at 18 sp.
	 * Drop-down rows also get 10 dp of padding on the left, top and bottom. It reads ctx for the
	 * dp conversion.
	 */
	private class MySpinnerAdapter extends ArrayAdapter<String> {
		public MySpinnerAdapter(Context context, int textViewResourceId,
				String[] objects) {
			super(context, textViewResourceId, objects);
		}
		
		public MySpinnerAdapter(Context context, int textViewResourceId,
				ArrayList<String> items) {
			super(context, textViewResourceId, items);
		}

		public TextView getView(int position, View convertView, 
		ViewGroup parent) {
		TextView v = (TextView) super.getView(position, convertView, parent);
		
			   
		AfvalParser.setLayoutFont(gc.fontNormal, v);
		
		v.setTextSize(18);
		
		return v;
		}

		public TextView getDropDownView(int position, View convertView,
		ViewGroup parent) {            
		
			TextView v = (TextView) super.getDropDownView(position, convertView, parent);
		AfvalParser.setLayoutFont(gc.fontNormal, v);
		v.setTextSize(18);
		v.setPadding(AfvalParser.intToDip(ctx, 10), AfvalParser.intToDip(ctx, 10),
				0, AfvalParser.intToDip(ctx, 10));
		 
		return v;
		}
		}
	
}
