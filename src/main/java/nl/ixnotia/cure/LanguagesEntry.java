package nl.ixnotia.cure;

/**
 * One language: lang is the lower-case code, icon a data URI "header,base64".
 */
class LanguagesEntry {
    private String lang;
    private String name;
    private String icon;

    public String getlang() {
        return lang;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }
}
