package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.golf.view.swing.UiViewPeer;

public class MatrixDiagramViewPeer extends UiViewPeer {
}
