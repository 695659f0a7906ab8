/*
 * Reads and writes search filter settings through the SharedPreferences passed to the constructor;
 * the plain getters supply a default when a key is absent, and each setter writes one key with
 * apply(), which updates memory at once and saves to disk in the background. The radius is kept as
 * a slider position from 0 to 49 and mapped to ten distance buckets. Date filters are month
 * offsets where 0 means today and 13 means no bound. getCurrentLocation seeds both location and
 * radius the first time it finds no stored location.
 */
package app.search;

import android.content.SharedPreferences;
import android.text.TextUtils;

import app.location.LocationGeocoder;
import app.resources.AppStrings;

import com.pelvivio.fnd.mobile.ActiveAndroidApplication;
import com.pelvivio.fnd.mobile.utils.AppUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Search preferences store the search filter settings in SharedPreferences.
 */
public class SearchPreferences {
    private Thread locationThread;
    /**
     * Resolved once when the class loads, so the application instance must already exist before
     * any code touches SearchPreferences.
     */
    public static final String defaultLocation = ActiveAndroidApplication.getInstance().getResources().getString(AppStrings.defaultSearchLocation);
    final SharedPreferences prefs;
    /**
     * Locale.US keeps month names in English regardless of the device locale.
     */
    public final static SimpleDateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    public final static SimpleDateFormat monthYearFormat = new SimpleDateFormat("MMM yyyy", Locale.US);

    private static final int[] radiusSteps = new int[]{5, 25, 50, 75, 100, 200, 300, 400, 500, 3000};
    /**
     * Integer division gives 50 / 10 = 5, so each of the ten buckets spans five slider positions
     * and valid radius values run from 0 to 49.
     */
    private static final int radiusStepSize = 50 / radiusSteps.length;

    public SearchPreferences(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public void cancelLocationLookup() {
        if (locationThread != null) {
            locationThread.interrupt();
        }
    }

    /**
     * Returns the stored location, shown as "USA" when it is the default location.
     */
    public String getLocationLabel() {
        String location = getCurrentLocation();

        if (AppUtils.isNotEmpty(location) && location.equals(defaultLocation)) {
            return "USA";
        }

        return location;
    }

    /**
     * Returns the stored search location, initialising it from the cached address or the default on first use.
     */
    public String getCurrentLocation() {
        // The key keeps its existing spelling; renaming it would stop this code from finding
        // values already saved.
        String location = prefs.getString("PREFERNCE_SEARCH_CURRENT_LOCATION", "");
        if (TextUtils.isEmpty(location)) {
            // An empty stored value falls back first to the geocoder's cached address, then to the
            // default location.
            location = LocationGeocoder.getCachedAddress();
            if (TextUtils.isEmpty(location)) {
                location = defaultLocation;
            }
            // Save these values, we only want to run this logic when it has not been set yet.
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("PREFERNCE_SEARCH_CURRENT_LOCATION", location);
            editor.apply();

            // Default to max radius when this is USA.
            if (location.equals(defaultLocation)) {
                // Position 49 lands in the last bucket, while position 14 gives (14 + 1) / 5 = 3,
                // ceil 3, minus 1 = index 2, which is the 50 step.
                setRadius(49);
            } else {
                setRadius(14);
            }
        }
        return location;
    }

    public String getSelectedActive() {
        return prefs.getString("customize_selected_active", null);
    }

    public String getDateLabel(int monthOffset) {
        String dateLabel;
        // Offsets 0 and 13 are the same sentinels getDateBound uses; any other offset formats now
        // plus that many months, so 2 taken on any January day reads as March of that year.
        if (monthOffset == 0) {
            dateLabel = "Today";
        } else if (monthOffset == 13) {
            dateLabel = "Anytime";
        } else {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date());
            calendar.add(Calendar.MONTH, monthOffset);
            dateLabel = monthYearFormat.format(calendar.getTime());
        }

        return dateLabel;
    }

    public String getRadiusLabel() {
        return getRadiusLabelFor(getRadius());
    }

