/*
 * Moves a set of model elements under one new parent element, or to the root when that parent is
 * null, as an undoable command. execute first checks canChangeParent, then wraps moveElements in
 * an entity-store transaction and a view-update lock unless transactional is false. moveElements
 * handles each element according to its kind: diagrams, ER entities and packages, nestable
 * classifiers, and all others. After each move it drops presentation containments that no longer
 * match and calls ensureWellFormed. The setters must be called before execute, and a redirect of
 * parentElement made for one element carries over to the elements after it.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.er.UERDiagram;
import JP.co.obnevio.caddies.er.exception.ERException;
import JP.co.obnevio.caddies.er.simpleER.SimpleERAttribute;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierUtil2;
import JP.co.obnevio.caddies.jomt.jmodel.DefaultNamespaceProvider;
import JP.co.obnevio.caddies.jomt.jmodel.IContainmentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.NoteAnchorUtil;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.table.ModelElementTableUtilities;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UParameterDirectionKind;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.JSimpleParameter;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAttribute;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModel;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimplePackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUml;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;
import JP.co.obnevio.caddies.uml.java.JUParameter;
import JP.co.obnevio.caddies.uml.java.JUPrimitive;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * 要素の親を変更するコマンド。
 */
public class ChangeParentCommand extends AbstractChangeParentCommand {
    
    /**
     * Resolved from the current project when the command is constructed; setEntityStore replaces
     * it, and moveElements registers it with SimpleUmlUtil before any wrapper lookup.
     */
    private EntityStore entityStore = AppContext.modelManager.getCurrentProject().doc;
    
    public void setEntityStore(EntityStore entityStore) {
        this.entityStore = entityStore;
    }
    
    /**
     * When false, execute neither begins, commits nor aborts a transaction and does not lock view
     * updates, so the caller must manage both.
     */
    private boolean transactional = true;
    
    public void setTransactional(boolean transactional) {
        this.transactional = transactional;
    }

    /**
     * A null value means the elements are moved to the root; in the general branch, any parent
     * that is not a UNamespace, null included, clears the element's namespace.
     */
    protected UModelElement parentElement;
    
    /**
     * 移動先の親要素を設定します。
     */
    public void setParentElement(UModelElement parentElement) {
        this.parentElement = parentElement;
    }
    
    private UModelElement[] elements;
    
    /**
     * 移動させる要素を設定します。
     */
    public void setElements(UModelElement[] elements) {
        this.elements = elements;
    }
    
    /**
     * 設定された要素達を、現在設定されている親要素の配下に移動します。
     */
    public void moveElements() throws Exception {
        // This runs before the loop so that every getSimpleUml call below resolves wrappers
        // against this command's store.
        SimpleUmlUtil.setEntityStore(entityStore);
        UNamespace simpleModel = null;
        for (int i = 0; i < elements.length; i++) {
            UModelElement element = elements[i];
            SimpleUml simple = SimpleUmlUtil.getSimpleUml(element);

            // 現在の親を取得
            UModelElement currentParent = getCurrentParent(element);

            // 親が違う場合
            if (!(currentParent == null ? parentElement == null : currentParent
                .equals(parentElement))) {
                // 図の場合
                if (element instanceof UDiagram) {
                    // ER図→モデルのとき
                    if ((element instanceof UERDiagram
                        && parentElement instanceof UModel && ((SimpleModel) SimpleUmlUtil
                        .getSimpleUml(parentElement)).isERModel())) {
                        // An ER diagram dropped on an ER model is placed in that model's default
                        // package instead; the field itself is overwritten, so later elements in
                        // the array see the package as their target.
                        parentElement = DefaultNamespaceProvider
                            .getDefaultPackage((UModel) parentElement);
                    }
                    ((SimpleDiagram) simple).setParent(parentElement);
                }
                // ERエンティティまたは、ERパッケージの場合
                else if (element instanceof EREntity
                    || SimplePackage.isERPackage(element)) {
                    // ERエンティティのparentをモデルに変更した場合
                    if (parentElement instanceof UModel
                        && ((SimpleModel) SimpleUmlUtil
                            .getSimpleUml(parentElement)).isERModel()) {
                        // The same redirect applies to ER entities and packages, which keeps the
                        // UPackage cast on the next statement valid when the target is an ER
                        // model.
                        parentElement = DefaultNamespaceProvider
                            .getDefaultPackage((UModel) parentElement);
                    }
                    ((SimpleModelElement) simple).setNamespace(
                        (UPackage) parentElement, element);
                }                
                // parentElementがクラス及びクラス分類子の場合に限り入れ子構造を認める。
                else if (element instanceof UClassifier && ClassifierUtil2.isNestable((UClassifier) element)
                    && parentElement instanceof UClassifier && ClassifierUtil2.isNestable((UClassifier) parentElement)) {
                    // Descendant classifiers are visited first; the element itself is re-parented
                    // by updateMovedFeature, which also sets its namespace.
                    moveNestedClassifiers((UClassifier) element, (UClassifier) parentElement);
                    updateMovedFeature(currentParent, element, simple);
                } 
                else {
                    // 親が名前空間でない場合
                    if (!(parentElement instanceof UNamespace)) {
                        // パッケージ名唯一性チェック
                        if(element instanceof UPackage){
                            // This applies only to a package moving to the root: if any root
                            // package already has the same name, a UMLSemanticsException is
                            // thrown, which execute reports and then aborts.
                            checkUniqueRootName(entityStore, element.getNameString());
                        }
                        ((SimpleModelElement) simple).setNamespace(null, element);
                    } 
                    // 親が名前空間の場合
                    else {
                        // A namespace target goes through updateMovedFeature, which sets the
                        // namespace and repairs feature types.
                        updateMovedFeature(currentParent, element, simple);
                    }
                    // 要求表の関連を更新
                    ModelElementTableUtilities.updateRelatedRequirementTables(entityStore, element);
                }
                // This runs after the namespace change so that getNamespace already returns the
                // new owner when the containments are compared.
                removeStaleContainments(element);

                clearForeignContainers(element);
                
                // Both the moved element and its new parent are validated; the null check covers a
                // move to the root.
                element.ensureWellFormed();
                if (parentElement != null) {
                    parentElement.ensureWellFormed();
                }
            }
        }
    }

