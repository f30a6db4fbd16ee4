package nl.ixnotia.cure;

/**
 * One push message; date is yyyy-MM-dd HH:mm:ss.
 */
class pushDataEntry {
    private String date;
    private String message;

    public String getDate() {
        return date;
    }

    public String getMessage() {
        return message;
    }
}
