package com.garneto.request.login;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * JSON-RPC envelope for /web/dataset/search_read, as LoginActivity sends it.
 */
public class SearchReadReqBody {
    @SerializedName("id")
    private String id;
    @SerializedName("jsonrpc")
    private String jsonRPC;
    @SerializedName("method")
    private String method;
    @SerializedName("params")
    private SearchReadParams params;

    public SearchReadReqBody() {
        this.id = "0";
        this.jsonRPC = "2.0";
        this.method = "call";
        this.params = new SearchReadParams();
    }

    public void setParams(SearchReadParams params) {
        this.params = params;
    }

    public static class SearchReadParams {
        @SerializedName("model")
        private String model;
        @SerializedName("fields")
        private List<String> fields;
        /**
         * An Odoo domain: [field, operator, value] triples, with "&" and "|" in prefix notation.
         */
        @SerializedName("domain")
        private List<Object> domain;
        @SerializedName("sort")
        private String sort;

        public void setModel(String model) {
            this.model = model;
        }

        public void setFields(List<String> fields) {
            this.fields = fields;
        }

        public void setDomain(List<Object> domain) {
            this.domain = domain;
        }

        public void setSort(String sort) {
            this.sort = sort;
        }
    }
}
