/*
 * Gson fills records by name and leaves it null when the reply lacks the key.
 */
package com.garneto.response.response.searchcarfullviewresponse;

import java.util.List;

/**
 * The demo.cars records that matched.
 */
public class SearchCarfullviewResult {
    private List<RecordCarfullview> records;

    public List<RecordCarfullview> getRecords() {
        return records;
    }
}
