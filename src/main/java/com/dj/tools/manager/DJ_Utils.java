/*
 * Reads a value from the app's manifest meta-data by key, through the package manager, and returns
 * it as text or null.
 */
package com.dj.tools.manager;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class DJ_Utils {
    /**
     * The application's meta-data value as text, or null when it is not set. A numeric value
     * comes back from the manifest as a number, so it is read with get and turned to text.
     */
    public static String getManifestMeta(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            // An app with no meta-data at all has a null bundle, and this is treated the same as
            // an absent key.
            Object value = meta == null ? null : meta.get(key);
            // String.valueOf turns, for example, the integer 100 into "100", so callers always get
            // text whatever type the manifest stored.
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
