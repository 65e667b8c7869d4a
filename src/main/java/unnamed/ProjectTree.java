package unnamed;

public class ProjectTree extends ProjectTreeView {
}
