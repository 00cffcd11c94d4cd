/*
 * Keeps the app's login, account and token values as strings in SharedPreferences, by two routes.
 * The static setters and getters share one handle, preferences, which is taken from
 * AppController.sharedpreferences when the class loads. Each setter writes one key and commits it,
 * and each getter returns null when its key was never written. A singleton made by getInstance
 * holds a Context and reads and writes one token in the store named by SHARED_PREF_NAME. The
 * static methods need AppController.sharedpreferences set before Pref is first touched, and the
 * instance methods need getInstance called first.
 */
package com.garneto.helper;

import android.content.Context;
import android.content.SharedPreferences;

public class Pref {

    private static final String SHARED_PREF_NAME = "FCMSharedPref";
    private static final String TAG_TOKEN = "tagtoken";
    private static final String PRE_TOKEN = "Token";
    private static final String PRE_TESTING = "testing";
    private static final String PRE_AUTHORIZATION = "authorization";
    private static final String PRE_FIREBASE_TOKEN = "furebase_id";
    private static final String PRE_ROLE = "role";
    private static final String PRE_ACCOUNT_EMAIl = "account_email";
    private static final String PRE_ACCOUNT_PHONE = "account_phone";
    private static final String PRE_ACCOUNT_FULLNAME = "account_fullname";
    private static final String PRE_ACCOUNT_PROFILE_IMAGE = "account_image";
    private static final String PRE_ACCOUNT_DEVICE_ID = "account_deviceid";
    private static final String USER_ID = "userid";
    private static final String PRE_BILLING_ADDRESS = "billingaddress";
    private static final String PRE_SHIPPING_ADDRESS = "shippingaddress";
    /**
     * Read once, when the class is initialised. If AppController.sharedpreferences is still null
     * at that moment, this stays null and every static method throws NullPointerException. A later
     * change to that field is not picked up.
     */
    private static SharedPreferences preferences = AppController.sharedpreferences;
    /**
     * Used only by clearpreference, clearindividual and setdevicetoken. Each of them assigns a
     * fresh editor before using it, so nothing carries over between calls; the other setters use a
     * local editor instead.
     */
    private static SharedPreferences.Editor editor;
    private static final String PRE_FCM_TOKEN ="authToken";

    private static final String PRE_ACCOUNT_USERNAME = "account_username";
    private static final String PRE_ACCOUNT_FBLINK = "account_fblink";
    private static final String PRE_ACCOUNT_TWITTERLINK = "account_twitterlink";
    private static final String PRE_ACCOUNT_WEBLINK = "account_weblink";
    private static final String PRE_ACCOUNT_PROFILE = "account_profile";


    public static void setFCMtoken(String token) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(PRE_FCM_TOKEN, token);
        // commit() writes before it returns, so a getter called right after sees the new value.
        // Its boolean result is dropped here and in every other setter.
        editor.commit();
    }

    public static void setUserId(String userid) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(USER_ID, userid);
        editor.commit();
    }

    public static String getUserId() {
        // Gives null, not an empty string, when no id was ever stored or after clearpreference, so
        // callers must check for it.
        return preferences.getString(USER_ID, null);

    }

    public static String getFCMtoken() {
        return preferences.getString(PRE_FCM_TOKEN, null);

    }


    public static void setPreRole(String role) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(PRE_ROLE, role);
        editor.commit();
    }

    public static String getPreRole() {
        return preferences.getString(PRE_ROLE, null);
    }

    public static void settoken(String token) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(PRE_TOKEN, token);
        editor.commit();
    }

    public static String gettoken() {
        return preferences.getString(PRE_TOKEN, null);
    }

    public static void setAuthorization(String authorization) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(PRE_AUTHORIZATION, authorization);
        editor.commit();
    }

    public static String getAuthorization() {
        return preferences.getString(PRE_AUTHORIZATION, null);
    }

    public static void setemail(String email) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(PRE_ACCOUNT_EMAIl, email);
        editor.commit();
    }

    public static String getemail() {
        return preferences.getString(PRE_ACCOUNT_EMAIl, null);
    }

    public static void setphone(String phone) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(PRE_ACCOUNT_PHONE, phone);
        editor.commit();
    }

    public static String getphone() {
        return preferences.getString(PRE_ACCOUNT_PHONE, null);
    }

    public static void setfullname(String fullname) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(PRE_ACCOUNT_FULLNAME, fullname);
        editor.commit();
    }

    public static String getfullname() {
        return preferences.getString(PRE_ACCOUNT_FULLNAME, null);
    }

    public static void setimage(String image) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(PRE_ACCOUNT_PROFILE_IMAGE, image);
        editor.commit();
    }

    public static String getimage() {
        return preferences.getString(PRE_ACCOUNT_PROFILE_IMAGE, null);
    }

    public static String getPreAccountDeviceId() {
        return preferences.getString(PRE_ACCOUNT_DEVICE_ID, null);
    }

    public static void setPreAccountDeviceId(String deviceid) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(PRE_ACCOUNT_DEVICE_ID, deviceid);
        editor.commit();
    }

    public static void clearpreference() {
        editor = preferences.edit();
        // clear() empties every key held by preferences, which includes the user id, tokens, role,
        // account fields and both addresses.
        editor.clear();
        editor.commit();
    }

    public static void clearindividual() {
        editor = preferences.edit();
        // Only these two keys are removed. Role, tokens, user id, phone, name, image and addresses
        // stay stored, so their getters keep returning the old values.
        editor.remove(PRE_AUTHORIZATION);
        editor.remove(PRE_ACCOUNT_EMAIl);
        editor.commit();
    }



    public static void setdevicetoken(String tokenreq) {
        editor = preferences.edit();
        editor.putString(PRE_FIREBASE_TOKEN, tokenreq);
        editor.commit();
    }

    /**
     * Package-private, so only classes in com.garneto.helper can read the value that
     * setdevicetoken stores.
     */
    static String getfirebasetoken() {
        return preferences.getString(PRE_FIREBASE_TOKEN, null);
    }

    public static void setbillingaddress(String address) {

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(PRE_BILLING_ADDRESS, address);
        editor.commit();
    }

    public static String getbillingaddress() {
        return preferences.getString(PRE_BILLING_ADDRESS, null);
    }


    public static void setshippingaddress(String address) {

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(PRE_SHIPPING_ADDRESS, address);
        editor.commit();
    }

    public static String getshippingaddress() {
        return preferences.getString(PRE_SHIPPING_ADDRESS, null);
    }

    /**
     * Both are set by the first getInstance call and then kept. mCtx is static, so every use of
     * the instance goes through that one context.
     */
    private static Pref mInstance;
    private static Context mCtx;


    private Pref(Context context) {
        mCtx = context;
    }

    /**
     * Creates the instance only once. Later calls return that same instance and ignore the context
     * they pass.
     */
    public static synchronized Pref getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new Pref(context);
        }
        return mInstance;
    }

    //this method will save the device token to shared preferences
    public boolean saveDeviceToken(String token){

        // Opens the store named by SHARED_PREF_NAME through mCtx, apart from the static
        // preferences handle. mCtx is set only by getInstance, so that call must come first.
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(TAG_TOKEN,token);
        // apply() queues the write and returns at once, so the true below does not reflect the
        // write's outcome.
        editor.apply();
        return true;
    }

    //this method will fetch the device token from shared preferences
    public String getDeviceToken(){

        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        // Gives null if saveDeviceToken never stored a token.
        return sharedPreferences.getString(TAG_TOKEN, null);

    }


}
