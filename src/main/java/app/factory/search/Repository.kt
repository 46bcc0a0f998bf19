package app.factory.search

/**
 * Declares no members, so code holding only this type cannot call loadList or updateItem.
 */
interface Repository
