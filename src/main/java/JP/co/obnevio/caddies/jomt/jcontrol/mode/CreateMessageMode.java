package JP.co.obnevio.caddies.jomt.jcontrol.mode;

/**
 * Base of the modes that draw a message between lifelines: while one is drawn, the preview does
 * not select the source and target shapes (see {@link CreateRelationMode#updatePreview}).
 */
public abstract class CreateMessageMode extends CreateRelationMode {
}
