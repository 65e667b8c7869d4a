package JP.co.obnevio.caddies.uml.Foundation.Core;

public class UDiagramImp extends UModelElementImp implements UDiagram {
}
