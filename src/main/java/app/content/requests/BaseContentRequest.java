package app.content.requests;

import com.pelvivio.as3client.parameters.AS3Parameters;
import com.android.volley.Request;
import com.android.volley.Response;

import network.JsonBodyRequest;

/**
 * Base content request class.  Builds the request from the URL of the given
 * AS3 parameters and keeps the parameters and the error callback for
 * subclasses.
 *
 */

 public abstract class BaseContentRequest extends JsonBodyRequest {

     protected AS3Parameters parameters;
     protected ContentCallback callback;

     // error callback for content requests
     public interface ContentCallback extends Response.ErrorListener {
     }

     public BaseContentRequest(AS3Parameters params, ContentCallback callback) {
         // The first argument selects the HTTP method and the URL comes from the parameters, so
         // params must not be null.
         super(Request.Method.POST, params.getFullUrl(), null, null, callback);

         // Subclasses may keep their own copy of the callback as well; this field holds the same
         // instance.
         this.callback = callback;
         this.parameters = params;
     }

     @Override
     public void onPrepare() {
         super.onPrepare();
     }
}
