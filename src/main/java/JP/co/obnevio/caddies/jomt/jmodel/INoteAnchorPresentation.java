package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

public interface INoteAnchorPresentation extends IBinaryRelationPresentation, IUPresentation {
}
