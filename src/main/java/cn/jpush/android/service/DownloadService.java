/*
 * Runs push-related downloads on an IntentService worker thread: onHandleIntent reads a PushEntity
 * from the intent, checks external storage, adds the task to the shared static downloadQueue and
 * hands it to a DownloadLauncher with a ServiceDownloadCallback. While a task runs,
 * updateProgressNotification redraws one reused ongoing notification. The static onDownloadSucceed
 * and showResultNotification take the service as an argument and post the outcome, record the file
 * or start an install. flushPendingQueue, callable without an instance, drains the queue and
 * resumes cancellable tasks. The notification manager, toast handler and layout ids set in
 * onCreate are read by every later step.
 */
package cn.jpush.android.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.RemoteViews;

import cn.jpush.android.Globals;
import cn.jpush.android.api.NotificationHelper;
import cn.jpush.android.data.AppDownloadRecorder;
import cn.jpush.android.data.NoticeEntity;
import cn.jpush.android.data.PackageChecker;
import cn.jpush.android.data.PushEntity;
import cn.jpush.android.util.DataUtils;
import cn.jpush.android.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

public class DownloadService extends IntentService {
    /**
     * Filled once by the static initializer below. The intent extra key, action, notification
     * texts and resource names used here are read from it by index.
     */
    static final String[] strings;

    /**
     * Shared by every service instance and by static callers. onHandleIntent adds to it and
     * flushPendingQueue drains and partly refills it, so the concurrent queue lets these run on
     * different threads without locking.
     */
    public static ConcurrentLinkedQueue<PushEntity> downloadQueue = new ConcurrentLinkedQueue<>();

    /**
     * Resource ids looked up in onCreate. A value of 0 means not found, and a layoutId of 0 makes
     * updateProgressNotification use the plain text entry instead of the custom view.
     */
    private Integer titleViewId = 0;
    private Integer progressBarId = 0;
    private Integer iconViewId = 0;
    private Integer percentViewId = 0;
    private Integer layoutId = 0;

    /**
     * Reused for every progress update of this service instance, so each notify call redraws the
     * entry instead of building a new Notification.
     */
    private Notification notification = null;
    /**
     * Built once. Title and icon are set only when it is created, and later calls change only the
     * percent text and the bar.
     */
    private RemoteViews remoteViews = null;
    private ToastHandler messageHandler;
    NotificationManager notificationManager;

    /**
     * Overwritten on each intent. The worker thread handles one intent at a time, so it holds the
     * task now being handled.
     */
    PushEntity currentTask;
    Handler handler = new DownloadHandler(this);
    /**
     * Static and created only when null in onCreate, so the same Bundle goes to every
     * DownloadLauncher across service instances.
     */
    private static Bundle bundle;

    public DownloadService() {
        // IntentService uses this name for its worker thread.
        super(strings[19]);
    }

    /**
     * Empties the queue in one pass. Tasks with canCancel set go to
     * ServiceInterface.resumeDownload and leave the queue, and the rest are parked in a local
     * list. Example: queue [A(cancel), B, C(cancel)] resumes A and C and leaves [B].
     */
    public static void flushPendingQueue(Context context) {
        Logger.debug();
        ArrayList<PushEntity> noWakeupList = new ArrayList<>();

        PushEntity task;
        while ((task = downloadQueue.poll()) != null) {
            if (task.canCancel) {
                Logger.debug();
                ServiceInterface.resumeDownload(context, task);
            } else {
                Logger.verbose();
                noWakeupList.add(task);
            }
        }

        // Put the tasks that were not resumed back into the queue.
        Iterator<PushEntity> iterator = noWakeupList.iterator();

        // Tasks are re-added only after the poll loop ends. Offering them inside that loop would
        // let poll return the same tasks again and never reach null.
        while (iterator.hasNext()) {
            downloadQueue.offer(iterator.next());
        }

    }

