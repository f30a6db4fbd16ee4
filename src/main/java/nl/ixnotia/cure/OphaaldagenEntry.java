package nl.ixnotia.cure;

/**
 * One collection day of one waste type: date yyyy-MM-dd, type the waste code (equal to a
 * ScheidingsinfoEntry icon name, ignoring case) and nameType its display-name fallback.
 */
class OphaaldagenEntry {
    private String date;
    private String type;
    private String nameType;

    public String getDate() {
        return date;
    }

    public String getType() {
        return type;
    }

    public String getNameType() {
        return nameType;
    }
}