    public String getRadiusLabelFor(int radius) {
        // Radius 0 gives ceil(0.2) - 1 = 0 and shows 5; radius 49 gives ceil(10) - 1 = 9, the last
        // index, so the max label shows instead; values above 49 index past the array.
        int bucketIndex = (int) Math.ceil((radius + 1.0f) / radiusStepSize) - 1;
        if (bucketIndex == radiusSteps.length -1) {
            return ActiveAndroidApplication.getInstance().getResources().getString(AppStrings.radiusMaxLabel);
        } else {
            return ActiveAndroidApplication.getInstance().getResources().getString(AppStrings.radiusValueLabel, radiusSteps[bucketIndex]);
        }
    }

    public int getEndDateOffset() {
        // Default 13 pairs with the Anytime sentinel, as the start default 0 pairs with Today.
        return prefs.getInt("filters_search_end_date", 13);
    }

    public int getRadius() {
        return prefs.getInt("filters_search_radius", 49);
    }

    public int getSortType() {
        return prefs.getInt("filters_search_sort_type", 0);
    }

    public int getStartDateOffset() {
        return prefs.getInt("filters_search_start_date", 0);
    }

    public Date getDateBound(int monthOffset, boolean inclusiveStart) {
        Date bound;
        // Offset 0 bounds at the current instant and 13 returns null for an open end; other
        // offsets snap to the first or last day of the target month while keeping the current time
        // of day, e.g. offset 1 taken in a non-leap January ends on February 28.
        if (monthOffset == 0) {
            bound = new Date();
        } else if (monthOffset == 13) {
            bound = null;
        } else {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date());
            calendar.add(Calendar.MONTH, monthOffset);
            if (inclusiveStart) {
                calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMinimum(Calendar.DAY_OF_MONTH));
            } else {
                calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
            }

            bound = calendar.getTime();
        }

        return bound;
    }

    public int getRadiusValue() {
        // Same bucket formula as getRadiusLabelFor but returns the raw step, so the stored default
        // 49 yields 3000.
        int bucketIndex = (int) Math.ceil((getRadius() + 1.0f) / radiusStepSize) - 1;

        return radiusSteps[bucketIndex];
    }

    public String getSearchType() {
        return prefs.getString("PREFERNCE_SEARCH_TYPE", "e");
    }

    public boolean isVirtualEventOnly() {
        return prefs.getBoolean("FILTER_VIRTUAL_EVENT_ONLY", false);
    }

    public void setSearchType(String searchType) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("PREFERNCE_SEARCH_TYPE", searchType);
        editor.apply();
    }

    public void setSelectedActive(String activeId) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("customize_selected_active", activeId);
        editor.apply();
    }

    public void setKidIds(List<Long> kidIds) {
        SharedPreferences.Editor editor = prefs.edit();
        StringBuilder builder = new StringBuilder();

        // A null or empty list stores an empty string; otherwise ids are joined with semicolons,
        // e.g. [3, 7] becomes "3;7".
        if (kidIds != null && kidIds.size() > 0) {
            Iterator it = kidIds.iterator();
            while (it.hasNext()) {
                Long id = (Long) it.next();
                if (builder.length() > 0) {
                    builder.append(";");
                }
                builder.append(id.longValue());
            }
        }

        editor.putString("PREFERENCE_KID_IDS", builder.toString());
        editor.apply();
    }

    public void setEndDateOffset(int offset) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("filters_search_end_date", offset);
        editor.apply();
    }

    /**
     * Stores the slider position, not a distance; callers must keep it within 0 to 49 for the
     * bucket lookups.
     */
    public void setRadius(int radius) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("filters_search_radius", radius);
        editor.apply();
    }

    public void setSortType(int sortType) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("filters_search_sort_type", sortType);
        editor.apply();
    }

    public void setStartDateOffset(int offset) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("filters_search_start_date", offset);
        editor.apply();
    }

    public void setVirtualEventOnly(boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("FILTER_VIRTUAL_EVENT_ONLY", value);
        editor.apply();
    }

    /**
     * The editor treats a null keyword string as removing the key.
     */
    public void setKeywords(String keywords) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("SEARCHBAR_KEYWORDS", keywords);
        editor.apply();
    }
}
