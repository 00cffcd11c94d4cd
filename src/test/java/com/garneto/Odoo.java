/*
 * Shared helpers for the Robolectric tests: a fixed base URL, starting the OdooStub with file
 * data, a scriptable HTTP server for odd replies, a JSON reply builder, reading the stored
 * cookies, and loops that run the main looper until replies land. Every server here binds the port
 * in URL, so only one can run at a time, and callers stop the stub before answer and restart it
 * after.
 */
package com.garneto;

import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.garneto.rest.ClonedCookie;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.function.Function;

import odoostub.OdooStub;
import okhttp3.Cookie;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helpers: the Odoo stand-in on 127.0.0.1 (one port for the whole run, handed to the app
 * through odoo.base_url before the app reads it), and waiting for replies on the main looper.
 */
final class Odoo {
    static final String URL;

    static {
        // Set only if absent, so a value given to the test JVM wins, and every test class in the
        // run shares one port.
        if (System.getProperty("odoo.base_url") == null) {
            // Port 0 lets the system pick a free port; the socket closes at once so a server can
            // bind that port later.
            try (ServerSocket socket = new ServerSocket(0)) {
                System.setProperty("odoo.base_url", "http://127.0.0.1:" + socket.getLocalPort() + "/");
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        URL = System.getProperty("odoo.base_url");
    }

    static final String LOGIN = "sales@garneto.example";
    static final String PASSWORD = "garneto";

    static JsonObject data() throws IOException {
        return OdooStub.readData("stubs/odoo/odoo-data.json");
    }

    static OdooStub start(JsonObject data) throws IOException {
        return new OdooStub(data).start(HttpUrl.get(URL).port());
    }

    /** Odoo's answer to a call it refuses, such as one with an expired session: HTTP 200, no result. */
    static final String ERROR = "{\"jsonrpc\": \"2.0\", \"id\": \"0\", \"error\": {\"code\": 100, \"message\": \"Odoo Session Expired\"}}";

    /**
     * Builds an object with jsonrpc and result but no id; Gson turns result into a JSON tree
     * first, so any object, including a JsonObject, works.
     */
    static String result(Object result) {
        JsonObject reply = new JsonObject();
        reply.addProperty("jsonrpc", "2.0");
        reply.add("result", new Gson().toJsonTree(result));
        return reply.toString();
    }

    /**
     * A server in the stand-in's place that answers each call with reply(its params) and HTTP 200,
     * or with 204 and no body for "", and sets a cookie other than the session's, frontend_lang.
     * reply may wait: each call is answered on its own thread.
     */
    static HttpServer answer(Function<JsonObject, String> reply) throws IOException {
        // Same port as URL, so the stub must be stopped first or the bind fails.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", HttpUrl.get(URL).port()), 0);
        // A cached pool lets a reply blocked on a latch wait without holding up other calls, and
        // daemon threads keep a still-blocked reply from stopping the JVM from exiting.
        server.setExecutor(Executors.newCachedThreadPool(task -> {
            Thread thread = new Thread(task);
            thread.setDaemon(true);
            return thread;
        }));
        server.createContext("/", exchange -> {
            try (Reader reader = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
                // Only the params object of the JSON-RPC body is passed to reply.
                byte[] body = reply.apply(JsonParser.parseReader(reader).getAsJsonObject().getAsJsonObject("params"))
                        .getBytes(StandardCharsets.UTF_8);
                // Sent with every reply, error and empty ones too, so tests can tell cookies from
                // later replies apart from the stored session_id.
                exchange.getResponseHeaders().add("Set-Cookie", "frontend_lang=en_US; Path=/");
                // A length of -1 tells HttpServer that no body follows, as 204 requires; writing
                // the empty array then sends nothing.
                exchange.sendResponseHeaders(body.length == 0 ? 204 : 200, body.length == 0 ? -1 : body.length);
                exchange.getResponseBody().write(body);
            } finally {
                exchange.close();
            }
        });
        server.start();
        return server;
    }

    /** Binds row 0 and then row 1 to one holder, as a list reuses a row, and returns its view. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static View rebound(RecyclerView.Adapter adapter, ViewGroup parent) {
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(holder, 0);
        // The second bind reuses the holder row 0 filled, so any view it does not set still shows
        // row 0's data.
        adapter.onBindViewHolder(holder, 1);
        return holder.itemView;
    }

    /** The cookies the app keeps. */
    static String cookies(Context context) {
        return context.getSharedPreferences("cookies_pref", Context.MODE_PRIVATE).getString("cookies", "");
    }

    /** Runs the main looper until condition holds, for 10 s at most. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Main-looper work runs here only when idle() is called, so each pass idles, checks and
        // sleeps 10 ms to give network threads time; after 10 s the test fails.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
        }
        fail("timed out");
    }

    /** Lets the replies of requests already sent arrive. */
    static void settle() throws Exception {
        // 30 passes of idling and a 10 ms sleep, about 0.3 s in all, with no condition to end
        // early.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Logs in at the stand-in and stores its session cookie where the app keeps it, as after a login. */
    static void storeSession(Context context) throws IOException {
        // Written by hand as a JSON-RPC call whose params hold db, login and password, the fields
        // AuthenticateReqBody carries.
        String body = "{\"jsonrpc\":\"2.0\",\"method\":\"call\",\"params\":{\"db\":\"Dealer_Live\",\"login\":\""
                + LOGIN + "\",\"password\":\"" + PASSWORD + "\"}}";
        Request request = new Request.Builder().url(URL + "web/session/authenticate")
                .post(RequestBody.create(MediaType.get("application/json"), body)).build();
        // A plain OkHttpClient with no cookie jar; the cookies are read straight from the
        // Set-Cookie headers.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            ArrayList<ClonedCookie> cookies = new ArrayList<>();
            // parseAll applies each cookie's domain and path rules against URL, as a jar would.
            for (Cookie cookie : Cookie.parseAll(HttpUrl.get(URL), response.headers())) {
                cookies.add(ClonedCookie.fromCookie(cookie));
            }
            // Stored as a Gson list of ClonedCookie; commit writes synchronously, so the next
            // activity built sees it.
            context.getSharedPreferences("cookies_pref", Context.MODE_PRIVATE).edit()
                    .putString("cookies", new Gson().toJson(cookies)).commit();
        }
    }
}
