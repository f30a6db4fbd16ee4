/*
 * Walks the navigation drawer of the phone and tablet home screens entry by entry, checking that
 * each opens the expected screen and that Back returns home, then checks the FAQ and settings menu
 * items. Entry names come from the menuNames JSON list the app stores in preferences, and PHONE
 * and TABLET map each name to the expected screen as flat name and class pairs.
 */
package nl.ixnotia.cure;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.widget.ListView;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Every drawer entry opens its screen, FAQ and settings open theirs, and Back returns home. */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

	/**
	 * Flat pairs: an even index holds a drawer entry name, the next index the simple class name it
	 * opens, e.g. maandoverzicht opens PhoneMaandoverzicht.
	 */
	static String[] PHONE = {"WASTE", "PhoneTabUwAfval", "maandoverzicht", "PhoneMaandoverzicht", "scheidingsinfo", "PhoneScheidingsinfo",
			"afvalabc", "AfvalAbcView", "lastmessages", "PhoneLastMessages", "uwgemeente", "PhoneUwGemeente", "afvalshop", "PhoneAfvalShop",
			"mededelingen", "PhoneMededelingen", "tips", "PhoneTabTips", "diftar", "PhoneDiftar", "takepicture", "PhoneTakePicture",
			"locations", "PhoneLocations", "meerweten", "PhoneTabMeerweten", "settings", "PhoneNotificaties"};
	/**
	 * On the tablet uwafval, afvalabc and scheidingsinfo all open TabUwAfval.
	 */
	static String[] TABLET = {"home", "TabMain", "uwafval", "TabUwAfval", "uwgemeente", "TabUwGemeente", "news", "TabNews",
			"afvalabc", "TabUwAfval", "lastmessages", "TabLastMessages", "scheidingsinfo", "TabUwAfval", "afvalshop", "TabAfvalShop",
			"tips", "TabTips", "diftar", "TabDiftar", "over", "TabOver", "takepicture", "TabTakePicture", "notifications", "TabNotifications"};

	/**
	 * Scans two at a time; an unknown name gives null, which then fails against the real class
	 * name.
	 */
	static String expected(String[] names, String name) {
		for (int i = 0; i < names.length; i += 2)
			if (names[i].equals(name))
				return names[i + 1];
		return null;
	}

	void walk(boolean tablet, Class<? extends Activity> home, Class<? extends Activity> faq, Class<? extends Activity> settings) {
		Activity start = StartTest.login(tablet);
		// Without it the report screens first ask for the location.
		shadowOf(Screens.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		assertEquals(home, start.getClass());
		// Without a type token Gson gives a plain ArrayList, holding strings for a JSON string
		// array.
		List<String> menu = new Gson().fromJson(start.getSharedPreferences("httpcontent", Context.MODE_PRIVATE).getString("menuNames", ""), ArrayList.class);
		List<String> opened = new ArrayList<>();
		// Menu entry i-1 sits at drawer position i, one past its index in menuNames.
		for (int i = 1; i <= menu.size(); i++) {
			String name = menu.get(i - 1);
			// close ends the app and is covered by LifecycleTest.
			if (name.equals("close"))
				continue;
			// Each entry starts from a freshly launched home so one screen's state does not carry
			// into the next.
			Activity from = Screens.launch(home);
			ListView drawer = from.findViewById(R.id.left_drawer);
			Screens.click(drawer, i);
			Activity screen = Screens.follow(from);
			assertEquals(name, expected(tablet ? TABLET : PHONE, name), screen.getClass().getSimpleName());
			opened.add(name);
			screen.onBackPressed();
			assertEquals(name, home, Screens.follow(screen).getClass());
		}
		System.out.println(opened);
		Activity from = Screens.launch(home);
		shadowOf(from).clickMenuItem(R.id.action_faq);
		assertEquals(faq, Screens.follow(from).getClass());
		from = Screens.launch(home);
		shadowOf(from).clickMenuItem(R.id.menu_settings);
		assertEquals(settings, Screens.follow(from).getClass());
	}

	@Test
	public void phoneDrawer() {
		walk(false, PhoneTabUwAfval.class, PhoneTabAfvalwijzer.class, PhoneNotificaties.class);
	}

	@Test
	public void tabletDrawer() {
		walk(true, TabMain.class, TabOver.class, TabNotifications.class);
	}
}
