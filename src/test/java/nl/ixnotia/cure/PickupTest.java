package nl.ixnotia.cure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import stubs.server.CureServer;

/** The pickup switch on collection rows registers or cancels a pickup on the server. */
@RunWith(RobolectricTestRunner.class)
public class PickupTest {
	static final CureServer SERVER = CureServer.start(8089);

	/**
	 * Checks the rule on every row: the switch shows only for a day after today of a registrable
	 * type (grofvuil). Returns the first such switch, or null.
	 */
	static Switch check(ListView list) {
		Switch first = null;
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			OphaaldagenEntry e = (OphaaldagenEntry) list.getAdapter().getItem(i);
			Switch s = list.getAdapter().getView(i, null, list).findViewById(R.id.enable_request_pickup);
			boolean open = e.getType().equals("grofvuil") && e.getDate().compareTo(today) > 0;
			assertEquals(e.getDate() + " " + e.getType(), open, s.getVisibility() == View.VISIBLE);
			if (open && first == null)
				first = s;
		}
		return first;
	}

	/** Flips the switch as a user would and lets the request finish. */
	static void flip(Switch s, boolean on) {
		s.setChecked(on);
		shadowOf(Looper.getMainLooper()).idle();
	}

	static List<Map<String, Object>> held(String address) {
		return SERVER.registrations.getOrDefault(address, List.of());
	}

	static String alert() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** Turns the switch on and answers the e-mail dialog that 2FA opens first. */
	static void email(Activity home, Switch s, String email) {
		flip(s, true);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(Translate.getTranslation(home, "REQUEST_PICKUP_INFORMATION"), shadowOf(ask).getTitle().toString());
		((EditText) ask.findViewById(R.id.email)).setText(email);
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void phoneRegistersCancelsAndKeepsAConfirmedPickup() {
		Screens.app().getSharedPreferences("httpcontent", Context.MODE_PRIVATE).edit().putInt("numberPickUpDays", 20).commit();
		Activity home = StartTest.login(false);
		Switch s = check(home.findViewById(R.id.listView2));
		flip(s, true);
		assertEquals("grofvuil", held("1234AB|1|").get(0).get("wastetype"));
		flip(s, false);
		assertTrue(held("1234AB|1|").isEmpty());
		flip(s, true);
		// The municipality confirms it; the app gets the new data with the next update.
		held("1234AB|1|").get(0).put("confirmed_at", "2026-01-01 12:00:00");
		SERVER.versions.put("afvaldata", "1");
		home = Screens.follow(Screens.launch(PhoneTabUwAfval.class));
		s = check(home.findViewById(R.id.listView2));
		assertTrue(s.isChecked());
		flip(s, false);
		assertEquals(Translate.getTranslation(home, "PENDING_REQUEST_PICKUP_INFORMATION"), alert());
		assertTrue(s.isChecked());
		assertEquals(1, held("1234AB|1|").size());
	}

	@Test
	public void twoFactorAsksForAValidEmailFirst() {
		Screens.server();
		Screens.device(false);
		Screens.app().getSharedPreferences("httpcontent", Context.MODE_PRIVATE).edit().putInt("numberPickUpDays", 20).commit();
		Activity select = Screens.follow(Screens.launch(DeviceSelector.class));
		((EditText) select.findViewById(R.id.toevoeging)).setText("a");
		Activity home = StartTest.enter(select, "1234AB", "3");
		Switch s = check(home.findViewById(R.id.listView2));
		email(home, s, "bewoner");
		assertFalse(s.isChecked());
		assertEquals("Vul een geldig e-mailadres in.", alert());
		assertTrue(held("1234AB|3|a").isEmpty());
		email(home, s, "bewoner@example.nl");
		assertTrue(s.isChecked());
		assertEquals("bewoner@example.nl", held("1234AB|3|a").get(0).get("email"));
	}

	@Test
	public void tabletScreensRegisterAndCancel() {
		StartTest.login(true);
		shadowOf(Screens.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		// The month overview (the current month, past days included) follows the rule.
		check(Screens.launch(TabUwAfval.class).findViewById(R.id.listView2));
		for (Class<? extends Activity> screen : List.of(TabMain.class, TabUwAfval.class, TabTakePicture.class)) {
			// Only the grofvuil days, so that the first rows can be registered on any date.
			JsonObject jo = Screens.app().jo;
			jo.getData().getOphaaldagen().getData().removeIf(e -> !e.getType().equals("grofvuil"));
			jo.getData().getOptions().getNextYear().getData().removeIf(e -> !e.getType().equals("grofvuil"));
			Switch s = check(Screens.launch(screen).findViewById(R.id.listView1));
			assertNotNull(screen.getSimpleName(), s);
			flip(s, true);
			assertEquals(screen.getSimpleName(), 1, held("1234AB|1|").size());
			flip(s, false);
			assertTrue(held("1234AB|1|").isEmpty());
		}
	}
}
