/*
 * Injects a SearchPreferences object into an ArticleDetailsFragment by writing its locationHelper
 * field directly.
 */
package com.pelvivio.fnd.mobile.activities.assets;

import app.search.SearchPreferences;

public abstract class ArticleFragmentBinder {

	    public static void bindListener(ArticleDetailsFragment articleDetailsFragment,
	            final SearchPreferences locationHelper) {
	        articleDetailsFragment.mEventSearchHelper = locationHelper;

	    }

	}
