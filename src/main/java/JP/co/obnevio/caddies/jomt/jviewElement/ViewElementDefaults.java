package JP.co.obnevio.caddies.jomt.jviewElement;

import java.awt.Color;

import unnamed.ColorValue;
import unnamed.ColorValueFactory;

/**
 * What a view element is drawn with when its presentation sets nothing of its own.
 */
public class ViewElementDefaults {

    /**
     * The default styles: the colour of texts and lines, then the colour of bodies.
     */
    public static final ColorValue[] defaultStyles = {
        ColorValueFactory.getInstance().create(Color.BLACK),
        ColorValueFactory.getInstance().create(Color.WHITE) };
}
