/*
 * Round-trip test: each OkHttp cookie is wrapped in ClonedCookie, written to JSON with Gson, read
 * back and unwrapped, and must equal the original.
 */
package com.garneto.rest;

import com.google.gson.Gson;

import org.junit.Test;

import okhttp3.Cookie;

import static org.junit.Assert.assertEquals;

public class ClonedCookieTest {

    private static Cookie storedAndRead(Cookie cookie) {
        Gson gson = new Gson();
        return gson.fromJson(gson.toJson(ClonedCookie.fromCookie(cookie)), ClonedCookie.class).toCookie();
    }

    @Test
    public void everyAttributeSurvivesTheStore() {
        Cookie session = new Cookie.Builder().name("session_id").value("abc").hostOnlyDomain("127.0.0.1")
                .path("/").httpOnly().build();
        Cookie persistent = new Cookie.Builder().name("tz").value("Asia/Kolkata").domain("dealer.example")
                .path("/web").expiresAt(1893456000000L).secure().build();

        // One host-only httpOnly session cookie with no expiry and one persistent secure domain
        // cookie with a path, so each attribute that Cookie.equals compares is seen in both
        // states.
        for (Cookie cookie : new Cookie[]{session, persistent}) {
            assertEquals(cookie, storedAndRead(cookie));
        }
    }
}
