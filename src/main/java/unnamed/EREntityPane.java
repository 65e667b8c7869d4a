package unnamed;

/**
 * A pane of the property view (see ModelPane).
 */
public class EREntityPane extends ModelPane {
}
