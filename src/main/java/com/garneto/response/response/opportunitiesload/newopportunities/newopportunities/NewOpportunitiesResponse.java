/*
 * getResult is null when the reply has no result key, as in a JSON-RPC error reply.
 */
package com.garneto.response.response.opportunitiesload.newopportunities.newopportunities;

/**
 * JSON-RPC envelope of a crm.lead search_read; the payload sits under result.
 */
public class NewOpportunitiesResponse {
    private NewOppoResult result;

    public NewOppoResult getResult() {
        return result;
    }
}
