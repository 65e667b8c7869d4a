package unnamed;

public class ViewProperties {
}
