/*
 * Reads the stored bubble history, a JSON array kept in private shared preferences, and parses it
 * with Gson into StudentRecord objects, giving an empty list whenever nothing can be read.
 */
package app.bubble.history

import android.content.Context
import app.model.StudentRecord
import com.belritec.parent.config.App
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class BubbleHistoryDao(val context: App) {
    fun getBubbleHistory(): List<StudentRecord> {
        var records: List<StudentRecord> = mutableListOf()
        try {
            val jsonString = context.getSharedPreferences("com.belritec.parent.preferences_content_key", Context.MODE_PRIVATE)
                .getString("bubble_history", "") ?: ""
            // The anonymous TypeToken subclass keeps the element type past erasure, so Gson builds
            // StudentRecord items rather than generic maps.
            val listType = object : TypeToken<List<StudentRecord>>() {}.type
            records = Gson().fromJson<List<StudentRecord>>(jsonString, listType) ?: mutableListOf()
        } catch (e: Exception) {
            // Missing or unreadable history falls back to an empty list
        }
        return records
    }
}
