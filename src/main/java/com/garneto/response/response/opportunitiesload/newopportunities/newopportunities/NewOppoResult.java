/*
 * Gson maps records and length by field name; each getter returns null when the reply lacks that
 * key, so callers check before use.
 */
package com.garneto.response.response.opportunitiesload.newopportunities.newopportunities;

import java.util.List;

/**
 * The crm.lead records that matched, and length, the server's count of them.
 */
public class NewOppoResult {
    private List<NewOppoRecord> records;
    private Integer length;

    public List<NewOppoRecord> getRecords() {
        return records;
    }

    public Integer getLength() {
        return length;
    }
}
