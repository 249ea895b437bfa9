// Stand-in for a part of the push SDK that is not in this project (its service core, native
// protocol library and server are not rebuilt): plain members that the SDK's code calls.
package cn.jpush.android.data;

import android.content.Context;

import org.json.JSONObject;

public class p {
    public static JSONObject a(Context context, String messageId, JSONObject json, String key) {
        return json.optJSONObject(key);
    }

    public static boolean a(String url) {
        return url != null && url.length() > 0;
    }
}
