package app.ui.handlers

/**
 * Declared open so other classes can extend it; adds no members.
 */
open class AppBase : f.b.a.b.b()
