/*
 * Routes Lua calls by name to IHandler classes loaded through reflection. Each call creates a new
 * handler with its no-argument constructor and passes it the AppInterface constructed last, which
 * is null until one exists.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.util.Log;

/**
 * The bridge that Lua calls. The handler of a function is the class named "Handle" + fun in this
 * package, or the class named fun itself (as SendUserInfo is).
 */
public class AppInterface {
    private static AppInterface instance;
    Activity _activity;

    public AppInterface(Activity activity) {
        this._activity = activity;
        instance = this;
    }

    /**
     * The static entry for Lua. Returns what the handler returns, or "" when no handler is found
     * or it fails.
     */
    public static String callJava(String fun, String arg, String back) {
        try {
            Class<?> cls;
            try {
                cls = Class.forName("org.cocos2dx.lua.Handle" + fun);
            } catch (ClassNotFoundException e) {
                // Tried only when no Handle-prefixed class exists; for example, SendUserInfo is
                // first looked up as HandleSendUserInfo, then as SendUserInfo.
                cls = Class.forName("org.cocos2dx.lua." + fun);
            }
            // A class that is not an IHandler, or has no no-argument constructor, throws here, and
            // the call ends with the empty-string return.
            IHandler handler = (IHandler) cls.getDeclaredConstructor().newInstance();
            return handler.handle(instance, fun, arg, back);
        } catch (Exception e) {
            Log.e("AppInterface", "call " + fun + " failed", e);
            return "";
        }
    }
}
