/*
 * Loads a plugin description from an app asset and builds an instance of the class it names, all
 * through one shared manager. loadPluginConfig reads plugin/plugin_config.xml with readAssetText,
 * parses it in parsePluginConfig and stores the result in pluginConfig. createPluginInstance then
 * loads that class by name, so a config must be loaded first. Failures are logged or printed and
 * turn into null or false instead of exceptions.
 */
package com.ld.sdk;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PluginManager{
    /**
     * Stays null until a load succeeds, and each later load replaces it, with null if that load
     * fails.
     */
    private PluginConfig pluginConfig;
    private static PluginManager instance;
    private PluginManager(){ }
    /**
     * Synchronized so that concurrent first calls cannot create two managers.
     */
    public static synchronized PluginManager getInstance(){
        if(instance == null){
            instance = new PluginManager();
        }
        return instance;
    }

    /**
     * The line breaks that readLine drops are put back, so attributes on separate lines stay apart.
     * Returns null if the asset cannot be opened or read.
     */
    private static String readAssetText(Context context, final String fName){
        InputStreamReader inputreader = null;
        BufferedReader buffreader = null;
        String line = "";
        StringBuilder xmlHandler = new StringBuilder();
        try{
            inputreader = new InputStreamReader(context.getAssets().open(fName));
            buffreader = new BufferedReader(inputreader);
            while((line=buffreader.readLine())!=null){
                xmlHandler.append(line).append('\n');
            }
        }catch(Exception e){
            e.printStackTrace();
            return null;
        }finally{
            if(buffreader != null ){
                try {
                    buffreader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if(inputreader != null ){
                try {
                    inputreader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return xmlHandler.toString();
    }

    /**
     * Returns null when no config is loaded, when the named class cannot be found, or when its
     * no-argument constructor is missing, inaccessible or throws.
     */
    public Object createPluginInstance(Context context){
        Class<?> pluginCls = null;
        try {
            if(pluginConfig == null || pluginConfig.pluginName == null){
                return null;
            }
            pluginCls = Class.forName(pluginConfig.pluginName);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        try {
            return pluginCls.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns true only when parsing produced a config.
     */
    public boolean loadPluginConfig(Context context){
        pluginConfig = parsePluginConfig(context, "plugin/plugin_config.xml");
        return pluginConfig != null;
    }

    public PluginConfig parsePluginConfig(Context context, String xmlFileName){
        String xmlContent = readAssetText(context, xmlFileName);
        if(xmlContent == null){
            Log.e("LdMgUtil", "fail to load xml, " + xmlFileName);
            return null;
        }
        XmlPullParser pullParser = Xml.newPullParser();
        try {
            pullParser.setInput(new StringReader(xmlContent));
            // The loop returns as soon as it reaches the first plugin start tag, so any later
            // plugin elements are ignored. With no such tag, or on a parse error, it falls through
            // to null.
            for(int eventType = pullParser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = pullParser.next()){
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        String tag = pullParser.getName();
                        if("plugin".equals(tag)){
                            PluginConfig cfg = new PluginConfig(this);
                            // Attributes are read by position, not by name, so their order in the
                            // XML matters. For example, <plugin a="com.x.Impl" b="y"/> gives
                            // pluginName com.x.Impl and supportedPlugin y.
                            cfg.pluginName = pullParser.getAttributeValue(0);
                            cfg.supportedPlugin = pullParser.getAttributeValue(1);
                            Log.d("LdMgUtil","Curr Supported Plugin: " + cfg.supportedPlugin + "; pluginName:" + cfg.pluginName);
                            return cfg;
                        }
                        break;
                }
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
