package nl.ixnotia.cure;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Reads the collection days, separation info and announcements out of the main payload, and
 * holds small static UI/text helpers. The constructor does nothing; initializeParser replaces
 * all state. Missing sections give empty lists. Dates are yyyy-MM-dd, so they compare as strings,
 * and each year's days come sorted by date.
 */
public class AfvalParser {
    private ArrayList<OphaaldagenEntry> thisYear = new ArrayList<OphaaldagenEntry>();
    private ArrayList<OphaaldagenEntry> nextYear = new ArrayList<OphaaldagenEntry>();
    private ArrayList<ScheidingsinfoEntry> scheidingsinfo = new ArrayList<ScheidingsinfoEntry>();
    private ArrayList<MededelingenEntry> mededelingen = new ArrayList<MededelingenEntry>();

    public AfvalParser() {
    }

    /**
     * Next year's days (options.nextYear) are loaded only when withNextYear is true; they then
     * count for every query below, not only for getMaandOphaaldagenNext.
     */
    public void initializeParser(Context ctx, JsonObject jo, boolean withNextYear) {
        Data d = jo.getData();
        thisYear = copy(d.getOphaaldagen());
        nextYear = withNextYear ? copy(d.getOptions().getNextYear()) : new ArrayList<OphaaldagenEntry>();
        scheidingsinfo = copy(d.getScheidingsinfo());
        mededelingen = copy(d.getMededelingen());
    }

    private static <T> ArrayList<T> copy(ResponseData<? extends List<T>> r) {
        return r == null || r.getData() == null ? new ArrayList<T>() : new ArrayList<T>(r.getData());
    }

    /** This year's days followed by next year's, so in date order. */
    private ArrayList<OphaaldagenEntry> all() {
        ArrayList<OphaaldagenEntry> a = new ArrayList<OphaaldagenEntry>(thisYear);
        a.addAll(nextYear);
        return a;
    }

    /** The loaded days from today on; a collection today still counts. */
    private ArrayList<OphaaldagenEntry> future() {
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        ArrayList<OphaaldagenEntry> f = new ArrayList<OphaaldagenEntry>();
        for (OphaaldagenEntry o : all())
            if (o.getDate().compareTo(today) >= 0)
                f.add(o);
        return f;
    }

    /** The first n collection days from today on, one entry per day and type. */
    public ArrayList<OphaaldagenEntry> getFirstOphaaldagen(int n) {
        ArrayList<OphaaldagenEntry> f = future();
        return new ArrayList<OphaaldagenEntry>(f.subList(0, Math.min(n, f.size())));
    }

    /** All of this year's days in the month (1 = January), past days included. */
    public ArrayList<OphaaldagenEntry> getMaandOphaaldagen(int month) {
        return inMonth(thisYear, month);
    }

    /** As getMaandOphaaldagen for next year; empty when next year was not loaded. */
    public ArrayList<OphaaldagenEntry> getMaandOphaaldagenNext(int month) {
        return inMonth(nextYear, month);
    }

    private static ArrayList<OphaaldagenEntry> inMonth(List<OphaaldagenEntry> days, int month) {
        ArrayList<OphaaldagenEntry> m = new ArrayList<OphaaldagenEntry>();
        for (OphaaldagenEntry o : days)
            if (Integer.parseInt(o.getDate().substring(5, 7)) == month)
                m.add(o);
        return m;
    }

    /** The days from today on whose type equals the given one, ignoring case. */
    public ArrayList<OphaaldagenEntry> getFutureByType(String type) {
        ArrayList<OphaaldagenEntry> t = new ArrayList<OphaaldagenEntry>();
        for (OphaaldagenEntry o : future())
            if (o.getType().equalsIgnoreCase(type))
                t.add(o);
        return t;
    }

    /** All separation info in data order, as a new list each call. */
    public ArrayList<ScheidingsinfoEntry> getScheidingsinfo() {
        return new ArrayList<ScheidingsinfoEntry>(scheidingsinfo);
    }

    /**
     * Only the waste types that are collected: entries whose icon name equals, ignoring case, the
     * type of at least one loaded day. Entries without an icon name are left out.
     */
    public ArrayList<ScheidingsinfoEntry> getScheidingsinfoFiltered() {
        ArrayList<ScheidingsinfoEntry> s = new ArrayList<ScheidingsinfoEntry>();
        ArrayList<OphaaldagenEntry> days = all();
        for (ScheidingsinfoEntry e : scheidingsinfo)
            for (OphaaldagenEntry o : days)
                if (o.getType().equalsIgnoreCase(e.getIconName())) {
                    s.add(e);
                    break;
                }
        return s;
    }

    /** All announcements, unfiltered; the caller checks their dates. */
    public List<MededelingenEntry> getMededelingen() {
        return mededelingen;
    }

    /** dp to px, truncated like (int)(dp * density). */
    public static int intToDip(Context ctx, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, ctx.getResources().getDisplayMetrics());
    }

    /** Null views are skipped; a null typeface means the default font. */
    public static void setLayoutFont(Typeface tf, TextView... views) {
        for (TextView v : views)
            if (v != null)
                v.setTypeface(tf);
    }

    public static void setLayoutFontButton(Typeface tf, Button... buttons) {
        setLayoutFont(tf, buttons);
    }

    public static void setLayoutFontToggleButton(Typeface tf, ToggleButton... tbs) {
        setLayoutFont(tf, tbs);
    }

    public static void setLayoutFontEditText(Typeface tf, EditText... ets) {
        setLayoutFont(tf, ets);
    }

    /**
     * Colours the status bar with gc.customizationBarColor, or with R.color.defaultBarColor while
     * that is not set (an activity can be recreated before screenCustomization ran).
     */
    public static void setStatusBarColor(Activity activity, GlobalClass gc) {
        Window w = activity.getWindow();
        w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        String c = gc.customizationBarColor;
        w.setStatusBarColor(c == null || c.isEmpty()
                ? activity.getResources().getColor(R.color.defaultBarColor) : Color.parseColor(c));
    }

    /** Upper-cases the first letter of every space-separated word; all else stays as it is. */
    public static String FirstLetterEachWordToCap(String s) {
        StringBuilder b = new StringBuilder(s);
        for (int i = 0; i < b.length(); i++)
            if (i == 0 || b.charAt(i - 1) == ' ')
                b.setCharAt(i, Character.toUpperCase(b.charAt(i)));
        return b.toString();
    }

    /** Same calendar day in the default time zone. */
    public static boolean isSameDay(Date d1, Date d2) {
        Calendar c1 = Calendar.getInstance(), c2 = Calendar.getInstance();
        c1.setTime(d1);
        c2.setTime(d2);
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }
}
