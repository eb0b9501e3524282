/*
 * Keeps flags in the private "APPSTATIO" preferences file; setBoolean can only write true, so a
 * flag once set stays set.
 */
package io.appstat.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

public class Preference {
    public static void setBoolean(Context context, String text) {
        context.getSharedPreferences("APPSTATIO", Context.MODE_PRIVATE).edit()
                .putBoolean(text, true).apply();
    }
    public static boolean getBoolean(Context context, String text) {
        SharedPreferences preferences =  context.getSharedPreferences("APPSTATIO", Context.MODE_PRIVATE);
        // A key that was never set reads as false.
        return preferences.getBoolean(text, false);
    }
}
