/*
 * Forms a full URL by joining an environment's mobile service host, a path and the inherited query
 * string.
 */
package app.network2;

import com.pelvivio.consumer.data.config.ServiceEnvironment;

import java.util.Map;

public abstract class EnvironmentRequest extends BaseRequest
{
	private ServiceEnvironment environment;
	private String path;

	protected EnvironmentRequest(ServiceEnvironment environment, String path, Map params)
	{
		super(params);
		this.environment = environment;
		this.path = path;
	}

	protected String getPath()
	{
		// A null path becomes "", so the URL is then just host plus query.
		return path == null ? "" : path;
	}

	public String buildFullUrl()
	{
		return String.format("%s%s%s", environment.getMobileServiceHost(), getPath(), buildQueryString());
	}
}
