package app.ui.adapter

/**
 * Passes each filter click straight to the handler with the same position.
 */
class ConceptActionHandler(val handler: Dispatchers.Handler): AutocompleteAdapter.FilterClickListener {
    override fun onFilterClick(selectedPosition: Int) {
        handler.filterClick(selectedPosition)
    }
}
