package com.pelvivio.as3client.parameters;

import params.NameValuePair;

/**
 * ArticlePassthrough parameters fill in query needed to refine
 * the search to our desired results
 */
public class ArticlePassthroughParameters extends PassthroughParameters {
    /**
     * @param builder builder containing parameters for service
     * @see ArticlePassthroughBuilder
     */
    private ArticlePassthroughParameters(ArticlePassthroughParameters.ArticlePassthroughBuilder builder) {
        super(builder);
    }

    /**
     * Notes about implementation:
     * <br>
     * 'action': Hardcoded to value "articlePassthrough"
     * <br>
     * 'category': Hardcoded to "articles"
     * <br>
     * 'tags': Hardcoded to "articleType:article"
     * <br>
     * 'sort': Hardcoded to "asset.publishDate_desc"
     *
     * @see PassthroughParameters.PassthroughBuilder
     */
    public static class ArticlePassthroughBuilder extends PassthroughBuilder {
        public ArticlePassthroughBuilder() {
            // The super constructor adds 'action' first; the fixed parameters are appended after
            // it, ahead of any that the caller adds.
            super(METHODNAMEVALUE.articlePassthrough.name());

            //Static implementation for getting Articles only.
            parameters.add(new NameValuePair("category", "articles"));
            parameters.add(new NameValuePair("tags", "articleType:article"));
            parameters.add(new NameValuePair("sort", "asset.publishDate_desc"));
        }

        @Override
        public ArticlePassthroughParameters build() {
            return new ArticlePassthroughParameters(this);
        }
    }
}
