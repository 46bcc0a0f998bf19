package com.belritec.parent.activities

import app.model.StudentSubject

/**
 * Builds a string label for a [StudentSubject] from its
 * `subjectIdValue` property.
 */
private val SubjectIdLabel: (StudentSubject) -> String = {
  "${it.subjectId}"
}
