/*
 * Suspending loader that fills the client's tipsById map from stored study tips.
 */
package app.model

import app.data.dao.StudyTipsRepository

suspend fun loadStudyTips(callback: StudyTipsManager) {
    // Tips without a subjectId are filtered out before the !! runs. When two tips share an id, the
    // later one wins.
    StudyTipsRepository.listSubjects(callback.studyTipsDao).filter { it.subjectId != null }.forEach { tip ->
        callback.client.tipsById[tip.subjectId!!] = tip
    }
}
