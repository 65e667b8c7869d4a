package JP.co.obnevio.caddies.jomt.jutil;

import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;

import JP.co.obnevio.caddies.er.UERDiagram;
import JP.co.obnevio.caddies.jomt.jmodel.IMMBoundaryPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMEdgePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppEdition;
import JP.co.obnevio.caddies.matrix.UMatrixDiagram;
import JP.co.obnevio.caddies.table.UModelElementTable;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

/**
 * Tells diagram kinds apart, and which keys act on mind-map topics.
 *
 * <p>Topic keys: Insert adds a child topic and Shift+Insert a parent topic; Enter adds the next
 * sibling and Shift+Enter the previous one; Space opens or closes a topic; "+" opens one level
 * and "*" every level below a topic; with the menu shortcut modifier (Ctrl, or Command on macOS)
 * "+" and "*" close all topics first; "-" closes the other topics. "+", "*" and "-" count both
 * on the main keyboard and on the numeric keypad.
 */
public class DiagramTypeChecker {

    /** Key code that moves the selection up in a mind map. */
    public static final int UP_KEY = KeyEvent.VK_UP;

    /** Key code that moves the selection down in a mind map. */
    public static final int DOWN_KEY = KeyEvent.VK_DOWN;

    /** Key code that moves the selection left in a mind map. */
    public static final int LEFT_KEY = KeyEvent.VK_LEFT;

    /** Key code that moves the selection right in a mind map. */
    public static final int RIGHT_KEY = KeyEvent.VK_RIGHT;

    private DiagramTypeChecker() {
    }

    /**
     * @param diagram the diagram
     * @return true for a mind-map diagram
     */
    public static boolean isMindMapDiagram(UDiagram diagram) {
        return diagram instanceof UMindMapDiagram;
    }

    /**
     * The diagrams the community edition shows for selection and pop-up menus only. That edition
     * pastes nothing onto mind maps and lists no mind-map topics in the tree, so its mind maps
     * (traceability maps included) are view-only.
     *
     * @param diagram the diagram
     * @return true for a mind-map diagram
     */
    public static boolean isSelectionOnly(UDiagram diagram) {
        return isMindMapDiagram(diagram);
    }

    /**
     * A topic cannot be made narrower than its own minimum width plus the icons shown in it.
     *
     * @param topic a mind-map topic
     * @return the smallest width the topic can be resized to
     */
    public static double getTopicMinWidth(IMMTopicPresentation topic) {
        double width = topic.getMinWidth();
        List icons = topic.getIcons();
        if (icons == null) {
            return width;
        }
        for (Object path : icons) {
            ImageIcon icon = UPresentation.getImageIcon((String) path);
            if (icon != null) {
                width += icon.getIconWidth();
            }
        }
        return width;
    }

    /**
     * A generic diagram is one of the kinds that are plain diagrams in the model (class, use case,
     * component, deployment, composite structure, requirement diagrams): not a state machine or
     * activity diagram, an interaction diagram, an ER diagram, a matrix, a table or a mind map,
     * each of which has a model kind of its own.
     *
     * @param diagram the diagram
     * @return true for a generic diagram
     */
    public static boolean isGenericDiagram(UDiagram diagram) {
        return !(diagram instanceof UStateChartDiagram || diagram instanceof UInteractionDiagram
                || diagram instanceof UERDiagram || diagram instanceof UMatrixDiagram
                || diagram instanceof UModelElementTable || diagram instanceof UMindMapDiagram);
    }

    /**
     * @param e a key event
     * @return true for the arrow keys, which navigate between topics in a mind map
     */
    public static boolean isMindMapKey(KeyEvent e) {
        int code = e.getKeyCode();
        return code == UP_KEY || code == DOWN_KEY || code == LEFT_KEY || code == RIGHT_KEY;
    }

    /** Insert: adds a child topic. */
    public static boolean isCreateTopicKey(KeyEvent e) {
        return e.getKeyCode() == KeyEvent.VK_INSERT && !e.isShiftDown() && !isShortcutOrAltDown(e);
    }

