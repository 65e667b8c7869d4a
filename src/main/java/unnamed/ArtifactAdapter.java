/*
 * Wraps a classifier as an API artifact, taking all its class accessors from ClassAdapter
 * unchanged.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;

import com.change_vision.jude.api.inf.model.IArtifact;

/**
 * API wrapper of an artifact.
 */
public class ArtifactAdapter extends ClassAdapter implements IArtifact {

    public ArtifactAdapter(UClassifier element) {
        super(element);
    }
}
