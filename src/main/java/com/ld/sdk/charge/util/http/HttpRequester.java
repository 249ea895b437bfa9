/*
 * Sends a POST request described by a RequestConfig and returns an HttpResult with the response
 * text, status code and two caching headers. execute opens the connection, uses configure to apply
 * headers and any non-negative timeouts, and writes the body only when it is non-empty. It then
 * reads the response line by line and calls readResponseInfo to fill in the status and headers.
 * Any IOException makes execute return null, and the reader and connection are released in finally
 * either way. buildQuery is separate from this path and joins map entries into an encoded
 * key=value&key=value string.
 */
package com.ld.sdk.charge.util.http;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

public class HttpRequester {

    public static HttpResult execute(RequestConfig config) {
        if (config == null) {
            // A null config returns null before any connection is opened.
            return null;
        }
        HttpResult entity = null;
        HttpURLConnection con = null;
        BufferedReader br = null;
        try {
            URL url = new URL(config.getUrl());
            entity = new HttpResult(config.getUrl());
            con = (HttpURLConnection) url.openConnection();

            // 设置请求属性
            configure(config, con);
            con.setRequestMethod("POST");
            // Output must be enabled before getOutputStream is called, or writing the body fails.
            con.setDoOutput(true);
            // 请求参数
            String body = config.getBody();
            if (!CommonUtils.isEmpty(body)) {
                // getBytes() with no argument encodes the body in the platform default charset.
                con.getOutputStream().write(body.getBytes());
            }
            // For error statuses HttpURLConnection throws from getInputStream, so those responses
            // end in the catch and the method returns null.
            br = new BufferedReader(new InputStreamReader(con.getInputStream()));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = br.readLine()) != null) {
                // A newline is appended after every line, so the content always ends with "\n" and
                // line endings come out as "\n".
                sb.append(line).append("\n");
            }
            entity.setContent(sb.toString());
            // 获取信息
            readResponseInfo(con, entity);
            return entity;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            CommonUtils.close(br);
            if (con != null) {
                con.disconnect();
            }
        }
        // Reached only when an IOException was caught above.
        return null;
    }

    /**
     * 生成查询字符串。
     */
    public static String buildQuery(Map<String, String> params) {
        StringBuilder builder = new StringBuilder("");
        if (params != null && params.size() > 0) {
            try {
                // An explicit iterator lets hasNext decide whether a separator follows; for
                // entries a=1 and b=2 the result is "a=1&b=2", in the map's own iteration order,
                // with only the values encoded.
                for (Iterator<Map.Entry<String, String>> it = params.entrySet().iterator(); it.hasNext(); ) {
                    Map.Entry<String, String> entry = it.next();
                    builder.append(entry.getKey()).append("=")
                            .append(CommonUtils.encode(entry.getValue()));
                    if (it.hasNext()) {
                        builder.append("&");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return builder.toString();
    }

    private static void configure(RequestConfig config,
                                  HttpURLConnection con) {
        if (config == null || con == null) {
            return;
        }
        // 设置请求字段
        setRequestHeaders(config.getHeaders(), con);
        // 设置超时时间
        if (config.getConnectTimeout() >= 0) {
            con.setConnectTimeout(config.getConnectTimeout());
        }
        if (config.getReadTimeout() >= 0) {
            con.setReadTimeout(config.getReadTimeout());
        }
    }

    /**
     * 获取请求响应信息
     */
    private static void readResponseInfo(HttpURLConnection con,
                                         HttpResult entity) {
        if (entity == null || con == null) {
            return;
        }
        try {
            entity.setStatusCode(con.getResponseCode());
        } catch (IOException e) {
            // -1 marks a status that could not be read.
            entity.setStatusCode(-1);
        }
        // 设置特定的字段
        entity.setHeader("expires", con.getHeaderField("Expires"));
        entity.setHeader("cache-control", con.getHeaderField("Cache-Control"));
    }

    public static void setRequestHeaders(
            Map<String, String> headers, HttpURLConnection conn) {
        if (CommonUtils.isEmpty(headers) || conn == null) {
            return;
        }
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            // Entries with an empty key are skipped; values are passed as they are.
            if (!CommonUtils.isEmpty(entry.getKey())) {
                conn.setRequestProperty(entry.getKey(), entry.getValue());
            }
        }
    }

    private static final SimpleDateFormat dateFormat = new SimpleDateFormat(
            "EEE, d MMM yyyy HH:mm:ss z", Locale.ENGLISH);

}
