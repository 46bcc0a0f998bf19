/*
 * Gson type token for a map of string keys to question lists.
 */
package app.ui.handlers

import app.model.WorksheetQuestion
import com.google.gson.reflect.TypeToken

class QuestionMapTypeToken : TypeToken<Map<String?, ArrayList<WorksheetQuestion?>?>?>()
