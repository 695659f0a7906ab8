/*
 * Gives action-named requests a default "/api" path and a builder base that seeds the param map
 * with an "action" entry before EnvironmentRequest builds the URL.
 */
package app.network2;

import com.pelvivio.consumer.data.config.ServiceEnvironment;

import java.util.HashMap;
import java.util.Map;

/**
 * POJO request container
 */
public abstract class ActionRequest extends EnvironmentRequest
{
	protected ActionRequest(ServiceEnvironment environment, Map params)
	{
		this("/api", environment, params);
	}

	protected ActionRequest(String path, ServiceEnvironment environment, Map params)
	{
		super(environment, path, params);
	}

	protected static abstract class ActionBuilder
	{
		Map params;
		ServiceEnvironment environment = ServiceEnvironment.PROD;

		public ActionBuilder(String actionName, ServiceEnvironment environment)
		{
			this(actionName, environment, null);
		}

		public ActionBuilder(String actionName, ServiceEnvironment environment, Map params)
		{
			// Extra params are copied after "action", so a caller map with its own "action" key
			// overrides the name; null params leave only the action.
			this.params = new HashMap();
			this.params.put("action", actionName);
			if (params != null)
			{
				this.params.putAll(params);
			}
			this.environment = environment;
		}
	}
}
