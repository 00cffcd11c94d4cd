/*
 * Request body for Odoo's call_button, written out by Gson. The envelope method is always call,
 * while the caller's SearchReadParams names the model, the method to run on it and its arguments.
 */
package com.garneto.request.login.testdrivegiven;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * JSON-RPC envelope for /web/dataset/call_button: runs method on model with positional args.
 */
public class TestdrivereadReqBody {
    @SerializedName("id")
    private String id;
    @SerializedName("jsonrpc")
    private String jsonRPC;
    @SerializedName("method")
    private String method;
    @SerializedName("params")
    private SearchReadParams params;

    public TestdrivereadReqBody() {
        this.id = "0";
        this.jsonRPC = "2.0";
        this.method = "call";
        this.params = new SearchReadParams();
    }

    public void setParams(SearchReadParams params) {
        this.params = params;
    }

    /**
     * Despite sharing its name with the search_read params, this holds model, method and args, not
     * fields or domain; args is positional, so its order must match the server method's
     * parameters.
     */
    public static class SearchReadParams {
        @SerializedName("model")
        private String model;
        @SerializedName("method")
        private String method;
        @SerializedName("args")
        private List<Object> args;

        public void setModel(String model) {
            this.model = model;
        }

        public void setMethod(String method) {
            this.method = method;
        }

        public void setArgs(List<Object> args) {
            this.args = args;
        }
    }
}
