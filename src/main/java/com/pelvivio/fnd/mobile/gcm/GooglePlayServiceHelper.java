/*
 * Checks whether Google Play services is usable on the device, shows an error dialog when it is
 * not, and reads the stored push registration id. checkPlayServices passes any non-success result
 * code to showPlayServicesError, which picks one of two dialogs depending on whether the error is
 * user-recoverable. getRegistrationId reads the id, and the app version it was stored with, from
 * default shared preferences and treats a version mismatch as no registration. Instances come from
 * a lazily created shared object that holds no state.
 */
package com.pelvivio.fnd.mobile.gcm;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import res.AppStrings;

import com.pelvivio.fnd.mobile.utils.AppUtils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

public class GooglePlayServiceHelper {

	private static GooglePlayServiceHelper instance = null;

	private static final String TAG = GooglePlayServiceHelper.class.getSimpleName();

	private GooglePlayServiceHelper() {
	}

	/**
	 * Creates the instance on the first call and returns that same one afterwards.
	 */
	public static GooglePlayServiceHelper getInstance() {
		if (instance == null) {
			instance = new GooglePlayServiceHelper();
		}
		return instance;
	}

	/**
	 * Returns true only for ConnectionResult.SUCCESS; any other code shows a dialog and returns
	 * false.
	 */
	public boolean checkPlayServices(final Activity activity) {
		final int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
		if (resultCode != ConnectionResult.SUCCESS) {
			showPlayServicesError(resultCode, activity);
			return false;
		}
		return true;
	}

	/**
	 * Returns an empty string, never null, when no id is stored, the id is blank, or the stored
	 * version differs; for example, stored version 12 with current version 13 yields "".
	 */
	public String getRegistrationId(final Context context) {
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		String registrationId = prefs.getString("registration_id", "");
		if (registrationId == null || registrationId.trim().length() == 0) {
			Log.i(TAG, "Registration not found.");
			return "";
		}

		// A missing version reads as Integer.MIN_VALUE, so it differs from any other current
		// version code.
		final int registeredVersion = prefs.getInt("appVersion", Integer.MIN_VALUE);
		final int currentVersion = AppUtils.getAppVersionCode();
		if (registeredVersion != currentVersion) {
			Log.i(TAG, "App version changed.");
			return "";
		}
		return registrationId;
	}

	public void showPlayServicesError(final int resultCode,final Activity activity) {
		// Shows nothing when there is no activity or it is finishing, since a dialog cannot be
		// attached then.
		if(activity == null || activity.isFinishing()) {
			return;
		}

		final String alertTitle = activity.getString(AppStrings.play_services_error_title);
		final boolean isUserRecoverable = GooglePlayServicesUtil.isUserRecoverableError(resultCode);
		// Unrecoverable errors get a single button that dismisses the dialog, sends the task to
		// the back, kills the process and exits.
		if(!isUserRecoverable) {
			final String messageNotRecoverable = activity.getString(AppStrings.play_services_unrecoverable_message);
			final String positiveString = activity.getString(AppStrings.play_services_close_button);

			final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setMessage(messageNotRecoverable).setCancelable(true).setNegativeButton(positiveString, new DialogInterface.OnClickListener() {
				public void onClick(final DialogInterface dialog, final int which) {
					dialog.dismiss();
					activity.moveTaskToBack(true);
					android.os.Process.killProcess(android.os.Process.myPid());
					System.exit(1);
				}
			});
			final AlertDialog dialog = builder.create();
			dialog.setTitle(alertTitle);

			dialog.show();
		} else {
			final String messageRecoverable = activity.getString(AppStrings.play_services_recoverable_message);
			final String positiveString = activity.getString(AppStrings.play_services_dismiss_button);
			String negativeString = null;


			final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setMessage(messageRecoverable);
			builder.setCancelable(true);

			// The store button appears only when the services package is installed; otherwise the
			// dialog has just one button, with the dismiss label, that closes it.
			if(AppUtils.isPackageInstalled(activity, "com.google.android.gms")) {
				builder.setPositiveButton(activity.getString(AppStrings.play_services_open_store_button), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

						AppUtils.openUrl(activity, "https://play.google.com/store/apps/details?id=com.google.android.gms");
					}
				});

				negativeString = activity.getString(AppStrings.play_services_cancel_button);
			} else {
				negativeString = positiveString;
			}

			builder.setNegativeButton(negativeString, new DialogInterface.OnClickListener() {
				public void onClick(final DialogInterface dialog, final int which) {
					dialog.dismiss();
				}
			});
			final AlertDialog dialog = builder.create();
			dialog.setTitle(alertTitle);

			dialog.show();
		}
	}

    /*-------------------[ Enums ]-------------------*/
	public static enum CHECK_GCM_RESULT_TYPE {
		NONE, SUCCESS, USER_CAN_COVER, CLOSE_APP
	}
}
