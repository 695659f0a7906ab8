package com.pelvivio.consumer.data.config;

/**
 * ServiceEnvironment enum to return server environment
 * ex - QA,DR,PROD
 */
public enum ServiceEnvironment {
    QA, DR, PROD;

    public String getMobileServiceHost() {
        // Any value other than DR and PROD, which means QA, falls through to the testing host.
        switch (this) {
            case DR:
                return "https://backup.example";
            case PROD:
                return "https://production.example";
        }
        return "https://testing.example";
    }
}
