package app.di.component

/** The application component under the name the notification screen casts to. */
typealias AppComponentImpl = app.di.components.AppComponent
