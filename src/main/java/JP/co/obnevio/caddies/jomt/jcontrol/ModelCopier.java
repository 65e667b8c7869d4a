/*
 * Duplicates UML and ER model elements into destination elements held in the current project's
 * entity store, rebuilding features, dependencies, usages, associations, connectors,
 * generalizations, template data, use-case links and ER relationships through the Simple* creator
 * classes. Entry points such as copyClassifier, copyUseCase, copySubsystem, copyPackage and
 * copyEntity fan out into the narrower copy methods, and nearly all of them finish with
 * copyModelElementDetails for definitions, stereotypes, constraints and tagged values. Results are
 * recorded in instance maps shared by all calls on one copier (copySource, originalToCopy,
 * copyToOriginal, the association-class maps and replacedCopies), so later steps and the caller
 * can translate between originals and copies. For ER entities, attributes must be copied first,
 * because index, relationship and subtype copying look up attribute copies in copySource. The
 * static create* helpers use none of this state and fetch the store themselves.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.er.ERIndex;
import JP.co.obnevio.caddies.er.ERRelationship;
import JP.co.obnevio.caddies.er.ERRelationshipEnd;
import JP.co.obnevio.caddies.er.ERSubtypeRelationship;
import JP.co.obnevio.caddies.er.simpleER.SimpleERAttribute;
import JP.co.obnevio.caddies.er.simpleER.SimpleEREntity;
import JP.co.obnevio.caddies.er.simpleER.SimpleERIndex;
import JP.co.obnevio.caddies.er.simpleER.SimpleERRelationship;
import JP.co.obnevio.caddies.er.simpleER.SimpleERSubtypeRelationship;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierUtil;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierUtil2;
import JP.co.obnevio.caddies.jomt.jmodel.IPartPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPortPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.StereotypeUtil;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UExtend;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UExtensionPoint;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UInclude;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationClass;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnectableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnector;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnectorEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralizableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameterableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPort;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateBinding;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateParameterSubstition;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateSignature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UUsage;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UName;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.ModelManagement.USubsystem;
import JP.co.obnevio.caddies.uml.SimpleUML.JSimpleParameter;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociationClass;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociationEnd;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAttribute;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifier;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifierTemplateParameter;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleConnector;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleConstraint;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDependency;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleExtend;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleExtensionPoint;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleGeneralization;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleInclude;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleOperation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimplePort;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleTemplateBinding;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleTemplateParameterSubstition;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleTemplateSignature;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUsage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * モデル要素を複製するクラスです。
 *
 * @see JP.co.obnevio.caddies.jomt.jcontrol.CloneModelFromPrjCommand
 */
public class ModelCopier {

    /** 複製元の関連クラスをキー、複製した関連クラスをバリューとするマップです。 */
    private Map assocClassCopies = new HashMap();

    /**
     * 複製した関連クラスをキー、複製元の関連クラスをバリューとするマップです。
     *
     * @see #assocClassCopies
     */
    private Map assocClassOrigins = new HashMap();

    /** このクラス内では登録されないマップです。 */
    private Map pendingOrigins = new HashMap();

    /** このクラス内では登録されないマップです。 */
    private Map pendingCopies = new HashMap();

    /** 複製元要素をキー、複製先要素をバリューとするマップです。一部の要素は逆向きにも登録されます。 */
    private Map originalToCopy = new HashMap();

    /** 複製先要素をキー、複製元要素をバリューとするマップです。 */
    private Map copyToOriginal = new HashMap();

    /** 複製先要素と複製元要素の対応が保存されます。 */
    private Map copySource = new HashMap();

    /**
     * 複製元要素が既に copySource に登録されていた場合に、
     * その対応要素をキー、新しく作った複製をバリューとするマップです。
     */
    private Map replacedCopies = new HashMap();

    /**
     * Store into which every instance copy method creates elements. It is fixed at construction,
     * so a copier keeps writing into the project that was current when it was built, even if
     * another project becomes current later.
     */
    private EntityStore entityStore;

    /**
     * ModelCopierを構築します。
     */
    public ModelCopier() {
        super();
        // The current project must exist when the copier is built; otherwise dereferencing its doc
        // throws a NullPointerException.
        entityStore = AppContext.modelManager.getCurrentProject().doc;
    }

    /**
     * UModelElement の Generalization をコピーします。
     *
     * @param source 元要素
     * @param target 複製先要素
     */
    public void copyGeneralizations(UGeneralizableElement source,
            UGeneralizableElement target) {
        // Each generalization of source is recreated with target as child and the same supertype.
        // The copy therefore inherits from the original parent, not from a copy of it.
        List generalizations = source.getGeneralizations();
        for (int i = 0; i < generalizations.size(); i++) {
            UGeneralization gen = (UGeneralization)generalizations.get(i);

            UGeneralizableElement supertype = gen.getSupertype();
            UGeneralization newGen = createGeneralization(target, entityStore,
                    supertype);
            // The creator only wires parent and child, so the name is set separately before the
            // remaining details are copied.
            newGen.setNameString(gen.getNameString());
            copyModelElementDetails(newGen, gen);

            // When gen is itself a copy made earlier by this copier, copySource yields its
            // original; replacedCopies then maps that original to the newest copy, so a chain
            // original→copy→copy-of-copy can be followed to its latest element.
            if (copySource.containsKey(gen)) {
                replacedCopies.put(copySource.get(gen), newGen);
            }
            // Keyed by the new element with the immediate original as value, which is the
            // direction copySource uses for everything except ER attributes.
            copySource.put(newGen, gen);
        }
    }

    /**
     * UOperationのコピーを複製先UClassifierに作成します。複製前後の
     * 対応は originalToCopy に両方向で登録されます。
     *
     * @param classifier
     *            the destination classifier
     * @param op the operation to be copied
     */
    @SuppressWarnings("unchecked")
    public void copyOperation(UClassifier classifier, UOperation op) {
        // The operation is created with only owner and name; the remaining settings come from
        // copyAttributes, and stereotypes, constraints and tags from copyModelElementDetails.
        // Constraints named with a PRECONDITION:, POSTCONDITION: or BODYCONDITION: prefix are
        // placed in the matching slot there.
        UOperation newOp =
            new SimpleOperation(this.entityStore).createOperation(classifier, op.getNameString());
        newOp.copyAttributes(op);
        copyModelElementDetails(newOp, op);

        // parameters
        List parameters = op.getParameters();
        // Each parameter is created on newOp with only its type; copyAttributes then carries the
        // rest of the original parameter's settings. Parameters are added in source order, so the
        // signature order is preserved.
        for(UParameter param : (List<UParameter>)parameters){
            UParameter parameter = new JSimpleParameter(
                    this.entityStore).createParameter(newOp, param.getType());
            parameter.copyAttributes(param);
            copyModelElementDetails(parameter, param);
        }

        // Both directions go into the same map, so a lookup with either the original or the copy
        // yields its counterpart. Callers therefore cannot assume that every key of originalToCopy
        // is an original.
        originalToCopy.put(op, newOp);
        originalToCopy.put(newOp, op);
    }

    /**
     * UPortのコピーを複製先UClassifierに作成します。複製前後の対応は
     * copySource、originalToCopy、copyToOriginal に登録されます。
     *
     * @param classifier
     *            the destination classifier
     * @param port the port to be copied
     */
    private void copyPort(UClassifier classifier, UPort port) {
        // The classifier may be null: copyAssociationEnd passes null for ports it finds through
        // part presentations, and the port is then created without a classifier owner.
        UPort newPort = new SimplePort(this.entityStore).createPort(classifier, port.getType(),
                port.getNameString());
        newPort.copyAttributes(port);
        copyModelElementDetails(newPort, port);
        // Usages of the port are rebuilt here; its other dependencies follow through
        // copyDependencies on the next step.
        linkPorts(port, newPort);

        copyDependencies(port, newPort);

        // Ports are recorded in all three maps: copySource and copyToOriginal keyed by the copy,
        // originalToCopy keyed by the original.
        copySource.put(newPort, port);
        originalToCopy.put(port, newPort);
        copyToOriginal.put(newPort, port);
    }

    /**
     * Delegates only to copyUsages, so usages and realizations whose client is the original port
     * get the new port as client.
     */
    private void linkPorts(UPort port, UPort newPort) {
        copyUsages(port, newPort);
    }

