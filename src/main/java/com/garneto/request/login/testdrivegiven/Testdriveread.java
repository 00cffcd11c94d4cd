package com.garneto.request.login.testdrivegiven;

/**
 * The call_button reply. Only its presence is checked, so nothing of it is read.
 */
public class Testdriveread {
}
