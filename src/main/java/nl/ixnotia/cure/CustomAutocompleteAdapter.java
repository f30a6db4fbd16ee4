/*
 * Keeps a copy of the items in all and serves getCount and getItem from shown, which the filter
 * swaps for its hits, so the base ArrayAdapter's own list is never filtered. Filter runs
 * performFiltering on a worker thread, then publishResults on the main thread replaces shown and
 * redraws.
 */
package nl.ixnotia.cure;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;

/**
 * Suggests the items that contain the typed text (case-sensitive), the rule TabUwAfval uses.
 */
public class CustomAutocompleteAdapter extends ArrayAdapter<String> {
	private final List<String> all;
	private List<String> shown;

	public CustomAutocompleteAdapter(Context context, int resource, int textViewResourceId, List<String> items) {
		super(context, resource, textViewResourceId, items);
		// A copy, so later changes to the caller's list do not alter the suggestions.
		all = new ArrayList<String>(items);
		shown = all;
	}

	@Override
	public int getCount() {
		return shown.size();
	}

	@Override
	public String getItem(int position) {
		return shown.get(position);
	}

	@Override
	public Filter getFilter() {
		return new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				// A null constraint becomes "", which every item contains, so all items are hits.
				String typed = constraint == null ? "" : constraint.toString();
				List<String> hits = new ArrayList<String>();
				for (String item : all) {
					if (item.contains(typed)) {
						hits.add(item);
					}
				}
				FilterResults results = new FilterResults();
				results.values = hits;
				results.count = hits.size();
				return results;
			}

			@Override
			@SuppressWarnings("unchecked")
			protected void publishResults(CharSequence constraint, FilterResults results) {
				// results.values is always the hits list built in performFiltering.
				shown = (List<String>) results.values;
				notifyDataSetChanged();
			}
		};
	}
}
