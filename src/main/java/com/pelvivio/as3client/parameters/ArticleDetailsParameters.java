package com.pelvivio.as3client.parameters;

import com.pelvivio.as3client.domain.Article;
import params.NameValuePair;
import encoding.QueryStringEncoder;

import java.util.ArrayList;

/**
 * Article details parameters fill in query needed to perform
 * ArticleDetails service
 */
public class ArticleDetailsParameters extends AS3Parameters {
    /**
     * @param builder builder containing parameters for service
     * @see ArticleDetailsBuilder
     */
    private ArticleDetailsParameters(ArticleDetailsParameters.ArticleDetailsBuilder builder) {
        // The builder's list is shared, not copied, and the query string is encoded once here, so
        // adding parameters afterwards does not change queryString.
        parameters = builder.parameters;
        queryString = QueryStringEncoder.encode(parameters);
        baseUrl = builder.baseUrl;
        asset = builder.article;
    }

    /**
     * Notes about implementation:
     * <br>
     * 'action': Set to "getArticleDetails"
     * <br>
     * 'assetGuid': The articleId of the Article, "0" when no article was set
     *
     * @see AS3Parameters
     */
    public static class ArticleDetailsBuilder {
        private String baseUrl;
        private Article article;
        /**
         * Stays "0" unless setArticle is called, so build always sends an assetGuid.
         */
        private String assetId = "0";
        private ArrayList<NameValuePair> parameters;

        public ArticleDetailsBuilder() {
            parameters = new ArrayList<>();
            parameters.add(new NameValuePair("action", METHODNAMEVALUE.getArticleDetails.name()));
        }

        /**
         * Adds the 'appName' parameter
         *
         * @param appName application name
         */
        public ArticleDetailsBuilder setAppName(String appName) {
            parameters.add(new NameValuePair("appName", appName));
            return this;
        }

        public ArticleDetailsBuilder setArticle(Article a) {
            // Throws if a is null.
            assetId = a.getArticleId();
            this.article = a;
            return this;
        }

        public ArticleDetailsBuilder setBaseUrl(String url) {
            baseUrl = url;
            return this;
        }

        /**
         * Appends assetGuid on every call, so calling build twice on one builder sends the
         * parameter twice.
         */
        public ArticleDetailsParameters build() {
            parameters.add(new NameValuePair("assetGuid", assetId));
            return new ArticleDetailsParameters(this);
        }
    }
}
