/*
 * Wraps a UNamespace so that the nesting of namespaces and the elements they own can be managed.
 * The typed field is kept in step with the base element through setElement. The recursive walks
 * (all descendants, requirements, diagrams) build a fresh SimpleNamespace with the same
 * entityStore for each nested namespace. remove deletes the owned elements before the namespace
 * itself, and validate checks each ownership link against the entity store and its back pointer.
 * getFullPathString builds a "::"-separated path from the outermost named owner down to the given
 * namespace.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierUtil2;
import JP.co.obnevio.caddies.jomt.jmodel.DefaultNamespaceProvider;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElementOwnership;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralizableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Namespaceを扱うためのクラスです。
 * Namespaceの入れ子関係・所属するModelElementの管理を行います。
 *
 */
public class SimpleNamespace extends SimpleModelElement {
    
    // 保持するUNamespace
    protected UNamespace uNamespace;
    
    private static final Logger logger =
            LoggerFactory.getLogger(SimpleNamespace.class);
    
    /**
     * 保持しているアイテムをセットします。
     *
     * @param element 保持するUNamespace
     */
    @Override
    protected void setElement(UElement element) {
        // A null element clears the typed field. Any other non-namespace element leaves uNamespace
        // at its previous value but is still passed to the base class.
        if (element instanceof UNamespace || element == null) {
            uNamespace = (UNamespace) element;
        }
        super.setElement(element);
    }
    
    /**
     * Namespaceモデルを生成します。
     */
    SimpleNamespace() {
        
    }
    
    /**
     * Namespaceモデルを生成します。
     *
     * @param entityStore モデルリポジトリ
     */
    public SimpleNamespace(EntityStore entityStore) {
        super(entityStore);
    }
    
    /**
     * Namespaceモデルを生成します。
     *
     * @param entityStore モデルリポジトリ
     * @param namespace 依存する UNamespace
     */
    public SimpleNamespace(EntityStore entityStore, UNamespace namespace) {
        super(entityStore);
        setElement(namespace);
    }
    
    @Override
    public void setNamespace(UNamespace namespace, UModelElement content) {
        // Observers are notified before the move is applied, not after.
        notifyObserverModels();
        
        super.setNamespace(namespace, content);
        // Generalizations of a generalizable content move with it into the same namespace. The
        // cast assumes the wrapper found for each generalization is a SimpleGeneralization.
        if (content instanceof UGeneralizableElement) {
            for (UGeneralization gen : (List<UGeneralization>) ((UGeneralizableElement) content).getGeneralizations()) {
                SimpleGeneralization simpleGen = (SimpleGeneralization) SimpleUmlUtil.getSimpleUml(gen);
                simpleGen.setNamespace(namespace, gen);
            }
        }
    }
    
    /**
     * UNamespaceに含まれる全子要素を取得します。
     *
     * @param list 取得したUModelElementの格納先リスト
     * @return 取得したUModelElementのリスト
     */
    public List getAllSubOwnedElements(List list) {
        // Appends to the caller's list and returns that same list. Direct children come before
        // deeper ones: if A owns namespace B (which owns C) and D, the result is [B, D, C].
        List ownedElements = uNamespace.getAllOwnedElements();
        list.addAll(ownedElements);
        for (UModelElement uModel : (List<UModelElement>) ownedElements) {
            if (uModel instanceof UNamespace) {
                SimpleNamespace simpleModel = new SimpleNamespace(entityStore, (UNamespace) uModel);
                simpleModel.getAllSubOwnedElements(list);
            }
        }
        return list;
    }
    
    /**
     * 自身および含まれる全子要素から要求を取得します。
     *
     * @return 取得したUClassifierのリスト
     */
    public List getAllRequirments() {
        // A fresh list at each level is merged into the parent's, so the namespace itself comes
        // first when it is a requirement classifier, followed by its descendants in walk order.
        List requirements = new ArrayList();
        if (uNamespace instanceof UClassifier) {
            if (ClassifierUtil2.isRequirement((UClassifier) uNamespace)) {
                requirements.add((UClassifier) uNamespace);
            }
        }
        List ownedElements = uNamespace.getAllOwnedElements();
        for (Object obj : ownedElements) {
            if (obj instanceof UNamespace) {
                SimpleNamespace simpleNamespace = new SimpleNamespace(entityStore, (UNamespace) obj);
                requirements.addAll(simpleNamespace.getAllRequirments());
            }
        }
        return requirements;
    }

