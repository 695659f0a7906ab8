/*
 * Holds three int ids in public static, non-final fields.
 */
package app.resources;

public abstract class IntResourceIds
{
    public static int intIdOne = 2130968629;
    public static int intIdTwo = 2130969238;
    public static int intIdThree = 2130969476;
}
