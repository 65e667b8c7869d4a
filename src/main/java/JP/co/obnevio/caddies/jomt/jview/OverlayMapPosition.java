package JP.co.obnevio.caddies.jomt.jview;

/**
 * Where the overview map sits over its view, told as the direction in which dragging its free
 * edges grows it: +1 when the map sits at the left (or top) side, so dragging right (or down)
 * makes it larger, -1 when it sits at the right (or bottom) side.
 */
public class OverlayMapPosition {

    private final int xSign;

    private final int ySign;

    public OverlayMapPosition(int xSign, int ySign) {
        this.xSign = xSign;
        this.ySign = ySign;
    }

    /**
     * @return +1 when dragging right widens the map, -1 when dragging left does
     */
    public int getXSign() {
        return xSign;
    }

    /**
     * @return +1 when dragging down heightens the map, -1 when dragging up does
     */
    public int getYSign() {
        return ySign;
    }
}
