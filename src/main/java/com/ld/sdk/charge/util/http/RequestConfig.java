/*
 * Holds a fixed address, headers and body, plus two timeouts that can be changed. DJ_HttpUtils
 * builds one for each request and sets both timeouts to 10000 ms.
 */
package com.ld.sdk.charge.util.http;

import java.util.Map;

/**
 * A POST request: its address, headers, body and timeouts in milliseconds (negative: the
 * connection's default).
 */
public class RequestConfig {
    private final String url;
    private final Map<String, String> headers;
    private final String body;
    /**
     * Stays at -1 unless setConnectTimeout is called; the read timeout below works the same way.
     */
    private int connectTimeout = -1;
    private int readTimeout = -1;

    public RequestConfig(String url, Map<String, String> headers, String body) {
        this.url = url;
        // The map reference is stored as passed, so changes the caller makes to it later show up
        // in the request.
        this.headers = headers;
        this.body = body;
    }

    public String getUrl() {
        return url;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public String getBody() {
        return body;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }
}
