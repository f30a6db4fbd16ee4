// Stand-in for the app's own server (R.string.globalnew / globaltest): a small working HTTP server, JDK only, data from data.json.
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.*;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.*;
import java.util.regex.*;
import javax.imageio.ImageIO;
import static java.nio.charset.StandardCharsets.*;

/** Start: {@code java stubs/server/CureServer.java [port] [data.json]}; tests: {@link #start(int)} and {@link #reset()}. */
@SuppressWarnings("unchecked")
public class CureServer {
    static final DateTimeFormatter F = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final Pattern NAME = Pattern.compile("[; ]name=\"([^\"]*)\""), FILE = Pattern.compile("filename=\"([^\"]+)\"");
    static CureServer running;

    /** What the app sent: devices by regId (request params), reminder payloads (jsonNotif) by deviceid,
     *  pickup registrations by address key "1234AB|3|a", uploaded reports {fields, file}, current versions. */
    public final Map<String, Map<String, String>> devices = new ConcurrentHashMap<>();
    public final Map<String, Map<String, Object>> notif = new ConcurrentHashMap<>();
    public final Map<String, List<Map<String, Object>>> registrations = new ConcurrentHashMap<>();
    public final List<Map<String, Object>> reports = new CopyOnWriteArrayList<>();
    public final Map<String, String> versions = new ConcurrentHashMap<>();
    final Map<String, Object> data;
    final Map<String, Map<String, Object>> addr = new HashMap<>();
    final Path uploads;

    public static void main(String[] a) {
        start(a.length > 0 ? Integer.parseInt(a[0]) : 8089, a.length > 1 ? a[1] : "stubs/server/data.json");
    }

    /** Starts the server once per JVM (data from stubs/server/data.json below the working directory); later calls return it. */
    public static CureServer start(int port) {
        return start(port, "stubs/server/data.json");
    }

