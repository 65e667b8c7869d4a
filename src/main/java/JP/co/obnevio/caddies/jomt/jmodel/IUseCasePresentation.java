package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * A use case drawn as an oval, its name inside or below it, or as an icon.
 */
public interface IUseCasePresentation extends ILabelPresentation {

    /**
     * @return whether the name is drawn inside the oval
     */
    boolean isWithinOvalName();

    void setWithinOvalName(boolean within);
}
