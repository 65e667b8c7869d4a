/*
 * Moves selected attributes, operations, enumeration literals or ER attributes out of their
 * current owners into the classifier shown by a target box, and places them at an insertion
 * position. Callers set the features, presentations, index and primary-key flag through the
 * setters, then call execute. execute checks its inputs, regroups the selection by owner, and
 * stops early if the drop would leave the order as it is. Otherwise, inside an optional
 * transaction, it changes the namespaces, rewrites template-bound types, moves per-item font
 * colors, rebuilds ER keys, applies the new order and refits the boxes involved. Known model
 * errors are shown in dialogs and abort the transaction.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.er.exception.ERException;
import JP.co.obnevio.caddies.er.simpleER.SimpleERAttribute;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IEREntityPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.NoteAnchorUtil;
import JP.co.obnevio.caddies.jomt.jmodel.StyleSupport;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UObject;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UParameterDirectionKind;
import JP.co.obnevio.caddies.uml.SimpleUML.JSimpleParameter;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAttribute;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifier;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;
import JP.co.obnevio.caddies.uml.java.JUParameter;
import JP.co.obnevio.caddies.uml.java.JUPrimitive;

import com.google.common.collect.Iterables;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import unnamed.ColorValue;

/**
 * A drag-and-drop command whose state comes from the setters; execute reads all of that state, and
 * execute replaces the feature list with its regrouped form.
 */
public class MoveFeaturePatternCommand extends AbstractChangeParentCommand  {
    
    /**
     * May be null; only used to move per-item font colors when both boxes sit on the same diagram.
     */
    private IRectPresentation sourcePresentation;
    private IRectPresentation targetPresentation;
    /**
     * Raw list of UFeature. execute replaces it with the owner-grouped list from
     * expandToOwnerFeatures.
     */
    private List features;
    /**
     * One-based insertion position in the target's current list; getFeatureAtIndex subtracts one,
     * and any out-of-range value means there is no anchor feature.
     */
    private int index;
    /**
     * For ER entity boxes not at entity level, this picks which compartment (primary keys or the
     * rest) is compared and reordered, and it is also the key flag set on every moved attribute.
     */
    private boolean primaryKey;
    
    /**
     * コンストラクタ
     */
    public MoveFeaturePatternCommand() { }

    /**
     * Commandを実行する。
     */
    @Override
    public void execute() {
        EntityStore doc = AppContext.modelManager.getCurrentProject().doc;
        if (doc == null) {
            return;
        }
        if (features == null || features.isEmpty()) {
            return;
        }
        if (targetPresentation == null || !isTargetClassifier(targetPresentation.getModel())) {
            return;
        }
        UClassifier cls = (UClassifier) targetPresentation.getModel();
        // canChangeParent can veto the move; in that case nothing is changed and no transaction is
        // opened.
        if (!canChangeParent((UModelElement) cls, features)) {
            return;
        }
        // Regrouping must come before isOrderUnchanged, because that check compares lists by
        // element order with equals.
        features = expandToOwnerFeatures(features);
        if (isOrderUnchanged()) {
            return;
        }
        try {
            try {
                if (useTransaction) {
                    doc.beginTransaction();
                }
                // The anchor is taken from the target's list before any feature joins it. Example:
                // with current [a,b,c,d] and index 3, the anchor is c; the moved features are
                // placed relative to it.
                UFeature curFeature = getFeatureAtIndex(getCurrentFeatures());
                // Owners must be collected now: after reassignFeatures, getOwner of every moved
                // feature would return the target.
                Collection owners = collectOwners(features);
                // Returns only the features whose namespace actually changed; features already in
                // the target stay put and are only reordered.
                List tmpFs = reassignFeatures(cls, curFeature);
                if (isAllERAttributes()) {
                    updateKeys(tmpFs);
                }
                // The target is made well-formed before the order is changed, so that
                // changeFeatureOrder works on a consistent classifier.
                cls.ensureWellFormed();
                applyFeatureOrder(doc, cls, curFeature);
                // The boxes the features left and joined fit their rows, as adding one does.
                owners.add(cls);
                for (Object owner : owners) {
                    CreateAttributeFromPrjCommand.fitPresentations((UModelElement) owner);
                }
                if (useTransaction) {
                    doc.commitTransaction();
                }
            } catch (UMLSemanticsException ex) {
                MessageDialogs.showError("uml", ex.getMessage());
                if (useTransaction) {
                    doc.abortTransaction();
                }
            } catch (ERException ex) {
                MessageDialogs.showError("er", ex.getMessage());
                if (useTransaction) {
                    doc.abortTransaction();
                }
            } catch (BadTransactionException ex) {
                MessageDialogs.showException(ex);
                if (useTransaction) {
                    doc.abortTransaction();
                }
            } catch (Exception ex) {
                if (useTransaction) {
                    doc.abortTransaction();
                }
                throw ex;
            }
        } catch (Exception ex) {
            MessageDialogs.showException(ex);
        }
    }
    
