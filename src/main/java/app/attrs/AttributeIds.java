/*
 * Holds a one-entry attribute id array and a zero default style.
 */
package app.attrs;

public abstract class AttributeIds {
    public static int[] attrIds = new int[]{16842948};

    public static int styleDefault = 0;
}
