/*
 * Holds one address and content-state record: version strings for icons, waste data and content,
 * address parts, coordinates, a municipality name, a push ID, pickup registration data and a
 * visibility flag. Every field is read and written through direct accessors, except registration
 * pickup data, whose getter never returns null. GlobalClass.setAfvaldata reads postcode, house
 * number, street and letter from it.
 */
package nl.ixnotia.cure;

class Info {
    private String iconsVersion;
    private String afvaldataVersion;
    private String contentVersion;
    private String street;
    /**
     * Kept separate from street, with its own accessors, and setAfvaldata reads only street.
     * Setting one leaves the other unchanged.
     */
    private String straat;
    private String letter;
    private String postcode;
    private String huisnummer;
    private String plaats;
    /**
     * Latitude and longitude are stored as strings, so callers parse them before doing any
     * arithmetic.
     */
    private String latitude;
    private String longitude;
    /**
     * The version fields are strings too, so comparing them orders them as text and not as
     * numbers.
     */
    private String version;
    private String gemeenteName;
    private String pushNotificationID;
    private registrationPickupData registrationPickupData;
    /**
     * A primitive, so it reads false until it is set.
     */
    private boolean diftar_visible;

    public String getHuisnummer() {
        return huisnummer;
    }

    public void setHuisnummer(String huisnummer) {
        this.huisnummer = huisnummer;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLetter() {
        return letter;
    }

    public void setLetter(String letter) {
        this.letter = letter;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getPlaats() {
        return plaats;
    }

    public void setPlaats(String plaats) {
        this.plaats = plaats;
    }

    public String getPostcode() {
        return postcode;
    }

    public void setPostcode(String postcode) {
        this.postcode = postcode;
    }

    public String getPushNotificationID() {
        return pushNotificationID;
    }

    public void setPushNotificationID(String pushNotificationID) {
        this.pushNotificationID = pushNotificationID;
    }

    public String getStraat() {
        return straat;
    }

    public void setStraat(String straat) {
        this.straat = straat;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getIconsVersion() {
        return iconsVersion;
    }

    public void setIconsVersion(String iconsVersion) {
        this.iconsVersion = iconsVersion;
    }

    public String getAfvaldataVersion() {
        return afvaldataVersion;
    }

    public void setAfvaldataVersion(String afvaldataVersion) {
        this.afvaldataVersion = afvaldataVersion;
    }

    public String getContentVersion() {
        return contentVersion;
    }

    public void setContentVersion(String contentVersion) {
        this.contentVersion = contentVersion;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

	public String getGemeenteName() {
		return gemeenteName;
	}

	public void setGemeenteName(String gemeenteName) {
		this.gemeenteName = gemeenteName;
	}

	/**
	 * When nothing is stored this returns a new empty object without saving it in the field.
	 * Changes made to that object are lost unless it is passed to setRegistrationPickupData.
	 */
	public registrationPickupData getRegistrationPickupData() {
        if(registrationPickupData == null)
            return new registrationPickupData();
		return registrationPickupData;
	}

	public void setRegistrationPickupData(registrationPickupData registrationPickupData) {
		this.registrationPickupData = registrationPickupData;
	}

    public boolean isDiftar_visible() {
        return diftar_visible;
    }

    public void setDiftar_visible(boolean diftar_visible) {
        this.diftar_visible = diftar_visible;
    }
}
