package unnamed;

public class MapViewController {
}
