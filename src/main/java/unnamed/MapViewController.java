package unnamed;

import java.awt.Component;

/**
 * Handles the input of the overview map of a diagram.
 */
public class MapViewController extends ViewController {

    /**
     * @param mapView the component showing the map
     */
    public MapViewController(Component mapView) {
        super(mapView);
    }
}
