/*
 * Builds a URL for the address validator service: the builder always sets output=json and adds q
 * only when the query is non-empty, and buildUrl appends the encoded query string to the host
 * returned by Hosts.url.
 */
package app.network2;

import android.text.TextUtils;

import appconfig.Hosts;

import java.util.HashMap;
import java.util.Map;

public class AddressValidatorRequest extends BaseRequest
{
	protected AddressValidatorRequest(Map params)
	{
		super(params);
	}

	public String buildUrl()
	{
		return String.format("%s%s", Hosts.url("http://api.address-service.example/REST/AddressValidator/handler.ashx"), buildQueryString());
	}


	public static class AddressValidatorBuilder
	{
		private String query;

		public AddressValidatorBuilder setQuery(String query)
		{
			this.query = query;
			return this;
		}

		public AddressValidatorRequest build()
		{
			Map params = new HashMap();
			params.put("output", "json");
			if (!TextUtils.isEmpty(query))
			{
				params.put("q", query);
			}
			return new AddressValidatorRequest(params);
		}
	}
}