    static synchronized CureServer start(int port, String file) {
        try {
            return running != null ? running : (running = new CureServer(port, file));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    CureServer(int port, String file) throws IOException {
        data = m(new Json(Files.readString(Path.of(file))).read());
        for (Object o : l(data.get("addresses"))) addr.put(key(m(o).get("postcode"), m(o).get("huisnummer"), m(o).get("toevoeging")), m(o));
        uploads = Files.createTempDirectory("cureserver");
        reset();
        HttpServer h = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        h.createContext("/", this::handle);
        h.start();
        System.out.println("CureServer on http://127.0.0.1:" + port + "/api?app=cure");
    }

    /** Restores the initial state: nothing received, versions from data.json. */
    public synchronized void reset() {
        devices.clear(); notif.clear(); registrations.clear(); reports.clear();
        m(data.get("versions")).forEach((k, v) -> versions.put(k, s(v)));
    }

    synchronized void handle(HttpExchange x) throws IOException {
        Object r;
        int code = 200;
        try {
            Map<String, String> p = new HashMap<>();
            form(x.getRequestURI().getRawQuery(), p);
            byte[] body = x.getRequestBody().readAllBytes();
            String ct = s(x.getRequestHeaders().getFirst("Content-Type")), file = null, fname = null;
            if (ct.startsWith("multipart/form-data")) {
                String b = "--" + ct.replaceAll(".*boundary=\"?([^\";]+).*", "$1");
                for (String part : new String(body, ISO_8859_1).split(Pattern.quote(b))) {
                    int i = part.indexOf("\r\n\r\n");
                    if (i < 0) continue;
                    String head = part.substring(0, i), val = part.substring(i + 4, Math.max(i + 4, part.length() - 2));
                    Matcher n = NAME.matcher(head), f = FILE.matcher(head);
                    if (f.find()) { fname = f.group(1); file = val; }
                    else if (n.find()) p.put(n.group(1), new String(val.getBytes(ISO_8859_1), UTF_8));
                }
            } else form(new String(body, UTF_8), p);
            String path = x.getRequestURI().getPath();
            r = switch (path.equals("/api") ? s(p.get("method")) : path) {
                case "/test" -> "YES";
                case "getData" -> getData(p);
                case "getVersionV2" -> versionsJson();
                case "languagesList" -> {
                    List<Object> ls = new ArrayList<>();
                    for (Object o : l(data.get("languages")))
                        ls.add(map("lang", m(o).get("lang"), "name", m(o).get("name"), "icon", "data:image/png;base64,"
                                + Base64.getEncoder().encodeToString(png(m(o).get("color"), 24, 16))));
                    yield rd(ls);
                }
                case "registerDevice" -> {
                    Map<String, String> d = new LinkedHashMap<>(p);
                    String id = s(p.get("regId")), old = s(p.get("oldRegId"));
                    devices.put(id, d);
                    if (!old.isEmpty() && !old.equals(id) && notif.containsKey(old)) notif.put(id, notif.remove(old));
                    yield "OK";
                }
                case "unRegisterDevice" -> {
                    devices.remove(s(p.get("regId")));
                    notif.remove(s(p.get("regId")));
                    yield "OK";
                }
                case "saveNotificationsSettings" -> saveNotif(p);
                case "uploadPicture" -> {
                    Path f = null;
                    if (file != null) Files.write(f = uploads.resolve(reports.size() + "_" + Path.of(fname).getFileName()), file.getBytes(ISO_8859_1));
                    reports.add(map("fields", new LinkedHashMap<>(p), "file", f == null ? null : f.toString()));
                    yield "OK";
                }
                case "getIcons" -> {
                    List<Object> fs = new ArrayList<>();
                    for (Object w : l(data.get("wastetypes"))) fs.add(map("filename", m(w).get("type") + "_60.png", "filenameDate", versions.get("icons")));
                    yield map("defaultIcons", map("fileInfo", fs), "customIcons", map("fileInfo", List.of()), "info", map());
                }
                case "iconFile" -> {
                    byte[] png = null;
                    for (Object w : l(data.get("wastetypes")))
                        if ((m(w).get("type") + "_60.png").equals(p.get("filename"))) png = png(m(w).get("color"), 60, 60);
                    yield png;
                }
                case "registerPickup" -> pickup(p);
                default -> "NOK";
            };
            if (r == null) { code = 404; r = "NOK"; }
        } catch (Exception e) {
            e.printStackTrace();
            code = 500;
            r = "NOK";
        }
        byte[] out = r instanceof byte[] b ? b : (r instanceof String t ? t : json(r)).getBytes(UTF_8);
        x.getResponseHeaders().set("Content-Type", r instanceof byte[] ? "image/png"
                : r instanceof String ? "text/plain; charset=utf-8" : "application/json; charset=utf-8");
        x.sendResponseHeaders(code, out.length);
        x.getResponseBody().write(out);
        x.close();
    }

    /** The main payload for one address in one language, or {"response":"NOK"}. */
    Map<String, Object> getData(Map<String, String> p) {
        String k = key(p.get("postcode"), p.get("huisnummer"), p.get("toevoeging")), lang = s(language(p).get("lang")), g = s(data.get("gemeente"));
        Map<String, Object> a = addr.get(k), info = new LinkedHashMap<>(), opt = new LinkedHashMap<>(), d = new LinkedHashMap<>();
        if (a == null) return map("response", "NOK");
        for (String f : new String[]{"postcode", "huisnummer", "street", "straat", "plaats", "latitude", "longitude"}) info.put(f, a.get(f));
        info.putAll(map("letter", a.get("toevoeging"), "gemeenteName", g.toLowerCase().replaceAll("[- ]", ""),
                "afvaldataVersion", versions.get("afvaldata"), "contentVersion", versions.get("content"), "iconsVersion", versions.get("icons"),
                "pushNotificationID", s(p.get("regId")), "diftar_visible", data.get("diftar_visible"),
                "registrationPickupData", map("enable_registration_pickup", data.get("enable_registration_pickup"), "enable_registration_2FA", a.get("2FA"),
                        "available_registration_wastetypes", data.get("registration"), "registered_days", localized(registrations.getOrDefault(k, List.of()), lang))));
        List<Map<String, Object>> push = new ArrayList<>((List<Map<String, Object>>) localized(data.get("push"), lang)), sep = new ArrayList<>();
        push.sort(Comparator.comparingLong(e -> ((Number) e.get("hoursAgo")).longValue()));
        for (Map<String, Object> e : push) e.put("date", LocalDateTime.now().minusHours(((Number) e.remove("hoursAgo")).longValue()).format(F));
        for (Object w : l(data.get("wastetypes")))
            sep.add(map("iconName", m(w).get("type"), "afvalName", localized(m(w).get("afvalName"), lang), "afvalTitle", localized(m(w).get("afvalTitle"), lang), "text", localized(m(w).get("text"), lang)));
        m(localized(data.get("options"), lang)).forEach((o, v) -> opt.put(o, o.equals("period_timer") ? v : rd(v)));
        int y = LocalDate.now().getYear();
        opt.put("nextYear", rd(days(y + 1, lang)));
        d.putAll(map("gemeente", g, "info", info, "translationMap", rd(localized(language(p).get("translations"), lang)),
                "mededelingen", rd(localized(data.get("mededelingen"), lang)), "pushData", rd(push), "uwgemeente", rd(localized(data.get("uwgemeente"), lang)),
                "afvalABC", localized(data.get("afvalABC"), lang), "tips", rd(localized(data.get("tips"), lang)), "postcodeContainers", map("response", data.get("postcodeContainers")),
                "meerweten", rd(localized(data.get("meerweten"), lang)), "overafval", rd(localized(data.get("overafval"), lang)), "options", opt,
                "ophaaldagen", rd(days(y, lang)), "scheidingsinfo", rd(sep)));
        return map("response", "OK", "data", d);
    }

    /** All collection days of year y: a type comes on its weekday (1=Mon) in weeks where (weeks since 1970-01-05) % every == offset. */
    List<Object> days(int y, String lang) {
        List<Object> r = new ArrayList<>();
        for (LocalDate d = LocalDate.of(y, 1, 1); d.getYear() == y; d = d.plusDays(1))
            for (Object o : l(data.get("wastetypes"))) {
                Map<String, Object> w = m(o);
                if (d.getDayOfWeek().getValue() == n(w.get("weekday")) && Math.floorMod(Math.floorDiv(d.toEpochDay() - 4, 7), n(w.get("every"))) == n(w.get("offset")))
                    r.add(map("date", d.toString(), "type", w.get("type"), "nameType", localized(w.get("afvalName"), lang)));
            }
        return r;
    }

    String saveNotif(Map<String, String> p) {
        try {
            Map<String, Object> j = m(new Json(p.get("jsonNotif")).read());
            String id = s(j.get("deviceid"));
            if (id.isEmpty()) return "NOK";
            notif.remove(s(j.get("deviceidOld")));
            notif.put(id, j);
            return "OK";
        } catch (Exception e) {
            return "NOK";
        }
    }

    /** Registers (cancel=0) or cancels (cancel=1) a pickup; a confirmed one can't be changed. */
    Map<String, Object> pickup(Map<String, String> p) {
        String k = key(p.get("postcode"), p.get("huisnummer"), p.get("toevoeging")), lang = s(language(p).get("lang"));
        String date = s(p.get("datepickup")), type = s(p.get("wastetype")), email = s(p.get("email"));
        boolean cancel = "1".equals(p.get("cancel"));
        Map<String, Object> a = addr.get(k), reg = find(k, date, type);
        String err = a == null ? "address" : !m(data.get("registration")).containsKey(type) ? "type" : !future(date) ? "date"
                : reg != null && reg.get("confirmed_at") != null ? "confirmed"
                : !cancel && n(a.get("2FA")) == 1 && !(email.contains("@") && email.contains(".")) ? "email" : null;
        if (err != null) return map("response", "NOK", "message", localized(m(data.get("messages")).get(err), lang));
        List<Map<String, Object>> rs = registrations.computeIfAbsent(k, z -> new CopyOnWriteArrayList<>());
        rs.remove(reg);
        reg = map("date", date, "wastetype", type, "email", email, "confirmed_at", null);
        if (!cancel) rs.add(reg);
        return map("response", "OK", "message", localized(m(data.get("messages")).get(cancel ? "cancelled" : "ok"), lang), "data", reg);
    }

    static boolean future(String date) {
        try {
            return LocalDate.parse(date).isAfter(LocalDate.now());
        } catch (DateTimeException e) {
            return false;
        }
    }

    Map<String, Object> find(String k, String date, String type) {
        for (Map<String, Object> r : registrations.getOrDefault(k, List.of()))
            if (r.get("date").equals(date) && r.get("wastetype").equals(type)) return r;
        return null;
    }

    Map<String, Object> versionsJson() {
        return map("afvaldataVersion", versions.get("afvaldata"), "contentVersion", versions.get("content"), "iconsVersion", versions.get("icons"));
    }

    /** The language asked for in langs, else the first one (nl). */
    Map<String, Object> language(Map<String, String> p) {
        for (Object o : l(data.get("languages"))) if (m(o).get("lang").equals(s(p.get("langs")).toLowerCase())) return m(o);
        return m(l(data.get("languages")).get(0));
    }

    /** Deep copy of o with every {"nl":..,"en":..} text replaced by the one for lang (nl if missing). */
    static Object localized(Object o, String lang) {
        if (o instanceof Map<?, ?> mp) {
            if (mp.containsKey("nl")) return localized(mp.containsKey(lang) ? mp.get(lang) : mp.get("nl"), lang);
            Map<String, Object> r = new LinkedHashMap<>();
            mp.forEach((k, v) -> r.put((String) k, localized(v, lang)));
            return r;
        }
        if (!(o instanceof List<?> ls)) return o;
        List<Object> r = new ArrayList<>();
        for (Object v : ls) r.add(localized(v, lang));
        return r;
    }

    static byte[] png(Object color, int w, int h) throws IOException {
        BufferedImage i = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < w; x++) for (int y = 0; y < h; y++) i.setRGB(x, y, Integer.parseInt(s(color).substring(1), 16));
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        ImageIO.write(i, "png", b);
        return b.toByteArray();
    }

    /** Query strings and urlencoded bodies: '+' is a space, %XX decoded; a bad % is kept as is. */
    static void form(String q, Map<String, String> p) {
        if (q != null) for (String kv : q.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) p.put(dec(kv.substring(0, i)), dec(kv.substring(i + 1)));
        }
    }

