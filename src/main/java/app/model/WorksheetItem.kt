package app.model

/** The worksheet list item is the same model as Worksheet. */
typealias WorksheetItem = Worksheet
