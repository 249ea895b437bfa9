/*
 * Hooks for one request, called by doPost: start on the caller's thread, then either end or
 * exception on the main thread.
 */
package com.dj.tools.utils;

public interface UrlRequestCallBack {
    void urlRequestStart(DJ_CallBackResult result);

    void urlRequestEnd(DJ_CallBackResult result);

    void urlRequestException(DJ_CallBackResult result);
}
