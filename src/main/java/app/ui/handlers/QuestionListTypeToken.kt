/*
 * Gson type token that keeps the List<WorksheetQuestion?> generic type for deserialization.
 */
package app.ui.handlers

import app.model.WorksheetQuestion
import com.google.gson.reflect.TypeToken

class QuestionListTypeToken : TypeToken<List<WorksheetQuestion?>?>()
