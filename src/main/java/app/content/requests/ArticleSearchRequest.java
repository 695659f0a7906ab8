package app.content.requests;

import com.pelvivio.as3client.domain.Article;
import com.pelvivio.as3client.parameters.PassthroughParameters;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Searches articles through AS3 and delivers the parsed list of articles
 * via the success callback.
 *
 */
public class ArticleSearchRequest extends BaseContentRequest {

    private ArticleListListener listener;
    private ContentCallback errorCallback;

    //----------------------------------------
    // define the interface for a success callback method
    // ---------------------------------------
    public interface ArticleListListener {
        void onArticlesLoaded(ArrayList articles);
    }

    public ArticleSearchRequest(PassthroughParameters parameters, ArticleListListener successCallback, ContentCallback errorCallback) {
        super(parameters, errorCallback);
        this.listener = successCallback;
        this.errorCallback = errorCallback;
    }

    /**
     * The response must carry "success"; when it is false, its "errorString" goes to the error
     * callback and no articles are parsed.
     */
    public void parseArticleSearch(JSONObject json) {
        //json -- json object from AS3's servers

        ArrayList<Article> articles = new ArrayList<>();

        try {
            Objects.toString(json);

            // A missing "success" key throws JSONException, which also takes the error path.
            boolean success = json.getBoolean("success");

            if (!success) {
                //return error callback
                String errorString = json.getString("errorString");
                // Returns at once so a failed search never calls the listener, even with an empty
                // list.
                errorCallback.onErrorResponse(new VolleyError(errorString));
                return;
            }

            // Unlike the event search, each step of this path is required; a missing key fails the
            // whole request.
            JSONObject resultsObject = json.getJSONObject("results");
            JSONObject getArticles = resultsObject.getJSONObject("getArticles");
            JSONArray articlesList = getArticles.getJSONArray("articles");

            // A single malformed entry aborts the loop, and the articles parsed so far are
            // discarded with the error.
            for (int i = 0; i < articlesList.length(); ++i) {
                //create an Article object for each result and toss into 'articles' array.
               JSONObject articleJSON = articlesList.getJSONObject(i);
               Article article = new Article(articleJSON);

               articles.add(article);
            }

            // Now, iterate over list of articles and format some vital information
            for (Article article : articles) {
                String logEntry = String.format("ArticleSearchResponse %s:%s:%s:%s:%s", article.getArticleTitle(), article.getImageUrl(), article.getTeaserText(), article.getChannel(), article.getArticleId());
            }
        }
        catch(JSONException e) {
            errorCallback.onErrorResponse(new VolleyError(e));
            return;
        }

        //send the final array up via the callback
        listener.onArticlesLoaded(articles);

    }

    @Override
    public void parseResponse(Object response) {
        // The cast assumes the response body arrives as a JSONObject.
        parseArticleSearch((JSONObject) response);
    }
}