    static String dec(String v) {
        try {
            return URLDecoder.decode(v, UTF_8);
        } catch (IllegalArgumentException e) {
            return v.replace('+', ' ');
        }
    }

    static String key(Object postcode, Object nr, Object toevoeging) {
        return s(postcode).replace(" ", "").toUpperCase() + "|" + s(nr).trim().toLowerCase() + "|" + s(toevoeging).trim().toLowerCase();
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> r = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) r.put((String) kv[i], kv[i + 1]);
        return r;
    }

    static Map<String, Object> rd(Object data) { return map("response", "OK", "data", data); }
    static Map<String, Object> m(Object o) { return (Map<String, Object>) o; }
    static List<Object> l(Object o) { return (List<Object>) o; }
    static String s(Object o) { return o == null ? "" : o.toString(); }
    static int n(Object o) { return ((Number) o).intValue(); }

    static String json(Object o) {
        if (o == null || o instanceof Number || o instanceof Boolean) return String.valueOf(o);
        if (o instanceof Map<?, ?> mp) {
            StringJoiner j = new StringJoiner(",", "{", "}");
            mp.forEach((k, v) -> j.add(json(k) + ":" + json(v)));
            return j.toString();
        }
        if (o instanceof Collection<?> c) {
            StringJoiner j = new StringJoiner(",", "[", "]");
            for (Object v : c) j.add(json(v));
            return j.toString();
        }
        StringBuilder b = new StringBuilder("\"");
        for (char c : o.toString().toCharArray())
            b.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
        return b.append('"').toString();
    }

    /** Minimal JSON reader: objects → LinkedHashMap, arrays → ArrayList, numbers → Long or Double. */
    static final class Json {
        final String s;
        int i;

        Json(String s) { this.s = s; }

        Object read() {
            ws();
            char c = s.charAt(i);
            if (c == '{' || c == '[') {
                Map<String, Object> mp = new LinkedHashMap<>();
                List<Object> ls = new ArrayList<>();
                i++;
                ws();
                if (s.charAt(i) == (c == '{' ? '}' : ']')) { i++; }
                else do {
                    if (c == '[') ls.add(read());
                    else { String k = (String) read(); ws(); i++; mp.put(k, read()); }
                    ws();
                } while (s.charAt(i++) == ',');
                return c == '{' ? mp : ls;
            }
            if (c == '"') {
                StringBuilder b = new StringBuilder();
                for (i++; (c = s.charAt(i++)) != '"'; )
                    b.append(c != '\\' ? c : switch (c = s.charAt(i++)) {
                        case 'n' -> '\n'; case 't' -> '\t'; case 'r' -> '\r'; case 'b' -> '\b'; case 'f' -> '\f';
                        case 'u' -> (char) Integer.parseInt(s.substring(i, i += 4), 16);
                        default -> c;
                    });
                return b.toString();
            }
            int st = i;
            while (i < s.length() && ",:]} \t\r\n".indexOf(s.charAt(i)) < 0) i++;
            String t = s.substring(st, i);
            return switch (t) {
                case "true" -> true; case "false" -> false; case "null" -> null;
                default -> t.matches("-?\\d+") ? (Object) Long.valueOf(t) : Double.valueOf(t);
            };
        }

        void ws() { while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++; }
    }
}
