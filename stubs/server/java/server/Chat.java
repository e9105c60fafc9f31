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
            JsonObject room = rooms.get("r" + str(m, "book_id"));
            add(room, str(m, "from").equals("doctor") ? doctorUser(room) : "cu" + str(room, "user_id"), str(m, "text"), null, "text");
        }
    }

    private static String doctorUser(JsonObject room) {
        return "cd" + str(room, "doctor_id");
    }

    /** A booking of a chat-enabled service opens a room (id "r" + book id, question "q" + book id). */
    void bookAdded(JsonObject b) {
        JsonObject sv = srv.cat.services.get(str(b, "service_id"));
        if (!sv.has("chat") || !sv.get("chat").getAsBoolean()) return;
        String id = "r" + str(b, "id");
        JsonObject d = srv.cat.doctorOf(srv.cat.links.get(str(b, "link")));
        rooms.put(id, json("id", id, "question_id", "q" + str(b, "id"), "book_id", str(b, "id"), "user_id", str(b, "user_id"), "doctor_id", str(d, "id"),
                "status", "open", "created", System.currentTimeMillis()));
        msgs.put(id, new ArrayList<>());
        if (io != null) sendTo(List.of(), "user:" + str(b, "user_id"), "rooms:new", json("id", id));
    }

    byte[] file(String key) {
        return files.get(URLDecoder.decode(key, UTF_8));
    }

    private JsonObject roomOf(String userId, String roomId, String questionId) {
        for (JsonObject r : rooms.values())
            if (str(r, "user_id").equals(userId) && (str(r, "id").equals(roomId) || str(r, "question_id").equals(questionId))) return r;
        return null;
    }

    private JsonObject add(JsonObject room, String owner, String text, String handler, String type) {
        long now = System.currentTimeMillis();
        JsonObject m = json("id", "m" + srv.nextId(), "room", str(room, "id"), "text", text, "owner", owner, "posted", now,
                "handler", handler == null ? srv.token() : handler, "type", type, "readBy", new JsonArray());
        msgs.get(str(room, "id")).add(m);
        return m;
    }

    /** A message as the app reads it; flat = the parser's shape of last_message (owner and reader as plain ids). */
    private JsonObject msgJson(JsonObject m, boolean flat) {
        Instant at = Instant.ofEpochMilli(m.get("posted").getAsLong());
        java.time.LocalDateTime t = java.time.LocalDateTime.ofInstant(at, srv.tz);
        JsonArray read = new JsonArray();
        for (JsonElement e : m.getAsJsonArray("readBy")) {
            JsonObject x = e.getAsJsonObject();
            read.add(json("reader", flat ? x.get("reader") : json("id", x.get("reader")), "_id", x.get("_id"), "readAt", x.get("readAt")));
        }
        return json("id", str(m, "id"), "text", str(m, "text"), "posted", at.toString(), "posted_timestamp", str(m, "posted"),
                "posted_jalali", jalaliText(t.toLocalDate(), "/") + " " + t.toLocalTime().withNano(0).withSecond(0), "date", jalaliText(t.toLocalDate(), "/"),
                "readBy", read, "owner", flat ? toJson(str(m, "owner")) : json("id", str(m, "owner")), "type", str(m, "type"), "handler", str(m, "handler"),
                "deleted_at", m.has("deleted_at") ? m.get("deleted_at") : null, "room", str(m, "room"));
    }

    private JsonObject socketMsg(JsonObject m) {
        JsonObject j = msgJson(m, false);
        j.add("room", json("id", str(m, "room"), "name", str(rooms.get(str(m, "room")), "question_id")));
        j.addProperty("file_type", str(m, "type"));
        return j;
    }

    private int unread(JsonObject room, String userId) {
        int n = 0;
        for (JsonObject m : msgs.get(str(room, "id")))
            if (!str(m, "owner").equals("cu" + userId) && !m.has("deleted_at") && !m.getAsJsonArray("readBy").toString().contains("\"cu" + userId + "\"")) n++;
        return n;
    }

    int unread(String userId) {
        int n = 0;
        for (JsonObject r : rooms.values()) if (str(r, "user_id").equals(userId)) n += unread(r, userId);
        return n;
    }

    private JsonObject question(JsonObject room) {
        JsonObject b = srv.booking.books.get(str(room, "book_id")), d = srv.cat.doctors.get(str(room, "doctor_id"));
        List<JsonObject> ms = msgs.get(str(room, "id"));
        JsonObject doc = Catalog.act("doctor_profile", "doctor_id", str(d, "id"), "server_id", str(d, "server_id"));
        return json("id", str(room, "question_id"), "room_id", str(room, "id"), "room_name", srv.cat.dname(d), "status", str(room, "status"),
                "created_at", jalaliText(Instant.ofEpochMilli(room.get("created").getAsLong()).atZone(srv.tz).toLocalDate(), "/"),
                "department", srv.cat.field(d), "book_info", srv.booking.bookJson(b), "chat_restrictions", json(),
                "activities", json("avatar", doc, "go_to_chat", Catalog.act("messages", "url", str(room, "id"))),
                "last_message", ms.isEmpty() ? null : msgJson(ms.get(ms.size() - 1), true), "service_icon", srv.base + "/img/chat-service.png",
                "unread_count", unread(room, str(room, "user_id")), "tags", new JsonArray());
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
            JsonObject room = roomOf(u, str(d, "roomId"), null);
            if (room != null) c.joinRoom(str(room, "id"));
        });
        on("messages:create", (c, u, d) -> {
            JsonObject room = roomOf(u, str(d, "room"), null);
            if (room == null || !str(room, "status").equals("open") || str(d, "text").trim().isEmpty()) return;
            for (JsonObject m : msgs.get(str(room, "id"))) if (str(m, "handler").equals(str(d, "handler"))) return;
            sendTo(List.of(str(room, "id")), "user:" + u, "messages:new", socketMsg(add(room, "cu" + u, str(d, "text"), str(d, "handler"), "text")));
        });
        on("messages:delete", (c, u, d) -> {
            JsonObject room = roomOf(u, str(d, "room"), null);
            if (room != null)
                for (JsonObject m : msgs.get(str(room, "id")))
                    if (str(m, "id").equals(str(d, "message")) && str(m, "owner").equals("cu" + u) && !m.has("deleted_at")) {
                        m.addProperty("deleted_at", Instant.now().toString());
                        sendTo(List.of(str(room, "id")), "user:" + u, "messages:deleted", socketMsg(m));
                    }
        });
        on("messages:read", (c, u, d) -> {
            JsonObject room = roomOf(u, str(d, "room"), null);
            if (room != null)
                for (JsonObject m : msgs.get(str(room, "id")))
                    if (str(m, "id").equals(str(d, "id")) && !str(m, "owner").equals("cu" + u) && !m.getAsJsonArray("readBy").toString().contains("\"cu" + u + "\"")) {
                        m.getAsJsonArray("readBy").add(json("reader", "cu" + u, "_id", srv.token().substring(0, 24), "readAt", Instant.now().toString()));
                        sendTo(List.of(str(room, "id")), "user:" + u, "message:read", json("message", msgJson(m, false)));
                    }
        });
        on("rooms:unreads", (c, u, d) -> {
            for (JsonObject r : rooms.values())
                if (str(r, "user_id").equals(u)) c.sendEvent("rooms-c:unread", plain(json("room", str(r, "id"), "count", unread(r, u))));
        });
        for (String ev : new String[]{"states:messages:updateOne", "states:files:updateOne", "states:messages:updateAll", "states:files:updateAll"})
            on(ev, (c, u, d) -> c.set("state:" + ev, str(d, "state")));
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
        sendTo(List.of(roomId), "user:" + str(room, "user_id"), "messages:new", socketMsg(m));
        sendTo(List.of(), "user:" + str(room, "user_id"), "rooms-c:unread", json("room", roomId, "count", unread(room, str(room, "user_id"))));
    }

    // ---- HTTP ----

    void routes(Map<String, Function<StubServer.Req, Object>> routes) {
        routes.put("getConnectionInfo", r -> {
            JsonObject u = srv.user(r);
            if (u == null) return err("7", BAD_CERT);
            ensureSocket();
            String token = null;
            for (Map.Entry<String, String> e : tokens.entrySet()) if (e.getValue().equals(str(u, "id"))) token = e.getKey();
            if (token == null) tokens.put(token = srv.token(), str(u, "id"));
            JsonObject j = ok("", json("public_address", "http://127.0.0.1", "public_port", String.valueOf(port), "token", token));
            j.add("user_information", json("id", "cu" + str(u, "id")));
            return j;
        });
        routes.put("getQuestions", r -> {
            JsonObject u = srv.user(r);
            if (u == null) return err("7", BAD_CERT);
            List<JsonObject> open = new ArrayList<>(), closed = new ArrayList<>(), join = new ArrayList<>();
            for (JsonObject room : rooms.values())
                if (str(room, "user_id").equals(str(u, "id"))) {
                    (str(room, "status").equals("open") ? open : closed).add(0, question(room));
                    if (str(room, "status").equals("open")) join.add(json("room_id", str(room, "id"), "id", str(room, "id")));
                }
            int page = Math.max(1, r.intParam("page", 1)), from = (page - 1) * 10;
            return ok("", json("open_questions", open.subList(Math.min(from, open.size()), Math.min(from + 10, open.size())),
                    "closed_questions", closed.subList(Math.min(from, closed.size()), Math.min(from + 10, closed.size())), "join_room", join));
        });
        routes.put("getQuestionWithLetschatId", r -> {
            JsonObject u = srv.user(r);
            if (u == null) return err("7", BAD_CERT);
            JsonObject room = roomOf(str(u, "id"), r.param("room_id"), null);
            return room == null ? err("9", "گفتگو یافت نشد") : ok("", question(room));
        });
        routes.put("getChatHistory", r -> {
            JsonObject u = srv.user(r);
            if (u == null) return err("7", BAD_CERT);
            JsonObject room = roomOf(str(u, "id"), r.param("room_id"), r.param("question_id"));
            if (room == null) return err("9", "گفتگو یافت نشد");
            List<JsonObject> ms = msgs.get(str(room, "id")), page = new ArrayList<>();
            int offset = Math.max(0, r.intParam("offset", 0)), limit = Math.max(1, r.intParam("limit", 20));
            for (int i = ms.size() - 1 - offset; i >= 0 && page.size() < limit; i--) page.add(msgJson(ms.get(i), false));
            JsonArray handlers = new JsonArray();
            try {
                for (JsonElement h : JsonParser.parseString(r.param("messages_in_queue").isEmpty() ? "[]" : r.param("messages_in_queue")).getAsJsonArray())
                    for (JsonObject m : ms) if (str(m, "handler").equals(h.getAsString())) handlers.add(h);
            } catch (RuntimeException ignored) {
                // not a JSON array: nothing queued
            }
            if (page.isEmpty() && offset > 0) return err("11", "پیام دیگری وجود ندارد");
            return ok("", json("messages", page, "handlers", handlers.size() == 0 ? null : handlers));
        });
        routes.put("sendFile", r -> {
            JsonObject u = srv.user(r);
            if (u == null) return err("7", BAD_CERT);
            JsonObject room = roomOf(str(u, "id"), null, r.param("question_id"));
            if (room == null || !str(room, "status").equals("open")) return err("9", "گفتگو یافت نشد یا بسته شده است");
            if (r.files.isEmpty()) return invalid(json("file", "فایلی فرستاده نشد"));
            String field = r.files.keySet().iterator().next(), name = r.fileNames.get(field).replaceAll("[^\\w.\\-]", "_");
            for (JsonObject m : msgs.get(str(room, "id"))) if (str(m, "handler").equals(r.param("handler"))) return ok("فایل فرستاده شد", msgJson(m, false));
            String ext = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1).toLowerCase() : "";
            String type = ext.matches("png|jpe?g|gif|webp") ? "image" : ext.matches("m4a|mp3|3gp|aac|ogg|wav|amr") ? "audio" : "document";
            String key = srv.nextId() + "/" + name;
            files.put(key, r.files.get(field));
            JsonObject m = add(room, "cu" + str(u, "id"), "upload://files/" + key, r.param("handler").isEmpty() ? null : r.param("handler"), type);
            sendTo(List.of(str(room, "id")), "user:" + str(u, "id"), "messages:new", socketMsg(m));
            return ok("فایل فرستاده شد", msgJson(m, false));
        });
    }
}
