package unnamed;

/**
 * A pane of the property view (see ModelPane).
 */
public class ERSubtypeRelationshipPane extends ModelPane {
}
