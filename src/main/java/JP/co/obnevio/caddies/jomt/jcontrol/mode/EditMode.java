/*
 * Adds nothing to PluginFileHandler and behaves exactly as it does.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

public class EditMode extends PluginFileHandler {
}
