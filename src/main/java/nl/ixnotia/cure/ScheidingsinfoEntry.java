package nl.ixnotia.cure;

/**
 * Separation info of one waste type. iconName is the lower-case waste code; text is HTML.
 * iconName is package-visible because TabUwAfval reads the field directly.
 */
class ScheidingsinfoEntry {
    String iconName;
    private String afvalName;
    private String afvalTitle;
    private String text;

    public String getIconName() {
        return iconName;
    }

    public String getAfvalName() {
        return afvalName;
    }

    public String getAfvalTitle() {
        return afvalTitle;
    }

    public String getText() {
        return text;
    }
}
