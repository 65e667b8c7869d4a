package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jutil.FontConverter;
import JP.co.obnevio.caddies.jomt.jutil.JFont;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.util.ExObservable;

import java.awt.Color;
import java.awt.Font;
import java.util.ArrayList;
import java.util.List;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.undo.StateEditable;

import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;

import unnamed.ColorValue;
import unnamed.DiagramContext;

/**
 * Reads and writes the display styles of presentations and diagrams. A style is a string value
 * under a string key in the owner's style map. A value "with auto" is looked up in turn in the
 * presentation's own map, in the map of its diagram and in the defaults of the program; the
 * first that has one gives it.
 */
public class StyleSupport {

    /** The style key of the font, as "family-STYLE-size" (see {@link Font#decode(String)}). */
    public static final String FONT = "font";

    /** The style key of the rectangle shape: unset for a plain rectangle, round or oval. */
    public static final String RECT_TYPE = "rect.type";

    /** The style key of the shape of a free-hand line or a text frame. */
    public static final String SHAPE = "shape";

    /** The style key of the opacity of the body, from 0 to 1. */
    public static final String FILL_ALPHA = "fill.alpha";

    /** The style key of the color of a line, as "#RRGGBB[AA]". */
    public static final String LINE_COLOR = "line.color";

    /** The style key of whether the body is filled with its color. */
    public static final String FILL_FILLED = "fill.filled";

    /** The defaults of the program, for keys neither a presentation nor its diagram sets. */
    private static final Map<String, String> DEFAULTS = new HashMap<>();

    static {
        DEFAULTS.put(FONT, "Dialog-PLAIN-12");
        DEFAULTS.put(LinePresentation.LINE_TYPE, "line");
        DEFAULTS.put(LinePresentation.LINE_ARROW_TYPE, "noarrow");
        DEFAULTS.put(LinePresentation.LINE_WIDTH, "1");
        DEFAULTS.put(PathPresentation.LINE_JUMP, "true");
        DEFAULTS.put(FILL_ALPHA, "1.0");
        DEFAULTS.put(FILL_FILLED, "true");
        DEFAULTS.put(SHAPE, "border_none");
    }

    private StyleSupport() {
    }

    /**
     * @return the owner's own value of the style, or null
     */
    public static String getValueString(IStyleMapOwner owner, String key) {
        return owner.getStyleMapFromKey(key);
    }

    /**
     * @return the value of the style for the presentation: its own, else its diagram's, else the
     *         project's, else the program's default; null when none has one
     */
    public static String getValueStringWithAuto(IUPresentation presentation, String key) {
        String value = presentation.getStyleMapFromKey(key);
        if (value == null && presentation.getDiagram() != null) {
            value = presentation.getDiagram().getStyleMapFromKey(key);
        }
        return value == null ? getProjectValue(key) : value;
    }

    /**
     * @return the project's value of the style (kept on the current project's root model, as the
     *         project font is), else the program's default
     */
    private static String getProjectValue(String key) {
        IStyleMapOwner project = DefaultNamespaceProvider.getDefaultOwner();
        String value = project == null ? null : project.getStyleMapFromKey(key);
        return value == null ? DEFAULTS.get(key) : value;
    }

    /**
     * @return the owner's value of the style, else the program's default, read as a boolean
     */
    public static boolean getValueBoolean(IStyleMapOwner owner, String key) {
        return toBoolean(owner.getStyleMapFromKey(key), key);
    }

    /**
     * @return the diagram's value of the style, else the program's default, read as a boolean
     */
    public static boolean getValueBoolean(UDiagram diagram, String key) {
        return toBoolean(diagram.getStyleMapFromKey(key), key);
    }

    private static boolean toBoolean(String value, String key) {
        String text = value == null ? DEFAULTS.get(key) : value;
        return Boolean.parseBoolean(text);
    }

    /**
     * Sets the owner's style and marks it changed, so its observers redraw it.
     */
    public static void setValueWithSetChanged(IStyleMapOwner owner, String key, String value) {
        if (owner instanceof StateEditable) {
            EntityStore.markModified((StateEditable) owner);
        }
        owner.addStyleMap(key, value);
        if (owner instanceof ExObservable) {
            ((ExObservable) owner).setChanged();
        }
    }

