package nl.ixnotia.cure;

import static nl.ixnotia.cure.Screens.drawer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** News, last push messages, tips, and diftar and waste shop, as a phone and as a tablet. */
@RunWith(RobolectricTestRunner.class)
public class NewsTipsTest {
	/** Title and description of the served news in their date window; the third item has expired. */
	static final List<String> CURRENT = Arrays.asList("Kerstbomen ophalen", "Op 10 januari halen we kerstbomen op.",
			"Nieuwe milieustraat", "De milieustraat is verhuisd.");

	static Activity click(Activity from, int list, int position) {
		AdapterView<?> v = from.findViewById(list);
		v.performItemClick(v.getAdapter().getView(position, null, v), position, position);
		return Screens.follow(from);
	}

	static List<String> texts(Activity screen, int id) {
		shadowOf(Looper.getMainLooper()).idle();
		return Screens.texts(screen.findViewById(id));
	}

	/** The item shows its date (dd-MM-yyyy), title, picture or none, and HTML text. */
	static void assertItem(View item, boolean first) {
		assertEquals(first ? Arrays.asList("01-12-2026", "Kerstbomen ophalen") : Arrays.asList("15-11-2026", "Nieuwe milieustraat"),
				Screens.texts(item));
		String html = shadowOf((WebView) item.findViewById(R.id.content)).getLastLoadDataWithBaseURL().data;
		assertTrue(html, html.contains(first ? "<p>Zet uw kerstboom <b>zonder versiering</b> aan de straat.</p>" : "Havenweg 2"));
		assertEquals(first, item.findViewById(R.id.top_image).getVisibility() == View.VISIBLE);
	}

	@Test
	public void phoneNews() {
		Activity home = StartTest.login(false);
		// The home block shows the first current item and opens it; its Back goes home.
		assertTrue(Screens.texts(home).containsAll(CURRENT.subList(0, 2)));
		home.findViewById(R.id.linearLayout3).performClick();
		Activity news = Screens.follow(home);
		assertItem(news.findViewById(R.id.news), true);
		news.findViewById(R.id.cross).performClick();
		home = Screens.follow(news);
		assertEquals(PhoneTabUwAfval.class, home.getClass());
		// "Read more" lists the current news; a row opens its item, whose Back returns to the list.
		home.findViewById(R.id.imageButton4).performClick();
		Activity list = Screens.follow(home);
		assertEquals(CURRENT, texts(list, R.id.list));
		news = click(list, R.id.list, 1);
		assertItem(news.findViewById(R.id.news), false);
		news.onBackPressed();
		assertEquals(PhoneMededelingen.class, Screens.follow(news).getClass());
	}

	@Test
	public void tabletNews() {
		Activity home = StartTest.login(true);
		// TabMain's gallery shows the current news; a tap opens the item in a dialog.
		assertEquals(CURRENT, texts(home, R.id.galleryMededelingen));
		click(home, R.id.galleryMededelingen, 1);
		assertItem(ShadowDialog.getLatestDialog().getWindow().getDecorView(), false);
		// The drawer opens the current news at the first item, the municipality's gallery at the tapped one.
		Activity news = drawer(home, "news");
		assertEquals(CURRENT, texts(news, R.id.list));
		assertItem(news.findViewById(R.id.news), true);
		news = click(drawer(news, "uwgemeente"), R.id.gallery1, 1);
		assertItem(news.findViewById(R.id.news), false);
		assertItem(click(news, R.id.list, 0).findViewById(R.id.news), true);
	}

	/** An item that has not started yet is left out like the expired one; a row still opens its own item. */
	@Test
	public void newsDateWindow() {
		Activity home = StartTest.login(false);
		String stored = home.getSharedPreferences("httpcontent", Context.MODE_PRIVATE).getString("jsonobject", "");
		Screens.app().jo = new Gson().fromJson(stored.replace("2026-12-01\",\"expiration", LocalDate.now().plusDays(1) + "\",\"expiration"), JsonObject.class);
		Activity list = Screens.launch(PhoneMededelingen.class);
		assertEquals(CURRENT.subList(2, 4), texts(list, R.id.list));
		assertItem(click(list, R.id.list, 0).findViewById(R.id.news), false);
	}

	/** Every push message (3, 30 and 200 hours old) with its date, the current tips, and diftar and waste shop with only title, drawer and Back. */
	void messagesTipsDiftarShop(boolean tablet) {
		Activity home = StartTest.login(tablet);
		List<String> messages = new ArrayList<>();
		for (pushDataEntry e : Screens.app().jo.getData().getPushData().getData()) {
			String d = e.getDate();
			messages.addAll(Arrays.asList(d.substring(8, 10) + "-" + d.substring(5, 7) + "-" + d.substring(0, 4) + " " + d.substring(11, 16), e.getMessage()));
		}
		assertEquals(messages, texts(drawer(Screens.launch(home.getClass()), "lastmessages"), R.id.list));
		List<String> tips = texts(drawer(Screens.launch(home.getClass()), "tips"), R.id.list);
		tips.replaceAll(String::trim);
		assertEquals(Arrays.asList("Spoel verpakkingen om", "Lege, omgespoelde verpakkingen blijven schoon.",
				"Plat karton", "Vouw dozen plat, dan past er meer in."), tips);
		String[] empty = {"diftar", "DIFTAR", "afvalshop", "AFVAL_SHOP"};
		for (int i = 0; i < empty.length; i += 2) {
			Activity screen = drawer(Screens.launch(home.getClass()), empty[i]);
			assertEquals(Translate.getTranslation(screen, empty[i + 1]), screen.getTitle());
			assertEquals(0, Screens.texts(((ViewGroup) screen.findViewById(R.id.drawer_layout)).getChildAt(0)).size());
			screen.onBackPressed();
			assertEquals(home.getClass(), Screens.follow(screen).getClass());
		}
	}

	@Test
	public void phoneMessagesTipsDiftarShop() {
		messagesTipsDiftarShop(false);
	}

	@Test
	public void tabletMessagesTipsDiftarShop() {
		messagesTipsDiftarShop(true);
		// TabMain's gallery shows the same tips; a tap opens them.
		Activity home = Screens.launch(TabMain.class);
		assertEquals(Arrays.asList("Spoel verpakkingen om", "Plat karton"), texts(home, R.id.galleryTips));
		assertEquals(TabTips.class, click(home, R.id.galleryTips, 0).getClass());
	}
}
