/*
 * Turns the server's reply text into a DJ_ResponseResultVO with org.json, using defaults for any
 * absent keys.
 */
package com.dj.tools.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class DJ_UserInfoParser {
    /**
     * Reads the DJ server's JSON reply; null when it is not JSON.
     */
    public DJ_ResponseResultVO parse(String content) {
        try {
            JSONObject json = new JSONObject(content);
            DJ_ResponseResultVO vo = new DJ_ResponseResultVO();
            vo.transType = json.optString("transType");
            // A missing code becomes -1, which differs from the success value 0, so such a reply
            // is never read as a success.
            vo.code = json.optInt("code", -1);
            vo.msg = json.optString("msg");
            vo.notice = json.optString("notice");
            vo.userId = json.optString("userId");
            vo.token = json.optString("token");
            vo.orderId = json.optString("orderId");
            return vo;
        } catch (JSONException e) {
            DJ_Log.e("DJ_UserInfoParser: " + e.getMessage());
            return null;
        }
    }
}
