/*
 * Checks the full URLs the event and article passthrough builders produce. Each starts with fixed
 * action and category parameters, followed by the added ones in call order, with values
 * form-encoded. Both tests compare the whole string, so a change to order, encoding or fixed
 * parameters fails them.
 */
package com.pelvivio.as3client;

import static org.junit.Assert.assertEquals;

import com.pelvivio.as3client.parameters.ArticlePassthroughParameters;
import com.pelvivio.as3client.parameters.EventPassthroughParameters;

import org.junit.Test;

/** The content API reads everything from the query string, so its encoding is the request. */
public class ContentQueryTest {

    @Test
    public void eventSearchQueryKeepsOrderAndDuplicatesAndEncodesValues() {
        // topic is added twice on purpose: both values must appear, in the order given.
        String url = new EventPassthroughParameters.EventPassthroughBuilder()
                .setAppName("Active App")
                .addIntParameter("apiVersion", 3)
                .addParameter("near", "San Diego, CA")
                .addParameter("query", "5k & fun=yes")
                .addParameter("topic", "Running")
                .addParameter("topic", "Cycling")
                .addParameter("start_date", "2024-01-01..")
                .setBaseUrl("https://content.example/api")
                .build().getFullUrl();

        // Form encoding: a space becomes +, a comma %2C, & becomes %26 and = becomes %3D, so "5k &
        // fun=yes" turns into 5k+%26+fun%3Dyes and cannot split into extra parameters; the dots of
        // the date range stay as they are.
        assertEquals("https://content.example/api?action=eventPassthrough&category=event"
                + "&appName=Active+App&apiVersion=3&near=San+Diego%2C+CA&query=5k+%26+fun%3Dyes"
                + "&topic=Running&topic=Cycling&start_date=2024-01-01..", url);
    }

    @Test
    public void articleSearchQueryStartsWithItsFixedParameters() {
        String url = new ArticlePassthroughParameters.ArticlePassthroughBuilder()
                .addIntParameter("current_page", 2)
                .setBaseUrl("https://content.example/api")
                .build().getFullUrl();

        // tags and sort come before current_page although only current_page was added, and the
        // colon in articleType:article is encoded as %3A.
        assertEquals("https://content.example/api?action=articlePassthrough&category=articles"
                + "&tags=articleType%3Aarticle&sort=asset.publishDate_desc&current_page=2", url);
    }
}
