package nl.ixnotia.cure;

/**
 * One municipality page. buttonTitle, lower-cased, is contact, welkom or informatie; text is HTML.
 */
class GemeenteEntry {
    private String title;
    private String buttonTitle;
    private String text;

    public String getTitle() {
        return title;
    }

    public String getButtonTitle() {
        return buttonTitle;
    }

    public String getText() {
        return text;
    }
}
