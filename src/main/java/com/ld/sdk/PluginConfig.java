/*
 * A holder of fields tied to its PluginManager at construction; only code in com.ld.sdk can create
 * one, because the constructor is package-private.
 */
package com.ld.sdk;

/**
 * The plugin that plugin_config.xml names: the class to create and what it supports.
 */
public class PluginConfig {
    final PluginManager manager;
    public String pluginName;
    public String supportedPlugin;

    PluginConfig(PluginManager manager) {
        this.manager = manager;
    }
}
