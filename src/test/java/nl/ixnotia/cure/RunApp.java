package nl.ixnotia.cure;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the app under Robolectric, its host, against the stand-in server: launches DeviceSelector
 * as a phone (or a tablet), follows the screens it opens, enters the address at postcode entry,
 * and prints each screen with its visible texts. Not a test: mvn test runs it only when asked,
 * e.g. mvn -B test -Dtest=RunApp -Dpostcode=1234AB -Dhuisnummer=1 -Dtoevoeging= -Dtablet=false
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

	@Test
	public void run() {
		Screens.server();
		Screens.device(Boolean.getBoolean("tablet"));
		Activity activity = Screens.launch(DeviceSelector.class);
		for (Intent next = Screens.started(); ; next = Screens.started()) {
			System.out.println("== " + activity.getClass().getSimpleName() + " " + Screens.texts(activity));
			ListView drawer = activity.findViewById(R.id.left_drawer);
			if (drawer != null && drawer.getAdapter() != null) {
				List<String> items = new ArrayList<>();
				for (int i = 0; i < drawer.getAdapter().getCount(); i++)
					items.addAll(Screens.texts(drawer.getAdapter().getView(i, null, drawer)));
				System.out.println("   drawer " + items);
			}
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
				return;
			activity = Screens.launch(next);
		}
	}
}
