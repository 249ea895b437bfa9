// Stand-in for a part of the push SDK that is not in this project (its service core, native
// protocol library and server are not rebuilt): plain members that the SDK's code calls.
package cn.jpush.android;

public class a {
    public static String c = "";
}
