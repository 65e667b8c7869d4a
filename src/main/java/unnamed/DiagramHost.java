package unnamed;

public class DiagramHost {
}
