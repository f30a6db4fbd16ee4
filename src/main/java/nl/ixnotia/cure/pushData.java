package nl.ixnotia.cure;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

/**
 * Recent push messages, newest first. A message counts while its date (yyyy-MM-dd HH:mm:ss)
 * is at most 48 hours ago; an unparsable date does not count.
 */
class pushData {
    private String response;
    private List<pushDataEntry> data;

    public String getResponse() {
        return response;
    }

    public List<pushDataEntry> getData() {
        return data;
    }

    /** True when there is a newest message and it is within the last 48 hours. */
    public boolean isLastEntry() {
        return data != null && !data.isEmpty() && is48hEntry(data.get(0).getDate());
    }

    public boolean is48hEntry(String date) {
        try {
            long t = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date).getTime();
            return System.currentTimeMillis() - t <= 48L * 60 * 60 * 1000;
        } catch (ParseException e) {
            return false;
        }
    }
}
