/*
 * Builds a small payload relative to today, parses it with Gson and feeds it to AfvalParser, once
 * with next year's days and once without, then checks the dates and waste types each query
 * returns.
 */
package nl.ixnotia.cure;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Days are given relative to today: -31 is always in an earlier month, 365 and 400 in different ones. */
@RunWith(RobolectricTestRunner.class)
public class AfvalParserTest {

    private static String d(int days) {
        return LocalDate.now().plusDays(days).toString();
    }

    private static String day(int days, String type) {
        // Type and nameType get the same value, so a lookup by either field matches.
        return "{\"date\":\"" + d(days) + "\",\"type\":\"" + type + "\",\"nameType\":\"" + type + "\"}";
    }

    private static AfvalParser parser(boolean nextYear) {
        // Day -31 (gft), today (papier) and day 2 (gft) form the main list; next year adds 365
        // (gft) and 400 (rest); kca has no day.
        String json = "{\"response\":\"OK\",\"data\":{"
                + "\"ophaaldagen\":{\"response\":\"OK\",\"data\":[" + day(-31, "gft") + "," + day(0, "papier") + "," + day(2, "gft") + "]},"
                + "\"options\":{\"nextYear\":{\"response\":\"OK\",\"data\":[" + day(365, "gft") + "," + day(400, "rest") + "]}},"
                + "\"scheidingsinfo\":{\"response\":\"OK\",\"data\":[{\"iconName\":\"gft\"},{\"iconName\":\"kca\"},{\"iconName\":\"papier\"},{\"iconName\":\"rest\"}]}}}";
        AfvalParser p = new AfvalParser();
        p.initializeParser(RuntimeEnvironment.getApplication(), new Gson().fromJson(json, JsonObject.class), nextYear);
        return p;
    }

    private static List<String> dates(List<OphaaldagenEntry> days) {
        List<String> r = new ArrayList<String>();
        for (OphaaldagenEntry o : days) r.add(o.getDate());
        return r;
    }

    private static List<String> icons(List<ScheidingsinfoEntry> info) {
        List<String> r = new ArrayList<String>();
        for (ScheidingsinfoEntry s : info) r.add(s.getIconName());
        return r;
    }

    @Test
    public void withNextYear() {
        AfvalParser p = parser(true);
        // Three upcoming days skip day -31 and take today, day 2 and the first next-year day.
        assertEquals(Arrays.asList(d(0), d(2), d(365)), dates(p.getFirstOphaaldagen(3)));
        assertEquals(Arrays.asList(d(-31)), dates(p.getMaandOphaaldagen(LocalDate.now().minusDays(31).getMonthValue())));
        assertEquals(Arrays.asList(d(365)), dates(p.getMaandOphaaldagenNext(LocalDate.now().plusDays(365).getMonthValue())));
        // Upper-case GFT still finds the gft days from day 2 on, across both lists.
        assertEquals(Arrays.asList(d(2), d(365)), dates(p.getFutureByType("GFT")));
        // kca drops out because no day has that type; rest stays only through next year's day 400.
        assertEquals(Arrays.asList("gft", "papier", "rest"), icons(p.getScheidingsinfoFiltered()));
    }

    @Test
    public void withoutNextYear() {
        AfvalParser p = parser(false);
        assertEquals(Arrays.asList(d(0), d(2)), dates(p.getFirstOphaaldagen(10)));
        // Without next year, the month holding day 365 yields nothing.
        assertEquals(0, p.getMaandOphaaldagenNext(LocalDate.now().plusDays(365).getMonthValue()).size());
        // rest now drops out as well, since only next year had a rest day.
        assertEquals(Arrays.asList("gft", "papier"), icons(p.getScheidingsinfoFiltered()));
    }
}
