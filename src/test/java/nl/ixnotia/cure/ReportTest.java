package nl.ixnotia.cure;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.TreeMap;

import stubs.server.CureServer;

/** A report with a photo, a GPS fix and a waste type reaches the server; a bad e-mail is refused. */
@RunWith(RobolectricTestRunner.class)
public class ReportTest {

	/** The report form of a logged-in user who granted the camera, the pictures and the location. */
	static ActivityController<? extends TabTakePicture> open(boolean tablet) {
		StartTest.login(tablet);
		shadowOf(Screens.app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES,
				Manifest.permission.ACCESS_FINE_LOCATION);
		Class<? extends TabTakePicture> form = tablet ? TabTakePicture.class : PhoneTakePicture.class;
		return Robolectric.buildActivity(form).setup();
	}

	static void fill(Activity a, String email) {
		((EditText) a.findViewById(R.id.editText1)).setText("Zak naast de container");
		((EditText) a.findViewById(R.id.editText4)).setText("0612345678");
		((EditText) a.findViewById(R.id.editText5)).setText(email);
		((EditText) a.findViewById(R.id.editText6)).setText("C-12");
		((Spinner) a.findViewById(R.id.spinnerWasteType)).setSelection(1);
		a.findViewById(R.id.buttonSend).performClick();
	}

	/**
	 * Gets a GPS fix, then takes a picture with the camera or from the gallery (the form stops while
	 * the other app is in front, as on Android), sends the form and checks what the server received.
	 */
	static void report(ActivityController<? extends TabTakePicture> c, boolean camera) throws Exception {
		TabTakePicture a = c.get();
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(52.5);
		fix.setLongitude(4.75);
		shadowOf(a.getSystemService(LocationManager.class)).simulateLocation(fix);
		shadowOf(Looper.getMainLooper()).idle();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		a.findViewById(camera ? R.id.imageButton6_2 : R.id.imageButton7).performClick();
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		// The other app stores the picture in the file of a media entry: for the camera the entry the
		// app made, for the gallery one of its own. (Robolectric's provider cannot open that file on
		// this JVM, so its stream is registered.)
		ContentResolver media = a.getContentResolver();
		Uri uri = camera ? (Uri) pick.getParcelableExtra(MediaStore.EXTRA_OUTPUT) : media.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
		ByteArrayOutputStream photo = new ByteArrayOutputStream();
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, photo);
		try (Cursor row = media.query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
			row.moveToFirst();
			File file = new File(row.getString(0));
			file.getParentFile().mkdirs();
			Files.write(file.toPath(), photo.toByteArray());
		}
		shadowOf(media).registerInputStream(uri, new ByteArrayInputStream(photo.toByteArray()));
		c.pause().stop().restart();
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, camera ? null : new Intent().setData(uri));
		c.resume();
		fill(a, "jan@voorbeeld.nl");
		shadowOf(Looper.getMainLooper()).idle();
		Map<String, Object> r = CureServer.start(8089).reports.get(0);
		assertEquals("{LongLat=52.5,4.75, app=cure, containernr=C-12, emailuser=jan@voorbeeld.nl, filenames=pict_1234AB, huisnummer=1, "
				+ "langs=nl, method=uploadPicture, phoneuser=0612345678, postcode=1234AB, street=Oude+Kerkstraat, "
				+ "textMessage=Zak naast de container, toevoeging=, wasteType=Zwerfafval}", new TreeMap<>((Map<?, ?>) r.get("fields")).toString());
		assertArrayEquals(photo.toByteArray(), Files.readAllBytes(Path.of((String) r.get("file"))));
	}

	@Test
	public void phoneSendsCameraReportThenThanks() throws Exception {
		ActivityController<? extends TabTakePicture> c = open(false);
		report(c, true);
		Activity form = c.get();
		assertTrue(form.getSharedPreferences("httpcontent", Context.MODE_PRIVATE).getString("imageURI", "").startsWith("content://media/"));
		Activity thanks = Screens.follow(form);
		assertEquals(PhoneTipMessage.class, thanks.getClass());
		assertEquals("", thanks.getSharedPreferences("httpcontent", Context.MODE_PRIVATE).getString("imageURI", null));
	}

	@Test
	public void tabletSendsGalleryReport() throws Exception {
		ActivityController<? extends TabTakePicture> c = open(true);
		report(c, false);
		assertEquals("Uw melding is verstuurd", StartTest.toast());
		// The form was reset: the next report carries no photo.
		fill(c.get(), "jan@voorbeeld.nl");
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(CureServer.start(8089).reports.get(1).get("file"));
		// A failed upload says so.
		Screens.app().translations.put("globalnew", "http://127.0.0.1:9/api?app=cure");
		fill(c.get(), "jan@voorbeeld.nl");
		shadowOf(Looper.getMainLooper()).idle();
		Screens.app().translations.remove("globalnew");
		assertEquals(Translate.getTranslation(c.get(), "ERROR_INTERNET_UNABLE_REPORT_GARBAGE"), StartTest.toast());
		// The reset left no field focused; the drawer still opens.
		((DrawerLayout) c.get().findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
		assertTrue(((DrawerLayout) c.get().findViewById(R.id.drawer_layout)).isDrawerOpen(GravityCompat.START));
	}

	@Test
	public void emailWithoutAtOrDotIsRefused() {
		Activity form = open(false).get();
		for (String email : new String[]{"jan.voorbeeld.nl", "jan@voorbeeld"}) {
			fill(form, email);
			assertEquals("Vul een geldig e-mailadres in", StartTest.toast());
		}
		assertTrue(CureServer.start(8089).reports.isEmpty());
	}
}