    /**
     * 移動先の<code>Presentation</code>のモデルがクラシファイアかどうかを返す。
     * @return クラシファイアならtrue、そうでなければfalse
     */
    protected boolean isTargetClassifier(UModelElement model) {
        // Tests the model of targetPresentation; the model argument is not read.
        if (targetPresentation.getModel() instanceof UClassifier) {
            return true;
        }
        return false;
    }
    
    /**
     * 選択された Feature の ownerそれぞれから選択された Feature のみを残す。
     * 
     * */
    private List expandToOwnerFeatures(List fs) {
        List result = new ArrayList();
        Collection owners = collectOwners(fs);
        for (Iterator it = owners.iterator(); it.hasNext();) {
            UClassifier cls = (UClassifier) it.next();
            result.addAll(filterOwnedFeatures(cls, fs));
        }
        return result;
    }
    
    private Collection collectOwners(List fs) {
        Collection owners = new HashSet();
        for (Iterator it = fs.iterator(); it.hasNext();) {
            UFeature f = (UFeature) it.next();
            owners.add(f.getOwner());
        }
        return owners;
    }
    
    /**
     * Walks the owner's features rather than the selection, so the result follows the declaration
     * order.
     */
    private List filterOwnedFeatures(UClassifier ownerCls, List fs) {
        List all = new ArrayList();
        all.addAll(ownerCls.getStructuralFeatures());
        all.addAll(ownerCls.getBehavioralFeatures());
        List owned = new ArrayList();
        for (Iterator it = all.iterator(); it.hasNext();) {
            UFeature f = (UFeature) it.next();
            if (fs.contains(f)) {
                owned.add(f);
            }
        }
        return owned;
    }
    
    private List reassignFeatures(UClassifier cls, UFeature curFeature) {
        List tmpFs = new ArrayList();
        for (int i = 0; i < features.size(); i++) {
            UFeature f = (UFeature) features.get(i);
            // The anchor already belongs to the target list, so it is left where it is.
            if (f == curFeature) {
                continue;
            }
            UNamespace owner = f.getNamespace();
            if (!owner.equals(cls)) {
                SimpleModelElement sf = (SimpleModelElement)
                                                        SimpleUmlUtil.getSimpleUml(f);
                tmpFs.add(f);
                
                //テンプレートパラメータを型とする属性・パラメータの型を置き換える
                if (f instanceof UAttribute
                    && (((UAttribute) f).getType() instanceof UClassifier)
                    && (((UAttribute) f).getType().getOwningParameter() != null)) {
                    
                    ((SimpleAttribute) sf).setType(JomtUtilities.getAttrDefType());
                } else if (f instanceof UOperation) {
                    
                    for (Iterator ite = ((UOperation) f).getParameters().iterator();
                       ite.hasNext();) {
                        
                        JUParameter param = (JUParameter) ite.next();
                        // Only parameters whose type belongs to a template parameter are retyped.
                        if (param.getType().getOwningParameter() == null) {
                            continue;
                        }
                        
                        JSimpleParameter simpleParam = (JSimpleParameter)
                                                            SimpleUmlUtil.getSimpleUml(param);
                        // Template-typed return parameters become void, and every other direction
                        // becomes int.
                        if (simpleParam.getDirection().equals(UParameterDirectionKind.RETURN)) {
                            
                            simpleParam.setType(JUPrimitive.VOID);
                        } else {
                            
                            simpleParam.setType(JUPrimitive.INT);
                        }
                    }
                }
                
                // Note anchors are updated while f still has its old namespace; the namespace is
                // read again just below for the color and instance handling.
                NoteAnchorUtil.updateNoteAnchor(f, cls);
                
                UNamespace oldNamespace = f.getNamespace();
                sf.setNamespace(cls, f);
                
                // Colors move only when both boxes share a diagram and the namespace really
                // changed. If the color is null, nothing is removed or set.
                if (sourcePresentation != null && 
                    sourcePresentation.getDiagram() ==
                    targetPresentation.getDiagram() &&
                    oldNamespace != cls) {
                    
                    ColorValue color =
                               StyleSupport.getSubItemFontColor(sourcePresentation, f);
                    if (color != null) {
                        sourcePresentation.removeSubItemFontColorId(f);
                        targetPresentation.setSubItemFontColor(f, color);
                    }
                    // For a moved attribute, every presentation of an object classified by the old
                    // owner drops its color entry for that attribute.
                    if (f instanceof UAttribute && oldNamespace instanceof UClassifier) {
                        UClassifier oldClassifier = (UClassifier) oldNamespace;
                        Iterable objects = Iterables.filter(oldClassifier.getClassifierInv(), UObject.class);
                        for (Iterator ite = objects.iterator(); ite.hasNext();) {
                            UObject object = (UObject) ite.next();
                            Iterable presentations = Iterables.filter(object.getPresentations(), IUPresentation.class);
                            for (Iterator it = presentations.iterator(); it.hasNext();) {
                                IUPresentation oo = (IUPresentation) it.next();
                                oo.removeSubItemFontColorId(f);

                            }
                        }
                    }
                }
            }
        }
        return tmpFs;
    }
    
