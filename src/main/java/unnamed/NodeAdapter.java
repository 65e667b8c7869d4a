/*
 * Wraps a node classifier as the API's INode, inheriting all behaviour from ClassAdapter
 * unchanged.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;

import com.change_vision.jude.api.inf.model.INode;

/**
 * API wrapper of a node.
 */
public class NodeAdapter extends ClassAdapter implements INode {

    public NodeAdapter(UClassifier element) {
        super(element);
    }
}
