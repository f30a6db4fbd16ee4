/*
 * Robolectric tests that log in as a phone or a tablet through StartTest.login and then open the
 * collection-day, month, separation-info and waste A-Z screens. Each screen's shown text is
 * checked against an AfvalParser built from the same Screens.app().jo the app holds. assertRows,
 * assertSeparation, search and texts turn views into strings or drive input. Some tests change
 * Screens.app().jo after login and only then open or refresh the screen they check, so the screen
 * and the expected parser results come from the changed data.
 */
package nl.ixnotia.cure;

import static nl.ixnotia.cure.Screens.click;
import static nl.ixnotia.cure.Screens.drawer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowListPopupWindow;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/** Collection days, month overview, separation info and waste A-Z, on the phone and the tablet. */
@RunWith(RobolectricTestRunner.class)
public class WasteScreensTest {

	/**
	 * Builds a new parser on every call from the current jo, so it always reflects changes the
	 * test has made to jo since login.
	 */
	static AfvalParser parser(boolean nextYear) {
		AfvalParser parser = new AfvalParser();
		parser.initializeParser(Screens.app(), Screens.app().jo, nextYear);
		return parser;
	}

	/**
	 * Gives null when no separation entry has this icon name, for example restafval after
	 * withoutRestafvalInfo. assertRows relies on that null to expect the row's own name instead.
	 */
	static ScheidingsinfoEntry type(String iconName) {
		for (ScheidingsinfoEntry e : parser(false).getScheidingsinfo())
			if (e.getIconName().equals(iconName))
				return e;
		return null;
	}

	/** Each row shows its day's date (day, Dutch month name, year) and the title of its waste type. */
	static void assertRows(ListView list, List<OphaaldagenEntry> days) {
		assertEquals(days.size(), list.getAdapter().getCount());
		View reused = null;
		for (int i = 0; i < days.size(); i++) {
			// Each row is drawn into the view of the one before, as the list reuses them.
			List<String> row = Screens.texts(reused = list.getAdapter().getView(i, reused, list));
			String[] ymd = days.get(i).getDate().split("-");
			// getMonths is zero-based, so "yyyy-03-05" gives index 2, the Dutch month "maart", and
			// the expected ending "5 MAART yyyy"; parseInt drops the day's leading zero.
			String month = new DateFormatSymbols(new Locale("nl")).getMonths()[Integer.parseInt(ymd[1]) - 1];
			// Only the end of the row text is compared, so text may come before the date; the
			// row's date must be in upper case.
			assertTrue(row.get(0), row.get(0).endsWith((Integer.parseInt(ymd[2]) + " " + month + " " + ymd[0]).toUpperCase()));
			ScheidingsinfoEntry type = type(days.get(i).getType());
			// With no separation entry for the type, the row must show the day's nameType instead
			// of the entry's title.
			assertTrue(row.get(1), row.get(1).equalsIgnoreCase(type == null ? days.get(i).getNameType() : type.getAfvalTitle()));
		}
	}

	/** The title and the HTML separation text of the waste type are shown. */
	static void assertSeparation(Activity screen, String title, ScheidingsinfoEntry type) {
		assertEquals(title, ((TextView) screen.findViewById(R.id.wasteTitle)).getText().toString());
		// Reads, through the Robolectric shadow, the HTML last passed to loadDataWithBaseURL on
		// the wasteText WebView.
		String html = shadowOf((WebView) screen.findViewById(R.id.wasteText)).getLastLoadDataWithBaseURL().data;
		assertTrue(html, html.contains(type.getText()) && html.contains("Swiss721"));
	}

	/** Types into the search field, and chooses the first term offered when choose is set. */
	static void search(Activity screen, String typed, boolean choose) {
		AutoCompleteTextView search = screen.findViewById(R.id.AutoCompleteTextViewAfvalAbcSearch);
		search.setText(typed);
		if (choose) {
			// Idling the main looper runs the posted filtering, so the popup holds the matching
			// terms before item 0 is clicked.
			search.showDropDown();
			shadowOf(Looper.getMainLooper()).idle();
			ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(0);
		}
	}

	/**
	 * Unlike assertRows, each row gets a fresh view, because null is passed as the view to reuse.
	 */
	static List<String> texts(ListView list) {
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			texts.addAll(Screens.texts(list.getAdapter().getView(i, null, list)));
		return texts;
	}

	/** Drops the separation info of restafval, whose rows then show its own name. */
	static void withoutRestafvalInfo() {
		// Edits jo in place, so every parser built afterwards, and any screen opened afterwards,
		// has no restafval entry.
		Screens.app().jo.getData().getScheidingsinfo().getData().removeIf(e -> e.getIconName().equals("restafval"));
	}

	/**
	 * Calendar.MONTH is zero-based, so this gives 1 to 12; the month spinner's position is this
	 * minus one.
	 */
	static int month() {
		return Calendar.getInstance().get(Calendar.MONTH) + 1;
	}

