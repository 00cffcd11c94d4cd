/*
 * Converts cookies both ways between okhttp3.Cookie and a form made only of fields, and merges a
 * jar's held cookies with a response's new ones. fromCookie copies every attribute, toCookie
 * rebuilds a Cookie from the copy, and merge decides which cookies survive a response.
 */
package com.garneto.rest;

import java.util.ArrayList;
import java.util.List;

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
        // A host-only cookie has to be rebuilt with hostOnlyDomain, or it would also match
        // subdomains.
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
        // The builder throws when name, value or domain is null, so a stored entry lacking one of
        // them cannot be restored.
        return builder.build();
    }

    /**
     * The cookies a jar holds once it takes in a response's cookies: each received cookie replaces
     * the held one of the same name, domain and path, the other held cookies stay, and expired
     * ones are dropped, as a server removes a cookie by sending it expired.
     */
    public static List<Cookie> merge(List<Cookie> held, List<Cookie> received) {
        List<Cookie> merged = new ArrayList<>();
        for (Cookie cookie : held) {
            boolean replaced = false;
            for (Cookie newer : received) {
                // Name, domain and path must all match, so a cookie of the same name for another
                // path stays held.
                replaced |= newer.name().equals(cookie.name()) && newer.domain().equals(cookie.domain())
                        && newer.path().equals(cookie.path());
            }
            if (!replaced) {
                merged.add(cookie);
            }
        }
        merged.addAll(received);
        // Walking backwards lets remove(i) drop an item without skipping the next one. Example:
        // held a and b, and received a newer a that expired a second ago: b is kept, the new a is
        // added, and this loop drops it, so a is gone.
        for (int i = merged.size() - 1; i >= 0; i--) {
            if (merged.get(i).expiresAt() <= System.currentTimeMillis()) {
                merged.remove(i);
            }
        }
        return merged;
    }
}
