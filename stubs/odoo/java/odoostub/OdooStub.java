package odoostub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the Odoo server the app talks to, written from the app's calls alone. It serves the
 * four JSON-RPC paths of rest/OdooApis over plain HTTP on 127.0.0.1, from records held in memory
 * (stubs/odoo/odoo-data.json, or data a test gives it):
 * - /web/session/authenticate checks database, login and password and opens a session (cookie
 *   session_id); every other path needs a live session.
 * - /web/dataset/search_read evaluates the domain ("&", "|", implicit AND; "=", ">=" and "<"; "="
 *   with a list means any of those ids; a relation [id, "name"] compares by its id), returns the
 *   asked fields plus id in sort order, with length.
 * - /web/dataset/call_button runs testdrive_given_mobile_support on test.drive.history.
 * - /web/dataset/call_kw runs read_group with no group-by: one group with the record count. Its
 *   kwargs, as in Odoo, are an object of named arguments.
 * A bad login, a missing session, an unknown model, method or record answer with a non-2xx status.
 */
public class OdooStub {
    private final JsonObject data;
    private final Map<String, Integer> sessions = new HashMap<>();
    /** The paths served so far, in order. */
    public final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
    private HttpServer server;

    public OdooStub(JsonObject data) {
        this.data = data;
    }