	@Test
	public void phoneReadMoreListsAllComingDays() {
		StartTest.login(false);
		withoutRestafvalInfo();
		Activity home = Screens.launch(PhoneTabUwAfval.class);
		ListView first = home.findViewById(R.id.listView2);
		// The preview's own row count is passed, so the rows are checked for however many days the
		// home screen chose to show.
		assertRows(first, parser(true).getFirstOphaaldagen(first.getAdapter().getCount()));
		home.findViewById(R.id.imageButton3).performClick();
		Activity days = Screens.follow(home);
		assertEquals(PhoneOphaaldagen.class, days.getClass());
		ListView list = days.findViewById(R.id.list);
		// The full list must be longer than the home preview it expands.
		assertTrue(list.getAdapter().getCount() > ((ListView) home.findViewById(R.id.listView2)).getAdapter().getCount());
		// Integer.MAX_VALUE asks the parser for every coming day.
		assertRows(list, parser(true).getFirstOphaaldagen(Integer.MAX_VALUE));
	}

	@Test
	public void phoneMonthOverviewSwitchesMonthAndYear() {
		Activity screen = drawer(StartTest.login(false), "maandoverzicht");
		assertEquals(PhoneMaandoverzicht.class, screen.getClass());
		Spinner month = screen.findViewById(R.id.spinnerMonth);
		ListView list = screen.findViewById(R.id.list);
		assertEquals(month() - 1, month.getSelectedItemPosition());
		assertRows(list, parser(true).getMaandOphaaldagen(month()));
		// After the toggle, the same month's rows come from next year's days.
		screen.findViewById(R.id.toggleButYear).performClick();
		assertRows(list, parser(true).getMaandOphaaldagenNext(month()));
		// Position 2 is March. Idling the looper delivers the spinner's selection before the rows
		// are checked.
		month.setSelection(2);
		shadowOf(Looper.getMainLooper()).idle();
		assertRows(list, parser(true).getMaandOphaaldagenNext(3));
		// Today is "vandaag", the same day next year is not (see getDatumasString).
		Calendar day = Calendar.getInstance();
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
		// Only a date string equal to today's gets the "vandaag " prefix; the same day and month a
		// year later must not.
		assertTrue(PhoneTabUwAfval.getDatumasString(screen, f.format(day.getTime())).startsWith("vandaag "));
		day.add(Calendar.YEAR, 1);
		assertFalse(PhoneTabUwAfval.getDatumasString(screen, f.format(day.getTime())).startsWith("vandaag "));
	}

	@Test
	public void phoneMonthOverviewWithoutNextYearHasNoYearToggle() {
		Activity home = StartTest.login(false);
		// The stored JSON must be present; the "" default would fail the following assert.
		String json = home.getSharedPreferences("httpcontent", Context.MODE_PRIVATE).getString("jsonobject", "");
		assertTrue(json.contains("\"nextYear\":{\"response\":\"OK\""));
		// Only the response of nextYear is flipped to NOK and the text is parsed back into jo, so
		// the month screen has no next-year data.
		Screens.app().jo = new Gson().fromJson(json.replace("\"nextYear\":{\"response\":\"OK\"", "\"nextYear\":{\"response\":\"NOK\""), JsonObject.class);
		Activity screen = drawer(home, "maandoverzicht");
		assertEquals(View.GONE, screen.findViewById(R.id.toggleButYear).getVisibility());
		// Without next-year data, the expected rows come from a parser built with nextYear false.
		assertRows(screen.findViewById(R.id.list), parser(false).getMaandOphaaldagen(month()));
	}

	@Test
	public void phoneSeparationInfoPerType() {
		Activity screen = drawer(StartTest.login(false), "scheidingsinfo");
		assertEquals(PhoneScheidingsinfo.class, screen.getClass());
		List<ScheidingsinfoEntry> types = parser(true).getScheidingsinfo();
		// The first type is shown before any gallery click.
		assertSeparation(screen, types.get(0).getAfvalTitle(), types.get(0));
		click(screen.findViewById(R.id.gallery1), 2);
		assertSeparation(screen, types.get(2).getAfvalTitle(), types.get(2));
	}

