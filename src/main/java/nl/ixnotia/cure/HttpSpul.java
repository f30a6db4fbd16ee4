package nl.ixnotia.cure;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Talks to the app's server (base URL globalnew, which already holds a query, so every method is
 * added as "&method=..") and keeps its answers in prefs "httpcontent". The blocking calls must run
 * off the UI thread; the token registration starts its own thread.
 */
public class HttpSpul {
	private static final String TAG = "HttpSpul";
	private final String baseUrl;

	/** Only keeps the URL; new HttpSpul("") is used just for isTablet. */
	public HttpSpul(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	/** Gets the FCM token (asynchronously) and registers it like registerDeviceTokenString. */
	public static void registerDeviceToken(final Context appCtx) {
		FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
			@Override
			public void onComplete(Task<String> task) {
				if (task.isSuccessful())
					registerDeviceTokenString(appCtx, task.getResult());
				else
					Log.w(TAG, "No FCM token", task.getException());
			}
		});
	}

	/**
	 * Stores token as "regId" at once (the previous one becomes oldRegId), then registers it for
	 * the address on its own thread. Without gc.jo the cached "jsonobject" gives the address; with
	 * neither only the token is stored.
	 */
	public static void registerDeviceTokenString(final Context appCtx, final String token) {
		final SharedPreferences settings = prefs(appCtx);
		final String oldRegId = settings.getString("regId", "");
		settings.edit().putString("regId", token).apply();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Info info = info(appCtx);
					MyFirebaseServerUtilities.sendRegistrationToServer(appCtx, settings.getString("deviceType", ""),
							settings.getString("deviceInfo", ""), info.getPostcode(), info.getStreet(), info.getHuisnummer(),
							info.getLetter(), settings.getString("jsonNotif", ""), token, oldRegId);
				} catch (Exception e) {
					Log.e(TAG, "Registering the token failed: " + e);
				}
			}
		}).start();
	}

	/** POSTs params urlencoded (UTF-8) and returns the trimmed body; throws on any failure. */
	public static String postWithResponse(String url, Map<String, String> params) throws Exception {
		return new String(http(url, "application/x-www-form-urlencoded; charset=UTF-8",
				query(params).getBytes("UTF-8")), "UTF-8").trim();
	}

	/**
	 * POSTs every param as a multipart text field, plus the file when filePath names one. Never
	 * throws (callers run it in doInBackground): returns the body, or null on failure.
	 */
	public static String postImageNew(String url, Map<String, String> params, String filePath) {
		try {
			String boundary = "cure" + System.currentTimeMillis(), dash = "--" + boundary + "\r\n";
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			for (Map.Entry<String, String> p : params.entrySet())
				body.write((dash + "Content-Disposition: form-data; name=\"" + p.getKey() + "\"\r\n\r\n"
						+ (p.getValue() == null ? "" : p.getValue()) + "\r\n").getBytes("UTF-8"));
			File file = filePath == null ? null : new File(filePath);
			if (file != null && file.isFile()) {
				body.write((dash + "Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName()
						+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
				body.write(read(new FileInputStream(file)));
				body.write("\r\n".getBytes("UTF-8"));
			}
			body.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
			return new String(http(url, "multipart/form-data; boundary=" + boundary, body.toByteArray()), "UTF-8");
		} catch (Exception e) {
			Log.e(TAG, "Upload failed: " + e);
			return null;
		}
	}

	/**
	 * Forgets the cached server data of the address (payload, versions, icon paths, menu, drawer
	 * texts, reminders); regId, langs and version stay.
	 */
	public static void clearCache(Activity activity) {
		SharedPreferences.Editor editor = prefs(activity).edit();
		for (String key : new String[]{"jsonobject", "cacheVersionAfvaldata", "cacheVersionContent", "cacheVersionIcons",
				"iconspath", "iconspathdefault", "menuNames", "streetDrawer", "postcodeDrawer", "jsonNotif", "phoneNotif", "notif"})
			editor.remove(key);
		editor.commit();
		activity.getSharedPreferences("jsonpushnotif", Context.MODE_PRIVATE).edit().remove("jsonNotif").commit();
	}

	/**
	 * GETs method=getData for the address in language langs and returns the raw body (also a NOK
	 * answer), or null when the request fails. Stores nothing: see storeData.
	 */
	static String getData(Context ctx, String postcode, String huisnummer, String toevoeging, String langs) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("postcode", postcode);
		params.put("huisnummer", huisnummer);
		params.put("toevoeging", toevoeging);
		params.put("langs", langs);
		try {
			return new String(http(Translate.getTranslation(ctx.getApplicationContext(), "globalnew")
					+ "&method=getData&" + query(params), null, null), "UTF-8");
		} catch (Exception e) {
			Log.e(TAG, "getData failed: " + e);
			return null;
		}
	}

	/** Keeps an OK getData body in prefs "jsonobject" and, parsed, in gc.jo; false otherwise. */
	static boolean storeData(Context ctx, String body) {
		try {
			JsonObject jo = new Gson().fromJson(body, JsonObject.class);
			if (jo == null || !"OK".equalsIgnoreCase(jo.getResponse()))
				return false;
			prefs(ctx).edit().putString("jsonobject", body).commit();
			((GlobalClass) ctx.getApplicationContext()).jo = jo;
			return true;
		} catch (Exception e) {
			Log.e(TAG, "Unreadable data: " + e);
			return false;
		}
	}

	/** True for large and extra-large screens. */
	public boolean isTablet(Context ctx) {
		return (ctx.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
				>= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/**
	 * Same reset as the MODIFY_POSTCODE button (PhoneNotificaties.addListenerOnResetButton), with
	 * the unregister off the UI thread, then postcode selection for this screen size.
	 */
	public void performLogout(Activity activity, String gemeenteName) {
		final GlobalClass gc = (GlobalClass) activity.getApplicationContext();
		final String regId = prefs(activity).getString("regId", "");
		new Thread(new Runnable() {
			@Override
			public void run() {
				MyFirebaseServerUtilities.unregister(gc, regId);
			}
		}).start();
		File dir = new File(gc.getFilesDir(), "cure" + File.separator + gemeenteName);
		String[] files = dir.list();
		if (files != null)
			for (String f : files)
				new File(dir, f).delete();
		dir.delete();
		if (gc.overlaysMap != null) gc.overlaysMap.clear();
		if (gc.translations != null) gc.translations.clear();
		if (gc.markersMap != null) gc.markersMap.clear();
		gc.overlaysMap = null;
		gc.translations = null;
		gc.markersMap = null;
		gc.initialized = false;
		clearCache(activity);
		WebViewClearCache.clearCache();
		Intent intent = new Intent(activity, isTablet(activity) ? TabPostcodeSelect.class : PhonePostcodeSelect.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
		activity.finish();
	}

	/** GETs the given method for the current address and language; the body, or null. */
	public String getVersion(Activity activity, String method) {
		try {
			Info info = info(activity);
			Map<String, String> params = new LinkedHashMap<String, String>();
			params.put("postcode", info.getPostcode());
			params.put("huisnummer", info.getHuisnummer());
			params.put("toevoeging", info.getLetter());
			params.put("street", info.getStreet());
			params.put("langs", prefs(activity).getString("langs", "nl"));
			return new String(http(baseUrl + "&method=" + method + "&" + query(params), null, null), "UTF-8");
		} catch (Exception e) {
			Log.e(TAG, "getVersion failed: " + e);
			return null;
		}
	}

	/**
	 * Fetches the whole payload again for gc.jo's address in prefs "langs" and stores it. The
	 * versions and flags are not needed: afvaldata and content come in one answer.
	 */
	public void updateCache(Activity activity, String afvalVersion, String contentVersion, boolean b,
			String afvaldataFlag, String contentFlag) {
		try {
			Info info = info(activity);
			storeData(activity, getData(activity, info.getPostcode(), info.getHuisnummer(), info.getLetter(),
					prefs(activity).getString("langs", "nl")));
		} catch (Exception e) {
			Log.e(TAG, "updateCache failed: " + e);
		}
	}

	/**
	 * Downloads the icon list into filesDir/cure/<gemeenteName>/, the folder the reset deletes. The
	 * default icons come first, so a custom icon with the same name replaces its default; both
	 * "iconspath" and "iconspathdefault" then point to that folder.
	 */
	public void updateIcons(Activity activity) {
		try {
			String gemeente = info(activity).getGemeenteName();
			IconsJson icons = new Gson().fromJson(new String(http(baseUrl + "&method=getIcons&gemeente="
					+ URLEncoder.encode(gemeente, "UTF-8"), null, null), "UTF-8"), IconsJson.class);
			File dir = new File(activity.getFilesDir(), "cure" + File.separator + gemeente);
			dir.mkdirs();
			download(dir, "default", icons.getDefaultIcons());
			download(dir, "custom", icons.getCustomIcons());
			String path = dir.getAbsolutePath() + File.separator;
			prefs(activity).edit().putString("iconspath", path).putString("iconspathdefault", path).commit();
		} catch (Exception e) {
			Log.e(TAG, "updateIcons failed: " + e);
		}
	}

	/** Saves each file of the set in dir; a file that fails is skipped. */
	private void download(File dir, String set, Icons icons) {
		if (icons == null || icons.getFileInfo() == null)
			return;
		for (IconsEntry entry : icons.getFileInfo()) {
			try {
				byte[] image = http(baseUrl + "&method=iconFile&set=" + set + "&filename="
						+ URLEncoder.encode(entry.getFilename(), "UTF-8"), null, null);
				OutputStream out = new FileOutputStream(new File(dir, new File(entry.getFilename()).getName()));
				out.write(image);
				out.close();
			} catch (Exception e) {
				Log.e(TAG, "Icon " + entry.getFilename() + " failed: " + e);
			}
		}
	}

	/** <name>.png from iconspath, else from iconspathdefault, else null. No network. */
	public Bitmap getBitmapForBoxCacheEnabled(Activity activity, String name) {
		SharedPreferences settings = prefs(activity);
		Bitmap bitmap = GlobalClass.decodeBitmapFromPath(settings.getString("iconspath", "") + name + ".png");
		return bitmap != null ? bitmap
				: GlobalClass.decodeBitmapFromPath(settings.getString("iconspathdefault", "") + name + ".png");
	}

	private static SharedPreferences prefs(Context ctx) {
		return ctx.getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
	}

	/** The address of gc.jo, or of the cached "jsonobject" when gc.jo is not set (e.g. started by FCM). */
	private static Info info(Context ctx) {
		JsonObject jo = ((GlobalClass) ctx.getApplicationContext()).jo;
		if (jo == null)
			jo = new Gson().fromJson(prefs(ctx).getString("jsonobject", ""), JsonObject.class);
		return jo.getData().getInfo();
	}

	/** "k=v&k2=v2", UTF-8 encoded; null values are sent empty. */
	private static String query(Map<String, String> params) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> p : params.entrySet())
			sb.append(sb.length() == 0 ? "" : "&").append(URLEncoder.encode(p.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(p.getValue() == null ? "" : p.getValue(), "UTF-8"));
		return sb.toString();
	}

	/** GET (body null) or POST of body; returns the answer, or throws for a status of 300 or more. */
	private static byte[] http(String url, String contentType, byte[] body) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			if (body != null) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", contentType);
				OutputStream out = conn.getOutputStream();
				out.write(body);
				out.close();
			}
			if (conn.getResponseCode() >= 300)
				throw new IOException("HTTP " + conn.getResponseCode() + " for " + url);
			return read(conn.getInputStream());
		} finally {
			conn.disconnect();
		}
	}

	private static byte[] read(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0; )
				out.write(buf, 0, n);
			return out.toByteArray();
		} finally {
			in.close();
		}
	}
}