    /**
     * UExtendを複製先のUUseCaseに作成し、名前と属性をコピーして
     * copySource マップに登録します。
     *
     * @param movingUUC
     *            the old UseCase (moving out)
     *
     * @param fixedUUC
     *            the new UseCase (moving in)
     */
    @SuppressWarnings("unchecked")
    public void copyExtends(UUseCase movingUUC, UUseCase fixedUUC) {
        // Each extend of movingUUC is recreated with the same base and with fixedUUC as the
        // extension side. Only name and attributes are carried; stereotypes, constraints and tags
        // of the extend are not copied.
        List extendList = movingUUC.getExtend();
        // One creator instance is reused for all extends in the loop.
        SimpleExtend simpleExtend = new SimpleExtend(this.entityStore);
        for(UExtend theExtend : (List<UExtend>)extendList){
            UExtend newExtend = simpleExtend.createExtend(theExtend.getBase(), fixedUUC);
            newExtend.setNameString(theExtend.getNameString());
            newExtend.copyAttributes(theExtend);

            // Recorded only in copySource, keyed by the new extend.
            copySource.put(newExtend, theExtend);
        }
    }

    /**
     * UModelElement の基本属性をコピーします。
     *
     * @param newME コピー先
     * @param me コピー元
     */
    @SuppressWarnings("unchecked")
    public static void copyModelElementDetails(UModelElement newME,
            UModelElement me) {
        // newME must have a SimpleModelElement wrapper reachable through SimpleUmlUtil, since the
        // definition, stereotypes and tagged values are written through it. Stereotypes are added
        // by name, so the copy gets stereotypes with the same names as the source.
        SimpleModelElement simple = (SimpleModelElement) SimpleUmlUtil
                .getSimpleUml(newME);
        // ModelElement
        simple.setDefinition(me.getDefinitionString());

        //ModelElementStereotype
        List stereos = me.getStereotypes();
        // Stereotypes are added in source order; when the same name appears twice, addStereotype
        // receives it twice.
        for (Iterator iter = stereos.iterator(); iter.hasNext();) {
            UStereotype stereotype = (UStereotype) iter.next();
            simple.addStereotype(stereotype.getNameString());
        }

        // ModelElementConstraint
        List constList = me.getConstraints();
        for (Iterator iter = constList.iterator(); iter.hasNext();) {
            UConstraint elem = (UConstraint) iter.next();
            // The creator comes from the wrapper of the original constraint, but the new
            // constraint is created on newME, so the original keeps its own constraint.
            UConstraint constraint =
                ((SimpleConstraint) SimpleUmlUtil.getSimpleUml(elem)).createConstraint(newME);

            constraint.copyAttributes(elem);
            // Every constraint is first created as a plain constraint on newME; for an operation
            // the name prefix then also files it. For example, a constraint named "PRECONDITION: x
            // > 0" is added as a precondition, and one named "BODYCONDITION: ..." becomes the
            // single body condition, so a later one replaces an earlier one. Names without these
            // prefixes leave the constraint only in the general list.
            if (newME instanceof UOperation) {
                if (elem.getNameString().startsWith(
                        "PRECONDITION:")) {
                    ((UOperation)newME).addPreCondition(constraint);
                    continue;
                }
                if (elem.getNameString().startsWith(
                        "POSTCONDITION:")) {
                    ((UOperation)newME).addPostCondition(constraint);
                    continue;
                }
                if (elem.getNameString().startsWith(
                        "BODYCONDITION:")) {
                    ((UOperation)newME).setBodyCondition(constraint);
                }
            }
        }

        // ModelElementTaggedValue
        List tagList = me.getTaggedValue();
        for (Iterator iter = tagList.iterator(); iter.hasNext();) {
            UTaggedValue elem = (UTaggedValue) iter.next();
            // Both the tag and the value body are dereferenced, so every tagged value of the
            // source must have a tag and a value.
            String newTag = elem.getTag().getName();
            String newValue = elem.getValue().getBody();

            // ハイパーリンクのタグは既存の値を上書きせず常に追加する
            SimpleTaggedValue taggedValue =
                (SimpleTaggedValue) SimpleUmlUtil
                        .getSimpleUml(elem);
            // When newME already holds a value for a non-hyperlink tag, the value is overwritten
            // instead of a second tagged value being added. If the source has the same tag twice,
            // the copy ends up with one tagged value holding the last value in source order.
            if (newTag.equals("jude.hyperlink")
                    || simple.getTaggedValue(newTag) == null) {
                // The creator is the wrapper of the original tagged value; setTag and setValue are
                // applied through the same wrapper right after createTaggedValue.
                taggedValue.createTaggedValue(newME);
                taggedValue.setTag(newTag);
                taggedValue.setValue(newValue);

            } else {
                // This branch is also reached when copyAttributes or an earlier pass has already
                // given newME this tag.
                simple.setTaggedValue(newTag, newValue);
            }
        }
    }

    /**
     * Takes the child first, while the creator it calls takes the parent first; the arguments are
     * swapped here.
     */
    private UGeneralization createGeneralization(UGeneralizableElement child,
            EntityStore doc, UGeneralizableElement parent) {
        return new SimpleGeneralization(doc).createGeneralization(parent,
                child);
    }

    /**
     * UClassifier の Association をコピーします。複製元の関連端が既に
     * copySource に登録されている場合は、その対応要素を元にコピーします。
     *
     * @param source 元要素
     * @param target 複製先要素
     * @param isUniqueName 関連クラスの名前を一意にするなら true
     */
    @SuppressWarnings("unchecked")
    public void copyAssociations(UClassifier source, UClassifier target, boolean isUniqueName) {
        // For a self-association the source lists two ends of the same association. The checked
        // list makes such an association, and any association reached again through another end,
        // be copied only once per call.
        List associationEnds = source.getAssociationEnds();
        List checked = new ArrayList();
        for (int i = 0; i < associationEnds.size(); i++) {
            UAssociationEnd ends = (UAssociationEnd) associationEnds.get(i);
            UAssociation assoc = ends.getAssociation();
            if (checked.contains(assoc)) {
                continue;
            }

            checked.add(assoc);

            List connections = assoc.getConnections();
            UAssociation newAssoc = null;
            // Only binary associations are copied; for other sizes newAssoc stays null and nothing
            // is recorded.
            if (connections.size() == 2) {
                // 両端の UClassifier を取得
                UClassifier cls1 = ((UAssociationEnd) connections.get(0))
                        .getType();
                UClassifier cls2 = ((UAssociationEnd) connections.get(1))
                        .getType();
                // Associations that have a subsystem at either end are skipped whole.
                if (cls1 instanceof USubsystem || cls2 instanceof USubsystem) {
                    continue;
                }
                // For a self-association both new ends go to target. Passing connection 1 as the
                // partner end and connection 0 as the source end keeps the order:
                // createAssociationCopy puts its opEnd (connection 0) on new connection 0 and its
                // asEnd (connection 1) on new connection 1.
                if (cls1 == cls2) {
                    // 自分自身の場合
                    if (assoc instanceof UAssociationClass) {
                        // Here s1 is connection 0, so createAssociationClassCopy computes own = 0
                        // and copies connection 1 to new connection 1 and connection 0 to new
                        // connection 0, again keeping the original order.
                        newAssoc = createAssociationClassCopy(
                            target, target, (UAssociationEnd) connections.get(1),
                            (UAssociationEnd) connections.get(0),
                            (UAssociationClass) assoc, isUniqueName);
                    } else {
                        newAssoc = createAssociationCopy(
                                target, target, (UAssociationEnd) connections
                                        .get(1), (UAssociationEnd) connections
                                        .get(0));
                    }
                } else {
                    // 相手端を取得
                    final UAssociationEnd end = (UAssociationEnd) connections.get(0);
                    final UAssociationEnd oppositeEnd = (UAssociationEnd) connections
                            .get(1);
                    // 複製元でない側の端を相手端として処理する
                    if (assoc instanceof UAssociationClass) {
                        // The partner is whichever end is not typed by source. For example, with
                        // source A and ends [B, A], connection 0 (type B) is the partner and B
                        // stays linked to the new target. The partner is always the original
                        // classifier, never a copy of it.
                        if (end.getType() != source) {
                            newAssoc = createAssociationClassCopy(
                                    target, end.getType(), end,
                                    oppositeEnd, (UAssociationClass) assoc, isUniqueName);
                        } else {
                            newAssoc = createAssociationClassCopy(
                                    target, oppositeEnd.getType(), oppositeEnd,
                                    end, (UAssociationClass) assoc, isUniqueName);
                        }
                    } else {
                        // Same choice of partner as above, for plain associations.
                        if (end.getType() != source) {
                            newAssoc = createAssociationCopy(
                                    target, end.getType(), end, oppositeEnd);
                        } else {
                            newAssoc = createAssociationCopy(
                                    target, oppositeEnd.getType(),
                                    oppositeEnd, end);
                        }
                    }
                }
            }
            // Stays null for n-ary associations and skipped ones, which then get no details and no
            // map entries.
            if (newAssoc != null) {
                copyModelElementDetails(newAssoc, assoc);
                // When assoc is itself a copy, the new association is mapped to the root original
                // rather than to the intermediate copy, so copySource always points past chained
                // copies.
                if (copySource.containsKey(assoc)) {
                    copySource.put(newAssoc, copySource.get(assoc));
                } else {
                    copySource.put(newAssoc, assoc);
                }

                // New and old ends are paired by index j, which relies on the creators keeping the
                // original end order, as arranged above. Usages, dependencies and connectors of
                // each end are copied from the root original end when one is recorded, otherwise
                // from the end itself.
                for (int j = 0; j < newAssoc.getConnections().size(); j++) {
                    final UAssociationEnd newEnd = newAssoc.getConnection(j);
                    final UAssociationEnd assocEnd = assoc.getConnection(j);
                    if (copySource.containsKey(assocEnd)) {
                        copySource.put(newEnd, copySource.get(assocEnd));
                        copyUsages((UModelElement) copySource.get(assocEnd), newEnd);
                        copyDependencies((UModelElement) copySource.get(assocEnd), newEnd);
                        // Connectors that use the original end as their role are rebuilt with the
                        // new end as role.
                        copyConnectors(
                                (UAssociationEnd) copySource.get(assocEnd), newEnd, isUniqueName);
                    } else {
                        copySource.put(newEnd, assocEnd);
                        copyUsages(assocEnd, newEnd);
                        copyDependencies(assocEnd, newEnd);
                        copyConnectors(assocEnd, newEnd, isUniqueName);
                    }
                }
            }
        }
    }

