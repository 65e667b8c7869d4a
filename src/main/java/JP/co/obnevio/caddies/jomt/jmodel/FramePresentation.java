package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;

public class FramePresentation extends LabelPresentation implements IFramePresentation, UPresentation {
}
