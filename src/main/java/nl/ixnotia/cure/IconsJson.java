/*
 * Groups a default Icons set, a custom Icons set and an InfoGemeente record. The info field is
 * reached only through getInfoGemeente and setInfoGemeente, since there is no getInfo.
 */
package nl.ixnotia.cure;

public class IconsJson {
	private Icons defaultIcons;
	private Icons customIcons;
    private InfoGemeente info;


	public InfoGemeente getInfoGemeente() {
		return info;
	}

	public void setInfoGemeente(InfoGemeente info) {
		this.info = info;
	}

	public Icons getDefaultIcons() {
		return defaultIcons;
	}

	public void setDefaultIcons(Icons defaultIcons) {
		this.defaultIcons = defaultIcons;
	}

	public Icons getCustomIcons() {
		return customIcons;
	}

	public void setCustomIcons(Icons customIcons) {
		this.customIcons = customIcons;
	}

}
