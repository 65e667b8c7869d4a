/*
 * Orders objects by a string ID, comparing with String's natural lexicographic order. Activity
 * graphs and state machines are keyed by the ID of their diagram, and any other object by its own
 * model element ID.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityGraph;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateMachine;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.Comparator;

/**
 * IDによる比較クラス
 * 
 */
class IdComparator implements Comparator {

	@Override
	public int compare(final Object o1, final Object o2) {
		return getId(o1).compareTo(getId(o2));
	}

	/**
	 * Each branch overwrites the empty default. An object that is neither of the first two kinds
	 * is cast to UModelElement, so any other type throws ClassCastException.
	 */
	private String getId(final Object obj) {
		String id = "";
		if (obj instanceof UActivityGraph) {
			id = ((UActivityGraph) obj).getDiagram().getId();
		} else if (obj instanceof UStateMachine) {
			id = ((UStateMachine) obj).getDiagram().getId();
		} else {
			id = ((UModelElement) obj).getId();
		}
		return id;
	}

}