    /**
     * Works in three passes. First it clears keys, move relations and indexes on the attributes
     * that changed owner. Then it sets the primary-key flag on every selected attribute, including
     * those already in the target. Last it lets the moved attributes adjust their foreign keys.
     */
    private void updateKeys(List tmpFs) {
        for (int i = 0; i < tmpFs.size(); i++) {
            clearAttributeRelations((ERAttribute)tmpFs.get(i));
        }
        
        for (int i = 0; i < features.size(); i++) {
            SimpleERAttribute sa = (SimpleERAttribute) 
                                    SimpleUmlUtil.getSimpleUml((ERAttribute)features.get(i));
            // At entity level the key flag of each attribute is kept.
            if (!((IEREntityPresentation)targetPresentation).isEntityLevel()) {
                if (primaryKey) {
                    sa.setPrimaryKey(true);
                } else {
                    sa.setPrimaryKey(false);
                }
            }
        }
        
        for (int i = 0; i < tmpFs.size(); i++) {
            SimpleERAttribute sa = (SimpleERAttribute) 
                                    SimpleUmlUtil.getSimpleUml((ERAttribute)tmpFs.get(i));
            sa.adjustFKs();
        }
    }
    
    /**
     * Returns true for an empty list; execute has already ruled that case out.
     */
    private boolean isAllERAttributes() {
        boolean result = true;
        for (Iterator it = features.iterator(); it.hasNext();) {
            Object obj = it.next();
            if (!(obj instanceof ERAttribute)) {
                result = false;
                break;
            }
        }
        return result;
    }
    
    /**
     * Example: index 1 on [a,b] gives a. Index 0 or 3 gives null, which means no anchor.
     */
    private UFeature getFeatureAtIndex(List existings) {
        int i = index - 1;
        if (i < 0 || i >= existings.size()) {
            return null;
        }
        return (UFeature) existings.get(i);
    }
    
    private void applyFeatureOrder(EntityStore doc, UClassifier cls, UFeature curFeature) {
        // Entity-level ER boxes keep their order, so no reordering is done there.
        if (targetPresentation instanceof IEREntityPresentation && ((IEREntityPresentation)targetPresentation).isEntityLevel()) {
            return;
        }
        // The order is applied when there is an anchor, or when the selection is all of one kind
        // so that one list can be reordered.
        boolean canApplyOrder = curFeature != null || 
                                JomtUtilities.isAllAttributes(features) || 
                                JomtUtilities.isAllOperations(features) || 
                                JomtUtilities.isAllEnumerationLiterals(features) || 
                                isAllERAttributes();
        if (canApplyOrder) {
            
            SimpleClassifier simpleCls = new SimpleClassifier(doc, cls);
            simpleCls.changeFeatureOrder(curFeature, features);
        }
    }
    
    /**
     * 移動する属性・操作を指定する。
     * @param features 属性または操作のリスト
     */
    public void setFeatures(List features) {
        this.features = features;
    }
    
    /**
     * 移動元のpresentationを指定する。
     * @param presentation 移動前の親を表すpresentation。
     */
    public void setSourcePresentation(IRectPresentation presentation) {
        this.sourcePresentation = presentation;
    }
    
    /**
     * 移動先のpresentationを指定する。
     * @param presentation 移動先の親を表すpresentation。
     */
    public void setTargetPresentation(IRectPresentation presentation) {
        this.targetPresentation = presentation;
    }
    
    /**
     * 挿入位置を指定する。
     * @param index 移動先リストにおける挿入位置。
     */
    public void setIndex(int index) {
        this.index = index;
    }
    
    public void setPrimaryKey(boolean pkFlag) {
        this.primaryKey = pkFlag;
    }

    /**
     * True when dropping the selection at index would give the same order. Example: current
     * [a,b,c,d], selection [a,b], index 2 gives [a,b], which equals the selection, so execute
     * returns without changes.
     */
    private boolean isOrderUnchanged() {
        List currentFeatures = getCurrentFeatures();
        List reorderedFeatures = computeReorderedFeatures(currentFeatures);
        return reorderedFeatures != null && reorderedFeatures.equals(features);
    }

