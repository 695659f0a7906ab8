/*
 * Builds API URLs by putting the environment name from the application in front of a path.
 * buildApiUrl returns null when the path is empty.
 */
package com.pelvivio.fnd.mobile.utils;

import com.pelvivio.fnd.mobile.ActiveAndroidApplication;

public abstract class ActiveApiUrlHelper {

    public enum ConfigEnvironment {
        INT,
        QA,
        STAGE,
        PROD,
        REG,
        PINT
    }

    public static String buildApiUrl(String apiPath) {
        if (!AppUtils.isNotEmpty(apiPath)) {
            return null;
        }
        return getBaseUrl() + apiPath;
    }

    public static String getAppDataUrl(){
        return getBaseUrl() + "/misc?action=getActiveAndroidAppData";
    }

    public static String getBaseUrl() {
        return ActiveAndroidApplication.getEnvironmentName();
    }
}
