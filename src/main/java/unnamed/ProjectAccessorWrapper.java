package unnamed;

public class ProjectAccessorWrapper {
}
