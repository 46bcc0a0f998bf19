/*
 * Empty marker interface implemented by SessionRepositoryImpl, which adds its own login method.
 */
package app.factory.sync

interface SessionRepository
