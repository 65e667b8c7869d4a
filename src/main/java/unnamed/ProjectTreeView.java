package unnamed;

public class ProjectTreeView {
}
