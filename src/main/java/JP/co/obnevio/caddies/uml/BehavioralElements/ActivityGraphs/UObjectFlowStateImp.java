package JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElementImp;

public class UObjectFlowStateImp extends UModelElementImp implements UObjectFlowState {
}
