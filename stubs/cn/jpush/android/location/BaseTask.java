// Stand-in for a part of the push SDK that is not in this project (its service core, native
// protocol library and server are not rebuilt): plain members that the SDK's code calls.
package cn.jpush.android.location;

import android.content.Context;

import org.json.JSONArray;

public abstract class BaseTask {
    protected final Context context;
    protected final String action;

    public BaseTask(Context context, String action, boolean flag, boolean flag1) {
        this.context = context;
        this.action = action;
    }

    public abstract void execute();

    protected JSONArray loadArray() {
        return new JSONArray();
    }

    protected JSONArray loadObjectArray() {
        return new JSONArray();
    }

    protected String loadJsonText() {
        return "";
    }

    protected void finish() {
    }
}
