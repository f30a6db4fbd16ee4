package nl.ixnotia.cure;

import android.app.Activity;

/**
 * Address and language parameters for a pickup registration request; toevoeging is Info's letter.
 */
class Afvaldata {
	private String postcode;
	private String huisnummer;
	private String street;
	private String toevoeging;
	private String langs;

	/** The activity is not kept; GlobalClass.setAfvaldata passes it. */
	public Afvaldata(Activity activity) {
	}

	public String getPostcode() {
		return postcode;
	}

	public void setPostcode(String postcode) {
		this.postcode = postcode;
	}

	public String getHuisnummer() {
		return huisnummer;
	}

	public void setHuisnummer(String huisnummer) {
		this.huisnummer = huisnummer;
	}

	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public String getToevoeging() {
		return toevoeging;
	}

	public void setToevoeging(String toevoeging) {
		this.toevoeging = toevoeging;
	}

	public String getLangs() {
		return langs;
	}

	public void setLangs(String langs) {
		this.langs = langs;
	}
}
