package JP.co.obnevio.caddies.jomt.jview;

/**
 * The popup menu of the editor area's tabs. It keeps what the tab it was opened on with the right
 * mouse button shows (a diagram, or the use case of a description view); its commands work on
 * that.
 */
public class EditorTabMenu {

    /** What the tab the menu was last opened on shows, or null before it was opened. */
    private Object rightMouseClickedDiagram;

    /**
     * Keeps what the tab the menu is opened on shows.
     *
     * @param diagram the diagram of the tab, or the use case of a description view's tab
     */
    public void setRightMouseClickedDiagram(Object diagram) {
        rightMouseClickedDiagram = diagram;
    }

    /**
     * @return what the tab the menu was last opened on shows (a diagram, or the use case of a
     *         description view), or null before it was opened
     */
    public Object getRightMouseClickedDiagram() {
        return rightMouseClickedDiagram;
    }
}
