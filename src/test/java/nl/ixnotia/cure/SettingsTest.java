package nl.ixnotia.cure;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_NEUTRAL;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import stubs.server.CureServer;

/** The settings screens, opened from the menu item, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	static final CureServer SERVER = CureServer.start(8089);

	/** Logs in and opens settings through the menu item. */
	static Activity open(boolean tablet) {
		Activity home = StartTest.login(tablet);
		shadowOf(home).clickMenuItem(R.id.menu_settings);
		return Screens.follow(home);
	}

	static String regId(Activity a) {
		return a.getSharedPreferences("httpcontent", Context.MODE_PRIVATE).getString("regId", "");
	}

	/** The reminders the server holds for this device, as "type time". */
	static List<String> held(Activity a) {
		List<String> l = new ArrayList<>();
		for (Object o : (List<?>) SERVER.notif.get(regId(a)).get("settings"))
			l.add(((Map<?, ?>) o).get("wastetype") + " " + ((Map<?, ?>) o).get("time"));
		return l;
	}

	static Button row(Activity a, int i) {
		ListView lv = a.findViewById(a instanceof TabNotifications ? R.id.listView1 : R.id.listView2);
		return lv.getChildAt(i).findViewById(R.id.timePickerButton);
	}

	/** Presses the time button of row i; the time dialog that opens. */
	static AlertDialog dial(Activity a, int i) {
		row(a, i).performClick();
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	static TimePicker picker(View v) {
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			TimePicker p = picker(((ViewGroup) v).getChildAt(i));
			if (p != null)
				return p;
		}
		return v instanceof TimePicker ? (TimePicker) v : null;
	}

	/** Turns the picker's wheels to each hour and minute in turn; the time it then shows, "H:m". */
	static String turn(Dialog d, int... hm) {
		TimePicker p = picker(d.getWindow().getDecorView());
		for (int i = 0; i < hm.length; i += 2) {
			p.setHour(hm[i]);
			p.setMinute(hm[i + 1]);
		}
		return p.getHour() + ":" + p.getMinute();
	}

	static void press(Dialog d, int button) {
		((AlertDialog) d).getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The reminder switches, times and list rules, through the switch and the time dialog of the rows. */
	void reminders(boolean tablet) {
		Activity a = open(tablet);
		ToggleButton tb = a.findViewById(R.id.toggleButton1);
		String off = Translate.getTranslation(a, "OFF");
		// With the system's notifications off the switch goes back and nothing else is done.
		shadowOf(a.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
		ShadowDialog.reset();
		tb.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(tb.isChecked());
		assertEquals(null, ShadowDialog.getLatestDialog());
		shadowOf(a.getSystemService(NotificationManager.class)).setNotificationsEnabled(true);
		// No answer from the connection test: the switch stays off with the code's own message.
		Screens.app().translations.put("globaltest", "http://127.0.0.1:9/test");
		tb.performClick();
		assertFalse(tb.isChecked());
		assertEquals(Translate.getTranslation(a, "ERROR_NO_CONNECTION_TEXT"), StartTest.toast());
		Screens.app().translations.remove("globaltest");
		tb.performClick();
		assertTrue(tb.isChecked());
		assertEquals("on", a.getSharedPreferences("httpcontent", Context.MODE_PRIVATE).getString("notif", ""));
		// The window is 17:00 to 12:00 the next day, in steps of 15 minutes; 12:00 is the last time.
		Dialog d = dial(a, 0);
		assertEquals("17:0", turn(d, 13, 0));
		assertEquals("12:0", turn(d, 16, 0));
		assertEquals("11:15", turn(d, 12, 1));
		assertEquals("11:30", turn(d, 11, 16));
		assertEquals("12:0", turn(d, 12, 30));
		assertEquals("0:30", turn(d, 0, 1, 0, 16));
		press(d, BUTTON_NEUTRAL);
		assertEquals(Arrays.asList("restafval 00:30"), held(a));
		assertEquals("00:30", row(a, 0).getText().toString());
		turn(d = dial(a, 1), 18, 0);
		press(d, BUTTON_NEUTRAL);
		// Replacing one keeps its place; SET_OFF removes one; the switch off removes all.
		turn(d = dial(a, 0), 7, 31);
		press(d, BUTTON_NEUTRAL);
		assertEquals(Arrays.asList("restafval 7:45", "gft 18:00"), held(a));
		press(dial(a, 0), BUTTON_NEGATIVE);
		assertEquals(Arrays.asList("gft 18:00"), held(a));
		assertEquals(off, row(a, 0).getText().toString());
		tb.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(new ArrayList<>(), held(a));
		assertEquals(off, row(a, 1).getText().toString());
		assertEquals("off", a.getSharedPreferences("httpcontent", Context.MODE_PRIVATE).getString("notif", ""));
	}

	@Test
	public void phoneReminders() {
		reminders(false);
	}

	@Test
	public void tabletReminders() {
		reminders(true);
		// Twenty or more types each get a row.
		List<ScheidingsinfoEntry> types = Screens.app().jo.getData().getScheidingsinfo().getData();
		while (types.size() < 21)
			types.add(types.get(0));
		Activity a = Screens.launch(TabNotifications.class);
		assertTrue(((ListView) a.findViewById(R.id.listView1)).getAdapter().getCount() >= 21);
	}

	/** The spinner's choice is the number of coming collection days the home shows next time. */
	@Test
	public void phonePickupDays() {
		Activity a = open(false);
		((Spinner) a.findViewById(R.id.spinnerPickUpDays)).setSelection(3);
		a.onBackPressed();
		Activity home = Screens.follow(a);
		assertEquals(PhoneTabUwAfval.class, home.getClass());
		assertEquals(5, ((ListView) home.findViewById(R.id.listView2)).getCount());
	}

	/** The server's languages fill the spinner; another one fetches the data in it and restarts home. */
	void language(boolean tablet, int spinner, int change, Class<? extends Activity> home) {
		Activity a = open(tablet);
		Spinner sp = a.findViewById(spinner);
		assertEquals("English", ((LanguagesEntry) sp.getAdapter().getItem(1)).getName());
		assertTrue(a.findViewById(change).getVisibility() != View.VISIBLE);
		sp.setSelection(1);
		Screens.texts(a);
		assertEquals(View.VISIBLE, a.findViewById(change).getVisibility());
		a.findViewById(change).performClick();
		Activity b = Screens.follow(a);
		assertEquals(home, b.getClass());
		assertEquals("en", b.getSharedPreferences("httpcontent", Context.MODE_PRIVATE).getString("langs", ""));
		assertTrue(Screens.texts(b).contains("News"));
	}

	@Test
	public void phoneLanguage() {
		language(false, R.id.spinnerLanguages, R.id.changeButton, PhoneTabUwAfval.class);
	}

	@Test
	public void tabletLanguage() {
		language(true, R.id.spinnerlangs, R.id.btTick, TabMain.class);
	}

	/** The device is unregistered, the stored data cleared and postcode entry opens; a new address gets its own data. */
	void postcode(boolean tablet, int reset, Class<? extends Activity> select) throws InterruptedException {
		Activity a = open(tablet);
		String regId = regId(a);
		Screens.await(() -> SERVER.devices.containsKey(regId));
		a.findViewById(reset).performClick();
		assertFalse(SERVER.devices.containsKey(regId));
		assertFalse(a.getSharedPreferences("httpcontent", Context.MODE_PRIVATE).contains("jsonobject"));
		Activity b = Screens.follow(a);
		assertEquals(select, b.getClass());
		((TextView) b.findViewById(R.id.toevoeging)).setText("a");
		Activity home = StartTest.enter(b, "1234AB", "3");
		assertEquals("3", Screens.app().jo.getData().getInfo().getHuisnummer());
		StartTest.assertHome(home);
	}

	@Test
	public void phonePostcode() throws InterruptedException {
		postcode(false, R.id.resetButton, PhonePostcodeSelect.class);
	}

	@Test
	public void tabletPostcode() throws InterruptedException {
		postcode(true, R.id.button1, TabPostcodeSelect.class);
	}

	/** The battery button asks Android for the exemption; once exempt it is hidden. The versions as the code formats them. */
	void batteryAndVersions(boolean tablet, int content, int afvaldata) {
		Activity a = open(tablet);
		View battery = a.findViewById(R.id.buttom_battery_optimization);
		assertEquals(View.VISIBLE, battery.getVisibility());
		battery.performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(R.id.battery_button).performClick();
		assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, Screens.started().getAction());
		shadowOf((PowerManager) a.getSystemService(Context.POWER_SERVICE)).setIgnoringBatteryOptimizations(a.getPackageName(), true);
		d.findViewById(R.id.popup_close).performClick();
		assertEquals(View.INVISIBLE, battery.getVisibility());
		String when = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date(Long.parseLong(SERVER.versions.get("content")) * 1000));
		assertEquals("App-versie: v1.0 (1000)", ((TextView) a.findViewById(R.id.buildVersion)).getText().toString());
		assertEquals("Inhoud versie: " + when, ((TextView) a.findViewById(content)).getText().toString());
		assertEquals("Afvaldata versie: " + when, ((TextView) a.findViewById(afvaldata)).getText().toString());
	}

	@Test
	public void phoneBatteryAndVersions() {
		batteryAndVersions(false, R.id.contentVersion, R.id.afvaldataVersion);
	}

	@Test
	public void tabletBatteryAndVersions() {
		batteryAndVersions(true, R.id.textVersion, R.id.textVersion2);
	}
}
