/*
 * A single public static int layout identifier, reassignable because it is not final.
 */
package app.resources.ids;

public abstract class LayoutIds {
    public static int layoutId = 0x7f0403de;
}
