/*
 * Sends form-encoded POST requests to the DJ server and builds the parameter maps for its login
 * and order requests. doPost fills one DJ_CallBackResult in stages, runs the blocking
 * HttpRequester call on a new thread, and posts the end or exception callback to the main looper,
 * so callers can touch the UI from there. The request builders turn null fields into empty text
 * and keep insertion order, which gives the encoded body a fixed field order.
 */
package com.dj.tools.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.dj.tools.manager.DJ_PayParams;
import com.ld.sdk.charge.util.http.HttpRequester;
import com.ld.sdk.charge.util.http.HttpResult;
import com.ld.sdk.charge.util.http.RequestConfig;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class DJ_HttpUtils {
    /**
     * Bound to the main looper, so both completion callbacks run on the UI thread whichever thread
     * called doPost.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Posts the params as a form off the main thread. The callback hears urlRequestStart at once,
     * then on the main thread urlRequestEnd with the parsed reply, or urlRequestException when
     * no reply came.
     */
    public void doPost(Activity activity, String url, Map<String, String> params,
                       UrlRequestCallBack callBack, DJ_UserInfoParser parser) {
        DJ_CallBackResult result = new DJ_CallBackResult();
        result.url = url;
        // The query string is built once on the caller's thread and reused as the POST body, so
        // urlRequestStart already sees the exact text that will be sent.
        result.param = HttpRequester.buildQuery(params);
        callBack.urlRequestStart(result);
        // A new thread is started for every request, because execute blocks until the reply
        // arrives or a timeout ends it.
        new Thread(() -> {
            Map<String, String> headers = new HashMap<>();
            headers.put("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            RequestConfig config = new RequestConfig(url, headers, result.param);
            config.setConnectTimeout(10000);
            config.setReadTimeout(10000);
            HttpResult httpResult = HttpRequester.execute(config);
            // A null result means no reply was obtained; in that case backString and obj stay null
            // when the callback sees them.
            if (httpResult == null) {
                mainHandler.post(() -> callBack.urlRequestException(result));
                return;
            }
            result.backString = httpResult.getContent();
            // obj holds whatever the parser returns, which is null when the reply is not JSON;
            // urlRequestEnd is called even then.
            result.obj = parser.parse(result.backString);
            mainHandler.post(() -> callBack.urlRequestEnd(result));
        }).start();
    }

    /**
     * The login request: the channel's user id, name and token.
     */
    public static Map<String, String> getLoginInfoRequest(DJ_UserInfoVo userInfo) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("channelUserId", nonNull(userInfo.getChannelUserId()));
        params.put("channelUserName", nonNull(userInfo.getChannelUserName()));
        params.put("channelToken", nonNull(userInfo.getChannelToken()));
        return params;
    }

    /**
     * The order request: the DJ user and token, and what is paid for.
     */
    public static Map<String, String> getPayInfoRequest(DJ_PayParams payParams, DJ_UserInfoVo userInfo) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("userId", nonNull(userInfo.getUserId()));
        params.put("token", nonNull(userInfo.getToken()));
        params.put("gameOrderId", nonNull(payParams.getOrderId()));
        params.put("amount", String.valueOf(payParams.getAmount()));
        params.put("productId", nonNull(payParams.getProductId()));
        params.put("productName", nonNull(payParams.getProductName()));
        return params;
    }

    /**
     * Replaces null with empty text, so every key is present in the form with a non-null value.
     */
    private static String nonNull(String value) {
        return value == null ? "" : value;
    }
}
