package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * A template binding drawn from the bound element to the template, with a label of the actual
 * arguments.
 */
public interface ITemplateBindingPresentation extends IBinaryRelationPresentation {

    /**
     * @return the label of the actual arguments, made on the first call
     */
    ILabelPresentation getBoundInfoPresentation();

    /**
     * Brings the text and the place of the label of the arguments up to date.
     */
    void updateBoundInfoPresentation();
}