    @Override
    public void remove() {
        /*
         * Namespace の削除に伴い0以上のElementが削除される
         */
        SimpleUmlUtil.setEntityStore(entityStore);
        // The namespace is marked modified before any of its content is removed.
        EntityStore.markModified(uNamespace);
        /*
         * Namespace以下のElementを削除する
         */
        UNamespace parentSpaceHolder = uNamespace;
        // The outer loop checks the ownerships again after each pass, because removing one child
        // can change the ownership list. Each pass iterates over an array snapshot, so removals
        // during the pass do not disturb the iteration.
        while (uNamespace.getOwnedElementOwnerships() != null) {
            if (uNamespace.getOwnedElementOwnerships().isEmpty()) {
                break;
            }
            UModelElement owned = null;
            Object[] ownerShips = uNamespace.getOwnedElementOwnerships().toArray();
            for (int i = 0; i < ownerShips.length; i++) {
                owned = ((UElementOwnership) ownerShips[i]).getOwnedElement();
                // Association ends are skipped here and are not removed by this loop.
                if (owned instanceof UAssociationEnd) {
                    continue;
                } else {
                    SimpleUml simpleOwned = SimpleUmlUtil.getSimpleUml(owned);
                    if (simpleOwned != null)
                        simpleOwned.remove();
                }
            }
            
            /*
             * 内部が消せるまで処理を繰り返す
             */
            setElement(parentSpaceHolder);
        }
        // The base removal runs only after the contents have been handled.
        super.remove();
    }
    
    /**
     * 参照しているモデルの整合性をチェックします。
     */
    @Override
    public void validReferenceModel() {
        super.validReferenceModel();
    }
    
    
    // UML整合性チェック
    @Override
    protected void validateUMLSemantics() {
        // A failed well-formedness check is reported through the error message and is not
        // rethrown. In that case the base class checks are skipped.
        try {
            uNamespace.ensureWellFormed();
            super.validateUMLSemantics();
        } catch (UMLSemanticsException e) {
            violateUMLSemanticsErrorMsg(uNamespace);
        }
    }
    
    @Override
    public void removeElementFromEntityStore(){
    }

    // ElementOwnershipの重複を監視し、EntityStoreとの整合性をチェックする。
    @Override
    public void validate() {
        //UElementOwnership
        HashMap ownerShipMap = new HashMap();
        // The map serves as a set: a second ownership equal to one already seen is logged as a
        // duplicate. Each ownership must also be in the entity store and must point back to this
        // namespace.
        for (UElementOwnership ownerSheep :
                (List<UElementOwnership>) uNamespace.getOwnedElementOwnerships()) {
            if (ownerShipMap.get(ownerSheep) != null) {
                logger.warn("duplicated ElementOwnerShip=" + ownerSheep);
            } else {
                ownerShipMap.put(ownerSheep, ownerSheep);
            }
            if (entityStore.contains(ownerSheep) == false)
                entityStoreErrorMsg(ownerSheep, "elementOwnership");
            //「Namespace」と「elementOwnership」の逆方向のチェック
            if (ownerSheep.getNamespace() != uNamespace) {
                inverseErrorMsg(ownerSheep, "elementOwnership");
            }
        }
        super.validate();
    }
    
    /**
     * SimpleModelElement.getDiagrams(boolean recursive)のオーバーライドメソッド
     *
     * @param recursive
     * @return Diagramリスト
     */
    @Override
    public List getDiagrams(boolean recursive) {
        // The base diagrams are fetched non-recursively. Direct UDiagram children are then added,
        // and non-diagram children are expanded only when recursive is true.
        List dependedElements = uNamespace.getAllOwnedElements();
        List diagrams = super.getDiagrams(false);
        for (UModelElement modelElement : (List<UModelElement>) dependedElements) {
            if (modelElement instanceof UDiagram) {
                diagrams.add(modelElement);
            } else if (recursive) {
                SimpleUml simpleElement = SimpleUmlUtil.getSimpleUml(modelElement);
                diagrams.addAll(simpleElement.getDiagrams(true));
            }
        }
        return diagrams;
    }
    
    @Override
    public void setName(String name) {
        super.setName(name);
        // Only frames of diagrams of type "Requirement Diagram" are flagged as changed after the
        // rename.
        for (UDiagram diagram : (List<UDiagram>) getDiagrams()) {
            if ("Requirement Diagram".equals(diagram.getDiagramType())) {
                SimpleDiagram.getFramePresentation(diagram).setChanged();
            }
        }
    }
    
    /**
     * Walks up the owners until reaching null or the default namespace, skipping ER default
     * schemas. For default > P > Q, starting at Q, the text builds as "Q::" and then "P::Q::", and
     * the last two characters are trimmed to give "P::Q". A null or default namespace gives "".
     */
    public static String getFullPathString(UNamespace namespace) {
        StringBuilder sb = new StringBuilder();
        while (namespace != null && namespace != DefaultNamespaceProvider.getDefaultNamespace()) {
            if (SimplePackage.isERDefaultSchema(namespace)) {
                namespace = namespace.getNamespace();
                continue;
            }
            sb.insert(0, JomtUtilities.getNameString(namespace) + "::");
            namespace = namespace.getNamespace();
        }
        if (sb.length() > 0) {
            sb.setLength(sb.length() - 2);
        }
        return sb.toString();
    }
    
}
