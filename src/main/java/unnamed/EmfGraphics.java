package unnamed;

import java.awt.Graphics2D;

public class EmfGraphics extends Graphics2D {
}
