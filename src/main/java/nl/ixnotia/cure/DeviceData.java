package nl.ixnotia.cure;

/**
 * The device part of NotificationsPushJson: entry "android", appName, deviceType Phone/Tablet,
 * brandInfo BRAND_MODEL and the language code.
 */
class DeviceData {
    private String entry;
    private String appName;
    private String deviceType;
    private String brandInfo;
    private String lang;

    public void setEntry(String entry) {
        this.entry = entry;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setBrandInfo(String brandInfo) {
        this.brandInfo = brandInfo;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }
}
