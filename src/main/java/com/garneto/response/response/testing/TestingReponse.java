/*
 * getResult is null for an error reply, which carries no result key.
 */
package com.garneto.response.response.testing;

/**
 * JSON-RPC envelope of the read_group call; the payload sits under result.
 */
public class TestingReponse {
    private TestingResult result;

    public TestingResult getResult() {
        return result;
    }
}
