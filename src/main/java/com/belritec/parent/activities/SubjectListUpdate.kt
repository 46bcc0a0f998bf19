package com.belritec.parent.activities

import app.model.StudentSubject

/**
 * Updates the subject list within the `MainActivity` and then its subject views.
 * Nothing happens when the list is null.
 *
 * @param activity The activity whose subject list is updated.
 * @param subjectList The new list of student subjects that will update the existing list.
 * @return [Unit] when the list was applied, else null.
 */
suspend fun SubjectListUpdate(activity: MainActivity, subjectList: List<StudentSubject>?): Unit? {
  // The list is replaced before the subject views are refreshed. A null list returns null and
  // changes nothing.
  return if (subjectList != null) {
    activity.setSubjectItems(subjectList)
    activity.applyStudentSubjects()
    Unit
  } else {
    null
  }
}
