/*
 * Kotlin Function subtype whose invoke takes six Objects, returns Object.
 */
package app.functions;

public interface Function6 extends kotlin.Function {
   Object invoke(Object first, Object second, Object third, Object fourth, Object fifth, Object sixth);
}
