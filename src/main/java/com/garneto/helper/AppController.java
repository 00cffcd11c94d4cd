/*
 * Keeps the app-private preferences file garneto_pref in a static field from startup on, so static
 * code can reach it without a Context.
 */
package com.garneto.helper;

import android.app.Application;
import android.content.SharedPreferences;

/**
 * The application. It opens the preferences that Pref reads before any activity runs.
 */
public class AppController extends Application {

    public static SharedPreferences sharedpreferences;

    @Override
    public void onCreate() {
        super.onCreate();
        sharedpreferences = getSharedPreferences("garneto_pref", MODE_PRIVATE);
    }
}