    public static JsonObject readData(String path) throws IOException {
        try (Reader reader = Files.newBufferedReader(Paths.get(path), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    public OdooStub start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    private static class OdooError extends Exception {
        final int status;

        OdooError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        calls.add(path);
        JsonElement id = JsonNull.INSTANCE;
        JsonObject reply = new JsonObject();
        int status = 200;
        try {
            if (!"POST".equals(exchange.getRequestMethod())) {
                throw new OdooError(405, "POST only");
            }
            JsonObject request;
            try (Reader reader = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
                request = JsonParser.parseReader(reader).getAsJsonObject();
            } catch (RuntimeException e) {
                throw new OdooError(400, "not a JSON-RPC request");
            }
            if (request.has("id")) {
                id = request.get("id");
            }
            JsonObject params = request.has("params") ? request.getAsJsonObject("params") : new JsonObject();
            JsonElement result;
            if (path.equals("/web/session/authenticate")) {
                result = authenticate(params, exchange);
            } else {
                checkSession(exchange);
                if (path.equals("/web/dataset/search_read")) {
                    result = searchRead(params);
                } else if (path.equals("/web/dataset/call_button")) {
                    result = callButton(params);
                } else if (path.equals("/web/dataset/call_kw")) {
                    result = callKw(params);
                } else {
                    throw new OdooError(404, "no such path: " + path);
                }
            }
            reply.add("result", result);
        } catch (OdooError e) {
            // Odoo reports a JSON-RPC error inside an HTTP 200 reply; here the reply carries the
            // error's own status, such as 403 for a missing session.
            status = e.status;
            JsonObject error = new JsonObject();
            error.addProperty("code", e.status);
            error.addProperty("message", e.getMessage());
            reply.add("error", error);
        }
        reply.addProperty("jsonrpc", "2.0");
        reply.add("id", id);
        byte[] body = new Gson().toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JsonElement authenticate(JsonObject params, HttpExchange exchange) throws OdooError {
        if (!data.get("db").getAsString().equals(text(params, "db"))) {
            throw new OdooError(401, "unknown database");
        }
        for (JsonElement element : data.getAsJsonArray("users")) {
            JsonObject user = element.getAsJsonObject();
            if (user.get("login").getAsString().equals(text(params, "login"))
                    && user.get("password").getAsString().equals(text(params, "password"))) {
                String sessionId = UUID.randomUUID().toString().replace("-", "");
                sessions.put(sessionId, user.get("uid").getAsInt());
                exchange.getResponseHeaders().add("Set-Cookie", "session_id=" + sessionId + "; Path=/; HttpOnly");
                JsonObject result = new JsonObject();
                result.addProperty("session_id", sessionId);
                result.addProperty("uid", user.get("uid").getAsInt());
                result.addProperty("is_system", false);
                result.addProperty("is_admin", false);
                result.add("user_context", new JsonObject());
                result.addProperty("db", data.get("db").getAsString());
                // A fixed version text, empty version info, and is_system and is_admin always
                // false, where Odoo reports the server's real version and the user's rights.
                result.addProperty("server_version", "stand-in");
                result.add("server_version_info", new JsonArray());
                result.addProperty("name", user.get("name").getAsString());
                result.addProperty("username", user.get("login").getAsString());
                result.addProperty("partner_display_name", user.get("name").getAsString());
                result.add("company_id", user.get("company_id"));
                result.add("partner_id", user.get("partner_id"));
                result.addProperty("user_companies", false);
                result.add("currencies", new JsonObject());
                result.addProperty("web_base_url", "http://" + exchange.getLocalAddress().getHostString()
                        + ":" + exchange.getLocalAddress().getPort());
                result.addProperty("show_effect", "True");
                result.addProperty("max_time_between_keys_in_ms", 55);
                result.add("web_tours", new JsonArray());
                result.addProperty("odoobot_initialized", true);
                return result;
            }
        }
        throw new OdooError(401, "wrong login or password");
    }

    private void checkSession(HttpExchange exchange) throws OdooError {
        List<String> headers = exchange.getRequestHeaders().get("Cookie");
        if (headers != null) {
            for (String header : headers) {
                for (String cookie : header.split(";")) {
                    String[] pair = cookie.trim().split("=", 2);
                    if (pair.length == 2 && pair[0].equals("session_id") && sessions.containsKey(pair[1])) {
                        return;
                    }
                }
            }
        }
        throw new OdooError(403, "session expired");
    }

    private JsonArray records(JsonObject params) throws OdooError {
        JsonObject models = data.getAsJsonObject("models");
        String model = text(params, "model");
        if (model == null || !models.has(model)) {
            throw new OdooError(404, "unknown model: " + model);
        }
        return models.getAsJsonArray(model);
    }

    private JsonElement searchRead(JsonObject params) throws OdooError {
        List<JsonObject> found = new ArrayList<>();
        JsonArray domain = params.has("domain") ? params.getAsJsonArray("domain") : new JsonArray();
        for (JsonElement record : records(params)) {
            if (matches(domain, record.getAsJsonObject())) {
                found.add(record.getAsJsonObject());
            }
        }
        if (params.has("sort") && !params.get("sort").getAsString().trim().isEmpty()) {
            found.sort(order(params.get("sort").getAsString()));
        }
        JsonArray rows = new JsonArray();
        for (JsonObject record : found) {
            JsonObject row = new JsonObject();
            row.add("id", record.get("id"));
            // With no fields asked, only id comes back, while Odoo's search_read returns every
            // field; limit and offset are ignored here, so length always equals the number of rows
            // returned.
            if (params.has("fields")) {
                for (JsonElement field : params.getAsJsonArray("fields")) {
                    if (record.has(field.getAsString())) {
                        row.add(field.getAsString(), record.get(field.getAsString()));
                    }
                }
            }
            rows.add(row);
        }
        JsonObject result = new JsonObject();
        result.add("records", rows);
        result.addProperty("length", rows.size());
        return result;
    }

    /** Evaluates a prefix-notation domain from its end; what is left on the stack is ANDed. */
    private static boolean matches(JsonArray domain, JsonObject record) throws OdooError {
        Deque<Boolean> stack = new ArrayDeque<>();
        for (int i = domain.size() - 1; i >= 0; i--) {
            JsonElement item = domain.get(i);
            if (item.isJsonArray()) {
                stack.push(term(item.getAsJsonArray(), record));
            } else if (item.isJsonPrimitive() && ("&".equals(item.getAsString()) || "|".equals(item.getAsString()))) {
                if (stack.size() < 2) {
                    throw new OdooError(400, "operator " + item.getAsString() + " needs two terms");
                }
                boolean first = stack.pop();
                boolean second = stack.pop();
                stack.push("&".equals(item.getAsString()) ? first && second : first || second);
            } else {
                // Odoo also accepts the negation operator "!" in a domain; this stub rejects it
                // with 400, as it rejects every operator but "=", ">=" and "<".
                throw new OdooError(400, "unknown domain item: " + item);
            }
        }
        return !stack.contains(false);
    }

    private static boolean term(JsonArray term, JsonObject record) throws OdooError {
        if (term.size() != 3) {
            throw new OdooError(400, "a term is [field, operator, value]: " + term);
        }
        JsonElement field = record.get(term.get(0).getAsString());
        // a relation [id, "name"] compares by its id
        if (field != null && field.isJsonArray() && field.getAsJsonArray().size() > 0) {
            field = field.getAsJsonArray().get(0);
        }
        String operator = term.get(1).getAsString();
        JsonElement value = term.get(2);
        if (field == null || !field.isJsonPrimitive()) {
            return false;
        }
        if (operator.equals("=")) {
            if (value.isJsonArray()) {
                for (JsonElement one : value.getAsJsonArray()) {
                    if (compare(field, one) == 0) {
                        return true;
                    }
                }
                return false;
            }
            return value.isJsonPrimitive() && compare(field, value) == 0;
        }
        if (operator.equals(">=")) {
            return value.isJsonPrimitive() && compare(field, value) >= 0;
        }
        if (operator.equals("<")) {
            return value.isJsonPrimitive() && compare(field, value) < 0;
        }
        throw new OdooError(400, "unknown operator: " + operator);
    }

    /** Numbers compare by value, anything else by its text ("yyyy-MM-dd ..." dates sort as text). */
    private static int compare(JsonElement a, JsonElement b) {
        if (a.isJsonPrimitive() && b.isJsonPrimitive()
                && a.getAsJsonPrimitive().isNumber() && b.getAsJsonPrimitive().isNumber()) {
            return Double.compare(a.getAsDouble(), b.getAsDouble());
        }
        if (a.isJsonPrimitive() && a.getAsJsonPrimitive().isBoolean() != (b.isJsonPrimitive() && b.getAsJsonPrimitive().isBoolean())) {
            return 1;
        }
        return a.getAsString().compareTo(b.getAsString());
    }

    /** A comparator for an Odoo sort such as "name ASC, id DESC". */
    private static Comparator<JsonObject> order(String sort) {
        Comparator<JsonObject> order = null;
        for (String part : sort.split(",")) {
            String[] words = part.trim().split("\\s+");
            final String field = words[0];
            Comparator<JsonObject> one = (x, y) -> compare(sortKey(x.get(field)), sortKey(y.get(field)));
            if (words.length > 1 && words[1].equalsIgnoreCase("DESC")) {
                one = one.reversed();
            }
            order = order == null ? one : order.thenComparing(one);
        }
        return order;
    }

    private static JsonElement sortKey(JsonElement value) {
        if (value == null || value.isJsonNull()) {
            return new JsonPrimitive("");
        }
        // a relation sorts by its name
        if (value.isJsonArray()) {
            return value.getAsJsonArray().size() > 1 ? value.getAsJsonArray().get(1) : new JsonPrimitive("");
        }
        return value;
    }

    private JsonElement callButton(JsonObject params) throws OdooError {
        JsonArray records = records(params);
        if (!"test.drive.history".equals(text(params, "model"))
                || !"testdrive_given_mobile_support".equals(text(params, "method"))) {
            throw new OdooError(404, "unknown method: " + text(params, "method"));
        }
        JsonArray args = params.has("args") ? params.getAsJsonArray("args") : new JsonArray();
        if (args.size() != 3 || !args.get(0).isJsonArray()) {
            throw new OdooError(400, "args are [[id], notes, rating]");
        }
        List<JsonObject> drives = new ArrayList<>();
        for (JsonElement wanted : args.get(0).getAsJsonArray()) {
            JsonObject drive = null;
            for (JsonElement record : records) {
                if (compare(record.getAsJsonObject().get("id"), wanted) == 0) {
                    drive = record.getAsJsonObject();
                }
            }
            if (drive == null) {
                throw new OdooError(404, "no test.drive.history record " + wanted);
            }
            drives.add(drive);
        }
        for (JsonObject drive : drives) {
            drive.addProperty("state", "given");
            drive.add("notes", args.get(1));
            drive.add("rating", args.get(2));
        }
        return new JsonPrimitive(true);
    }

    private JsonElement callKw(JsonObject params) throws OdooError {
        JsonArray records = records(params);
        if (!"read_group".equals(text(params, "method"))) {
            throw new OdooError(404, "unknown method: " + text(params, "method"));
        }
        JsonElement args = params.get("args");
        JsonElement kwargs = params.get("kwargs");
        if (kwargs != null && !kwargs.isJsonObject()) {
            throw new OdooError(400, "kwargs must be an object of named arguments");
        }
        if ((args != null && args.isJsonArray() && args.getAsJsonArray().size() > 0)
                || (kwargs != null && kwargs.getAsJsonObject().has("groupby"))) {
            throw new OdooError(400, "only read_group with no group-by is served");
        }
        JsonObject group = new JsonObject();
        // The count is every record of the model: a domain passed in kwargs is not applied, while
        // Odoo's read_group counts only the matching records.
        group.addProperty("__count", records.size());
        return group;
    }

    private static String text(JsonObject params, String key) {
        JsonElement value = params.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }
}
