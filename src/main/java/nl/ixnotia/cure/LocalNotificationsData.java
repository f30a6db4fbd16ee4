/*
 * Holds local reminder settings: an on/off flag, a list of notification entries, a map from string
 * keys to lists of strings and an integer time option. Each has a plain accessor, and the two
 * primitives start as false and 0.
 */
package nl.ixnotia.cure;

import java.util.HashMap;
import java.util.List;

class LocalNotificationsData {
    private boolean isEnabled;
    private List<LocalNotificationEntry> listNotifications;
    /**
     * A HashMap, so iteration order over its keys is not stable; both the map and its lists may be
     * null until they are set.
     */
    private HashMap<String, List<String>> listReminders;
    private int timeOption;

    public boolean isEnabled() {
        return isEnabled;
    }

    public void setEnabled(boolean enabled) {
        isEnabled = enabled;
    }

    public List<LocalNotificationEntry> getListNotifications() {
        return listNotifications;
    }

    public void setListNotifications(List<LocalNotificationEntry> listNotifications) {
        this.listNotifications = listNotifications;
    }

    public HashMap<String, List<String>> getListReminders() {
        return listReminders;
    }

    public void setListReminders(HashMap<String, List<String>> listReminders) {
        this.listReminders = listReminders;
    }

    public int getTimeOption() {
        return timeOption;
    }

    public void setTimeOption(int timeOption) {
        this.timeOption = timeOption;
    }

}
