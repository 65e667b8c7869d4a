package JP.co.obnevio.caddies.jomt.jcontrol.mode;

/**
 * Base of the diagram modes that drag several picked items at once (features between
 * classifiers, ...).
 */
public class PluralMoveMode extends DiagramMode {
}
