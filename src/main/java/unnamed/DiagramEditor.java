package unnamed;

public class DiagramEditor {
}
