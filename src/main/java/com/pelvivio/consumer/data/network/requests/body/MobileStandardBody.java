/*
 * Plain serializable bean for the shared request fields, an API version and an app name. It has no
 * Jackson annotations, so JSON keys follow the getter names apiVersion and appName.
 */
package com.pelvivio.consumer.data.network.requests.body;

import java.io.Serializable;

public class MobileStandardBody implements Serializable {

    private Integer apiVersion;
    private String appName;


    public Integer getApiVersion() {
        return apiVersion;
    }

    public String getAppName() {
        return appName;
    }

    public void setApiVersion(Integer apiVersion) {
        this.apiVersion = apiVersion;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }
}
