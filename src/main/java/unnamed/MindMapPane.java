package unnamed;

public class MindMapPane {
}
