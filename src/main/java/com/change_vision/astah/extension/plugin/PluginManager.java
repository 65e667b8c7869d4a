package com.change_vision.astah.extension.plugin;

public class PluginManager {
}
