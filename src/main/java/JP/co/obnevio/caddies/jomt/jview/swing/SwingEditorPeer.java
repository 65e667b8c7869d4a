package JP.co.obnevio.caddies.jomt.jview.swing;

import java.awt.event.FocusListener;

public class SwingEditorPeer implements FocusListener {
}
