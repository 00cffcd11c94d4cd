/*
 * Gson fills the fields by their JSON names; code reading the model must test whether it got a
 * list or a boolean.
 */
package com.garneto.response.response.searchcarfullviewresponse;

/**
 * One demo car with its test drive history ids.
 */
public class RecordCarfullview {
    private String name;
    /**
     * An [id, "name"] pair, or false when no model is set.
     */
    private Object parent_car_model;
    /**
     * Only the ids, not the history records.
     */
    private Integer[] test_drive_history;
    private Boolean active;

    public String getName() {
        return name;
    }

    public Object getParent_car_model() {
        return parent_car_model;
    }

    public Integer[] getTest_drive_history() {
        return test_drive_history;
    }

    public Boolean getActive() {
        return active;
    }
}