    /**
     * UConnectableElement の Connector をコピーします。
     *
     * @param source 元要素
     * @param target 複製先要素
     * @param isUniqueName 名前の一意化フラグ
     */
    @SuppressWarnings("unchecked")
    public void copyConnectors(UConnectableElement source, UConnectableElement target, boolean isUniqueName) {
        // Follows the same scheme as copyAssociations, using connector ends and their roles in
        // place of association ends and types. It has no subsystem check and no association-class
        // branch, and it does not copy connectors of connector ends in turn.
        List connectorEnds = source.getConnectorEnds();
        List checked = new ArrayList();
        for (int i = 0; i < connectorEnds.size(); i++) {
            UConnectorEnd ends = (UConnectorEnd) connectorEnds.get(i);
            UAssociation assoc = ends.getAssociation();
            // The checked list keeps a connector that is reached through two ends of the same role
            // from being copied twice.
            if (checked.contains(assoc)) {
                continue;
            }

            checked.add(assoc);

            List connections = assoc.getConnections();
            UAssociation newAssoc = null;
            // Only binary connectors are copied.
            if (connections.size() == 2) {
                // 両端のロールを取得
                UConnectableElement cls1 = ((UConnectorEnd) connections.get(0)).getRole();
                UConnectableElement cls2 = ((UConnectorEnd) connections.get(1)).getRole();
                // For a connector whose two ends have the same role, both new ends take target,
                // and the end order is preserved in the same way as for self-associations.
                if (cls1 == cls2) {
                    // 自分自身の場合
                    newAssoc = createConnectorCopy(
                            target, target, (UConnectorEnd) connections.get(1),
                            (UConnectorEnd) connections.get(0));
                } else {
                    // 相手端を取得
                    final UConnectorEnd end = (UConnectorEnd) connections.get(0);
                    final UConnectorEnd oppositeEnd = (UConnectorEnd) connections.get(1);
                    // 複製元でない側の端を相手端として処理する
                    if (end.getRole() != source) {
                        newAssoc = createConnectorCopy(
                                target, end.getRole(), end, oppositeEnd);
                    } else {
                        newAssoc = createConnectorCopy(
                                target, oppositeEnd.getRole(),
                                oppositeEnd, end);
                    }
                }
            }
            if (newAssoc != null) {
                copyModelElementDetails(newAssoc, assoc);
                // Connector copies map to the root original when the original connector is itself
                // a copy.
                if (copySource.containsKey(assoc)) {
                    copySource.put(newAssoc, copySource.get(assoc));
                } else {
                    copySource.put(newAssoc, assoc);
                }

                // Ends are paired by index; only usages and dependencies are rebuilt for connector
                // ends.
                for (int j = 0; j < newAssoc.getConnections().size(); j++) {
                    final UAssociationEnd newEnd = newAssoc.getConnection(j);
                    final UAssociationEnd assocEnd = assoc.getConnection(j);
                    if (copySource.containsKey(assocEnd)) {
                        copySource.put(newEnd, copySource.get(assocEnd));
                        copyUsages((UModelElement) copySource.get(assocEnd), newEnd);
                        copyDependencies((UModelElement) copySource.get(assocEnd), newEnd);
                    } else {
                        copySource.put(newEnd, assocEnd);
                        copyUsages(assocEnd, newEnd);
                        copyDependencies(assocEnd, newEnd);
                    }
                }
            }
        }
    }

    /**
     * Connector を複製先 UConnectableElementに作成します。
     *
     * @param newParent
     *            複製先要素
     * @param oldParent
     *            相手側の要素
     * @param end
     *            相手側の端
     * @param oppositeEnd
     *            複製元要素側の端
     *
     * @return UConnector
     */
    private UConnector createConnectorCopy(
            UConnectableElement newParent, UConnectableElement oldParent,
            UConnectorEnd end, UConnectorEnd oppositeEnd) {
        // The connector is created in the namespace of the partner end, which must be a
        // UClassifier because of the cast, and not in the namespace of newParent.
        SimpleConnector connCreator = new SimpleConnector(this.entityStore);

        UConnector newConn;
        // Roles come from the original connector with every role except oldParent replaced by
        // newParent; see resolveConnectorRoles.
        UConnectableElement[] ends =
            resolveConnectorRoles(oppositeEnd.getAssociation(), newParent, oldParent);

        newConn = connCreator.createConnector((UClassifier) end.getNamespace(), ends, new ArrayList());

        // Name and base are set through the creator after createConnector, so they apply to the
        // connector just made.
        connCreator.setName(end.getAssociation().getNameString());
        UAssociation association = end.getAssociation();
        if(association instanceof UConnector){
            UConnector connector = (UConnector)association;
            connCreator.setBase(connector.getBase());
        }

        // With the same element on both ends, connection 0 takes oppositeEnd and connection 1
        // takes end. Callers pass the original connection 0 as oppositeEnd, so the original order
        // is kept.
        if (newParent == oldParent) {
            copyAssociationEnd(oppositeEnd, newConn.getConnection(0));
            copyAssociationEnd(end, newConn.getConnection(1));
        } else {
            // Each position whose role is the partner takes the partner end's settings, and every
            // other position takes the settings of the source-side end.
            for (int i = 0; i < ends.length; i++) {
                if (ends[i] == oldParent) {
                    copyAssociationEnd(end, newConn.getConnection(i));
                } else {
                    copyAssociationEnd(oppositeEnd, newConn.getConnection(i));
                }
            }
        }

        return newConn;
    }

    /**
     * Keeps every role equal to cls2 and turns all others into cls1. For example, roles [R, P]
     * with cls1 = N and cls2 = P give [N, P]. When cls1 and cls2 are the same element, every
     * position becomes that element.
     */
    private UConnectableElement[] resolveConnectorRoles(UAssociation assoc, UConnectableElement cls1, UConnectableElement cls2) {
        // cls2 以外のロールを cls1 に置き換える
        List connections = assoc.getConnections();
        UConnectableElement[] types = new UConnectableElement[connections.size()];
        for (int i = 0; i < connections.size(); i++) {
            types[i] = ((UConnectorEnd) connections.get(i)).getRole();
            if (types[i] != cls2) {
                types[i] = cls1;
            }
        }
        return types;
    }

