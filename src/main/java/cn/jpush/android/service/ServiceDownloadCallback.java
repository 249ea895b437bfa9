/*
 * Receives the end, progress and completion callbacks for the download service's current task and
 * turns them into notification updates and action reports. All three callbacks read the service's
 * currentTask, so the service must set it before the download starts. onDownloadEnd marks success,
 * picks a report code from the task kind and hands the task to DownloadService.onDownloadSucceed.
 * onDownloadComplete cancels the progress notification, reports failures and shows the result
 * notification.
 */
package cn.jpush.android.service;

import cn.jpush.android.api.ErrorCodes;
import cn.jpush.android.data.DownloadInfo;
import cn.jpush.android.data.DownloadTask;
import cn.jpush.android.data.FileVerifier;
import cn.jpush.android.util.DataUtils;
import cn.jpush.android.util.Logger;

/**
 * Handles the download callbacks for DownloadService
 */
final class ServiceDownloadCallback implements DownloadCallback {

    final DownloadService service;

    /**
     * When true, progress updates are not shown.
     */
    final boolean silent;

    /**
     * Id of the progress notification; it is cancelled on completion and also used as the what
     * value of the delayed handler message.
     */
    final int notificationId;

    /**
     * Constructor
     *
     * @param loader         The download service
     * @param silent         If it was silent mode
     * @param notificationId The notification ID
     */
    ServiceDownloadCallback(final DownloadService loader,
                            final boolean silent, final int notificationId) {
        this.service = loader;
        this.silent = silent;
        this.notificationId = notificationId;
    }

    /**
     * When completed download
     */
    @Override
    public final void onDownloadComplete(final int errorCode) {
        // The progress notification is cancelled in both the success and the failure case, before
        // showResultNotification is called with the same id.
        service.notificationManager.cancel(notificationId);

        if (ErrorCodes.isError(errorCode)) {
            // An error marks the task failed and sends two reports: 1011, then 1022 with failure
            // details built from the download URL.
            service.currentTask.failed = true;
            ServiceInterface.reportAction(service.currentTask.messageId,
                    1011, service);

            /*
			 * Report the download failure
			 */
            String url = "";
            try {
                // Only a DownloadTask has downloadUrl. For other task kinds the cast throws, the
                // exception is dropped, and url keeps its initial value.
                url = ((DownloadTask) service.currentTask).downloadUrl;
            } catch (final Exception se) {
            }
            ServiceInterface.reportActionWithData(service.currentTask.messageId,
                    1022,
                    DataUtils.buildFailureReport(service, url), service);
        }

        // finished is set whether or not an error occurred.
        service.currentTask.finished = true;
        DownloadService.showResultNotification(service, notificationId,
                service.currentTask, errorCode);
    }

    /**
     * Updates the progress notification unless the download is silent
     */
    @Override
    public final void onProgress(final long totalBytes, final long downloadBytes) {
        Logger.debug();
        // Silent downloads still reach this callback; they only skip the notification update.
        if (!silent) {
            service.updateProgressNotification(service.currentTask,
                    notificationId, totalBytes, downloadBytes);
        }
    }

    /**
     * file download call back interface
     *
     * @param tmpFilePath  temp file path
     * @param isTempFile  mark it is temp file
     */
    @Override
    public final void onDownloadEnd(final String tmpFilePath,
                                    final boolean isTempFile) {

        service.currentTask.succeeded = true;
        DownloadService.downloadQueue.remove(service.currentTask);

        /*
		 * Check whether the downloaded file passes the verification
		 */
        int interfaceActionType = 1001;
        // The report code depends on the task kind. A DownloadTask gives 1003 if FileVerifier
        // accepts its checkTarget and checkValue, and otherwise stays 1001. A DownloadInfo gives
        // 1004, and a quiet download keeps 1001.
        if (service.currentTask.isDownloadTask()) {
            DownloadTask task = (DownloadTask) service.currentTask;
            task.filePath = tmpFilePath;
            // verified is reset before the check, so an earlier result never carries over.
            task.verified = false;
            if (FileVerifier.verify(task.checkTarget, task.checkValue,
                    service)) {
                interfaceActionType = 1003;
                task.verified = true;
            }
        } else if (service.currentTask.isDownloadInfo()) {
            ((DownloadInfo) service.currentTask).savedPath = tmpFilePath;
            interfaceActionType = 1004;
        } else if (service.currentTask.isQuietDownload()) {
            service.currentTask.localFilePath = tmpFilePath;
        }

        if (isTempFile) {
            // A temp file overrides any earlier code; for example, a verified DownloadTask ending
            // as a temp file reports 1013, not 1003.
            interfaceActionType = 1013;
        }

        ServiceInterface.reportAction(service.currentTask.messageId,
                interfaceActionType, service);

		/*
		 * Send a delayed handler message for this notification
		 */
        if (!service.currentTask.isQuietDownload()) {
            // Sends a message whose what is the notification id to the service handler 500 ms
            // later; quiet downloads post nothing.
            service.handler.sendEmptyMessageDelayed(notificationId, 500L);
        }

        service.currentTask.finished = true;
        // finished is already true when onDownloadSucceed runs.
        DownloadService.onDownloadSucceed(service, service.currentTask);
        return;
    }

    static {
        String[] encoded = new String[] { "", "", "" };
        String[] decoded = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] strToChars = encoded[n].toCharArray();
            int cNext = 0;
            // Each character is XOR-ed with a five-value rotating key
            do {
                char cEncrypt = strToChars[cNext];
                switch (cNext % 5) {
                    case 0:
                        strToChars[cNext] = (char) (cEncrypt ^ 18);
                        break;
                    case 1:
                        strToChars[cNext] = (char) (cEncrypt ^ 9);
                        break;
                    case 2:
                        strToChars[cNext] = (char) (cEncrypt ^ 69);
                        break;
                    case 3:
                        strToChars[cNext] = (char) (cEncrypt ^ 54);
                        break;
                    default:
                        strToChars[cNext] = (char) (cEncrypt ^ 105);
                        break;
                }
                cNext++;
            } while (cNext < strToChars.length);
            decoded[n] = new String(strToChars).intern();
        }
        strings = decoded;
    }

    private static final String[] strings;
}
