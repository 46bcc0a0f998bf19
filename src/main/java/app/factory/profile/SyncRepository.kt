package app.factory.profile

/**
 * Declares no members, so code holding only this type cannot call loadItem or updateItem.
 */
interface SyncRepository
