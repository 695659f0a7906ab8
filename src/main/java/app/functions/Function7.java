/*
 * Kotlin Function subtype whose invoke takes seven Objects, returns Object.
 */
package app.functions;

public interface Function7 extends kotlin.Function {
   Object invoke(Object first, Object second, Object third, Object fourth, Object fifth, Object sixth, Object seventh);
}
