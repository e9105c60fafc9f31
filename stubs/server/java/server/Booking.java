// Stand-in for the app's backend: weekly schedules, free days and slots, holds, bookings, requests, payment page.
package server;

import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import static server.StubServer.*;

final class Booking {
    static final int DAYS = 14;
    static final long HOLD_MS = 10 * 60_000;
    static final String PAYMENT_RETURN = "https://www.booking.example/app-view/book-bill";
    private final StubServer srv;
    private final Catalog cat;
    final Set<LocalDate> holidays = new HashSet<>();
    final Map<String, JsonObject> holds = new LinkedHashMap<>();
    final Map<String, JsonObject> books = new LinkedHashMap<>();
    private final Map<String, String> lastService = new HashMap<>();

    Booking(StubServer srv) {
        this.srv = srv;
        this.cat = srv.cat;
        for (com.google.gson.JsonElement e : srv.seed.getAsJsonArray("holiday_offsets")) holidays.add(today().plusDays(e.getAsInt()));
        for (JsonObject b : list(srv.seed.get("books"))) {
            JsonObject sv = cat.services.get(str(b, "service_id")), u = srv.users.get(str(b, "user_id"));
            long from = start(today().plusDays(b.get("day_offset").getAsInt())) + LocalTime.parse(str(b, "time")).toSecondOfDay();
            books.put(str(b, "id"), newBook(str(b, "id"), u, sv, from, from + 60L * sv.getAsJsonObject("schedule").get("slot").getAsInt(),
                    patient(u), "book"));
        }
    }

    LocalDate today() {
        return LocalDate.now(srv.tz);
    }

    long start(LocalDate d) {
        return d.atStartOfDay(srv.tz).toEpochSecond();
    }

