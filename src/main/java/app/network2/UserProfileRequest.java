/*
 * Creates a getUserProfile action request: create names the action, and build passes the builder's
 * map and environment to ActionRequest, which uses the "/api" path.
 */
package app.network2;

import com.pelvivio.consumer.data.config.ServiceEnvironment;

import java.util.Map;

public class UserProfileRequest extends ActionRequest
{
	protected UserProfileRequest(ServiceEnvironment environment, Map params)
	{
		super(environment, params);
	}

	public static class UserProfileBuilder extends ActionBuilder
	{
		/**
		 * Private, so create is the only way to obtain a builder.
		 */
		private UserProfileBuilder(String actionName, ServiceEnvironment environment)
		{
			super(actionName, environment);
		}

		public static UserProfileBuilder create(ServiceEnvironment serviceEnvironment)
		{
			return new UserProfileBuilder("getUserProfile", serviceEnvironment);
		}

		public UserProfileRequest build()
		{
			return new UserProfileRequest(environment, params);
		}
	}
}
