package JP.co.obnevio.caddies.jomt.jcontrol.mode;

public class ERDiagramDnDMode {
}
