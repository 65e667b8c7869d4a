/*
 * Wraps a USimpleState, keeping it in uSimpleState on top of the vertex and state fields that the
 * SimpleState base sets from the same element through setElement.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USimpleState;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

/**
 * SimpleStateを扱うためのクラスです。
 */
public class SimpleSimpleState extends SimpleState {

    // 保持するUSimpleState
    protected USimpleState uSimpleState;

    public SimpleSimpleState() {
    }

    /**
     * @param entityStore モデルリポジトリ
     */
    public SimpleSimpleState(EntityStore entityStore) {
        super(entityStore);
    }

    /**
     * @param entityStore モデルリポジトリ
     * @param simpleState 保持するUSimpleState
     */
    public SimpleSimpleState(EntityStore entityStore, USimpleState simpleState) {
        super(entityStore);
        setElement(simpleState);
    }

    @Override
    protected void setElement(UElement element) {
        // Null clears uSimpleState; an element that is not a simple state leaves it unchanged,
        // while SimpleState.setElement still updates the vertex and state fields from it.
        if (element instanceof USimpleState || element == null) {
            uSimpleState = (USimpleState) element;
        }
        super.setElement(element);
    }
}
