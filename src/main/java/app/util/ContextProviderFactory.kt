package app.util

/** Network checker over the App, handed to the notification repositories. */
typealias ContextProviderFactory = AppHelperFactory
