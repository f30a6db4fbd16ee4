package nl.ixnotia.cure;

/**
 * One tip. Dates are yyyy-MM-dd ("0000-00-00" means no bound); content is HTML.
 */
class TipEntry {
    private String title;
    private String content;
    private String start_date;
    private String expiration_date;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getStart_date() {
        return start_date;
    }

    public String getExpiration_date() {
        return expiration_date;
    }
}
