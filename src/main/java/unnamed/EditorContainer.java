package unnamed;

public class EditorContainer {
}
