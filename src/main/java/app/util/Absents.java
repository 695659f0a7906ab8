/*
 * Supplies the absent OptionalValue, which is represented as null.
 */
package app.util;

public abstract class Absents {
    public static OptionalValue absent() {
        return null;
    }
}
