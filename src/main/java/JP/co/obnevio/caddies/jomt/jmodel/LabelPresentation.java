package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.util.ExObservable;

public class LabelPresentation extends ExObservable implements ILabelPresentation, UPresentation {
}
