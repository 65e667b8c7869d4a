package JP.co.obnevio.caddies.uml.BehavioralElements.UseCases;

import java.util.List;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;

/**
 * A use case: its extension points, and the extends and includes it takes part in.
 * <p>
 * Each relation is kept on both ends: an add or remove here sets the extend, include or
 * extension point too, and theirs call back here.
 */
public interface UUseCase extends UClassifier {

    /**
     * @return the extension points of this use case, in the order they were added
     */
    List getExtensionPoints();

    /**
     * Adds the extension point, on both ends.
     */
    void addExtensionPoint(UExtensionPoint extensionPoint);

    void removeExtensionPoint(UExtensionPoint extensionPoint);

    /**
     * @return the extends whose extension this use case is
     */
    List getExtend();

    void addExtend(UExtend extend);

    void removeExtend(UExtend extend);

    /**
     * @return the extends whose base this use case is
     */
    List getExtendBaseInv();

    void addExtendBaseInv(UExtend extend);

    void removeExtendBaseInv(UExtend extend);

    /**
     * @return the includes whose base this use case is
     */
    List getInclude();

    void addInclude(UInclude include);

    void removeInclude(UInclude include);

    /**
     * @return the includes whose addition this use case is
     */
    List getAdditionInvs();

    void addAdditionInv(UInclude include);

    void removeAdditionInv(UInclude include);
}
