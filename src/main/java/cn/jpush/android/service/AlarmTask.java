/*
 * Runnable posted by NotificationScheduler.scheduleAlarm that reloads one stored notification when
 * due and then broadcasts it, counts it down, or settles a cancelled one. It works on the
 * scheduler's static database adapter and its single shared record object. For that reason the
 * whole body runs under the NotificationScheduler class lock, the same lock taken by the
 * scheduler's static synchronized methods and by LoadStoredTask.
 */
package cn.jpush.android.service;

import android.database.Cursor;

import cn.jpush.android.data.DatabaseAdapter;
import cn.jpush.android.util.Logger;

final class AlarmTask implements Runnable {

    /**
     * Id of the row to reload; the row is read afresh when the task runs, so changes made to it
     * after posting are seen.
     */
    final long notificationId;

    /**
     * Supplies the context used to create the adapter and the package name passed to the
     * broadcast.
     */
    final NotificationScheduler manager;

    AlarmTask(NotificationScheduler manager,final long notificationId) {
        this.manager = manager;
        this.notificationId = notificationId;
    }

    @Override
    public void run() {

        synchronized (NotificationScheduler.class) {
            // Whichever caller needs the adapter first creates it; this path also requires a
            // non-null context to do so.
            if (NotificationScheduler.db == null && manager.context != null) {
                NotificationScheduler.db = new DatabaseAdapter(manager.context);
            }

            Cursor cr = null;
            try {
                NotificationScheduler.db.open();
                // readRecord copies the row into the shared record and overwrites what the
                // previous caller left there, which is why the branches below read it only while
                // the lock is held.
                cr = NotificationScheduler.db.queryById(notificationId, 0);
                DatabaseAdapter
                        .readRecord(cr, NotificationScheduler.record);
                // A cancel flag of 1 takes priority over any remaining count: the row is written
                // back with zero remaining and the same 0, 1, 0 values that dismissNotification
                // writes, and nothing is broadcast.
                if (1 == NotificationScheduler.record
                        .getCancelFlag()) {
                    Logger.debug();
                    NotificationScheduler.db.updateRecord(
                            NotificationScheduler.record.getId(),
                            0,
                            1,
                            0,
                            NotificationScheduler.record.getContent(),
                            NotificationScheduler.record.getBroadcastTime(),
                            NotificationScheduler.record.getCreateTime());
                } else if (NotificationScheduler.record.getRemainingCount() > 1) {
                    // A count above one is only decremented, with no broadcast; for example,
                    // remaining 3 is stored as 2.
                    Logger.debug();
                    NotificationScheduler.db
                            .updateRecord(
                                    NotificationScheduler.record.getId(),
                                    NotificationScheduler.record.getRemainingCount() - 1,
                                    0,
                                    0,
                                    NotificationScheduler.record.getContent(),
                                    NotificationScheduler.record.getBroadcastTime(),
                                    NotificationScheduler.record.getCreateTime());
                } else if (NotificationScheduler.record.getRemainingCount() == 1) {
                    Logger.debug();
                    // Last firing: the broadcast happens only once the stored time has passed. If
                    // the task runs early, for example 2 s before the broadcast time, nothing is
                    // written and the row keeps its count of 1.
                    long currentTime = System.currentTimeMillis();
                    if (NotificationScheduler.record.getBroadcastTime() <= currentTime) {
                        manager.sendNotificationBroadcast(manager.context,
                                NotificationScheduler.record.getContent(),
                                manager.packageName, "");
                        // After the broadcast, the row is stored with remaining 0, so a later
                        // AlarmTask for this id falls through to the final else branch.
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
                    } else {
                        Logger.debug();
                    }
                } else {
                    // Zero or negative remaining, as left by an earlier firing or by
                    // dismissNotification: nothing to do.
                    Logger.debug();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The cursor and the adapter are closed even on failure, so each run opens and
                // closes the adapter itself.
                if (cr != null) {
                    cr.close();
                }
                NotificationScheduler.db.close();
            }
        }
    }
}
