/*
 * Decides which presentations move when space is inserted or removed in a sequence diagram, and
 * extends lifelines by calling adjustSpace along each lifeline that was selected before moving.
 * collectMovingPresentations starts from the diagram's presentations that isMoveTarget accepts. It
 * adds the lifeline started by each create message on vertical moves, widens the set with
 * PresentationUtil.addRelationsMoveTogether, and then prunes it with rules that depend on whether
 * delta is horizontal or vertical. The diagram comes from setDiagram when one was set, and from
 * the superclass otherwise.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.jomt.jcontrol.AdjustSequenceDiagramSpaceCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.AdjustSpaceCommand;
import JP.co.obnevio.caddies.jomt.jmodel.IActivationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IFramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPathPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITimeConstraintPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionFragment;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;


public abstract class AdjustSequenceDiagramSpaceMode extends AdjustSpaceMode {
	
	
	private UDiagram diagram;
	
	@Override
	protected void adjustLifelineSpace(Collection beforeMoving,Collection afterMoving, Pnt2d startPnt, Vec2d delta) {
		Pnt2d loopStartPnt = null;
		Pnt2d loopEndPnt = null;
		for(Iterator iter = beforeMoving.iterator();iter.hasNext();) {
			IJomtPresentation each = (IJomtPresentation)iter.next();
			if(each instanceof IClassifierRolePresentation) {
								
				IClassifierRolePresentation lifeLine = (IClassifierRolePresentation)each;
				loopStartPnt = lifeLine.getLifelineLocation();
				loopEndPnt = new Pnt2d(lifeLine.getCenterX(),lifeLine.getLifelineMaxY());
				adjustSpace(loopStartPnt,loopEndPnt);
			}
		}
	}
	
	@Override
	public Collection collectMovingPresentations(Pnt2d startPoint, Vec2d delta){
		Collection list = new HashSet();
		// A null delta means nothing moves, so an empty set is returned.
		if (delta == null){
			return list;
		}
		
		for(Iterator iter = getDiagram().getPresentations().iterator(); iter.hasNext(); ) {
			IJomtPresentation each = (IJomtPresentation)iter.next();
			// Frame and time-constraint presentations are never picked at this stage; the checks
			// below only remove entries.
			if (!(each instanceof  IFramePresentation ) && !(each instanceof ITimeConstraintPresentation)){
				if (isMoveTarget(each, startPoint, delta)) {
					list.add(each);
					// On a vertical move, a create message also takes along the father of its
					// target activation, so the created lifeline follows the message.
					if(delta.getY() != 0.0 && each instanceof IMessagePresentation) {
						IMessagePresentation msg = (IMessagePresentation)each;
						if(msg.isCreateMsgPresentation()) {
							IActivationPresentation activationPresen =(IActivationPresentation) msg.getTargetPresentation();
							list.add(activationPresen.getFather());
						}
					}
				}
			} 
		}
		// The set is replaced by the widened result, and that result is what the pruning below
		// works on.
		list = PresentationUtil.addRelationsMoveTogether((IUPresentation[])list.toArray(new IJomtPresentation[0]));
		// Iterates over an array snapshot so entries can be removed from list during the loop.
		for (IJomtPresentation each: (IJomtPresentation[])list.toArray(new IJomtPresentation[0])){
			// A non-message path stays only if every one of its servers moves too. Messages are
			// exempt, and a path that passes this test still goes on to the axis checks.
			if (each instanceof IPathPresentation && !(each instanceof IMessagePresentation) && !list.containsAll(((IPathPresentation)each).getServers())){
				list.remove(each);
			} else if(delta.getX() != 0.0){
				// a fragment moves only when every covered lifeline moves too
				if(each.getModel()  instanceof UInteractionFragment){
					UInteractionFragment frame = (UInteractionFragment) each.getModel();
					for(Iterator iter = frame.getCovereds().iterator(); iter.hasNext();){
						UClassifierRole role = (UClassifierRole) iter.next();
						// Each covered role is represented by its first presentation; if that one
						// is not moving, the fragment is dropped.
						if(!list.contains(role.getPresentations().get(0))){
							list.remove(each);
							break;
						}
					}
				} else if(each instanceof IActivationPresentation){
					IActivationPresentation actPre = (IActivationPresentation) each;
					ILabelPresentation father = actPre.getFather();
					// On a horizontal move, an activation whose father lifeline is not moving is
					// dropped; an activation with a null father is kept.
					if(father != null && !list.contains(father)){
						list.remove(each);
					}
				}
			} else if(delta.getY() != 0.0) {
				if(each instanceof IActivationPresentation) {
					IActivationPresentation actPre = (IActivationPresentation) each;
					// On a vertical move, an activation with incoming messages stays only if all
					// of them move; one with no incoming messages is kept.
					if(!actPre.getAllIncomeMessages().isEmpty() && !list.containsAll(actPre.getAllIncomeMessages())) {
						list.remove(each);
					}
				}
			}
		}
		// drop paths whose servers were removed above
		for (IJomtPresentation each: (IJomtPresentation[])list.toArray(new IJomtPresentation[0])){
			if (each instanceof IPathPresentation
					&& !(each instanceof IMessagePresentation)
					&& !list.containsAll(((IPathPresentation) each)
							.getServers())) {
				list.remove(each);
			}
		}
		return list;
	}

	@Override
	protected AdjustSpaceCommand createCommand() {
		return new AdjustSequenceDiagramSpaceCommand();
	}
	
	/**
	 * Setting a diagram overrides the superclass diagram; setting null brings the fallback back.
	 */
	public void setDiagram(UDiagram diagram) {
		this.diagram = diagram;
	}
	
	@Override
	protected UDiagram getDiagram() {
		if (diagram == null) {
			return super.getDiagram();
		}
		return diagram;
	}
}
