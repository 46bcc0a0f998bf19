package com.belritec.parent.models

/** A worksheet row to save: the same model as app.model.Worksheet (WorksheetItem). */
typealias KotlinWorksheetData = app.model.Worksheet
