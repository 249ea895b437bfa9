/*
 * A mutable record that DJ_HttpUtils.doPost fills step by step and hands to each request callback.
 */
package com.dj.tools.utils;

/**
 * One request to the DJ server: where it went, what it sent, the raw reply and the parsed reply.
 */
public class DJ_CallBackResult {
    public String url;
    public String param;
    public String backString;
    public Object obj;
}
