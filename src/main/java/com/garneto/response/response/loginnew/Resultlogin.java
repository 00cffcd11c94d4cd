/*
 * Pairs a list of Recordslogin entries with a separate length count. Both are set independently,
 * so nothing keeps length equal to the list's size.
 */
package com.garneto.response.response.loginnew;

import java.util.List;

public class Resultlogin {

    private List<Recordslogin> records;

    private Integer length;

    public void setRecords(List<Recordslogin> records){
        this.records = records;
    }
    public List<Recordslogin> getRecords(){
        return this.records;
    }
    public void setLength(Integer length){
        this.length = length;
    }
    public Integer getLength(){
        return this.length;
    }

}
