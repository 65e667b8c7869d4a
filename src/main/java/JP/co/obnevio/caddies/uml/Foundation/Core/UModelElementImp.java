package JP.co.obnevio.caddies.uml.Foundation.Core;

public class UModelElementImp implements UModelElement {
}
