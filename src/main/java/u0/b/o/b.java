/*
 * Declares an empty interface with no methods or constants of its own.
 */
package u0.b.o;

public interface b {}
