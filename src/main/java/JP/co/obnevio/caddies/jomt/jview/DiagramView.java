package JP.co.obnevio.caddies.jomt.jview;

public class DiagramView extends ExportView {
}
