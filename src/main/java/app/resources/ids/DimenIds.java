/*
 * Three public static int identifiers, left non-final so callers may reassign them.
 */
package app.resources.ids;

public abstract class DimenIds {
    public static int primary = 0x7f0700b5;
    public static int secondary = 0x7f0700b6;
    public static int tertiary = 0x7f0700b7;
}
