package JP.co.obnevio.caddies.jomt.jview;

import javax.swing.JComponent;

public class OverlayMapView extends JComponent {
}
