/*
 * getResult is null when the reply has no result key, as in an error reply.
 */
package com.garneto.response.response.login;

/**
 * JSON-RPC envelope of the res.partner search_read at login; the payload sits under result.
 */
public class SearchResponse {
    private Result result;

    public Result getResult() {
        return result;
    }
}
