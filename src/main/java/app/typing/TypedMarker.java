/*
 * Declares a generic interface with no methods, so implementing it only fixes T.
 */
package app.typing;

public interface TypedMarker<T> { }
