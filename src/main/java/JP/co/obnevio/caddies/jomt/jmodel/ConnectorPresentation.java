package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnector;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

/**
 * A connector between two parts or ports (the source and the target), drawn like an association;
 * its name shows the association it is typed by.
 */
public class ConnectorPresentation extends AssociationPresentation implements IConnectorPresentation {

    private static final long serialVersionUID = 1L;

    @Override
    public boolean isValidModel(UModelElement element) {
        return element instanceof UConnector && super.isValidModel(element);
    }

    @Override
    public String getLabel() {
        if (!(model instanceof UConnector)) {
            return "";
        }
        UAssociation base = ((UConnector) model).getBase();
        if (base == null) {
            return model.getNameString();
        }
        return model.getNameString() + " : " + base.getNameString();
    }

    /**
     * @return the text of the name label
     */
    @Override
    public String getName() {
        return getLabel();
    }

    @Override
    public void setConnectorVisibility(boolean visibility) {
        if (this.visibility == visibility) {
            return;
        }
        setChanged();
        this.visibility = visibility;
    }
}
