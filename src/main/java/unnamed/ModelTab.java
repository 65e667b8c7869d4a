package unnamed;

public class ModelTab {
}
