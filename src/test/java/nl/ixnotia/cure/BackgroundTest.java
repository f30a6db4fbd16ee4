/*
 * Drives the app's background paths under Robolectric: push messages handed to
 * MyFirebaseMessagingService, local reminder broadcasts and their job, alarms set per collection,
 * the welcome dialog, device registration and the version-driven data update. Work the platform
 * would run off the main thread goes through onWorker, which runs it on the single WORKER thread,
 * waits for it, then drains the main looper so posted notifications and dialogs appear. Results
 * are read back through Robolectric shadows: shown() and dialog() give the text of the single
 * notification and of the showing alert, and tap() follows a notification's content intent. Tests
 * steer the app through the shared "httpcontent" preferences, and most start from StartTest.login.
 */
package nl.ixnotia.cure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import stubs.server.CureServer;

/** The welcome pop-up; push messages, notification taps, device registration, local reminders, data update on start. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {

	/** One worker thread, reused like the threads Firebase and JobIntentService hand their work to. */
	static final ExecutorService WORKER = Executors.newSingleThreadExecutor();

	/**
	 * Waits at most ten seconds, so a hang fails with a TimeoutException and an exception in the
	 * work resurfaces as an ExecutionException. The main looper is idled only after the work ends,
	 * so whatever it posted to the main thread has run before the caller asserts.
	 */
	static void onWorker(Runnable work) throws Exception {
		WORKER.submit(work).get(10, TimeUnit.SECONDS);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Hands MyFirebaseMessagingService a push message (type = data contentTitle, or none). */
	static void push(String title, String body, String type) throws Exception {
		// This map becomes the message's data payload; with type null it stays empty, and such
		// untyped messages are expected to give no notification.
		Map<String, String> data = new HashMap<>();
		if (type != null)
			data.put("contentTitle", type);
		// A new service instance per push, so nothing held in its instance fields carries from one
		// push to the next; state that must persist, such as the last push time per type, has to
		// live elsewhere.
		MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
		onWorker(() -> service.onMessageReceived(new RemoteMessage(title, body, data)));
	}

	/**
	 * Everything posted to the app's NotificationManager, read through its shadow.
	 */
	static List<Notification> notifications() {
		return shadowOf((NotificationManager) Screens.app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	/** The text of the one notification shown, or null when there is none. */
	static String shown() {
		List<Notification> all = notifications();
		// Fails when two notifications exist, so every later push must replace the earlier
		// notification rather than add one.
		assertTrue(all.size() <= 1);
		return all.isEmpty() ? null : shadowOf(all.get(0)).getContentText().toString();
	}

	static String dialog() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// A dialog that was created but is no longer showing counts as no dialog.
		return d == null || !d.isShowing() ? null : shadowOf(d).getMessage().toString();
	}

	/** Taps the notification: it opens DeviceSelector, which opens home. */
	static Activity tap(Notification n) {
		// The saved intent is the one the PendingIntent would start; it is launched directly
		// instead of sending the PendingIntent.
		Intent opens = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(DeviceSelector.class.getName(), opens.getComponent().getClassName());
		return Screens.follow(Screens.launch(opens));
	}

	/**
	 * The app is in front here, so one push gives both a notification and an in-app dialog with
	 * the same text.
	 */
	@Test
	public void pushInFrontGivesNotificationAndDialog() throws Exception {
		Activity home = StartTest.login(false);
		push("Ophalen", "Morgen restafval", "Restafval");
		assertEquals("Morgen restafval", shown());
		assertEquals("Morgen restafval", dialog());
		// The channel must also exist, not only be named, since on Android 8.0 and later a
		// notification on an unknown channel is not shown.
		assertEquals("CURE", notifications().get(0).getChannelId());
		assertNotNull(home.getSystemService(NotificationManager.class).getNotificationChannel("CURE"));
		// Another type, on the same thread, on a screen without a handler of its own.
		Screens.launch(PhoneOphaaldagen.class);
		push("Ophalen", "Morgen GFT", "GFT");
		// A different type is not held back by the earlier push, and its notification replaces the
		// old one.
		assertEquals("Morgen GFT", shown());
		assertEquals("Morgen GFT", dialog());
	}

	@Test
	public void pushThrottlePerTypeForTwelveHours() throws Exception {
		Screens.device(false);
		// A message without a type, and one with no body at all, both leave no notification.
		push("Ophalen", "Geen type", null);
		push("Alleen data", null, null);
		assertNull(shown());
		push("Ophalen", "Morgen restafval", "Restafval");
		assertEquals("Morgen restafval", shown());
		// The app isn't in front: no dialog.
		assertNull(dialog());
		// A second Restafval push within twelve hours is dropped, so the earlier text stays.
		push("Ophalen", "Weer restafval", "Restafval");
		assertEquals("Morgen restafval", shown());
		// The wake lock taken for the push is released even when the push is dropped.
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		push("Nieuws", "Bericht 1", "Notificatie");
		assertEquals("Bericht 1", shown());
		Notification first = notifications().get(0);
		// Resending the identical Notificatie message leaves the very same Notification object, so
		// nothing is posted again.
		push("Nieuws", "Bericht 1", "Notificatie");
		assertSame(first, notifications().get(0));
		push("Ophalen", "Morgen GFT", "GFT");
		assertEquals("Morgen GFT", shown());
		// A Notificatie with new text shows at once, so for this type only a repeat of the same
		// message is held back.
		push("Nieuws", "Bericht 2", "Notificatie");
		assertEquals("Bericht 2", shown());
		// Formatted in the default time zone; thirteen hours lies just past the twelve-hour
		// window, e.g. at 20:00 it stores 07:00 of the same day.
		String thirteenHoursAgo = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - 13 * 3600_000L));
		// commit() writes synchronously, so the next push already sees the backdated time and lets
		// Restafval through again.
		Screens.app().getSharedPreferences("httpcontent", Context.MODE_PRIVATE).edit().putString("restafvalLastPushTime", thirteenHoursAgo).commit();
		push("Ophalen", "Weer restafval", "Restafval");
		assertEquals("Weer restafval", shown());
	}

	@Test
	public void tappedPushOpensHomeWithItsMessageOnce() throws Exception {
		StartTest.login(true);
		push("Ophalen", "Morgen papier", "Papier");
		// Clears the dialog the push itself raised, so the dialog checked after the tap comes from
		// the opened screen.
		ShadowAlertDialog.reset();
		Activity home = tap(notifications().get(0));
		assertEquals(TabMain.class, home.getClass());
		assertEquals("Morgen papier", dialog());
		ShadowAlertDialog.reset();
		// A second start without the notification shows no dialog, so the message is used up by
		// the first opening.
		Screens.launch(TabMain.class);
		assertNull(dialog());
	}

	@Test
	public void deviceRegisteredOnFirstStartAndOnNewToken() throws Exception {
		// Started before login so the first-start registration has a server to reach.
		CureServer server = CureServer.start(8089);
		Activity home = StartTest.login(false);
		String first = FirebaseMessaging.getInstance().getToken().getResult();
		// Registration runs asynchronously, so the test polls until the token appears.
		Screens.await(() -> server.devices.containsKey(first));
		assertEquals("1234AB", server.devices.get(first).get("postcode"));
		assertEquals("1", server.devices.get(first).get("huisnummer"));
		// Reminder settings stored under the old token move to a new token.
		home.getSharedPreferences("httpcontent", Context.MODE_PRIVATE).edit().putString("jsonNotif", "{\"deviceid\":\"" + first + "\",\"settings\":[]}").commit();
		FirebaseMessaging.getInstance().deleteToken();
		String next = FirebaseMessaging.getInstance().getToken().getResult();
		Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onNewToken(next);
		// The move is done once notification settings exist for the new token, and the new
		// registration names the old token as oldRegId.
		Screens.await(() -> server.notif.containsKey(next));
		assertEquals(first, server.devices.get(next).get("oldRegId"));
		// After an upgrade the next start registers it again.
		server.devices.clear();
		// Storing a version different from the running app's is how an upgrade is simulated for
		// the next start.
		home.getSharedPreferences("httpcontent", Context.MODE_PRIVATE).edit().putString("version", "999").commit();
		Screens.follow(Screens.launch(DeviceSelector.class));
		Screens.await(() -> server.devices.containsKey(next));
		// An extension such as "1 hoog" reaches the server whole.
		MyFirebaseServerUtilities.sendRegistrationToServer(home, "Phone", "robolectric", "1234AB", "Oude Kerkstraat", "1", "1 hoog", "", "t2", "");
		assertEquals("1 hoog", server.devices.get("t2").get("toevoeging"));
		assertEquals("Oude Kerkstraat", server.devices.get("t2").get("street"));
		// The reset unregistering it is SettingsTest.postcode.
	}

	@Test
	public void localReminderGivesNotificationDialogAndPopUp() throws Exception {
		StartTest.login(false);
		// local_message carries the text that later appears in the notification and the dialog.
		Intent reminder = new Intent("nl.ixnotia.cure.LOCAL_DISPLAY_MESSAGE").putExtra("local_message", "Morgen glas").putExtra("afvaltype", "glas");
		Screens.app().sendBroadcast(reminder);
		Screens.started();
		JobScheduler jobs = (JobScheduler) Screens.app().getSystemService(Context.JOB_SCHEDULER_SERVICE);
		// The broadcast shows nothing itself; it enqueues a job for LocalService, which does the
		// showing.
		assertEquals(LocalService.class.getName(), jobs.getAllPendingJobs().get(0).getService().getClassName());
		// The job runs the work on a worker thread.
		LocalService service = Robolectric.buildService(LocalService.class).create().get();
		// The reminder's extras are copied onto an intent for LocalService, as the scheduled job
		// would deliver them.
		onWorker(() -> service.onHandleWork(new Intent(Screens.app(), LocalService.class).putExtras(reminder)));
		assertEquals("Morgen glas", shown());
		assertEquals("Morgen glas", dialog());
		ShadowAlertDialog.reset();
		// Tapping leads to PhoneTabUwAfval, where the reminder is shown again as a dialog.
		assertEquals(PhoneTabUwAfval.class, tap(notifications().get(0)).getClass());
		assertEquals("Morgen glas", dialog());
	}

	@Test
	public void localAlarmPerCollectionOnItsDayThenCancelled() throws Exception {
		StartTest.login(false);
		PhoneMain main = (PhoneMain) Screens.launch(PhoneMain.class);
		// The gft reminder time has to be in preferences before setNotificationsByData runs.
		main.getSharedPreferences("httpcontent", Context.MODE_PRIVATE).edit().putString("gft", "08:00").commit();
		AfvalParser parser = WasteScreensTest.parser(true);
		main.setNotificationsByData("gft", parser);
		// 08:00 lies before the window's end (12:00), so each alarm is on its collection day.
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		List<String> expected = new ArrayList<>(), set = new ArrayList<>();
		// Only collection days whose 08:00 is still ahead are expected; e.g. at 09:00 on a
		// collection day that day gets no alarm.
		for (OphaaldagenEntry day : parser.getFutureByType("gft"))
			if (f.parse(day.getDate() + " 08:00").after(new Date()))
				expected.add(day.getDate() + " 08:00");
		AlarmManager alarms = main.getSystemService(AlarmManager.class);
		for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
			set.add(f.format(new Date(alarm.getTriggerAtMs())));
			// Each alarm fires a broadcast, the same path as the local reminder.
			assertTrue(shadowOf(alarm.operation).isBroadcast());
		}
		// Guards against passing with no or only one future date.
		assertTrue(expected.size() > 1);
		// Order counts: alarms must be set in the order getFutureByType returns the days.
		assertEquals(expected, set);
		main.unSetNotificationsByType("gft");
		// Cancelling the type removes every alarm, not only the next one.
		assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
	}

	/** The welcome pop-up on screen, or null. */
	static Dialog welcome() {
		// The welcome dialog is told apart from other dialogs by having popup_button in its
		// layout.
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d.isShowing() && d.findViewById(R.id.popup_button) != null)
				return d;
		return null;
	}

	@Test
	public void welcomeOnFirstStartOnly() {
		Activity home = StartTest.login(false);
		Dialog d = welcome();
		// battery_button is present here because the app is not exempt from battery optimisation.
		d.findViewById(R.id.battery_button).performClick();
		assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, Screens.started().getAction());
		d.findViewById(R.id.popup_button).performClick();
		assertEquals(PhoneNotificaties.class, Screens.follow(home).getClass());
		// With the shown dialogs cleared, a later screen shows no welcome, so it appears on the
		// first start only.
		ShadowDialog.reset();
		Screens.launch(PhoneTabUwAfval.class);
		assertNull(welcome());
	}

	@Test
	public void tabletWelcomeHasNoBatteryButtonWhenExempt() {
		// Marking the app exempt before login is what removes battery_button from the welcome.
		shadowOf(Screens.app().getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(Screens.app().getPackageName(), true);
		Activity home = StartTest.login(true);
		Dialog d = welcome();
		assertNull(d.findViewById(R.id.battery_button));
		d.findViewById(R.id.popup_button).performClick();
		assertEquals(TabNotifications.class, Screens.follow(home).getClass());
	}

	/** Versions equal: nothing fetched. Versions bumped: data and icons fetched and stored, home restarts. */
	static void update(boolean tablet) {
		CureServer server = CureServer.start(8089);
		Activity home = StartTest.login(tablet);
		// The app keeps its parsed data in jo; object identity tells whether a fetch replaced it.
		JsonObject before = Screens.app().jo;
		Screens.launch(home.getClass());
		// With equal versions no restart is started and jo stays the same object.
		assertNull(Screens.started());
		assertSame(before, Screens.app().jo);
		// Raising both versions on the server makes the next launch fetch data and icons.
		server.versions.put("afvaldata", "1");
		server.versions.put("icons", "1");
		Screens.launch(home.getClass());
		Intent restart = Screens.started();
		assertEquals((tablet ? TabMain.class : PhoneMain.class).getName(), restart.getComponent().getClassName());
		assertEquals(home.getClass(), Screens.follow(Screens.launch(restart)).getClass());
		assertNotSame(before, Screens.app().jo);
		SharedPreferences settings = home.getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
		assertEquals("1", settings.getString("cacheVersionAfvaldata", ""));
		// iconspath is used as a directory prefix that already ends in a separator, since the file
		// name is appended directly.
		assertTrue(new File(settings.getString("iconspath", "") + "gft_60.png").isFile());
	}

	@Test
	public void phoneUpdatesDataOnStart() {
		update(false);
	}

	@Test
	public void tabletUpdatesDataOnStart() {
		update(true);
	}
}
