package com.galralor.portal.application;

/**
 * Server addresses. The base URL is a setting: the system property "portal.api" (the start command and the tests point
 * it at the backend stand-in), by default this machine.
 */
public class API {

    public static final String BASE_URL = System.getProperty("portal.api", "http://127.0.0.1:8080/");

    /** Base URL plus the interface path. */
    public static String getUrl(String path) {
        return BASE_URL + path;
    }

    /** Base URL plus the path of a stored image. */
    public static String getImageUrl(String path) {
        return BASE_URL + path;
    }
}
