/*
 * Switches the first selected classifier presentation between class type 0 and class type 1 inside
 * one transaction. Going from 0 to 1 resets the notation type, removes note anchors attached to
 * the class's own attributes and operations, resizes the class, adds part presentations for its
 * composite non-primitive properties and minimizes it through MinimizeContainerCommand. Going back
 * to 0 removes the part presentations with their client presentations and the class's own clients
 * other than note anchors. Any exception aborts the transaction and is shown in a dialog.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INoteAnchorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPartPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UProperty;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.java.JUPrimitive;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * コントロールクラス: クラスタイプ変更
 */
public class ChangeClassTypeCommand extends unnamed.AbstractCommand {

    @Override
    public void execute() {
        EntityStore store = AppContext.modelManager.getCurrentProject().doc;
        DiagramView view = AppContext.viewManager.getCurrentDiagramView();
        // SimpleDiagram is built before the store is checked, so the current view and its diagram
        // must already exist.
        SimpleDiagram diag = new SimpleDiagram(store, view.getDiagram());

        if (store == null) {
            return;
        }

        Object[] nodes = view.getSelectedModels();
        // Only the first selected element is used, and it must be a PresentationHolder wrapping a
        // classifier presentation.
        if (nodes.length == 0) {
            return;
        }

        IClassifierPresentation classifierPresentation = (IClassifierPresentation)((PresentationHolder)nodes[0]).getPresentation();
        try {
            store.beginTransaction();
            EntityStore.markModified(classifierPresentation);
            // Type 0 becomes 1; every other value becomes 0.
            if (classifierPresentation.getClassType() == 0) {
                classifierPresentation.setNotationType(0);
                classifierPresentation.setClassType(1);
                removeFeatureNoteAnchors(classifierPresentation);
                refreshClassifier(classifierPresentation);
                recreateInternalParts(classifierPresentation);
                minimizeContainer(classifierPresentation);
            } else {
                classifierPresentation.setClassType(0);
                refreshClassifier(classifierPresentation);
                removePartPresentations(diag, classifierPresentation);
            }
            // A second resize runs after the parts are added or removed, so the class size
            // reflects its new contents.
            refreshClassifier(classifierPresentation);
            store.commitTransaction();

            // Repeats until the view reports no active element, so no element is left in editing
            // state before the refresh.
            while (view.getActiveElement() != null) {
                view.getActiveElement().setEditing(false);
            }
            view.refresh();
        } catch (BadTransactionException bte) {
            MessageDialogs.showException(bte);
            store.abortTransaction();
        } catch (Exception ex) {
            store.abortTransaction();
            MessageDialogs.showException(ex);
        }
    }

    /**
     * 対象IClassifierPresentationを最小化します。
     * @param classifier  IClassifierPresentation
     */
    private void minimizeContainer(IClassifierPresentation classifier) {

        MinimizeContainerCommand cmd = new MinimizeContainerCommand();
        cmd.setPresentation(classifier);
        cmd.setUseTransaction(false);
        executeCommand(cmd);

    }

    /**
     * IClassifierPresentation要素が持つ属性とオペレーション要素を解析し、アノテーションで紐づいている要素があれば、
     * アノテーション先をそれの要素のNoteAnchorPresentationを削除します。
     * @param classifier 対象RectPresentation 要素
     */
    private void removeFeatureNoteAnchors(IClassifierPresentation classifier) {
        UClassifier classifierElement = (UClassifier)classifier.getModel();
        // The loop runs over an array taken before any anchor is removed.
        Object[] clients = classifier.getClients().toArray();
        int n = clients.length;
        for (int i = 0; i < n; i++) {
            Object client = clients[i];
            if (client instanceof INoteAnchorPresentation) {

                INoteAnchorPresentation anchor = (INoteAnchorPresentation)client;
                UModelElement attachement = anchor.getAnnotatedElement();
                // An anchor is removed only when its annotated element is an attribute or
                // operation that this classifier owns; anchors on other elements stay.
                if (
                    ((attachement instanceof UAttribute) &&
                     classifierElement.getStructuralFeatures().contains((UAttribute)attachement)) ||
                    ((attachement instanceof UOperation) &&
                     classifierElement.getBehavioralFeatures().contains((UOperation)attachement))) {

                    // アノテーションとして属性とオペレーションが紐づいていた場合は、そのアノテーションを削除。
                    SimpleModelElement simpleModel = (SimpleModelElement)SimpleUmlUtil.getSimpleUml(attachement);
                    // The note's link to the feature is removed from the model before the anchor
                    // presentation itself is removed.
                    simpleModel.removeAnnotatedElementInv((UComment)anchor.getNotePresentation().getModel());
                    anchor.remove();
                }

            }
        }
    }


