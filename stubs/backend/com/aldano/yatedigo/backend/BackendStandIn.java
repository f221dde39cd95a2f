/*
 * Stand-in for the app's REST backend and for FCM's send endpoint, which can't be had here: a
 * small HTTP server on this machine with in-memory tables. Start it with
 *   mvn -q test-compile exec:java -Dexec.args=8080
 * (the port is the argument). What it does, for the app's Api interfaces:
 * - GET /<Table>?filter=field,op,value[&filter=...]: the rows for which every filter holds (ops eq
 *   and in; in takes comma-separated values, an empty in matches nothing), as {"<Table>": [rows]},
 *   each row with the related lists the app reads ([] when empty).
 * - POST /<Table>: stores the body's columns, answers the new id; a channel name that exists
 *   already answers 409.
 * - PUT /<Table>/<id> and DELETE /<Table>/<id>: answer the number of rows changed or deleted.
 * - POST /fcm/send: records the push (its Authorization header and body), answers 200.
 * - refuseWrites(table): every later POST, PUT or DELETE on that table answers 503, as a failing
 *   server does.
 */
package com.aldano.yatedigo.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BackendStandIn {

    /** Each table's columns: the scalar fields of the app's model of it. */
    private static final Map<String, List<String>> COLUMNS = new HashMap<>();

    static {
        COLUMNS.put("Accounts", Arrays.asList("email", "password"));
        COLUMNS.put("Profiles", Arrays.asList("idAccount", "name", "aboutMe", "photo", "phoneNumber",
                "otherContactInfo", "talkDateTimes", "profession", "gender", "place", "birthday"));
        COLUMNS.put("Channels", Arrays.asList("idTopic", "name", "description", "idFounder", "highlight"));
        COLUMNS.put("ChannelsSubscriptions", Arrays.asList("idAccount", "idChannelSubscribed"));
        COLUMNS.put("Contacts", Arrays.asList("idAccountFrom", "idAccountTo", "idChannel", "status", "updated"));
        COLUMNS.put("FirebasePush", Arrays.asList("idAccount", "token", "allowNotifications"));
    }

    private final Map<String, Map<Integer, JsonObject>> tables = new HashMap<>();
    private final List<JsonObject> pushes = new ArrayList<>();
    private int lastId;
    private volatile String refusedTable;
    private final HttpServer server;

    public BackendStandIn(int port) throws IOException {
        for (String table : COLUMNS.keySet()) {
            tables.put(table, new LinkedHashMap<Integer, JsonObject>());
        }
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        BackendStandIn backend = new BackendStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend stand-in listening on http://localhost:" + backend.getPort() + "/");
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The stored rows of a table, without their related lists. */
    public synchronized List<JsonObject> rows(String table) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : tables.get(table).values()) {
            rows.add(row.deepCopy());
        }
        return rows;
    }

    /** The pushes posted to FCM's send endpoint, each {"authorization": ..., "push": body}. */
    public synchronized List<JsonObject> pushes() {
        return new ArrayList<>(pushes);
    }

    /** Makes every later write to that table (null: to none) answer 503. */
    public void refuseWrites(String table) {
        refusedTable = table;
    }

    /** Stores the body's columns as a new row; -1 when a channel of that name exists already. */
    public synchronized int insert(String table, JsonObject body) {
        if (nameTaken(table, body, 0)) {
            return -1;
        }
        JsonObject row = new JsonObject();
        row.addProperty("id", ++lastId);
        copyColumns(table, body, row);
        tables.get(table).put(lastId, row);
        return lastId;
    }

    private synchronized int update(String table, int id, JsonObject body) {
        JsonObject row = tables.get(table).get(id);
        if (row == null) {
            return 0;
        }
        if (nameTaken(table, body, id)) {
            return -1;
        }
        copyColumns(table, body, row);
        return 1;
    }

    private synchronized int delete(String table, int id) {
        return tables.get(table).remove(id) == null ? 0 : 1;
    }

    private synchronized JsonObject select(String table, List<String> filters) {
        JsonArray result = new JsonArray();
        for (JsonObject row : tables.get(table).values()) {
            if (matches(row, filters)) {
                result.add(withRelations(table, row));
            }
        }
        JsonObject answer = new JsonObject();
        answer.add(table, result);
        return answer;
    }

    private boolean nameTaken(String table, JsonObject body, int ownId) {
        if (!table.equals("Channels") || !body.has("name")) {
            return false;
        }
        for (JsonObject row : tables.get(table).values()) {
            if (row.get("id").getAsInt() != ownId && body.get("name").equals(row.get("name"))) {
                return true;
            }
        }
        return false;
    }

    private static void copyColumns(String table, JsonObject from, JsonObject to) {
        for (String column : COLUMNS.get(table)) {
            if (from.has(column)) {
                to.add(column, from.get(column));
            }
        }
    }

    /** Every filter "field,op,value" must hold; ops eq and in (comma-separated values). */
    private static boolean matches(JsonObject row, List<String> filters) {
        for (String filter : filters) {
            String[] parts = filter.split(",", 3);
            if (parts.length < 3) {
                throw new IllegalArgumentException("filter is field,op,value: " + filter);
            }
            String actual = asString(row.get(parts[0]));
            boolean holds;
            switch (parts[1]) {
                case "eq":
                    holds = parts[2].equals(actual);
                    break;
                case "in":
                    holds = !parts[2].isEmpty() && Arrays.asList(parts[2].split(",")).contains(actual);
                    break;
                default:
                    throw new IllegalArgumentException("unknown filter op: " + parts[1]);
            }
            if (!holds) {
                return false;
            }
        }
        return true;
    }

    /** A copy of the row with the related lists that the app's models read. */
    private JsonObject withRelations(String table, JsonObject row) {
        JsonObject copy = row.deepCopy();
        switch (table) {
            case "Accounts":
                copy.add("Profiles", related("Profiles", "idAccount", row.get("id")));
                break;
            case "Channels":
                copy.add("ChannelsSubscriptions", related("ChannelsSubscriptions", "idChannelSubscribed", row.get("id")));
                break;
            case "ChannelsSubscriptions":
                copy.add("Channels", byId("Channels", row.get("idChannelSubscribed")));
                copy.add("Accounts", byId("Accounts", row.get("idAccount")));
                break;
            case "Contacts":
                copy.add("Accounts", byId("Accounts", row.get("idAccountTo")));
                copy.add("Channels", byId("Channels", row.get("idChannel")));
                break;
        }
        return copy;
    }

    private JsonArray related(String table, String column, JsonElement value) {
        JsonArray list = new JsonArray();
        for (JsonObject row : tables.get(table).values()) {
            if (value.getAsString().equals(asString(row.get(column)))) {
                list.add(row.deepCopy());
            }
        }
        return list;
    }

    private JsonArray byId(String table, JsonElement id) {
        JsonArray list = new JsonArray();
        JsonObject row = id == null || id.isJsonNull() ? null : tables.get(table).get(id.getAsInt());
        if (row != null) {
            list.add(withRelations(table, row));
        }
        return list;
    }

    private static String asString(JsonElement element) {
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String[] path = exchange.getRequestURI().getPath().split("/");
            String method = exchange.getRequestMethod();
            if (exchange.getRequestURI().getPath().equals("/fcm/send") && method.equals("POST")) {
                JsonObject push = new JsonObject();
                push.addProperty("authorization", exchange.getRequestHeaders().getFirst("Authorization"));
                push.add("push", readBody(exchange));
                synchronized (this) {
                    pushes.add(push);
                }
                answer(exchange, 200, "{}");
                return;
            }
            if (path.length < 2 || !COLUMNS.containsKey(path[1])) {
                answer(exchange, 404, "{\"error\":\"no such table\"}");
                return;
            }
            String table = path[1];
            int id = path.length > 2 ? Integer.parseInt(path[2]) : 0;
            int count;
            if (table.equals(refusedTable) && !method.equals("GET")) {
                answer(exchange, 503, "{\"error\":\"unavailable\"}");
                return;
            }
            switch (method) {
                case "GET":
                    answer(exchange, 200, select(table, filters(exchange.getRequestURI().getRawQuery())).toString());
                    return;
                case "POST":
                    count = insert(table, readBody(exchange));
                    break;
                case "PUT":
                    count = update(table, id, readBody(exchange));
                    break;
                case "DELETE":
                    count = delete(table, id);
                    break;
                default:
                    answer(exchange, 405, "{\"error\":\"method not allowed\"}");
                    return;
            }
            if (count < 0) {
                answer(exchange, 409, "{\"error\":\"a channel with that name exists already\"}");
            } else {
                answer(exchange, 200, String.valueOf(count));
            }
        } catch (RuntimeException e) {
            answer(exchange, 400, "{\"error\":\"" + e.getMessage() + "\"}");
        }
    }

    private static List<String> filters(String rawQuery) {
        List<String> filters = new ArrayList<>();
        if (rawQuery != null) {
            for (String parameter : rawQuery.split("&")) {
                String[] pair = parameter.split("=", 2);
                if (pair[0].equals("filter") && pair.length == 2) {
                    filters.add(URLDecoder.decode(pair[1], StandardCharsets.UTF_8));
                }
            }
        }
        return filters;
    }

    private static JsonObject readBody(HttpExchange exchange) throws IOException {
        try (InputStreamReader reader = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    private static void answer(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
