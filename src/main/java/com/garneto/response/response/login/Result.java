/*
 * Filled by Gson straight from the reply, with no getters.
 */
package com.garneto.response.response.login;

import java.util.List;

/**
 * The res.partner records found at login. They are only logged.
 */
public class Result {
    private List<Records> records;
    private Integer length;
}
