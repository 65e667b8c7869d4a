package JP.co.obnevio.caddies.jomt.jutil;

import java.awt.Font;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IStyleMapOwner;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.StyleSupport;

/**
 * The project font and measures of text between fonts.
 */
public class FontSupport {

    private FontSupport() {
    }

    /**
     * Reads the project font from the style map of the store's root model, where it is kept as
     * "font.name", "font.style" and "font.size" (else as one {@link StyleSupport#FONT} value,
     * "family-STYLE-size").
     *
     * @param store the project's store
     * @return the project font, or null when the project has none of its own
     */
    public static JFont getProjectFont(EntityStore store) {
        Object root = store.getRoot().getRoot(JomtEntityStore.PROJECT_MODEL);
        if (!(root instanceof IStyleMapOwner)) {
            return null;
        }
        IStyleMapOwner owner = (IStyleMapOwner) root;
        String name = owner.getStyleMapFromKey("font.name");
        String size = owner.getStyleMapFromKey("font.size");
        if (name != null && size != null) {
            return new JFont(name, owner.getStyleMapFromKey("font.style"), Integer.parseInt(size.trim()));
        }
        String font = owner.getStyleMapFromKey(StyleSupport.FONT);
        return font == null ? null : FontConverter.toJFont(Font.decode(font));
    }

    /**
     * @param from the font the text was measured in so far
     * @param to the font the text is measured in now
     * @param text the text measured
     * @return how much wider the text is in the second font than in the first (negative when it
     *         is narrower)
     */
    public static double measureLength(Font from, Font to, String text) {
        return TextSizeUtil.getStringWidth(to, text) - TextSizeUtil.getStringWidth(from, text);
    }
}
