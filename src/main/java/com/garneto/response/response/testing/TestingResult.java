/*
 * __count matches the JSON key by name, and with no getter, toString is the only way it is read
 * here.
 */
package com.garneto.response.response.testing;

/**
 * The one group read_group gives back when nothing is grouped: the count of the model's records.
 */
public class TestingResult {
    private Integer __count;

    @Override
    public String toString() {
        return "TestingResult{" +
                "__count=" + __count +
                '}';
    }
}
