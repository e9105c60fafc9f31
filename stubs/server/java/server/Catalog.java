// Stand-in for the app's backend: geography, taxonomy, doctors and centres, search, profiles, feedback, home.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import static server.StubServer.*;

final class Catalog {
    private final StubServer srv;
    final Map<String, JsonObject> provinces, cities, groups, exps, degrees, types, insurances, centers, doctors, links;
    final Map<String, JsonObject> services = new LinkedHashMap<>();
    final List<JsonObject> feedbacks = new ArrayList<>();
    private static final String[] CENTER_TYPES = {"", "office", "hospital", "clinic"};
    private static final String[] CENTER_TYPE_NAMES = {"", "مطب", "بیمارستان", "درمانگاه"};

    Catalog(StubServer srv) {
        this.srv = srv;
        JsonObject seed = srv.seed;
        provinces = index(seed, "provinces");
        cities = index(seed, "cities");
        groups = index(seed, "group_expertises");
        exps = index(seed, "expertises");
        degrees = index(seed, "degrees");
        types = index(seed, "service_types");
        insurances = index(seed, "insurances");
        centers = index(seed, "centers");
        doctors = index(seed, "doctors");
        links = index(seed, "links");
        for (JsonObject l : links.values())
            for (JsonObject sv : list(l.get("services"))) {
                sv.addProperty("link", str(l, "id"));
                services.put(str(sv, "id"), sv);
            }
        for (JsonObject f : list(seed.get("feedbacks"))) {
            JsonObject x = f.deepCopy();
            x.addProperty("id", srv.nextId());
            x.addProperty("created", System.currentTimeMillis() / 1000 - 86400 * feedbacks.size() - 3600);
            feedbacks.add(x);
        }
    }

    private static Map<String, JsonObject> index(JsonObject seed, String key) {
        Map<String, JsonObject> m = new LinkedHashMap<>();
        for (JsonObject o : list(seed.get(key))) m.put(str(o, "id"), o);
        return m;
    }

    // ---- relations ----

