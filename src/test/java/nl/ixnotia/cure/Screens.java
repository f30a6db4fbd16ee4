package nl.ixnotia.cure;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.Gson;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.server.CureServer;

/**
 * The host's part for tests and the run: the stand-in server, the device (screen size, OpenGL ES)
 * and following the screens the app opens, the way Android would start them.
 */
final class Screens {
	private Screens() {
	}

	/** Starts the stand-in server on the port R.string.globalnew names, in its initial state. */
	static CureServer server() {
		CureServer server = CureServer.start(8089);
		server.reset();
		return server;
	}

	/**
	 * A phone (Robolectric's default 320×470 dp portrait screen), or a 10-inch landscape tablet of
	 * 1280×800 dp, with OpenGL ES 2.0 for the maps. AsyncTasks run at once on the calling thread,
	 * so each step has finished when the main looper is idle.
	 */
	static void device(boolean tablet) {
		if (tablet)
			RuntimeEnvironment.setQualifiers("w1280dp-h800dp-xlarge-land");
		ConfigurationInfo gl = new ConfigurationInfo();
		gl.reqGlEsVersion = 0x20000;
		shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gl);
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	static GlobalClass app() {
		return (GlobalClass) RuntimeEnvironment.getApplication();
	}

	/**
	 * Creates, starts and resumes the activity of the intent; as on Android, one that finishes in
	 * onCreate is neither started nor resumed.
	 */
	static Activity launch(Intent intent) {
		try {
			Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(c, intent).create();
			if (!controller.get().isFinishing())
				controller.start().postCreate(null).resume().visible();
			return controller.get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	static Activity launch(Class<? extends Activity> c) {
		return launch(new Intent(app(), c));
	}

	/**
	 * Launches each of the app's own activities that it starts, until it starts none; returns the
	 * last one. System screens (a permission request, settings) are passed over.
	 */
	static Activity follow(Activity activity) {
		for (Intent next; (next = started()) != null; )
			if (next.getComponent() != null)
				activity = launch(next);
		return activity;
	}

	/** Waits up to 10 s for work on another thread, such as the device registration. */
	static void await(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++)
			Thread.sleep(50);
		assertTrue(condition.getAsBoolean());
	}

	/** Taps the drawer entry of the menu name and follows the screens it opens. */
	static Activity drawer(Activity from, String name) {
		List<?> menu = new Gson().fromJson(from.getSharedPreferences("httpcontent", Context.MODE_PRIVATE).getString("menuNames", ""), ArrayList.class);
		if (!menu.contains(name))
			throw new IllegalArgumentException(name + " is not in the drawer " + menu);
		click(from.findViewById(R.id.left_drawer), menu.indexOf(name) + 1);
		return follow(from);
	}

	/** Taps the item at the position, as a user does. */
	static void click(AdapterView<?> view, int position) {
		view.performItemClick(view.getAdapter().getView(position, null, view), position, position);
	}

	/** The next activity the app started, after the main looper is idle; null when none. */
	static Intent started() {
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** The texts of the activity's visible TextViews (buttons included), in layout order. */
	static List<String> texts(Activity activity) {
		shadowOf(Looper.getMainLooper()).idle();
		return texts(activity.getWindow().getDecorView());
	}

	static List<String> texts(View view) {
		List<String> texts = new ArrayList<>();
		collect(view, texts);
		return texts;
	}

	private static void collect(View v, List<String> texts) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			texts.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), texts);
	}
}
