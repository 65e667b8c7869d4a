package JP.co.obnevio.caddies.uml.BehavioralElements.UseCases;

import JP.co.obnevio.caddies.uml.Foundation.Core.URelationship;

/**
 * The extension use case extends the base use case.
 */
public interface UExtend extends URelationship {

    UUseCase getBase();

    /**
     * Sets the base, on both ends (the use case's extend-base inverses); null detaches it.
     */
    void setBase(UUseCase base);

    UUseCase getExtension();

    /**
     * Sets the extension, on both ends (the use case's extends); null detaches it.
     */
    void setExtension(UUseCase extension);

    /**
     * Takes the other extend's own attributes (its name); not its use cases.
     */
    void copyAttributes(UExtend other);
}
