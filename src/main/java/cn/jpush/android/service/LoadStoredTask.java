/*
 * Catch-up job run on the scheduler's single-thread executor. It immediately broadcasts every
 * stored notification that queryPendingByTime returns for the current time, and writes each one
 * back with nothing remaining. It then hands over to scheduleStoredNotifications, which posts
 * alarms for the upcoming rows. The database pass and the scheduling pass each take the
 * NotificationScheduler class lock separately, so other callers can run in between.
 */
package cn.jpush.android.service;

import android.content.Context;
import android.database.Cursor;

import cn.jpush.android.data.DatabaseAdapter;
import cn.jpush.android.util.Logger;

final class LoadStoredTask implements Runnable {

    final NotificationScheduler manager;
    final Context context;

    LoadStoredTask(NotificationScheduler manager, Context context) {
        this.manager = manager;
        this.context = context;
    }

    @Override
    public void run() {
        Logger.debug();
        // The executor thread shares db and record with the other callers: one at a time.
        synchronized (NotificationScheduler.class) {
            Cursor cursor = null;
            try {
                // If no caller has created the adapter yet, it is built from the context given to
                // this task.
                if (NotificationScheduler.db == null) {
                    NotificationScheduler.db = new DatabaseAdapter(
                            context);
                }
                NotificationScheduler.db.open();
                long currentTime = System.currentTimeMillis();
                cursor = NotificationScheduler.db.queryPendingByTime(
                        1,
                        currentTime);
                if (cursor.moveToFirst()) {
                    do {
                        // Each row is read into the shared record and used before the cursor
                        // advances, because the next readRecord overwrites it.
                        DatabaseAdapter.readRecord(cursor,
                                NotificationScheduler.record);
                        manager.sendNotificationBroadcast(
                                context,
                                NotificationScheduler.record.getContent(),
                                manager.packageName, "");
                        // Writing zero remaining after the broadcast keeps a later AlarmTask for
                        // the same id from broadcasting it a second time.
                        NotificationScheduler.db
                                .updateRecord(
                                        NotificationScheduler.record
                                                .getId(),
                                        0,
                                        0,
                                        0,
                                        NotificationScheduler.record
                                                .getContent(),
                                        NotificationScheduler.record
                                                .getBroadcastTime(),
                                        NotificationScheduler.record
                                                .getCreateTime());
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                // The failure is logged and swallowed; the scheduling step below still runs.
                String[] strings = NotificationScheduler.strings;
                Logger.error(strings[1],
                        strings[5] + e.getMessage());
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                NotificationScheduler.db.close();
            }
        }
        // This call comes after the lock is released; scheduleStoredNotifications takes the lock
        // again itself and posts its alarms on the main-looper handler.
        manager.scheduleStoredNotifications(context);
    }
}
