/*
 * Process-wide settings kept in mutable static fields. The tests change apiBaseUrl between
 * requests, and later requests follow the new value.
 */
package com.my.tv.startfmmobile.utils;

public class AppConfig {
    // The web API's base address; the start command and the tests point it at the stand-in.
    public static String apiBaseUrl = "https://admin.example/analytics/index.php/";

    public static String key = "";
    // Empty while signed out.
    public static String userId = "";
    public static String appId = "1";
    public static String channelId = "1";

    public static String getLabel() {
        return "ADFM";
    }
}
