/*
 * Holds one public, non-final static resource id that any caller can read or replace.
 */
package app.work.core;

public abstract class ResourceIds {


    public static int defaultResourceId = 2131034120;

}
