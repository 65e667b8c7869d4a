package JP.co.obnevio.caddies.jomt.jviewElement;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTextField;

import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UComponentInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UNodeInstance;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UObject;
import unnamed.DiagramContext;

/**
 * A text node of the canvas the user can edit in place (a name, a multiplicity, a tagged value):
 * the text it shows, the field it is edited in, and its editing, focus and highlight states.
 */
public class ActiveViewElement extends TooltipElement {

    /** The text shown. */
    private String text = "";

    /** The field the text is edited in. */
    private final JTextField editor = new JTextField();

    private boolean editing;

    /** True when the text in the editor was changed since the editing began. */
    private boolean changed;

    private boolean focused;

    private boolean highlighted;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * @return the field the text is edited in; it holds the node's text from the start of editing
     */
    public JTextField getEditor() {
        return editor;
    }

    /**
     * @return whether the text is being edited in place
     */
    public boolean isEditing() {
        return editing;
    }

    /**
     * Starts editing (the editor gets the node's text) or ends it.
     */
    public void setEditing(boolean editing) {
        if (editing && !this.editing) {
            editor.setText(text);
            changed = false;
        }
        this.editing = editing;
    }

    /**
     * Marks the edited text as changed or not since the editing began.
     */
    public void setChanged(boolean changed) {
        this.changed = changed;
    }

    public void setFocused(boolean focused) {
        this.focused = focused;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    /**
     * @return the selected nodes inside this one
     */
    public List<DiagramContext> getSelection() {
        List<DiagramContext> selection = new ArrayList<>();
        for (DiagramContext child : getChildren()) {
            if (child.isSelected()) {
                selection.add(child);
            }
        }
        return selection;
    }

    /**
     * @return true when the node names an instance ("name:Type"): an object, a component or node
     *         instance, a classifier role or an object flow state
     */
    public boolean isInstanceMode() {
        UElement element = getElement();
        return element instanceof UObject
                || element instanceof UClassifierRole
                || element instanceof UObjectFlowState
                || element instanceof UComponentInstance
                || element instanceof UNodeInstance;
    }
}
