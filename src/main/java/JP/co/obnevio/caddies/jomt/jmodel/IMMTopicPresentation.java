package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;

public class IMMTopicPresentation extends JomtPresentation implements UPresentation {
}
