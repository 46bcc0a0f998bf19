/*
 * Declares an empty interface with no members or default methods.
 */
package app.view.inflate

interface ViewInterceptor
