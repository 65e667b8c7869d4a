package JP.co.obnevio.caddies.jomt.jview.swing;

import javax.swing.event.ChangeListener;

public class ToggleBorderListener implements ChangeListener {
}
