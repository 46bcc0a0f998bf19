/*
 * Captures MutableMap<String, Int> as a runtime type for Gson deserialization.
 */
package app.data.prefs

import com.google.gson.reflect.TypeToken

class StatisticsMapTypeToken : TypeToken<MutableMap<String, Int>?>()
