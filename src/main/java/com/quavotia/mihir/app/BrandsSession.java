/*
 * Keeps the signed-in user in a private SharedPreferences file. createUserLoginSession writes a
 * logged-in flag and the user fields, isUserLoggedIn reads the flag, and getUserDetails reads back
 * the id, name and email. Every instance built on any Context opens the same file by name, so they
 * all see the same values.
 */
package com.quavotia.mihir.app;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

// The signed-in user, kept in SharedPreferences so that it outlives a screen and a restart
public class BrandsSession {
    private static final String PREF_NAME = "BrandsSession";
    private static final String IS_USER_LOGIN = "IsUserLoggedIn";
    public static final String KEY_ID = "id";
    public static final String KEY_NAME = "name";
    public static final String KEY_EMAIL = "email";
    public static final String KEY_PASSWORD = "password";

    private final SharedPreferences pref;

    public BrandsSession(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void createUserLoginSession(String id, String name, String email, String password) {
        // One editor writes the flag and the fields together. apply updates memory at once and
        // writes to disk later, so isUserLoggedIn called right after returns true.
        pref.edit()
                .putBoolean(IS_USER_LOGIN, true)
                .putString(KEY_ID, id)
                .putString(KEY_NAME, name)
                .putString(KEY_EMAIL, email)
                .putString(KEY_PASSWORD, password)
                .apply();
    }

    public boolean isUserLoggedIn() {
        // Returns false when no session has ever been written.
        return pref.getBoolean(IS_USER_LOGIN, false);
    }

    public HashMap<String, String> getUserDetails() {
        HashMap<String, String> user = new HashMap<>();
        // A key never written gives "" rather than null. The password is stored but not returned
        // here.
        user.put(KEY_ID, pref.getString(KEY_ID, ""));
        user.put(KEY_NAME, pref.getString(KEY_NAME, ""));
        user.put(KEY_EMAIL, pref.getString(KEY_EMAIL, ""));
        return user;
    }
}
