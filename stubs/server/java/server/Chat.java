// Stand-in for the app's backend: chat rooms of bookings, messages, files and the socket.io (Engine.IO 3) endpoint.
package server;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import static java.nio.charset.StandardCharsets.UTF_8;
import static server.StubServer.*;

final class Chat {
    private final StubServer srv;
    private final Map<String, JsonObject> rooms = new LinkedHashMap<>();
    private final Map<String, List<JsonObject>> msgs = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private SocketIOServer io;
    private int port;

    Chat(StubServer srv) {
        this.srv = srv;
        for (JsonObject b : srv.booking.books.values()) bookAdded(b);
        for (JsonObject m : list(srv.seed.get("chat_messages"))) {
            JsonObject room = rooms.get("r" + s(m, "book_id"));
            add(room, s(m, "from").equals("doctor") ? doctorUser(room) : "cu" + s(room, "user_id"), s(m, "text"), null, "text");
        }
    }

    private static String doctorUser(JsonObject room) {
        return "cd" + s(room, "doctor_id");
    }

    /** A booking of a chat-enabled service opens a room (id "r" + book id, question "q" + book id). */
    void bookAdded(JsonObject b) {
        JsonObject sv = srv.cat.services.get(s(b, "service_id"));
        if (!sv.has("chat") || !sv.get("chat").getAsBoolean()) return;
        String id = "r" + s(b, "id");
        JsonObject d = srv.cat.doctorOf(srv.cat.links.get(s(b, "link")));
        rooms.put(id, o("id", id, "question_id", "q" + s(b, "id"), "book_id", s(b, "id"), "user_id", s(b, "user_id"), "doctor_id", s(d, "id"),
                "status", "open", "created", System.currentTimeMillis()));
        msgs.put(id, new ArrayList<>());
        if (io != null) sendTo(List.of(), "user:" + s(b, "user_id"), "rooms:new", o("id", id));
    }

    byte[] file(String key) {
        return files.get(URLDecoder.decode(key, UTF_8));
    }

    private JsonObject roomOf(String userId, String roomId, String questionId) {
        for (JsonObject r : rooms.values())
            if (s(r, "user_id").equals(userId) && (s(r, "id").equals(roomId) || s(r, "question_id").equals(questionId))) return r;
        return null;
    }

    private JsonObject add(JsonObject room, String owner, String text, String handler, String type) {
        long now = System.currentTimeMillis();
        JsonObject m = o("id", "m" + srv.nextId(), "room", s(room, "id"), "text", text, "owner", owner, "posted", now,
                "handler", handler == null ? srv.token() : handler, "type", type, "readBy", new JsonArray());
        msgs.get(s(room, "id")).add(m);
        return m;
    }

    /** A message as the app reads it; flat = the parser's shape of last_message (owner and reader as plain ids). */
    private JsonObject msgJson(JsonObject m, boolean flat) {
        Instant at = Instant.ofEpochMilli(m.get("posted").getAsLong());
        java.time.LocalDateTime t = java.time.LocalDateTime.ofInstant(at, srv.tz);
        JsonArray read = new JsonArray();
        for (JsonElement e : m.getAsJsonArray("readBy")) {
            JsonObject x = e.getAsJsonObject();
            read.add(o("reader", flat ? x.get("reader") : o("id", x.get("reader")), "_id", x.get("_id"), "readAt", x.get("readAt")));
        }
        return o("id", s(m, "id"), "text", s(m, "text"), "posted", at.toString(), "posted_timestamp", s(m, "posted"),
                "posted_jalali", jalaliText(t.toLocalDate(), "/") + " " + t.toLocalTime().withNano(0).withSecond(0), "date", jalaliText(t.toLocalDate(), "/"),
                "readBy", read, "owner", flat ? t(s(m, "owner")) : o("id", s(m, "owner")), "type", s(m, "type"), "handler", s(m, "handler"),
                "deleted_at", m.has("deleted_at") ? m.get("deleted_at") : null, "room", s(m, "room"));
    }

