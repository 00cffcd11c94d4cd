/*
 * Request body for Odoo's session login, written out by Gson: the constructor fixes the JSON-RPC
 * fields, and a caller fills an AuthenticateParams with db, login and password and attaches it
 * with setParams.
 */
package com.garneto.authenticate;

import com.google.gson.annotations.SerializedName;

/**
 * JSON-RPC envelope for /web/session/authenticate.
 */
public class AuthenticateReqBody {
    @SerializedName("id")
    private String id;
    @SerializedName("jsonrpc")
    private String jsonRPC;
    @SerializedName("method")
    private String method;
    @SerializedName("params")
    private AuthenticateParams params;

    /**
     * id, jsonrpc and method are the same for every call; the default params has only null fields,
     * which Gson's default settings leave out of the JSON.
     */
    public AuthenticateReqBody() {
        this.id = "0";
        this.jsonRPC = "2.0";
        this.method = "call";
        this.params = new AuthenticateParams();
    }

    public void setParams(AuthenticateParams params) {
        this.params = params;
    }

    public static class AuthenticateParams {
        @SerializedName("db")
        private String db;
        @SerializedName("login")
        private String login;
        @SerializedName("password")
        private String password;

        public void setDb(String db) {
            this.db = db;
        }

        public void setLogin(String login) {
            this.login = login;
        }

        public void setPassword(String password) {
            this.password = password;
        }
    }
}
