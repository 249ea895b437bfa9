/*
 * A Robolectric shadow that replaces PushReceiver's static initializer with an empty method, so
 * the class can load in tests without running its own static setup.
 */
package cn.jpush.android.service;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric creates every receiver that the manifest declares when the app starts, which a
 * device does only when a broadcast arrives. PushReceiver's string table is blank here, so its
 * static initializer throws; in tests it is not run.
 */
@Implements(value = PushReceiver.class, isInAndroidSdk = false)
public class ShadowPushReceiver {
    @Implementation
    protected static void __staticInitializer__() {
    }
}
