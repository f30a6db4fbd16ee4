package nl.ixnotia.cure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The launcher, postcode entry and the home screen, as a phone and as a tablet. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/** Types the address into the postcode screen, sends it and follows the screens it opens. */
	static Activity enter(Activity select, String postcode, String huisnummer) {
		((EditText) select.findViewById(R.id.postcode)).setText(postcode);
		((EditText) select.findViewById(R.id.huisnummer)).setText(huisnummer);
		select.findViewById(R.id.postcodeButton).performClick();
		return Screens.follow(select);
	}

	/** Starts the app as a new install and enters a served address; returns the home screen. */
	static Activity login(boolean tablet) {
		Screens.server();
		Screens.device(tablet);
		return enter(Screens.follow(Screens.launch(DeviceSelector.class)), "1234 ab", "1");
	}

	static String toast() {
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text_message)).getText().toString();
	}

	/** The home screen shows the title of the waste type of the first coming collection. */
	static void assertHome(Activity home) {
		AfvalParser parser = new AfvalParser();
		parser.initializeParser(home, Screens.app().jo, true);
		String type = parser.getFirstOphaaldagen(1).get(0).getType();
		String title = null;
		for (ScheidingsinfoEntry e : parser.getScheidingsinfo())
			if (e.getIconName().equals(type))
				title = e.getAfvalTitle();
		String texts = Screens.texts(home).toString();
		assertTrue(texts, texts.toLowerCase().contains(title.toLowerCase()));
	}

	@Test
	public void phoneRefusesThenReachesHomeAndStaysThere() {
		Screens.server();
		Screens.device(false);
		Activity select = Screens.follow(Screens.launch(DeviceSelector.class));
		assertEquals(PhonePostcodeSelect.class, select.getClass());
		assertEquals(select, enter(select, "", "1"));
		assertEquals("Geen gegevens", toast());
		ShadowToast.reset();
		assertEquals(select, enter(select, "9999ZZ", "1"));
		assertEquals("Geen gegevens", toast());
		Activity home = enter(select, "1234 ab", "1");
		assertEquals(PhoneTabUwAfval.class, home.getClass());
		assertHome(home);
		assertTrue(Screens.texts(home).contains("Oude Kerkstraat 1"));
		// With the data stored, the next start goes straight home.
		Screens.app().jo = null;
		assertEquals(PhoneTabUwAfval.class, Screens.follow(Screens.launch(DeviceSelector.class)).getClass());
	}

	@Test
	public void tabletReachesHome() {
		Activity home = login(true);
		assertEquals(TabMain.class, home.getClass());
		assertHome(home);
	}
}
