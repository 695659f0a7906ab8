/*
 * Builds the user profile URL from the current session's environment, queues a
 * UserProfileFetchRequest on the caller's Volley queue and returns it. Errors from that request
 * are forwarded to the listener's onError, so one listener receives both outcomes.
 */
package app.network;

import app.api.ResponseHandler;
import app.api.UserProfileFetchRequest;
import app.auth.AuthManager;
import app.network2.EnvironmentRequest;
import app.network2.UserProfileRequest;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

public class UserProfileApi {

    public void cancelUserProfileRequests(RequestQueue volleyQueue) {
        // Cancels only requests in this queue whose tag equals this string.
        volleyQueue.cancelAll("UserProfileRequest");
    }

    public Request fetchUserProfile(RequestQueue volleyQueue,
                                           final ResponseHandler.Listener listener) {
        final EnvironmentRequest userProfileRequest = UserProfileRequest.UserProfileBuilder.create(AuthManager.getSession().getEnvironment()).build();

        return volleyQueue.add(new UserProfileFetchRequest(
                userProfileRequest.buildFullUrl(), listener,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        listener.onError(error);
                    }
                }
        ));
    }
}
