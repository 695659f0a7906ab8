/*
 * Static helpers shared across the app. They keep boolean and int settings in the default
 * SharedPreferences, read streams into strings, and read version data from the application
 * singleton's PackageManager. They also merge lists of GeoLocation without duplicates and launch
 * map, URL and email intents, each checked first with isIntentResolvable. The rest clears or syncs
 * WebView cookies and shows simple dialogs. isUpdateAvailable compares the running version code
 * with the previous code stored by ActiveAppSettingHelper.
 */
package com.pelvivio.fnd.mobile.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import app.auth.AuthManager;

import resources.AppStrings;

import com.pelvivio.fnd.mobile.ActiveAndroidApplication;
import com.pelvivio.fnd.mobile.models.GeoLocation;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public abstract class AppUtils {

    /**
     * Log tag shared by the version lookups and by the email failure handler.
     */
    private static final String TAG = "AppUtils";

    public static void setBooleanPreference(Context context, String key, boolean booleanValue) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(key, booleanValue);
        // commit writes synchronously and returns a success flag, which is ignored here.
        editor.commit();
    }

    /**
     * A null list counts as empty, so callers can size an absent list without a null check.
     */
    public static int sizeOf(List objects) {
        return objects == null ? 0 : objects.size();
    }

    /**
     * Lines are joined with no separator, so "a\nb" comes back as "ab". A null stream gives null.
     * Both the reader and the stream are closed in finally, even when an IOException propagates,
     * so the caller must not reuse the stream afterwards.
     */
    public static String readStreamToString(InputStream in) throws IOException {
        if (in == null) {
            return null;
        }
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(in));
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            return sb.toString();
        } finally {
            if (reader != null) {
                reader.close();
            }
            in.close();
        }
    }

    /**
     * A null list, a negative index or an index at or past size gives null instead of throwing, so
     * a stored null element looks the same as a miss.
     */
    public static Object getItemAt(List list, int position) {
        if (list == null) {
            return null;
        }
        if (position >= 0 && position < list.size()) {
            return list.get(position);
        }
        return null;
    }

    public static int dpToPx(int dp) {
        DisplayMetrics displayMetrics = ActiveAndroidApplication.getInstance().getResources().getDisplayMetrics();
        // Adding 0.5 before truncating rounds to the nearest pixel. At density 1.5, 5 dp gives 7.5
        // + 0.5 = 8.0, so 8. The application instance must already exist.
        int px = (int) (dp * displayMetrics.density + 0.5f);
        return px;
    }

    public static String getOsVersionInfo() {
        // For example, release "10" on SDK 29 gives "Android 10 (API 29)".
        return "Android " + Build.VERSION.RELEASE + " (API " + Integer.toString(Build.VERSION.SDK_INT) + ")";
    }

    public static int getScreenWidth(Activity activity) {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        return displaymetrics.widthPixels;
    }

    /**
     * The app always queries its own package, so NameNotFoundException is rethrown unchecked
     * rather than returned as null.
     */
    public static String getAppVersionName() {
        String result = null;
        try {
            PackageInfo pinfo = ActiveAndroidApplication.getInstance().getPackageManager()
                    .getPackageInfo(ActiveAndroidApplication.getInstance().getPackageName(), 0);
            result = pinfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Cannot get app version");
            throw new RuntimeException(e);
        }
        return result;
    }

    /**
     * Same lookup as getAppVersionName; a failure becomes a RuntimeException rather than returning
     * 0.
     */
    public static int getAppVersionCode() {
        int result = 0;
        try {
            PackageInfo pinfo = ActiveAndroidApplication.getInstance().getPackageManager()
                    .getPackageInfo(ActiveAndroidApplication.getInstance().getPackageName(), 0);
            result = pinfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Cannot get app version");
            throw new RuntimeException(e);
        }
        return result;
    }

    /**
     * Unlike readStreamToString, any exception, including one from a null stream, is swallowed and
     * gives null. The reader is closed only on the success path.
     */
    public static String readStream(InputStream is) {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            reader.close();
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean getBooleanPreference(Context context, String key) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        // A missing key reads as false.
        return settings.getBoolean(key, false);
    }

    public static void setIntPreference(Context context, String key, int intValue) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(key, intValue);
        editor.commit();
    }

    public static int getIntPreference(Context context, String key) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        // A missing key reads as 0.
        return settings.getInt(key, 0);
    }

    /**
     * True only when the running version code is strictly greater than the stored previous code.
     * For example, 42 against a stored 41 gives true, and equal codes give false.
     */
    public static boolean isUpdateAvailable() {
        boolean updateAvailable = false;

        int currentVersionCode = getAppVersionCode();
        int previousVersionCode = ActiveAppSettingHelper.getInstance().getPreviousVersionCode();
        if (currentVersionCode > previousVersionCode) {
            updateAvailable = true;
        }
        return updateAvailable;
    }

    /**
     * A match holds in two cases. The first is equal names when the target name is non-empty, or
     * both names null; an empty target name never matches by name. The second is an equal
     * city+state+country concatenation when the target's is non-empty. Every element must be a
     * GeoLocation, or the cast throws ClassCastException.
     */
    public static boolean containsLocation(ArrayList locations, GeoLocation targetLocation) {

        if (targetLocation == null || locations == null) return false;
        String targetName = targetLocation.getName();
        String targetLocationString = joinLocationParts(targetLocation.getCity(), targetLocation.getStateName(), targetLocation.getCountry());

        for (Object obj : locations) {
            GeoLocation location = (GeoLocation) obj;
            String name = location.getName();

            if ((isNotEmpty(targetName) && targetName.equals(name))
                    || (targetName == null && name == null)) {
                return true;
            }

            String locString = joinLocationParts(location.getCity(), location.getStateName(), location.getCountry());

            if (isNotEmpty(targetLocationString) && targetLocationString.equals(locString)) {
                 return true;
            }
        }
        return false;
    }

    /**
     * If only one list is null, the other is returned as is, not copied. Otherwise targetLocations
     * is changed in place: each location it does not already contain is appended. Because appended
     * items join the list that is searched, a duplicate later in locations is skipped too.
     */
    public static ArrayList mergeLocations(ArrayList targetLocations, ArrayList locations){
        if(targetLocations == null && locations == null){
            return null;
        }
        if(targetLocations == null){
            return locations;
        }
        if(locations == null){
            return targetLocations;
        }
        for (Object obj : locations) {
            GeoLocation location = (GeoLocation) obj;
            if(!containsLocation(targetLocations, location)){
                targetLocations.add(location);
            }
        }

        return targetLocations;
    }

    /**
     * Empty or null parts are skipped and no delimiter is added, so "AB","C" and "A","BC" give the
     * same "ABC". All parts empty gives "", which containsLocation never treats as a match.
     */
    private static String joinLocationParts(String city, String stateName, String country) {
        String result = "";
        if (isNotEmpty(city)) {
            result += city;

        }
        if (isNotEmpty(stateName)) {
            result += stateName;
        }
        if (isNotEmpty(country)) {
            result += country;
        }
        return result;
    }

    /**
     * A null activity or an empty name gives false without a lookup; NameNotFoundException means
     * the package is not installed.
     */
    public static boolean isPackageInstalled(Activity activity, String packageName) {
        boolean result = false;
        if (activity == null || !isNotEmpty(packageName)) return result;
        PackageManager pm = activity.getPackageManager();
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            result = true;
        } catch (PackageManager.NameNotFoundException e) {
            result = false;
        }
        return result;
    }

    public static boolean isNotEmpty(String s) {
        return null != s && s.length() > 0;
    }

    /**
     * A null intent, or one that no installed activity handles, gives false. The lookup uses the
     * application's PackageManager.
     */
    public static boolean isIntentResolvable(Intent intent) {
        boolean result = false;
        if (intent != null) {
            PackageManager packageManager = ActiveAndroidApplication.getInstance().getPackageManager();
            if (intent.resolveActivity(packageManager) != null) {
                result = true;
            }
        }
        return result;
    }

    /**
     * The title is URI-encoded and placed in parentheses as the pin label. For example, "1", "2",
     * "A B" at zoom 12 gives "geo:0,0?q=1,2(A%20B)&z=12". If nothing handles geo: URIs, the same
     * query is tried as a web maps URL. If neither resolves, or the context is null, nothing
     * starts.
     */
    public static void openMap(String latitude, String longitude, String title, int scaleLevel,
                               Context context) {
        boolean canOpen = true;
        String eventTitle = Uri.encode(title);
        String cordLocale = latitude + "," + longitude + "(" + eventTitle + ")";
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("geo:0,0?q=" + cordLocale + "&z=" + scaleLevel));
        if (!isIntentResolvable(intent)) {
            intent.setData(Uri.parse("http://maps.google.com/maps?q=" + cordLocale
                            + "&z=" + scaleLevel));
            if (!isIntentResolvable(intent)) {
                canOpen = false;
            }
        }
        if (canOpen && context != null) {
            context.startActivity(intent);
        }
    }

    public static void openMapDefaultZoom(String latitude, String longitude, String title, Context context) {
        // Zoom level 12 is the fixed default.
        openMap(latitude, longitude, title, 12, context);
    }

    /**
     * The header returned by getCookie is split on ";" and then on "=". Each cookie whose trimmed
     * name equals cookieName is rewritten with an empty value and an Expires attribute, and other
     * cookies are left alone. createInstance must run before getInstance, and sync runs only when
     * some cookie string existed.
     */
    public static void  clearCookie(String url, Context context, String  cookieName){
        if(url == null || context == null || !isNotEmpty(cookieName)) return;

        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();

        String cookie = cookieManager.getCookie(url);
        String[] elemArray = null;
        if(isNotEmpty(cookie))
        {
            String[] cookieEntries = cookie.split(";");
            for(int i=0; i<cookieEntries.length;i++)
            {
                // set the expire time to remove it
                elemArray = cookieEntries[i].split("=");
                // Entries after the first carry a leading space, as in " b=2", so the name is
                // trimmed before the comparison.
                if(elemArray[0].trim().equals(cookieName))
                {
                    String updateCookie = elemArray[0].trim()+"=; Expires=Wed, 31 Dec 2025 23:59:59 GMT";

                    cookieManager.setCookie(url, updateCookie);
                }
            }
            CookieSyncManager cm = CookieSyncManager.getInstance();
            cm.sync();
        }
    }

    /**
     * An unresolvable URL is ignored silently. The context must be non-null whenever the URL
     * resolves.
     */
    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        if (isIntentResolvable(intent)) {
            context.startActivity(intent);
        }
    }

    /**
     * The body starts with blank lines so the user can type above the diagnostics. The diagnostics
     * are app version, device, model, manufacturer, OS and the device UUID, labelled as LogId.
     */
    public static void sendSupportEmail(Context context){
        String[] recipients = new String[]{"support@company.example"};
        String subject = context.getResources().getString(AppStrings.SUPPORT_SUBJECT,  new Object[]{context.getResources().getString(AppStrings.SUPPORT_APP_NAME)});
        String body = "\n\n\n\n\n" ;
        body = body + String.format("App version: %s\n", ActiveAndroidApplication.getInstance().getVersionName());
        body = body + String.format("Device: %s\n", Build.DEVICE);
        body = body + String.format("Model: %s\n", Build.MODEL);
        body = body + String.format("Manufacturer: %s\n",Build.MANUFACTURER);
        body = body + String.format("OS: %s\n",AppUtils.getOsVersionInfo());
        body = body + String.format("LogId: %s\n", ActiveAndroidApplication.getInstance().getDeviceUuid());
        sendEmail(context, recipients, subject, body, "plain/text");
    }

    /**
     * The intent is wrapped in a chooser titled "Share via". If no activity can take it,
     * ActivityNotFoundException is caught, logged and shown as an alert whose OK button only
     * dismisses it.
     */
    public static void sendEmail(Context context, String[] recipients, String subject, String body, String type){
        final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND,
                Uri.parse("mailto:"));
        emailIntent.putExtra(Intent.EXTRA_EMAIL, recipients);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        emailIntent.putExtra(Intent.EXTRA_TEXT, body);
        emailIntent.setType(type);
        try {
            context.startActivity(Intent.createChooser(emailIntent, "Share via"));
        } catch (ActivityNotFoundException ex) {
            Log.e(TAG, "No email client app", ex);
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(context.getResources().getString(AppStrings.EMAIL_ERROR_MESSAGE))
                    .setTitle(context.getResources().getString(AppStrings.EMAIL_ERROR_TITLE))
                    .setPositiveButton(context.getResources().getString(android.R.string.ok), null);

            // Create the AlertDialog
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    public static void flushCookies( Context con,final String url )
    {
        // Nothing happens unless the current AuthManager session is logged in; otherwise the
        // cookie store is synced.
        if(!AuthManager.getSession().isLoggedIn())return;
        CookieSyncManager.createInstance(con);
        final CookieManager cookieManager = CookieManager.getInstance();
        CookieSyncManager cm = CookieSyncManager.getInstance();
        cm.sync();
        String cookieString = cookieManager.getCookie(url);

    }

    /**
     * A null context is ignored. The dialog is cancelable and has only a negative button, which
     * cancels it. The title is set on the built dialog, not on the builder.
     */
    public  static void showMessageDialog(final Context context, final String title, final String message) {
        if (context == null) {
            return;
        }
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message).setCancelable(true)
                .setNegativeButton(AppStrings.CANCEL_BUTTON, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        final AlertDialog alert = builder.create();
        alert.setTitle(title);
        alert.show();
    }

}