    List<JsonObject> linksOf(String key, String id) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject x : links.values()) if (str(x, key).equals(id)) l.add(x);
        return l;
    }

    JsonObject doctorOf(JsonObject link) {
        return doctors.get(str(link, "doctor_id"));
    }

    JsonObject centerOf(JsonObject link) {
        return centers.get(str(link, "center_id"));
    }

    boolean consult(JsonObject svc) {
        return types.get(str(svc, "type")).get("consult").getAsBoolean();
    }

    String dname(JsonObject d) {
        return "دکتر " + str(d, "name") + " " + str(d, "family");
    }

    String genderCode(JsonObject d) {
        return str(d, "gender").equals("female") ? "2" : "1";
    }

    String image(String rel) {
        return srv.base + rel;
    }

    private JsonObject firstExp(JsonObject d) {
        return d.getAsJsonArray("expertises").get(0).getAsJsonObject();
    }

    String field(JsonObject d) {
        JsonObject e = firstExp(d);
        return str(degrees.get(str(e, "degree")), "name") + " " + str(exps.get(str(e, "expertise")), "name");
    }

    Set<String> expIds(JsonObject d) {
        Set<String> s = new HashSet<>();
        for (JsonObject e : list(d.get("expertises"))) s.add(str(e, "expertise"));
        return s;
    }

    Set<String> groupIds(JsonObject d) {
        Set<String> g = new LinkedHashSet<>();
        for (String e : expIds(d)) g.add(str(exps.get(e), "group_id"));
        return g;
    }

    JsonArray expertises(JsonObject d) {
        JsonArray a = new JsonArray();
        for (JsonObject e : list(d.get("expertises"))) {
            JsonObject deg = degrees.get(str(e, "degree")), ex = exps.get(str(e, "expertise")), g = groups.get(str(ex, "group_id"));
            a.add(json("alias_title", str(deg, "name") + " " + str(ex, "name"), "degree", json("id", str(deg, "id"), "name", str(deg, "name"), "icon", ""),
                    "expertise", json("id", str(ex, "id"), "name", str(ex, "name")), "expertise_groups", List.of(json("id", str(g, "id"), "name", str(g, "name")))));
        }
        return a;
    }

    static JsonObject settings() {
        return json("booking_enable_insurance", "1", "enable_insurance", "1", "booking_set_new_turn_suggestion_type", "all",
                "set_new_turn_suggestion_type", "all", "booking_active_select_time_in_non_presence_booking", "1", "disable_booking", "0",
                "booking_active_non_presence_change_book", "1", "booking_active_non_presence_remove_book", "1");
    }

    JsonObject serviceJson(JsonObject sv) {
        return json("id", str(sv, "id"), "user_center_id", str(sv, "link"), "service_id", str(sv, "type"), "service_type_id", str(sv, "type"),
                "is_default", "1", "alias_title", str(sv, "alias_title"), "name", str(sv, "alias_title"), "free_price", str(sv, "price"),
                "can_request", sv.has("can_request") ? str(sv, "can_request") : "0", "request_desc", str(sv, "request_desc"),
                "terms_and_conditions", "حضور ۱۵ دقیقه پیش از نوبت الزامی است", "is_online", consult(sv) ? "1" : "0");
    }

    /** A centre as the doctor profile parser and the Gson Center read it; link (or null) picks the services. */
    JsonObject centerJson(JsonObject c, JsonObject link) {
        List<JsonObject> svcs = new ArrayList<>(), ins = new ArrayList<>();
        for (JsonObject l : link == null ? linksOf("center_id", str(c, "id")) : List.of(link))
            for (JsonObject sv : list(l.get("services"))) svcs.add(serviceJson(sv));
        for (JsonElement i : c.getAsJsonArray("insurances")) {
            JsonObject x = insurances.get(i.getAsString());
            ins.add(json("id", str(x, "id"), "name", str(x, "name"), "require_insurance_number", str(x, "require_insurance_number"),
                    "params", json("require_insurance_number", str(x, "require_insurance_number"))));
        }
        JsonObject map = json("lat", str(c, "lat"), "lon", str(c, "lon"));
        return json("id", str(c, "id"), "server_id", str(c, "server_id"), "status", "1", "user_center_id", link == null ? "" : str(link, "id"),
                "name", str(c, "name"), "image", str(c, "image"), "tell", str(c, "tell"), "display_number", str(c, "tell"),
                "province", str(provinces.get(str(c, "province_id")), "name"), "city", str(cities.get(str(c, "city_id")), "name"),
                "province_id", str(c, "province_id"), "city_id", str(c, "city_id"), "address", str(c, "address"), "desk", str(c, "desk"),
                "center_type", str(c, "center_type"), "center_type_name", CENTER_TYPE_NAMES[Integer.parseInt(str(c, "center_type"))],
                "connection", "1", "slug", str(c, "slug"), "number_of_visits", str(c, "visits"), "number_of_doctors", String.valueOf(linksOf("center_id", str(c, "id")).size()), "map", map, "lat", str(c, "lat"), "lon", str(c, "lon"),
                "settings", settings(), "services", svcs, "insurances", ins);
    }

    JsonObject doctorBrief(JsonObject d) {
        return json("id", str(d, "id"), "name", str(d, "name"), "family", str(d, "family"), "display_name", dname(d), "server_id", str(d, "server_id"),
                "specified_field", field(d), "expertise_alias", field(d), "score", str(d, "star"), "desc", str(d, "bio"), "image", str(d, "image"),
                "gender", genderCode(d), "slug", str(d, "slug"), "expertises", expertises(d));
    }

    static JsonObject act(String name, Object... kv) {
        JsonObject a = json(kv);
        a.addProperty("activity_name", name);
        return a;
    }

    static JsonObject button(String title, String style, JsonObject activity) {
        return json("top_title", "", "button_style", style, "button", json("is_active", true, "title", title, "content", "", "icon_url", "", "activity", activity));
    }

    JsonObject doctorAct(JsonObject d) {
        return act("doctor_profile", "doctor_id", str(d, "id"), "server_id", str(d, "server_id"), "page_type", "both");
    }

    // ---- base info, home, help ----

    JsonObject baseInfo() {
        JsonObject seed = srv.seed;
        List<JsonObject> rel = new ArrayList<>(), st = new ArrayList<>(), pc = new ArrayList<>(), cc = new ArrayList<>();
        for (JsonObject e : exps.values())
            rel.add(json("id", str(e, "group_id"), "group_id", str(e, "group_id"), "group_expertise_id", str(e, "group_id"), "expertise_id", str(e, "id"), "expertise_name", str(e, "name")));
        for (JsonObject t : types.values()) st.add(json("id", str(t, "id"), "active", t.get("active"), "name", str(t, "name")));
        Set<String> pWith = new HashSet<>(), cWith = new HashSet<>();
        for (JsonObject c : centers.values()) {
            pWith.add(str(c, "province_id"));
            cWith.add(str(c, "city_id"));
        }
        for (JsonObject p : provinces.values()) if (pWith.contains(str(p, "id"))) pc.add(place(p));
        for (JsonObject c : cities.values()) if (cWith.contains(str(c, "id"))) cc.add(place(c));
        List<JsonObject> ps = new ArrayList<>(), cs = new ArrayList<>(), gs = new ArrayList<>();
        provinces.values().forEach(p -> ps.add(place(p)));
        cities.values().forEach(c -> cs.add(place(c)));
        groups.values().forEach(g -> gs.add(json("id", str(g, "id"), "name", str(g, "name"), "icon", str(g, "icon"))));
        return json("city_centers", cc, "province_centers", pc, "city", cs, "province", ps, "group_expertises", gs,
                "relation_group_expertise", rel, "timezone", str(seed, "timezone"), "consult_service_type", st,
                "time", System.currentTimeMillis() / 1000, "dynamic_messages_button", seed.get("dynamic_messages_button"),
                "dynamic_search", seed.get("dynamic_search"), "sms_numbers", seed.get("sms_numbers"), "pop_up", seed.get("pop_up"),
                "is_search_webview", false, "auto_suggestion", json("delay", 300),
                "center_type", List.of(json("id", "1", "name", "مطب"), json("id", "2", "name", "بیمارستان"), json("id", "3", "name", "درمانگاه")));
    }

    private static JsonObject place(JsonObject p) {
        JsonObject j = p.deepCopy();
        j.addProperty("insert_at", "1600000000");
        j.addProperty("last_update", "1600000000");
        j.addProperty("delete", "0");
        return j;
    }

    // ---- search ----

    private static String norm(String s) {
        return s.replace('ي', 'ی').replace('ك', 'ک').replace('\u200c', ' ').replaceAll("\\s+", " ").trim().toLowerCase();
    }

    /** The filters JSON as sets of strings per key (a string, number or array each). */
    static Map<String, Set<String>> filters(String json) {
        Map<String, Set<String>> f = new HashMap<>();
        JsonElement e;
        try {
            e = JsonParser.parseString(json.isEmpty() ? "{}" : json);
        } catch (RuntimeException ex) {
            return f;
        }
        if (!e.isJsonObject()) return f;
        for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
            Set<String> v = new LinkedHashSet<>();
            if (en.getValue().isJsonArray()) for (JsonElement x : en.getValue().getAsJsonArray()) v.add(x.isJsonPrimitive() ? x.getAsString() : "");
            else if (en.getValue().isJsonPrimitive()) Collections.addAll(v, en.getValue().getAsString().split(","));
            v.removeIf(x -> x.trim().isEmpty());
            Set<String> clean = new LinkedHashSet<>();
            for (String x : v) clean.add(digits(x.trim()));
            f.put(en.getKey(), clean);
        }
        return f;
    }

    private static Set<String> get(Map<String, Set<String>> f, String k) {
        return f.getOrDefault(k, Set.of());
    }

    private boolean serviceFits(JsonObject sv, Map<String, Set<String>> f) {
        Set<String> turn = get(f, "turn_type"), st = get(f, "service_type_id");
        if (!st.isEmpty() && !st.contains(str(sv, "type"))) return false;
        if (turn.contains("consult") || turn.contains("online")) return consult(sv);
        if (turn.contains("presence") || turn.contains("normal") || turn.contains("non-consult")) return !consult(sv);
        return true;
    }

    private boolean centerFits(JsonObject c, Map<String, Set<String>> f) {
        Set<String> ct = new HashSet<>();
        for (String x : get(f, "center_type")) ct.add(x.equals("office") ? "1" : x.equals("hospital") ? "2" : x.equals("clinic") ? "3" : x);
        return (get(f, "province").isEmpty() || get(f, "province").contains(str(c, "province_id")))
                && (get(f, "city").isEmpty() || get(f, "city").contains(str(c, "city_id")))
                && (ct.isEmpty() || ct.contains(str(c, "center_type")));
    }

    private boolean linkFits(JsonObject l, Map<String, Set<String>> f) {
        if (!centerFits(centerOf(l), f)) return false;
        for (JsonObject sv : list(l.get("services"))) if (serviceFits(sv, f)) return true;
        return false;
    }

    private boolean doctorFits(JsonObject d, Map<String, Set<String>> f) {
        Set<String> g = new HashSet<>();
        for (String x : get(f, "gender")) g.add(x.equals("1") || x.equals("مرد") ? "male" : x.equals("2") || x.equals("زن") ? "female" : x);
        if (!g.isEmpty() && !g.contains(str(d, "gender"))) return false;
        if (!get(f, "expertise").isEmpty() && Collections.disjoint(get(f, "expertise"), expIds(d))) return false;
        return get(f, "group_expertise").isEmpty() || !Collections.disjoint(get(f, "group_expertise"), groupIds(d));
    }

    private String doctorText(JsonObject d) {
        StringBuilder b = new StringBuilder(dname(d)).append(' ').append(field(d));
        for (String e : expIds(d)) b.append(' ').append(str(exps.get(e), "name"));
        for (String g : groupIds(d)) b.append(' ').append(str(groups.get(g), "name"));
        return norm(b.toString());
    }

    private String centerText(JsonObject c) {
        return norm(str(c, "name") + " " + str(c, "address") + " " + str(cities.get(str(c, "city_id")), "name"));
    }

    List<JsonObject> searchItems(Map<String, Set<String>> f, String returnType) {
        String text = norm(String.join(" ", get(f, "text")));
        boolean consultCard = get(f, "turn_type").contains("consult");
        List<JsonObject> out = new ArrayList<>();
        if (!returnType.equals("center"))
            for (JsonObject d : doctors.values()) {
                List<JsonObject> ls = new ArrayList<>();
                for (JsonObject l : linksOf("doctor_id", str(d, "id"))) if (linkFits(l, f)) ls.add(l);
                if (!ls.isEmpty() && doctorFits(d, f) && doctorText(d).contains(text)) out.add(doctorItem(d, ls, consultCard));
            }
        if (!returnType.equals("doctor"))
            for (JsonObject c : centers.values()) {
                boolean any = false;
                for (JsonObject l : linksOf("center_id", str(c, "id"))) any |= linkFits(l, f) && doctorFits(doctorOf(l), f);
                if (any && centerText(c).contains(text)) out.add(centerItem(c, consultCard));
            }
        return out;
    }

    private int feedbackCount(String doctorId) {
        int n = 0;
        for (JsonObject x : feedbacks) if (str(x, "doctor_id").equals(doctorId)) n++;
        return n;
    }

    /** A search result row in both formats: the card fields and the typed ones. */
    JsonObject doctorItem(JsonObject d, List<JsonObject> ls, boolean consultCard) {
        JsonObject c0 = centerOf(ls.get(0)), e0 = firstExp(d);
        List<JsonObject> cs = new ArrayList<>();
        boolean online = false;
        for (JsonObject l : ls) {
            cs.add(centerJson(centerOf(l), l));
            for (JsonObject sv : list(l.get("services"))) online |= consult(sv);
        }
        String city = str(cities.get(str(c0, "city_id")), "name");
        return json("card_type", consultCard ? "consult_doctor" : "doctor", "type", "doctor", "id", str(d, "id"), "server_id", str(d, "server_id"),
                "name", str(d, "name"), "family", str(d, "family"), "display_name", dname(d), "label", online ? "مشاوره آنلاین" : "", "mark", false,
                "is_online", online, "display_address", city + "، " + str(c0, "name"), "number_of_visit", str(d, "visits"),
                "number_of_feedback", String.valueOf(feedbackCount(str(d, "id"))), "star", str(d, "star"), "score", str(d, "star"),
                "image", str(d, "image"), "specified_field", field(d), "gender", genderCode(d), "status", "1", "desk", str(d, "bio"),
                "expertise", str(exps.get(str(e0, "expertise")), "name"), "degree", str(degrees.get(str(e0, "degree")), "name"),
                "expertises", expertises(d), "centers", cs, "city", city, "province", str(provinces.get(str(c0, "province_id")), "name"),
                "map", json("lat", str(c0, "lat"), "lon", str(c0, "lon")), "card_click", json("activity", doctorAct(d)),
                "actions", List.of(button(consultCard ? "شروع مشاوره" : "نوبت بگیرید", "green", doctorAct(d)), button("مشاهده پروفایل", "outline_green", doctorAct(d))),
                "middle_items", List.of(json("icon", image("/img/visit.png"), "value", str(d, "visits"), "title", "بازدید"),
                        json("icon", image("/img/star.png"), "value", str(d, "star"), "title", "امتیاز")));
    }

    JsonObject centerItem(JsonObject c, boolean consultCard) {
        JsonObject a = act("center_profile", "center_id", str(c, "id"), "server_id", str(c, "server_id"));
        JsonObject j = centerJson(c, null);
        int n = linksOf("center_id", str(c, "id")).size();
        for (String k : new String[]{"services", "insurances", "settings"}) j.remove(k);
        j.add("card_type", toJson(consultCard ? "consult_center" : "center"));
        j.add("type", toJson("center"));
        for (Object[] kv : new Object[][]{{"display_name", str(c, "name")}, {"label", ""}, {"mark", false}, {"is_online", false},
                {"display_address", j.get("city").getAsString() + "، " + str(c, "address")}, {"number_of_visit", str(c, "visits")},
                {"number_of_feedback", "0"}, {"star", "0"}, {"card_click", json("activity", a)},
                {"actions", List.of(button("مشاهده مرکز", "blue", a), button("پزشکان مرکز", "outline_blue", a))},
                {"middle_items", List.of(json("icon", image("/img/doctors.png"), "value", String.valueOf(n), "title", "پزشک"),
                        json("icon", image("/img/visit.png"), "value", str(c, "visits"), "title", "بازدید"))}})
            j.add((String) kv[0], toJson(kv[1]));
        return j;
    }

    private Object search(StubServer.Req r) {
        int limit = Math.max(1, r.intParam("limit", 10)), offset = Math.max(0, r.intParam("offset", 0));
        String rt = r.param("return_type").isEmpty() ? "both" : r.param("return_type");
        List<JsonObject> all = searchItems(filters(r.param("filters")), rt);
        List<JsonObject> page = all.subList(Math.min(offset, all.size()), Math.min(offset + limit, all.size()));
        return json("status", all.isEmpty() ? "11" : "1", "message", all.isEmpty() ? "نتیجه‌ای یافت نشد" : "", "totalCount", all.size(),
                "limit", limit, "offset", offset, "numberOfPages", (all.size() + limit - 1) / limit, "result", page);
    }

    private List<JsonObject> suggestion(StubServer.Req r) {
        String q = norm(r.param("q")), city = r.param("city_id");
        List<JsonObject> ds = new ArrayList<>(), es = new ArrayList<>(), cs = new ArrayList<>(), blocks = new ArrayList<>();
        if (q.isEmpty()) return blocks;
        for (JsonObject d : doctors.values()) {
            boolean inCity = city.isEmpty();
            for (JsonObject l : linksOf("doctor_id", str(d, "id"))) inCity |= str(centerOf(l), "city_id").equals(city);
            if (inCity && doctorText(d).contains(q))
                ds.add(json("title", dname(d), "formatted_title", dname(d), "sub_title", field(d), "image", image(str(d, "image")), "is_web_view", false, "activity", doctorAct(d)));
        }
        for (JsonObject e : exps.values())
            if (norm(str(e, "name")).contains(q))
                es.add(json("title", str(e, "name"), "formatted_title", str(e, "name"), "sub_title", "تخصص", "image", image(str(groups.get(str(e, "group_id")), "icon")),
                        "is_web_view", false, "activity", act("search", "search_text", str(e, "name"), "expertise_filter", str(e, "id"), "expertise_group_filter", str(e, "group_id"))));
        for (JsonObject c : centers.values())
            if ((city.isEmpty() || str(c, "city_id").equals(city)) && centerText(c).contains(q))
                cs.add(json("title", str(c, "name"), "formatted_title", str(c, "name"), "sub_title", str(cities.get(str(c, "city_id")), "name"), "image", image(str(c, "image")),
                        "is_web_view", false, "activity", act("center_profile", "center_id", str(c, "id"), "server_id", str(c, "server_id"))));
        if (!ds.isEmpty()) blocks.add(json("caption", "پزشکان", "items", ds));
        if (!es.isEmpty()) blocks.add(json("caption", "تخصص‌ها", "items", es));
        if (!cs.isEmpty()) blocks.add(json("caption", "مراکز درمانی", "items", cs));
        return blocks;
    }

    // ---- profiles ----

    private JsonObject doctorProfile(JsonObject d) {
        JsonObject e0 = firstExp(d);
        List<JsonObject> cs = new ArrayList<>();
        for (JsonObject l : linksOf("doctor_id", str(d, "id"))) cs.add(centerJson(centerOf(l), l));
        return json("id", str(d, "id"), "name", str(d, "name"), "family", str(d, "family"), "display_name", dname(d), "specified_field", field(d),
                "score", str(d, "star"), "gender", genderCode(d), "type", "doctor", "image", str(d, "image"), "server_id", str(d, "server_id"),
                "expertise", str(exps.get(str(e0, "expertise")), "name"), "degree", str(degrees.get(str(e0, "degree")), "name"), "email", "",
                "slug", str(d, "slug"), "desk", str(d, "bio"), "number_of_visits", str(d, "visits"), "expertises", expertises(d), "social", json(), "centers", cs,
                "comments", comments(d));
    }

    private JsonObject dynamicProfile(JsonObject d) {
        List<JsonObject> cs = new ArrayList<>(), gs = new ArrayList<>(), lines = new ArrayList<>();
        List<String> places = new ArrayList<>();
        boolean online = false;
        for (JsonObject l : linksOf("doctor_id", str(d, "id"))) {
            cs.add(centerJson(centerOf(l), l));
            for (JsonObject sv : list(l.get("services"))) online |= consult(sv);
            lines.add(json("type", "text", "font-size", 12, "text", str(centerOf(l), "name") + "، " + str(centerOf(l), "address"), "max_line", 2));
            places.add(str(centerOf(l), "name") + "، " + str(centerOf(l), "address"));
        }
        for (String g : groupIds(d)) gs.add(json("id", g, "name", str(groups.get(g), "name")));
        String free = srv.booking.firstFreeText(str(d, "id")), reviewCount = String.valueOf(feedbackCount(str(d, "id")));
        JsonObject header = json("id", str(d, "id"), "slug", str(d, "slug"), "specified_field", field(d), "alias_expertise", field(d),
                "server_id", str(d, "server_id"), "number_of_visits", Integer.parseInt(str(d, "visits")), "star", str(d, "star"),
                "number_of_feedbacks", Integer.parseInt(reviewCount), "expertises", expertises(d), "group_expertises", gs, "centers", cs,
                "middle_items", List.of(countItem("/img/visit.png", str(d, "visits"), "بازدید"), countItem("/img/star.png", str(d, "star"), "امتیاز"),
                        countItem("/img/chat.png", reviewCount, "نظر")),
                "freeturn", free, "image", image(str(d, "image")), "display_name", "<b>" + dname(d) + "</b>",
                "no_freeturn", json("status", free.isEmpty() ? "1" : "0", "message", free.isEmpty() ? "نوبت خالی وجود ندارد" : ""));
        JsonObject about = json("view", "card", "type", "list", "is_active", "1", "title", "درباره پزشک", "col", 1,
                "body", json("items", List.of(json("is_online", online, "image", json("url", image(str(d, "image")), "title", str(d, "bio")), "text", List.of(json("type", "text", "font-size", 13, "text", str(d, "bio"), "max_line", 5))))));
        JsonObject where = json("view", "card", "type", "list", "is_active", "1", "title", "محل‌های طبابت", "col", 1, "body", json("items", List.of(json("is_online", false,
                "image", json("url", image("/img/place.png"), "title", String.join("<br>", places)), "text", lines))));
        List<JsonObject> said = new ArrayList<>();
        for (JsonObject f : feedbacks)
            if (str(f, "doctor_id").equals(str(d, "id")))
                said.add(0, json("is_online", false, "text", List.of(json("type", "text", "font-size", 12, "text", str(f, "user_name"), "max_line", 1),
                        json("type", "text", "font-size", 12, "text", str(f, "description"), "max_line", 3))));
        JsonObject comments = json("view", "card", "type", "comment", "is_active", "1", "title", "نظرات بیماران", "col", 1,
                "more", json("is_active", true, "title", "همه نظرات"), "body", json("items", said.subList(0, Math.min(3, said.size()))));
        JsonObject turn = act("get_turn", "doctor_id", str(d, "id"), "server_id", str(d, "server_id"));
        List<JsonObject> actions = new ArrayList<>(List.of(button("نوبت بگیرید", "green", turn)));
        if (online) actions.add(button("مشاوره آنلاین", "outline_green", act("get_turn", "doctor_id", str(d, "id"), "server_id", str(d, "server_id"), "is_consult", "1")));
        return json("header", header, "payload", List.of(about, where, comments), "actions", actions);
    }

    /** A card profile's count: the profile shows only the title, so the number stands in it too. */
    private JsonObject countItem(String icon, String value, String title) {
        return json("icon", image(icon), "value", value, "title", "<b>" + value + "</b> " + title);
    }

    private JsonObject centerProfile(JsonObject c) {
        JsonObject j = centerJson(c, null);
        List<JsonObject> ds = new ArrayList<>(), cm = new ArrayList<>();
        for (JsonObject l : linksOf("center_id", str(c, "id"))) {
            JsonObject b = doctorBrief(doctorOf(l));
            b.addProperty("user_center_id", str(l, "id"));
            ds.add(b);
            cm.addAll(comments(doctorOf(l)));
        }
        j.add("doctors", toJson(ds));
        j.add("comments", toJson(cm));
        j.add("banner", json("is_active", "true", "image_url", image("/img/banner-" + str(c, "id") + ".png"),
                "activity", act("open_webview", "type", "url", "url", srv.base + "/web/links")));
        return j;
    }

    /** A doctor's stored feedbacks as profile comments. */
    private List<JsonObject> comments(JsonObject d) {
        List<JsonObject> cm = new ArrayList<>();
        for (JsonObject f : feedbacks)
            if (str(f, "doctor_id").equals(str(d, "id")))
                cm.add(json("name", str(f, "user_name"), "text", str(f, "description"), "for", dname(d), "star", f.get("quality_of_treatment").getAsInt()));
        return cm;
    }

    private JsonObject feedbackList(String doctorId, int limit, int offset) {
        List<JsonObject> mine = new ArrayList<>();
        float q = 0, e = 0, en = 0;
        int like = 0;
        for (JsonObject f : feedbacks)
            if (str(f, "doctor_id").equals(doctorId)) {
                mine.add(0, f);
                like += str(f, "like").equals("1") ? 1 : 0;
                q += f.get("quality_of_treatment").getAsFloat();
                e += f.get("economic_efficiency").getAsFloat();
                en += f.get("doctor_encounter").getAsFloat();
            }
        int n = Math.max(1, mine.size());
        List<JsonObject> page = new ArrayList<>();
        for (JsonObject f : mine.subList(Math.min(offset, mine.size()), Math.min(offset + limit, mine.size()))) {
            float avg = (f.get("quality_of_treatment").getAsFloat() + f.get("economic_efficiency").getAsFloat() + f.get("doctor_encounter").getAsFloat()) / 3;
            page.add(json("feedback", json("id", str(f, "id"), "recommended", str(f, "like"), "like", "0", "liked", "0", "is_mine", "0",
                    "description", str(f, "description"), "created_at", String.valueOf(f.get("created").getAsLong()),
                    "avg_star", String.format(java.util.Locale.US, "%.1f", avg), "confirmed", "1", "delete", "0", "user_name", str(f, "user_name"))));
        }
        return json("details", json("number_of_feedbacks", mine.size(), "like", like, "dislike", mine.size() - like, "quality_of_treatment", q / n,
                "economic_efficiency", e / n, "doctor_encounter", en / n, "avg_star", (q + e + en) / (3 * n)), "feedbacks", page);
    }

    private Object sendFeedback(StubServer.Req r) {
        JsonObject u = srv.user(r), d = doctors.get(r.param("doctor_id"));
        if (u == null) return err("7", BAD_CERT);
        if (d == null) return err("9", "پزشک یافت نشد");
        JsonObject det = new JsonObject();
        if (!r.param("like").matches("[01]")) det.addProperty("like", "پیشنهاد یا عدم پیشنهاد پزشک را انتخاب کنید");
        for (String k : new String[]{"quality_of_treatment", "economic_efficiency", "doctor_encounter"})
            if (!r.param(k).matches("[1-5]")) det.addProperty(k, "امتیاز باید بین ۱ تا ۵ باشد");
        if (r.param("description").length() > 500) det.addProperty("description", "متن نظر حداکثر ۵۰۰ نویسه است");
        if (det.size() > 0) return invalid(det);
        String id = srv.nextId();
        feedbacks.add(json("id", id, "doctor_id", str(d, "id"), "user_name", str(u, "name"), "like", r.param("like"), "description", r.param("description"),
                "quality_of_treatment", r.intParam("quality_of_treatment", 0), "economic_efficiency", r.intParam("economic_efficiency", 0),
                "doctor_encounter", r.intParam("doctor_encounter", 0), "created", System.currentTimeMillis() / 1000));
        return ok("نظر شما ثبت شد؛ سپاس از همراهی شما", id);
    }

    private Object introduce(StubServer.Req r) {
        String type = r.param("center_type").isEmpty() ? r.param("type") : r.param("center_type");
        JsonObject d = new JsonObject();
        if (r.param("name").isEmpty()) d.addProperty("name", "نام پزشک یا مرکز را وارد کنید");
        if (!type.matches("[123]") && !List.of(CENTER_TYPE_NAMES).contains(type) && !List.of(CENTER_TYPES).contains(type) && !type.equals("doctor") || type.isEmpty())
            d.addProperty("center_type", "نوع مرکز را انتخاب کنید");
        if (!has(provinces, r.param("province"))) d.addProperty("province", "استان را انتخاب کنید");
        if (!has(cities, r.param("city"))) d.addProperty("city", "شهر را انتخاب کنید");
        if (!r.param("tell").matches("0\\d{7,10}")) d.addProperty("tell", "شماره تلفن معتبر نیست");
        if (d.size() > 0) return json("status", "2", "message", "لطفا اطلاعات را کامل کنید", "details", d);
        srv.introduced.add(json("name", r.param("name"), "type", type, "province", r.param("province"), "city", r.param("city"), "tell", r.param("tell"),
                "address", r.param("address"), "description", r.param("description")));
        return json("status", "1", "message", "اطلاعات شما ثبت شد و پس از بررسی افزوده می‌شود", "details", json());
    }

    private static boolean has(Map<String, JsonObject> m, String idOrName) {
        for (JsonObject x : m.values()) if (!idOrName.isEmpty() && (str(x, "id").equals(idOrName) || norm(str(x, "name")).equals(norm(idOrName)))) return true;
        return false;
    }

    private JsonObject consultPage() {
        JsonObject c = srv.seed.getAsJsonObject("consult");
        List<JsonObject> gs = new ArrayList<>();
        for (JsonObject g : groups.values()) {
            List<JsonObject> ds = new ArrayList<>();
            for (JsonObject l : links.values())
                for (JsonObject sv : list(l.get("services")))
                    if (consult(sv) && groupIds(doctorOf(l)).contains(str(g, "id")) && !ds.contains(json("image", str(doctorOf(l), "image"))))
                        ds.add(json("image", str(doctorOf(l), "image")));
            if (!ds.isEmpty())
                gs.add(json("id", str(g, "id"), "name", str(g, "name"), "icon", str(g, "icon"), "count", String.valueOf(ds.size()), "label", ds.size() + " پزشک آنلاین", "doctors", ds));
        }
        return json("group_expertises", gs, "comments", c.get("comments"), "dynamic_sliders_switch_time", c.get("dynamic_sliders_switch_time"),
                "gexp_label", c.get("gexp_label"), "dynamic_sliders", c.get("dynamic_sliders"));
    }

    private List<JsonObject> locations() {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject c : centers.values()) {
            List<JsonObject> ls = linksOf("center_id", str(c, "id"));
            boolean office = str(c, "center_type").equals("1") && !ls.isEmpty();
            JsonObject d = office ? doctorOf(ls.get(0)) : null;
            l.add(json("type", CENTER_TYPES[Integer.parseInt(str(c, "center_type"))], "id", str(d == null ? c : d, "id"), "name", str(c, "name"), "server_id", str(d == null ? c : d, "server_id"),
                    "image", str(c, "image"), "tell", str(c, "tell"), "address", str(c, "address"), "lat", str(c, "lat"), "lon", str(c, "lon"),
                    "expertise", d == null ? "" : field(d), "expertise_alias", d == null ? "" : field(d), "gender", d == null ? "" : genderCode(d),
                    "number_of_doctors", String.valueOf(ls.size())));
        }
        return l;
    }

    void routes(Map<String, Function<StubServer.Req, Object>> routes) {
        routes.put("search", this::search);
        routes.put("loadMoreSearch", this::search);
        routes.put("searchMap", this::search);
        routes.put("suggestion", r -> toJson(suggestion(r)));
        routes.put("get-locations", r -> ok("", locations()));
        routes.put("consult", r -> ok("", consultPage()));
        routes.put("appHome", r -> ok("", srv.seed.get("home")));
        routes.put("getFile", r -> {
            List<String> l = new ArrayList<>();
            if (r.param("folder").equals("android/guide"))
                for (int i = 1; i <= srv.seed.get("help_images").getAsInt(); i++) l.add("/files/android/guide/" + i + ".png");
            return json("images", l);
        });
        routes.put("doctorProfile", r -> doctors.containsKey(r.param("doctor_id")) ? ok("", doctorProfile(doctors.get(r.param("doctor_id")))) : err("9", "پزشک یافت نشد"));
        Function<StubServer.Req, Object> dyn = r -> doctors.containsKey(r.param("doctor_id")) ? ok("", dynamicProfile(doctors.get(r.param("doctor_id")))) : err("9", "پزشک یافت نشد");
        routes.put("dynamicDoctorProfile", dyn);
        routes.put("doctorProfileV2", dyn);
        routes.put("similar", r -> {
            JsonObject d = doctors.get(r.param("doctor_id"));
            if (d == null) return err("9", "پزشک یافت نشد");
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject x : doctors.values())
                if (x != d && !Collections.disjoint(groupIds(x), groupIds(d)))
                    l.add(json("id", str(x, "id"), "name", dname(x), "server_id", str(x, "server_id"), "image", str(x, "image"), "expertises", expertises(x)));
            return ok(l.isEmpty() ? "پزشک مشابهی یافت نشد" : "", l); // empty list: the app shows the message in its panel
        });
        routes.put("centerProfile", r -> centers.containsKey(r.param("center_id")) ? ok("", centerProfile(centers.get(r.param("center_id")))) : err("9", "مرکز یافت نشد"));
        Function<StubServer.Req, Object> fl = r -> doctors.containsKey(r.param("doctor_id"))
                ? ok("", feedbackList(r.param("doctor_id"), Math.max(1, r.intParam("limit", 10)), Math.max(0, r.intParam("offset", 0)))) : err("9", "پزشک یافت نشد");
        routes.put("getFeedbacks", fl);
        routes.put("getFeedBacks", fl);
        routes.put("sendFeedback", this::sendFeedback);
        routes.put("sendFeedBack", this::sendFeedback);
        routes.put("introducingDoctorAndCenter", this::introduce);
        routes.put("userNumberUnreadMessages", r -> {
            JsonObject u = srv.user(r);
            return u == null ? err("7", BAD_CERT) : ok("", json("unread_messages", String.valueOf(srv.chat.unread(str(u, "id")))));
        });
    }
}
