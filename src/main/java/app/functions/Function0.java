/*
 * Kotlin Function subtype with a zero-argument invoke returning Object.
 */
package app.functions;

public interface Function0 extends kotlin.Function {
   Object invoke();
}