    /**
     * 内部表現されるパーツを再生成します。
     * プロパティのみを再生成する。
     *
     * @param classifier 対象RectPresentation 要素
     */
    private void recreateInternalParts(IClassifierPresentation classifier){
        //プロパティを生成。
        createPresentations(filterCompositeProperties(new HashSet(((UClassifier)classifier.getModel()).getOwnedAttributes())),
                            classifier.getInternalStructureRectWithoutPadding().getLocation(),
                            classifier);
    }

    /**
     * プリミティブ型ではない、且つ、コンポジット属性のみ抽出する。
     * 再生成するパーツを列挙するために使う.
     */
    private HashSet filterCompositeProperties(HashSet properties) {
        // A property typed as a Java primitive is skipped even when composite; a composite
        // property of a class type is kept; non-composite and non-property members are dropped.
        HashSet filtered = new HashSet();
        Iterator it = properties.iterator();
        while (it.hasNext()) {
            Object member = it.next();
            if (!(member instanceof UProperty)) {
                continue;
            }
            UProperty property = (UProperty)member;
            if (property.getType() instanceof JUPrimitive) {
                continue;
            } else {
                if (property.isComposite()) {
                    filtered.add(property);
                }
            }
        }
        return filtered;
    }



    /**
     * 内部の部分表現を削除します。
     */
    private void removePartPresentations(SimpleDiagram diag, IClassifierPresentation classifier) {
        // Walks from the last index down, so the indices still to visit stay valid if removing a
        // sub element shrinks this list.
        List subElems = classifier.getAllSubElements();
        int n = subElems.size();
        for (int i = n-1; i >= 0 ; i--) {
            IJomtPresentation part = (IJomtPresentation) subElems.get(i);
            if (part instanceof IPartPresentation) {
                // A part's client presentations are deleted before the part leaves its classifier
                // and the diagram.
                deleteClientPresentations(part, diag);
                classifier.removeSubElement(part);
                diag.removePresentation(part);
            }
        }
        // クラス自身のクライアント表現(ノートアンカー以外)を削除
        deleteClientPresentations(classifier, diag);

    }

    /**
     * 内部の部分表現を生成します。
     */
    private List createPresentations(Set attributes, Pnt2d location, IRectPresentation container) {
        // The new presentations are created inside the container, at the top-left of its internal
        // structure area without padding.
        DiagramView view = AppContext.viewManager.getCurrentDiagramView();
        CreateModelPresentationCommand cmd = new CreateModelPresentationCommand();
        cmd.setModelElements(attributes);
        cmd.setDiagram(view.getDiagram());
        cmd.setLocation(location);
        cmd.setParentPresentation(container);
        executeCommand(cmd);
        return cmd.getPresentations();

    }

    private void  refreshClassifier(IClassifierPresentation classifier) {
        // Auto resize is switched on before resizing, so the size follows the class's contents.
        classifier.setAutoResize(true);
        classifier.resize();
    }

    private void deleteClientPresentations(IJomtPresentation presentation, SimpleDiagram diag){
        // Note anchors are kept; every other client presentation is deleted without a confirmation
        // dialog.
        IUPresentation[] clients = (IUPresentation[]) presentation.getClients().stream()
                                                                   .filter(IUPresentation.class::isInstance)
                                                                   .filter(o -> !(o instanceof INoteAnchorPresentation))
                                                                   .map(IUPresentation.class::cast)
                                                                   .toArray(i -> new IUPresentation[i]);

        DeleteFromDgmCommand delCmd = new DeleteFromDgmCommand();
        delCmd.setPresentations(clients);
        delCmd.setSkipConfirm(true);
        executeCommand(delCmd);

    }

}
