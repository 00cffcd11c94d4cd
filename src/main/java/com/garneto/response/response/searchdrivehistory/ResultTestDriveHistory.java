/*
 * Gson builds an ArrayList for records, or leaves it null when the reply lacks the key.
 */
package com.garneto.response.response.searchdrivehistory;

import java.util.ArrayList;

/**
 * The test drive history records that matched.
 */
public class ResultTestDriveHistory {
    private ArrayList<TestDriveHistoryRecords> records;

    public ArrayList<TestDriveHistoryRecords> getRecords() {
        return records;
    }
}
