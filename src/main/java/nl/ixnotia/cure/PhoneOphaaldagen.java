package nl.ixnotia.cure;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

/** All coming collection days the data holds; the home shows the first numberPickUpDays (its "read more"). */
public class PhoneOphaaldagen extends DrawerActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!open(R.layout.drawer_list, "HOME_PICKDAY_TITLE", false))
			return;
		AfvalParser parser = parser();
		((ListView) findViewById(R.id.list)).setAdapter(new Rows(this, parser.getFirstOphaaldagen(Integer.MAX_VALUE), parser.getScheidingsinfo()));
	}

	/**
	 * Collection days in the home's row: the date as PhoneTabUwAfval writes it, the title of the
	 * waste type whose icon name is the day's type (else its name, else the type) and its icon.
	 */
	static class Rows extends ArrayAdapter<OphaaldagenEntry> {
		private final DrawerActivity screen;
		private final List<ScheidingsinfoEntry> types;

		Rows(DrawerActivity screen, List<OphaaldagenEntry> days, List<ScheidingsinfoEntry> types) {
			super(screen, R.layout.cell_maandoverzicht_row_tablet_tiny, days);
			this.screen = screen;
			this.types = types;
		}

		@Override
		public View getView(int position, View v, ViewGroup parent) {
			if (v == null)
				v = screen.getLayoutInflater().inflate(R.layout.cell_maandoverzicht_row_tablet_tiny, parent, false);
			OphaaldagenEntry day = getItem(position);
			TextView top = (TextView) v.findViewById(R.id.toptext), bottom = (TextView) v.findViewById(R.id.bottomtext);
			top.setText(PhoneTabUwAfval.getDatumasString(screen, day.getDate()).toUpperCase());
			String label = null;
			for (ScheidingsinfoEntry e : types)
				if (label == null && day.getType().equalsIgnoreCase(e.getIconName()))
					label = e.getAfvalTitle();
			if (label == null)
				label = screen.gc.capitalize((day.getNameType().isEmpty() ? day.getType().replaceAll("_", " ") : day.getNameType()).toLowerCase());
			bottom.setText(label);
			AfvalParser.setLayoutFont(screen.gc.robotoLight, top, bottom);
			PhoneScheidingsinfo.icon(screen, (ImageView) v.findViewById(R.id.icon), day.getType());
			return v;
		}
	}
}
