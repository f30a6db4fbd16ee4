package nl.ixnotia.cure;

/**
 * One drawer row: a menu entry (title, icon) or the address header (street, postcode, icon).
 */
public class DrawerItem {
	private final String title;
	private final String subtitle;
	private final int iconRes;

	public DrawerItem(String title, int iconRes) {
		this(title, null, iconRes);
	}

	public DrawerItem(String street, String postcode, int iconRes) {
		this.title = street;
		this.subtitle = postcode;
		this.iconRes = iconRes;
	}

	public String getTitle() {
		return title;
	}

	/** The postcode of the header row; null for menu entries. */
	public String getSubtitle() {
		return subtitle;
	}

	public int getIconRes() {
		return iconRes;
	}
}
