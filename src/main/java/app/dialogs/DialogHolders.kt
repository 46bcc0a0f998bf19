package app.dialogs

/** Error handlers that keep the dialog they showed, under the names the notification screen holds them by. */
typealias DialogHolder = app.ui.errors.LoggingErrorHandler
typealias OptionsDialogHolder = app.ui.errors.ActionErrorHandler
