/*
 * Each row is the layoutRes view, reused when convertView is given, and filled from its DrawerItem
 * with a title, an optional subtitle and an icon. DrawerActivity.open passes the row index of the
 * matching menu entry as selectedPosition.
 */
package nl.ixnotia.cure;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * Drawer rows: row 0 is the address header (street over postcode), the others are menu entries.
 * The row at selectedPosition is shown bold on a tinted background; 0 (the header) marks nothing.
 */
public class CustomDrawerAdapter extends ArrayAdapter<DrawerItem> {
	private final int layoutRes;
	private final int selectedPosition;

	public CustomDrawerAdapter(Context context, int layoutRes, List<DrawerItem> items, int selectedPosition) {
		super(context, layoutRes, items);
		this.layoutRes = layoutRes;
		this.selectedPosition = selectedPosition;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(layoutRes, parent, false);
		DrawerItem item = getItem(position);
		// Position 0 never shows as selected, so open passes 0 to mark no entry.
		boolean selected = position != 0 && position == selectedPosition;

		TextView title = (TextView) v.findViewById(R.id.drawerTitle);
		title.setText(item.getTitle());
		title.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
		TextView subtitle = (TextView) v.findViewById(R.id.drawerSubtitle);
		subtitle.setText(item.getSubtitle());
		// A null subtitle hides the second line entirely instead of leaving it empty.
		subtitle.setVisibility(item.getSubtitle() == null ? View.GONE : View.VISIBLE);
		((ImageView) v.findViewById(R.id.drawerIcon)).setImageResource(item.getIconRes());
		// Both branches set a colour, so a recycled row that was selected loses its tint.
		v.setBackgroundColor(selected ? Color.parseColor("#E6E6E6") : Color.TRANSPARENT);
		return v;
	}
}
