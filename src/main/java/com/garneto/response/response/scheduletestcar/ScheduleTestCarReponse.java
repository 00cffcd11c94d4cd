/*
 * getResult returns null when the reply has no result key, as in an error reply.
 */
package com.garneto.response.response.scheduletestcar;

/**
 * JSON-RPC envelope of the in-progress test.drive.history search_read; the payload sits under result.
 */
public class ScheduleTestCarReponse {
    private ResultScheduleTest result;

    public ResultScheduleTest getResult() {
        return result;
    }
}
