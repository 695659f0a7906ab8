/*
 * Static helpers for strings, connectivity, screen size, opening a registration web view, and a
 * one-time preference migration. The helpers share no state, but migratePreferences reads and
 * writes the default SharedPreferences and guards itself with a flag stored there. openWebView
 * builds an AssetWebViewFragment with URL, source and title arguments. It then hands the fragment
 * to the calling context, which must implement FragmentListener. The connectivity check reaches
 * the system service through the application singleton instead of a passed Context.
 */
package com.pelvivio.fnd.mobile.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.fragment.app.Fragment;

import resources.ArrayResources;
import resources.AppStrings;

import com.pelvivio.fnd.mobile.ActiveAndroidApplication;
import com.pelvivio.fnd.mobile.activities.assets.AssetWebViewFragment;

public abstract class ActiveAndroidHelper {
    /**
     * Chooses which source string and home-text id openWebView puts into the fragment arguments.
     */
    public enum REGISTER_WEB_VIEW_FROM {EVENT_DETAIL, MAP}
    public static String stripStyleTags(String htmlCode) {
        if (htmlCode == null) {
            // A null input is returned as is, so callers can pass values through without checking.
            return htmlCode;
        }
        // Each style block up to its own closing tag, also across line breaks; text between two
        // blocks stays.
        htmlCode = htmlCode.replaceAll("(?s)<style.*?>.*?</style>", "");
        return htmlCode;
    }

    // ----------------------------------------------------------
    //  Null/Empty String Helpers
    // ----------------------------------------------------------
    public static boolean isNullOrEmpty(String input){
        // Only zero length counts as empty; a string of spaces returns false.
        if((input == null )|| (input.length() == 0)){
            return true;
        }
        return false;
    }



