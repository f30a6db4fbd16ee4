/*
 * Checks two ways the app leaves a screen. After PhoneTabUwAfval is stopped the killedbyAndroid
 * flag is set, and each listed phone and tablet screen, launched with the flag set, finishes at
 * once and starts DeviceSelector. assertExits installs a SecurityManager whose checkExit throws,
 * so System.exit(0) from the drawer's last entry or a settings exit button becomes an exception
 * the test can inspect.
 */
package nl.ixnotia.cure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.security.Permission;
import java.util.List;

/** A screen reopened after the process was killed restarts at DeviceSelector. Closing ends the app. */
@RunWith(RobolectricTestRunner.class)
public class LifecycleTest {

	@Test
	public void killedScreensRestartAtTheLauncher() {
		StartTest.login(false);
		// Stopping the activity is what sets killedbyAndroid.
		Activity home = Robolectric.buildActivity(PhoneTabUwAfval.class).setup().pause().stop().get();
		assertTrue(home.getSharedPreferences("httpcontent", Context.MODE_PRIVATE).getBoolean("killedbyAndroid", false));
		Class<?>[] screens = {PhoneMain.class, PhoneTabUwAfval.class, PhoneNotificaties.class, PhoneTabAfvalwijzer.class,
				PhoneTabMeerweten.class, PhoneTipMessage.class, PhoneUwGemeente.class, PhoneMaandoverzicht.class, AfvalAbcView.class,
				PhoneScheidingsinfo.class, PhoneOphaaldagen.class, PhoneMededelingen.class, PhoneNews.class, PhoneLastMessages.class,
				PhoneTabTips.class, PhoneTakePicture.class, PhoneLocations.class, PhoneDiftar.class, PhoneAfvalShop.class,
				TabMain.class, TabNotifications.class, TabOver.class, TabTakePicture.class, TabUwAfval.class, TabUwGemeente.class,
				TabNews.class, TabLastMessages.class, TabTips.class, TabDiftar.class, TabAfvalShop.class};
		for (Class<?> screen : screens) {
			// Set again before every screen, so no screen depends on what the one before left in
			// the flag.
			home.getSharedPreferences("httpcontent", Context.MODE_PRIVATE).edit().putBoolean("killedbyAndroid", true).commit();
			Activity a = Screens.launch(new Intent(home, screen));
			assertTrue(screen.getSimpleName(), a.isFinishing());
			assertEquals(screen.getSimpleName(), DeviceSelector.class.getName(), Screens.started().getComponent().getClassName());
		}
	}

	/** Runs the action and expects it to end the app with System.exit(0). */
	static void assertExits(Activity activity, Runnable action) {
		// Restored in finally so later tests run with the original manager.
		SecurityManager before = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			// Every other permission is allowed, so only exiting is blocked.
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				// The status goes into the message so the caller can check it was 0.
				throw new SecurityException("exit " + status);
			}
		});
		try {
			action.run();
			// Reached only if the action returned without trying to exit.
			fail("no exit");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
			// The screen must already be finishing when it exits.
			assertTrue(activity.isFinishing());
		} finally {
			System.setSecurityManager(before);
		}
	}

	static void closeFromDrawer(Activity home) {
		ListView drawer = home.findViewById(R.id.left_drawer);
		// The close entry is the last row of the drawer.
		int close = drawer.getCount() - 1;
		assertExits(home, () -> Screens.click(drawer, close));
	}

	@Test
	public void phoneCloses() {
		closeFromDrawer(StartTest.login(false));
		Activity settings = Screens.launch(PhoneNotificaties.class);
		View exit = settings.findViewById(R.id.exitButton);
		assertExits(settings, exit::performClick);
	}

	@Test
	public void tabletCloses() {
		closeFromDrawer(StartTest.login(true));
		Activity settings = Screens.launch(TabNotifications.class);
		// The tablet settings screen's exit button has a different id from the phone's.
		View exit = settings.findViewById(R.id.button2);
		assertExits(settings, exit::performClick);
	}
}
