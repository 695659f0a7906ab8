/*
 * Static entry point that forwards request submission, cancellation, base-URL lookup and feed
 * loading to one shared RequestManager, obtained when the class loads. Feed loading first maps an
 * environment name to a fixed feed address and passes it through Hosts.url. It then hands the
 * result, together with the caller's RequestQueue, to the manager.
 */
package com.pelvivio.as3client;

import com.android.volley.RequestQueue;

import appconfig.Hosts;

import core.RequestManager;
import app.content.requests.BaseContentRequest;

public abstract class AS3Client {
    /**
     * Shared by every static method here; assigning another instance redirects all of them.
     */
    public static RequestManager client = RequestManager.getInstance();
    
    public static void submit(BaseContentRequest ticket) {
    	client.submit(ticket);
    }
    
    public static String getBaseUrl() {
    	return client.getBaseUrl();
    }
    
    public static String getFeedUrl(String configEnv) {
    	String url;
		
    	// Normalizes the name to an enum constant: "GCP-INT" becomes GCP_INT, and "qa" in any
    	// letter case becomes GCP_QA. Because valueOf is case-sensitive, "gcp-int" throws
    	// IllegalArgumentException, as does any unknown name. A null name throws
    	// NullPointerException.
    	String updatedConfigEnv = configEnv.replaceAll("-", "_");
    	if(updatedConfigEnv.equalsIgnoreCase("qa")){
    		updatedConfigEnv = "GCP_QA";
    	}

    	ConfigEnvironment eConfigEnv = ConfigEnvironment.valueOf(updatedConfigEnv);
        switch (eConfigEnv) {
            case GCP_QA:
            	url = "https://feed-qa.example/feed";
            	break;
            case GCP_INT:
            	url = "https://feed-int.example/feed";
            	break;
            case GCP_UAT:
            	url = "https://feed-uat.example/feed";
            	break;
            case GCP_REG:
            	url = "https://feed-reg.example/feed";
            	break;
            case GCP_PERF:
            	url = "https://feed-perf.example/feed";
            	break;
            case GCP_PROD:
            	url = "https://feed-prod.example/feed";
            	break;
            case DR:
            	url = "https://feed-dr.example/feed";
            	break;
            case PROD:
            	url = "https://feed.example/feed";
            	break;
            default:
                throw new IllegalArgumentException("Unsupported Assert Service Environment Configuration");
        }
    	return Hosts.url(url);
    }
    
    public static void loadFeed(RequestQueue queue, String configEnv) {
    	// The URL is resolved before the manager is called, so a bad environment name throws
    	// without touching the queue.
    	String feedUrl = getFeedUrl(configEnv);
    	client.loadFeed(queue, feedUrl);
    }   
    
    public static enum ConfigEnvironment{
		PROD,
		DR,
		GCP_INT,
		GCP_QA,
		GCP_PERF,
		GCP_UAT,
		GCP_REG,
		GCP_PROD
	};
    
    public static int cancel(BaseContentRequest ticket) {
    	return client.cancel(ticket);
    }
}