    /**
     * Associationを複製先 UClassifier 間に作成します。
     *
     * @param newParent
     *            複製先要素
     * @param oldParent
     *            相手側の要素
     * @param asEnd
     *            相手側の端
     * @param opEnd
     *            複製元要素側の端
     *
     * @return UAssociation
     */
    private UAssociation createAssociationCopy(UClassifier newParent,
            UClassifier oldParent, UAssociationEnd asEnd, UAssociationEnd opEnd) {
        // asEnd is the partner's end and opEnd the source-side end; in the callers both belong to
        // the same original association.
        SimpleAssociation assocCreator = new SimpleAssociation(this.entityStore);

        UAssociation oppositeAssoc = opEnd.getAssociation();
        // For an original A–B association copied for A' with partner B, the types [A, B] become
        // [A', B], so the partner keeps its place at the same index.
        UClassifier[] cls = resolveClassifiers(oppositeAssoc, newParent, oldParent);
        UAssociation newAssoc = assocCreator.createAssociation(cls);
        // The name is set through the creator after createAssociation, so it applies to the
        // association just created.
        assocCreator.setName(asEnd.getAssociation().getNameString());

        // The association is recorded in both direction maps, keyed by the original association.
        originalToCopy.put(oppositeAssoc, newAssoc);
        copyToOriginal.put(newAssoc, oppositeAssoc);

        // For a self-association, connection 0 takes opEnd and connection 1 takes asEnd, matching
        // the original order chosen by copyAssociations.
        if (newParent == oldParent) {
            copyAssociationEnd(opEnd, newAssoc.getConnection(0));
            copyAssociationEnd(asEnd, newAssoc.getConnection(1));
        } else {
            // Positions holding the partner take asEnd's settings; the position that was the
            // source takes opEnd's settings.
            for (int i = 0; i < cls.length; i++) {
                if (cls[i] == oldParent) {
                    copyAssociationEnd(asEnd, newAssoc.getConnection(i));
                } else {
                    copyAssociationEnd(opEnd, newAssoc.getConnection(i));
                }
            }
        }

        return newAssoc;
    }

    /**
     * EREntityをコピーします。
     *
     * @param src コピー元エンティティ
     * @param mir コピー先エンティティ
     */
    public void copyEntity(EREntity src, EREntity mir) {
        // Model Element
        ((SimpleEREntity) SimpleUmlUtil.getSimpleUml(mir)).
            setDefinition(src.getDefinitionString());

        // StructuralFeature
        copyStructuralFeatures(src, mir);

        // Must follow copyStructuralFeatures: indexes, relationships and subtypes all look up
        // attribute copies in copySource, which is filled there.
        copyIndexes(src, mir);

        // Relationship
        copyRelationships(src, mir);

        // SubtypeRelationship
        copySubtypes(src, mir);
    }

    @SuppressWarnings("unchecked")
    private void copyIndexes(EREntity src, EREntity mir) {
        // Each index is recreated on mir with the same name, unique and key flags, and with its
        // attributes mapped to their copies. The new index is not recorded in any map.
        List indexes = src.getERIndexes();
        for(ERIndex index: (List<ERIndex>)indexes){
            new SimpleERIndex(this.entityStore).createERIndex(
                    index.getNameString(), mir, index.isUnique(), index.isKey(),
                    mapAttributes(index.getERAttributes()));
        }
    }

    @SuppressWarnings("unchecked")
    private List mapAttributes(List attributes) {
        List ma = new ArrayList();
        for (ERAttribute attribute : (List<ERAttribute>) attributes) {
            // ER attributes are registered in copySource with the original as key and the copy as
            // value, the opposite of other entries. Attributes without a copy are dropped, so an
            // index over [a, b] where only a was copied becomes an index over [a'].
            ERAttribute mappedAttribute = (ERAttribute) copySource.get(attribute);
            if (mappedAttribute != null) {
                ma.add(mappedAttribute);
            }
        }
        return ma;
    }

    /**
     * src EREntity から mir EREntity に
     * StructuralFeature をコピーします。
     * referencedPrimaryKey と identifiedAttribute を持つ属性は、
     * すべての属性を作成したあとに
     * identifiedAttributeをセットしています。
     */
    @SuppressWarnings("unchecked")
    private void copyStructuralFeatures(EREntity src, EREntity mir) {
        // Two passes are needed because the identified attribute can come later in the list than
        // the attribute referring to it. Its copy exists in copySource only after the first pass
        // has copied every attribute.
        List attributes = src.getStructuralFeatures();
        List references = new ArrayList();
        for (int i = 0; i < attributes.size(); i++) {
            ERAttribute attribute =
                (ERAttribute) attributes.get(i);
            ERAttribute mirrorAttribute = createAttributeCopy(mir, attribute);
            // Registered original → copy; mapAttributes, copyRelationships and copySubtypes depend
            // on this direction.
            copySource.put(attribute, mirrorAttribute);

            // The referenced primary key is set to the original entity's key and is not remapped
            // to a copy.
            if (attribute.getReferencedPrimaryKey() != null) {
                ((SimpleERAttribute) SimpleUmlUtil.
                        getSimpleUml(mirrorAttribute)).setReferencedPrimaryKey(
                        attribute.getReferencedPrimaryKey());
                // Only attributes that have both a referenced primary key and an identified
                // attribute take part in the second pass.
                if (attribute.getIdentifiedAttribute() != null) {
                    references.add(attribute);
                }
            }
        }

        // Each copy is linked to the copy of its identified attribute, looked up through the same
        // original → copy entries.
        for (ERAttribute attribute : (List<ERAttribute>) references) {
            ERAttribute newAttribute = (ERAttribute) copySource.get(attribute);
            ERAttribute newReference = (ERAttribute) copySource
                    .get(attribute.getIdentifiedAttribute());
            ((SimpleERAttribute) SimpleUmlUtil.getSimpleUml(newAttribute))
                    .setIdentifiedAttribute(newReference);
        }
    }

    /**
     * EREntity に Generalization をコピーします。
     *
     * @param eREntity コピー元EREntity
     * @param base コピー先EREntity
     */
    public void copySubtypes(EREntity eREntity, EREntity base) {

        // Each subtype relationship in which eREntity is the subtype is recreated with base as
        // subtype and the same supertype, so the copy joins the original hierarchy.
        List subTypes = eREntity.getGeneralizations();
        for(int i = 0; i < subTypes.size(); i++) {
            ERSubtypeRelationship subTypeCo = (ERSubtypeRelationship)subTypes.get(i);
            EREntity tmp = (EREntity)subTypeCo.getSupertype();

            SimpleERSubtypeRelationship simpleSub =
                new SimpleERSubtypeRelationship(this.entityStore);
            ERSubtypeRelationship u2 =
                simpleSub.createERSubtypeRelationship(tmp, base);
            u2.setNameString(subTypeCo.getNameString());

            // The discriminator attribute of the original relationship is passed on unchanged, not
            // mapped to a copy.
            simpleSub.setDiscriminatorAttribute(subTypeCo.getDiscriminatorAttribute());

            // コピー先に属する複製済みの外部キー属性を新しいサブタイプ関係に関連付ける
            ERAttribute tmp2;
            // Only foreign keys that have a copy owned by base are linked to the new relationship;
            // copies owned by other entities, and keys never copied, are skipped.
            for(ERAttribute old : (List<ERAttribute>)subTypeCo.getSubTypeFKs()){
                if(!copySource.containsKey(old)) {
                    continue;
                }
                tmp2 = (ERAttribute) copySource.get(old);
                if(tmp2.getOwner() != base) {
                    continue;
                }
                ((SimpleERAttribute) SimpleUmlUtil.getSimpleUml(tmp2)).
                    setSubTypeForeignKeyInv(u2);
            }

            // Keyed by the new relationship, valued by the original, as for UML elements.
            copySource.put(u2, subTypeCo);

            copyModelElementDetails(u2, subTypeCo);
        }
    }

    /**
     * ERRelationship を複製先 EREntity 間に作成し、
     * 両端の情報をコピーします。
     *
     * @param dest1
     *            複製先エンティティ
     * @param dest2
     *            相手側のエンティティ
     * @param assocEnd
     *            相手側の端
     * @param opAssocEnd
     *            複製元エンティティ側の端
     * @param b
     *            true なら dest2 を子に設定する
     *
     * @return ERRelationship
     */
    private ERRelationship createRelationshipCopy(EREntity dest1, EREntity dest2,
            ERRelationshipEnd assocEnd, ERRelationshipEnd opAssocEnd, boolean b) {
        // dest1 is the copied entity and dest2 the partner. assocEnd is the partner's end and
        // opAssocEnd the source-side end, and both ends belong to the same original relationship.
        SimpleERRelationship relCreator = new SimpleERRelationship(this.entityStore);

        ERRelationship opposite = (ERRelationship) opAssocEnd.getAssociation();
        List connections = opposite.getConnections();
        // Entities other than dest2 are replaced with dest1; for example, [E, P] copied for E'
        // with partner P gives [E', P].
        EREntity[] types = new EREntity[connections.size()];
        for (int i = 0; i < connections.size(); i++) {
            types[i] = (EREntity)((ERRelationshipEnd) connections.get(i)).getType();
            if (types[i] != dest2) {
                types[i] = dest1;
            }
        }
        ERRelationship newRel = relCreator.createERRelationship(types);
        relCreator.setName(assocEnd.getAssociation().getNameString());
        // The identifying flag is taken from the original relationship.
        newRel.setIdentifying(opposite.isIdentifying());
        for (int i = 0; i < types.length; i++) {
            // With dest1 == dest2, connection 0 takes assocEnd, which copyRelationships sets to
            // original connection 0, so the order is kept. Otherwise each position typed by the
            // partner takes the partner's end.
            if (dest1 == dest2 ? i == 0 : types[i] == dest2) {
                copyAssociationEnd(assocEnd, newRel.getConnection(i));
            } else {
                copyAssociationEnd(opAssocEnd, newRel.getConnection(i));
            }
        }

        // copyRelationships passes true only when the copied entity was at connection 0 and the
        // partner at connection 1; in that case the partner is set as the child of the new
        // relationship.
        if (b) {
            relCreator.setChild(dest2);
        }

        return newRel;
    }

