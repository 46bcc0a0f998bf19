package app.ui.adapter

/**
 * Passes each filter click straight to the handler with the same level.
 */
class ConceptActionHandler(val handler: AutocompleteAdapter.FilterClickListener): AutocompleteAdapter.FilterClickListener {
    override fun onLevelSelect(level: String) {
        handler.onLevelSelect(level)
    }
}
