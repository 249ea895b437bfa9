// Stand-in for a part of the push SDK that is not in this project (its service core, native
// protocol library and server are not rebuilt): plain members that the SDK's code calls.
package cn.jpush.android.api;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.data.PushEntity;

import java.util.HashMap;

public class NotificationHelper {
    public static HashMap<String, Integer> getResourceIds(String type, String[] names) {
        return new HashMap<>();
    }

    public static Notification buildNotification(Context context, int id, Intent intent, PushEntity task,
                                                 boolean isRich, boolean hasHtml) {
        return null;
    }

    public static int getNotificationId(PushEntity task, int type) {
        return String.valueOf(task.messageId).hashCode() + type;
    }
}
