// Stand-in for a part of the push SDK that is not in this project (its service core, native
// protocol library and server are not rebuilt): plain members that the SDK's code calls.
package cn.jpush.android.ui.web;

import android.webkit.WebChromeClient;

public class InjectedChromeClient extends WebChromeClient {
    final String name;
    final Class<?> scope;

    public InjectedChromeClient(String name, Class<?> scope) {
        this.name = name;
        this.scope = scope;
    }
}