	@Test
	public void phoneWasteAbcFindsTypesAndOpensTheirInfo() {
		Activity screen = drawer(StartTest.login(false), "afvalabc");
		assertEquals(AfvalAbcView.class, screen.getClass());
		ListView result = screen.findViewById(R.id.listViewAfvalAbcResult);
		View empty = screen.findViewById(R.id.textViewEmptyData);
		// With nothing typed, every separation type is listed.
		assertEquals(parser(true).getScheidingsinfo().size(), result.getAdapter().getCount());
		// A term matching nothing shows the empty view and hides the result list.
		search(screen, "xyz", false);
		assertEquals(View.VISIBLE, empty.getVisibility());
		assertEquals(View.GONE, result.getVisibility());
		// "tuin" offers "tuinafval" first; choosing it fills the field and leaves only gft's title
		// in the list.
		search(screen, "tuin", true);
		assertEquals("tuinafval", ((TextView) screen.findViewById(R.id.AutoCompleteTextViewAfvalAbcSearch)).getText().toString());
		assertEquals(View.GONE, empty.getVisibility());
		assertEquals(List.of(type("gft").getAfvalTitle()), texts(result));
		click(result, 0);
		Activity info = Screens.follow(screen);
		assertEquals(PhoneScheidingsinfo.class, info.getClass());
		assertSeparation(info, type("gft").getAfvalTitle(), type("gft"));
	}

	@Test
	public void tabletHomeDaysAndGalleryOpenSeparationInfo() {
		StartTest.login(true);
		withoutRestafvalInfo();
		Activity home = Screens.launch(TabMain.class);
		// The tablet home shows the first four coming days.
		assertRows(home.findViewById(R.id.listView1), parser(true).getFirstOphaaldagen(4));
		List<ScheidingsinfoEntry> types = parser(true).getScheidingsinfo();
		click(home.findViewById(R.id.gallery1), 3);
		Activity uw = Screens.follow(home);
		assertEquals(TabUwAfval.class, uw.getClass());
		// Opened with WasteType, the title is the translation <ICONNAME>_L.
		assertSeparation(uw, Translate.getTranslation(uw, types.get(3).getIconName().toUpperCase() + "_L"), types.get(3));
		click(uw.findViewById(R.id.gallery1), 1);
		// Choosing in the gallery inside TabUwAfval shows the entry's own afvalTitle instead of
		// the translation.
		assertSeparation(uw, types.get(1).getAfvalTitle(), types.get(1));
		// The drawer entry shows the first type.
		assertSeparation(drawer(uw, "scheidingsinfo"), Translate.getTranslation(uw, types.get(0).getIconName().toUpperCase() + "_L"), types.get(0));
		// An address without separation info still opens it.
		Screens.app().jo.getData().getScheidingsinfo().getData().clear();
		// With the separation list emptied, the drawer entry must still open TabUwAfval instead of
		// failing.
		assertEquals(TabUwAfval.class, drawer(uw, "scheidingsinfo").getClass());
	}

	@Test
	public void tabletMonthOverviewSwitchesMonthAndYear() {
		Activity home = StartTest.login(true);
		withoutRestafvalInfo();
		Activity uw = drawer(home, "uwafval");
		ListView list = uw.findViewById(R.id.listView2);
		assertRows(list, parser(true).getMaandOphaaldagen(month()));
		View year = uw.findViewById(R.id.toggleButYear);
		assertEquals(View.VISIBLE, year.getVisibility());
		uw.findViewById(R.id.buttonMaand).performClick();
		// Switching to the month view keeps the year toggle visible.
		assertEquals(View.VISIBLE, year.getVisibility());
		year.performClick();
		assertRows(list, parser(true).getMaandOphaaldagenNext(month()));
		uw.findViewById(R.id.buttonMarch).performClick();
		assertRows(list, parser(true).getMaandOphaaldagenNext(3));
		year.performClick();
		// A second toggle goes back to this year and keeps March selected.
		assertRows(list, parser(true).getMaandOphaaldagen(3));
		// The same day next year is not "vandaag" (see getDatumasString).
		Calendar nextYear = Calendar.getInstance();
		nextYear.add(Calendar.YEAR, 1);
		assertFalse(((TabUwAfval) uw).getDatumasString(new SimpleDateFormat("yyyy-MM-dd").format(nextYear.getTime())).startsWith("vandaag "));
	}

	@Test
	public void tabletWasteAbcFindsTypesAndOpensTheirInfo() {
		Activity uw = drawer(StartTest.login(true), "afvalabc");
		assertEquals(TabUwAfval.class, uw.getClass());
		// On the tablet, waste A-Z is a layout inside TabUwAfval, not a screen of its own.
		assertEquals(View.VISIBLE, uw.findViewById(R.id.afvalAbcLayout).getVisibility());
		ListView result = uw.findViewById(R.id.listViewAfvalAbcResult);
		search(uw, "xyz", false);
		assertEquals(View.VISIBLE, uw.findViewById(R.id.linearLayoutEmptyData).getVisibility());
		search(uw, "tuin", true);
		assertEquals(List.of(type("gft").getAfvalTitle()), texts(result));
		click(result, 0);
		// Clicking the result shows the separation info in the same activity, titled with the
		// GFT_L translation.
		assertSeparation(uw, Translate.getTranslation(uw, "GFT_L"), type("gft"));
		// A volume key is left to the window.
		assertFalse(uw.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
	}
}
