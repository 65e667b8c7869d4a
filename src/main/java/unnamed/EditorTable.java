package unnamed;

public class EditorTable {
}
