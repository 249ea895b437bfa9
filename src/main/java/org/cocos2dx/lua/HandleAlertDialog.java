/*
 * Finishes the app's activity on the UI thread and returns an empty string at once, before the
 * finish has run.
 */
package org.cocos2dx.lua;

class HandleAlertDialog implements IHandler {
    @Override
    public String handle(AppInterface app, String fun, String arg, String back) throws Exception{
        app._activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                app._activity.finish();
            }
        });
        return "";
    }
}
