package nl.ixnotia.cure;

import android.webkit.CookieManager;
import android.webkit.WebStorage;

/**
 * Removes what WebViews stored (web storage and cookies) when the address is reset.
 */
class WebViewClearCache {

	public static void clearCache() {
		WebStorage.getInstance().deleteAllData();
		CookieManager.getInstance().removeAllCookies(null);
	}
}
