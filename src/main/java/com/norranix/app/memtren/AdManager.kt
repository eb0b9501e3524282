package com.norranix.app.memtren

import android.app.Activity
import android.content.Context

/**
 * Keeps the day the interstitial last showed in the app's preferences, so it lasts across starts.
 */
class AdManager(context: Context) {
    private val settings = context.getSharedPreferences(Memtren.PREFS_NAME, Activity.MODE_PRIVATE)

    var day: Int
        get() = settings.getInt("adDay", 0)
        set(value) {
            settings.edit().putInt("adDay", value).apply()
        }
}
