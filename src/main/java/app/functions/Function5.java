/*
 * Kotlin Function subtype whose invoke takes five Objects, returns Object.
 */
package app.functions;

public interface Function5 extends kotlin.Function {
   Object invoke(Object first, Object second, Object third, Object fourth, Object fifth);
}
