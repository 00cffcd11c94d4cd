package com.garneto.rest;

/**
 * The API paths start with "/", so Retrofit resolves them against the host root of BASE_URL.
 */
public class ApiClient {
    public static final String BASE_URL = "https://crm.example/";
    public static final String DATABASE = "Dealer_Live";
}
