/*
 * Maps each environment constant to the mobile service host passed through Hosts.url; DR and PROD
 * have their own cases, and QA reaches the testing host through the return after the switch.
 */
package com.pelvivio.consumer.data.config;

import appconfig.Hosts;

/**
 * ServiceEnvironment enum to return server environment
 * ex - QA,DR,PROD
 */
public enum ServiceEnvironment {
    QA, DR, PROD;

    public String getMobileServiceHost() {
        switch (this) {
            case DR:
                return Hosts.url("https://backup.example");
            case PROD:
                return Hosts.url("https://production.example");
        }
        return Hosts.url("https://testing.example");
    }
}
