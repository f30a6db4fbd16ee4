/*
 * The screen keeps two fields: types, every separation-info entry from parser(), and result, the
 * list whose adapter list() replaces on each change. A chosen suggestion is resolved through the
 * afvalABC map into entries of types. The text watcher does not filter rows. It only switches
 * between result and the empty panel, and it resets the list to all types while the text is
 * shorter than three characters.
 */
package nl.ixnotia.cure;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The waste A-Z search (drawer "afvalabc"), as TabUwAfval's panel: three or more typed letters
 * offer the terms that contain them; a chosen term lists its waste types, a type opens its
 * separation info. Letters that no term contains show the empty-data panel; under three letters
 * all waste types are listed.
 */
public class AfvalAbcView extends DrawerActivity {
	/**
	 * Full separation info in data order; search hits are matched against it and the list falls
	 * back to it.
	 */
	private List<ScheidingsinfoEntry> types;
	private ListView result;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When open returns false it has already started DeviceSelector and finished, so no view
		// may be touched after it.
		if (!open(R.layout.drawer_afvalabc, "afvalabc", false))
			return;
		types = parser().getScheidingsinfo();
		// Maps each search term to the icon names of its waste types; the suggestions are its
		// keys.
		final HashMap<String, ArrayList<String>> tags = jo.getData().getAfvalABC();
		final View empty = findViewById(R.id.textViewEmptyData);
		result = (ListView) findViewById(R.id.listViewAfvalAbcResult);
		// The row's icon name, lower-cased, is the WasteType extra PhoneScheidingsinfo gets; go
		// also finishes this screen.
		result.setOnItemClickListener((parent, view, position, id) -> go(new Intent(this, PhoneScheidingsinfo.class)
				.putExtra("WasteType", ((ScheidingsinfoEntry) parent.getItemAtPosition(position)).getIconName().toLowerCase())));
		list(types);
		AutoCompleteTextView search = (AutoCompleteTextView) findViewById(R.id.AutoCompleteTextViewAfvalAbcSearch);
		search.setAdapter(new CustomAutocompleteAdapter(this, android.R.layout.simple_dropdown_item_1line, android.R.id.text1,
				new ArrayList<String>(tags.keySet())));
		// The same three-character limit afterTextChanged uses to fall back to the full list.
		search.setThreshold(3);
		search.setOnItemClickListener((parent, view, position, id) -> {
			List<ScheidingsinfoEntry> found = new ArrayList<ScheidingsinfoEntry>();
			// Each icon name of the term takes the first entry in types with that name, ignoring
			// case. Names with no entry are skipped, so found keeps the term's order and may be
			// shorter than its list.
			for (String name : tags.get(parent.getItemAtPosition(position)))
				for (ScheidingsinfoEntry type : types)
					if (type.getIconName().equalsIgnoreCase(name)) {
						found.add(type);
						break;
					}
			list(found);
		});
		search.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// found starts true for short text, so the list stays visible; "gl" lists all
				// types, while "xyz" shows the empty panel when no key contains it. The contains
				// check is case-sensitive, as the suggestion filter is.
				boolean found = s.length() < 3;
				if (found)
					list(types);
				for (String tag : tags.keySet())
					found |= tag.contains(s);
				result.setVisibility(found ? View.VISIBLE : View.GONE);
				empty.setVisibility(found ? View.GONE : View.VISIBLE);
			}
		});
	}

	/** Lists the waste types with their icons. */
	private void list(List<ScheidingsinfoEntry> shown) {
		// A new adapter each call shows exactly the list passed in; recycled rows get their title
		// and icon rewritten.
		result.setAdapter(new ArrayAdapter<ScheidingsinfoEntry>(this, R.layout.cell_phone_afval_abc, shown) {
			@Override
			public View getView(int position, View v, ViewGroup parent) {
				if (v == null)
					v = getLayoutInflater().inflate(R.layout.cell_phone_afval_abc, parent, false);
				((TextView) v.findViewById(R.id.wasteTypeTitle)).setText(gc.capitalize(getItem(position).getAfvalTitle()));
				PhoneScheidingsinfo.icon(AfvalAbcView.this, (ImageView) v.findViewById(R.id.wasteTypeTitleIcon), getItem(position).getIconName());
				return v;
			}
		});
	}
}
