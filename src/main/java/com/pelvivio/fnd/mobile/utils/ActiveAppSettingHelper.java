/*
 * A lazily created singleton that caches the push registration id, the home-view count, the
 * rating-finished flag and the previous version code. All four are loaded from the application's
 * preferences when the instance is first built. Each setter updates its field and writes the value
 * to preferences, so the cached copy and the stored copy stay the same. The registration id is
 * read only once and has no setter.
 */
package com.pelvivio.fnd.mobile.utils;

import android.content.Context;

import com.pelvivio.fnd.mobile.ActiveAndroidApplication;
import com.pelvivio.fnd.mobile.gcm.GooglePlayServiceHelper;

public class ActiveAppSettingHelper {
    private static ActiveAppSettingHelper instance;

    public enum HOME_TOOLBAR_TAB_FLAG{HOME,FAVORITES, DETAILS, ACCOUNT};
    private String registrationId;
    private int homeViewAppearCount;
    private int previousVersionCode;
    private boolean finishRatingApp;
    private HOME_TOOLBAR_TAB_FLAG toolbarTab = HOME_TOOLBAR_TAB_FLAG.HOME;

    /**
     * Reads everything through the application singleton, so that singleton must already exist
     * before the first call to getInstance.
     */
    private ActiveAppSettingHelper(){
        registrationId = GooglePlayServiceHelper.getInstance()
                .getRegistrationId(ActiveAndroidApplication.getInstance());
        homeViewAppearCount = AppUtils.getIntPreference(
                ActiveAndroidApplication.getInstance()
                , "HOME_VIEW_APPEAR_NUM");
        finishRatingApp = AppUtils.getBooleanPreference(
                ActiveAndroidApplication.getInstance()
                , "FINISH_RATING_APP");
        previousVersionCode = AppUtils.getIntPreference(
                ActiveAndroidApplication.getInstance(),
                "APP_PREVIOUS_VERSION_CODE_KEY");
    }


    public static ActiveAppSettingHelper getInstance(){
        if (instance == null) {
            instance = new ActiveAppSettingHelper();
        }

        return instance;
    }

    public void incrementHomeViewAppearCount(Context context){
        // The pre-increment stores the new count: a count of 4 becomes 5, and 5 is written.
        AppUtils.setIntPreference(context, "HOME_VIEW_APPEAR_NUM", ++homeViewAppearCount);
    }

    /**
     * Sets the count to zero and clears the rating flag, and writes both. The previous version
     * code and the registration id are left as they are.
     */
    public void resetSettings(Context context){
        setHomeViewAppearCount(context, 0);
        setFinishRatingApp(context, false);
    }

    // --getters--

    public int getPreviousVersionCode() {
        return previousVersionCode;
    }

    public String getRegistrationId() {
        return registrationId;
    }

    public int getHomeViewAppearCount() {
        return homeViewAppearCount;
    }

    public boolean isFinishRatingApp() {
        return finishRatingApp;
    }


    // --setters--

    public void setPreviousVersionCode(int previousVersionCode) {
        // Writes through the application context instead of a caller-supplied one, unlike the
        // other setters.
        this.previousVersionCode = previousVersionCode;
        AppUtils.setIntPreference(
                ActiveAndroidApplication.getInstance(),
                "APP_PREVIOUS_VERSION_CODE_KEY",
                previousVersionCode);
    }

    public void setFinishRatingApp(Context context, boolean finishRatingApp) {
        this.finishRatingApp = finishRatingApp;
        AppUtils.setBooleanPreference(context, "FINISH_RATING_APP",	finishRatingApp);
    }


    public void setHomeViewAppearCount(Context context, int homeViewAppearCount) {
        this.homeViewAppearCount = homeViewAppearCount;
        AppUtils.setIntPreference(context, "HOME_VIEW_APPEAR_NUM", homeViewAppearCount);
    }



}
