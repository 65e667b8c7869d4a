package JP.co.obnevio.caddies.uml.Foundation.Core;

/**
 * The implementation of a connector: an association whose ends are connector ends, with the
 * association it is an instance of.
 */
public class UConnectorImp extends UAssociationImp implements UConnector {

    private UAssociation base = null;

    @Override
    public UAssociation getBase() {
        return base;
    }

    @Override
    public void setBase(UAssociation base) {
        modified();
        this.base = base;
    }
}
