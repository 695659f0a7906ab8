/*
 * Builds a geocoding URL: the builder's latlng param is appended, encoded, to the host from
 * Hosts.url.
 */
package app.network2;

import appconfig.Hosts;

import java.util.HashMap;
import java.util.Map;

public class GeocodeRequest extends BaseRequest
{

	protected GeocodeRequest(Map params)
	{
		super(params);
	}

	public String buildUrl()
	{
		return String.format("%s%s", Hosts.url("https://maps.googleapis.com/maps/api/geocode/json"), buildQueryString());
	}


	public static class GeocodeBuilder
	{
		private Map params;

		public GeocodeBuilder()
		{
			params = new HashMap();
		}

		public GeocodeBuilder setLatLng(double lat, double lng)
		{
			// %s on boxed doubles uses Double.toString, e.g. 40.5 and -3.0 give "40.5,-3.0"; the
			// comma is later encoded as %2C.
			this.params.put("latlng", String.format("%s,%s", lat, lng));
			return this;
		}

		public GeocodeRequest build()
		{
			return new GeocodeRequest(params);
		}
	}
}
