package com.change_vision.astah.extension.plugin;

import JP.co.obnevio.caddies.jomt.jsystem.AppEdition;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Knows the installed plugins: the jar files in the "plugins" folder of the program's folder in
 * the user's home folder (see {@link AppEdition#getDataFolderPath()}). Starting them puts their
 * classes in reach of the program through one class loader.
 */
public class PluginManager {

    private static final Logger logger = LoggerFactory.getLogger(PluginManager.class);

    /** Name of the plugins folder in the program's folder. */
    private static final String PLUGINS_FOLDER = "plugins";

    private static PluginManager instance = null;

    /** The loader of the started plugins' classes, or null before they are started. */
    private URLClassLoader pluginClassLoader = null;

    private PluginManager() {
    }

    /**
     * @return the program's plugin manager
     */
    public static synchronized PluginManager getInstance() {
        if (instance == null) {
            instance = new PluginManager();
        }
        return instance;
    }

    /**
     * @return true when no plugin is installed
     */
    public boolean hasNotPlugin() {
        return getPluginFiles().isEmpty();
    }

    /**
     * Starts the installed plugins once: their jar files are given a class loader under the
     * program's own, and each started plugin is logged.
     */
    public synchronized void startPlugins() {
        if (pluginClassLoader != null) {
            return;
        }
        List<File> files = getPluginFiles();
        List<URL> urls = new ArrayList<>();
        for (File file : files) {
            try {
                urls.add(file.toURI().toURL());
            } catch (MalformedURLException e) {
                logger.warn("plugin {} skipped: {}", file, e.getMessage());
            }
        }
        pluginClassLoader = new URLClassLoader(urls.toArray(new URL[0]),
                PluginManager.class.getClassLoader());
        for (URL url : urls) {
            logger.info("plugin started: {}", url);
        }
    }

    private static List<File> getPluginFiles() {
        File folder = new File(AppEdition.getDataFolderPath(), PLUGINS_FOLDER);
        File[] jars = folder.listFiles((dir, name) -> name.endsWith(".jar"));
        if (jars == null) {
            return Collections.emptyList();
        }
        Arrays.sort(jars);
        return Arrays.asList(jars);
    }
}
