package com.pelvivio.fnd.mobile.activities;

import android.content.Intent;

/**
 * Launch screen of the app; opens {@link com.pelvivio.fnd.mobile.activities.MainActivity} once the
 * splash is finished.
 */
public class SplashActivity extends AbsSplashActivity
{
	/**
	 * Presents the next activity, in this case the
	 * {@link com.pelvivio.fnd.mobile.activities.MainActivity}, and closes the splash screen.
	 */
	@Override
	protected void onSplashFinished ()
	{
		// Time to get started !
		startActivity(new Intent(this, MainActivity.class));
		// Finishing removes the splash from the task, so back from MainActivity does not return to
		// it.
		finish();
	}

}
