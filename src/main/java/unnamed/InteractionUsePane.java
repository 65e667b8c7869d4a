package unnamed;

/**
 * A pane of the property view (see ModelPane).
 */
public class InteractionUsePane extends ModelPane {
}
