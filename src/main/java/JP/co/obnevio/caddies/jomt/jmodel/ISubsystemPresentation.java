package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Line2d;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;

import java.util.List;

/**
 * A subsystem drawn as a package whose body, while its details are shown, is parted by a
 * vertical line into the specification block (its operations, then its specification elements)
 * on the left and the realization block on the right.
 */
public interface ISubsystemPresentation extends IPackagePresentation {

    /**
     * @return whether the blocks are shown
     */
    boolean getDetailVisibility();

    void setDetailVisibility(boolean visibility);

    /**
     * @return the height of the head: the tab, the stereotypes and the name with their margins
     */
    double getHeadNameBlockHeight();

    double getLabelHeight();

    double getStereotypesHeight();

    /**
     * @return the vertical line between the specification block and the realization block
     */
    Line2d getRealizationBlockLine();

    /**
     * @return the line between the operations and the specification elements
     */
    Line2d getSpecificationBlockLine();

    /**
     * Puts the presentation in the subsystem, in the block its place lies in.
     */
    void addElementsDueToLocation(IPackagePresentation presentation);

    /**
     * Puts the presentation in the subsystem, in the block the point lies in.
     */
    void addElementsDueToLocation(Pnt2d location, IJomtPresentation presentation);

    void addSpecificationElement(IJomtPresentation presentation);

    void addRealizationElement(IJomtPresentation presentation);

    /**
     * @return the live list of the presentations in the specification block
     */
    List getAllSpecificationElements();

    boolean getParameterVisibility();

    void setParameterVisibility(boolean visibility);

    boolean getParameterTypeVisibility();

    void setParameterTypeVisibility(boolean visibility);

    boolean getParameterDirectionKindVisibility();

    void setParameterDirectionKindVisibility(boolean visibility);

    boolean getReturnTypeVisibility();

    void setReturnTypeVisibility(boolean visibility);

    boolean getOperationStereotypeVisibility();

    void setOperationStereotypeVisibility(boolean visibility);

    boolean getOperationConstraintVisibility();

    void setOperationConstraintVisibility(boolean visibility);
}
