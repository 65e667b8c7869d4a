package unnamed;

public class ProjectTreePane {
}
