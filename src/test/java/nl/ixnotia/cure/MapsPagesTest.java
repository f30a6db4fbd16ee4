/*
 * Checks the municipality pages, the FAQ and meer weten pages, and the location maps against the
 * data the app holds in jo, as a phone and as a tablet. Pages are compared by reading the HTML
 * last loaded into each WebView, and menu() and drawer() move between screens as a user would.
 * map() takes the map from the screen's SupportMapFragment and asserts one marker titled with the
 * upper-cased postcode, with marker and camera both at the stored latitude and longitude. Location
 * screens first request ACCESS_FINE_LOCATION; the tests grant it and call
 * onRequestPermissionsResult by hand.
 */
package nl.ixnotia.cure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static nl.ixnotia.cure.Screens.drawer;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

/** Municipality pages, FAQ / meer weten / over and the maps, as a phone and as a tablet. */
@RunWith(RobolectricTestRunner.class)
public class MapsPagesTest {
	static final String FINE = Manifest.permission.ACCESS_FINE_LOCATION;

	/**
	 * Clicks the options item and returns the activity it starts.
	 */
	static Activity menu(Activity from, int item) {
		shadowOf(from).clickMenuItem(item);
		return Screens.follow(from);
	}

	static String page(Activity a, int webView) {
		// Only the last loadDataWithBaseURL call is read, so text loaded any other way is not
		// seen.
		return shadowOf((WebView) a.findViewById(webView)).getLastLoadDataWithBaseURL().data;
	}

	/**
	 * Read from the app's current jo on each call, so it follows any replacement of jo.
	 */
	static Data data() {
		return Screens.app().jo.getData();
	}

	/** The map of the stand-in fragment; it shows the house marker with the camera on the address. */
	static GoogleMap map(Activity a) {
		// A one-element array lets the lambda store the map; the callback has to run during
		// getMapAsync, or map[0] stays null.
		GoogleMap[] map = new GoogleMap[1];
		((SupportMapFragment) ((FragmentActivity) a).getSupportFragmentManager().findFragmentById(R.id.mapview)).getMapAsync(m -> map[0] = m);
		Info info = data().getInfo();
		// Latitude and longitude are stored as strings; the delta of 0 requires the parsed values
		// to match exactly.
		LatLng house = new LatLng(Double.parseDouble(info.getLatitude()), Double.parseDouble(info.getLongitude()));
		assertEquals(1, map[0].getMarkers().size());
		MarkerOptions marker = map[0].getMarkers().get(0);
		// E.g. postcode 1234ab gives the title Postcode: 1234AB.
		assertEquals("Postcode: " + info.getPostcode().toUpperCase(), marker.getTitle());
		for (LatLng at : new LatLng[]{marker.getPosition(), map[0].getCameraTarget()}) {
			assertEquals(house.latitude, at.latitude, 0);
			assertEquals(house.longitude, at.longitude, 0);
		}
		return map[0];
	}

	@Test
	public void phonePages() {
		Activity home = StartTest.login(false);
		Activity gemeente = drawer(home, "uwgemeente");
		assertEquals(PhoneUwGemeente.class, gemeente.getClass());
		// Three fixed title and WebView slots, filled in the order of the uwgemeente entries.
		int[] titles = {R.id.title1, R.id.title2, R.id.title3}, pages = {R.id.webView1, R.id.webView2, R.id.webView3};
		List<GemeenteEntry> entries = data().getUwgemeente().getData();
		assertEquals(3, entries.size());
		for (int i = 0; i < 3; i++) {
			assertEquals(entries.get(i).getTitle(), ((TextView) gemeente.findViewById(titles[i])).getText().toString());
			assertTrue(page(gemeente, pages[i]).contains(entries.get(i).getText()));
		}
		Activity faq = menu(gemeente, R.id.action_faq);
		assertEquals(PhoneTabAfvalwijzer.class, faq.getClass());
		// The data must follow directly after the body tag.
		assertTrue(page(faq, R.id.webView1).contains("<body>" + data().getOverafval().getData()));
		Activity meer = drawer(faq, "meerweten");
		assertEquals(PhoneTabMeerweten.class, meer.getClass());
		assertTrue(page(meer, R.id.webView1).contains("<body>" + data().getMeerweten().getData()));
		// A fourth section has no slot of its own and is left out.
		entries.add(entries.get(0));
		// The third slot still shows the third entry, not the appended fourth.
		assertEquals(entries.get(2).getTitle(), ((TextView) drawer(meer, "uwgemeente").findViewById(R.id.title3)).getText().toString());
	}

