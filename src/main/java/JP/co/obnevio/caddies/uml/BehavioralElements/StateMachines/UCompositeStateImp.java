/*
 * Keeps the vertices a composite state holds in an ordered list, each vertex naming this state as
 * its container, and keeps both sides in step with UStateVertexImp.setContainer. Removing the
 * state first removes every vertex it holds, which works down through inner composite states. The
 * orthogonal flag only decides whether getRegions reports anything.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines;

import java.util.ArrayList;
import java.util.List;

/**
 * A composite state: the vertices it holds, each knowing it as its container.
 */
public class UCompositeStateImp extends UStateImp implements UCompositeState {

    private List subvertexes = new ArrayList();

    private boolean orthogonal = false;

    @Override
    public List getSubvertexes() {
        return subvertexes;
    }

    @Override
    public void addSubvertex(UStateVertex vertex) {
        if (subvertexes.contains(vertex)) {
            return;
        }
        modified();
        subvertexes.add(vertex);
        vertex.setContainer(this);
    }

    @Override
    public void removeSubvertex(UStateVertex vertex) {
        if (!subvertexes.contains(vertex)) {
            return;
        }
        modified();
        subvertexes.remove(vertex);
        // A vertex being moved by its own setContainer already names its new container, so it is
        // left alone.
        if (vertex.getContainer() == this) {
            vertex.setContainer(null);
        }
    }

    @Override
    public boolean isOrthogonal() {
        return orthogonal;
    }

    @Override
    public void setOrthogonal(boolean orthogonal) {
        modified();
        this.orthogonal = orthogonal;
    }

    @Override
    public List getRegions() {
        List regions = new ArrayList();
        if (!orthogonal) {
            return regions;
        }
        // For example, subvertices [pseudostate, composite A, simple state, composite B] give a
        // new list [A, B].
        for (Object vertex : subvertexes) {
            if (vertex instanceof UCompositeState) {
                regions.add(vertex);
            }
        }
        return regions;
    }

    /**
     * Removes the vertices held, with their transitions, before the state itself.
     */
    @Override
    public void remove() {
        // Iterates over a copy because each vertex's remove() takes that vertex out of this list
        // through setContainer(null).
        for (Object vertex : subvertexes.toArray()) {
            ((UStateVertex) vertex).remove();
        }
        super.remove();
    }

    /**
     * A copy holding no vertices.
     */
    @Override
    public Object clone() {
        UCompositeStateImp copy = (UCompositeStateImp) super.clone();
        copy.subvertexes = new ArrayList();
        return copy;
    }
}
