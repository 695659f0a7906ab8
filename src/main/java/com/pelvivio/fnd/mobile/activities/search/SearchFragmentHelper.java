/*
 * Sets the protected settings field of an AbsSearchFragment from outside the class. This works
 * because both classes share a package.
 */
package com.pelvivio.fnd.mobile.activities.search;

import app.search.SearchPreferences;

/**
 * Injects search preferences into search fragments
 *
 */
public abstract class SearchFragmentHelper
{
	// -------------------------------------------------------------------------
	// METHODS
	// -------------------------------------------------------------------------

	/** @see SearchPreferences */
	public static void setSettings(AbsSearchFragment object, SearchPreferences settings)
	{
		object.settings = settings;
	}
}
