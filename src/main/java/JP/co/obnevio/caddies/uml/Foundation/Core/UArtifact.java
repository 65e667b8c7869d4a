package JP.co.obnevio.caddies.uml.Foundation.Core;

import java.util.List;

/**
 * An artifact: a physical piece of information (a file, a library) that implements components.
 */
public interface UArtifact extends UClassifier {

    /**
     * @return the components this artifact implements
     */
    List getAllImplementationLocations();

    void addImplementationLocation(UComponent component);

    void removeImplementationLocation(UComponent component);
}
