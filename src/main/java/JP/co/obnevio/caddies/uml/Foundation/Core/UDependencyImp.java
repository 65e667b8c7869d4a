package JP.co.obnevio.caddies.uml.Foundation.Core;

import java.util.ArrayList;
import java.util.List;

import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;

/**
 * The implementation of a dependency: its clients and suppliers, each linked on both ends.
 */
public class UDependencyImp extends URelationshipImp implements UDependency {

    private List client = new ArrayList();

    private List supplier = new ArrayList();

    @Override
    public List getClient() {
        return client;
    }

    @Override
    public List getSupplier() {
        return supplier;
    }

    @Override
    public void addClient(UModelElement element) {
        if (client.contains(element)) {
            return;
        }
        modified();
        client.add(element);
        element.addClientDependency(this);
    }

    @Override
    public void removeClient(UModelElement element) {
        if (!client.contains(element)) {
            return;
        }
        modified();
        client.remove(element);
        element.removeClientDependency(this);
    }

    @Override
    public void addSupplier(UModelElement element) {
        if (supplier.contains(element)) {
            return;
        }
        modified();
        supplier.add(element);
        element.addSupplierDependency(this);
    }

    @Override
    public void removeSupplier(UModelElement element) {
        if (!supplier.contains(element)) {
            return;
        }
        modified();
        supplier.remove(element);
        element.removeSupplierDependency(this);
    }

    /**
     * A dependency is hidden when it is tagged as recording ownership ("jude.uml.owned_element",
     * e.g. an action owning a pin) or as linking an action to its base element
     * ("jude.atlie.base") with the value "true".
     */
    @Override
    public boolean isHideDependency() {
        return isTagTrue("jude.uml.owned_element") || isTagTrue("jude.atlie.base");
    }

    private boolean isTagTrue(String tag) {
        UTaggedValue taggedValue = getTaggedValue(tag);
        return taggedValue != null && Boolean.parseBoolean(taggedValue.getValue().getBody());
    }

    /**
     * A copy with no clients and no suppliers yet.
     */
    @Override
    public Object clone() {
        UDependencyImp copy = (UDependencyImp) super.clone();
        copy.client = new ArrayList();
        copy.supplier = new ArrayList();
        return copy;
    }
}
