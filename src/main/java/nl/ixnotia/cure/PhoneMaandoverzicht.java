/*
 * Shows one month's collection days in a list. The month spinner and the year toggle both call
 * show, which asks the AfvalParser for that month's days of this or next year. show hands them,
 * with the waste-type info, to PhoneOphaaldagen.Rows. When open fails, onCreate returns before any
 * view or the parser is touched.
 */
package nl.ixnotia.cure;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.ToggleButton;

import java.util.Calendar;

/**
 * The collection days of the chosen month, starting at the current month (drawer "maandoverzicht").
 * As on the tablet, the year toggle shows only when the data has next year: checked is this year,
 * unchecked next year.
 */
public class PhoneMaandoverzicht extends DrawerActivity {
	/**
	 * Translation keys in calendar order, so index 0 is January, the same numbering as
	 * Calendar.MONTH.
	 */
	private static final String[] MONTHS = {"JANUARY", "FEBRUARY", "MARCH", "APRIL", "MAY", "JUNE", "JULY", "AUGUST",
			"SEPTEMBER", "OCTOBER", "NOVEMBER", "DECEMBER"};
	private AfvalParser parser;
	private Spinner month;
	private ToggleButton year;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!open(R.layout.drawer_maandoverzicht, "maandoverzicht", false))
			return;
		parser = parser();
		String[] names = new String[12];
		for (int i = 0; i < 12; i++)
			names[i] = Translate.getTranslation(this, MONTHS[i]);
		Calendar now = Calendar.getInstance();
		month = (Spinner) findViewById(R.id.spinnerMonth);
		month.setAdapter(new ArrayAdapter<String>(this, R.layout.cell_maandoverzicht, R.id.textViewCell, names));
		// Calendar.MONTH is zero-based like the spinner positions, so March (2) selects the third
		// name.
		month.setSelection(now.get(Calendar.MONTH));
		month.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				show();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		year = (ToggleButton) findViewById(R.id.toggleButYear);
		// For a current year Y, checked reads Y and unchecked reads Y+1.
		year.setTextOn("" + now.get(Calendar.YEAR));
		year.setTextOff("" + (now.get(Calendar.YEAR) + 1));
		year.setChecked(true);
		year.setVisibility(nextYear() ? View.VISIBLE : View.GONE);
		year.setOnCheckedChangeListener((button, checked) -> show());
		show();
	}

	private void show() {
		// The parser takes 1-based months, so spinner position 0 (January) becomes 1.
		int m = month.getSelectedItemPosition() + 1;
		((ListView) findViewById(R.id.list)).setAdapter(new PhoneOphaaldagen.Rows(this,
				year.isChecked() ? parser.getMaandOphaaldagen(m) : parser.getMaandOphaaldagenNext(m), parser.getScheidingsinfo()));
	}
}
