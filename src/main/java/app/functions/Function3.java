/*
 * Kotlin Function subtype whose invoke takes three Objects, returns Object.
 */
package app.functions;

public interface Function3 extends kotlin.Function {
   Object invoke(Object first, Object second, Object third);
}
