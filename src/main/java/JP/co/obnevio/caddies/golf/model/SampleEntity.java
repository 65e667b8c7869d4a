package JP.co.obnevio.caddies.golf.model;

import java.awt.Point;

public class SampleEntity {

    /**
     * An integer point in view coordinates; coordinates are rounded to the nearest pixel.
     */
    public static class Pnt extends Point {

        public Pnt(double x, double y) {
            setLocation(x, y);
        }
    }
}
