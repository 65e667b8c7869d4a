/*
 * Keeps a component's resident elements and the nodes it is deployed on. Residences are linked on
 * both ends through the residence's setContainer, while deployment nodes are listed only here.
 * Each adder and remover returns early when the list already has or lacks the item, and that early
 * return ends the call back from the residence.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

import java.util.ArrayList;
import java.util.List;

/**
 * A component: the residences of the elements in it and the nodes it is deployed on.
 */
public class UComponentImp extends UClassifierImp implements UComponent {

    private List residentElements = new ArrayList();

    private List deploymentLocations = new ArrayList();

    @Override
    public List getAllResidentElements() {
        // Returns the live list, so changes made through it skip modified() and the residence
        // links.
        return residentElements;
    }

    @Override
    public void addResidentElement(UElementResidence residence) {
        if (residentElements.contains(residence)) {
            return;
        }
        modified();
        residentElements.add(residence);
        // Runs after the add, so setContainer's call back into addResidentElement finds the
        // residence already listed and returns.
        residence.setContainer(this);
    }

    @Override
    public void removeResidentElement(UElementResidence residence) {
        if (!residentElements.contains(residence)) {
            return;
        }
        modified();
        residentElements.remove(residence);
        // When the residence is moving to another component, its container already points there,
        // so this guard keeps it from being nulled.
        if (residence.getContainer() == this) {
            residence.setContainer(null);
        }
    }

    @Override
    public List getAllDeploymentLocations() {
        return deploymentLocations;
    }

    @Override
    public void addDeploymentLocation(UNode node) {
        if (deploymentLocations.contains(node)) {
            return;
        }
        modified();
        deploymentLocations.add(node);
    }

    @Override
    public void removeDeploymentLocation(UNode node) {
        if (!deploymentLocations.contains(node)) {
            return;
        }
        modified();
        deploymentLocations.remove(node);
    }

    /**
     * A copy with no residences and no deployments.
     */
    @Override
    public Object clone() {
        UComponentImp copy = (UComponentImp) super.clone();
        copy.residentElements = new ArrayList();
        copy.deploymentLocations = new ArrayList();
        return copy;
    }
}
