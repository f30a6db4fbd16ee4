/*
 * Read-only holder of the municipality options. It has no setters, so each field keeps what
 * deserialization put there. Every option except period_timer is wrapped in a ResponseData, which
 * carries its value together with the response.
 */
package nl.ixnotia.cure;

import java.util.ArrayList;

/**
 * Municipality options. afvalshop and period_timer may be null. A nextYear response starting
 * with "OK" means its data holds next year's collection days.
 */
class Options {
    /**
     * Boxed Boolean lets the wrapped value be null as well as true or false.
     */
    private ResponseData<Boolean> afvalshop;
    private ResponseData<Boolean> reportGarbage;
    private ResponseData<ArrayList<String>> reportGarbageList;
    private ResponseData<Boolean> location;
    private ResponseData<ArrayList<OphaaldagenEntry>> nextYear;
    private ResponseData<ArrayList<String>> notificationsTimer;
    private String period_timer;

    public ResponseData<Boolean> getAfvalshop() {
        return afvalshop;
    }

    public ResponseData<Boolean> getReportGarbage() {
        return reportGarbage;
    }

    public ResponseData<ArrayList<String>> getReportGarbageList() {
        return reportGarbageList;
    }

    public ResponseData<Boolean> getLocation() {
        return location;
    }

    public ResponseData<ArrayList<OphaaldagenEntry>> getNextYear() {
        return nextYear;
    }

    public ResponseData<ArrayList<String>> getNotificationsTimer() {
        return notificationsTimer;
    }

    public String getPeriod_timer() {
        return period_timer;
    }
}