    /**
     * Creates the shared Notification on the first call and afterwards only refreshes its content,
     * then reposts it under notifyId so the entry updates in place.
     */
    final void updateProgressNotification(PushEntity task, int notifyId, long receiveSize, long totalSize) {
        if (this.notification == null) {
            this.notification = new Notification();
            this.notification.icon = android.R.drawable.stat_sys_download;
            this.notification.when = System.currentTimeMillis();
            this.notification.flags = Notification.FLAG_ONGOING_EVENT;
            this.notification.defaults = Notification.DEFAULT_LIGHTS;
            Intent tempIntent = new Intent();
            PendingIntent contentIntent = PendingIntent.getActivity(this.getApplicationContext(), notifyId, tempIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            this.notification.contentIntent = contentIntent;
        }

        String ticker = task.url;
        String content = strings[7];
        // Computed in float before the zero check. For 512 of 2048 bytes it gives 25. For the
        // 0-of-0 call from onHandleIntent, 0/0 is NaN and the int cast yields 0, so the bar starts
        // empty.
        int percent = (int)((float)receiveSize / (float)totalSize * 100.0F);
        // The percentage is added to the text only when the total is known.
        if (totalSize > 0L) {
            content = content + percent + "";
        }

        // The custom layout is used only when onCreate found its id. Otherwise the text goes
        // through setLatestEventInfo.
        if (this.layoutId != null && this.layoutId > 0) {
            if (this.remoteViews == null) {
                this.remoteViews = new RemoteViews(this.getPackageName(), this.layoutId);
                this.remoteViews.setTextViewText(this.titleViewId, ticker);
                this.remoteViews.setImageViewResource(this.iconViewId, Globals.iconResId);
            }

            // Only the percent text and a determinate bar with a max of 100 change per call.
            this.remoteViews.setTextViewText(this.percentViewId, percent + "");
            this.remoteViews.setProgressBar(this.progressBarId, 100, percent, false);
            this.notification.contentView = this.remoteViews;
        } else {
            Intent intent = new Intent();
            PendingIntent pendingIntent = PendingIntent.getActivity(this.getApplicationContext(), notifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            this.notification.setLatestEventInfo(this, ticker, content, pendingIntent);
        }

        // Posting again under the same id replaces the existing entry.
        this.notificationManager.notify(notifyId, this.notification);
    }

    /**
     * Builds and posts a notification for a finished task. For a notice with needExtra false, a
     * tap goes to PushReceiver with the task attached, and the task's content is swapped for a
     * fixed text that differs for rich and plain pushes. Any other case takes its intent from
     * DataUtils.getNotificationIntent.
     */
    final void showTaskNotification(PushEntity task, boolean needExtra) {
        boolean isRich = task.isRichPush();
        Intent intent;
        boolean hasHtml = false;
        if (task.isNotice() && !needExtra) {
            intent = new Intent();
            intent.putExtra(strings[1], task);
            intent.setClass(this.getApplicationContext(), PushReceiver.class);
            intent.setAction(strings[0]);
            if (task.isRichPush()) {
                // The content is changed on the task object itself before buildNotification reads
                // it, so the caller's task keeps the new text.
                task.content = strings[3];
            } else {
                task.content = strings[2];
            }

            hasHtml = true;
        } else {
            intent = DataUtils.getNotificationIntent(this.getApplicationContext(), task, false);
        }

        // Uses selector 0, while onHandleIntent takes its progress id with selector 1.
        int id = NotificationHelper.getNotificationId(task, 0);
        Notification notification = NotificationHelper.buildNotification(this.getApplicationContext(), id, intent, task, isRich, hasHtml);
        // A null result is only logged and nothing is posted.
        if (notification != null) {
            this.notificationManager.notify(id, notification);
        } else {
            Logger.error();
        }

    }

    // Shows the final state of a download; for retryable states tapping the notification restarts it.
    static void showResultNotification(DownloadService service, int notifyId, PushEntity task, int status) {
        // Status 0 posts nothing. Of the other values only 1, 2 and 3 reach a notification, any
        // other returns at the inner check, and local tasks never get one.
        if (status == 0) {
            return;
        }
        if (!task.isLocal()) {
            int flags = Notification.FLAG_INSISTENT;
            String content;
            if (2 == status) {
                content = strings[4];
            } else if (3 == status) {
                content = strings[6];
            } else {
                if (1 != status) {
                    return;
                }
                content = strings[5];
                // Status 1 gets an ongoing entry the user cannot swipe away, while 2 and 3 use
                // FLAG_INSISTENT.
                flags = Notification.FLAG_ONGOING_EVENT;
            }
            String title = task.url;
            Intent intent = new Intent();
            // Only retryable statuses put the service class and the task into the Intent.
            // retryCount is set to -1 on the task before it is stored in the extra.
            if (DownloadLauncher.isRetryable(status)) {
                intent.setClass(service.getApplicationContext(), DownloadService.class);
                task.retryCount = -1;
                intent.putExtra(strings[1], task);
            }
            Notification notification = new Notification();
            notification.icon = android.R.drawable.stat_sys_download_done;
            notification.when = System.currentTimeMillis();
            notification.flags = flags;
            // Keyed by notifyId with FLAG_UPDATE_CURRENT, so a later result for the same id
            // replaces the extras of the earlier PendingIntent.
            PendingIntent pendingIntent = PendingIntent.getService(service, notifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            notification.setLatestEventInfo(service.getApplicationContext(), title, content, pendingIntent);
            service.notificationManager.notify(notifyId, notification);
        }
    }

    /**
     * Decides what follows a finished download. Local tasks go to DataUtils.processLocalEntity. A
     * notice with a file is recorded and then notified about, installed or both. A custom task
     * with a file gets a notification. Anything else is only logged.
     */
    static void onDownloadSucceed(DownloadService service, PushEntity task) {
        if (task.isLocal()) {
            DataUtils.processLocalEntity(service.getApplicationContext(), task);
            return;
        }
        String filePath = task.getFilePath();
        if (task.isNotice() && !TextUtils.isEmpty(filePath)) {
            NoticeEntity n = (NoticeEntity) task;
            // The custom label is used only when useCustomLabel is set. Otherwise a fixed label
            // from the table is used.
            String label = n.useCustomLabel ? n.customLabel : strings[17];
            PackageInfo info = null;
            // Reading the archive can throw. The exception is logged, info stays null and the
            // package name becomes empty.
            try {
                info = service.getPackageManager().getPackageArchiveInfo(filePath, PackageManager.GET_CONFIGURATIONS);
            } catch (Exception e) {
                Logger.logException();
            }
            String packageName;
            if (info != null) {
                packageName = info.packageName;
            } else {
                packageName = "";
            }
            // Fall back to the package name carried by the message when the archive gives none.
            AppDownloadRecorder.record(service, task,
                    TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(n.packageName) ? n.packageName : packageName, label);
            // When the check fails, the notice's own flags decide: notifyOnDownloaded posts the
            // notification that routes to PushReceiver, and installOnDownloaded starts the
            // install. Both may run, and if neither is set it only logs. When the check passes,
            // the needExtra notification is shown instead.
            if (!PackageChecker.check(n.verifyField, n.verifyValue, service.getApplicationContext())) {
                if (n.notifyOnDownloaded) {
                    service.showTaskNotification(task, false);
                }
                if (n.installOnDownloaded) {
                    DataUtils.installApk(service.getApplicationContext(), filePath);
                }
                if (!n.notifyOnDownloaded && !n.installOnDownloaded) {
                    Logger.debug();
                }
                return;
            }
            service.showTaskNotification(task, true);
        } else {
            if (task.isCustom() && !TextUtils.isEmpty(filePath)) {
                service.showTaskNotification(task, false);
                return;
            }
            Logger.debug();
        }
    }

    /**
     * True while at least one task is queued, including tasks that flushPendingQueue put back.
     */
    public static boolean hasPendingTasks() {
        return downloadQueue.size() > 0;
    }

    @Override
    public void onCreate() {
        Logger.debug();
        super.onCreate();
        // Used by onHandleIntent to report unavailable storage with message 0.
        this.messageHandler = new ToastHandler(this, this.getApplicationContext());
        this.notificationManager = (NotificationManager)this.getSystemService(strings[10]);
        // Created at most once per process and shared by later service instances.
        if(bundle == null) {
            bundle = new Bundle();
        }
        try {
            // The instance fields start at 0, so the lookup runs on each create. An empty result
            // map leaves the ids at 0, which switches progress notifications to the plain entry.
            if (layoutId == 0) {
                HashMap<String, Integer> layoutMap = NotificationHelper.getResourceIds(strings[9], new String[]{strings[13]});
                if (layoutMap.size() > 0) {
                    layoutId = layoutMap.get(strings[13]);
                }

                HashMap<String, Integer> map = NotificationHelper.getResourceIds(strings[16], new String[]{strings[14], strings[11], strings[15], strings[12]});
                if (map.size() > 0) {
                    titleViewId = map.get(strings[14]);
                    progressBarId = map.get(strings[11]);
                    iconViewId = map.get(strings[15]);
                    percentViewId = map.get(strings[12]);
                }
            }
        } catch (Exception e) {
            // A failed lookup is logged and the service still starts, keeping whatever ids were
            // set before the failure.
            Logger.logException();
        }
    }

    @Override
    public void onDestroy() {
        Logger.debug();
        super.onDestroy();
    }

    /**
     * Runs on the worker thread, one intent at a time. A missing task, unavailable storage and
     * test tasks each stop before the download starts.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        Logger.debug();
        this.currentTask = (PushEntity)intent.getSerializableExtra(strings[1]);
        if (this.currentTask == null) {
            Logger.warn();
        } else {
            // Downloads need external storage. Any state other than the one in the table shows a
            // message through messageHandler, and nothing else is done with the intent.
            boolean avail = Environment.getExternalStorageState().equals(strings[8]);
            if (!avail) {
                Logger.warn();
                this.messageHandler.sendEmptyMessage(0);
            } else {
                // Test tasks are only logged and never downloaded.
                if (this.currentTask.isTest) {
                    Logger.debug();
                } else {
                    // Tasks with canRetry report action 1012 for their message id before the
                    // download starts.
                    if (this.currentTask.canRetry) {
                        ServiceInterface.reportAction(this.currentTask.messageId, 1012, this);
                    }

                    // contains uses equals, so a task equal to one already queued is not added
                    // twice.
                    if (!downloadQueue.contains(this.currentTask)) {
                        downloadQueue.offer(this.currentTask);
                    }

                    boolean needExtra = false;
                    boolean isNotice = false;
                    int notificationId = NotificationHelper.getNotificationId(this.currentTask, 1);
                    PushEntity mTask = this.currentTask;
                    // needExtra stays false only for a remote task that is neither custom nor a
                    // notice passing the check. For example, a remote notice failing
                    // PackageChecker.check gets a 0% progress entry and needExtra false, while a
                    // local task skips both the check and the progress entry.
                    if (!mTask.isLocal()) {
                        if (mTask.isNotice()) {
                            NoticeEntity n = (NoticeEntity)mTask;
                            isNotice = PackageChecker.check(n.verifyField, n.verifyValue, this);
                            if (isNotice) {
                                needExtra = true;
                            } else {
                                this.updateProgressNotification(mTask, notificationId, 0L, 0L);
                            }
                        }

                        if (isNotice || mTask.isCustom()) {
                            needExtra = true;
                        }
                    } else {
                        needExtra = true;
                    }

                    // Lowers this worker thread's priority before the launcher is created.
                    Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
                    // The callback carries the service, needExtra and the progress notification
                    // id. The launcher itself is not kept in a field.
                    ServiceDownloadCallback callback = new ServiceDownloadCallback(this, needExtra, notificationId);
                    new DownloadLauncher(this, this.currentTask, bundle, callback, 3000);
                }
            }
        }
    }

    // Decodes the string table.
    static {
        // Filled slot by slot from 0 through 21. strings is assigned only after the last slot is
        // written, so no partly filled table is ever published.
        String[] decoded = new String[22];
        String encoded = "";
        // state starts at -1, so the default case writes slot 0 first. Each case then moves state
        // and slot on by one.
        int state = -1;
        int slot = 0;
        decode:
        while (true) {
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            int xorPending;
            // Either start value leads to the same pass: one character is changed per trip through
            // the inner loop until pos reaches length.
            if (length <= 1) {
                xorPending = 1;
            } else {
                xorPending = 0;
            }
            while (true) {
                if (xorPending != 0) {
                    int counter = pos;
                    while (true) {
                        char ch = chars[pos];
                        // The key for each character comes from its index modulo 5, repeating a
                        // fixed five-position pattern, and the character is XORed with it in
                        // place.
                        int mod = counter % 5;
                        int key = 90;
                        if (mod != 0) {
                            if (mod != 1 && mod != 2) {
                                key = mod != 3 ? 97 : 80;
                            }
                        } else {
                            key = 33;
                        }
                        chars[pos] = (char) (ch ^ key);
                        counter++;
                        // Leaves after a single character, and pos is moved past it once the loop
                        // ends.
                        if (length != 0) {
                            break;
                        }
                        pos = length;
                    }
                    pos = counter;
                    xorPending = 0;
                    continue;
                }
                if (length <= pos) {
                    // Once every character is processed, the text is interned and stored in the
                    // current slot.
                    String value = new String(chars).intern();
                    switch (state) {
                        case 0:
                            decoded[slot] = value;
                            encoded = "";
                            state = 1;
                            slot = 2;
                            continue decode;
                        case 1:
                            decoded[slot] = value;
                            encoded = "";
                            state = 2;
                            slot = 3;
                            continue decode;
                        case 2:
                            decoded[slot] = value;
                            encoded = "";
                            state = 3;
                            slot = 4;
                            continue decode;
                        case 3:
                            decoded[slot] = value;
                            encoded = "";
                            state = 4;
                            slot = 5;
                            continue decode;
                        case 4:
                            decoded[slot] = value;
                            encoded = "";
                            state = 5;
                            slot = 6;
                            continue decode;
                        case 5:
                            decoded[slot] = value;
                            encoded = "";
                            state = 6;
                            slot = 7;
                            continue decode;
                        case 6:
                            decoded[slot] = value;
                            encoded = "";
                            state = 7;
                            slot = 8;
                            continue decode;
                        case 7:
                            decoded[slot] = value;
                            encoded = "";
                            state = 8;
                            slot = 9;
                            continue decode;
                        case 8:
                            decoded[slot] = value;
                            encoded = "";
                            state = 9;
                            slot = 10;
                            continue decode;
                        case 9:
                            decoded[slot] = value;
                            encoded = "";
                            state = 10;
                            slot = 11;
                            continue decode;
                        case 10:
                            decoded[slot] = value;
                            encoded = "";
                            state = 11;
                            slot = 12;
                            continue decode;
                        case 11:
                            decoded[slot] = value;
                            encoded = "";
                            state = 12;
                            slot = 13;
                            continue decode;
                        case 12:
                            decoded[slot] = value;
                            encoded = "";
                            state = 13;
                            slot = 14;
                            continue decode;
                        case 13:
                            decoded[slot] = value;
                            encoded = "";
                            state = 14;
                            slot = 15;
                            continue decode;
                        case 14:
                            decoded[slot] = value;
                            encoded = "";
                            state = 15;
                            slot = 16;
                            continue decode;
                        case 15:
                            decoded[slot] = value;
                            encoded = "";
                            state = 16;
                            slot = 17;
                            continue decode;
                        case 16:
                            decoded[slot] = value;
                            encoded = "";
                            state = 17;
                            slot = 18;
                            continue decode;
                        case 17:
                            decoded[slot] = value;
                            encoded = "";
                            state = 18;
                            slot = 19;
                            continue decode;
                        case 18:
                            decoded[slot] = value;
                            encoded = "";
                            state = 19;
                            slot = 20;
                            continue decode;
                        case 19:
                            decoded[slot] = value;
                            slot = 21;
                            encoded = "";
                            state = 20;
                            continue decode;
                        // The last case fills slot 21, publishes the table and leaves the outer
                        // loop. Every other case loads the next input and starts decoding again.
                        case 20:
                            decoded[slot] = value;
                            strings = decoded;
                            break decode;
                        default:
                            decoded[slot] = value;
                            encoded = "";
                            state = 0;
                            slot = 1;
                            continue decode;
                    }
                }
                // Characters remain, so the next trip processes the one at pos.
                xorPending = 1;
            }
        }
    }
}
