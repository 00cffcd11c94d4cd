/*
 * Builds the body of a JSON-RPC request, written out by Gson under the keys named in each
 * @SerializedName. A new Searchcall starts with id "0", version "2.0", method "call" and an empty
 * SearchReadParams. A caller then sets model and method on the params and fills args and kwargs
 * before serializing. The params object is held by the outer call, and its list and map are
 * returned live, so anything added through the getters goes into the request.
 */
package com.garneto.request.login.testingrequest;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Searchcall {

    @SerializedName("id")
    private String id;

    @SerializedName("jsonrpc")
    private String jsonRPC;

    @SerializedName("method")
    private String method;

    @SerializedName("params")
    private SearchReadParams params;

    /**
     * Every field gets a non-null value here, so a request built with no setters still serializes
     * all four top-level keys.
     */
    public Searchcall() {
        this.id = "0";
        this.jsonRPC = "2.0";
        this.method = "call";
        this.params=new SearchReadParams();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getJsonRPC() {
        return jsonRPC;
    }

    public void setJsonRPC(String jsonRPC) {
        this.jsonRPC = jsonRPC;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public SearchReadParams getParams() {
        return params;
    }

    public void setParams(SearchReadParams params) {
        this.params = params;
    }

    @Override
    public String toString() {
        return "Searchcall{" +
                "id='" + id + '\'' +
                ", jsonRPC='" + jsonRPC + '\'' +
                ", method='" + method + '\'' +
                ", params=" + params +
                '}';
    }

    /**
     * Names the remote target and its arguments. model and method start as empty strings, so an
     * unset one is sent as "" rather than left out.
     */
    public static class SearchReadParams {
        @SerializedName("model")
        private String model;

        @SerializedName("method")
        private String method;

        @SerializedName("args")
        private List<Object> args;

        /**
         * Declared as a map, so kwargs is written as a JSON object of named arguments, the shape
         * Odoo's call_kw reads them in.
         */
        @SerializedName("kwargs")
        private Map<String, Object> kwargs;
        public SearchReadParams() {
            this.model = "";
            this.method = "";
            // args and kwargs start empty rather than null, so they serialize as [] and {} and
            // callers can add to getArgs() or getKwargs() without a null check.
            this.args = new ArrayList<>();
            this.kwargs = new HashMap<>();
        }

        public String getModel() {
            return model;
        }

        public void setModel(String model) {
            this.model = model;
        }

        public String getMethod() {
            return method;
        }

        public void setMethod(String method) {
            this.method = method;
        }

        public List<Object> getArgs() {
            return args;
        }

        /**
         * Passing null replaces the empty list, and Gson by default then leaves args out of the
         * output entirely; setKwargs behaves the same way.
         */
        public void setArgs(List<Object> args) {
            this.args = args;
        }

        public Map<String, Object> getKwargs() {
            return kwargs;
        }

        public void setKwargs(Map<String, Object> kwargs) {
            this.kwargs = kwargs;
        }

        @Override
        public String toString() {
            return "SearchReadParams{" +
                    "model='" + model + '\'' +
                    ", method=" + method +
                    ", args=" + args +
                    ", kwargs=" + kwargs +
                    '}';
        }
    }
}
