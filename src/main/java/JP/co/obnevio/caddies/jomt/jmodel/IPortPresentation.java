package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * A port: a small square on the border of its owner (its server), with a label of its name.
 */
public interface IPortPresentation extends ILabelPresentation {

    /**
     * @return the label of the name, beside the square
     */
    ILabelPresentation getNamePresentation();

    boolean getNameVisibility();

    void setNameVisibility(boolean visibility);

    boolean getTypeVisibility();

    void setTypeVisibility(boolean visibility);

    boolean getMultiplicityVisibility();

    void setMultiplicityVisibility(boolean visibility);
}
