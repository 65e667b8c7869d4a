package unnamed;

public class FrameProvider extends DiagramEditorPane {
}