    /**
     * Sets the diagram's style and marks it changed, so its observers redraw it.
     */
    public static void setValueWithSetChanged(UDiagram diagram, String key, String value) {
        EntityStore.markModified(diagram);
        diagram.addStyleMap(key, value);
        if (diagram instanceof ExObservable) {
            ((ExObservable) diagram).setChanged();
        }
    }

    /**
     * @return the font of the presentation: its own, else its diagram's, else the project's,
     *         else the default
     */
    public static Font getJFontWithAuto(IUPresentation presentation) {
        return Font.decode(getValueStringWithAuto(presentation, FONT));
    }

    /**
     * @return the font of the diagram, else the project's, else the default
     */
    public static JFont getJFontWithAuto(UDiagram diagram) {
        String value = diagram.getStyleMapFromKey(FONT);
        return FontConverter.toJFont(Font.decode(value == null ? getProjectValue(FONT) : value));
    }

    /**
     * Sets the presentation's own font and marks it changed, so its observers redraw it.
     */
    public static void setJFont(IUPresentation presentation, JFont font) {
        EntityStore.markModified(presentation);
        presentation.addStyleMap(FONT,
                font.getFontName() + "-" + font.getFontStyle() + "-" + font.getFontSize());
        if (presentation instanceof ExObservable) {
            ((ExObservable) presentation).setChanged();
        }
    }

    /**
     * Writes the font into the style map of the project's root model as the project font, under
     * the keys {@link Project#syncProperty()} reads ("font.name", "font.style", "font.size" and
     * the single {@link #FONT} value), and marks the model changed.
     */
    public static void setJFontAsProjectDefault(UModel model, JFont font) {
        setValueWithSetChanged(model, "font.name", font.getFontName());
        setValueWithSetChanged(model, "font.style", font.getFontStyle());
        setValueWithSetChanged(model, "font.size", String.valueOf(font.getFontSize()));
        setValueWithSetChanged(model, FONT,
                font.getFontName() + "-" + font.getFontStyle() + "-" + font.getFontSize());
    }

    /**
     * @return the rectangle shape (round, oval), or null for a plain rectangle
     */
    public static String getRectTypeWithAuto(IUPresentation presentation) {
        return getValueStringWithAuto(presentation, RECT_TYPE);
    }

    /**
     * @return the presentation's own shape (highlighter for a highlighter stroke), or null
     */
    public static String getShape(IUPresentation presentation) {
        return presentation.getStyleMapFromKey(SHAPE);
    }

    /**
     * @return the shape of a text frame (border_none, border_rect)
     */
    public static String getShapeWithAuto(IUPresentation presentation) {
        return getValueStringWithAuto(presentation, SHAPE);
    }

