// Stand-in for a part of the push SDK that is not in this project (its service core, native
// protocol library and server are not rebuilt): plain members that the SDK's code calls.
package cn.jpush.android.data;

public class PushEntity extends PushMessage {
    public String url;
    public String content;
    public String localFilePath;
    public int retryCount;
    public boolean canCancel;
    public boolean canRetry;
    public boolean isTest;
    public boolean richPush;
    public boolean local;
    public boolean custom;
    public boolean quietDownload;
    public boolean failed;
    public boolean finished;
    public boolean succeeded;

    public boolean isRichPush() {
        return richPush;
    }

    public boolean isLocal() {
        return local;
    }

    public boolean isCustom() {
        return custom;
    }

    public boolean isQuietDownload() {
        return quietDownload;
    }

    public boolean isDownloadTask() {
        return this instanceof DownloadTask;
    }

    public boolean isDownloadInfo() {
        return this instanceof DownloadInfo;
    }

    public String getFilePath() {
        return localFilePath;
    }
}
