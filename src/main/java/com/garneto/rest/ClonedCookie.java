package com.garneto.rest;

import okhttp3.Cookie;

/**
 * A plain copy of an okhttp3.Cookie that Gson can write to and read from the shared preferences.
 */
public class ClonedCookie {
    private String name;
    private String value;
    private long expiresAt;
    private String domain;
    private String path;
    private boolean secure;
    private boolean httpOnly;
    private boolean persistent;
    private boolean hostOnly;

    public static ClonedCookie fromCookie(Cookie cookie) {
        ClonedCookie clonedCookie = new ClonedCookie();
        clonedCookie.name = cookie.name();
        clonedCookie.value = cookie.value();
        clonedCookie.expiresAt = cookie.expiresAt();
        clonedCookie.domain = cookie.domain();
        clonedCookie.path = cookie.path();
        clonedCookie.secure = cookie.secure();
        clonedCookie.httpOnly = cookie.httpOnly();
        clonedCookie.persistent = cookie.persistent();
        clonedCookie.hostOnly = cookie.hostOnly();
        return clonedCookie;
    }

    public Cookie toCookie() {
        Cookie.Builder builder = new Cookie.Builder().name(name).value(value).path(path);
        // A session cookie has no expiry of its own; the builder's default keeps it one.
        if (persistent) {
            builder.expiresAt(expiresAt);
        }
        if (hostOnly) {
            builder.hostOnlyDomain(domain);
        } else {
            builder.domain(domain);
        }
        if (secure) {
            builder.secure();
        }
        if (httpOnly) {
            builder.httpOnly();
        }
        return builder.build();
    }
}
