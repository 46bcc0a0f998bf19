package com.belritec.parent.data.prefs

/** Holder of the premium-request prefs: the same class as app.data.prefs.PreferenceCleaner. */
typealias RequestSaverHolder = app.data.prefs.PreferenceCleaner