    /**
     * ERAttributeをインスタンス化し、ERAttributeをコピー
     * します。
     *
     * @param owner
     *            オーナー要素
     * @param ba コピー元ERAttribute
     * @return an copied attribute
     */
    private ERAttribute createAttributeCopy(EREntity owner, ERAttribute ba) {
        // The attribute is created on owner with the original name and type. copyAttributes and
        // adjustDomainRelatedValue then run in that order, and the model-element details come
        // last.
        SimpleERAttribute sa = new SimpleERAttribute(this.entityStore);
        ERAttribute target = sa.createERAttribute(owner, ba.getNameString(), ba.getType());

        target.copyAttributes(ba);
        sa.adjustDomainRelatedValue(ba, target);
        // ModelElement
        copyModelElementDetails(target, ba);

        return target;
    }

    /**
     * EREntity に ERRelationshipをコピーします。
     *
     * @param eREntity コピー元
     * @param base コピー先
     */
    @SuppressWarnings("unchecked")
    public void copyRelationships(EREntity eREntity, EREntity base) {
        // A relationship can be reached through two ends of the same entity; the checked list
        // copies it only once.
        List assocEnds = eREntity.getAssociationEnds();
        List checked = new ArrayList();
        for (int i = 0; i < assocEnds.size(); i++) {
            ERRelationshipEnd end = (ERRelationshipEnd) assocEnds.get(i);
            ERRelationship assoc = (ERRelationship) end.getAssociation();
            if (checked.contains(assoc)) {
                continue;
            }

            checked.add(assoc);
            List connections = assoc.getConnections();
            ERRelationship newAssoc = null;
            // Only binary relationships are copied; others leave newAssoc null and are skipped.
            if (connections.size() == 2) {
                // 両端の型を比較
                ERRelationshipEnd cls1 = (ERRelationshipEnd) connections.get(0);
                ERRelationshipEnd cls2 = (ERRelationshipEnd) connections.get(1);
                // For a self-relationship both ends go to base, in the original end order.
                if (cls1.getType() == cls2.getType()) {
                    // 自分自身の場合
                    newAssoc = createRelationshipCopy(base, base, cls1, cls2, false);
                } else {
                    // 自分が含まれている方を基準とする
                    if (cls1.getType() != eREntity) {
                        newAssoc = createRelationshipCopy(base, (EREntity)cls1.getType(), cls1, cls2, false);
                    } else {
                        newAssoc = createRelationshipCopy(base, (EREntity)cls2.getType(), cls2, cls1, true);
                    }
                }
            }

            if (newAssoc == null) {
                continue;
            }

            copySource.put(newAssoc, assoc);

            copyModelElementDetails(newAssoc, assoc);

            // Each foreign key of the original relationship whose copy belongs to base is told it
            // now refers to the new relationship. Keys copied into other entities keep their
            // current link.
            List attributes = assoc.getFKs();
            for (ERAttribute attribute : (List<ERAttribute>) attributes) {
                if (!copySource.containsKey(attribute)) {
                    continue;
                }
                ERAttribute mirrorAttribute = (ERAttribute) copySource
                        .get(attribute);
                if (mirrorAttribute.getOwner() != base) {
                    continue;
                }
                ((SimpleERAttribute) SimpleUmlUtil
                        .getSimpleUml(mirrorAttribute))
                        .setReferencedRelationship(newAssoc);
            }
        }
    }

    /**
     * 当該UAssociation の各端の UClassifier を取得し、
     * u2 以外を u1 に置き換えた配列を返します。
     *
     * @param assoc
     *            当該UAssociation
     * @param u1
     *            新要素
     * @param u2
     *            相手側の要素
     * @return u2 はそのまま、それ以外は u1 にした UClassifier の配列
     */
    private UClassifier[] resolveClassifiers(UAssociation assoc, UClassifier u1, UClassifier u2) {
        // associationが接続しているUClassifier の調査
        List connections = assoc.getConnections();
        // For connections typed [A, B] with u1 = A' and u2 = B the result is [A', B]. With u1 ==
        // u2 every position becomes u1.
        UClassifier[] types = new UClassifier[connections.size()];
        for (int i = 0; i < connections.size(); i++) {
            types[i] = ((UAssociationEnd) connections.get(i)).getType();
            if (types[i] != u2) {
                types[i] = u1;
            }
        }
        return types;
    }

    /**
     * source の情報を複製先の AssociationEnd にコピーします。
     *
     * @param source
     *            AssociationEnd to be copied
     * @param destination
     *            AssociationEnd which has been freshly created
     */
    public void copyAssociationEnd(UAssociationEnd source,UAssociationEnd destination) {
        // association end の属性をコピー
        destination.setAggregation(source.getAggregation());
        // Aggregation, name, multiplicity, changeability, navigability, target scope, initial
        // value and visibility are copied field by field. This is used for association,
        // association-class, connector and ER relationship ends alike.
        destination.setNameString(source.getNameString());
        destination.setMultiplicity(source.getMultiplicity());
        destination.setChangeable(source.getChangeable());
        destination.setNavigableType(source.getNavigableType());
        destination.setTargetScope(source.getTargetScope());
        destination.setInitialValue(source.getInitialValue());
        destination.setVisibility(source.getVisibility());

        // ModelElement
        copyModelElementDetails(destination, source);

        // Every end built in this class passes through here, so both direction maps also hold end
        // pairs.
        originalToCopy.put(source, destination);
        copyToOriginal.put(destination, source);

        // Ports shown on part presentations of the original end are copied without a classifier
        // owner; see collectPorts for when any are found.
        Collection ports = collectPorts(source);
        for (Iterator iter = ports.iterator(); iter.hasNext();) {
            UPort port = (UPort) iter.next();
            copyPort(null, port);
        }

        // Qualifiers are copied last, onto the destination end.
        copyQualifiers(source, destination);
    }

    private void copyQualifiers(UAssociationEnd source,
            UAssociationEnd destination) {
        // Only UAttribute qualifiers are copied; other entries are skipped.
        for (Iterator iter = source.getQualifiers().iterator(); iter.hasNext();) {
            Object o = iter.next();
            if (!(o instanceof UAttribute)) {
                continue;
            }

            UAttribute attr = (UAttribute) o;
            // The qualifier attribute is created without an owner classifier and is then attached
            // to the destination end. It is not recorded in any map.
            UAttribute newAttribute = new SimpleAttribute(this.entityStore)
                    .createAttribute(attr.getType(), attr.getNameString());
            newAttribute.copyAttributes(attr);
            copyModelElementDetails(newAttribute, attr);

            new SimpleAssociationEnd(this.entityStore, destination).addQualifier(newAttribute);
        }
    }

    /**
     * Returns an empty set unless the end's type is undefined. Otherwise it collects the models of
     * port presentations that are clients of any part presentation of the end. The set merges a
     * port shown in several presentations into one entry.
     */
    private Collection collectPorts(UAssociationEnd end) {
        Collection ports = new HashSet();
        if (((SimpleAssociationEnd)SimpleUmlUtil.getSimpleUml(end)).isTypeUndefined()) {
            List presentations = end.getPresentations();
            for (Iterator iter = presentations.iterator(); iter.hasNext();) {
                Object o = iter.next();
                if (o instanceof IPartPresentation) {
                    List clients = ((IPartPresentation)o).getClients();
                    for (Iterator iterator = clients.iterator(); iterator
                            .hasNext();) {
                        Object client = iterator.next();
                        if (client instanceof IPortPresentation) {
                            ports.add(((IPortPresentation)client).getModel());
                        }
                    }
                }
            }
        }
        return ports;
    }