    /**
     * @return the line width, 1 when no valid width is set
     */
    public static int getLineWidthWithAuto(IUPresentation presentation) {
        String value = getValueStringWithAuto(presentation, LinePresentation.LINE_WIDTH);
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return Integer.parseInt(DEFAULTS.get(LinePresentation.LINE_WIDTH));
        }
    }

    /**
     * @return the line type (line, dash1, dash2, dash3, railway)
     */
    public static String getLineTypeWithAuto(IUPresentation presentation) {
        return getValueStringWithAuto(presentation, LinePresentation.LINE_TYPE);
    }

    /**
     * @return the arrow heads (noarrow, startarrow, endarrow, botharrow)
     */
    public static String getLineArrowTypeWithAuto(IUPresentation presentation) {
        return getValueStringWithAuto(presentation, LinePresentation.LINE_ARROW_TYPE);
    }

    /**
     * @return the line shape (line, line_right_angle, curve, curve_right_angle), or null when
     *         neither the presentation nor its diagram sets one
     */
    public static String getLineShapeWithAuto(IUPresentation presentation) {
        return getValueStringWithAuto(presentation, PathPresentation.LINE_SHAPE);
    }

    /**
     * @return the opacity of the body, from 0 to 1; 1 when no valid value is set
     */
    public static float getAlphaWithAuto(IUPresentation presentation) {
        String value = getValueStringWithAuto(presentation, FILL_ALPHA);
        try {
            return Float.parseFloat(value.trim());
        } catch (NumberFormatException e) {
            return Float.parseFloat(DEFAULTS.get(FILL_ALPHA));
        }
    }

    /**
     * @return whether the body is filled with its color
     */
    public static boolean isFilledColorWithAuto(IUPresentation presentation) {
        return Boolean.parseBoolean(getValueStringWithAuto(presentation, FILL_FILLED));
    }

    /**
     * @return the font color of the presentation's name: its own, else its diagram's, else the
     *         default; null when none sets one (the view's color applies)
     */
    public static ColorValue getFontColorWithAuto(IUPresentation presentation) {
        return ColorValue.parse(getValueStringWithAuto(presentation, JomtPresentation.FONT_COLOR));
    }

    /**
     * @return the presentation's own font color of the sub-item, or null
     */
    public static ColorValue getSubItemFontColor(IUPresentation presentation, UElement item) {
        return ColorValue.parse(presentation.getStyleMapFromKey(
                JomtPresentation.SUB_ITEM_FONT_COLOR + item.getId()));
    }

    /**
     * @return the font color of the sub-item: the presentation's own for it, else the one the
     *         presentation keeps for all its sub-items (Font Color of the whole element), else the
     *         diagram's font color, else the project's or the default (not the presentation's name
     *         color); null when none is set
     */
    public static ColorValue getSubItemFontColorWithAuto(IUPresentation presentation, UElement item) {
        ColorValue color = getSubItemFontColor(presentation, item);
        if (color == null) {
            color = ColorValue.parse(
                    presentation.getStyleMapFromKey(JomtPresentation.SUB_ITEM_FONT_COLOR));
        }
        if (color != null) {
            return color;
        }
        String value = presentation.getDiagram() == null ? null
                : presentation.getDiagram().getStyleMapFromKey(JomtPresentation.FONT_COLOR);
        return ColorValue.parse(value == null ? getProjectValue(JomtPresentation.FONT_COLOR) : value);
    }

    /**
     * @return the color of the presentation's line: its own, else its diagram's, else the
     *         default; null when none sets one
     */
    public static ColorValue getLineColor(IUPresentation presentation) {
        return ColorValue.parse(getValueStringWithAuto(presentation, LINE_COLOR));
    }

    /**
     * Sets the color of the presentation's line and marks it changed.
     */
    public static void setLineColor(IJomtPresentation presentation, ColorValue color) {
        setValueWithSetChanged(presentation, LINE_COLOR, color.toString());
    }

    /**
     * Drops the font colours the presentations of the current project keep for the item (an
     * attribute, an operation or another sub-item they show), e.g. once the item is deleted.
     */
    public static void clearSubItemIdInStyleMap(UModelElement item) {
        Project project = ModelManager.currentProject();
        if (project == null) {
            return;
        }
        for (Iterator it = project.doc.presentationIterator(); it.hasNext();) {
            ((IUPresentation) it.next()).removeSubItemFontColorId(item);
        }
    }

    /**
     * Sets a colour of the diagram's style (a matrix keeps the colours of its header and value
     * cells this way), as "#RRGGBB", and marks the diagram changed.
     */
    public static void setValueCColor(UDiagram diagram, Color color, String key) {
        setValueWithSetChanged(diagram, key,
                String.format("#%02x%02x%02x", color.getRed(), color.getGreen(), color.getBlue()));
    }

    /**
     * @return the nodes selected in the current view of the diagram (boxes, lines and feature
     *         rows) whose presentation can take a font colour; empty when the diagram is not the
     *         one shown
     */
    public static List getTargetsForFontColor(UDiagram diagram) {
        List targets = new ArrayList();
        DiagramView view = AppContext.viewManager == null ? null
                : AppContext.viewManager.getCurrentDiagramView();
        if (view == null || view.getDiagram() != diagram) {
            return targets;
        }
        for (DiagramContext node : view.getSelectedElements()) {
            Object holder = node.getPresentationHolder();
            if (holder instanceof PresentationHolder && ((PresentationHolder) holder)
                    .getPresentation().isSupportedStyleKey(JomtPresentation.FONT_COLOR)) {
                targets.add(node);
            }
        }
        return targets;
    }
}
