/*
 * Declares an empty interface; it carries no methods, fields or constants.
 */
package u0.b.p;

public interface a {}
