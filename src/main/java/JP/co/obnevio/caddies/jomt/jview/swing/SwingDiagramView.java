package JP.co.obnevio.caddies.jomt.jview.swing;

import JP.co.obnevio.caddies.jomt.jview.DiagramView;

public class SwingDiagramView extends DiagramView {
}
