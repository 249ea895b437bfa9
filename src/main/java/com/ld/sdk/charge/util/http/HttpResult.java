/*
 * A mutable result record: the content and status code are set after the request, and the headers
 * are kept in a map.
 */
package com.ld.sdk.charge.util.http;

import java.util.HashMap;
import java.util.Map;

/**
 * A reply: its content, status code and the headers that HttpRequester keeps.
 */
public class HttpResult {
    private final String url;
    /**
     * Stays null until setContent is called, and getContent returns that null.
     */
    private String content;
    private int statusCode;
    /**
     * Keys are matched exactly, so getHeader is case-sensitive and setHeader replaces an earlier
     * value stored under the same name.
     */
    private final Map<String, String> headers = new HashMap<>();

    public HttpResult(String url) {
        this.url = url;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getHeader(String name) {
        return headers.get(name);
    }

    public void setHeader(String name, String value) {
        headers.put(name, value);
    }
}
