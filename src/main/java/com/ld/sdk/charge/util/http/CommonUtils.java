/*
 * Small helpers for the http code: emptiness checks that treat null as empty, URL encoding in
 * UTF-8, and closing a stream without passing on an IOException.
 */
package com.ld.sdk.charge.util.http;

import java.io.Closeable;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class CommonUtils {
    public static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    /**
     * URL-encodes the value in UTF-8.
     */
    public static String encode(String value) throws UnsupportedEncodingException {
        // UTF-8 is always supported, so the declared UnsupportedEncodingException does not occur
        // in practice; a null value is not handled here.
        return URLEncoder.encode(value, "UTF-8");
    }

    /**
     * Closes quietly; null is left alone.
     */
    public static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