    /**
     * Returns the target list that the selection is compared with: the visible ER attributes, the
     * visible keys or non-keys for the chosen compartment, or operations, attributes or
     * enumeration literals. It returns an empty list for a mixed selection.
     */
    private List getCurrentFeatures() {
        if (targetPresentation instanceof IEREntityPresentation) {
            IEREntityPresentation pEntity = (IEREntityPresentation) targetPresentation;
            if (pEntity.isEntityLevel()) {
                return pEntity.getVisibleERAttributes();
            }
            return primaryKey
                 ? getVisiblePrimaryKeys(pEntity)
                 : getVisibleNonPrimaryKeys(pEntity);
        }

        UClassifier cls = (UClassifier) targetPresentation.getModel();
        // Operations are tested first and come straight from the classifier; attributes and
        // literals need the simple classifier wrapper.
        if (JomtUtilities.isAllOperations(features)) {
            return cls.getBehavioralFeatures();
        }
        if (SimpleUmlUtil.getSimpleUml(cls) instanceof SimpleClassifier) {
            SimpleClassifier sc = (SimpleClassifier) SimpleUmlUtil.getSimpleUml(cls);
            if (JomtUtilities.isAllAttributes(features)) {
                return sc.getAttributes();
            }
            if (JomtUtilities.isAllEnumerationLiterals(features)) {
                return sc.getEnumerationLiterals();
            }
        }
        return Collections.emptyList();
    }

    /**
     * When the selection touches the start of the list and index is within its length, the result
     * is the first n current items. When it touches the end and index is near the tail, the result
     * is the last n items in their original order. Otherwise the result is the whole current list,
     * which equals the selection only when everything is selected in the same order. An empty list
     * is returned for an empty target or an oversized selection.
     */
    private List computeReorderedFeatures(List currentFeatures) {
        List result = new ArrayList();
        if (currentFeatures.isEmpty() || features.size() > currentFeatures.size()) {
            return result;
        }
        if (features.contains(currentFeatures.get(0)) &&
            index <= features.size()) {
            for (int i = 0; i < features.size(); i++) {
                result.add(currentFeatures.get(i));
            }
        } else if (features.contains(currentFeatures.get(currentFeatures.size() - 1)) &&
                   index >= currentFeatures.size() - features.size()) {
            for (int i = 0; i < features.size(); i++) {
                // Inserting at position zero while walking backwards keeps the tail in its
                // original order. Example: [a,b,c,d] with n=2 gives [c,d].
                result.add(0, currentFeatures.get(currentFeatures.size() - 1 - i));
            }
        } else {
            for (int i = 0; i < currentFeatures.size(); i++) {
                result.add(currentFeatures.get(i));
            }
        }
        return result;
    }

    /**
     * Null entries are skipped, so the later adjustFKs pass still runs on the rest.
     */
    private void clearAttributeRelations(ERAttribute attr) {
        if (attr == null) {
            return;
        }
        releaseKeyReferences(attr);
        SimpleERAttribute sa = (SimpleERAttribute) SimpleUmlUtil.getSimpleUml(attr);
        sa.removeMoveFeatureRelations();
        sa.removeAllIndexes();
    }

    private void releaseKeyReferences(ERAttribute attr) {
        // For a primary key, the foreign keys that reference it are released first, recursively
        // down the chain, before this attribute's own identified inverse.
        if (attr.isPrimaryKey()) {
            List refs = attr.getReferencedForeignKeys();
            for (Iterator it = refs.iterator(); it.hasNext();) {
                releaseKeyReferences((ERAttribute) it.next());
            }
        }
        SimpleERAttribute.releaseIdentifiedInv(SimpleERAttribute.getIdentifiedInv(attr));
    }

    /**
     * Keeps the entity's primary-key order and drops the keys hidden in the box.
     */
    private List getVisiblePrimaryKeys(IEREntityPresentation pEntity) {
        List result = new ArrayList();
        EREntity entity = (EREntity) pEntity.getModel();
        List visibleAttrs = pEntity.getVisibleERAttributes();
        for (Iterator it = entity.getPrimaryKeys().iterator(); it.hasNext();) {
            UAttribute attr = (UAttribute) it.next();
            if (visibleAttrs.contains(attr)) {
                result.add(attr);
            }
        }
        return result;
    }

    /**
     * Same as the primary-key filter, but for the entity's non-key attributes.
     */
    private List getVisibleNonPrimaryKeys(IEREntityPresentation pEntity) {
        List result = new ArrayList();
        EREntity entity = (EREntity) pEntity.getModel();
        List visibleAttrs = pEntity.getVisibleERAttributes();
        for (Iterator it = entity.getNonPrimaryKeys().iterator(); it.hasNext();) {
            UAttribute attr = (UAttribute) it.next();
            if (visibleAttrs.contains(attr)) {
                result.add(attr);
            }
        }
        return result;
    }
}
