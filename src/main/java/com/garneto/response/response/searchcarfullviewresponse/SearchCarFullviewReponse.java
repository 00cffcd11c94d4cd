/*
 * getResult returns null when the reply has no result key, as in a JSON-RPC error reply.
 */
package com.garneto.response.response.searchcarfullviewresponse;

/**
 * JSON-RPC envelope of the search_read of one demo car; the payload sits under result.
 */
public class SearchCarFullviewReponse {
    private SearchCarfullviewResult result;

    public SearchCarfullviewResult getResult() {
        return result;
    }
}
