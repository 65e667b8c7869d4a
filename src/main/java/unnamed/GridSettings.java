package unnamed;

public class GridSettings {
}
