/*
 * A single-method contract that maps one string to another string.
 */
package app.resolver;

public interface StringTransformer {
    String transform(String value);
}
