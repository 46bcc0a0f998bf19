/*
 * Mutable settings holder with zero or empty defaults, set one field at a time. RevisionEntity is
 * just another name for this class.
 */
package app.model

class ScanSettings {
    var questionCount = 0
    var optionCount = 0
    var choiceCount = 0
    var startIndex = 0
    var endIndex = 0
    var allowMultiple = false
    var title = ""
    var subject = ""
    var code = ""
    // Revision group shown in the revision list (RevisionStore.getRevisionItems)
    var id = ""
    var expiryDate = ""
    var totalMarks = 0
    var bubbles = 0
    var topicCount = 0
    var topicNames = ""
    var totalQuestions = 0
}

typealias RevisionEntity = ScanSettings
