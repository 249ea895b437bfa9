/*
 * Keeps local notifications in a database and turns them into ordered broadcasts at their due
 * time. addNotification2 stores or replaces a row and, if it is due within five minutes, posts an
 * AlarmTask on a main-looper handler. loadNotificationsAsync runs LoadStoredTask on one background
 * thread, which broadcasts overdue rows and then calls scheduleStoredNotifications to post alarms
 * for rows coming up soon. All database access by these classes goes through the static adapter
 * and the static record object under the NotificationScheduler class lock. dismissNotification and
 * checkDatabase are static and work without an instance.
 */
package cn.jpush.android.service;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;

import cn.jpush.android.data.DatabaseAdapter;
import cn.jpush.android.data.JPushLocalNotification;
import cn.jpush.android.data.NotificationRecord;
import cn.jpush.android.util.Logger;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stores local notifications and schedules their broadcasts
 */
public final class NotificationScheduler {

    /**
     * Created by the first getInstance call and kept afterwards; the context passed at that point
     * is the one later alarms use.
     */
    private static NotificationScheduler instance = null;
    /**
     * Has a single worker thread, so queued LoadStoredTask runs execute one after another in
     * submission order.
     */
    private static ExecutorService executor = Executors.newSingleThreadExecutor();

    Context context = null;

    /**
     * Read from the context in the constructor and passed to every broadcast that this class or
     * its tasks send.
     */
    String packageName = "";
    /**
     * Filled once by the static initializer below; members read entries by fixed index for Logger
     * arguments, the intent action, extra keys and the permission suffix.
     */
    static final String[] strings;

