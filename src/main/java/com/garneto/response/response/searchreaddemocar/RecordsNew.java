/*
 * Data holder for one demo-car record in a search result list. Its fields have package access, are
 * null until set, and are reached through public accessors.
 */
package com.garneto.response.response.searchreaddemocar;

public class RecordsNew {
    String name;
    Integer id;
    Boolean image_small;
    /**
     * Typed as Object, so callers must check its runtime type before using it.
     */
    Object parent_product_id;
    /**
     * Null until set. Callers must handle a missing array.
     */
    Integer[] test_drive_history = null;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer[] getTest_drive_history() {
        return test_drive_history;
    }

    public void setTest_drive_history(Integer[] test_drive_history) {
        this.test_drive_history = test_drive_history;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Boolean getImage_small() {
        return image_small;
    }

    public void setImage_small(Boolean image_small) {
        this.image_small = image_small;
    }

    public Object getParent_product_id() {
        return parent_product_id;
    }

    public void setParent_product_id(Object parent_product_id) {
        this.parent_product_id = parent_product_id;
    }
}
