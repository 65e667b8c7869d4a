package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UArtifact;
import JP.co.obnevio.caddies.uml.Foundation.Core.UArtifactImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComponent;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

/**
 * Artifactを扱うためのクラスです。
 */
public class SimpleArtifact extends SimpleClassifier {

    // 保持するUArtifact
    protected UArtifact uArtifact;

    public SimpleArtifact() {
    }

    /**
     * @param entityStore モデルリポジトリ
     */
    public SimpleArtifact(EntityStore entityStore) {
        super(entityStore);
    }

    /**
     * @param entityStore モデルリポジトリ
     * @param uArtifact 保持するUArtifact
     */
    public SimpleArtifact(EntityStore entityStore, UArtifact uArtifact) {
        super(entityStore);
        setElement(uArtifact);
    }

    @Override
    protected void setElement(UElement element) {
        if (element instanceof UArtifact || element == null) {
            uArtifact = (UArtifact) element;
        }
        super.setElement(element);
    }

    /**
     * Creates an artifact with the name in the namespace.
     *
     * @param owner the namespace that owns the new artifact, or null for none
     * @param name the name
     * @return the new artifact
     */
    public UArtifact createArtifact(UNamespace owner, String name) {
        UArtifact artifact = new UArtifactImp();
        entityStore.add(artifact);
        setElement(artifact);
        artifact.setNameString(name);
        if (owner != null) {
            setNamespace(owner, artifact);
        }
        return artifact;
    }

    /**
     * Makes the artifact implement the component.
     */
    public void addImplementationLocation(UComponent component) {
        EntityStore.markModified(uArtifact);
        uArtifact.addImplementationLocation(component);
    }
}
