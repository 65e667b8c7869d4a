/*
 * An empty base type that editor panes such as EditorViewHolder extend.
 */
package unnamed;

public class DiagramEditorPane {
}