    private JsonObject socketMsg(JsonObject m) {
        JsonObject j = msgJson(m, false);
        j.add("room", o("id", s(m, "room"), "name", s(rooms.get(s(m, "room")), "question_id")));
        j.addProperty("file_type", s(m, "type"));
        return j;
    }

    private int unread(JsonObject room, String userId) {
        int n = 0;
        for (JsonObject m : msgs.get(s(room, "id")))
            if (!s(m, "owner").equals("cu" + userId) && !m.has("deleted_at") && !m.getAsJsonArray("readBy").toString().contains("\"cu" + userId + "\"")) n++;
        return n;
    }

    int unread(String userId) {
        int n = 0;
        for (JsonObject r : rooms.values()) if (s(r, "user_id").equals(userId)) n += unread(r, userId);
        return n;
    }

    private JsonObject question(JsonObject room) {
        JsonObject b = srv.booking.books.get(s(room, "book_id")), d = srv.cat.doctors.get(s(room, "doctor_id"));
        List<JsonObject> ms = msgs.get(s(room, "id"));
        JsonObject doc = Catalog.act("doctor_profile", "doctor_id", s(d, "id"), "server_id", s(d, "server_id"));
        return o("id", s(room, "question_id"), "room_id", s(room, "id"), "room_name", srv.cat.dname(d), "status", s(room, "status"),
                "created_at", jalaliText(Instant.ofEpochMilli(room.get("created").getAsLong()).atZone(srv.tz).toLocalDate(), "/"),
                "department", srv.cat.field(d), "book_info", srv.booking.bookJson(b), "chat_restrictions", o(),
                "activities", o("avatar", doc, "go_to_chat", Catalog.act("messages", "url", s(room, "id"))),
                "last_message", ms.isEmpty() ? null : msgJson(ms.get(ms.size() - 1), true), "service_icon", srv.base + "/img/chat-service.png",
                "unread_count", unread(room, s(room, "user_id")), "tags", new JsonArray());
    }

    // ---- socket.io ----

    private void ensureSocket() {
        if (io != null) return;
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            port = s.getLocalPort();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        Configuration cfg = new Configuration();
        cfg.setHostname("127.0.0.1");
        cfg.setPort(port);
        cfg.setAuthorizationListener(h -> {
            synchronized (srv.lock) {
                return tokens.containsKey(h.getSingleUrlParam("token"));
            }
        });
        io = new SocketIOServer(cfg);
        io.addConnectListener(c -> {
            synchronized (srv.lock) {
                String u = userOf(c);
                if (u != null) c.joinRoom("user:" + u);
            }
        });
        on("rooms:join", (c, u, d) -> {
            JsonObject room = roomOf(u, s(d, "roomId"), null);
            if (room != null) c.joinRoom(s(room, "id"));
        });
        on("messages:create", (c, u, d) -> {
            JsonObject room = roomOf(u, s(d, "room"), null);
            if (room == null || !s(room, "status").equals("open") || s(d, "text").trim().isEmpty()) return;
            for (JsonObject m : msgs.get(s(room, "id"))) if (s(m, "handler").equals(s(d, "handler"))) return;
            sendTo(List.of(s(room, "id")), "user:" + u, "messages:new", socketMsg(add(room, "cu" + u, s(d, "text"), s(d, "handler"), "text")));
        });
        on("messages:delete", (c, u, d) -> {
            JsonObject room = roomOf(u, s(d, "room"), null);
            if (room != null)
                for (JsonObject m : msgs.get(s(room, "id")))
                    if (s(m, "id").equals(s(d, "message")) && s(m, "owner").equals("cu" + u) && !m.has("deleted_at")) {
                        m.addProperty("deleted_at", Instant.now().toString());
                        sendTo(List.of(s(room, "id")), "user:" + u, "messages:deleted", socketMsg(m));
                    }
        });
        on("messages:read", (c, u, d) -> {
            JsonObject room = roomOf(u, s(d, "room"), null);
            if (room != null)
                for (JsonObject m : msgs.get(s(room, "id")))
                    if (s(m, "id").equals(s(d, "id")) && !s(m, "owner").equals("cu" + u) && !m.getAsJsonArray("readBy").toString().contains("\"cu" + u + "\"")) {
                        m.getAsJsonArray("readBy").add(o("reader", "cu" + u, "_id", srv.token().substring(0, 24), "readAt", Instant.now().toString()));
                        sendTo(List.of(s(room, "id")), "user:" + u, "message:read", o("message", msgJson(m, false)));
                    }
        });
        on("rooms:unreads", (c, u, d) -> {
            for (JsonObject r : rooms.values())
                if (s(r, "user_id").equals(u)) c.sendEvent("rooms-c:unread", plain(o("room", s(r, "id"), "count", unread(r, u))));
        });
        for (String ev : new String[]{"states:messages:updateOne", "states:files:updateOne", "states:messages:updateAll", "states:files:updateAll"})
            on(ev, (c, u, d) -> c.set("state:" + ev, s(d, "state")));
        io.start();
    }

