/*
 * Builds the server endpoints once, when the class loads, by appending fixed paths to SERVER;
 * changing the property after that has no effect on them.
 */
package com.dj.tools.utils;

/**
 * The DJ server's addresses. The server is set by the system property "dj.server"; by default it
 * is the stand-in on this machine.
 */
public class DJ_Constants {
    public static final String SERVER = System.getProperty("dj.server", "http://localhost:18481");
    public static final String URL_LOGIN = SERVER + "/user/login";
    public static final String URL_PAY = SERVER + "/order/create";
}