    //check network connectivity
    public static boolean isNetworkConnected(){
        ConnectivityManager cm = (ConnectivityManager)
                ActiveAndroidApplication.getInstance()
                        .getApplicationContext()
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null){
            return false;
        }
        // The method returns true as soon as any network reports CONNECTED; a network that is
        // still connecting does not count.
        NetworkInfo[] nis = cm.getAllNetworkInfo();
        if (nis != null
                && nis.length > 0) {
            for (NetworkInfo ni : nis) {
                if (ni.getState() == NetworkInfo.State.CONNECTED) return true;
            }
        }
        return false;
    }

    public static boolean isSmallScreen(Context context) {
        // screenLayout packs the size and long-aspect bits into one int, and each mask isolates
        // one of them. The screen counts as small only when its size is SMALL and it is also not a
        // long layout.
        boolean isSmallScreen = (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL;
        boolean isNotLongScreen = (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_LONG_MASK) == Configuration.SCREENLAYOUT_LONG_NO;
        return isSmallScreen && isNotLongScreen;
    }

    public static boolean isLargeScreen(Context context) {
        // Both LARGE and XLARGE count as large, and the long-aspect bits are ignored here.
        boolean isLargeScreen = (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE;
        boolean isXLargeScreen = (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE;
        return isLargeScreen || isXLargeScreen;
    }

    public static void openWebView(String eventDetailUrl, boolean wipeCookies, Context context, REGISTER_WEB_VIEW_FROM from)
    {
        //clear cookies if needed
        if (wipeCookies) {
            // Two named cookies for the URL are cleared and then flushed before the fragment is
            // built.
            AppUtils.clearCookie(eventDetailUrl, context, "stop_mobi");
            AppUtils.clearCookie(eventDetailUrl, context, "mdr_browser");
            AppUtils.flushCookies(context, eventDetailUrl);
        }

        Fragment fragment = new AssetWebViewFragment();
        Bundle args = new Bundle();
        args.putString("ARGUMENT_URL", eventDetailUrl);
        // If from is null, neither ARGUMENT_FROM nor ARGUMENT_HOME_TEXT_ID is set, but the URL and
        // title still are.
        if (from == REGISTER_WEB_VIEW_FROM.EVENT_DETAIL) {
            args.putString("ARGUMENT_FROM", context.getString(AppStrings.fromEventDetail));
            args.putInt("ARGUMENT_HOME_TEXT_ID", AppStrings.homeEventDetail);
        } else if(from == REGISTER_WEB_VIEW_FROM.MAP) {
            args.putString("ARGUMENT_FROM", context.getString(AppStrings.fromMap));
            args.putInt("ARGUMENT_HOME_TEXT_ID", AppStrings.homeMap);
        }
        args.putString("ARGUMENT_TITLE",   context.getString(AppStrings.registerTitle));
        // Once the arguments are attached, the context is cast to FragmentListener and given the
        // fragment. A context that does not implement FragmentListener throws ClassCastException.
        fragment.setArguments(args);
        ((FragmentListener) context).onFragmentReady(fragment);
    }
    public static void migratePreferences(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // Once the flag is true, every later call returns at once, so the migration runs only
        // once.
        if (sp.getBoolean("pre_upgrage_flag", false)) {
            return;
        }
        // The flag goes into the same editor as the migrated values, so it is stored only by the
        // single commit at the end.
        SharedPreferences.Editor editor = sp.edit();
        //Migrate it to new version, and never come back here again
        editor.putBoolean("pre_upgrage_flag", true);
        //Migrate selectfilter
        String[] titleStrings = context.getResources().getStringArray(
                ArrayResources.activityFilterTitles);
        StringBuilder filtersList = new StringBuilder();
        // Builds a comma-separated list of titles whose old boolean key was true, in array order,
        // and removes each of those keys. For example, with titles A, B and C where A and C are
        // on, the list is "A,C".
        for (int i = 0; i < titleStrings.length; i++) {
            String key = titleStrings[i];
            if (sp.getBoolean("activity_pref_filtering_"
                    + key, false)) {
                editor.remove("activity_pref_filtering_"
                        + key);
                if (filtersList.length() > 0) {
                    filtersList.append(",");
                }
                filtersList.append(key);
            }
        }
        // When no old filter was on, the new key is not written, and any value it already has
        // stays.
        if (filtersList.length() > 0) {
            editor.putString("PREFERENCE_SELECTED_ACTIVES",
                    filtersList.toString());
        }
        //sortResult
        if (sp.getString("activity_pref_sortresult", "") != "") {
            editor.putString("PREFERNCE_SEARCH_SORTRESULT",
                    sp.getString("activity_pref_sortresult", ""));
            editor.remove("activity_pref_sortresult");
        }
        //Migrate from current location
        if (sp.getString("activity_pref_location", "") != "") {
            editor.putString(
                    "PREFERNCE_SEARCH_CURRENT_LOCATION",
                    sp.getString("activity_pref_location", ""));
            editor.remove("activity_pref_location");
        }
        //Migrate event search radius
        if (sp.getString("activity_pref_radius", "") != "") {

            editor.putString("PREFERNCE_SEARCH_RADIUS",
                    sp.getString("activity_pref_radius", ""));
            editor.remove("activity_pref_radius");
        }
        //Migrate daterange
        if (sp.getBoolean("activity_pref_daterange", false)) {
            // Reads go to sp, which still holds the stored values until commit, not to the editor.
            // Removing a key before reading it therefore still returns the old value.
            editor.remove("activity_pref_daterange");
            editor.putBoolean(
                    "PREFERNCE_SEARCH_LIMIT_DATE_RANGE", true);
            //Check for start date
            editor.putString(
                    "PREFERNCE_SEARCH_LIMIT_DATE_RANGE_START",
                    sp.getString(
                            "activity_pref_daterange_startdate",
                            ""));
            editor.putString(
                    "PREFERNCE_LIMIT_DATE_RANGE_END",
                    sp.getString(
                            "activity_pref_daterange_enddate", ""));
            editor.remove("activity_pref_daterange_startdate");
            editor.remove("activity_pref_daterange_enddate");
        }
        // commit writes every pending change and the flag in one synchronous write.
        editor.commit();
    }
}
