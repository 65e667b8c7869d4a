package unnamed;

public class FrameOwner extends DiagramEditorPane {
}
