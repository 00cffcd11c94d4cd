package com.garneto;

import android.content.Context;
import android.os.Looper;

import com.garneto.rest.ClonedCookie;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.concurrent.Callable;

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
        if (System.getProperty("odoo.base_url") == null) {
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

    /** Runs the main looper until condition holds, for 10 s at most. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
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
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Logs in at the stand-in and stores its session cookie where the app keeps it, as after a login. */
    static void storeSession(Context context) throws IOException {
        String body = "{\"jsonrpc\":\"2.0\",\"method\":\"call\",\"params\":{\"db\":\"Dealer_Live\",\"login\":\""
                + LOGIN + "\",\"password\":\"" + PASSWORD + "\"}}";
        Request request = new Request.Builder().url(URL + "web/session/authenticate")
                .post(RequestBody.create(MediaType.get("application/json"), body)).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            ArrayList<ClonedCookie> cookies = new ArrayList<>();
            for (Cookie cookie : Cookie.parseAll(HttpUrl.get(URL), response.headers())) {
                cookies.add(ClonedCookie.fromCookie(cookie));
            }
            context.getSharedPreferences("cookies_pref", Context.MODE_PRIVATE).edit()
                    .putString("cookies", new Gson().toJson(cookies)).commit();
        }
    }
}
