/*
 * A plain holder of fields that DJ_UserInfoParser fills; any field missing from the reply becomes
 * empty text, and a missing code becomes -1.
 */
package com.dj.tools.utils;

/**
 * A DJ server reply. code 0 is success; userId and token come with a login, orderId with an order.
 */
public class DJ_ResponseResultVO {
    public String transType;
    public int code;
    public String msg;
    public String notice;
    public String userId;
    public String token;
    public String orderId;
}
