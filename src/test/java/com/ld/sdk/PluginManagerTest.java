/*
 * Checks how PluginManager turns a plugin/plugin_config.xml asset into a plugin object. Each test
 * builds a Context whose assets hold only the given XML, then calls loadPluginConfig and
 * createPluginInstance on the shared singleton, always in that order, and checks what comes back.
 * The nested Plugin class is the class the XML names.
 */
package com.ld.sdk;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class PluginManagerTest {
    /**
     * Named in the XML by its binary name with the $ separator, the form Class.forName expects for
     * a nested class; it is public and static with the default constructor, so no outer instance
     * is needed to make one.
     */
    public static class Plugin {
    }

    /** The app, with assets that hold only the given plugin/plugin_config.xml. */
    private static Context withConfig(String xml) throws Exception {
        // The temporary file is a zip laid out like an apk and is removed when the JVM exits.
        File apk = File.createTempFile("plugin", ".apk");
        apk.deleteOnExit();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            // The entry sits under assets/ because an asset path serves the files below that
            // folder, so the config is found as plugin/plugin_config.xml.
            zip.putNextEntry(new ZipEntry("assets/plugin/plugin_config.xml"));
            zip.write(xml.getBytes(StandardCharsets.UTF_8));
        }
        AssetManager assets = new AssetManager();
        assets.addAssetPath(apk.getPath());
        // Only getAssets is overridden; every other call goes to the Robolectric application.
        return new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public AssetManager getAssets() {
                return assets;
            }
        };
    }

    @Test
    public void createsTheConfiguredPlugin() throws Exception {
        // The second entry names java.lang.Object with supported set to none; the test expects the
        // first, pay, entry to be the one instantiated.
        Context context = withConfig("<plugins>\n<plugin name=\"com.ld.sdk.PluginManagerTest$Plugin\" supported=\"pay\"/>\n"
                + "<plugin name=\"java.lang.Object\" supported=\"none\"/>\n</plugins>");
        assertTrue(PluginManager.getInstance().loadPluginConfig(context));
        assertTrue(PluginManager.getInstance().createPluginInstance(context) instanceof Plugin);
    }

    @Test
    public void attributesAreReadByPositionSoAnotherOrderNamesNoClass() throws Exception {
        // Same plugin as above, but with supported written before name; loading still succeeds,
        // yet no instance is expected.
        Context context = withConfig("<plugins><plugin supported=\"pay\" name=\"com.ld.sdk.PluginManagerTest$Plugin\"/></plugins>");
        assertTrue(PluginManager.getInstance().loadPluginConfig(context));
        assertNull(PluginManager.getInstance().createPluginInstance(context));
    }

    @Test
    public void noConfigAssetNoPlugin() {
        // The plain application has no plugin config asset, so loading is expected to fail and no
        // plugin to be made.
        Context context = RuntimeEnvironment.getApplication();
        assertFalse(PluginManager.getInstance().loadPluginConfig(context));
        assertNull(PluginManager.getInstance().createPluginInstance(context));
    }
}
