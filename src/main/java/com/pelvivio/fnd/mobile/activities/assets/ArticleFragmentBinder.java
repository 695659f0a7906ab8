/*
 * Injects a SearchPreferences object into an ArticleDetailsFragment by writing its mSearchPreferences
 * field directly.
 */
package com.pelvivio.fnd.mobile.activities.assets;

import app.search.SearchPreferences;

public abstract class ArticleFragmentBinder {

	    public static void injectSearchPreferences(ArticleDetailsFragment articleDetailsFragment,
	            final SearchPreferences searchPreferences) {
	        articleDetailsFragment.mSearchPreferences = searchPreferences;

	    }

	}
