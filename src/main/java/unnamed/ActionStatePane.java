package unnamed;

/**
 * A pane of the property view (see ModelPane).
 */
public class ActionStatePane extends ModelPane {
}
