package JP.co.obnevio.caddies.jomt;

import com.change_vision.astah.extension.plugin.PluginManager;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Starts the installed plugins on a thread of its own, so the program's start does not wait for
 * them. A plugin that fails to start is logged; the program goes on without it.
 */
public class PluginStarter implements Runnable {

    private static final Logger logger = LoggerFactory.getLogger(PluginStarter.class);

    private final PluginManager pluginManager;

    /**
     * @param application the program being started
     * @param pluginManager the manager of the installed plugins
     * @param args the command line arguments
     */
    public PluginStarter(Jude application, PluginManager pluginManager, String[] args) {
        this.pluginManager = pluginManager;
    }

    @Override
    public void run() {
        try {
            pluginManager.startPlugins();
        } catch (RuntimeException e) {
            logger.error("the plugins could not be started.", e);
        }
    }
}
