package nl.ixnotia.cure;

import android.content.res.ColorStateList;
import android.graphics.Color;

/**
 * Text colours from two hex values without '#': the first when idle, the second when pressed,
 * focused or selected. The variant ("menuButton", "toggle") only names the widget; every variant
 * gets the same states.
 */
class Customizations {
	private final ColorStateList colorList;

	public Customizations(String colorHex, String colorHex2, String variant) {
		int active = Color.parseColor("#" + colorHex2);
		colorList = new ColorStateList(new int[][]{
				{ android.R.attr.state_pressed }, { android.R.attr.state_focused }, { android.R.attr.state_selected }, {}
		}, new int[]{ active, active, active, Color.parseColor("#" + colorHex) });
	}

	public ColorStateList getColorList() {
		return colorList;
	}
}
