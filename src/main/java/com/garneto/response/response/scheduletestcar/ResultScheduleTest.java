/*
 * Gson fills records and length by name and leaves each null when its key is missing.
 */
package com.garneto.response.response.scheduletestcar;

import java.util.List;

/**
 * The test drives in progress, and length, the server's count of them.
 */
public class ResultScheduleTest {
    private List<RecordScheduleTest> records;
    private Integer length;

    public List<RecordScheduleTest> getRecords() {
        return records;
    }

    public Integer getLength() {
        return length;
    }
}
