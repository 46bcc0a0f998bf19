/*
 * Saves worksheet rows on the IO dispatcher, suspending the caller until the save block returns,
 * then reports through onSaveWorksheetsFinished.
 */
package com.belritec.parent.activities

import app.data.dao.QuestionRepository
import com.belritec.parent.models.KotlinWorksheetData
import app.work.SaveWorksheetCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun saveWorksheetsCoroutine(
        questionRepository: QuestionRepository,
        sheetId: String?,
        title: String,
        rows: List<KotlinWorksheetData>?,
        activity: KotlinQuestionsActivity
) {
    withContext(
        Dispatchers.IO,
        SaveWorksheetCoroutine(
            questionRepository,
            sheetId,
            title,
            rows as MutableList<KotlinWorksheetData>,
            activity::onSaveWorksheetsFinished
        )
    )
}
