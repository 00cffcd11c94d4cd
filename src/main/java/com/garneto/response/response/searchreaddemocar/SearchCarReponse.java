/*
 * Top-level search response in the JSON-RPC envelope shape. It holds the request id, the protocol
 * version and a ResultNew result.
 */
package com.garneto.response.response.searchreaddemocar;

public class SearchCarReponse {

    private ResultNew result;

    private Integer id;

    /**
     * Held as a Double rather than a String.
     */
    private Double jsonrpc;

    public void setResult(ResultNew result) {
        this.result = result;
    }

    public ResultNew getResult() {
        return result;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getId() {
        return id;
    }

    public void setJsonrpc(Double jsonrpc) {
        this.jsonrpc = jsonrpc;
    }

    public Double getJsonrpc() {
        return jsonrpc;
    }
}
