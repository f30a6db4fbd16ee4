package nl.ixnotia.cure;

import java.util.List;

/**
 * Reminder settings sent as jsonNotif to saveNotificationsSettings and cached in the prefs.
 * deviceidOld is set only after a token change; Gson leaves it out when null.
 */
class NotificationsPushJson {
    private String deviceid;
    private String deviceidOld;
    private DeviceData deviceData;
    private PostcodeData postcodeData;
    private List<NotificationPushEntry> settings;

    public String getDeviceid() {
        return deviceid;
    }

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }

    public void setDeviceidOld(String deviceidOld) {
        this.deviceidOld = deviceidOld;
    }

    public void setDeviceData(DeviceData deviceData) {
        this.deviceData = deviceData;
    }

    public void setPostcodeData(PostcodeData postcodeData) {
        this.postcodeData = postcodeData;
    }

    public List<NotificationPushEntry> getSettings() {
        return settings;
    }

    public void setSettings(List<NotificationPushEntry> settings) {
        this.settings = settings;
    }
}
