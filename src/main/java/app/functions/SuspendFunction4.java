/*
 * Marker subtype of kotlin.Function; declares no methods of its own.
 */
package app.functions;

public interface SuspendFunction4 extends kotlin.Function {
}
