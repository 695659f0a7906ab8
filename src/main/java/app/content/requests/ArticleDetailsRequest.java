package app.content.requests;

import com.pelvivio.as3client.domain.Article;
import com.pelvivio.as3client.parameters.ArticleDetailsParameters;
import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * As3Client will generate a url and query params for this type of request.
 * Once the response from the AS3 servers gets back, we'll parse the JSON
 * into an Article object.  Finally, we'll use the proper
 * callback interface to deliver that result.
 *
 */



public class ArticleDetailsRequest extends BaseContentRequest {

    private ArticleDetailsListener listener;
    private ContentCallback errorCallback;

    //----------------------------------------
    // define the interface for a success callback method
    // ---------------------------------------
    public interface ArticleDetailsListener {
        void onArticleLoaded(Article article);
    }

    public ArticleDetailsRequest(ArticleDetailsParameters parameters, ArticleDetailsListener successCallback, ContentCallback errorCallback) {
                super(parameters, errorCallback);
                this.listener = successCallback;
                this.errorCallback = errorCallback;

    }

    /**
     * Fills in the asset already attached to the parameters when there is one, so the caller's
     * Article is updated in place; otherwise a new Article is built.
     */
    public void parseArticleDetails(JSONObject json) {
        //json -- json object from AS3's servers

        Article articleResponse = (Article) parameters.getAsset();
        if (articleResponse == null) {
            articleResponse = new Article();
        }

        // A missing "results" or "getArticleDetails" key throws JSONException and goes to the
        // error callback instead of the listener.
        try {
            //setDetails
            JSONObject detailsObject = json.getJSONObject("results").getJSONObject("getArticleDetails");
            articleResponse.setDetails(detailsObject);

            // format some properties of the loaded article
            String logEntry = String.format("ArticleDetailsResponse %s:%s:%s:%s:%s:%s",
                    articleResponse.getArticleFooter(),
                    articleResponse.getArticleURL(),
                    articleResponse.getArticleChannel(),
                    articleResponse.getArticleBody(),
                    articleResponse.getArticleSource(),
                    articleResponse.getArticleByline());

        }
        catch(JSONException e) {
            // Exactly one callback fires per response: the error path returns here so the listener
            // is never reached.
            errorCallback.onErrorResponse(new VolleyError(e));
            return;
        }

        // Reached only after the details parsed without a JSONException.
        listener.onArticleLoaded(articleResponse);
    }

    @Override
    public void parseResponse(Object response) {
        // The cast assumes the response body arrives as a JSONObject; anything else throws
        // ClassCastException here.
        parseArticleDetails((JSONObject) response);
    }
}
