/*
 * Holds the session details carried in a login reply's result, one field per key, each with a
 * plain getter and setter and no checks. Boxed fields stay null when their key is absent, while
 * uid is a primitive and reads 0 instead. Nested data is kept as UserContext and Currencies
 * objects, and both list fields start as null rather than empty.
 */
package com.garneto.response.response.loginnew;

import java.util.List;

public class Recordslogin {

    public String getSession_id() {
        return session_id;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;
    }

    /**
     * Nothing in this class validates or normalizes the session id; a reply without it leaves the
     * field null.
     */
    private String session_id;
    /**
     * A primitive int, so a reply without uid leaves it at 0, which cannot be told apart from an
     * actual uid of 0.
     */
    private int uid;
    private  Boolean is_system;
    private  Boolean is_admin;
    private UserContext user_context;
    private  String db;
    private  String server_version;
    /**
     * Explicitly null rather than an empty list, so callers must check for null before iterating;
     * web_tours starts the same way.
     */
    private List<String> server_version_info = null;
    private  String name;
    private  String username;
    private  String partner_display_name;
    private  Integer company_id;
    private  Integer partner_id;

    public Boolean getUser_companies() {
        return user_companies;
    }

    public void setUser_companies(Boolean user_companies) {
        this.user_companies = user_companies;
    }

    /**
     * Typed Boolean, so this field holds only true, false or null. A null means the value was
     * never set.
     */
    private  Boolean user_companies;
    /**
     * Nested object holding the entries _1, _2 and _20, read through Currencies' getters.
     */
    private Currencies currencies;
    private  String web_base_url;
    private  String show_effect;
    /**
     * Boxed, so unlike uid it reads null when the key is missing rather than 0.
     */
    private  Integer max_time_between_keys_in_ms;
    private List<Object> web_tours = null;
    private  Boolean odoobot_initialized;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public Boolean getIs_system() {
        return is_system;
    }

    public void setIs_system(Boolean is_system) {
        this.is_system = is_system;
    }

    public Boolean getIs_admin() {
        return is_admin;
    }

    public void setIs_admin(Boolean is_admin) {
        this.is_admin = is_admin;
    }

    public UserContext getUser_context() {
        return user_context;
    }

    public void setUser_context(UserContext user_context) {
        this.user_context = user_context;
    }

    public String getDb() {
        return db;
    }

    public void setDb(String db) {
        this.db = db;
    }

    public String getServer_version() {
        return server_version;
    }

    public void setServer_version(String server_version) {
        this.server_version = server_version;
    }

    public List<String> getServer_version_info() {
        return server_version_info;
    }

    public void setServer_version_info(List<String> server_version_info) {
        this.server_version_info = server_version_info;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPartner_display_name() {
        return partner_display_name;
    }

    public void setPartner_display_name(String partner_display_name) {
        this.partner_display_name = partner_display_name;
    }

    public Integer getCompany_id() {
        return company_id;
    }

    public void setCompany_id(Integer company_id) {
        this.company_id = company_id;
    }

    public Integer getPartner_id() {
        return partner_id;
    }

    public void setPartner_id(Integer partner_id) {
        this.partner_id = partner_id;
    }

    public Currencies getCurrencies() {
        return currencies;
    }

    public void setCurrencies(Currencies currencies) {
        this.currencies = currencies;
    }

    public String getWeb_base_url() {
        return web_base_url;
    }

    public void setWeb_base_url(String web_base_url) {
        this.web_base_url = web_base_url;
    }

    public String getShow_effect() {
        return show_effect;
    }

    public void setShow_effect(String show_effect) {
        this.show_effect = show_effect;
    }

    public Integer getMax_time_between_keys_in_ms() {
        return max_time_between_keys_in_ms;
    }

    public void setMax_time_between_keys_in_ms(Integer max_time_between_keys_in_ms) {
        this.max_time_between_keys_in_ms = max_time_between_keys_in_ms;
    }

    public List<Object> getWeb_tours() {
        return web_tours;
    }

    public void setWeb_tours(List<Object> web_tours) {
        this.web_tours = web_tours;
    }

    public Boolean getOdoobot_initialized() {
        return odoobot_initialized;
    }

    public void setOdoobot_initialized(Boolean odoobot_initialized) {
        this.odoobot_initialized = odoobot_initialized;
    }

}
