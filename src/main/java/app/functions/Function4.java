/*
 * Kotlin Function subtype whose invoke takes four Objects, returns Object.
 */
package app.functions;

public interface Function4 extends kotlin.Function {
   Object invoke(Object first, Object second, Object third, Object fourth);
}
