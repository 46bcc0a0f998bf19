/*
 * Keeps the notification list as one JSON string under a single key in private SharedPreferences
 * and reads it back.
 */
package app.repository.notification

import android.content.Context

import com.belritec.parent.config.App
import com.google.gson.Gson

import app.model.Notification

import com.google.gson.reflect.TypeToken

import java.util.ArrayList

class NotificationCache(val context: App) {

    fun save(data: ArrayList<Notification>) {
        val sharedPref = context.getSharedPreferences("com.belritec.parent.preferences_content_key", Context.MODE_PRIVATE)

        val json = Gson().toJson(data)
        // apply() updates the in-memory preferences at once and writes to disk in the background;
        // each save replaces the whole list.
        sharedPref.edit().putString("notifications", json).apply()
    }

    fun getAll(): ArrayList<Notification>? {
        return try {
            val sharedPref = context.getSharedPreferences("com.belritec.parent.preferences_content_key", Context.MODE_PRIVATE)
            // Reads the same preferences file and key that save writes.
            val json = sharedPref.getString("notifications","") ?: ""
            // type token describing the stored list
            Gson().fromJson<ArrayList<Notification>>(json, object : TypeToken<List<Notification>>() {}.type)
        } catch (ex: Exception) {
            // Any parse or read failure gives null instead of an exception.
            null
        }
    }
}
