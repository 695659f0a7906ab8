/*
 * Holds a request's parameter map and turns it into a URL query string that subclasses append to
 * their host and path.
 */
package app.network2;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * POJO request container
 */
public abstract class BaseRequest
{
	private static final String TAG = "b";

	private Map params;

	protected BaseRequest(Map params)
	{
		this.params = params;
	}

	/**
	 * Pairs follow the map's iteration order; values are UTF-8 URL-encoded, names are not.
	 * Example: {output=json, q=a b} can give "?output=json&q=a+b". Null or empty params give "".
	 */
	protected String buildQueryString()
	{
		if (params == null || params.isEmpty())
		{
			return "";
		}
		Set<String> keys = params.keySet();
		Iterator<String> itKeys = keys.iterator();
		StringBuilder query;

		try
		{
			query = new StringBuilder();
			// This flag turns true after the first pair, so only that pair gets
			// "?".
			boolean pairWritten = false;
			while (itKeys.hasNext())
			{
				String name = itKeys.next();
				// Each value is cast to String before encoding, so the map must hold String
				// values.
				String value = URLEncoder.encode((String) this.params.get(name), "utf-8");

				if (!pairWritten)
				{
					pairWritten = true;
					query.append("?");
				}
				else
				{
					query.append("&");
				}
				query.append(name)
					  .append("=")
					  .append(value);
			}
			return query.toString();
		}
		catch (UnsupportedEncodingException e)
		{
			Log.e(TAG, "UnsupportedEncodingException", e);
		}
		return "";
	}

}
