// Stand-in for the app's backend: an in-process HTTP server with real logic over data seeded from stub-seed.json.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public final class StubServer {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final String BAD_CERT = "نشست شما منقضی شده است؛ دوباره وارد شوید";
    static final String BAD_TERMINAL = "دستگاه شناخته نشد؛ برنامه را دوباره باز کنید";
    static final long CODE_TTL_MS = 3 * 60_000;

    final Object lock = new Object();
    final String base;
    final JsonObject seed;
    final ZoneId tz;
    final SecureRandom rnd = new SecureRandom();
    final Catalog cat;
    final Booking booking;
    final Chat chat;
    private final HttpServer http;
    private final ExecutorService pool;
    private final Map<String, Function<Req, Object>> routes = new HashMap<>();
    private final Map<String, byte[]> pngs = new HashMap<>();
    final Map<String, JsonObject> terminals = new LinkedHashMap<>();
    final Map<String, JsonObject> users = new LinkedHashMap<>();
    final Map<String, String[]> codes = new HashMap<>();
    final Map<String, String> certs = new HashMap<>();
    final List<JsonObject> introduced = new ArrayList<>();
    volatile Predicate<String> gateway = bookId -> false;
    private int seq = 7000, minVersion, lastVersion;

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        base = "http://localhost:" + http.getAddress().getPort();
        try (InputStream in = StubServer.class.getResourceAsStream("/stub-seed.json")) {
            seed = JsonParser.parseString(new String(in.readAllBytes(), UTF_8).replace("{base}", base)).getAsJsonObject();
        }
        tz = ZoneId.of(str(seed, "timezone"));
        JsonObject v = seed.getAsJsonObject("version");
        minVersion = v.get("usable").getAsInt();
        lastVersion = v.get("last").getAsInt();
        for (JsonElement e : seed.getAsJsonArray("users")) users.put(str(e.getAsJsonObject(), "id"), e.getAsJsonObject().deepCopy());
        cat = new Catalog(this);
        booking = new Booking(this);
        chat = new Chat(this);
        routesOfAccount();
        cat.routes(routes);
        booking.routes(routes);
        chat.routes(routes);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
    }

    public static StubServer start(int port) throws Exception {
        return new StubServer(port);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String host() {
        return "localhost:" + port();
    }

    public String lastCode(String cell) {
        synchronized (lock) {
            String[] c = codes.get(cell);
            return c == null ? null : c[0];
        }
    }

    public void setPaymentGateway(Predicate<String> paid) {
        gateway = paid == null ? id -> false : paid;
    }

    /** Test helper: the lowest installed version that may still run (forced update below it). */
    public void setMinVersion(int v) {
        synchronized (lock) {
            minVersion = v;
            lastVersion = Math.max(seed.getAsJsonObject("version").get("last").getAsInt(), v);
        }
    }

    /** Test helper: the introductions of doctors and centres the server stored. */
    public List<JsonObject> introduced() {
        synchronized (lock) {
            return new ArrayList<>(introduced);
        }
    }

    /** Test helper: whether setTerminal issued this terminal id. */
    public boolean hasTerminal(String id) {
        synchronized (lock) {
            return terminals.containsKey(id);
        }
    }

    /** Test helper: a field setTerminal stored for this terminal ("" when absent). */
    public String terminalField(String id, String key) {
        synchronized (lock) {
            return terminals.containsKey(id) ? str(terminals.get(id), key) : "";
        }
    }

    /** Test helper: a message from the doctor of that chat room (room id = "r" + book id). */
    public void doctorSays(String roomId, String text) {
        synchronized (lock) {
            chat.doctorSays(roomId, text);
        }
    }

    /** Test helper: n more doctors of that family, copies of the first seed doctor at its first centre; returns their ids. */
    public List<String> addDoctors(int n, String family) {
        synchronized (lock) {
            List<String> ids = new ArrayList<>();
            JsonObject d0 = cat.doctors.values().iterator().next(), l0 = cat.linksOf("doctor_id", str(d0, "id")).get(0);
            for (int i = 1; i <= n; i++) {
                String id = nextId();
                JsonObject d = d0.deepCopy(), l = l0.deepCopy();
                d.addProperty("id", id);
                d.addProperty("name", "پزشک " + i);
                d.addProperty("family", family);
                l.addProperty("id", "l" + id);
                l.addProperty("doctor_id", id);
                cat.doctors.put(id, d);
                cat.links.put("l" + id, l);
                ids.add(id);
            }
            return ids;
        }
    }

    /** Test helper: takes away doctors that addDoctors made. */
    public void removeDoctors(List<String> ids) {
        synchronized (lock) {
            for (String id : ids) {
                cat.doctors.remove(id);
                cat.links.remove("l" + id);
            }
        }
    }

    // ---- HTTP plumbing ----

    static final class Raw {
        final int code;
        final String type, location;
        final byte[] body;

        Raw(int code, String type, byte[] body, String location) {
            this.code = code;
            this.type = type;
            this.body = body;
            this.location = location;
        }
    }

    static Raw html(String body) {
        return new Raw(200, "text/html; charset=utf-8", ("<!DOCTYPE html><html dir=\"rtl\"><head><meta charset=\"utf-8\"></head><body>"
                + body + "</body></html>").getBytes(UTF_8), null);
    }

    static final class Req {
        final String method, path;
        final Map<String, String> p = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        final Map<String, String> fileNames = new HashMap<>();

        Req(HttpExchange ex) throws IOException {
            method = ex.getRequestMethod();
            URI u = ex.getRequestURI();
            path = u.getPath();
            if (u.getRawQuery() != null) form(u.getRawQuery());
            byte[] body = ex.getRequestBody().readAllBytes();
            String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (ct.startsWith("multipart/")) multipart(body, ct.substring(ct.indexOf("boundary=") + 9).replace("\"", ""));
            else if (body.length > 0) form(new String(body, UTF_8));
        }

        private void form(String s) {
            for (String kv : s.split("&")) {
                if (kv.isEmpty()) continue;
                int i = kv.indexOf('=');
                p.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), UTF_8), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), UTF_8));
            }
        }

        private void multipart(byte[] b, String boundary) {
            byte[] delim = ("--" + boundary).getBytes(ISO_8859_1);
            int pos = indexOf(b, delim, 0);
            while (pos >= 0) {
                int start = pos + delim.length;
                if (start + 1 < b.length && b[start] == '-' && b[start + 1] == '-') break;
                int next = indexOf(b, delim, start);
                int headEnd = indexOf(b, "\r\n\r\n".getBytes(ISO_8859_1), start);
                if (next < 0 || headEnd < 0) break;
                String head = new String(b, start, headEnd - start, UTF_8);
                byte[] data = Arrays.copyOfRange(b, headEnd + 4, Math.max(headEnd + 4, next - 2));
                String name = attr(head, "name"), file = attr(head, "filename");
                if (file != null) {
                    files.put(name, data);
                    fileNames.put(name, file);
                } else if (name != null) p.put(name, new String(data, UTF_8));
                pos = next;
            }
        }

        private static String attr(String head, String key) {
            Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
            return m.find() ? m.group(1) : null;
        }

        private static int indexOf(byte[] b, byte[] d, int from) {
            outer:
            for (int i = from; i <= b.length - d.length; i++) {
                for (int j = 0; j < d.length; j++) if (b[i + j] != d[j]) continue outer;
                return i;
            }
            return -1;
        }

        String param(String k) {
            String v = p.get(k);
            return v == null ? "" : digits(v.trim());
        }

        int intParam(String k, int dflt) {
            try {
                return Integer.parseInt(param(k));
            } catch (NumberFormatException e) {
                return dflt;
            }
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        Object out;
        try {
            Req r = new Req(ex);
            synchronized (lock) {
                out = dispatch(r);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            out = new Raw(500, "application/json; charset=utf-8", GSON.toJson(err("500", e.toString())).getBytes(UTF_8), null);
        }
        Raw raw = out instanceof Raw ? (Raw) out : new Raw(200, "application/json; charset=utf-8", GSON.toJson((JsonElement) out).getBytes(UTF_8), null);
        if (raw.location != null) ex.getResponseHeaders().set("Location", raw.location);
        ex.getResponseHeaders().set("Content-Type", raw.type);
        ex.sendResponseHeaders(raw.code, raw.body.length == 0 ? -1 : raw.body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(raw.body);
        }
    }

    private Object dispatch(Req r) {
        String path = r.path;
        boolean get = r.method.equals("GET");
        if (get && path.equals("/login")) return new Raw(200, "text/plain; charset=utf-8", "ok".getBytes(UTF_8), null);
        for (String mark : new String[]{"/files/", "/getFile/"}) {
            byte[] up = get && path.contains(mark) ? chat.file(path.substring(path.indexOf(mark) + mark.length())) : null;
            if (up != null) return new Raw(200, "application/octet-stream", up, null);
        }
        if (get && path.matches("(?i).*\\.(png|jpe?g|webp)$")) return new Raw(200, "image/png", png(path), null);
        if (path.startsWith("/pay/")) return booking.pay(path.substring(5));
        if (path.startsWith("/web/")) return page(path.substring(5), r);
        Function<Req, Object> h = routes.get(path.substring(path.lastIndexOf('/') + 1));
        if (h == null) return new Raw(404, "application/json; charset=utf-8", GSON.toJson(err("404", "not found: " + path)).getBytes(UTF_8), null);
        return h.apply(r);
    }

    private byte[] png(String path) {
        return pngs.computeIfAbsent(path, p -> {
            BufferedImage img = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
            int rgb = Color.HSBtoRGB((p.hashCode() & 0xff) / 255f, 0.45f, 0.85f);
            for (int y = 0; y < 30; y++) for (int x = 0; x < 40; x++) img.setRGB(x, y, rgb);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(img, "png", out);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return out.toByteArray();
        });
    }

    /** Pages for the in-app web views: "links" carries each kind of link the app intercepts, "echo" shows the posted certificate. */
    private Raw page(String name, Req r) {
        String cert = r.param("certificate");
        JsonObject u = users.get(certs.get(cert));
        if (name.equals("echo")) {
            return html("<h1>صفحه آزمایشی</h1><p id=\"certificate\">" + esc(cert) + "</p><p id=\"user\">"
                    + (u == null ? "مهمان" : esc(str(u, "name") + " " + str(u, "family"))) + "</p><a href=\"" + base + "/web/echo?closeInAppWebView=1\">بستن</a>");
        }
        if (!name.equals("links")) return new Raw(404, "text/plain; charset=utf-8", "not found".getBytes(UTF_8), null);
        String book = r.param("book_id").isEmpty() && u != null ? booking.lastBookOf(str(u, "id")) : r.param("book_id");
        String[][] links = {
                {"بستن", base + "/web/echo?closeInAppWebView=1"},
                {"باز کردن در مرورگر", base + "/web/links?openInBrowser=1"},
                {"ورود", base + "/web/echo?myself=" + cert},
                {"نوبت", base + "/app-view/appoFirstVc/?center_id=101&user_center_id=301&service_id=401&doctor_id=201&server_id=1"},
                {"پروفایل پزشک", base + "/app-view/doctorProfile/?doctor_id=201&center_id=101&server_id=1"},
                {"پروفایل مرکز", base + "/app-view/centerProfile/?center_id=102&server_id=1"},
                {"رسید", "https://www.booking.example/app-view/book-bill?center_id=" + booking.centerOf(book) + "&book_id=" + book},
                {"رسید (نسخه دیگر)", "https://www.clinic-booking.example/app-view/book-bill?center_id=" + booking.centerOf(book) + "&book_id=" + book},
                {"خروج", base + "/logout"}};
        StringBuilder sb = new StringBuilder("<h1>پیوندهای برنامه</h1><ul>");
        for (String[] l : links) sb.append("<li><a href=\"").append(esc(l[1])).append("\">").append(l[0]).append("</a></li>");
        return html(sb.append("</ul>").toString());
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }

    // ---- JSON helpers ----

    static JsonObject json(Object... kv) {
        JsonObject j = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) j.add((String) kv[i], toJson(kv[i + 1]));
        return j;
    }

    static JsonElement toJson(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof String) return new JsonPrimitive((String) v);
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        if (v instanceof Collection) {
            JsonArray a = new JsonArray();
            for (Object x : (Collection<?>) v) a.add(toJson(x));
            return a;
        }
        return GSON.toJsonTree(v);
    }

    static JsonObject ok(String msg, Object result) {
        return json("status", "1", "message", msg, "result", result);
    }

    static JsonObject err(String status, String msg) {
        return json("status", status, "message", msg);
    }

    static JsonObject invalid(JsonObject details) {
        return json("status", "2", "message", details.entrySet().iterator().next().getValue().getAsString(), "details", details);
    }

    static String str(JsonObject j, String k) {
        return j == null || !j.has(k) || j.get(k).isJsonNull() ? "" : j.get(k).getAsString();
    }

    static List<JsonObject> list(JsonElement arr) {
        List<JsonObject> l = new ArrayList<>();
        if (arr != null && arr.isJsonArray()) for (JsonElement e : arr.getAsJsonArray()) l.add(e.getAsJsonObject());
        return l;
    }

    /** Persian and Arabic digits to ASCII. */
    static String digits(String s) {
        StringBuilder b = new StringBuilder(s.length());
        for (char c : s.toCharArray()) {
            if (c >= '۰' && c <= '۹') c = (char) ('0' + c - '۰');
            else if (c >= '٠' && c <= '٩') c = (char) ('0' + c - '٠');
            b.append(c);
        }
        return b.toString();
    }

    /** Gregorian day to the Persian (Jalali) calendar: {year, month, day}. */
    static int[] jalali(LocalDate d) {
        int[] sum = {0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334};
        int gy = d.getYear(), gm = d.getMonthValue(), gy2 = gm > 2 ? gy + 1 : gy;
        long days = 355666 + 365L * gy + (gy2 + 3) / 4 - (gy2 + 99) / 100 + (gy2 + 399) / 400 + d.getDayOfMonth() + sum[gm - 1];
        long jy = -1595 + 33 * (days / 12053);
        days %= 12053;
        jy += 4 * (days / 1461);
        days %= 1461;
        if (days > 365) {
            jy += (days - 1) / 365;
            days = (days - 1) % 365;
        }
        int jm = days < 186 ? 1 + (int) days / 31 : 7 + (int) (days - 186) / 30;
        int jd = days < 186 ? 1 + (int) days % 31 : 1 + (int) (days - 186) % 30;
        return new int[]{(int) jy, jm, jd};
    }

    static String jalaliText(LocalDate d, String sep) {
        int[] j = jalali(d);
        return String.format("%d%s%02d%s%02d", j[0], sep, j[1], sep, j[2]);
    }

    String nextId() {
        return String.valueOf(++seq);
    }

    String token() {
        return new java.math.BigInteger(128, rnd).toString(16);
    }

    // ---- identity: terminals, users, certificates ----

    JsonObject terminal(Req r) {
        return terminals.get(r.param("terminal_id"));
    }

    /** The signed-in user of the request's certificate, or null. */
    JsonObject user(Req r) {
        String id = certs.get(r.param("certificate"));
        return id == null ? null : users.get(id);
    }

    static String cell(String raw) {
        String c = digits(raw).replaceAll("[\\s-]", "").replaceFirst("^(\\+98|0098|98)(?=9)", "0");
        if (c.matches("9\\d{9}")) c = "0" + c;
        return c.matches("09\\d{9}") ? c : null;
    }

    JsonObject byCell(String cell) {
        for (JsonObject u : users.values()) if (!u.has("owner") && str(u, "cell").equals(cell)) return u;
        return null;
    }

    private void sendCode(String cell) {
        String code = String.format("%04d", rnd.nextInt(10000));
        codes.put(cell, new String[]{code, String.valueOf(System.currentTimeMillis() + CODE_TTL_MS)});
        System.out.println("[stub-sms] to " + cell + ": کد ورود شما " + code);
    }

    static JsonObject userJson(JsonObject u) {
        JsonObject j = u.deepCopy();
        // The app reads a present date_birth as epoch seconds, and a sub-user's cell without its leading 0 (it adds one).
        if (str(j, "date_birth").isEmpty()) j.remove("date_birth");
        if (j.remove("owner") != null) j.addProperty("cell", str(j, "cell").replaceFirst("^0", ""));
        return j;
    }

    static boolean nationalCode(String c) {
        if (!c.matches("\\d{10}") || c.chars().distinct().count() == 1) return false;
        int sum = 0;
        for (int i = 0; i < 9; i++) sum += (c.charAt(i) - '0') * (10 - i);
        int r = sum % 11, check = c.charAt(9) - '0';
        return r < 2 ? check == r : check == 11 - r;
    }

    /** Checks a profile form and copies it onto u when valid; returns the per-field errors (empty when valid). */
    private JsonObject applyProfile(Req r, JsonObject u, boolean sub) {
        JsonObject d = new JsonObject();
        String gender = Map.of("1", "male", "2", "female").getOrDefault(r.param("gender"), r.param("gender"));
        String foreign = r.param("is_foreigner").isEmpty() ? "0" : r.param("is_foreigner");
        if (r.param("name").isEmpty() || r.param("name").length() > 50) d.addProperty("name", "نام را درست وارد کنید");
        if (r.param("family").isEmpty() || r.param("family").length() > 50) d.addProperty("family", "نام خانوادگی را درست وارد کنید");
        if (!gender.equals("male") && !gender.equals("female")) d.addProperty("gender", "جنسیت را انتخاب کنید");
        if (!foreign.matches("[01]")) d.addProperty("is_foreigner", "وضعیت تابعیت نامعتبر است");
        if (foreign.equals("0") && !nationalCode(r.param("national_code"))) d.addProperty("national_code", "کد ملی معتبر نیست");
        if (!r.param("email").isEmpty() && !r.param("email").matches("[^@\\s]+@[^@\\s]+\\.[a-zA-Z]{2,}")) d.addProperty("email", "ایمیل معتبر نیست");
        if (!r.param("date_birth").isEmpty() && !r.param("date_birth").matches("-?\\d{1,12}")) d.addProperty("date_birth", "تاریخ تولد معتبر نیست");
        if (sub && cell(r.param("cell")) == null) d.addProperty("cell", "شماره موبایل معتبر نیست");
        if (!sub) {
            if (!cat.provinces.containsKey(r.param("province"))) d.addProperty("province", "استان را انتخاب کنید");
            else if (!r.param("city").isEmpty() && !r.param("province").equals(str(cat.cities.get(r.param("city")), "province_id")))
                d.addProperty("city", "شهر با استان انتخاب‌شده هم‌خوان نیست");
        }
        if (d.size() > 0) return d;
        u.addProperty("name", r.param("name"));
        u.addProperty("family", r.param("family"));
        for (String k : new String[]{"email", "date_birth"}) if (r.p.containsKey(k)) u.addProperty(k, r.param(k));
        u.addProperty("gender", gender);
        u.addProperty("is_foreigner", foreign);
        u.addProperty("national_code", foreign.equals("1") ? "" : r.param("national_code"));
        if (sub) u.addProperty("cell", cell(r.param("cell")));
        else {
            u.addProperty("province_id", r.param("province"));
            if (!r.param("city").isEmpty()) u.addProperty("city_id", r.param("city"));
        }
        return d;
    }

    private void routesOfAccount() {
        routes.put("setTerminal", r -> {
            String device = r.param("terminal_id");
            JsonObject t = null;
            for (JsonObject x : terminals.values()) if (!device.isEmpty() && device.equals(str(x, "device"))) t = x;
            if (t == null) terminals.put(str(t = json("id", "T" + nextId()), "id"), t);
            t.addProperty("device", device);
            for (String k : new String[]{"type", "details", "ip", "version", "lang", "brimevio_id", "firebase_token"})
                if (r.p.containsKey(k)) t.addProperty(k, r.param(k));
            return json("status", "1", "message", "دستگاه ثبت شد", "id", str(t, "id"));
        });
        routes.put("setTerminalBrimevioId", r -> {
            JsonObject t = terminal(r);
            if (t == null) return err("8", BAD_TERMINAL);
            t.addProperty("brimevio_id", r.param("brimevio_id"));
            return err("1", "ثبت شد");
        });
        routes.put("setMetrix", r -> {
            JsonObject t = terminal(r);
            if (t == null) return err("8", BAD_TERMINAL);
            t.addProperty("metrix_user_id", r.param("metrix_user_id"));
            t.addProperty("metrix_session_id", r.param("metrix_session_id"));
            return err("1", "ثبت شد");
        });
        Function<Req, Object> baseInfo = r -> {
            if (terminal(r) == null) return err("8", BAD_TERMINAL);
            JsonObject b = cat.baseInfo();
            b.add("version", json("android", json("usable", minVersion, "last", lastVersion, "link", str(seed.getAsJsonObject("version"), "link"))));
            return ok("", b);
        };
        routes.put("getBaseInfoV2", baseInfo);
        routes.put("getBaseInfo", baseInfo);
        routes.put("getTestServerList", r -> ok("", List.of(json("server_name", "سرور محلی آزمایشی", "server_host", host(), "server_protocol", "http"))));
        routes.put("register", r -> {
            String cell = cell(r.param("cell"));
            if (cell == null) return invalid(json("cell", "شماره موبایل معتبر نیست"));
            if (terminal(r) == null) return err("8", BAD_TERMINAL);
            if (byCell(cell) != null) return err("5", "این شماره قبلاً ثبت شده است");
            String id = nextId();
            users.put(id, json("id", id, "cell", cell, "name", "", "family", "", "email", "", "national_code", "", "gender", "",
                    "date_birth", "", "province_id", "", "city_id", "", "is_foreigner", "0"));
            sendCode(cell);
            return err("1", "کد تأیید برای شما پیامک شد");
        });
        routes.put("isExistUser", r -> {
            String cell = cell(r.param("cell"));
            return cell == null ? invalid(json("cell", "شماره موبایل معتبر نیست")) : byCell(cell) != null ? err("17", "کاربر وجود دارد") : err("18", "کاربر وجود ندارد");
        });
        routes.put("resetPassword", r -> {
            String cell = cell(r.param("cell"));
            if (cell == null) return invalid(json("cell", "شماره موبایل معتبر نیست"));
            if (terminal(r) == null) return err("8", BAD_TERMINAL);
            if (byCell(cell) == null) return err("3", "این شماره ثبت نشده است");
            sendCode(cell);
            return err("1", "کد تأیید برای شما پیامک شد");
        });
        routes.put("login", r -> {
            String cell = cell(r.param("username"));
            if (terminal(r) == null) return err("8", BAD_TERMINAL);
            JsonObject u = cell == null ? null : byCell(cell);
            String[] c = cell == null ? null : codes.get(cell);
            if (u == null || c == null || System.currentTimeMillis() > Long.parseLong(c[1]) || !c[0].equals(r.param("password")))
                return err("6", "کد وارد شده اشتباه یا منقضی شده است");
            codes.remove(cell);
            String cert = token();
            certs.put(cert, str(u, "id"));
            return json("status", "1", "message", "خوش آمدید", "certificate", cert, "result", userJson(u));
        });
        routes.put("getUser", r -> {
            JsonObject u = user(r);
            return u == null ? err("7", BAD_CERT) : ok("", userJson(u));
        });
        routes.put("userUpdate", r -> {
            JsonObject u = user(r);
            if (u == null) return err("7", BAD_CERT);
            JsonObject d = applyProfile(r, u, false);
            return d.size() > 0 ? invalid(d) : ok("اطلاعات شما ذخیره شد", userJson(u));
        });
        routes.put("listSubUser", r -> {
            JsonObject u = user(r);
            if (u == null) return err("7", BAD_CERT);
            List<JsonObject> subs = new ArrayList<>();
            for (JsonObject x : users.values()) if (str(x, "owner").equals(str(u, "id"))) subs.add(userJson(x));
            return subs.isEmpty() ? err("11", "کاربر زیرمجموعه‌ای ثبت نشده است") : ok("", subs);
        });
        routes.put("addSubUser", r -> {
            JsonObject u = user(r);
            if (u == null) return err("7", BAD_CERT);
            String id = nextId();
            JsonObject x = json("id", id, "owner", str(u, "id"), "province_id", str(u, "province_id"), "city_id", str(u, "city_id"), "email", "", "date_birth", "");
            JsonObject d = applyProfile(r, x, true);
            if (d.size() > 0) return invalid(d);
            users.put(id, x);
            return ok("کاربر جدید اضافه شد", userJson(x));
        });
        routes.put("updateSubUser", r -> {
            JsonObject u = user(r), x = users.get(r.param("id"));
            if (u == null) return err("7", BAD_CERT);
            if (x == null || !str(x, "owner").equals(str(u, "id"))) return err("4", "کاربر یافت نشد");
            JsonObject copy = x.deepCopy(), d = applyProfile(r, copy, true);
            if (d.size() > 0) return invalid(d);
            users.put(r.param("id"), copy);
            return ok("اطلاعات کاربر ذخیره شد", userJson(copy));
        });
        routes.put("deleteSubUser", r -> {
            JsonObject u = user(r), x = users.get(r.param("user_id"));
            if (u == null) return err("7", BAD_CERT);
            if (x == null || !str(x, "owner").equals(str(u, "id"))) return err("4", "کاربر یافت نشد");
            users.remove(r.param("user_id"));
            return err("1", "کاربر حذف شد");
        });
    }
}
