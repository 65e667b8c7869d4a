package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jutil.TextSizeUtil;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.awt.Font;
import java.util.ArrayList;
import java.util.List;

import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

import unnamed.ColorValue;

/**
 * A rectangle that shows a text, the label: a class box's name, a line's name, a note, ... While
 * it sizes itself (auto-resize), {@link #resize()} fits the rectangle to the label measured in the
 * presentation's font, with a margin on every side.
 */
public class LabelPresentation extends RectPresentation implements ILabelPresentation {

    private static final long serialVersionUID = 1L;

    /** The margin between the label and each side of the rectangle. */
    public static final double MARGIN = 4;

    protected String label = "";

    /** Whether the rectangle fits itself to the label on {@link #resize()}. */
    protected boolean doAutoResize = true;

    /** Set while the rectangle must keep its size. */
    protected transient boolean suppressResize = false;

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public void setLabel(String label) {
        String text = label == null ? "" : label;
        if (this.label.equals(text)) {
            return;
        }
        modified();
        setChanged();
        this.label = text;
    }

    /**
     * @return the font of the presentation's styles, else of its diagram's, else the default one
     */
    @Override
    public Font getFont() {
        return StyleSupport.getJFontWithAuto(this);
    }

    @Override
    public boolean getAutoResize() {
        return doAutoResize;
    }

    @Override
    public void setAutoResize(boolean autoResize) {
        if (doAutoResize == autoResize) {
            return;
        }
        modified();
        setChanged();
        doAutoResize = autoResize;
    }

    /**
     * @return the width of the widest line of the label
     */
    public double getLabelWidth() {
        return TextSizeUtil.getStringWidth(getFont(), getLabel());
    }

    /**
     * @return the height of the label's lines
     */
    public double getLabelHeight() {
        return TextSizeUtil.getStringHeight(getFont(), getLabel());
    }

    /**
     * @return the width the label needs with its margins
     */
    public double getDefaultLabelWidth() {
        return getLabelWidth() + 2 * MARGIN;
    }

    @Override
    public double getDefaultWidth() {
        return Math.max(getMinWidth(), getDefaultLabelWidth());
    }

    @Override
    public double getDefaultHeight() {
        return Math.max(getMinHeight(), getLabelHeight() + 2 * MARGIN);
    }

    /**
     * @return the width of two letters with the margins
     */
    @Override
    public double getMinWidth() {
        return TextSizeUtil.getStringWidth(getFont(), "mm") + 2 * MARGIN;
    }

    /**
     * @return the height of one line with the margins
     */
    @Override
    public double getMinHeight() {
        return TextSizeUtil.getStringHeight(getFont(), "") + 2 * MARGIN;
    }

    /**
     * @return the height of the text wrapped to the rectangle's width less the margins
     */
    public double getMultiLineHeight(String text) {
        return TextSizeUtil.getMultiLineHeight(getFont(), text, getWidth(), MARGIN);
    }

    /**
     * Fits the rectangle to the label while it sizes itself or shows an icon; the top-left corner
     * stays, and the attached rectangles keep their places on it. A rectangle that holds others
     * keeps at least the size it has, which holds them; the one holding it grows to hold it.
     */
    @Override
    public void resize() {
        if (suppressResize) {
            return;
        }
        if (!doAutoResize && !isIconDisp()) {
            return;
        }
        Rectangle2d oldRect = getRect();
        // The width is set first: the height of a wrapped label is measured at it.
        if (holdsOthers()) {
            setSize(Math.max(getDefaultWidth(), getWidth()), getHeight());
            setSize(getWidth(), Math.max(getDefaultHeight(), getHeight()));
        } else {
            setSize(getDefaultWidth(), getHeight());
            setSize(getWidth(), getDefaultHeight());
        }
        adjustAttachedClients(oldRect, getRect());
        resizeContainer();
    }

    /**
     * @return whether a presentation of the diagram is placed in this rectangle
     */
    protected boolean holdsOthers() {
        if (getDiagram() == null) {
            return false;
        }
        for (Object each : getDiagram().getPresentations()) {
            if (each instanceof IJomtPresentation && ((IJomtPresentation) each).getContainer() == this) {
                return true;
            }
        }
        return false;
    }

    /** Without a container the rectangle may grow without limit. */
    @Override
    public double getMaxResizeRightWidth() {
        return Double.MAX_VALUE;
    }

    @Override
    public double getMaxResizeLeftWidth() {
        return Double.MAX_VALUE;
    }

    @Override
    public double getMaxResizeUpHeight() {
        return Double.MAX_VALUE;
    }

    @Override
    public double getMaxResizeDownHeight() {
        return Double.MAX_VALUE;
    }

    @Override
    public double getMinResizeRightWidth() {
        return getMinWidth();
    }

    @Override
    public double getMinResizeLeftWidth() {
        return getMinWidth();
    }

    @Override
    public double getMinResizeUpHeight() {
        return getMinHeight();
    }

    @Override
    public double getMinResizeDownHeight() {
        return getMinHeight();
    }

    @Override
    public boolean isIconDisp() {
        return isNormalIconDisp() || isCustomIconDisp();
    }

    /**
     * @return whether the presentation is drawn as its stereotype's icon
     */
    public boolean isNormalIconDisp() {
        return notationType == 1 && isValidIcon();
    }

    /**
     * @return whether the presentation is drawn as a custom icon
     */
    public boolean isCustomIconDisp() {
        return notationType == 2 && iconID != null;
    }

    /**
     * @return the width of the custom icon the presentation is drawn as; the icon is drawn to fill
     *         the presentation's rectangle, so this is the presentation's own width
     */
    public double getCustomIconWidth() {
        return getWidth();
    }

    /**
     * @return the height of the custom icon the presentation is drawn as; the icon is drawn to fill
     *         the presentation's rectangle, so this is the presentation's own height
     */
    public double getCustomIconHeight() {
        return getHeight();
    }

    /**
     * Icons are drawn with the name below them.
     */
    @Override
    public boolean isOuterNameIconDisp() {
        return isIconDisp();
    }

    /**
     * @return whether there is a stereotype icon to draw: the element the icon is taken from
     *         carries a stereotype
     */
    public boolean isValidIcon() {
        UModelElement element = getModelForIcon();
        return element != null && element.getStereotype() != null;
    }

    /**
     * @return the element whose stereotype gives the icon
     */
    public UModelElement getModelForIcon() {
        return getModel();
    }

    /**
     * @return a new list of the stereotypes shown with the label: the model's, while shown
     */
    public List getVisibleStereotypes() {
        if (!stereotypeVisibility || model == null) {
            return new ArrayList(0);
        }
        return new ArrayList(model.getStereotypes());
    }

    /**
     * @return whether the label may wrap onto several lines; a plain label is one line
     */
    public boolean isAllowedMultiLineLabel() {
        return false;
    }

    /**
     * @return a new list of the parts of the presentation that take a font color of their own;
     *         a plain label has none, the kinds that show features or stereotypes add them
     */
    public List getFontColorSubItems() {
        return new ArrayList();
    }

    /**
     * Sets the color of each of {@link #getFontColorSubItems()}.
     */
    @Override
    public void setSubItemFontColor(ColorValue color) {
        super.setSubItemFontColor(color);
        for (Object item : getFontColorSubItems()) {
            if (item instanceof UElement) {
                setSubItemFontColor((UElement) item, color);
            }
        }
    }

    /**
     * A label also takes the font colors of its sub-items.
     */
    @Override
    public boolean isSupportedStyleKey(String key) {
        return super.isSupportedStyleKey(key) || key.startsWith(SUB_ITEM_FONT_COLOR);
    }
}
