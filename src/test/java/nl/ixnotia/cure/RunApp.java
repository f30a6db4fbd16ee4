package nl.ixnotia.cure;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.MarkerOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the app under Robolectric, its host, against the stand-in server: launches DeviceSelector
 * as a phone (or a tablet), follows the screens it opens, enters the address at postcode entry,
 * and prints each screen with its visible texts. Not a test: mvn test runs it only when asked,
 * e.g. mvn -B test -Dtest=RunApp -Dpostcode=1234AB -Dhuisnummer=1 -Dtoevoeging= -Dtablet=false;
 * -Dopen=maandoverzicht,tips then opens those drawer entries from the home screen.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

	@Test
	public void run() {
		Screens.server();
		Screens.device(Boolean.getBoolean("tablet"));
		Activity activity = Screens.launch(DeviceSelector.class);
		for (Intent next = Screens.started(); ; next = Screens.started()) {
			print(activity);
			if (activity instanceof PhonePostcodeSelect && !activity.isFinishing()) {
				((EditText) activity.findViewById(R.id.postcode)).setText(System.getProperty("postcode", ""));
				((EditText) activity.findViewById(R.id.huisnummer)).setText(System.getProperty("huisnummer", ""));
				((EditText) activity.findViewById(R.id.toevoeging)).setText(System.getProperty("toevoeging", ""));
				System.out.println("   entered " + System.getProperty("postcode") + " " + System.getProperty("huisnummer"));
				activity.findViewById(R.id.postcodeButton).performClick();
				next = Screens.started();
				if (next == null) {
					System.out.println("   refused, stays at postcode entry");
					return;
				}
			}
			while (next != null && next.getComponent() == null)
				next = Screens.started();
			if (next == null)
				break;
			activity = Screens.launch(next);
		}
		// -Dopen=maandoverzicht,tips opens those drawer entries from home, one after the other.
		for (String name : System.getProperty("open", "").split(","))
			if (!name.isEmpty()) {
				System.out.println("   drawer entry " + name);
				Activity screen = Screens.drawer(Screens.launch(activity.getClass()), name);
				ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
				if (asked != null) {
					// The user allows what the screen asks for.
					print(screen);
					System.out.println("   allowed " + String.join(", ", asked.requestedPermissions));
					shadowOf(Screens.app()).grantPermissions(asked.requestedPermissions);
					int[] granted = new int[asked.requestedPermissions.length];
					screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
					screen = Screens.follow(screen);
				}
				print(screen);
			}
	}

	/** Prints the screen's class, its visible texts, its map's markers and its drawer entries. */
	static void print(Activity activity) {
		System.out.println("== " + activity.getClass().getSimpleName() + " " + Screens.texts(activity));
		if (activity instanceof FragmentActivity
				&& ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.mapview) instanceof SupportMapFragment)
			((SupportMapFragment) ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.mapview)).getMapAsync(map -> {
				for (MarkerOptions m : map.getMarkers())
					System.out.println("   map marker " + m.getTitle() + ", " + m.getSnippet() + " at " + m.getPosition().latitude + "," + m.getPosition().longitude);
			});
		ListView drawer = activity.findViewById(R.id.left_drawer);
		if (drawer != null && drawer.getAdapter() != null) {
			List<String> items = new ArrayList<>();
			for (int i = 0; i < drawer.getAdapter().getCount(); i++)
				items.addAll(Screens.texts(drawer.getAdapter().getView(i, null, drawer)));
			System.out.println("   drawer " + items);
		}
	}
}
