package JP.co.obnevio.caddies.jomt.jmodel;

import java.util.List;

/**
 * A usage ("use") or a realization ("realize") drawn from its client to its supplier.
 */
public interface IUsagePresentation extends IDependencyPresentation {

    /**
     * @return whether the model is a realization
     */
    boolean isRealization();

    /**
     * @return whether the model is a usage
     */
    boolean isUsage();

    /**
     * @return whether it is a realization from a classifier shown with partners
     */
    boolean isRealizationToBindedInterface();

    /**
     * @return a new list of the targets of the usages of the partners of the source
     */
    List getPartnerTargetPresentations();
}