    /**
     * u1、u2 の間に関連クラスの複製を作成します。uniqueNameがtrueなら
     * 名前空間内で重複しないよう、関連クラスの名前に
     * シリアルナンバを付け加えます。
     *
     * @param u1
     *            新要素
     * @param u2
     *            相手側の要素
     * @param s
     *            相手側の association end
     * @param s1
     *            複製元要素側の association end
     * @param uac
     *            複製元の関連クラス
     * @param uniqueName
     *            唯一の名前を使用するのなら true
     * @return 作成した関連クラス
     */
    private UAssociation createAssociationClassCopy(UClassifier u1,
            UClassifier u2, UAssociationEnd s, UAssociationEnd s1,
            UAssociationClass uac, boolean uniqueName) {
        // Two-element array of end types built so that each new end sits at the same index as in
        // uac.
        SimpleAssociationClass sc = new SimpleAssociationClass(this.entityStore);
        UClassifier[] end = new UClassifier[2];
        // own is the index of the source-side end s1 in uac. For example, with s1 at index 1, own
        // = 1, end = [u2, u1]; with s1 at index 0 or not found, own = 0, end = [u1, u2].
        int own = uac.getConnections().indexOf(s1) == 1 ? 1 : 0;
        end[own] = u1;
        end[1 - own] = u2;
        UAssociationClass newAssoc = sc.createAssociationClass(end);

        // The name comes from uniqueName, and the namespace is that of the original association
        // class, not the namespace of u1.
        newAssoc.setNameString(uniqueName(uac, uniqueName));
        sc.setNamespace(uac.getNamespace(), newAssoc);
        // Attributes, operations, ports, classifier properties, dependencies, generalizations,
        // usages, associations and template data of uac are copied before the two ends are set.
        copyClassifier(uac, newAssoc, uniqueName);

        // Order matters. u1 (the new element) takes the position of s1 in uac and u2 (the
        // partner) the other one, so s1 and s go to the same positions as in the original.
        copyAssociationEnd(s, newAssoc.getConnection(1 - own));
        copyAssociationEnd(s1, newAssoc.getConnection(own));

        // When uac is itself a copy, replacedCopies maps its root original to this newest copy.
        if (assocClassOrigins.containsKey(uac)) {
            replacedCopies.put(assocClassOrigins.get(uac), newAssoc);
        }
        // uac2 is the root original: the origin of uac when uac is a copy, else uac itself. Every
        // association-class map entry is keyed by or points to this root.
        Object uac2 = (assocClassOrigins.containsKey(uac))
	        ? assocClassOrigins.get(uac) : uac;
        assocClassCopies.put(uac2, newAssoc);
        assocClassOrigins.put(newAssoc, uac2);

        // The plain direction maps also use the root, so they skip intermediate copies.
        originalToCopy.put(uac2, newAssoc);
        copyToOriginal.put(newAssoc, uac2);

        return newAssoc;
    }

    /**
     * Returns the original name when b is false or the source is an anonymous bound class.
     * Otherwise it builds "name_n" candidates from the shared counter
     * CloneModelFromPrjCommand.copyNameCounter.
     */
    private String uniqueName(UModelElement source, boolean b) {
        if (!b
                || (source instanceof UClassifier && ClassifierUtil
                        .isAnonymousBoundClass((UClassifier) source))) {
            return source.getNameString();
        }
        final UNamespace namespace = source.getNamespace();
        // 名前空間に同名の要素がない連番付きの名前を探す
        for (int i = 0; i < 100; i++) {
            String finalName = String.format("%s_%d", source.getNameString(),
                    new Integer(CloneModelFromPrjCommand.copyNameCounter++));
            // Only elements the namespace owns directly with exactly that name count as
            // collisions.
            List similars = namespace.getOwnedElements(new UName(finalName));
            if (similars.isEmpty()) {
                return finalName;
            }
        }
        return source.getNameString();
    }

    /**
     * UClassifier をコピーします。
     *
     * @param u 元要素
     * @param dest 複製先要素
     * @param uniqueName Association name uniqueness flag
     */
    @SuppressWarnings("unchecked")
    public void copyClassifier(UClassifier u, UClassifier dest, boolean uniqueName) {
        // u が複製済みの関連クラスなら、その複製元から属性・操作・ポートをコピーする
        UClassifier origin = u;
        // When u is an association class copied earlier, its attributes, operations and ports are
        // read from its root original. Classifier properties, dependencies, generalizations,
        // usages, associations and bindings still come from u itself.
        if (this.assocClassOrigins.containsKey(u)) {
            origin = (UClassifier) assocClassOrigins.get(u);
        }

        // コピー対象の UClassifier の UAttribute をコピー
        List attributes = origin.getStructuralFeatures();
        for (int i = 0; i < attributes.size(); i++) {
            UAttribute attr = (UAttribute) attributes.get(i);
            // copyAttribute records each pair in originalToCopy in both directions.
            this.copyAttribute(dest, this.entityStore,attr);
        }

        // コピー対象の UClassifier の UOperation をコピー
        List operations = origin.getBehavioralFeatures();
        for (int i = 0; i < operations.size(); i++) {
            UOperation op = (UOperation) operations.get(i);
            this.copyOperation(dest, op);
        }

        // コピー対象の UClassfier の UPort をコピー
        List ports = origin.getOwnedPorts();
        for (int i = 0; i < ports.size(); i++) {
            UPort port = (UPort) ports.get(i);
            // Owned ports get dest as owner, unlike the ports that copyAssociationEnd copies
            // without an owner.
            this.copyPort(dest, port);
        }

        // UClassifier basic properties
        SimpleClassifier simpleOldClassifier =
            new SimpleClassifier(null, u);
        SimpleClassifier simpleNewClassifier =
            new SimpleClassifier(null, dest);

        simpleNewClassifier.setVisibility(simpleOldClassifier.getVisibility());
        dest.setAbstract(u.isAbstract());
        dest.setActive(u.isActive());
        dest.setLeaf(u.isLeaf());

        // Dependencies come before usages, associations and template data. copyDependencies skips
        // usages, which copyClassifierUsages rebuilds in their place.
        this.copyDependencies(u, dest);
        this.copyGeneralizations(u, dest);
        this.copyClassifierUsages(u, dest);
        this.copyAssociations(u, dest, uniqueName);
        this.copyTemplateSignature(u,dest);
        this.copyTemplateBindings(u,dest);
    }

    /**
     * UClassifier の TemplateSignature をコピーします。
     *
     * @param originalClassifier
     * @param copiedClassifier
     */
    @SuppressWarnings("unchecked")
    private void copyTemplateSignature(UClassifier originalClassifier,
            UClassifier copiedClassifier) {
        // The signature, like the features above, is read from the root original when
        // copiedClassifier's source is an association-class copy.
        if(this.assocClassOrigins.containsKey(originalClassifier)){
            originalClassifier = (UClassifier)this.
            	assocClassOrigins.get(originalClassifier);
        }
        UTemplateSignature os = originalClassifier.getOwnedTemplateSignature();
        // Classifiers without an owned template signature get no signature and no parameters.
        if(os==null){
            return;
        }
        UTemplateSignature ts = new SimpleTemplateSignature(this.entityStore).
            createTemplateSignature(copiedClassifier);
        List parameters = os.getOwnedParameters();
        // Parameters are created on the copied classifier itself; the new signature is built just
        // before, so they can join it.
        for(UTemplateParameter op : (List<UTemplateParameter>)parameters){
            this.copyTemplateParameter(copiedClassifier,op);
        }
        // The signature is recorded in originalToCopy (original → copy) and in copySource (copy →
        // original).
        this.originalToCopy.put(os,ts);
        this.copySource.put(ts,os);
    }

    /**
     * UClassifier の TemplateParameter をコピーします。
     *
     * @param target
     * @param otp
     */
    private void copyTemplateParameter(UClassifier target,UTemplateParameter otp){
        SimpleClassifierTemplateParameter stp = new SimpleClassifierTemplateParameter(this.entityStore);
        // The parameter is created with null as its second argument and the original name.
        UTemplateParameter newTp = stp.createTemplateParameter(target,null,otp.getNameString());
        // The type is copied only when the parameter's type is not its own parametered element.
        if(otp.getOwnedParameteredElement()!=otp.getParameterType()){
            stp.setType(otp.getParameterType());
        }
        if(otp.getDefault()!=null){
            // A default that is the original parameter's own element is replaced with the new
            // parameter's own element, so the copy does not point back at the original
            // placeholder. Any other default is shared as is.
            if (otp.getDefault().equals(otp.getOwnedParameteredElement())) {
               stp.setDefault(newTp.getOwnedParameteredElement());
            } else {
               stp.setDefault(otp.getDefault());
            }
        }
        newTp.copyAttributes(otp);
        copyModelElementDetails(newTp,otp);

        // Both directions are stored in originalToCopy, as for operations and attributes.
        this.originalToCopy.put(otp,newTp);
        this.originalToCopy.put(newTp,otp);
    }

