package encoding;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import params.NameValuePair;

/**
 * Builds an application/x-www-form-urlencoded query string ("k1=v1&k2=v2") from the pairs in list
 * order. Names and values are UTF-8 form-encoded (space becomes '+'); repeated names are kept; a
 * null value is sent as an empty one.
 */
public final class QueryStringEncoder {
    private QueryStringEncoder() {
    }

    public static String encode(ArrayList<NameValuePair> pairs) {
        StringBuilder query = new StringBuilder();
        for (NameValuePair pair : pairs) {
            if (query.length() > 0) {
                query.append('&');
            }
            query.append(formEncode(pair.getName())).append('=');
            if (pair.getValue() != null) {
                query.append(formEncode(pair.getValue()));
            }
        }
        return query.toString();
    }

    // URLEncoder.encode(String, Charset) needs API 33; minSdk is 21.
    private static String formEncode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }
}
