package JP.co.obnevio.caddies.jomt.jmodel;

import java.util.Map;

/**
 * An owner of display styles (a presentation, a diagram, the project): a map of style keys to
 * values.
 */
public interface IStyleMapOwner {

    /**
     * @return the live map of style keys to values
     */
    Map getStyleMap();

    void addStyleMap(String key, String value);

    /**
     * @return the owner's value of the style, or null
     */
    String getStyleMapFromKey(String key);
}
