package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import unnamed.DefaultViewSettings;

/**
 * Makes the mouse events a mode replays for a key stroke, so that the keyboard can act as a click.
 */
public class EventFactory {

    /**
     * A left-button press of one click, without modifier keys, on the component and at the time of
     * the key event, at the view position of the given diagram point.
     *
     * @param keyEvent the key stroke replayed as a click
     * @param settings maps the diagram point to the component's pixels
     * @param point the clicked point, in diagram coordinates
     */
    public static MouseEvent createMouseEvent(KeyEvent keyEvent, DefaultViewSettings settings,
            Pnt2d point) {
        return new MouseEvent(keyEvent.getComponent(), MouseEvent.MOUSE_PRESSED,
                keyEvent.getWhen(), InputEvent.BUTTON1_DOWN_MASK,
                settings.toViewX(point.x), settings.toViewY(point.y), 1, false,
                MouseEvent.BUTTON1);
    }
}
