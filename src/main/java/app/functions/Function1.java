/*
 * Kotlin Function subtype whose invoke takes one Object, returns Object.
 */
package app.functions;

public interface Function1 extends kotlin.Function {
   Object invoke(Object first);
}
