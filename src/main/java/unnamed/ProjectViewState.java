package unnamed;

public class ProjectViewState {
}
