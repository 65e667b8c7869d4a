package JP.co.obnevio.caddies.uml.Foundation.Core;

/**
 * The residence of an element in a component; an entity of its own.
 */
public interface UElementResidence extends UElement {

    /**
     * @return the component the element resides in, or null
     */
    UComponent getContainer();

    /**
     * Makes the component the container, on both ends, taking this residence from the former
     * one; null detaches it.
     */
    void setContainer(UComponent component);

    /**
     * @return the element that resides, or null
     */
    UModelElement getResident();

    /**
     * Makes the element the resident, on both ends, taking this residence from the former one;
     * null detaches it.
     */
    void setResident(UModelElement element);
}
