package JP.co.obnevio.caddies.uml.Foundation.Core;

import java.util.List;

/**
 * A component: a replaceable part of a system, in which elements reside and which is deployed on
 * nodes.
 */
public interface UComponent extends UClassifier {

    /**
     * @return the residences of elements in this component
     */
    List getAllResidentElements();

    /**
     * Makes this component the container of the residence, on both ends.
     */
    void addResidentElement(UElementResidence residence);

    void removeResidentElement(UElementResidence residence);

    /**
     * @return the nodes this component is deployed on
     */
    List getAllDeploymentLocations();

    void addDeploymentLocation(UNode node);

    void removeDeploymentLocation(UNode node);
}
