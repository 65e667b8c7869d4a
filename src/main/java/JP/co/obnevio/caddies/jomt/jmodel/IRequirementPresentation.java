package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * A requirement drawn as a classifier box with a block of its id and text.
 */
public interface IRequirementPresentation extends IClassifierPresentation {

    /**
     * @return whether the block of the id and the text is shown
     */
    boolean isRequirementTextIDBlockVisible();

    void setRequirementTextIDBlockVisible(boolean visible);

    boolean isRequirementIdVisible();

    void setRequirementIdVisible(boolean visible);

    boolean isRequirementTextVisible();

    void setRequirementTextVisible(boolean visible);
}
