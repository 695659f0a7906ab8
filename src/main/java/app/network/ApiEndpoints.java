/*
 * Supplies the fixed base URL string for the mobile service.
 */
package app.network;

public class ApiEndpoints {
    public static String getBaseUrl() {
        return "https://service.example/mobile";
    }
}
