package JP.co.obnevio.caddies.er;

import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespaceImp;

public class EREntityImp extends UNamespaceImp implements EREntity {
}
