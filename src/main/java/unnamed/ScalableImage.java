package unnamed;

import java.awt.Image;

public class ScalableImage extends Image {
}
