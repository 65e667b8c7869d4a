/*
 * Copies packages from another project into the edited model, with special handling for ER
 * entities. copyClassifier sends EREntity instances to cloneEntity and all other classifiers to
 * the superclass. cloneEntity returns null for an entity that already appears in any of the four
 * mapping tables, which prevents copying it twice. Otherwise it creates a new entity in the source
 * entity's namespace, copies details only when a target namespace is given, and records the pair
 * in every mapping in both directions.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.er.simpleER.SimpleEREntity;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

/**
 * JOMTから、現在編集中のモデルにパッケージをコピー＆ペーストするコマンドです。
 */
public class CloneERPackageFromPrjCommand extends ClonePackageFromPrjCommand {

    @Override
    protected UClassifier copyClassifier(UClassifier classifier,
                                          UNamespace targetNamespace,
                                          boolean clonePresentation) {
        UClassifier cloneClassifier;
        if (classifier instanceof EREntity) {
            cloneClassifier = cloneEntity((EREntity) classifier,
                                          targetNamespace,
                                          clonePresentation);
        } else {
            cloneClassifier = super.copyClassifier(classifier,
                                                    targetNamespace,
                                                    clonePresentation);
        }
        return cloneClassifier;
    }

    /**
     * ERエンティティオブジェクトを複製する。
     */
    private EREntity cloneEntity(EREntity entity,
                                 UNamespace targetNamespace,
                                 boolean clonePresentation) {
        // The entity is looked up as both an original and a copy, so neither a source entity nor
        // an earlier clone is cloned again.
        if (mappings.getAssociationClassCopies().containsKey(entity)
                || mappings.getOriginalToCopy().containsKey(entity)
                || mappings.getAssociationClassOrigins().containsKey(entity)
                || mappings.getCopyToOriginal().containsKey(entity)) {
            return null;
        }
        // The clone is created under entity.getNamespace(), not under targetNamespace.
        String name = generateCopyName(entity, clonePresentation);
        // クローン作成と属性のコピー
        EREntity clone = new SimpleEREntity(entityStore).
                             createEntity(entity.getNamespace(), name);
        if (targetNamespace != null) {
            ModelCopier.copyModelElementDetails((UModelElement) clone, (UModelElement) entity);
        }
        // The pair is registered as an association-class copy and as a plain copy, in both
        // directions, before mappings.copyEntity runs.
        mappings.getAssociationClassCopies().put(entity, clone);
        mappings.getAssociationClassOrigins().put(clone, entity);
        mappings.getOriginalToCopy().put(entity, clone);
        mappings.getCopyToOriginal().put(clone, entity);
        mappings.copyEntity(entity, clone);
        return clone;
    }
}
