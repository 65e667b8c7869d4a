package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

public class IMMEdgePresentation extends JomtPresentation implements IUPresentation {
}
