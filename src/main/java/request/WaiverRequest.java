/*
 * Fetches the waivers with GET /waivers, parses the reply into Waiver objects and passes them to
 * the callback. Volley errors go to the callback's onError.
 */
package request;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.pelvivio.passport.data.Waiver;
import com.pelvivio.passport.network.JsonRequest;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The waivers a user must accept (GET /waivers): reply {"waivers":[{"waiverType","waiverId","waiverLocale"}]}.
 */
public class WaiverRequest extends JsonRequest {

    public WaiverRequest(final WaiversCallback callback) {
        super(Request.Method.GET, "/waivers", null, null, response -> callback.onSuccess(parse(response)), callback::onError);
    }

    static ArrayList<Waiver> parse(JSONObject response) {
        ArrayList<Waiver> waivers = new ArrayList<>();
        JSONArray array = response.optJSONArray("waivers");
        // A missing or non-array waivers field gives an empty list instead of an error.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            // A missing waiverType or waiverLocale becomes null. waiverId is null unless the key
            // is present, so a missing id is never turned into 0.
            waivers.add(new Waiver(item.optString("waiverType", null),
                    item.has("waiverId") ? item.optLong("waiverId") : null, item.optString("waiverLocale", null)));
        }
        return waivers;
    }

    public interface WaiversCallback {
        void onSuccess(ArrayList waivers);

        void onError(VolleyError error);
    }
}