    /**
     * UClassifier の TemplateBinding をコピーします。
     *
     * @param originalClassifier
     * @param copiedClassifier
     */
    @SuppressWarnings("unchecked")
    private void copyTemplateBindings(UClassifier originalClassifier,
            UClassifier copiedClassifier) {
        // Each binding of the original is recreated on the copy against the same template, and its
        // name is copied.
        List templateBindings = originalClassifier.getTemplateBinding();
        for(int i = 0; i < templateBindings.size(); i++){
            UTemplateBinding source = (UTemplateBinding)templateBindings.get(i);
            UTemplateBinding dest = this.
                createTemplateBindingCopy(copiedClassifier,source);
            dest.setNameString(source.getNameString());

            // Recorded only in copySource, keyed by the new binding.
            this.copySource.put(dest,source);
        }
    }

    /**
     * u1(Bindingするクラス)に u2 と同じテンプレートへの
     * テンプレートバインドを作成します。
     *
     * @param u1
     *            複製先のクラス
     * @param u2
     *            もとのバインディング
     *
     * @return UTemplateBinding
     */
    @SuppressWarnings("unchecked")
	private UTemplateBinding createTemplateBindingCopy(UClassifier u1, UTemplateBinding u2) {
        UTemplateSignature sig = u2.getSignature();
        // The template is the classifier owning the original binding's signature, and it must be a
        // UClassifier for the cast to pass.
        UTemplateBinding result = new SimpleTemplateBinding(this.entityStore).
        createTemplateBinding(u1, (UClassifier)sig.getTemplate());
        List subsitution = u2.getParameterSubstition();
        // Each substitution is rebuilt with the same formal parameter of the shared template.
        for (UTemplateParameterSubstition s : (List<UTemplateParameterSubstition>)subsitution) {
            copyParameterSubstition(result, s);
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    private void copyParameterSubstition(UTemplateBinding o, UTemplateParameterSubstition p) {
    	// Only the first actual is kept. For example, actuals [Integer, String] give a
    	// substitution with Integer; a null or empty list gives a substitution with a null actual.
    	UTemplateParameter formal = p.getFormal();
    	List actualList = p.getActual();
    	UParameterableElement param = null;
    	if (actualList != null && !actualList.isEmpty()) {
    	    param = (UParameterableElement)actualList.get(0);
    	}
        new SimpleTemplateParameterSubstition(this.entityStore).
            createTemplateParameterSubstition(o, formal, param);
    }
    /**
     * UPackage をコピーします。
     *
     * @param source 元要素
     * @param destination 複製先要素
     */
    public void copyPackage(UPackage source, UPackage destination) {
        // Package basic properties
        destination.setAbstract(source.isAbstract());
        // Only the abstract, leaf and root flags, dependencies and generalizations are copied;
        // owned elements of the package are not.
        destination.setLeaf(source.isLeaf());
        destination.setRoot(source.isRoot());

        this.copyDependencies(source, destination);
        this.copyGeneralizations(source, destination);
    }

    /**
     * UAttributeをコピーします。
     *
     * @param owner
     *            対象要素
     * @param original
     *            コピー元要素
     */
    private void copyAttribute(UClassifier owner, EntityStore doc, UAttribute original) {
        // 複製先に属性を作成する
        UAttribute copy = new SimpleAttribute(doc).createAttribute(owner,
                original.getType(), original.getNameString());

        // The attribute is created on owner with the original type and name, and copyAttributes
        // fills in the rest.
        copy.copyAttributes(original);
        copyModelElementDetails(copy, original);

        // Both directions are stored in originalToCopy.
        this.originalToCopy.put(original, copy);

        this.originalToCopy.put(copy, original);
    }

    @SuppressWarnings("unchecked")
	public void copyDependencies(UModelElement source, UModelElement destination) {
        // element の clientDependency に基づく source からの関係を再作成する
        List clientDependencies = source.getClientDependencys();
        // Client pass: each dependency where source is the client is rebuilt with destination as
        // client and the same supplier. Usages are left to copyUsages.
        for (int i = 0; i < clientDependencies.size(); i++) {
            if (clientDependencies.get(i) instanceof UUsage) {
                continue;
            }

            UDependency udep1 = (UDependency) clientDependencies.get(i);
            // A dependency is skipped here only when it is both hidden and managed.
            if (SimpleDependency.isHideDependency(udep1) &&
                    ClassifierUtil2.isManagedDependency(udep1)) {
                continue;
            }

            // Skips a dependency already serving as the original of a recorded copy. For example,
            // when A and B are both copied and A depends on B, copying A records d' → d; when B is
            // copied, d is found among the values and is not copied a second time.
            if(copySource.values().contains(udep1)) {
                continue;
            }

            List targets = udep1.getSupplier();
            // One copy is made per supplier, so a dependency with two suppliers yields two copies
            // from destination.
            for (int j = 0; j < targets.size(); j++) {
                UModelElement target = (UModelElement) targets.get(j);
                UDependency udep2 = createDependencyCopy(destination, this.entityStore, target);
                udep2.setNameString(udep1.getNameString());

                copyModelElementDetails(udep2, udep1);

                // If udep1 is itself a copy, replacedCopies maps its original to the new
                // dependency.
                if (copySource.containsKey(udep1)) {
                    replacedCopies.put(copySource.get(udep1), udep2);
                }
                copySource.put(udep2, udep1);
            }
        }

        // element の supplierDependency に基づく他の要素からの関係を再作成する
        final List supplierDependencies = source.getSupplierDependencys();
        // Supplier pass: each dependency where source is the supplier is rebuilt from the same
        // client to destination.
        for (int i = 0; i < supplierDependencies.size(); i++) {
            if (supplierDependencies.get(i) instanceof UUsage) {
                continue;
            }
            UDependency udep1 = (UDependency) supplierDependencies.get(i);
            // In this pass any managed dependency is skipped, hidden or not.
            if (ClassifierUtil2.isManagedDependency(udep1)) {
                continue;
            }
            // The same duplicate check as the client pass, shared through copySource.
            if(copySource.values().contains(udep1)) {
                continue;
            }

            List targets = udep1.getClient();
            for (int j = 0; j < targets.size(); j++) {
                UModelElement target = (UModelElement) targets.get(j);
                // One copy per client, keeping the direction: the original client stays the client
                // and destination becomes the supplier.
                UDependency udep2 = createDependencyCopy(target, this.entityStore, destination);
                udep2.setNameString(udep1.getNameString());

                copyModelElementDetails(udep2, udep1);

                if (copySource.containsKey(udep1)) {
                    replacedCopies.put(copySource.get(udep1), udep2);
                }
                copySource.put(udep2, udep1);
            }
        }
    }

    private UDependency createDependencyCopy(UModelElement source,
            EntityStore doc, UModelElement target) {
        return new SimpleDependency(doc).createDependency(source, target);
    }

    /**
     * UUseCase をコピーします。
     *
     * @param source 元要素
     * @param dest 複製先要素
     * @param uniqueName Association name uniqueness flag
     */
    @SuppressWarnings("unchecked")
    public void copyUseCase(UUseCase source, UUseCase dest, boolean uniqueName) {
        // ExtensionPoint
        List moving = source.getExtensionPoints();
        // Extension points are copied before anything else, so they already exist on dest when the
        // extends are rebuilt.
        for(int i = 0; i < moving.size(); i++){
            UExtensionPoint ep = (UExtensionPoint)moving.get(i);
            copyExtensionPoint(dest, ep);
        }

        copyDependencies(source, dest);
        copyGeneralizations(source, dest);

        // ClassifierAssociationEnd
        copyAssociations(source, dest, uniqueName);

        // Extends and includes are rebuilt last, with dest taking the place of source on each
        // link.
        copyExtends(source, dest);
        copyIncludes(source,dest);
    }

    /**
     * UExtensionPoint をコピーします。
     *
     * @param ndst 複製先UUseCase
     * @param src コピー元UExtensionPoint
     */
    private void copyExtensionPoint(UUseCase ndst, UExtensionPoint src) {
        // The extension point is created on ndst with the original name and takes the original's
        // attributes; it is not recorded in any map and gets no model-element details.
        new SimpleExtensionPoint(this.entityStore).createExtensionPoint(ndst,
                src.getNameString()).copyAttributes(src);
    }

    /**
     * UInclude をコピーします。
     *
     * @param source 元要素
     * @param dest 複製先要素
     */
    @SuppressWarnings("unchecked")
	private void copyIncludes(UUseCase source,UUseCase dest){
        // Includes in which source is the addition are recreated with the same base and dest as
        // the new addition.
        List includes = source.getAdditionInvs();
        SimpleInclude simpleInclude = new SimpleInclude(this.entityStore);
        for(UInclude include : (List<UInclude>)includes){
            UInclude udest =simpleInclude.createInclude(include.getBase(),dest);
            udest.setNameString(include.getNameString());
            udest.copyAttributes(include);

            // Recorded only in copySource, keyed by the new include.
            this.copySource.put(udest,include);
        }
    }

    /*  上位のメソッドから呼ばれる。
     */
    private void copyClassifierUsages(UClassifier source, UClassifier copy) {
        // Rebuilds usages and realizations where source is the client, with copy as the new
        // client.
        copyUsages(source, copy);
    }

    @SuppressWarnings("unchecked")
	private void copyUsages(UModelElement source, UModelElement copy) {
        // element の clientDependency のうち Usage を source からの関係として再作成する
        List dependencies = source.getClientDependencys();

        // Only UUsage client dependencies are handled here. Unlike copyDependencies, there is no
        // hidden, managed or already-copied check, and only the name is copied, not stereotypes,
        // constraints or tags.
        for (int i = 0; i < dependencies.size(); i++) {
            if (!(dependencies.get(i) instanceof UUsage)) {
                continue;
            }

            UUsage sourceDependency = (UUsage) dependencies.get(i);
            List targets = sourceDependency.getSupplier();
            // One usage copy is made per supplier.
            for (int j = 0; j < targets.size(); j++) {
                UModelElement target = (UModelElement) targets.get(j);
                UUsage copyDependency = createUsageCopy(copy, this.entityStore,
                        target, sourceDependency);
                copyDependency.setNameString(sourceDependency.getNameString());

                copySource.put(copyDependency, sourceDependency);
            }
        }
    }

    /**
     * USubsystem をコピーします。操作、Association、Usage/Realization を
     * コピーします。
     *
     * @param source 元要素
     * @param dest 複製先要素
     * @param uniqueName Association name uniqueness flag
     *
     */
    @SuppressWarnings("unchecked")
    public void copySubsystem(USubsystem source, USubsystem dest, boolean uniqueName) {
        // Subsystem basic properties
        dest.setInstantiable(source.isInstantiable());

        // Classifier BehavioralFeatures
        List features = source.getBehavioralFeatures();
        for (int i = 0; i < features.size(); i++) {
            UOperation op = (UOperation) features.get(i);
            copyOperation(dest, op);
        }

        // Classifier AssociationEnds
        copyAssociations(source, dest, uniqueName);
        copyClassifierUsages(source, dest);
    }

    private UUsage createUsageCopy(UModelElement source, EntityStore doc,
            UModelElement target, UUsage dep) {

        SimpleUsage udep = new SimpleUsage(doc);
        // The stereotype check picks the kind: a usage stays a usage, and any other UUsage is
        // rebuilt as a realization.
        if (StereotypeUtil.isUsage(dep)) {
            return udep.createUsage(source, target);
        }

        return udep.createRealization(source, target);
    }

    /**
     * 複製した関連クラスから複製元の関連クラスへのマッピングを
     * 取得します。
     *
     * @return 複製した関連クラスから複製元の関連クラスへのマッピング
     */
    public Map getAssociationClassOrigins() {
        // Returns the live map, so changes made by the caller affect later copies made by this
        // copier.
        return this.assocClassOrigins;
    }

    /**
     * 複製元の関連クラスから複製した関連クラスへのマッピングを
     * 取得します。
     *
     * @return 複製元の関連クラスから複製した関連クラスへのマッピング
     */
    public Map getAssociationClassCopies() {
        // Returns the live map, keyed by root original association classes.
        return this.assocClassCopies;
    }

    /**
     * pendingOrigins を取得します。
     *
     * @return pendingOrigins
     */
    public Map getPendingOrigins() {
        return this.pendingOrigins;
    }

    /**
     * pendingCopies を取得します。
     *
     * @return pendingCopies
     */
    public Map getPendingCopies() {
        return this.pendingCopies;
    }

    /**
     * copyから original へのマッピングを取得します。
     *
     * @return copy から original へのマッピング
     */
    public Map getCopyToOriginal() {
        // Returns the live map; it holds association ends, ports, associations and association
        // classes, keyed by the copy.
        return this.copyToOriginal;
    }

    /**
     * originalから copyへのマッピングを取得します。
     *
     * @return original から copy へのマッピング
     */
    public Map getOriginalToCopy() {
        // Returns the live map. It holds some pairs in both directions (operations, attributes,
        // template parameters), so a key may be either an original or a copy.
        return this.originalToCopy;
    }

    /**
     * 複製先と複製元の対応を保持するマッピングを取得します。
     *
     * @return 複製先と複製元の対応を保持するマッピング
     */
    public Map getCopySource() {
        // Returns the live map. Most entries are keyed by the copy, but ER attributes are keyed by
        // the original.
        return this.copySource;
    }

    /**
     * replacedCopies を取得します。
     *
     * @return replacedCopies
     */
    public Map getReplacedCopies() {
        // Returns the live map from an original to the newest copy made from one of its copies.
        return replacedCopies;
    }

    /**
     * UAttribute を複製します。
     *
     * @param newName 新しい UAttribue の名前
     * @param owner オーナー
     * @param source コピー元 UAttribute
     * @return UAttribute
     */
    public static UAttribute createAttribute(String newName, UClassifier owner,
            UAttribute source) {
        // Uses the store of the project current at call time and records nothing in the copier
        // maps.
        JomtEntityStore doc = AppContext.modelManager.getCurrentProject().doc;
        UAttribute uAttribute = new SimpleAttribute(doc).createAttribute(owner,
                source.getType(), newName);// create
        uAttribute.copyAttributes(source); // copy
        copyModelElementDetails(uAttribute, source); // copy2
        return uAttribute;
    }

    /**
     * UOperation を複製します。
     *
     * @param newName 新しい UOperation の名前
     * @param owner オーナー
     * @param source コピー元 UOperation
     * @return UOperation
     */
    @SuppressWarnings("unchecked")
    public static UOperation createOperation(String newName,
            UClassifier owner, UOperation source) {
        // Like copyOperation but with a new name and no map entries; parameters are still created
        // from type and then take their attributes and details.
        JomtEntityStore doc = AppContext.modelManager.getCurrentProject().doc;
        UOperation operation = new SimpleOperation(doc).createOperation(owner,
                newName);// create
        operation.copyAttributes(source); // copy
        copyModelElementDetails(operation, source); // copy2

        // parameter copy
        List params = source.getParameters();
        for (UParameter elem : (List<UParameter>) params) {
            UParameter parameter = new JSimpleParameter(doc).createParameter(
                    operation, elem.getType());// create
            parameter.copyAttributes(elem); // copy
            copyModelElementDetails(parameter, elem); // copy2
        }

        return operation;
    }

    /**
     * ERAttribute を複製します。
     *
     * @param newName 新しい ERAttribute の名前
     * @param newAlias 新しい ERAttribute の物理名
     * @param owner オーナー
     * @param source コピー元 ERAttribute
     * @param isOwnerSameEntity false の場合は外部キー設定を解除する
     * @return ERAttribute
     */
    public static ERAttribute createERAttribute(String newName, String newAlias, EREntity owner,
            ERAttribute source, boolean isOwnerSameEntity) {
        JomtEntityStore doc = AppContext.modelManager.getCurrentProject().doc;
        // create
        SimpleERAttribute simpleAttr = new SimpleERAttribute(doc);
        // The attribute is created on owner with the new name and the source type; copyAttributes
        // then carries the other settings, which are partly overridden below.
        ERAttribute attr = simpleAttr.createERAttribute(owner, newName, source.getType());
        // copy
        attr.copyAttributes(source);
        SimpleERAttribute srcSimpleAttr = (SimpleERAttribute)SimpleUmlUtil.getSimpleUml(source);
        // The physical name is replaced with newAlias only when the source's alias3 is not an
        // empty string; otherwise the value left by copyAttributes stays.
        if (!srcSimpleAttr.getAlias3().equals("")) {
            simpleAttr.setAlias3(newAlias);
        }
        // The primary-key flag is copied before the foreign-key rule, which reads isPrimaryKey
        // from the source.
        simpleAttr.setPrimaryKey(source.isPrimaryKey());
        // The foreign-key flag is cleared when the source is a foreign key but not a primary key,
        // or whenever the owner differs. For example, a PK+FK attribute copied into the same
        // entity keeps its flag, while a plain FK loses it.
        if ((!source.isPrimaryKey() && source.isForeignKey()) || !isOwnerSameEntity) {
            simpleAttr.setForeignKey(false);
        }
        simpleAttr.setNotNull(source.isNotNull());
        // Default value, default-function flag and length/precision are read from the source
        // wrapper and set explicitly after the key flags.
        simpleAttr.setDefault(srcSimpleAttr.getDefault());
        simpleAttr.setDefaultValueFunction(source.isDefaultValueFunction());
        simpleAttr.setLengthAndPrecision(srcSimpleAttr.getLengthAndPrecision());

        return attr;
    }

}
