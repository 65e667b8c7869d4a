package JP.co.obnevio.caddies.uml.Foundation.Core;

/**
 * The implementation of a connector end: the part or port it attaches to, linked on both ends.
 */
public class UConnectorEndImp extends UAssociationEndImp implements UConnectorEnd {

    private UConnectableElement role = null;

    @Override
    public UConnectableElement getRole() {
        return role;
    }

    @Override
    public void setRole(UConnectableElement role) {
        if (this.role == role) {
            return;
        }
        UConnectableElement former = this.role;
        modified();
        this.role = role;
        if (former != null) {
            former.removeConnectorEnd(this);
        }
        if (role != null) {
            role.addConnectorEnd(this);
        }
    }

    /**
     * A copy attached to no part or port.
     */
    @Override
    public Object clone() {
        UConnectorEndImp copy = (UConnectorEndImp) super.clone();
        copy.role = null;
        return copy;
    }
}
