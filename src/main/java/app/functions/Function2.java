/*
 * Kotlin Function subtype whose invoke takes two Objects, returns Object.
 */
package app.functions;

public interface Function2 extends kotlin.Function {
   Object invoke(Object first, Object second);
}
