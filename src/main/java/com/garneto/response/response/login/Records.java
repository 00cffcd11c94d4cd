/*
 * Gson fills these fields by name; nothing reads them back, as there are no getters.
 */
package com.garneto.response.response.login;

/**
 * One res.partner record as the login search asks for it.
 */
public class Records {
    private Integer id;
    private String name;
    private String email;
}
