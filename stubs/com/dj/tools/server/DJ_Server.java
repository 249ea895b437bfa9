// Stand-in for the DJ server: a small HTTP server on this machine that answers the channel's
// login and order requests the way DJ_UserInfoParser reads them.
package com.dj.tools.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class DJ_Server {
    private final HttpServer server;
    /** user id of each channel user id it has seen */
    private final Map<String, String> userIds = new ConcurrentHashMap<>();
    /** token issued to each user id */
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final AtomicInteger nextUser = new AtomicInteger(10001);
    private final AtomicInteger nextOrder = new AtomicInteger(1);
    private volatile String notice;

    /** Starts on the host and port of the given server address, such as DJ_Constants.SERVER. */
    public DJ_Server(String serverUrl) throws IOException {
        URI uri = URI.create(serverUrl);
        server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
        server.createContext("/user/login", exchange -> answer(exchange, () -> login(readForm(exchange))));
        server.createContext("/order/create", exchange -> answer(exchange, () -> order(readForm(exchange))));
        server.start();
    }

    /** The notice URL that later login replies carry; null for none. */
    public void setNotice(String url) {
        notice = url;
    }

    public void stop() {
        server.stop(0);
    }

    private JSONObject login(Map<String, String> form) throws JSONException {
        JSONObject reply = new JSONObject().put("transType", "CREATE_USER");
        String channelUserId = form.get("channelUserId");
        if (channelUserId == null || channelUserId.isEmpty()) {
            return reply.put("code", 101).put("msg", "缺少渠道用户ID");
        }
        String userId = userIds.computeIfAbsent(channelUserId, k -> String.valueOf(nextUser.getAndIncrement()));
        String token = UUID.randomUUID().toString();
        tokens.put(userId, token);
        reply.put("code", 0).put("msg", "登录成功").put("userId", userId).put("token", token);
        if (notice != null) {
            reply.put("notice", notice);
        }
        return reply;
    }

    private JSONObject order(Map<String, String> form) throws JSONException {
        JSONObject reply = new JSONObject().put("transType", "CREATE_ORDER");
        String userId = form.get("userId");
        String token = form.get("token");
        if (userId == null || token == null || !token.equals(tokens.get(userId))) {
            return reply.put("code", 201).put("msg", "用户验证失败");
        }
        String orderId = "DJ" + System.currentTimeMillis() + "-" + nextOrder.getAndIncrement();
        return reply.put("code", 0).put("msg", "下单成功").put("orderId", orderId);
    }

    private static Map<String, String> readForm(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            in.transferTo(bytes);
        }
        Map<String, String> form = new HashMap<>();
        for (String pair : bytes.toString(StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private interface Reply {
        JSONObject get() throws IOException, JSONException;
    }

    private static void answer(HttpExchange exchange, Reply reply) throws IOException {
        byte[] body;
        try {
            body = reply.get().toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            throw new IOException(e);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
