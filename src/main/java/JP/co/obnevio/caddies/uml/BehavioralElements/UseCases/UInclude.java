package JP.co.obnevio.caddies.uml.BehavioralElements.UseCases;

import JP.co.obnevio.caddies.uml.Foundation.Core.URelationship;

/**
 * The base use case includes the addition use case.
 */
public interface UInclude extends URelationship {

    UUseCase getBase();

    /**
     * Sets the base, on both ends (the use case's includes); null detaches it.
     */
    void setBase(UUseCase base);

    UUseCase getAddition();

    /**
     * Sets the addition, on both ends (the use case's addition inverses); null detaches it.
     */
    void setAddition(UUseCase addition);

    /**
     * Takes the other include's own attributes (its name); not its use cases.
     */
    void copyAttributes(UInclude other);
}
