package JP.co.obnevio.caddies.er;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElementImp;

public class EREntityImp extends UModelElementImp implements EREntity {
}
