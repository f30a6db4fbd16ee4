/*
 * Serves as the app's Application object: one process-wide holder of fonts, drawables, state-list
 * drawables, colour strings and marker maps, which screens fill and read directly through its
 * public and package fields. LocalService casts the application context to this class to reach
 * alertContext. setAfvaldata copies the address held in jo into the static afvaldata, so jo has to
 * be loaded first. Static helpers decode bitmaps either sampled down, using a bounds-only pass
 * followed by a real decode, or at full size, and each retries once after an OutOfMemoryError. The
 * remaining helpers write and parse yyyy-MM-dd HH:mm:ss date strings, count hours between dates
 * and check email syntax.
 */
package nl.ixnotia.cure;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.SpannableString;
import android.util.Log;

import androidx.multidex.MultiDexApplication;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GlobalClass extends MultiDexApplication {
	public Typeface afvalwijzer;
	public Typeface robotoLight;
    public Typeface robotoReg;
    public Typeface robotoMed;
    public Typeface robotoBold;
	public Typeface fontBold;
	public Typeface fontNormal;
	public Typeface afvalwijzerIcons;

	public SpannableString ActionBarTitle;

	public Drawable button;
	public Drawable background;
	public Drawable banner;

	public Drawable setOff;
	public Drawable setOn;
	public Drawable abSettings;
	public Drawable tipOff;
	public Drawable tipOn;
	public Drawable abTip;
	public Drawable locOff;
	public Drawable locOn;
	public Drawable backOff;
	public Drawable backOn;
	public Drawable faqOff;
	public Drawable faqOn;
	public Drawable abFaq;
	public Drawable abLocation;

	public Drawable login_content;
	public Drawable input_bg;

	public Drawable bg_login;

	public Drawable tip_background;
	public Drawable abdrawer;
	public Drawable boxTablet1;
	public Drawable boxTablet2;
	public Drawable boxTablet3;
	public Drawable boxTablet4;
	public Drawable boxTablet5;

	public Drawable header;

	public Drawable buttonTick;
	public Drawable buttonExit;
	public Drawable buttonExitPhone;
	public Drawable barLogo;

	public Drawable buttonReportGarbage;
	public Drawable buttonReportGarbageSelected;
	public Drawable buttonOverAfvalwijzer;
	public Drawable buttonOverAfvalwijzerSelected;
	public Drawable buttonToggleNotif;
	public Drawable buttonFirst;
	public Drawable buttonCameraRoll;
	public Drawable buttonPhoto;
	public Drawable buttonSend;
	public Drawable buttonSendSelected;
	public Drawable buttonAccept;
	public Drawable buttonTips;
	public Drawable buttonTipsSelected;
	public Drawable buttonNotifs;
	public Drawable buttonNotifSelected;
	public Drawable buttonNotif;
	public Drawable buttonWithoutPhoto;
	public Drawable buttonWithPhoto;
	public Drawable buttonChangePostcode;
	public Drawable buttonGemeente;
	public Drawable buttonGemeenteSelected;
	public Drawable buttonAfval;
	public Drawable buttonAfvalSelected;
	public Drawable buttonMonth;
	public Drawable buttonMonthSelected;
	public Drawable buttonGps;
	public Drawable buttonSendTip;
	public Drawable buttonGadoor;
	public Drawable buttonSubmenu;
	public Drawable buttonSubmenuSelected;
	public Drawable buttonAfvalAbcSelected;
	public Drawable logo;

	public Drawable galleryBg;

	public StateListDrawable drawableButtonTips;
	public StateListDrawable drawableButtonMonth;
	public StateListDrawable drawableButtonWithoutPhoto;
	public StateListDrawable drawableButtonWithPhoto;
	public StateListDrawable drawableButtonNotifs;
	public StateListDrawable drawableButtonNotifications;
	public StateListDrawable drawableButtonExtraInfo;
	public StateListDrawable drawableButtonFirst;
	public StateListDrawable drawableButtonCameraRoll;
	public StateListDrawable drawableButtonPhoto;
	public StateListDrawable drawableButtonChangePostcode;
	public StateListDrawable drawableButtonResetPostcode;
	public StateListDrawable drawableButtonWelcome;
	public StateListDrawable drawableButtonContact;
	public StateListDrawable drawableButtonGemeente;
	public StateListDrawable drawableButtonAfval;
	public StateListDrawable drawableButtonReportGarbage;
	public StateListDrawable drawableButtonOverAfvalwijzer;
	public StateListDrawable drawableButtonToggleNotif;
	public StateListDrawable drawableButtonChangeLanguage;
	public StateListDrawable drawableButtonScheidings;
	public StateListDrawable drawableButtonOverview;
	public StateListDrawable drawableButtonGadoor;
	public StateListDrawable drawableButtonGps;
	public StateListDrawable drawableButtonSendTip;
	public StateListDrawable drawableButtonExit;
	public StateListDrawable drawableButtonExitPhone;
	public StateListDrawable drawableButtonResetPhoto;
	public StateListDrawable drawableButtonBatteryOptimization;
	public StateListDrawable drawableButtonAccept;
	public StateListDrawable drawableButtonSend;

	public StateListDrawable drawableButtonAfvalAbc;

	public ColorDrawable customizationColorUnselected;
	public ColorDrawable customizationColorSelected;
	public String customizationColor;
	public String customizationColorFixed;
	public String customColorGray;
	public String customizationBarColor;

	/**
	 * Static, so it is shared by the whole process and not tied to one instance; each call to
	 * setAfvaldata replaces it with a new object.
	 */
	public static Afvaldata afvaldata;
	/**
	 * Source of the address that setAfvaldata copies; it and its data and info parts must be
	 * non-null before that call, or the getter chain throws.
	 */
	JsonObject jo;

	Customizations customColors;
	Customizations customLabelColors;
	Customizations customLabelsMenuButtons;
	Customizations customBlackColors;

	public ColorStateList clsToggle;
	public ColorStateList clsToggle2;

	HashMap<String, MarkersGroup> markersMap;
	HashMap<String, SimpleItemizedOverlay> overlaysMap;

	String afvalname;

	/**
	 * A boxed Boolean that starts as null, so unboxing it in a condition before it is assigned
	 * throws a NullPointerException.
	 */
	public Boolean initialized;

	int mededelingenIndex = 0;
	int locationIndex = 0;

	public Boolean playServices = false;

    public Boolean openGLOk = false;

	public String playServicesError = "";

	/**
	 * LocalService reads this from its worker thread and, while it is non-null and the foreground
	 * flag is set, shows an alert dialog with it; leaving it null means only the system
	 * notification appears.
	 */
	Context alertContext;

	/**
	 * Builds a fresh Afvaldata bound to the given activity and copies postcode, house number,
	 * street, letter (stored as toevoeging) and the language string into it. Any afvaldata built
	 * earlier is discarded.
	 */
	public void setAfvaldata(Activity ctx, String lang) {
		afvaldata = new Afvaldata(ctx);
		afvaldata.setPostcode(jo.getData().getInfo().getPostcode());
		afvaldata.setHuisnummer(jo.getData().getInfo().getHuisnummer());
		afvaldata.setStreet(jo.getData().getInfo().getStreet());
		afvaldata.setToevoeging(jo.getData().getInfo().getLetter());
		afvaldata.setLangs(lang);
	}

	Customizations buttomColors;
	Customizations customBlackColors2;
	Customizations customColorsTabs;

	public HashMap<String, String> translations;

	/**
	 * Returns the smaller of the two rounded size ratios, or 1 when the image already fits.
	 * Example: a 4000x3000 image with a 1000x1000 request gives widthRatio 4 and heightRatio 3, so
	 * it returns 3. For a 3000x300 image the width ratio rounds to 0 and wins, and BitmapFactory
	 * treats any value of 1 or less as 1, which means full size. A zero request size makes the
	 * float ratio infinite, and Math.round turns that into Integer.MAX_VALUE.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {

			// Take the smaller of the two rounded ratios so both sides
			// stay close to the requested height and width.
			final int heightRatio = Math.round((float) height / reqHeight);
			final int widthRatio = Math.round((float) width / reqWidth);
			if (heightRatio < widthRatio) {
				inSampleSize = heightRatio;
			} else {
				inSampleSize = widthRatio;
			}
		}

		return inSampleSize;
	}



    public static Bitmap decodeSampledBitmapFromPath(String path, int reqWidth, int reqHeight) {

        // First decode with inJustDecodeBounds=true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
		// The bounds-only pass fills outWidth and outHeight without allocating pixels, so the
		// sample size is known before any large allocation.
		options.inJustDecodeBounds = true;
		Bitmap btmp = null;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
		// Has to be reset here; otherwise the second decode would also return only the bounds and
		// no bitmap.
		options.inJustDecodeBounds = false;

		try {
			btmp = BitmapFactory.decodeFile(path, options);
		} catch(OutOfMemoryError oom) {
			Log.d("catch", "chrased in decodeSampledBitmapFromPath");
			oom.printStackTrace();
			System.gc();
			try {
				btmp = BitmapFactory.decodeFile(path, options);
			} catch(OutOfMemoryError e) {
				e.printStackTrace();
				Log.d("catch2", "chrased in decodeSampledBitmapFromPath");
			}
		}

		return btmp;
    }



    /**
     * Same two-pass sampled decode as decodeSampledBitmapFromPath, reading a packaged resource id
     * instead of a file path; it also returns null after a second OutOfMemoryError.
     */
    public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight) {
		Bitmap btmp = null;
		// First decode with inJustDecodeBounds=true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(res, resId, options);

		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
		options.inJustDecodeBounds = false;

		try {
			btmp = BitmapFactory.decodeResource(res, resId, options);
		} catch(OutOfMemoryError oom) {
			Log.d("catch", "chrased in decodeSampledBitmapFromResource");
			oom.printStackTrace();
			System.gc();
			try {
				btmp = BitmapFactory.decodeResource(res, resId, options);
			} catch(OutOfMemoryError e) {
				e.printStackTrace();
				Log.d("catch2", "chrased in decodeSampledBitmapFromResource");
			}
		}

		return btmp;

	}

	/**
	 * Decodes at full size with no sampling, so large files are the most likely to hit the single
	 * retry. It returns null when both attempts fail.
	 */
	public static Bitmap decodeBitmapFromPath(String path) {
		Bitmap btmp = null;
		try {
			btmp = BitmapFactory.decodeFile(path);
		} catch(OutOfMemoryError oom) {
			Log.d("catch", "chrased in decodeBitmapFromPath");
			oom.printStackTrace();
			System.gc();
			try {
				btmp = BitmapFactory.decodeFile(path);
			} catch(OutOfMemoryError e) {
				e.printStackTrace();
				Log.d("catch2", "chrased in decodeBitmapFromPath");
			}
		}
		return btmp;
	}


	/**
	 * Full-size resource decode with the same one-retry-then-null behaviour as
	 * decodeBitmapFromPath.
	 */
	public static Bitmap decodeBitmapFromResource(Resources res, int resId) {
		Bitmap btmp = null;
		try {
			btmp = BitmapFactory.decodeResource(res, resId);
		} catch(OutOfMemoryError oom) {
			Log.d("catch", "chrased in decodeBitmapFromResource");
			oom.printStackTrace();
			System.gc();
			try {
				btmp = BitmapFactory.decodeResource(res, resId);
			} catch(OutOfMemoryError e) {
				e.printStackTrace();
				Log.d("catch2", "chrased in decodeBitmapFromResource");
			}
		}

		return btmp;
	}


	/**
	 * Any context that is not an Activity, for example the application context, counts as inactive
	 * and returns false.
	 */
	public static boolean isActivityActive(Context context) {
		if (context instanceof Activity) {
			Activity activity = (Activity) context;
			return !activity.isFinishing() && !activity.isDestroyed();
		}
		return false;
	}


	/**
	 * Upper-cases only the first character and leaves the rest as it is. An empty string comes
	 * back unchanged, and a null argument throws.
	 */
	public String capitalize(final String line) {
		if(line.length()>0)
			return Character.toUpperCase(line.charAt(0)) + line.substring(1);
		else
			return line;
	}


	/**
	 * Subtracts end from start, so the result is positive only when start is later. Integer
	 * division truncates toward zero: a start 90 minutes after end gives 5,400,000 / 3,600,000 =
	 * 1, and the reverse order gives -1.
	 */
	public long calculateHoursBetweenDates(Date start, Date end) {

		long diff = start.getTime() - end.getTime();
		long hours = diff / (1000 * 60 * 60);
		return hours;

	}


	/**
	 * Uses the device's default time zone with a 24-hour clock, in the same pattern StringToDate
	 * parses, so its output can be read back there.
	 */
	public String GetCurrentDate()
	{
		Calendar c = Calendar.getInstance();

		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String formattedDate = df.format(c.getTime());

		return formattedDate;
	}


	/**
	 * Returns null when the text does not parse, after printing the error. SimpleDateFormat is
	 * lenient by default, so out-of-range fields roll over instead of failing.
	 */
	public Date StringToDate(String sDate)
	{
		DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		Date date = null;
		try {
			date = formatter.parse(sDate);
		} catch (ParseException e) {
			System.out.println(e.getMessage());
			e.printStackTrace();
		}

		return date;
	}


	/**
	 * Null in gives null out, so a failed StringToDate result passes through without throwing.
	 */
	public Timestamp getTimestamp(Date date)
	{
		if (date == null)
			return null;
		return new Timestamp(date.getTime());
	}



	/**
	 * Accepts a local part made of letters, digits and _+&*- in segments joined by single dots,
	 * then @, then one or more dot-terminated domain labels, then a final label of 2 to 7 letters.
	 * A double dot or a one-letter final label fails, and so does null. The pattern is compiled
	 * again on every call.
	 */
	public static boolean isValidEmail(String email) {
		// compile the ReGex
		Pattern p = Pattern.compile( "^[a-zA-Z0-9_+&*-]+(?:\\."
				+ "[a-zA-Z0-9_+&*-]+)*@" + "(?:[a-zA-Z0-9-]+\\.)+[a-z"
				+ "A-Z]{2,7}$");

		// If the string is null
		// return false
		if (email == null) {
			return false;
		}

		// Pattern class contains matcher() method
		// to find matching between given string
		// and regular expression.
		Matcher m = p.matcher(email);

		// Return if the string
		// matched the ReGex
		return m.matches();
	}


    /**
     * Reparses a yyyy-MM-dd HH:mm:ss string and writes it as day-month-year hours:minutes,
     * dropping the seconds. The input has to match StringToDate's pattern, because the parsed Date
     * goes straight to format.
     */
    public String formatDataDateToNormalDate(String date){
	    Date oldDate = StringToDate(date);
	    DateFormat format = new SimpleDateFormat("dd-MM-yyyy HH:mm");
	    return format.format(oldDate);
    }
}
