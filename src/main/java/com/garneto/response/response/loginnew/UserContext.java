package com.garneto.response.response.loginnew;

/**
 * Part of the authenticate reply that nothing reads.
 */
public class UserContext {
}
