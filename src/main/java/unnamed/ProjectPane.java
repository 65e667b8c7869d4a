package unnamed;

public class ProjectPane {
}