    @Override
    public void execute() {
        // 移動後の親に対するチェック
        if (!canChangeParent(parentElement, Arrays.asList(elements))) {
            return;
        }
        try {
            // The lock is taken after the transaction begins and is released in finally, so views
            // unlock even when moveElements throws; commit is skipped whenever an exception
            // escapes.
            if (transactional)
                entityStore.beginTransaction();
            try {
                if (transactional)
                    AppContext.viewManager.lockUpdate();
                moveElements();
                if (transactional)
                    entityStore.commitTransaction();
            } finally {
                if (transactional)
                    AppContext.viewManager.unlockUpdate();
            }
        } catch (UMLSemanticsException e) {
            // Each handler shows a dialog and then aborts; the generic handler aborts before
            // showing the exception.
            MessageDialogs.showError("uml", e.getMessage());
            if (transactional)
                entityStore.abortTransaction();
        } catch (BadTransactionException e) {
            MessageDialogs.showException(e);
            if (transactional)
                entityStore.abortTransaction();
        } catch (ERException ere) {
            MessageDialogs.showError("er", ere.getMessage());
            if (transactional)
                entityStore.abortTransaction();
        } catch (Exception e) {
            if (transactional)
                entityStore.abortTransaction();
            MessageDialogs.showException(e);
        }
    }
    
    /**
     * Removes containment links that show the element's presentation inside a parent whose model
     * is no longer the element's namespace. For example, after a class moves from package A to B,
     * a containment whose parent presentation has model A is removed. The clients are copied to an
     * array first, so the removal does not disturb the loop over them.
     */
    private void removeStaleContainments(UModelElement element) {
        List presentations = element.getPresentations();
        Iterator i = presentations.iterator();
        while (i.hasNext()) {
            IUPresentation child = (IUPresentation) i.next();
            Object[] clients = child.getClients().toArray();
            for (int n = 0; n < clients.length; n++) {
                Object o = clients[n];
                if (o instanceof IContainmentPresentation) {
                    IContainmentPresentation con = (IContainmentPresentation) clients[n];
                    if (con.getChildPresentation() == child
                            && con.getParentPresentation().getModel() != child
                                    .getModel().getNamespace()) {
                        con.remove();
                    }
                }
            }
        }
    }
    
    /**
     * Detaches each presentation of the element from a package container whose model is not the
     * element's namespace, then repeats this for everything the element owns. A container whose
     * model is itself one of the moved elements is kept, because it moves along with the element.
     * Diagrams are skipped.
     */
    private void clearForeignContainers(UModelElement element) {
        if (element != null && !(element instanceof UDiagram)) {
            List p = element.getPresentations();
            for (Object obj : p) {
                if (PresentationUtil.isJomtPresentation(obj)) {
                    IJomtPresentation jp = (IJomtPresentation) obj;
                    IRectPresentation container = jp.getContainer();
                    if (container != null
                            && PresentationUtil.isPackagePresentation(container)
                            && !(element.getNamespace() == container.getModel())) {
                        if (!Arrays.asList(elements).contains(container.getModel())) {
                            JomtPresentation.clearRelationWithContainer(jp);
                        }
                    }
                }
            }
            clearForeignContainersRecursively(element);
        }
    }
    
