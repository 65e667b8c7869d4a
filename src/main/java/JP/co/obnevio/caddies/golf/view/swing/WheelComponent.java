package JP.co.obnevio.caddies.golf.view.swing;

import java.awt.event.MouseWheelEvent;

import javax.swing.JPanel;

public class WheelComponent extends JPanel {

    /**
     * Hands a wheel event to the component's wheel listeners; open to the views that pass on
     * wheel events they receive.
     */
    @Override
    public void processMouseWheelEvent(MouseWheelEvent event) {
        super.processMouseWheelEvent(event);
    }
}
