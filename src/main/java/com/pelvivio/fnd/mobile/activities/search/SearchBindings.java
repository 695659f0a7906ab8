/*
 * An abstract class that declares no members, so it holds no state and cannot itself be
 * instantiated.
 */
package com.pelvivio.fnd.mobile.activities.search;

public abstract class SearchBindings
{
}
