package nl.ixnotia.cure;

/**
 * One announcement. Dates are yyyy-MM-dd; "0000-00-00" as start or expiration means no bound.
 * text is HTML, topImage an optional data URI.
 */
class MededelingenEntry {
    private String date;
    private String title;
    private String description;
    private String text;
    private String topImage;
    private String start_date;
    private String expiration_date;

    public String getDate() {
        return date;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getText() {
        return text;
    }

    public String getTopImage() {
        return topImage;
    }

    public String getStart_date() {
        return start_date;
    }

    public String getExpiration_date() {
        return expiration_date;
    }
}
