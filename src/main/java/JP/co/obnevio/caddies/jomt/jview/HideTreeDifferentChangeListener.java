package JP.co.obnevio.caddies.jomt.jview;

import javax.swing.event.ChangeListener;

public class HideTreeDifferentChangeListener implements ChangeListener {
}
