package unnamed;

import java.awt.Font;
import java.util.HashMap;
import java.util.Map;

/**
 * What painting a diagram keeps between paints: the fonts derived for a size, so that each is
 * made once. An export clears it before each element so nothing of an earlier export is reused.
 */
public class ViewCache {

    /** The derived fonts, by base font and size. */
    private static final Map<String, Font> fonts = new HashMap<String, Font>();

    private ViewCache() {
    }

    /**
     * @return the base font at the given size, made on first use and kept until {@link #clear()}
     */
    public static synchronized Font getFont(Font base, float size) {
        String key = base.getFamily() + "/" + base.getStyle() + "/" + size;
        Font font = fonts.get(key);
        if (font == null) {
            font = base.deriveFont(size);
            fonts.put(key, font);
        }
        return font;
    }

    /**
     * Forgets everything kept.
     */
    public static synchronized void clear() {
        fonts.clear();
    }
}