    static {
        String[] encoded = new String[] { "", "", "", "", "", "", "", "",
                "", "", "", "", "", "" };
        String[] decoded = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            int threeBytecode = 0;
            // Each character is XOR-ed with a five-value rotating key
            do {
                char ch = chars[threeBytecode];
                switch (threeBytecode % 5) {
                    case 0:
                        chars[threeBytecode] = (char) (ch ^ 109);
                        break;
                    case 1:
                        chars[threeBytecode] = (char) (ch ^ 27);
                        break;
                    case 2:
                        chars[threeBytecode] = (char) (ch ^ 122);
                        break;
                    case 3:
                        chars[threeBytecode] = (char) (ch ^ 110);
                        break;
                    default:
                        chars[threeBytecode] = (char) (ch ^ 69);
                        break;
                }
                threeBytecode++;
            } while (threeBytecode < chars.length);
            // Results are interned into a separate array, which is assigned to the final field
            // only after every entry is processed.
            decoded[n] = new String(chars).intern();
        }
        strings = decoded;
    }

    // Shared with AlarmTask and LoadStoredTask's executor thread: used only under this class's lock.
    static DatabaseAdapter db = null;

    /**
     * A single scratch row reused by every read; readRecord overwrites it, so its contents are
     * meaningful only right after a read and while the class lock is still held.
     */
    static NotificationRecord record = new NotificationRecord();

    /**
     * Bound to the main looper, so every AlarmTask runs on the main thread rather than on the
     * executor.
     */
    private Handler handler = null;

    /**
     * @param context
     *            Context
     */
    private NotificationScheduler(final Context context) {
        Logger.debug();
        handler = new Handler(Looper.getMainLooper());
        this.context = context;
        // The package name is read once here, so the context passed in must be non-null.
        packageName = this.context.getPackageName();
    }

    /**
     * @param context
     *            Context
     * @return NotificationScheduler instance
     */
    public static NotificationScheduler getInstance(final Context context) {
        Logger.debug();
        // Later calls return the existing instance and ignore their context argument.
        if (instance == null) {
            instance = new NotificationScheduler(context);
        }
        return instance;
    }

    /**
     * @param notID  The notification ID
     * @param offset Schedule the notification at current time + offset
     */
    private void scheduleAlarm(final long notID, final long offset) {
        Logger.debug();
        // A negative id is rejected with a warning and nothing is posted.
        if (notID < 0) {
            Logger.warn();
            return;
        }
        if (handler != null) {
            AlarmTask runNot = new AlarmTask(this, notID);
            // An offset of zero or less means the time has passed, so the task runs as soon as the
            // main thread is free; otherwise it is delayed by that many milliseconds, for example
            // 120000 for a notification two minutes out.
            if (offset <= 0) {
                Logger.debug();
                handler.post(runNot);
            } else {
                Logger.debug();
                handler.postDelayed(runNot, offset);
            }
        }
    }

    /**
     * Sends the stored notification content as an ordered broadcast
     * to the given package
     */
    final void sendNotificationBroadcast(final Context context,
                                         final String notificationId, final String notifications,
                                         final String packageName) {
        Logger.debug();
        // Callers in this package pass the stored content as notificationId and the app package
        // name as notifications. That second value also becomes the intent category and the prefix
        // of the receiver permission, so only receivers that match the category and hold the
        // permission get the broadcast.
        Intent broadcastIntent = new Intent(strings[10]);
        broadcastIntent.putExtra(strings[11], packageName);
        broadcastIntent.putExtra(strings[9], notifications);
        broadcastIntent.putExtra(strings[12], notificationId);
        broadcastIntent.putExtra(strings[8], 1);
        broadcastIntent.addCategory(notifications);
        context.sendOrderedBroadcast(broadcastIntent,
                notifications + strings[13]);
        Logger.debug();
    }

    /**
     * Marks a stored notification as dismissed
     *
     * @param notID
     *            notification ID
     * @return always true
     */
    public static synchronized boolean dismissNotification(Context context, long notID) {
        Logger.info(strings[1], strings[2]);
        // Being static synchronized, this method takes the same class lock as the synchronized
        // blocks elsewhere.
        if (db == null) {
            db = new DatabaseAdapter(context);
        }

        Cursor cr = null;
        try {
            db.open();
            cr = db.queryById(notID, 0);
            DatabaseAdapter.readRecord(cr, record);
            // Only rows with something left to fire are changed. Setting remaining to 0 means a
            // pending AlarmTask for this id will not broadcast it.
            if (record.getRemainingCount() > 0) {
                Logger.debug();
                db.updateRecord(notID, 0, 1, 0,
                        record.getContent(), record.getBroadcastTime(),
                        record.getCreateTime());
            }
        } catch (Exception e) {
        } finally {
            if (cr != null) {
                cr.close();
            }
            db.close();
        }

        // Returns true whether or not the row existed and whether or not the update succeeded.
        return true;
    }

    public static synchronized void checkDatabase(Context context) {
        // Opens the adapter, applies markAllSent to the stored rows and closes it; an exception
        // from open or markAllSent propagates to the caller.
        Logger.info(strings[1], strings[0]);
        if (db == null) {
            db = new DatabaseAdapter(context);
        }
        db.open();
        if (db.markAllSent()) {
            Logger.debug();
        }
        db.close();
    }

    public final boolean addNotification2(Context context,
            JPushLocalNotification localNotification) {
        Logger.info(strings[1], strings[7]);
        long currentTime = System.currentTimeMillis();
        // The offset is fixed before the database write; a time already past gives a negative
        // offset, for example -1000 for a broadcast time one second ago.
        long notifOffset = localNotification.getBroadcastTime() - currentTime;

        // A stopped service is only logged; the notification is still stored and scheduled.
        if (ServiceInterface.isStopped(context)) {
            Logger.debug();
        }
        synchronized (NotificationScheduler.class) {
            if (db == null) {
                db = new DatabaseAdapter(context);
            }

            Cursor cr = null;
            try {
                db.open();
                cr = db.queryById(localNotification.getNotificationId(), 0);
                DatabaseAdapter.readRecord(cr, record);
                // The lookup decides between insert and update: if the shared record does not
                // carry the requested id afterwards, the row is treated as new. Either way the row
                // gets remaining 1, zero flags, the JSON content, the broadcast time and the
                // current time as create time, so adding an existing id again re-arms it.
                if (record.getId() != localNotification.getNotificationId()) {
                    db.insertRecord(localNotification.getNotificationId(),
                            1, 0, 0,
                            localNotification.toJSON(),
                            localNotification.getBroadcastTime(), currentTime);
                } else {
                    db.updateRecord(localNotification.getNotificationId(),
                            1, 0, 0,
                            localNotification.toJSON(),
                            localNotification.getBroadcastTime(), currentTime);
                }
            } catch (Exception e) {
                // Only a database failure returns false, and no alarm is posted in that case.
                return false;
            } finally {
                if (cr != null) {
                    cr.close();
                }
                db.close();
            }
        }

        // Notifications due within five minutes are scheduled right away
        if (notifOffset < 300000) {
            // A negative offset posts immediately. A time 10 minutes out (600000 ms) is only
            // stored here and left for scheduleStoredNotifications to pick up.
            scheduleAlarm(localNotification.getNotificationId(), notifOffset);
            return true;
        }
        return true;
    }

    /**
     * Load and schedule stored notifications
     *
     * @param context
     */
    public final void scheduleStoredNotifications(final Context context) {
        Logger.debug();
        synchronized (NotificationScheduler.class) {
            try {
                if (db == null) {
                    db = new DatabaseAdapter(context);
                }

                Cursor cr = null;
                try {
                    db.open();
                    long currentTime = System.currentTimeMillis();
                    // Uses the current time and the same 300000 ms window as addNotification2.
                    // Each returned row gets an alarm at its broadcast time minus now, so rows
                    // already due are posted immediately.
                    cr = db.queryOlderThan(currentTime, 300000L);
                    if (cr.moveToFirst()) {
                        do {
                            DatabaseAdapter.readRecord(cr, record);
                            // scheduleAlarm only posts to the handler, so each AlarmTask later
                            // waits for this lock before it touches the database.
                            scheduleAlarm(record.getId(),
                                    record.getBroadcastTime() - currentTime);
                        } while (cr.moveToNext());
                    }
                } finally {
                    if (cr != null) {
                        cr.close();
                    }
                    db.close();
                }
            } catch (Exception e) {
                // This catch also covers creating and opening the adapter; the failure is logged
                // and the remaining rows are not scheduled.
                Logger.debug();
                e.printStackTrace();
            }
        }
    }

    public final void loadNotificationsAsync(Context context) {
        Logger.debug();
        // Returns at once; the work runs on the executor thread, and scheduleStoredNotifications
        // is reached from there after the catch-up pass.
        executor.execute(new LoadStoredTask(this, context));
    }
}
