/*
 * Holds the result part of a demo-car search: a list of RecordsNew and a length value, both null
 * until set.
 */
package com.garneto.response.response.searchreaddemocar;

import java.util.List;

public class ResultNew {

    private List<RecordsNew> records;
    private Integer length;

    public void setRecords(List<RecordsNew> records) {
        this.records = records;
    }

    public List<RecordsNew> getRecords() {
        return records;
    }

    public void setLength(Integer length){
        this.length = length;
    }

    public Integer getLength(){
        return length;
    }
}
