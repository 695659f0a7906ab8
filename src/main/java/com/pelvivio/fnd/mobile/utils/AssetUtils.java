/*
 * Turns JSON strings into Article and Event objects and formats Event fields for display. Parsing
 * failures are logged and return null instead of throwing. The address helpers skip empty fields
 * and join the rest with ", ". The boolean checks test an image URL suffix and an event's
 * meta-interest names.
 */
package com.pelvivio.fnd.mobile.utils;

import android.text.TextUtils;
import android.util.Log;

import com.pelvivio.as3client.domain.Article;
import com.pelvivio.as3client.domain.Event;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AssetUtils {

    /**
     * Both sizes are converted once, when the class loads, through AppUtils.dpToPx. That means the
     * application instance must exist before this class is first used.
     */
    private static final int LARGE_SIZE = AppUtils.dpToPx(20);
    private static final int SMALL_SIZE = AppUtils.dpToPx(18);

    /**
     * Empty input or malformed JSON, including a JSONException thrown by the Article constructor,
     * gives null.
     */
    public static Article parseArticle(String jsonString) {
        Article article = null;

        if (!TextUtils.isEmpty(jsonString)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                article = new Article(jsonObject);
            } catch (JSONException e) {
                Log.e("AssetUtils", "Convert json to Article failed", e);
            }
        }
        return article;
    }

    /**
     * Same contract as parseArticle, building an Event instead.
     */
    public static Event parseEvent(String jsonString) {
        Event event = null;

        if (!TextUtils.isEmpty(jsonString)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                event = new Event(jsonObject);
            } catch (JSONException e) {
                Log.e("AssetUtils", "Convert json to Event failed", e);
            }
        }
        return event;
    }

    /**
     * Address, city and state are joined with ", ", and empty parts are skipped. For example, an
     * empty address with "Reno" and "NV" gives "Reno, NV". A null event gives "".
     */
    public static String formatAddress(Event event) {
        StringBuilder sb = new StringBuilder();
        if (event != null) {
            // add header
            if (!TextUtils.isEmpty(event.getEventAddress())) {
                sb.append(event.getEventAddress());
            }
            // add city
            if (!TextUtils.isEmpty(event.getEventCity())) {
                if (sb.length() > 0) {
                    sb.append(", ");
                }
                sb.append(event.getEventCity());
            }

            // add state
            if (!TextUtils.isEmpty(event.getEventState())) {
                if (sb.length() > 0) {
                    sb.append(", ");
                }
                sb.append(event.getEventState());
            }

        }
        return sb.toString();
    }

    /**
     * Uses getCity and getState, trimmed. A blank city gives "" even when a state is present, and
     * the state is appended only after a real city, as in "Reno, NV".
     */
    public static String formatCityState(Event event){
        if(event != null
                && AppUtils.isNotEmpty(event.getCity())
                && AppUtils.isNotEmpty(event.getCity().trim())){
            String city = event.getCity().trim();
            if(AppUtils.isNotEmpty(event.getState())
                    && AppUtils.isNotEmpty(event.getState().trim())){
                city = city +  ", " +event.getState().trim();
            }
            return city;
        }
        return "";
    }


    /**
     * The suffix check is case-sensitive, so "HOTRACE.GIF" does not match.
     */
    public static boolean isHotRaceImage(String url) {
        return (url != null && !TextUtils.isEmpty(url) && url.endsWith("hotrace.gif"));
    }

    /**
     * True when any meta-interest name equals "Kids" or "Family", ignoring case. The loop stops at
     * the first hit, and a null event or an empty list gives false.
     */
    public static boolean hasFamilyInterest(Event event){
        boolean hasFamilyMetaInterests = false;
        if(event != null
                && event.getMetaInterestNames() != null
                && event.getMetaInterestNames().size() > 0){

            for(String interestName : event.getMetaInterestNames()){
                if("Kids".equalsIgnoreCase(interestName)
                        || "Family".equalsIgnoreCase(interestName)){
                    hasFamilyMetaInterests = true;
                    break;
                }
            }
        }
        return hasFamilyMetaInterests;
    }
}
