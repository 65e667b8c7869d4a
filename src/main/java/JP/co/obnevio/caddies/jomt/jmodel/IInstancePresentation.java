package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;

import java.util.List;

/**
 * An instance drawn as a box with its name and the name of its classifier.
 */
public interface IInstancePresentation extends ILabelPresentation {

    /**
     * @return the first classifier of the instance, or null
     */
    UClassifier getBaseClass();

    /**
     * Adds the presentations that go with this one when it is removed.
     *
     * @return the list given
     */
    List getAllSubSubElements(List result);

    boolean getInstanceNameVisibility();

    void setInstanceNameVisibility(boolean visible);

    boolean getInstanceTypeVisibility();

    void setInstanceTypeVisibility(boolean visible);
}
