package unnamed;

public class DiagramComponent extends EditorContainer implements ViewComponent {
}
