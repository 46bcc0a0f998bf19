package app.model

/**
 * Counts and indices start at zero and strings start empty until assigned.
 */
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
}
