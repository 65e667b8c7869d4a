package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;

/**
 * A presentation of an object flow state (an object node; on a data flow diagram, a data store
 * or an external entity). It shows "name : base class" with the object's state, and floating
 * labels for its ordering, upper bound, control, effect and stream tagged values and a mark for
 * its exception.
 */
public interface IObjectFlowStatePresentation extends ISimpleStatePresentation {

    UObjectFlowState getObjectFlowState();

    /**
     * @return the stereotype shown: the base class's, else the element's own
     */
    UStereotype getStereotypeModel();

    double getInStateWidth();

    double getInStateHeight();

    /**
     * @return the width of the id of a data store, 0 while the id is hidden
     */
    double getIDWidthForDataStore();

    /**
     * @return the id of a data store, "" without one
     */
    String getIDForDataStore();

    /**
     * @return the id tagged value of the data store's classifier, or null
     */
    UTaggedValue getIDTaggedValueForDataStore();

    double getObjectIconWidth();

    double getObjectIconHeight();

    /**
     * @return whether the base class may be drawn as an icon
     */
    boolean isIconNotation();

    boolean getBaseVisibility();

    void setBaseVisibility(boolean visible);

    boolean getNameVisibility();

    void setNameVisibility(boolean visible);

    boolean getIdVisibility();

    void setIdVisibility(boolean visible);

    double getStereotypesHeight();

    double getStereotypesWidth();

    double getTaggedValuesHeight(boolean usedByPresentation);

    /**
     * @return the number of lines the text takes inside the width less the offsets
     */
    int getLineCount(String text, double offset);

    UTaggedValue getOrdering();

    UTaggedValue getUpperBound();

    UTaggedValue getControl();

    UTaggedValue getEffect();

    UTaggedValue getException();

    UTaggedValue getStream();

    ILabelPresentation getOrderingPresentation();

    void setOrderingPresentation(ILabelPresentation presentation);

    ILabelPresentation getUpperBoundPresentation();

    void setUpperBoundPresentation(ILabelPresentation presentation);

    ILabelPresentation getControlPresentation();

    void setControlPresentation(ILabelPresentation presentation);

    ILabelPresentation getEffectPresentation();

    void setEffectPresentation(ILabelPresentation presentation);

    ILabelPresentation getStreamPresentation();

    void setStreamPresentation(ILabelPresentation presentation);

    IRectPresentation getExceptionPresentation();

    void setExceptionPresentation(IRectPresentation presentation);
}
