package JP.co.obnevio.caddies.jomt.jmodel;

import java.awt.Font;

/**
 * A rectangle that shows a text, the label. It can size itself to fit the label.
 */
public interface ILabelPresentation extends IRectPresentation {

    String getLabel();

    /**
     * Shows or hides the label.
     */
    void setVisibility(boolean visibility);

    void setLabel(String label);

    Font getFont();

    /**
     * Fits the rectangle to the label when it sizes itself (or shows an icon); clients are told.
     */
    void resize();

    boolean getAutoResize();

    void setAutoResize(boolean autoResize);

    /**
     * @return the width that fits the label
     */
    double getDefaultWidth();

    /**
     * @return the height that fits the label
     */
    double getDefaultHeight();

    double getMinWidth();

    double getMinHeight();

    /**
     * @return how far the user may widen the rectangle to the right
     */
    double getMaxResizeRightWidth();

    /**
     * @return how far the user may widen the rectangle to the left
     */
    double getMaxResizeLeftWidth();

    /**
     * @return how far the user may heighten the rectangle upward
     */
    double getMaxResizeUpHeight();

    /**
     * @return how far the user may heighten the rectangle downward
     */
    double getMaxResizeDownHeight();

    double getMinResizeRightWidth();

    double getMinResizeLeftWidth();

    double getMinResizeUpHeight();

    double getMinResizeDownHeight();

    /**
     * @return the smallest depth of this presentation and its clients
     */
    int getMinClientDepth();

    /**
     * @return whether the presentation is drawn as an icon
     */
    boolean isIconDisp();

    /**
     * @return whether the presentation is drawn as an icon with the name outside it
     */
    boolean isOuterNameIconDisp();
}