    LocalDateTime at(long epoch) {
        return LocalDateTime.ofInstant(Instant.ofEpochSecond(epoch), srv.tz);
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** The schedule's slots of one day: {from, to, number within the day}. */
    List<long[]> slots(JsonObject sv, LocalDate day) {
        JsonObject sc = sv.getAsJsonObject("schedule");
        List<long[]> l = new ArrayList<>();
        if (!str(sc, "days").contains(day.getDayOfWeek().name().substring(0, 3))) return l;
        long len = 60L * sc.get("slot").getAsInt(), n = 0;
        for (com.google.gson.JsonElement h : sc.getAsJsonArray("hours")) {
            String[] r = h.getAsString().split("-");
            long end = start(day) + LocalTime.parse(r[1]).toSecondOfDay();
            for (long f = start(day) + LocalTime.parse(r[0]).toSecondOfDay(); f + len <= end; f += len) l.add(new long[]{f, f + len, ++n});
        }
        return l;
    }

    private boolean taken(String link, long from) {
        for (JsonObject b : books.values())
            if (str(b, "link").equals(link) && b.get("from").getAsLong() == from && str(b, "deleted").equals("0")) return true;
        for (JsonObject h : holds.values())
            if (str(h, "link").equals(link) && h.get("from").getAsLong() == from && live(h)) return true;
        return false;
    }

    private static boolean live(JsonObject h) {
        return str(h, "state").equals("held") && h.get("exp").getAsLong() > System.currentTimeMillis();
    }

    List<long[]> free(JsonObject sv, LocalDate day) {
        List<long[]> l = new ArrayList<>();
        if (holidays.contains(day)) return l;
        for (long[] x : slots(sv, day)) if (x[0] > now() && !taken(str(sv, "link"), x[0])) l.add(x);
        return l;
    }

    private long[] firstFree(JsonObject sv) {
        for (int i = 0; i < DAYS; i++) {
            List<long[]> l = free(sv, today().plusDays(i));
            if (!l.isEmpty()) return l.get(0);
        }
        return null;
    }

    String when(long epoch) {
        LocalDateTime t = at(epoch);
        return jalaliText(t.toLocalDate(), "/") + " ساعت " + t.toLocalTime();
    }

    /** The earliest free turn of a doctor as text, or "" when none. */
    String firstFreeText(String doctorId) {
        long best = Long.MAX_VALUE;
        for (JsonObject l : cat.linksOf("doctor_id", doctorId))
            for (JsonObject sv : list(l.get("services"))) {
                long[] f = firstFree(sv);
                if (f != null) best = Math.min(best, f[0]);
            }
        return best == Long.MAX_VALUE ? "" : when(best);
    }

    /** The service a request names, checked against its centre and doctor-centre link. */
    private JsonObject service(StubServer.Req r) {
        JsonObject sv = cat.services.get(r.param("service_id")), ln = cat.links.get(r.param("user_center_id"));
        if (sv == null && ln != null) // the my-turns move sends the service's type id
            for (JsonObject x : list(ln.get("services"))) if (str(x, "type").equals(r.param("service_id"))) sv = x;
        if (sv == null) return null;
        JsonObject link = cat.links.get(str(sv, "link"));
        if (!r.param("user_center_id").isEmpty() && !r.param("user_center_id").equals(str(link, "id"))) return null;
        if (!r.param("center_id").isEmpty() && !r.param("center_id").equals(str(link, "center_id"))) return null;
        lastService.put(r.param("terminal_id"), str(sv, "id"));
        return sv;
    }

    private JsonObject noTurn(String msg, JsonObject sv) {
        JsonObject d = cat.doctorOf(cat.links.get(str(sv, "link")));
        return json("status", "12", "message", msg, "dynamic_button", json("is_active", true, "title", "پزشکان هم‌تخصص", "content", msg, "icon_url", "",
                "activity", Catalog.act("search", "expertise_group_filter", cat.groupIds(d).iterator().next())));
    }

    private String hold(String terminal, JsonObject sv, long[] slot) {
        String code;
        do code = String.valueOf(10_000_000 + srv.rnd.nextInt(90_000_000)); while (holds.containsKey(code));
        holds.put(code, json("code", code, "terminal", terminal, "link", str(sv, "link"), "service_id", str(sv, "id"), "from", slot[0], "to", slot[1],
                "exp", System.currentTimeMillis() + HOLD_MS, "state", "held"));
        return code;
    }

    // ---- books ----

    JsonObject patient(JsonObject u) {
        return json("id", str(u, "id"), "name", str(u, "name"), "family", str(u, "family"), "cell", str(u, "cell"), "national_code", str(u, "national_code"), "gender", str(u, "gender"));
    }

    private JsonObject newBook(String id, JsonObject u, JsonObject sv, long from, long to, JsonObject patient, String type) {
        boolean pay = sv.has("pay_online") && sv.get("pay_online").getAsBoolean() && type.equals("book");
        return json("id", id, "ref", String.valueOf(100_000 + srv.rnd.nextInt(900_000)), "user_id", str(u, "id"), "link", str(sv, "link"),
                "service_id", str(sv, "id"), "from", from, "to", to, "status", type.equals("book") ? "not_visited" : "requested", "deleted", "0",
                "type", type, "needs_payment", pay, "paid", !pay, "patient", patient, "insert_at", now());
    }

    private List<String[]> billRows(JsonObject b) {
        JsonObject sv = cat.services.get(str(b, "service_id")), link = cat.links.get(str(b, "link")), c = cat.centerOf(link), p = b.getAsJsonObject("patient");
        List<String[]> rows = new ArrayList<>();
        rows.add(new String[]{"patientName", "نام بیمار", str(p, "name") + " " + str(p, "family")});
        rows.add(new String[]{"referenceCode", "کد رهگیری", str(b, "ref")});
        rows.add(new String[]{"doctorName", "پزشک", cat.dname(cat.doctorOf(link))});
        rows.add(new String[]{"centerName", "مرکز", str(c, "name")});
        rows.add(new String[]{"serviceName", "خدمت", str(sv, "alias_title")});
        rows.add(new String[]{"scheduleDate", "تاریخ نوبت", str(b, "type").equals("book") ? when(b.get("from").getAsLong()) : "پس از تأیید پزشک اعلام می‌شود"});
        rows.add(new String[]{"address", "آدرس", str(c, "address")});
        rows.add(new String[]{"price", "مبلغ (ریال)", str(sv, "price")});
        if (b.get("needs_payment").getAsBoolean())
            rows.add(new String[]{"payment", "وضعیت پرداخت", b.get("paid").getAsBoolean() ? "پرداخت شده" : "در انتظار پرداخت"});
        return rows;
    }

    private JsonObject bookParams(JsonObject b) {
        JsonObject bill = new JsonObject();
        List<JsonObject> arr = new ArrayList<>();
        for (String[] r : billRows(b)) {
            bill.add(r[0], json("title", r[1], "value", r[2]));
            arr.add(json("title", r[1], "value", r[2]));
        }
        return json("bill", bill, "new_bill", arr, "bill2", arr);
    }

    private static JsonObject dynamicValues() {
        return json("rules", json("is_active", true, "content", "لطفا ۱۵ دقیقه پیش از نوبت در مرکز حاضر باشید"),
                "buttons", List.of(json("is_active", true, "title", "نوبت‌های من", "type", "action", "url_or_action", "my_turn"),
                        json("is_active", true, "title", "اشتراک‌گذاری", "type", "action", "url_or_action", "share"),
                        json("is_active", false, "title", "مشاهده گفتگو", "type", "action", "url_or_action", "chat"),
                        json("is_active", true, "title", "ثبت نظر", "type", "action", "url_or_action", "rate")));
    }

    /** A book as the app reads it (Book, ChatBook and the my-turns list). */
    JsonObject bookJson(JsonObject b) {
        JsonObject sv = cat.services.get(str(b, "service_id")), link = cat.links.get(str(b, "link")), d = cat.doctorOf(link), c = cat.centerOf(link);
        JsonObject p = b.getAsJsonObject("patient");
        boolean req = str(b, "type").equals("book_request");
        return json("book_id", str(b, "id"), "book_type_id", req ? "2" : "1", "type", str(b, "type"), "book_type", str(b, "type"),
                "book_from", str(b, "from"), "book_to", str(b, "to"), "book_status", str(b, "status"), "book_ref_id", str(b, "ref"),
                "book_insert_at", str(b, "insert_at"), "book_delete", str(b, "deleted"), "book_last_update", str(b, "insert_at"),
                "server_id", str(d, "server_id"), "center_id", str(c, "id"), "center_name", str(c, "name"), "user_center_id", str(link, "id"),
                "patient_temp_id", str(p, "id"), "patient_temp_name", str(p, "name"), "patient_temp_family", str(p, "family"),
                "patient_temp_cell", str(p, "cell"), "patient_temp_national_code", str(p, "national_code"), "patient_temp_gender", str(p, "gender"),
                "doctor_id", str(d, "id"), "doctor_name", str(d, "name"), "doctor_family", str(d, "family"), "doctor_image", str(d, "image"),
                "doctor_slug", str(d, "slug"), "doctor_display_name", cat.dname(d), "expertises", cat.expertises(d), "services", List.of(cat.serviceJson(sv)),
                "center_address", str(c, "address"), "center_tell", str(c, "tell"), "center_display_number", str(c, "tell"), "settings", Catalog.settings(),
                "dynamic_buttons", str(b, "deleted").equals("1") ? List.of() // a cancelled booking offers no button
                        : List.of(json("is_active", true, "title", "پروفایل پزشک", "type", "action", "url_or_action", "doctor_profile")),
                "dynamic_values", dynamicValues(), "book_params", bookParams(b), "comment", str(b, "comment"), "file_size", str(b, "file_size"));
    }

    private JsonObject bookAnswer(JsonObject b) {
        boolean pay = b.get("needs_payment").getAsBoolean() && !b.get("paid").getAsBoolean();
        return json("status", pay ? "33" : "1", "message", pay ? "نوبت ثبت شد؛ برای قطعی شدن، هزینه را پرداخت کنید" : "نوبت شما با موفقیت ثبت شد",
                "dynamic_values", dynamicValues(), "payment", pay ? json("reqiure_payment", "1", "redirect_url", srv.base + "/pay/" + str(b, "id")) : json("reqiure_payment", "0"),
                "details", json("book_params", bookParams(b)), "result", bookJson(b));
    }

    private boolean visible(JsonObject b) {
        return !b.get("needs_payment").getAsBoolean() || b.get("paid").getAsBoolean();
    }

    String lastBookOf(String userId) {
        String id = "";
        for (JsonObject b : books.values()) if (str(b, "user_id").equals(userId) && visible(b)) id = str(b, "id");
        return id;
    }

    String centerOf(String bookId) {
        JsonObject b = books.get(bookId);
        return b == null ? "" : str(cat.links.get(str(b, "link")), "center_id");
    }

    private JsonObject bookOfRef(JsonObject u, StubServer.Req r) {
        for (JsonObject b : books.values())
            if (str(b, "ref").equals(r.param("reference_code")) && str(b, "user_id").equals(str(u, "id"))
                    && (r.param("center_id").isEmpty() || r.param("center_id").equals(centerOf(str(b, "id"))))) return b;
        return null;
    }

    /** The patient of a booking form: the user or one of their sub-users when the national code or name matches. */
    private JsonObject patientOf(JsonObject u, StubServer.Req r, String first, String last) {
        for (JsonObject x : srv.users.values())
            if (x == u || str(x, "owner").equals(str(u, "id")))
                if (!r.param("national_code").isEmpty() ? str(x, "national_code").equals(r.param("national_code")) : (str(x, "name") + str(x, "family")).equals(first + last))
                    return patient(x);
        return json("id", "", "name", first, "family", last, "cell", cell(r.param("cell")), "national_code", r.param("national_code"), "gender", r.param("gender"));
    }

    private Object book(StubServer.Req r) {
        JsonObject u = srv.user(r);
        if (u == null) return err("7", BAD_CERT);
        JsonObject h = holds.get(r.param("request_code"));
        if (h == null) return err("14", "کد درخواست نوبت نامعتبر است");
        if (str(h, "state").equals("booked")) {
            JsonObject b = books.get(str(h, "book_id"));
            return str(b, "user_id").equals(str(u, "id")) ? bookAnswer(b) : err("14", "این نوبت قبلاً ثبت شده است");
        }
        if (!live(h)) return err("15", "زمان نگه‌داری نوبت تمام شده است؛ دوباره نوبت بگیرید");
        String[] full = r.param("name").split(" ", 2);
        String first = r.param("first_name").isEmpty() ? full[0] : r.param("first_name");
        String last = r.param("last_name").isEmpty() && full.length > 1 ? full[1] : r.param("last_name");
        JsonObject d = new JsonObject(), c = cat.centerOf(cat.links.get(str(h, "link")));
        if (first.isEmpty()) d.addProperty("first_name", "نام بیمار را وارد کنید");
        if (last.isEmpty()) d.addProperty("last_name", "نام خانوادگی بیمار را وارد کنید");
        if (!r.param("national_code").isEmpty() && !nationalCode(r.param("national_code"))) d.addProperty("national_code", "کد ملی معتبر نیست");
        if (!r.param("cell").isEmpty() && cell(r.param("cell")) == null) d.addProperty("cell", "شماره موبایل معتبر نیست");
        String ins = r.param("insurance_id");
        if (!ins.isEmpty() && !ins.equals("0")) {
            if (!c.getAsJsonArray("insurances").contains(toJson(ins))) d.addProperty("insurance_id", "این بیمه در این مرکز پذیرفته نمی‌شود");
            else if (str(cat.insurances.get(ins), "require_insurance_number").equals("1") && r.param("insurance_number").isEmpty())
                d.addProperty("insurance_number", "شماره بیمه را وارد کنید");
        }
        if (d.size() > 0) return invalid(d);
        String id = srv.nextId();
        JsonObject b = newBook(id, u, cat.services.get(str(h, "service_id")), h.get("from").getAsLong(), h.get("to").getAsLong(), patientOf(u, r, first, last), "book");
        b.addProperty("insurance_id", ins);
        b.addProperty("insurance_number", r.param("insurance_number"));
        books.put(id, b);
        h.addProperty("state", "booked");
        h.addProperty("book_id", id);
        srv.chat.bookAdded(b);
        return bookAnswer(b);
    }

    private Object bookRequest(StubServer.Req r) {
        JsonObject u = srv.user(r);
        if (u == null) return err("7", BAD_CERT);
        JsonObject sv = service(r);
        if (sv == null || !str(sv, "can_request").equals("1")) return err("9", "این خدمت درخواست نوبت نمی‌پذیرد");
        String name = r.param("name").isEmpty() ? r.param("full_name") : r.param("name"), comment = r.param("message").isEmpty() ? r.param("comment") : r.param("message");
        String[] full = name.split(" ", 2);
        JsonObject d = new JsonObject();
        if (name.isEmpty()) d.addProperty("name", "نام بیمار را وارد کنید");
        if (!r.param("national_code").isEmpty() && !nationalCode(r.param("national_code"))) d.addProperty("national_code", "کد ملی معتبر نیست");
        if (comment.isEmpty() && r.files.isEmpty()) d.addProperty("message", "توضیح یا فایل مدارک را بفرستید");
        if (d.size() > 0) return invalid(d);
        String id = srv.nextId();
        JsonObject b = newBook(id, u, sv, now(), now(), patientOf(u, r, full[0], full.length > 1 ? full[1] : ""), "book_request");
        b.addProperty("comment", comment);
        byte[] file = r.files.isEmpty() ? null : r.files.values().iterator().next();
        b.addProperty("file_size", file == null ? 0 : file.length);
        books.put(id, b);
        JsonObject params = bookParams(b);
        return ok("درخواست شما ثبت شد؛ نتیجه پس از بررسی پزشک اعلام می‌شود",
                json("book_id", id, "dynamic_values", dynamicValues(), "book", json("params", params, "book_params", params)));
    }

    /** The billing stand-in: pays when the test-set gateway says so, otherwise cancels; then returns to the app's link. */
    StubServer.Raw pay(String bookId) {
        JsonObject b = books.get(bookId);
        if (b == null || !b.get("needs_payment").getAsBoolean()) return new StubServer.Raw(404, "text/plain; charset=utf-8", "not found".getBytes(), null);
        boolean paid = b.get("paid").getAsBoolean() || str(b, "deleted").equals("0") && srv.gateway.test(bookId);
        if (paid) b.addProperty("paid", true);
        else b.addProperty("deleted", "1");
        String back = PAYMENT_RETURN + "?success=" + paid + "&center_id=" + centerOf(bookId) + "&book_id=" + bookId;
        StubServer.Raw page = html("<p>" + (paid ? "پرداخت انجام شد" : "پرداخت ناموفق بود") + "</p><a href=\"" + esc(back) + "\">بازگشت به برنامه</a>");
        return new StubServer.Raw(302, page.type, page.body, back);
    }

    void routes(Map<String, Function<StubServer.Req, Object>> routes) {
        routes.put("getFreeDays", r -> {
            JsonObject sv = service(r);
            if (sv == null) return err("9", "خدمت یافت نشد");
            List<Long> turns = new ArrayList<>();
            JsonObject hol = new JsonObject();
            for (int i = 0; i < DAYS; i++) {
                LocalDate d = today().plusDays(i);
                if (holidays.contains(d)) hol.addProperty(String.valueOf(start(d)), "تعطیل رسمی");
                else if (!free(sv, d).isEmpty()) turns.add(start(d));
            }
            if (turns.isEmpty()) return noTurn("نوبت خالی برای این خدمت وجود ندارد", sv);
            return json("status", "1", "message", "", "calendar", json("start_date", start(today()), "end_date", start(today().plusDays(DAYS - 1)), "holidays", hol, "turns", turns));
        });
        routes.put("getFreeTurns", r -> {
            JsonObject sv = service(r);
            if (sv == null) return err("9", "خدمت یافت نشد");
            List<JsonObject> l = new ArrayList<>();
            for (long[] x : free(sv, at(r.intParam("date", 0)).toLocalDate())) l.add(json("from", x[0], "to", x[1], "workhour_turn_num", x[2]));
            return l.isEmpty() ? err("12", "در این روز نوبت خالی وجود ندارد") : ok("", l);
        });
        routes.put("getFreeTurn", r -> {
            JsonObject sv = service(r);
            if (sv == null) return err("9", "خدمت یافت نشد");
            long[] f = firstFree(sv);
            if (f == null) return noTurn("در روزهای پیش رو نوبت خالی وجود ندارد", sv);
            return ok("", json("date", jalaliText(at(f[0]).toLocalDate(), "-"), "time", at(f[0]).toLocalTime().toString(), "from", f[0], "to", f[1],
                    "request_code", hold(r.param("terminal_id"), sv, f)));
        });
        routes.put("suspend", r -> {
            JsonObject link = cat.links.get(r.param("user_center_id"));
            if (link == null || !r.param("center_id").isEmpty() && !r.param("center_id").equals(str(link, "center_id"))) return err("9", "پزشک در این مرکز یافت نشد");
            long from = r.intParam("from", 0);
            for (JsonObject h : holds.values())
                if (live(h) && str(h, "link").equals(str(link, "id")) && h.get("from").getAsLong() == from && str(h, "terminal").equals(r.param("terminal_id")))
                    return json("status", "1", "message", "نوبت برای شما نگه داشته شد", "request_code", str(h, "code"));
            List<JsonObject> svcs = list(link.get("services"));
            String pref = lastService.get(r.param("terminal_id"));
            svcs.sort(Comparator.comparing(sv -> !str(sv, "id").equals(pref)));
            for (JsonObject sv : svcs)
                for (long[] x : slots(sv, at(from).toLocalDate()))
                    if (x[0] == from) {
                        if (!free(sv, at(from).toLocalDate()).stream().anyMatch(y -> y[0] == from))
                            return err("13", "این نوبت دیگر آزاد نیست؛ زمان دیگری انتخاب کنید");
                        return json("status", "1", "message", "نوبت برای شما نگه داشته شد", "request_code", hold(r.param("terminal_id"), sv, x));
                    }
            return err("13", "این زمان جزو نوبت‌های پزشک نیست");
        });
        routes.put("unsuspend", r -> {
            JsonObject h = holds.get(r.param("request_code"));
            if (h == null || str(h, "state").equals("booked")) return err("14", "کد درخواست نوبت نامعتبر است");
            h.addProperty("state", "released");
            return err("1", "نوبت آزاد شد");
        });
        routes.put("book", this::book);
        routes.put("bookRequest", this::bookRequest);
        routes.put("bookRequestWithFile", this::bookRequest);
        routes.put("getBooks", r -> {
            JsonObject u = srv.user(r);
            if (u == null) return err("7", BAD_CERT);
            if (!r.param("book_id").isEmpty()) {
                JsonObject b = books.get(r.param("book_id"));
                if (b == null || !str(b, "user_id").equals(str(u, "id")) || !r.param("center_id").isEmpty() && !r.param("center_id").equals(centerOf(str(b, "id"))))
                    return err("9", "نوبت یافت نشد");
                return ok("اطلاعات نوبت دریافت شد", bookJson(b));
            }
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject b : books.values()) if (str(b, "user_id").equals(str(u, "id")) && visible(b)) l.add(0, bookJson(b));
            return l.isEmpty() ? err("11", "نوبتی ثبت نکرده‌اید") : ok("", l);
        });
        routes.put("deleteBook", r -> {
            JsonObject u = srv.user(r);
            if (u == null) return err("7", BAD_CERT);
            JsonObject b = bookOfRef(u, r);
            if (b == null || !visible(b)) return err("9", "نوبت یافت نشد");
            if (!r.param("national_code").isEmpty() && !r.param("national_code").equals(str(b.getAsJsonObject("patient"), "national_code")))
                return err("17", "کد ملی با نوبت هم‌خوان نیست");
            if (str(b, "deleted").equals("0") && str(b, "type").equals("book") && b.get("from").getAsLong() < now())
                return err("16", "نوبت گذشته را نمی‌توان لغو کرد");
            b.addProperty("deleted", "1");
            return err("1", "نوبت شما لغو شد");
        });
        routes.put("moveBook", r -> {
            JsonObject u = srv.user(r);
            if (u == null) return err("7", BAD_CERT);
            JsonObject b = bookOfRef(u, r), h = holds.get(r.param("request_code"));
            if (b == null || str(b, "deleted").equals("1")) return err("9", "نوبت یافت نشد");
            if (h != null && str(h, "state").equals("booked") && str(h, "book_id").equals(str(b, "id"))) return err("1", "نوبت شما جابجا شد");
            if (h == null || !live(h) || !str(h, "link").equals(str(b, "link"))) return err("15", "زمان نگه‌داری نوبت تمام شده است؛ دوباره انتخاب کنید");
            b.add("from", h.get("from"));
            b.add("to", h.get("to"));
            b.addProperty("service_id", str(h, "service_id"));
            h.addProperty("state", "booked");
            h.addProperty("book_id", str(b, "id"));
            return err("1", "نوبت شما جابجا شد");
        });
    }
}
