/*
 * Wraps a UObjectFlowState, the object node that also serves as a data store or external entity
 * when created with the matching tagged value. The node's ordering, upper bound, control, effect,
 * exception and stream settings live as tagged values under fixed tags. The setters check these
 * against fixed value lists and remove the tag on empty input, while the static label helpers read
 * them back with "<<Unspecified>>" as the fallback. The node's type is a UClassifierInState whose
 * name mirrors the node's name; for data stores and external entities, getType looks through it to
 * the inner classifier. getParameters and setParameters convert these settings to and from a flat
 * string map. remove, validReferenceModel, removeElementFromEntityStore and validate keep the
 * type's back references and the entity store consistent.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierUtil2;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowStateImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameter;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import com.google.common.collect.Iterables;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class SimpleObjectFlowState extends SimpleSimpleState {

    public static final String  UNSPECIFIED     = "<<Unspecified>>";

    public static final String  UNORDERED       = "unordered";

    public static final String  ORDERED         = "ordered";

    public static final String  LIFO            = "LIFO";

    public static final String  FIFO            = "FIFO";

    /**
     * Values accepted by setOrdering. The match is exact and case-sensitive, so "FIFO" is accepted
     * and "fifo" is rejected.
     */
    private static final List   OBJECT_NODE_ORDERING_KIND
    = Arrays.asList(UNORDERED, ORDERED,
                                                                                     LIFO, FIFO);

    public static final String  CREATE          = "create";

    public static final String  READ            = "read";

    public static final String  UPDATE          = "update";

    public static final String  DELETE          = "delete";

    /**
     * Values accepted by setEffect, and the only values getEffectLabel returns other than
     * UNSPECIFIED.
     */
    private static final List   PARAMETER_EFFECT_KIND = Arrays.asList(CREATE,
                                                                                     READ,
                                                                                     UPDATE,
                                                                                     DELETE);

    public static final String  STREAM          = "stream";

    public static final String  NONSTREAM       = "nonstream";

    /**
     * Values accepted by setStream.
     */
    private static final List   STREAM_KIND     = Arrays.asList(STREAM,
                                                                                     NONSTREAM);

    /**
     * Set only through setElement, and only when the element is a UObjectFlowState.
     */
    private UObjectFlowState      uObjectFlowState;

    public SimpleObjectFlowState() {

    }

    public SimpleObjectFlowState(EntityStore entityStore) {
        super(entityStore);
    }

    public SimpleObjectFlowState(EntityStore entityStore,
            UObjectFlowState uObjectFlowState) {
        super(entityStore);
        setElement(uObjectFlowState);
    }

    @Override
    protected void setElement(UElement element) {
        // Any other element leaves the typed field unchanged but still reaches the base class.
        if (element instanceof UObjectFlowState)
            this.uObjectFlowState = (UObjectFlowState) element;
        super.setElement(element);
    }

    @Override
    public String getName() {
        // The name is read from the type, not from the node, so this requires a non-null type that
        // is a UClassifierInState.
        return ((UClassifierInState)uObjectFlowState.getType()).getNameString();
    }

    @Override
    public void setName(String name) {
        // The name is written to both the node and its type (when a type exists), so getName
        // returns the value just set.
        EntityStore.markModified(uObjectFlowState);
        uObjectFlowState.setNameString(name);
        UClassifierInState type = (UClassifierInState) uObjectFlowState.getType();
        if (type != null) {
            EntityStore.markModified(type);
            type.setNameString(name);
        }
    }

    public UTaggedValue getOrdering() {
        return ClassifierUtil2.getOrderingTaggedValue(uObjectFlowState);
    }

    /***
     * Orderingを設定する
     */
    public void setOrdering(String ordering) {
        // Null or "" removes the tag. A value outside the four ordering kinds throws
        // UMLSemanticsException and leaves the tag untouched.
        if ((ordering == null) || (ordering.length() == 0)) {
            removeTaggedValue("jude.uml.objectnode.ordering");
        } else {
            if (OBJECT_NODE_ORDERING_KIND.contains(ordering)) {
                setTaggedValue("jude.uml.objectnode.ordering", ordering);
            } else {
                throw new UMLSemanticsException("invalid_objectnode_ordering.message");
            }
        }
    }

    /**
     * Returns the stored body only when it is a known ordering kind; a missing tag or any other
     * stored text gives UNSPECIFIED.
     */
    public static String getOrderingLabel(UTaggedValue taggedValue) {
        if (taggedValue != null) {
            String value = taggedValue.getValue().getBody();
            if (OBJECT_NODE_ORDERING_KIND.contains(value)) {
                return value;
            }
        }
        return UNSPECIFIED;
    }

    public UTaggedValue getUpperBound() {
        return ClassifierUtil2.getUpperBoundTaggedValue(uObjectFlowState);
    }

    /**
     * Unlike the other setters, this one does no validation: any non-empty text is stored as the
     * upper bound.
     */
    public void setUpperBound(String upperbound) {
        if ((upperbound == null) || (upperbound.length() == 0)) {
            removeTaggedValue("jude.uml.objectnode.upperbound");
        } else {
            setTaggedValue("jude.uml.objectnode.upperbound", upperbound);
        }
    }

    /**
     * A missing tag gives "", not UNSPECIFIED, and any stored body is returned unchecked.
     */
    public static String getUpperBoundLabel(UTaggedValue taggedValue) {
        if (taggedValue == null) {
            return "";
        } else {
            return taggedValue.getValue().getBody();
        }
    }

    public UTaggedValue getControl() {
        return ClassifierUtil2.getControlTaggedValue(uObjectFlowState);
    }

    /**
     * False removes the tag instead of storing "false", so an absent tag is how false is
     * represented.
     */
    public void setControl(boolean control) {
        if (control == false) {
            removeTaggedValue("jude.uml.objectnode.control");
        } else {
            setTaggedValue("jude.uml.objectnode.control", Boolean.TRUE.toString());
        }
    }

    /**
     * True only when a tag exists and its body parses as true, ignoring case: "TRUE" gives true,
     * while "yes" or a missing tag gives false.
     */
    public static boolean getControlValue(UTaggedValue taggedValue) {
        return (taggedValue != null)
                && Boolean.parseBoolean(taggedValue.getValue().getBody());
    }

    public UTaggedValue getEffect() {
        return ClassifierUtil2.getEffectTaggedValue(uObjectFlowState);
    }

    /**
     * Same rule as setOrdering, using the four effect kinds.
     */
    public void setEffect(String effect) {
        if ((effect == null) || (effect.length() == 0)) {
            removeTaggedValue("jude.uml.objectnode.effect");
        } else {
            if (PARAMETER_EFFECT_KIND.contains(effect)) {
                setTaggedValue("jude.uml.objectnode.effect", effect);
            } else {
                throw new UMLSemanticsException("invalid_objectnode_effect.message");
            }
        }
    }

    public static String getEffectLabel(UTaggedValue taggedValue) {
        if (taggedValue != null) {
            String value = taggedValue.getValue().getBody();
            if (PARAMETER_EFFECT_KIND.contains(value)) {
                return value;
            }
        }
        return UNSPECIFIED;
    }

    public UTaggedValue getException() {
        return ClassifierUtil2.getExceptionTaggedValue(uObjectFlowState);
    }

    /**
     * Same scheme as setControl: false removes the tag.
     */
    public void setException(boolean exception) {
        if (exception == false) {
            removeTaggedValue("jude.uml.objectnode.exception");
        } else {
            setTaggedValue("jude.uml.objectnode.exception", Boolean.TRUE.toString());
        }
    }

    public static boolean getExceptionValue(UTaggedValue taggedValue) {
        return (taggedValue != null)
                && Boolean.parseBoolean(taggedValue.getValue().getBody());
    }

    public UTaggedValue getStream() {
        return ClassifierUtil2.getStreamTaggedValue(uObjectFlowState);
    }

    /**
     * Same rule as setOrdering, accepting only "stream" or "nonstream".
     */
    public void setStream(String stream) {
        if ((stream == null) || (stream.length() == 0)) {
            removeTaggedValue("jude.uml.objectnode.stream");
        } else {
            if (STREAM_KIND.contains(stream)) {
                setTaggedValue("jude.uml.objectnode.stream", stream);
            } else {
                throw new UMLSemanticsException("invalid_objectnode_stream.message");
            }
        }
    }

    public static String getStreamLabel(UTaggedValue taggedValue) {
        if (taggedValue != null) {
            String value = taggedValue.getValue().getBody();
            if (STREAM_KIND.contains(value)) {
                return value;
            }
        }
        return UNSPECIFIED;
    }

    // **************************************
    // ステートの生成
    // **************************************

    public UObjectFlowState createObjectFlowState() {
        // The new node is registered in the entity store and becomes the wrapped element, with no
        // container.
        UObjectFlowState objectFlowState = new UObjectFlowStateImp();
        entityStore.add(objectFlowState);
        setElement(objectFlowState);
        return objectFlowState;
    }

    public UObjectFlowState createObjectFlowState(UCompositeState parent) {
        UObjectFlowState objectFlowState = new UObjectFlowStateImp();
        entityStore.add(objectFlowState);
        setElement(objectFlowState);
        // The container is set even when parent is null. The node is added as a subvertex only
        // when a parent is given.
        setContainer(parent);

        if (parent != null) {
            SimpleCompositeState simpleCompositeState = new SimpleCompositeState(
                    entityStore, parent);

            simpleCompositeState.addSubvertex(objectFlowState);
        }

        return objectFlowState;
    }

    public UObjectFlowState createDataStore(UCompositeState parent){
        // Creates a data store as an ordinary object flow state plus a datastore-kind tagged value
        // set to "true".
        UObjectFlowState dataStore = createObjectFlowState(parent);
        SimpleTaggedValue simpleTaggedValue = new SimpleTaggedValue(entityStore);
        simpleTaggedValue.createTaggedValue(dataStore);
        simpleTaggedValue.setTag("jude.dfd.kind.datastore");
        simpleTaggedValue.setValue("true");
        return dataStore;
    }

  public UObjectFlowState createExternalEntity(UCompositeState parent){
        // Same as createDataStore but with the external-entity kind tag. The local variable is
        // named dataStore, but it holds the external entity.
        UObjectFlowState dataStore = createObjectFlowState(parent);
        SimpleTaggedValue simpleTaggedValue = new SimpleTaggedValue(entityStore);
        simpleTaggedValue.createTaggedValue(dataStore);
        simpleTaggedValue.setTag("jude.dfd.kind.external_entity");
        simpleTaggedValue.setValue("true");
        return dataStore;
    }

  public UObjectFlowState createObjectFlowState(String nameString) {
        UObjectFlowState objectFlowState = createObjectFlowState();

        // A new node has no type yet, so setName here names only the node.
        setName(nameString);

        return objectFlowState;
    }

    /**
     * The old type, if any, loses its back reference to this node before the new type gains one.
     * type must not be null, because addTypeInv is called on it.
     */
    public void setType(UClassifier type) {
        EntityStore.markModified(uObjectFlowState);
        if (uObjectFlowState.getType() != null) {
            EntityStore.markModified(uObjectFlowState.getType());
            uObjectFlowState.getType().removeTypeInv(uObjectFlowState);
        }
        uObjectFlowState.setType(type);
        EntityStore.markModified(type);
        type.addTypeInv(uObjectFlowState);
    }

    public void addParameter(UParameter paramter) {
        EntityStore.markModified(uObjectFlowState);
        uObjectFlowState.addParameter(paramter);
    }

    public void removeParameter(UParameter parameter) {
        EntityStore.markModified(uObjectFlowState);
        uObjectFlowState.removeParameter(parameter);
    }

    /**
     * 自身が保持している情報、紐づいている情報も削除される。
     */
    @Override
    public void remove() {
        SimpleUmlUtil.setEntityStore(entityStore);
        // Removal order: detach from the type, delete the inner classifier if needed, remove the
        // in-state type, clear the type, remove the parameters, then run the base removal. The
        // node is saved here so that setElement can restore it after the nested removals.
        EntityStore.markModified(uObjectFlowState);
        UObjectFlowState storedObjectFlowState = uObjectFlowState;

        UClassifierInState classifierInState = (UClassifierInState) (uObjectFlowState)
                .getType();
        if (classifierInState != null) {
            SimpleUml simpleTypeClassifierInState = SimpleUmlUtil
                    .getSimpleUml(classifierInState);
            if (simpleTypeClassifierInState != null) {
                ((SimpleClassifierInState) simpleTypeClassifierInState)
                        .removeTypeInv(uObjectFlowState);

                UClassifier classifier = classifierInState.getType();
                // データストア、外部エンティティを保持するClassifierを削除
                if (classifier != null) {
                    // The inner classifier is deleted only when both the node and that classifier
                    // are marked as a data store or external entity. Its back references are
                    // cleared first so that nothing still points at it.
                    if ((ClassifierUtil2.isDataStore((UModelElement) uObjectFlowState) || ClassifierUtil2
                            .isExternalEntity((UModelElement) uObjectFlowState))
                            && (ClassifierUtil2.isDataStore(classifier) || ClassifierUtil2
                                    .isExternalEntity(classifier))) {
                        SimpleClassifier simpleClassifier = new SimpleClassifier(
                                entityStore, classifier);
                        simpleClassifier.removeAllTypeInv();
                        simpleClassifier.remove();
                    }
                }
                simpleTypeClassifierInState.remove();
            }
            setElement(storedObjectFlowState);
            // The type link is cut only after the in-state type has been removed.
            uObjectFlowState.setType(null);
        }

        // The parameter list is copied to an array because removing a parameter can change the
        // list while it is being traversed.
        Object[] parameters = uObjectFlowState.getParameters().toArray();
        for (int i = 0; i < parameters.length; i++) {
            SimpleUml simpleParameter = SimpleUmlUtil
                    .getSimpleUml((UParameter) parameters[i]);
            if (simpleParameter != null) {
                simpleParameter.remove();
            }
        }

        setElement(storedObjectFlowState);

        super.remove();
    }

    // **************************************
    // ファイルの保存・読込
    // **************************************
    @Override
    public Map getParameters() {
        // Keys written for saving and read back by setParameters. Missing tags are written as "".
        // "c28" and "E24" are always "true" or "false", and "i15" holds only the first in-state
        // name. With no type, "i15" is written as "".
        Map map = super.getParameters();
        if (uObjectFlowState != null) {
            UClassifierInState classifierInState = (UClassifierInState) uObjectFlowState
                    .getType();
            if (classifierInState == null) {
                map.put("t9", "");
            } else {
                map.put("t9", classifierInState.getNameString());
            }

            List list = (classifierInState == null) ? null
                    : classifierInState.getInStates();

            if (list == null || list.isEmpty()) {
                map.put("i15", "");
            } else {
                UState state = (UState) list.get(0);
                map.put("i15", state.getNameString());
            }

            // Raw tag bodies are written here, not labels. An unrecognised stored ordering, effect
            // or stream is therefore written as-is and will make setParameters throw when it is
            // read back.
            UTaggedValue orderingValue = getOrdering();
            if (orderingValue == null) {
                map.put("o27", "");
            } else {
                map.put("o27", orderingValue.getValue().getBody());
            }

            UTaggedValue upperBoundValue = getUpperBound();
            if (upperBoundValue == null) {
                map.put("u4", "");
            } else {
                map.put("u4", upperBoundValue.getValue().getBody());
            }

            // Written through getControlValue, so an absent control tag is saved as "false".
            UTaggedValue controlValue = getControl();
            boolean controlBool = getControlValue(controlValue);
            map.put("c28", String.valueOf(controlBool));

            UTaggedValue effectValue = getEffect();
            if (effectValue == null) {
                map.put("e11", "");
            } else {
                map.put("e11", effectValue.getValue().getBody());
            }

            UTaggedValue exceptionValue = getException();
            boolean exceptionBool = getExceptionValue(exceptionValue);
            map.put("E24", String.valueOf(exceptionBool));

            UTaggedValue streamValue = getStream();
            if (streamValue == null) {
                map.put("s29", "");
            } else {
                map.put("s29", streamValue.getValue().getBody());
            }
        }
        return map;
    }

    /**
     * 保存されたパラメータを設定する。
     *
     * @param parameterMap Map
     * @exception UMLSemanticsException
     */
    @Override
    public void setParameters(Map parameterMap) {
        String type;
        String state;
        String ordering;
        String upperBound;
        String control;
        String effect;
        String exception;
        String stream;

        // Keys absent from the map give null. Null ordering, upper bound, effect or stream removes
        // that tag, and null control or exception parses as false, which also removes the tag.
        type = (String) parameterMap.get("t9");
        state = (String) parameterMap.get("i15");
        ordering = (String) parameterMap.get("o27");
        upperBound = (String) parameterMap.get("u4");
        control = (String) parameterMap.get("c28");
        effect = (String) parameterMap.get("e11");
        exception = (String) parameterMap.get("E24");
        stream = (String) parameterMap.get("s29");

        // Type and in-state are applied first. If a later setter throws UMLSemanticsException,
        // those two changes remain, but the later setters and super.setParameters do not run.
        setTypeParam(type);
        setInStateParam(state);
        setOrdering(ordering);
        setUpperBound(upperBound);
        // parseBoolean maps "true" in any case to true; anything else, including null, gives
        // false.
        setControl(Boolean.parseBoolean(control));
        setEffect(effect);
        setException(Boolean.parseBoolean(exception));
        setStream(stream);

        super.setParameters(parameterMap);
    }

    private void setTypeParam(String typeName) {

        if (typeName != null) {
            // Goes through setName, so both the node and its type are renamed. "" is applied as an
            // empty name, and only null leaves the name as it is.
            this.setName(typeName);
        }
    }

    /**
     *
     * @param stateLabel
     */
    public void setInStateParam(String stateLabel) {
        // Only the first in-state of the type is used, and other text needs the type to be set.
        // Null changes nothing. "" removes the first in-state if there is one (with no type there
        // is none). Other text renames the first in-state, or creates one when there is none.
        if (stateLabel != null) {
            if(stateLabel.equals("")){
                /* InStateを指定しない場合 */
                UClassifierInState classifierInState =(UClassifierInState)uObjectFlowState.getType();
                if(classifierInState != null && classifierInState.getInStates().size()>0){
                    UState uState = (UState) classifierInState.getInStates().get(0);
                    // The first in-state is removed through a wrapper around the current type;
                    // other in-states are left as they are.
                    SimpleClassifierInState simpleClassifierInState= new SimpleClassifierInState(entityStore,classifierInState);
                    simpleClassifierInState.removeInState(uState);
                }
            }
            else{
                UClassifierInState classifierInState =(UClassifierInState)uObjectFlowState.getType();
                /* InStateがない場合 */
                UState uState;
                SimpleState  simpleState;
                SimpleClassifierInState simpleClassifierInState;
                if(classifierInState.getInStates().isEmpty()){
                    // The new state is created with the label as its name and then attached as the
                    // type's first in-state.
                    uState = new SimpleState(entityStore).createState(stateLabel);
                    simpleClassifierInState = new SimpleClassifierInState(entityStore,classifierInState);
                    simpleClassifierInState.addInState(uState);
                }
                else{
                    uState = (UState) classifierInState.getInStates().get(0);
                    simpleState= new SimpleState(entityStore,uState);
                    // Only the first in-state is renamed; any other in-states keep their names.
                    simpleState.setName(stateLabel);
                }
            }
        }
    }

    /**
     * 参照しているモデルをリポジトリに登録し直す。
     */
    @Override
    public void validReferenceModel() {
        super.validReferenceModel();

        /*
         * TypeInvは無い
         */
        /*
         * type
         */
        UClassifierInState type = (UClassifierInState) uObjectFlowState
                .getType();
        if (type != null) {
            // After these two calls, the type's back references contain exactly this node. The
            // type is then registered again and its own references are checked again.
            type.removeAllTypeInv();
            type.addTypeInv(uObjectFlowState);
            entityStore.add(type);
            new SimpleClassifierInState(entityStore, type).validReferenceModel();
        }

        /*
         * parameters
         */
        List list = uObjectFlowState.getParameters();
        // Parameters are registered again one by one. Adding them has no other effect on the node.
        for (int i = 0; i < list.size(); i++) {
            entityStore.add((UParameter) list.get(i));
        }
    }

  @Override
  public void removeElementFromEntityStore(){
        // The type's entries are removed from the entity store before the node's own entries,
        // which the base class removes.
        UClassifierInState type = (UClassifierInState) uObjectFlowState.getType();
            if(type !=null)
                new SimpleClassifierInState(entityStore,type).removeElementFromEntityStore();
            super.removeElementFromEntityStore();
    }

    // **************************
    // EntityStoreの整合性監視
    // **************************

    @Override
    public void validate() {
        // The type checks run first, and the base class checks run afterwards.
        validateType();
        validateTypeInv();
        validateParameters();

        super.validate();
    }

    private void validateType() {
        UClassifier type = uObjectFlowState.getType();
        // The type must be in the entity store and must list this node among its back references.
        // For an external-entity or data-store node, the classifier inside the in-state type must
        // carry the same marking.
        if (type != null) {
            // LocalStore内の関連要素も監視
            if (entityStore.contains(type) == false)
                entityStoreErrorMsg(type, "type");

            // 【逆方向】type
            if (type.getTypeInv().contains(uObjectFlowState) == false)
                inverseErrorMsg(type, "type");
            
            
            //ExternalEntity/DataStoreに対応するClassifierがtypeに設定されているかのチェック
            if(ClassifierUtil2.isExternalEntity((UModelElement) uObjectFlowState)){
                //外部エンティティー
                UClassifier c = ((UClassifierInState)type).getType();
                if(!ClassifierUtil2.isExternalEntity(c)){
                    errorMsg(c,"not ExternalEntity Classifier");
                }
            }else if(ClassifierUtil2.isDataStore((UModelElement) uObjectFlowState)){
                UClassifier c = ((UClassifierInState)type).getType();
                if(!ClassifierUtil2.isDataStore(c)){
                    errorMsg(c,"not DataStore Classifier");
                }
            }
            
            
        } else {
           // A missing type is an error only for data stores and external entities; a plain object
           // node may be untyped.
           if(ClassifierUtil2.isExternalEntity((UModelElement) uObjectFlowState)||ClassifierUtil2.isDataStore((UModelElement) uObjectFlowState))
           nullErrorMsg(uObjectFlowState, "type");
        }
    }

    private void validateTypeInv() {
        // typeInvは無し
    }

    private void validateParameters() {
        // parametersは無し
    }

    public UClassifier getType(){
        return getType(uObjectFlowState);
    }

    private UClassifier getType(UObjectFlowState objectFlowState) {
        // For data stores and external entities, returns the classifier inside the in-state type,
        // or null when the type is not a UClassifierInState (a null type included). Other nodes
        // get their raw type back.
        if (ClassifierUtil2.isDataStore((UModelElement) objectFlowState)
                || ClassifierUtil2.isExternalEntity((UModelElement) objectFlowState)) {
            UClassifier type = objectFlowState.getType();
            if (type instanceof UClassifierInState) {
                return ((UClassifierInState) type).getType();
            } else {
                return null;
            }
        } else {
            return objectFlowState.getType();
        }
    }

    @Override
    public Map getAllDependTo(){
        Map dependToMap = super.getAllDependTo();
        // Targets of all outgoing transitions count as dependencies. Sources of incoming
        // transitions count too when the arrow type is "botharrow". For example, a both-ended
        // arrow from A to this node lists A in both getAllDependTo and getAllDependedBy.
        for (UTransition outgoingModel : Iterables.filter(
                uObjectFlowState.getOutgoings(), UTransition.class)) {
            UModelElement dependMondel = outgoingModel.getTarget();
            putValue(dependToMap, outgoingModel, getTargetModel(dependMondel));
        }
        for (UTransition incomingModel : Iterables.filter(
                uObjectFlowState.getIncomings(), UTransition.class)) {
            if ("botharrow".equals(getArrowType(incomingModel))) {
                UModelElement dependMondel = incomingModel.getSource();
                putValue(dependToMap, incomingModel, getTargetModel(dependMondel));
            }
        }
        return dependToMap;
    }

    @Override
    public Map getAllDependedBy(){
        Map dependedByMap = super.getAllDependedBy();
        // Mirror of getAllDependTo: sources of incoming transitions, plus targets of outgoing
        // "botharrow" transitions. Entries that are not transitions are filtered out.
        for (UTransition incomingModel : Iterables.filter(
                uObjectFlowState.getIncomings(), UTransition.class)) {
            UModelElement dependedMondel = incomingModel.getSource();
            putValue(dependedByMap, incomingModel, getTargetModel(dependedMondel));
        }
        for (UTransition outgoingModel : Iterables.filter(
                uObjectFlowState.getOutgoings(), UTransition.class)) {
            if ("botharrow".equals(getArrowType(outgoingModel))) {
                UModelElement dependedMondel = outgoingModel.getTarget();
                putValue(dependedByMap, outgoingModel, getTargetModel(dependedMondel));
            }
        }
        return dependedByMap;
    }

    private UModelElement getTargetModel(UModelElement modelElement) {
        // An object-flow endpoint is replaced by its type through getType, so a data store or
        // external entity resolves to its inner classifier.
        if(modelElement instanceof UObjectFlowState){
            return getType((UObjectFlowState)modelElement);
        }
        return modelElement;
    }

    private String getArrowType(UTransition incomingModel) {
        // Reads the arrow-type tag from the transition through its wrapper, which must be a
        // SimpleTransition.
        return ((SimpleTransition) SimpleUmlUtil.getSimpleUml(incomingModel))
                .getTaggedValueBody(incomingModel, "jude.dfd.arrow.type");
    }

}
