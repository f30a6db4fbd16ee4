package nl.ixnotia.cure;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * The waste types as icons, and the chosen one's title and separation text (drawer
 * "scheidingsinfo"). The extra WasteType (an icon name) chooses the type; without it, the first.
 */
public class PhoneScheidingsinfo extends DrawerActivity {
	private List<ScheidingsinfoEntry> types;
	private ArrayAdapter<ScheidingsinfoEntry> icons;
	private int chosen;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!open(R.layout.drawer_scheidingsinfo, "scheidingsinfo", false))
			return;
		types = parser().getScheidingsinfo();
		// The chosen icon is lit (alpha 255) and the others dimmed (70), as on the tablet.
		icons = new ArrayAdapter<ScheidingsinfoEntry>(this, R.layout.cell_phone_locations_row, types) {
			@Override
			public View getView(int position, View v, ViewGroup parent) {
				if (v == null)
					v = getLayoutInflater().inflate(R.layout.cell_phone_locations_row, parent, false);
				ImageView icon = (ImageView) v.findViewById(R.id.imageView1);
				icon(PhoneScheidingsinfo.this, icon, getItem(position).getIconName());
				icon.setImageAlpha(position == chosen ? 255 : 70);
				return v;
			}
		};
		Gallery gallery = (Gallery) findViewById(R.id.gallery1);
		gallery.setAdapter(icons);
		gallery.setOnItemClickListener((parent, view, position, id) -> show(position));
		String wasteType = getIntent().getStringExtra("WasteType");
		for (int i = 0; i < types.size(); i++)
			if (types.get(i).getIconName().equalsIgnoreCase(wasteType))
				chosen = i;
		gallery.setSelection(chosen);
		if (!types.isEmpty())
			show(chosen);
	}

	/** Shows the title and the separation text (HTML with the Swiss721 font) of types[position]. */
	private void show(int position) {
		chosen = position;
		icons.notifyDataSetChanged();
		ScheidingsinfoEntry type = types.get(position);
		TextView title = (TextView) findViewById(R.id.wasteTitle);
		title.setText(type.getAfvalTitle());
		title.setTextColor(Color.parseColor(gc.customizationColor));
		AfvalParser.setLayoutFont(gc.robotoLight, title);
		String head = "<head><style type=\"text/css\"> @font-face { font-family: Swiss721; src: url(\"file:///android_asset/fonts/Swiss721.ttf\")}body {font-family: Swiss721;}</style></head>";
		((WebView) findViewById(R.id.wasteText)).loadDataWithBaseURL("file:///android_asset/",
				"<html>" + head + "<body>" + (type.getText() == null ? "" : type.getText()) + "</body></html>", "text/html", "utf-8", "");
	}

	/** Shows a waste type's icon: the downloaded one, else the downloaded default, else the bundled "<type>_60". */
	static void icon(Activity activity, ImageView view, String type) {
		String name = type.toLowerCase() + "_60";
		Bitmap icon = new HttpSpul("").getBitmapForBoxCacheEnabled(activity, name);
		if (icon != null)
			view.setImageBitmap(icon);
		else
			view.setImageResource(activity.getResources().getIdentifier(name, "drawable", activity.getPackageName()));
	}
}
