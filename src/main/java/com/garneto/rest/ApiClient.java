package com.garneto.rest;

/**
 * The API paths start with "/", so Retrofit resolves them against the host root of BASE_URL.
 * BASE_URL can be set from outside with the system property odoo.base_url.
 */
public class ApiClient {
    public static final String BASE_URL = System.getProperty("odoo.base_url", "https://crm.example/");
    public static final String DATABASE = "Dealer_Live";
}
