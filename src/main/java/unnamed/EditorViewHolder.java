package unnamed;

public class EditorViewHolder extends DiagramEditorPane {
}