    /** Shift+Insert: adds a parent topic. */
    public static boolean isCreateParentTopicKey(KeyEvent e) {
        return e.getKeyCode() == KeyEvent.VK_INSERT && e.isShiftDown() && !isShortcutOrAltDown(e);
    }

    /** Enter: adds the next sibling topic. */
    public static boolean isCreateNextBrotherKey(KeyEvent e) {
        return e.getKeyCode() == KeyEvent.VK_ENTER && !e.isShiftDown();
    }

    /** Shift+Enter: adds the previous sibling topic. */
    public static boolean isCreatePreviousBrotherKey(KeyEvent e) {
        return e.getKeyCode() == KeyEvent.VK_ENTER && e.isShiftDown();
    }

    /** Space: opens a closed topic or closes an open one. */
    public static boolean isOpenCloseTopicKey(KeyEvent e) {
        return e.getKeyCode() == KeyEvent.VK_SPACE && !e.isShiftDown() && !isShortcutOrAltDown(e);
    }

    /** "+": opens one level of a topic. */
    public static boolean isOpenTopicKey(KeyEvent e) {
        return isPlus(e) && !isShortcutOrAltDown(e);
    }

    /** "*": opens every level below a topic. */
    public static boolean isOpenAllTopicKey(KeyEvent e) {
        return isAsterisk(e) && !isShortcutOrAltDown(e);
    }

    /** Shortcut+"+": closes all topics, then opens one level of the topic. */
    public static boolean isCloseAllOpenTopicKey(KeyEvent e) {
        return isPlus(e) && isShortcutDown(e) && !e.isAltDown();
    }

    /** Shortcut+"*": closes all topics, then opens every level below the topic. */
    public static boolean isCloseAllOpenAllTopicKey(KeyEvent e) {
        return isAsterisk(e) && isShortcutDown(e) && !e.isAltDown();
    }

    /** "-": closes the topics other than the selected ones. */
    public static boolean isCloseOtherTopicKey(KeyEvent e) {
        return (e.getKeyCode() == KeyEvent.VK_SUBTRACT || e.getKeyChar() == '-')
                && !isShortcutOrAltDown(e);
    }

    private static boolean isPlus(KeyEvent e) {
        return e.getKeyCode() == KeyEvent.VK_ADD || e.getKeyCode() == KeyEvent.VK_PLUS
                || e.getKeyChar() == '+';
    }

    private static boolean isAsterisk(KeyEvent e) {
        return e.getKeyCode() == KeyEvent.VK_MULTIPLY || e.getKeyCode() == KeyEvent.VK_ASTERISK
                || e.getKeyChar() == '*';
    }

    private static boolean isShortcutDown(KeyEvent e) {
        int mask = Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx();
        return (e.getModifiersEx() & mask) != 0;
    }

    private static boolean isShortcutOrAltDown(KeyEvent e) {
        return isShortcutDown(e) || (e.getModifiersEx() & InputEvent.ALT_DOWN_MASK) != 0;
    }

    /**
     * Whether copying from the diagram goes through {@link #filter(IUPresentation[])}: true for a
     * diagram the current edition shows for selection only, which is never the case in an edition
     * where every diagram is editable.
     *
     * @param diagram the diagram copied from
     * @return true when the copied presentations are to be filtered
     */
    public static boolean isTargetDiagram(UDiagram diagram) {
        return !AppEdition.isAllEditable() && isSelectionOnly(diagram);
    }

    /**
     * Drops the mind-map presentations (topics, edges and boundaries), which an edition with
     * view-only mind maps neither copies nor pastes.
     *
     * @param presentations the presentations to copy
     * @return the other presentations, in their order
     */
    public static IUPresentation[] filter(IUPresentation[] presentations) {
        List<IUPresentation> kept = new ArrayList<>();
        for (IUPresentation presentation : presentations) {
            if (presentation instanceof IMMTopicPresentation
                    || presentation instanceof IMMEdgePresentation
                    || presentation instanceof IMMBoundaryPresentation) {
                continue;
            }
            kept.add(presentation);
        }
        return kept.toArray(new UPresentation[0]);
    }
}
