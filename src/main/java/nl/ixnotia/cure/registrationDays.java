package nl.ixnotia.cure;

/**
 * One pickup registration: date yyyy-MM-dd and waste type. confirmed_at stays null until the
 * municipality confirms it.
 */
class registrationDays {
    private String date;
    private String wastetype;
    private String email;
    private String confirmed_at;

    public String getDate() {
        return date;
    }

    public String getWastetype() {
        return wastetype;
    }

    public String getConfirmed_at() {
        return confirmed_at;
    }
}
