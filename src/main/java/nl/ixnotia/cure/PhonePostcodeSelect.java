package nl.ixnotia.cure;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Postcode entry: loads the data of the entered address, stores it ("jsonobject", gc.jo, "langs"),
 * registers the device for that address and opens the home screen. TabPostcodeSelect only swaps
 * the layout and the home screen. Colours come from resources, since gc.customColors is built
 * by the home screen later.
 */
public class PhonePostcodeSelect extends AppCompatActivity {
	int layout = R.layout.phone_postcode;
	Class<?> main = PhoneMain.class;
	SharedPreferences settings;
	EditText etPostcode, etHuisnummer, etToevoeging;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layout);
		GlobalClass gc = (GlobalClass) getApplication();
		settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
		etPostcode = findViewById(R.id.postcode);
		etHuisnummer = findViewById(R.id.huisnummer);
		etToevoeging = findViewById(R.id.toevoeging);
		TextView title = findViewById(R.id.postcodeTitle);
		title.setText(Translate.getTranslation(this, "POSTCODEINFO"));
		Button button = findViewById(R.id.postcodeButton);
		button.setText(Translate.getTranslation(this, "SEND"));
		AfvalParser.setLayoutFont(gc.fontBold, title, button);
		AfvalParser.setLayoutFont(gc.fontNormal, etPostcode, etHuisnummer, etToevoeging);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String postcode = etPostcode.getText().toString().replace(" ", "").toUpperCase();
				String huisnummer = etHuisnummer.getText().toString().trim();
				if (postcode.length() == 0 || huisnummer.length() == 0)
					showToast("POSTCODEINFO", "title_no_data");
				else
					new GetDataTask().execute(postcode, huisnummer, etToevoeging.getText().toString().trim());
			}
		});
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	/**
	 * The custom R.layout.message toast, texts by translation key.
	 */
	void showToast(String titleKey, String textKey) {
		View layout = getLayoutInflater().inflate(R.layout.message, (ViewGroup) findViewById(R.id.toast_layout));
		((TextView) layout.findViewById(R.id.title_message)).setText(Translate.getTranslation(this, titleKey));
		((TextView) layout.findViewById(R.id.text_message)).setText(Translate.getTranslation(this, textKey));
		Toast toast = new Toast(this);
		toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(layout);
		toast.show();
	}

	/**
	 * Fetches postcode, huisnummer, toevoeging off the UI thread. No answer means no connection;
	 * an answer that HttpSpul.storeData refuses (response not "OK") means an unknown address.
	 */
	class GetDataTask extends AsyncTask<String, Void, String> {
		String langs = settings.getString("langs", "nl");

		@Override
		protected String doInBackground(String... address) {
			return HttpSpul.getData(PhonePostcodeSelect.this, address[0], address[1], address[2], langs);
		}

		@Override
		protected void onPostExecute(String raw) {
			if (raw == null) {
				showToast("ERROR_NO_CONNECTION_TITLE", "ERROR_NO_CONNECTION_TEXT");
			} else if (!HttpSpul.storeData(PhonePostcodeSelect.this, raw)) {
				showToast("POSTCODEINFO", "title_no_data");
			} else {
				settings.edit().putString("langs", langs).commit();
				// The home screen decodes the backgrounds and logo again for this municipality.
				((GlobalClass) getApplication()).initialized = null;
				HttpSpul.registerDeviceToken(getApplicationContext());
				startActivity(new Intent(getApplicationContext(), main));
				finish();
			}
		}
	}
}
