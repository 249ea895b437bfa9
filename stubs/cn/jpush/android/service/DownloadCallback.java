// Stand-in for a part of the push SDK that is not in this project (its service core, native
// protocol library and server are not rebuilt): plain members that the SDK's code calls.
package cn.jpush.android.service;

interface DownloadCallback {
    void onDownloadComplete(int errorCode);

    void onProgress(long totalBytes, long downloadBytes);

    void onDownloadEnd(String filePath, boolean isTempFile);
}
