/*
 * Keeps the list of components an artifact implements and ignores duplicate adds and removes of
 * absent components. Unlike the mirrored relations elsewhere, adding or removing here calls
 * nothing on the component.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

import java.util.ArrayList;
import java.util.List;

/**
 * An artifact: the components it implements.
 */
public class UArtifactImp extends UClassifierImp implements UArtifact {

    private List implementationLocations = new ArrayList();

    @Override
    public List getAllImplementationLocations() {
        // Returns the live list, so changes made through it skip the duplicate check.
        return implementationLocations;
    }

    @Override
    public void addImplementationLocation(UComponent component) {
        if (implementationLocations.contains(component)) {
            return;
        }
        modified();
        implementationLocations.add(component);
    }

    @Override
    public void removeImplementationLocation(UComponent component) {
        if (!implementationLocations.contains(component)) {
            return;
        }
        modified();
        implementationLocations.remove(component);
    }

    /**
     * A copy that implements no component.
     */
    @Override
    public Object clone() {
        UArtifactImp copy = (UArtifactImp) super.clone();
        // A fresh list, so the copy and the original never change each other's components.
        copy.implementationLocations = new ArrayList();
        return copy;
    }
}
