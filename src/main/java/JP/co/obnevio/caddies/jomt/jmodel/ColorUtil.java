package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;

import unnamed.ColorValue;

/**
 * The colours the program gives presentations by default: the default body and free-hand colours
 * of the preferences, the default font colour of this session, and the body colours set per
 * stereotype (see {@link ProjectPropertyUtil#getStereotypeColor(String)}).
 */
public class ColorUtil {

    /** Preference of the body colour of new presentations, empty for none. */
    private static final String DEFAULT_BODY_COLOR = "default_body_color";

    /** Preference of the colour of new free-hand lines, empty for none. */
    private static final String DEFAULT_FREEHAND_COLOR = "default_freehand_color";

    /** Preference of the default font colour. */
    private static final String DEFAULT_FONT_COLOR = "default_font_color";

    /** Preference of whether the colours chosen last are kept for the next sessions. */
    private static final String REUSE_COLOR = "basic.reuse_color";

    /** The default font colour of this session, when one was set; else the preference's. */
    private static ColorValue defaultFontColor = null;

    private ColorUtil() {
    }

    /**
     * @return the body colour new presentations get, or null when the user has set none
     */
    public static ColorValue getDefaultBodyColor() {
        return AppContext.preferences.getColor(DEFAULT_BODY_COLOR);
    }

    /**
     * @return whether new presentations take the default body colour rather than a colour given
     *         for them: true when the user has set one
     */
    public static boolean shouldApplyDefaultBodyColor() {
        return getDefaultBodyColor() != null;
    }

    /**
     * @return the colour of new free-hand lines, or null when the user has set none
     */
    public static ColorValue getDefaultFreeHandColor() {
        return AppContext.preferences.getColor(DEFAULT_FREEHAND_COLOR);
    }

    /**
     * Makes the colour the default font colour of this session.
     */
    public static void setDefaultFontColor(ColorValue color) {
        defaultFontColor = color;
    }

    /**
     * @return whether the views apply a default font colour: true when this session or the
     *         preferences have one
     */
    public static boolean shouldApplyDefaultFontColor() {
        return defaultFontColor != null || AppContext.preferences.getColor(DEFAULT_FONT_COLOR) != null;
    }

    /**
     * @return whether a default colour chosen now is kept in the preferences: true when the user
     *         reuses the colours chosen last
     */
    public static boolean shouldStoreDefaultColor() {
        return AppContext.preferences.getBoolean(REUSE_COLOR);
    }

    /**
     * @return the body colour of the first of the element's stereotypes that has one, or null
     */
    public static ColorValue getStereotypeColor(UModelElement element) {
        for (Object stereotype : element.getStereotypes()) {
            ColorValue color = ProjectPropertyUtil.getStereotypeColor(
                    ((UStereotype) stereotype).getNameString());
            if (color != null) {
                return color;
            }
        }
        return null;
    }

    /**
     * Gives the rectangle presentations of the element the body colour of its stereotype, when
     * one has a colour.
     */
    public static void setStereotypeColor(UModelElement element) {
        applyBodyColor(element, getStereotypeColor(element));
    }

    /**
     * Gives the rectangle presentations of the elements the stereotype extends the body colour of
     * the stereotype (by its current name), when it has one.
     */
    public static void setStereotypeColor(UStereotype stereotype) {
        ColorValue color = ProjectPropertyUtil.getStereotypeColor(stereotype.getNameString());
        for (Object element : stereotype.getExtendedElements()) {
            applyBodyColor((UModelElement) element, color);
        }
    }

    private static void applyBodyColor(UModelElement element, ColorValue color) {
        if (color == null) {
            return;
        }
        for (Object presentation : element.getPresentations()) {
            if (presentation instanceof IRectPresentation) {
                ((IRectPresentation) presentation).setBodyColor(color);
            }
        }
    }
}
