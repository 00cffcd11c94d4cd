/*
 * Contract for results that report success or failure, with a message and a numeric code.
 */
package com.garneto.rest;

public interface OdooErrorImpl {

    boolean isSuccessful();

    String errorMessage();

    int errorCode();
}