    /**
     * Recursion stops at elements that are not namespaces; owned elements that are model elements
     * go back through clearForeignContainers, which gives a depth-first walk.
     */
    private void clearForeignContainersRecursively(UModelElement element) {
        if (!(element instanceof UNamespace))
            return;

        ((UNamespace) element).getAllOwnedElements()
                              .stream()
                              .filter(UModelElement.class::isInstance)
                              .map(UModelElement.class::cast)
                              .forEach(e -> clearForeignContainers(e));
    }
    
    /**
     * Walks the owned classifiers depth-first, passing each enclosing classifier as the parent
     * argument.
     */
    private void moveNestedClassifiers(UClassifier classifier, UClassifier parent) {
        List<Object> children = classifier.getAllOwnedElements();
        for (Object o : children) {
            if (o instanceof UClassifier) {
                moveNestedClassifiers((UClassifier) o, classifier);
            }
        }
    }
    
    /**
     * 属性、操作の移動をします。
     */
    protected void updateMovedFeature(UModelElement currentParent,
            UModelElement element, SimpleUml simple) {
        // Note anchors are updated only when a feature moves into a classifier.
        if (element instanceof UFeature 
                && parentElement instanceof UClassifier) {
            NoteAnchorUtil.updateNoteAnchor((UFeature) element,
                    (UClassifier) parentElement);
        }
        ((SimpleModelElement) simple).setNamespace(
                (UNamespace) parentElement, element);
        // For ER attributes, after the namespace change, pending relation links are cleared,
        // foreign keys are adjusted, and all indexes are removed.
        if (simple instanceof SimpleERAttribute) {
            SimpleERAttribute at = (SimpleERAttribute) simple;
            // 連携保留の関係者情報をクリアする。
            at.removeMoveFeatureRelations();
            // FK情報を調整
            at.adjustFKs();
            // INDEX情報をクリア
            at.removeAllIndexes();
        }
        if (element instanceof UFeature) {
            UFeature acc = (UFeature) element;
            // 移動した属性の属性型がオーナースコープであった場合
            // Namespaceが異なるかも知れない場合のみ.
            if (!((UFeature) element).getNamespace().equals(currentParent)) {
                if (acc instanceof UAttribute
                        && ((UAttribute) acc).getType() instanceof UClassifier
                        && ((UAttribute) acc).getType().getOwningParameter() != null) {
                    ((SimpleAttribute) simple).setType(JomtUtilities.getAttrDefType());
                } 
                // 移動した操作の戻り値の型がオーナースコープであった場合
                else if (acc instanceof UOperation) {
                    for (Object object : ((UOperation) acc).getParameters()) {
                        JUParameter parent = (JUParameter) object;
                        if (parent.getType().getOwningParameter() != null) {
                            JSimpleParameter jsimple = (JSimpleParameter) SimpleUmlUtil.getSimpleUml(parent);
                            if (jsimple.getDirection().equals(UParameterDirectionKind.RETURN)) {
                                jsimple.setType(JUPrimitive.VOID);
                            } else {
                                jsimple.setType(JUPrimitive.INT);
                            }
                        }
                    }
                }
            }
        }
    }
    
    /**
     * 要素の現在の親を取得します
     */
    private UModelElement getCurrentParent(UModelElement element) {
        // Returns null when a diagram has no parent or an element has no namespace.
        UModelElement currentParent = null;
        if (element instanceof UDiagram) {
            SimpleUml simple = SimpleUmlUtil.getSimpleUml(element);
            if (((SimpleDiagram) simple).getParent() != null) {
                currentParent = ((SimpleDiagram) simple)
                                                .getParent();
            }
        } else {
            currentParent = element.getNamespace();
        }
        return currentParent;
    }

    /**
     * ルートに同名のパッケージがないかチェックする。
     */
    private void checkUniqueRootName(EntityStore doc, String name) {
        // Scans every entity in the store and throws on the first root package that has the same
        // name.
        for (Iterator i = doc.entityIterator(); i
            .hasNext();) {
            Object element = i.next();
            if (element instanceof UPackage) {
                if (isSameRootPackageName((UPackage) element, name)) {
                    throw new UMLSemanticsException(
                        "classifier_unique_name_error.message");
                }
            }
        }
    }

    /**
     * ルートパッケージ名に対して同一かどうか調査します。
     */
    private boolean isSameRootPackageName(UPackage element, String name) {
        // A root package is one with no namespace, and its name is compared through toString.
        if (element.getNamespace() == null && name.equals(element.toString())) {
            return true;
        }
        return false;
    }
}
