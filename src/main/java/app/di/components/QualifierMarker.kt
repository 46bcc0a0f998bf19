/*
 * Declares QualifierMarker, an empty interface with no members to implement.
 */
package app.di.components

interface QualifierMarker
