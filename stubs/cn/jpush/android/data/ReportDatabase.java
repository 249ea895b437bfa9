// Stand-in for a part of the push SDK that is not in this project (its service core, native
// protocol library and server are not rebuilt): plain members that the SDK's code calls.
package cn.jpush.android.data;

import android.content.Context;
import android.database.Cursor;

public class ReportDatabase {
    public ReportDatabase(Context context) {
    }

    public void open() {
    }

    public void close() {
    }

    public boolean exists(String key) {
        return false;
    }

    public Cursor query(String key) {
        return null;
    }

    public static ReportRecord fromCursor(Cursor cursor) {
        return null;
    }

    public void insert(String key, String uuid, String date, String time, String result, int failures, int total,
                       int fast, int medium, int slow, int extra) {
    }

    public void update(String key, String uuid, String date, String time, String result, int failures, int total,
                       int fast, int medium, int slow, int extra) {
    }
}
