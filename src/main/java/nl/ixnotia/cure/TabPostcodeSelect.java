package nl.ixnotia.cure;

/**
 * Tablet postcode entry: PhonePostcodeSelect with the centred layout, opening TabMain.
 */
public class TabPostcodeSelect extends PhonePostcodeSelect {
	public TabPostcodeSelect() {
		layout = R.layout.tab_postcode;
		main = TabMain.class;
	}
}
