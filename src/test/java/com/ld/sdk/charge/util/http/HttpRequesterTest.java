/*
 * Runs HttpRequester against a local JDK HttpServer. The server records the method, the X-Game
 * header and the body of every request into seen, then answers with two CRLF-separated lines and
 * two cache headers. The tests compare both sides: what arrived at the server and what HttpResult
 * reports. Any path answers 200 except /missing, which answers 404.
 */
package com.ld.sdk.charge.util.http;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class HttpRequesterTest {
    private HttpServer server;
    private final Map<String, String> seen = new LinkedHashMap<>();

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which url() reads back; a backlog of 0 means
        // the system default.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            seen.put("method", exchange.getRequestMethod());
            seen.put("header", exchange.getRequestHeaders().getFirst("X-Game"));
            seen.put("body", new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // The CRLF is there to show line endings being rewritten: the test expects
            // "first\nsecond\n", so every line comes back ending in a single \n, the last one
            // included.
            byte[] reply = "first\r\nsecond".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Expires", "0");
            exchange.getResponseHeaders().set("Cache-Control", "no-cache");
            // Passing the byte count sends a fixed-length body rather than a chunked one.
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/missing") ? 404 : 200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
    }

    @After
    public void tearDown() {
        // A delay of 0 stops the server at once, without waiting for open exchanges to finish.
        server.stop(0);
    }

    private String url(String path) {
        return "http://localhost:" + server.getAddress().getPort() + path;
    }

    @Test
    public void postsTheConfigAndReadsTheReply() {
        // The three arguments are the URL, the request headers and the body; the test expects the
        // body to go out as a POST.
        RequestConfig config = new RequestConfig(url("/order"), Collections.singletonMap("X-Game", "lttx"), "a=1&b=2");
        config.setConnectTimeout(5000);
        config.setReadTimeout(5000);
        HttpResult result = HttpRequester.execute(config);
        assertEquals("POST", seen.get("method"));
        assertEquals("lttx", seen.get("header"));
        assertEquals("a=1&b=2", seen.get("body"));
        assertEquals(200, result.getStatusCode());
        assertEquals("first\nsecond\n", result.getContent());
        // The server set Expires and Cache-Control, so asking for them in lower case expects
        // getHeader to ignore the case of header names.
        assertEquals("0", result.getHeader("expires"));
        assertEquals("no-cache", result.getHeader("cache-control"));
    }

    @Test
    public void errorStatusGivesNull() {
        // Takes a null header map and an empty body, and expects a 404 to give no result object at
        // all.
        assertNull(HttpRequester.execute(new RequestConfig(url("/missing"), null, "")));
    }

    @Test
    public void buildQueryEncodesValuesOnly() {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("name", "阿 九&");
        params.put("id", "7");
        // Only values are form-encoded: the space becomes +, the & becomes %26 and each non-ASCII
        // character becomes its UTF-8 bytes as %XX. Pairs are joined with & in map order, which
        // the LinkedHashMap keeps, and a null map gives an empty string.
        assertEquals("name=%E9%98%BF+%E4%B9%9D%26&id=7", HttpRequester.buildQuery(params));
        assertEquals("", HttpRequester.buildQuery(null));
    }
}
