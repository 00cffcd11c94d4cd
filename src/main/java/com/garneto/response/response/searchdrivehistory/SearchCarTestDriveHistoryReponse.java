/*
 * getResult is null when the reply has no result key, which is how an error reply arrives.
 */
package com.garneto.response.response.searchdrivehistory;

/**
 * JSON-RPC envelope of a test.drive.history search_read; the payload sits under result.
 */
public class SearchCarTestDriveHistoryReponse {
    private ResultTestDriveHistory result;

    public ResultTestDriveHistory getResult() {
        return result;
    }
}
