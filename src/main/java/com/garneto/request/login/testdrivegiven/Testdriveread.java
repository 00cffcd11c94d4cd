/*
 * Object, because the call may return any JSON value; callers must check its type.
 */
package com.garneto.request.login.testdrivegiven;

/**
 * The call_button reply. Its result is present when the call ran, and missing when Odoo answers
 * with an error instead.
 */
public class Testdriveread {
    private Object result;

    public Object getResult() {
        return result;
    }
}
