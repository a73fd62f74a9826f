/*
 * Stores the user name and remember flag in a private SharedPreferences file, and can wipe that
 * file.
 */
package com.nd.commplatform.request;

import android.content.Context;
import android.content.SharedPreferences;

/** The saved user name, kept in SharedPreferences. */
public class UserStore {
    static final String PREFS = "nd_user";

    public static void save(Context context, String userName, boolean remember) {
        // commit writes synchronously, so both values are on disk when save returns.
        prefs(context).edit().putString("UserName", userName).putBoolean("Remember", remember).commit();
    }

    public static void clear(Context context) {
        // Removes every key in the file, not only the user name.
        prefs(context).edit().clear().commit();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
