// Stand-in for a part of the push SDK that is not in this project (its service core, native
// protocol library and server are not rebuilt): plain members that the SDK's code calls.
package cn.jpush.android.data;

import android.content.Context;

import org.json.JSONObject;

public class l extends d {
    public String ac;
    public String ae;
    public String ah;

    @Override
    public void a(Context context) {
    }

    @Override
    protected boolean a(Context context, JSONObject json) {
        return true;
    }
}
