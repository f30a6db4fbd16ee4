package nl.ixnotia.cure;

/**
 * The reminder time ("H:mm") of one waste type.
 */
class NotificationPushEntry {
    private String wastetype;
    private String time;

    public String getWastetype() {
        return wastetype;
    }

    public void setWastetype(String wastetype) {
        this.wastetype = wastetype;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
