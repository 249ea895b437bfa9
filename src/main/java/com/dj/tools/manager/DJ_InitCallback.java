/*
 * Reports how channel initialization ended: a message on success, or a code and a message on
 * failure.
 */
package com.dj.tools.manager;

public interface DJ_InitCallback {
    void onSuccess(String msg);

    void onFailed(int code, String msg);
}
