package JP.co.obnevio.caddies.jomt.jview;

public class DiagramView2 extends ExportView {
}
