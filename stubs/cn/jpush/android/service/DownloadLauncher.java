// Stand-in for a part of the push SDK that is not in this project (its service core, native
// protocol library and server are not rebuilt): plain members that the SDK's code calls.
package cn.jpush.android.service;

import android.os.Bundle;

import cn.jpush.android.data.PushEntity;

/** Nothing is downloaded here: every download ends at once as failed. */
final class DownloadLauncher {
    DownloadLauncher(DownloadService service, PushEntity task, Bundle bundle, DownloadCallback callback, int timeout) {
        callback.onDownloadComplete(1);
    }

    static boolean isRetryable(int status) {
        return status == 2 || status == 3;
    }
}