	@Test
	public void phoneLocationsAsksForThePermissionFirst() {
		Activity home = drawer(StartTest.login(false), "locations");
		assertEquals(PhoneTabUwAfval.class, home.getClass());
		// The locations entry stays on PhoneTabUwAfval and asks for fine location with request
		// code 0.
		ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
		assertEquals(0, asked.requestCode);
		assertEquals(FINE, asked.requestedPermissions[0]);
		shadowOf(Screens.app()).grantPermissions(FINE);
		// The result is not delivered by itself, so the callback is called with the granted
		// permission.
		home.onRequestPermissionsResult(0, new String[]{FINE}, new int[]{PackageManager.PERMISSION_GRANTED});
		Activity locations = Screens.follow(home);
		assertEquals(PhoneLocations.class, locations.getClass());
		map(locations);
	}

	@Test
	public void tabletPages() {
		Activity gemeente = drawer(StartTest.login(true), "uwgemeente");
		assertEquals(TabUwGemeente.class, gemeente.getClass());
		int[] buttons = {R.id.buttonWelcome, R.id.buttonContact, R.id.buttonExtraInfo};
		List<GemeenteEntry> entries = data().getUwgemeente().getData();
		// Clicked from last to first, so each click has to replace the shared Title and webView2
		// rather than keep the first page.
		for (int i = 2; i >= 0; i--) {
			gemeente.findViewById(buttons[i]).performClick();
			assertEquals(entries.get(i).getTitle(), ((TextView) gemeente.findViewById(R.id.Title)).getText().toString());
			assertTrue(page(gemeente, R.id.webView2).contains("<body>" + entries.get(i).getText()));
		}
		Activity over = menu(gemeente, R.id.action_faq);
		assertEquals(TabOver.class, over.getClass());
		assertTrue(page(over, R.id.webView1).contains("<body>" + data().getMeerweten().getData()));
		assertTrue(page(over, R.id.webView2).contains("<body>" + data().getOverafval().getData()));
	}

	/** A tap on each small map opens the full map, whose Back returns; TabUwGemeente asks for the permission first. */
	@Test
	public void tabletMaps() {
		Activity home = StartTest.login(true);
		Activity gemeente = drawer(home, "uwgemeente");
		map(gemeente).click(null);
		// TabUwGemeente uses request code 1, where the phone uses 0.
		assertEquals(1, shadowOf(gemeente).getLastRequestedPermission().requestCode);
		shadowOf(Screens.app()).grantPermissions(FINE);
		gemeente.onRequestPermissionsResult(1, new String[]{FINE}, new int[]{PackageManager.PERMISSION_GRANTED});
		Activity full = Screens.follow(gemeente);
		assertEquals(MapViewActivity.class, full.getClass());
		map(full);
		// Pairs of drawer name and the simple class name of the screen it opens.
		String[] screens = {"uwgemeente", "TabUwGemeente", "uwafval", "TabUwAfval", "notifications", "TabNotifications",
				"over", "TabOver", "takepicture", "TabTakePicture"};
		for (int i = 0; i < screens.length; i += 2) {
			Activity from = Screens.launch(TabMain.class);
			// TabOver is the FAQ menu item, not a drawer entry.
			Activity small = screens[i].equals("over") ? menu(from, R.id.action_faq) : drawer(from, screens[i]);
			assertEquals(screens[i + 1], small.getClass().getSimpleName());
			map(small).click(null);
			full = Screens.follow(small);
			// The full map receives the caller's simple name in the activity extra, and Back
			// returns to that same screen.
			assertEquals(screens[i + 1], full.getIntent().getStringExtra("activity"));
			full.onBackPressed();
			assertEquals(screens[i + 1], Screens.follow(full).getClass().getSimpleName());
		}
		// Without locationAllowed a tap opens nothing.
		Activity over = menu(Screens.launch(TabMain.class), R.id.action_faq);
		// Cleared after the screen is open, so the tap itself has to read locationAllowed.
		home.getSharedPreferences("httpcontent", Context.MODE_PRIVATE).edit().putBoolean("locationAllowed", false).commit();
		map(over).click(null);
		assertNull(Screens.started());
	}
}