    private interface Handler {
        void on(SocketIOClient c, String userId, JsonObject data);
    }

    @SuppressWarnings("rawtypes")
    private void on(String event, Handler h) {
        io.addEventListener(event, Map.class, (c, data, ack) -> {
            synchronized (srv.lock) {
                String u = userOf(c);
                if (u != null) h.on(c, u, GSON.toJsonTree(data == null ? Map.of() : data).getAsJsonObject());
            }
        });
    }

    private String userOf(SocketIOClient c) {
        return tokens.get(c.getHandshakeData().getSingleUrlParam("token"));
    }

    /** Sends once to every client in the rooms named (each client once). */
    private void sendTo(List<String> socketRooms, String userRoom, String event, JsonObject data) {
        if (io == null) return;
        Map<java.util.UUID, SocketIOClient> to = new LinkedHashMap<>();
        for (String r : socketRooms) for (SocketIOClient c : io.getRoomOperations(r).getClients()) to.put(c.getSessionId(), c);
        for (SocketIOClient c : io.getRoomOperations(userRoom).getClients()) to.put(c.getSessionId(), c);
        Object p = plain(data);
        for (SocketIOClient c : to.values()) c.sendEvent(event, p);
    }

    /** Gson tree to plain maps and lists (what the socket library serialises), keeping whole numbers whole. */
    private static Object plain(JsonElement e) {
        if (e == null || e.isJsonNull()) return null;
        if (e.isJsonObject()) {
            Map<String, Object> m = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) m.put(en.getKey(), plain(en.getValue()));
            return m;
        }
        if (e.isJsonArray()) {
            List<Object> l = new ArrayList<>();
            for (JsonElement x : e.getAsJsonArray()) l.add(plain(x));
            return l;
        }
        if (e.getAsJsonPrimitive().isBoolean()) return e.getAsBoolean();
        if (e.getAsJsonPrimitive().isNumber()) {
            double d = e.getAsDouble();
            return d == Math.rint(d) ? (Object) e.getAsLong() : d;
        }
        return e.getAsString();
    }

    void doctorSays(String roomId, String text) {
        JsonObject room = rooms.get(roomId);
        if (room == null) throw new IllegalArgumentException("no chat room " + roomId);
        JsonObject m = add(room, doctorUser(room), text, null, "text");
        sendTo(List.of(roomId), "user:" + s(room, "user_id"), "messages:new", socketMsg(m));
        sendTo(List.of(), "user:" + s(room, "user_id"), "rooms-c:unread", o("room", roomId, "count", unread(room, s(room, "user_id"))));
    }

    // ---- HTTP ----

    void routes(Map<String, Function<StubServer.Req, Object>> routes) {
        routes.put("getConnectionInfo", r -> {
            JsonObject u = srv.user(r);
            if (u == null) return err("7", BAD_CERT);
            ensureSocket();
            String token = null;
            for (Map.Entry<String, String> e : tokens.entrySet()) if (e.getValue().equals(s(u, "id"))) token = e.getKey();
            if (token == null) tokens.put(token = srv.token(), s(u, "id"));
            JsonObject j = ok("", o("public_address", "http://127.0.0.1", "public_port", String.valueOf(port), "token", token));
            j.add("user_information", o("id", "cu" + s(u, "id")));
            return j;
        });
        routes.put("getQuestions", r -> {
            JsonObject u = srv.user(r);
            if (u == null) return err("7", BAD_CERT);
            List<JsonObject> open = new ArrayList<>(), closed = new ArrayList<>(), join = new ArrayList<>();
            for (JsonObject room : rooms.values())
                if (s(room, "user_id").equals(s(u, "id"))) {
                    (s(room, "status").equals("open") ? open : closed).add(0, question(room));
                    if (s(room, "status").equals("open")) join.add(o("room_id", s(room, "id"), "id", s(room, "id")));
                }
            int page = Math.max(1, r.i("page", 1)), from = (page - 1) * 10;
            return ok("", o("open_questions", open.subList(Math.min(from, open.size()), Math.min(from + 10, open.size())),
                    "closed_questions", closed.subList(Math.min(from, closed.size()), Math.min(from + 10, closed.size())), "join_room", join));
        });
        routes.put("getQuestionWithLetschatId", r -> {
            JsonObject u = srv.user(r);
            if (u == null) return err("7", BAD_CERT);
            JsonObject room = roomOf(s(u, "id"), r.s("room_id"), null);
            return room == null ? err("9", "گفتگو یافت نشد") : ok("", question(room));
        });
        routes.put("getChatHistory", r -> {
            JsonObject u = srv.user(r);
            if (u == null) return err("7", BAD_CERT);
            JsonObject room = roomOf(s(u, "id"), r.s("room_id"), r.s("question_id"));
            if (room == null) return err("9", "گفتگو یافت نشد");
            List<JsonObject> ms = msgs.get(s(room, "id")), page = new ArrayList<>();
            int offset = Math.max(0, r.i("offset", 0)), limit = Math.max(1, r.i("limit", 20));
            for (int i = ms.size() - 1 - offset; i >= 0 && page.size() < limit; i--) page.add(msgJson(ms.get(i), false));
            JsonArray handlers = new JsonArray();
            try {
                for (JsonElement h : JsonParser.parseString(r.s("messages_in_queue").isEmpty() ? "[]" : r.s("messages_in_queue")).getAsJsonArray())
                    for (JsonObject m : ms) if (s(m, "handler").equals(h.getAsString())) handlers.add(h);
            } catch (RuntimeException ignored) {
                // not a JSON array: nothing queued
            }
            if (page.isEmpty() && offset > 0) return err("11", "پیام دیگری وجود ندارد");
            return ok("", o("messages", page, "handlers", handlers.size() == 0 ? null : handlers));
        });
        routes.put("sendFile", r -> {
            JsonObject u = srv.user(r);
            if (u == null) return err("7", BAD_CERT);
            JsonObject room = roomOf(s(u, "id"), null, r.s("question_id"));
            if (room == null || !s(room, "status").equals("open")) return err("9", "گفتگو یافت نشد یا بسته شده است");
            if (r.files.isEmpty()) return invalid(o("file", "فایلی فرستاده نشد"));
            String field = r.files.keySet().iterator().next(), name = r.fileNames.get(field).replaceAll("[^\\w.\\-]", "_");
            for (JsonObject m : msgs.get(s(room, "id"))) if (s(m, "handler").equals(r.s("handler"))) return ok("فایل فرستاده شد", msgJson(m, false));
            String ext = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1).toLowerCase() : "";
            String type = ext.matches("png|jpe?g|gif|webp") ? "image" : ext.matches("m4a|mp3|3gp|aac|ogg|wav|amr") ? "audio" : "document";
            String key = srv.nextId() + "/" + name;
            files.put(key, r.files.get(field));
            JsonObject m = add(room, "cu" + s(u, "id"), "upload://files/" + key, r.s("handler").isEmpty() ? null : r.s("handler"), type);
            sendTo(List.of(s(room, "id")), "user:" + s(u, "id"), "messages:new", socketMsg(m));
            return ok("فایل فرستاده شد", msgJson(m, false));
        });
    }
}
