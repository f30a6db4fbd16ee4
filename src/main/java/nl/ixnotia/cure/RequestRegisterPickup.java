package nl.ixnotia.cure;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * Registers (or, with cancel, cancels) a pickup for one date and waste type at the address of
 * afvaldata. On OK the address data is fetched again and stored, so gc.jo holds the new
 * registrations; otherwise the row's switch is set back and the server's message is shown.
 */
class RequestRegisterPickup extends AsyncTask<Void, Void, Map> {
	private final Activity activity;
	private GlobalClass gc;
	private String wastetype;
	private String datepickup;
	private String email;
	private String confirmed_at;
	private boolean cancel;
	private RequestPickUpRow requestPickUpRow;
	private Afvaldata afvaldata;

	public RequestRegisterPickup(Activity activity, GlobalClass gc) {
		this.activity = activity;
		this.gc = gc;
	}

	/** Posts method=registerPickup and returns the parsed answer, or null when it failed. */
	@Override
	protected Map doInBackground(Void... nothing) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("postcode", afvaldata.getPostcode());
		params.put("huisnummer", afvaldata.getHuisnummer());
		params.put("toevoeging", afvaldata.getToevoeging());
		params.put("street", afvaldata.getStreet());
		params.put("langs", afvaldata.getLangs());
		params.put("wastetype", wastetype);
		params.put("datepickup", datepickup);
		params.put("email", email);
		params.put("cancel", cancel ? "1" : "0");
		params.put("confirmed_at", confirmed_at);
		try {
			Map answer = new Gson().fromJson(HttpSpul.postWithResponse(Translate.getTranslation(activity, "globalnew")
					+ "&method=registerPickup", params), HashMap.class);
			if ("OK".equalsIgnoreCase((String) answer.get("response")))
				HttpSpul.storeData(gc, HttpSpul.getData(gc, afvaldata.getPostcode(), afvaldata.getHuisnummer(),
						afvaldata.getToevoeging(), afvaldata.getLangs()));
			return answer;
		} catch (Exception e) {
			Log.e("RequestRegisterPickup", "Request failed: " + e);
			return null;
		}
	}

	@Override
	protected void onPostExecute(Map answer) {
		if (answer != null && "OK".equalsIgnoreCase((String) answer.get("response")))
			return;
		// The switch shows the requested state (on = registered, so !cancel); set it back.
		requestPickUpRow.setCheckboxValue(cancel);
		String message = answer != null && answer.get("message") != null ? (String) answer.get("message")
				: Translate.getTranslation(activity, "ERROR_NO_CONNECTION_TEXT");
		if (GlobalClass.isActivityActive(activity))
			AlertDialogManager.showAlertDialog(activity, "AfvalWijzer", message, false);
	}

	public void setWastetype(String wastetype) {
		this.wastetype = wastetype;
	}

	public void setDatepickup(String datepickup) {
		this.datepickup = datepickup;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setConfirmed_at(String confirmed_at) {
		this.confirmed_at = confirmed_at;
	}

	public void setCancel(boolean cancel) {
		this.cancel = cancel;
	}

	public void setRequestPickUpRow(RequestPickUpRow requestPickUpRow) {
		this.requestPickUpRow = requestPickUpRow;
	}

	public void setAfvaldata(Afvaldata afvaldata) {
		this.afvaldata = afvaldata;
	}

	public void setGc(GlobalClass gc) {
		this.gc = gc;
	}
}
