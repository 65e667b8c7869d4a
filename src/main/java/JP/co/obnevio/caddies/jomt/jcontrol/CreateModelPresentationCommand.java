/*
 * Turns a collection of model elements into diagram presentations inside one optional transaction,
 * converting an element into another kind first when the target diagram type calls for it. execute
 * checks its preconditions and marks the view busy. It then lets processSelectionDialog handle
 * elements that need a user choice, which re-enters createPresentations with the chosen elements,
 * and runs createPresentations on what remains. For each element, createPresentations resolves and
 * converts it, builds a presentation through the static createPresentation factory and registers
 * it with the diagram. It then attaches it to parentPresentation, places and sizes it, and
 * afterwards draws relations and runs layout over the whole batch. The fields location, portIndex,
 * currentElement, processedElements and the dialog fields change as the batch runs and are never
 * reset, so a second execute on the same instance starts from the state the first one left.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ArtifactPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.AssociationClassPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierUtil2;
import JP.co.obnevio.caddies.jomt.jmodel.ColorUtil;
import JP.co.obnevio.caddies.jomt.jmodel.ComponentInstancePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ComponentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.DataFlowUtil;
import JP.co.obnevio.caddies.jomt.jmodel.DefaultNamespaceProvider;
import JP.co.obnevio.caddies.jomt.jmodel.EREntityPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.FinalStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.Hyperlink;
import JP.co.obnevio.caddies.jomt.jmodel.HyperlinkHelper;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationClassAnchorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationPathPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IComponentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IDependencyPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IERSubtypeRelationshipPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IInstancePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INodePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectClassPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectFlowStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPackagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPartPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPortPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISubactivityStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISubsystemPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.JomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.LabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.NodeInstancePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.NodePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ObjectClassPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ObjectFlowStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PackagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PartPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PortPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.RequirementPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.RightAngleUtil;
import JP.co.obnevio.caddies.jomt.jmodel.StereotypeUtil;
import JP.co.obnevio.caddies.jomt.jmodel.SubactivityStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.SubsystemPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.TestCasePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.UseCasePresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.AppEdition;
import JP.co.obnevio.caddies.jomt.jutil.HyperlinkUtil;
import JP.co.obnevio.caddies.jomt.jutil.ImageSizeHelper;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jutil.ModelRefresher;
import JP.co.obnevio.caddies.jomt.jutil.PropertyConflictChecker;
import JP.co.obnevio.caddies.jomt.jview.ModelSelectionDialog;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jview.PropertyChooserDialog;
import JP.co.obnevio.caddies.jomt.jview.SelectModelTypeDialog;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActionState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.USubactivityState;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UComponentInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UNodeInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UFinalState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USubmachineState;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UArtifact;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationClass;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComponent;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElementResidence;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNode;
import JP.co.obnevio.caddies.uml.Foundation.Core.UObject;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPort;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UProperty;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.ModelManagement.USubsystem;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleArtifact;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociationEnd;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifier;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleComponent;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDependency;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleElementResidence;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUml;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;
import JP.co.obnevio.caddies.uml.java.JUPrimitive;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.JFrame;

import unnamed.ColorValue;
import unnamed.DiagramEditorPane;
import unnamed.DiagramComponent;
import unnamed.FrameProvider;
import unnamed.PresentationLayouter;
import unnamed.AbstractCommand;
import unnamed.PhysicalNameUtil;

/**
 * モデルからプレゼンテーションを作成するクラス．
 */
public class CreateModelPresentationCommand extends AbstractCommand {

    /**
     * Elements to present. processSelectionDialog removes from this same collection every element
     * that needed the selection dialog, so the set handed to setModelElements is changed by
     * execute and must accept removeAll.
     */
    protected Collection modelElements;

    /**
     * Target diagram. Its getDiagramType string selects the conversions in createPresentations and
     * the presentation kinds in createPresentation, and a null diagram makes execute return at
     * once.
     */
    protected UDiagram diagram;

    /**
     * Placement cursor, written in place by placePresentation. Rectangles and other shapes push it
     * 50 units down, and ports walk it around the parent's edge. The point object given to
     * setLocation is the one modified, so the caller sees where the cursor ended.
     */
    protected Pnt2d location;

    /**
     * Optional container for the new presentations. When set, each new presentation other than an
     * ObjectClassPresentation is attached to it and may be moved into its namespace. Ports, parts
     * and part-end creation read its model and bounds, so those cases need it set.
     */
    protected IRectPresentation parentPresentation;

    /**
     * 実行結果、作成されたプレゼンテーションを含むコレクション。
     */
    protected List presentations;

    /**
     * 作成されたプレゼンテーションのタイプ。
     */
    private int classType = 0;

    /**
     * 生成時にPartを生成したか．
     */
    boolean partCreated = false;

    /**
     * true ならば関連を作成する。
     */
    boolean relatedPresentationsEnabled = true;

    /**
     * port の index．
     */
    private int portIndex = 0;

    /**
     * 作成する予定のモデル。変換を加えている。<br>
     */
    protected UModelElement currentElement;
    
    /**
     * ラベル名。
     */
    protected String label = null;

    /**
     * 再利用モード。
     */
    protected boolean reuseMode = false;

    /**
     * 選択ダイアログで指定されたハイパーリンクのオプション。
     */
    protected List hyperlinkOptions;

    /**
     * モデル要素の選択ダイアログ。
     */
    private ModelSelectionDialog selectionDialog;

    /**
     * Set from isSelectionHandled while the dialog's chosen elements are processed and reset to
     * false right after. With the base hook, which returns false, it stays false.
     */
    protected boolean externalPartsSelected = false;

    /**
     * createPresentationsで処理した要素のセット。
     */
    private Set processedElements = new HashSet();

    /**
     * コンストラクタ．
     */
    public CreateModelPresentationCommand() {
        super();
        // The result list starts empty and only grows. getPresentations hands out this same list,
        // which holds creation order until createPresentations sorts it with
        // AssociationClassOrderComparator before connecting relations.
        presentations = new ArrayList();
    }
    
    public void setLabel(String label) {
        this.label = label;
    }
    
    /**
     * 作成または再利用中のモデルを返す。
     */
    public UModelElement getCurrentElement() {
        // During createPresentations this holds the converted element (an instance, use case, part
        // end, class or entity) rather than the input. After the loop it keeps whatever the last
        // iteration left, which can be null when resolveElement or chooseEndElement gave null.
        return currentElement;
    }

    /**
     * モデルを設定します．
     */
    public void setModelElements(Set modelElements) {
        // The set is kept by reference, and processSelectionDialog calls removeAll on it, so it
        // must be modifiable.
        this.modelElements = modelElements;
    }

    /**
     * 追加したいDiagramのセッター．
     */
    public void setDiagram(UDiagram diagram) {
        // A null diagram makes execute return without touching the document.
        this.diagram = diagram;
    }

    /**
     * 位置を設定．
     */
    public void setLocation(Pnt2d location) {
        // The point is stored, not copied; placePresentation writes its x and y, so after execute
        // it holds the position after the last placed presentation.
        this.location = location;
    }

    /**
     * 親プレゼンテーションを設定．
     */
    public void setParentPresentation(IRectPresentation parentPresentation) {
        // Ports need this set, because their positions are computed from its rectangle, and
        // property ends need its model as the owning classifier.
        this.parentPresentation = parentPresentation;
    }

    /**
     * トランザクション設定。
     * @deprecated 新規に作られるCommandではこのメソッドを利用しないでください。
     */
    @Deprecated
    public void setTransactionEnabled(boolean transactionEnabled) {
        // Delegates to setUseTransaction, whose flag execute reads to decide whether to begin,
        // commit and abort a transaction on the document.
        setUseTransaction(transactionEnabled);
    }

    /**
     * プレゼンテーションのClassTypeを設定。
     */
    public void setClassType(int classType) {
        // Copied onto each new classifier presentation by applyClassType, except for the model
        // kinds and standard stereotypes excluded there. The default is 0.
        this.classType = classType;
    }

    /**
     * 再利用モードかどうかのセッター。
     * @param reuseMode 再利用モード
     */
    public void setReuseMode(boolean reuseMode) {
        // In reuse mode, classifiers are turned into instances on most diagrams, repeated elements
        // are not filtered by processedElements, and the factory may create object, node-instance
        // and component-instance presentations.
        this.reuseMode = reuseMode;
    }

    /**
     * 親クラスから呼ばれる実行メソッド。
     */
    @Override
    public void execute() {
        // The store of the current project receives every new presentation and owns the
        // transaction begun below.
        EntityStore doc = AppContext.modelManager.getCurrentProject().doc;

        try {
            // These early returns sit inside the outer try, so the finally block still runs and
            // clears the busy flag.
            if (modelElements == null || modelElements.size() == 0) {
                return;
            }
            if (doc == null || diagram == null) {
                return;
            }

            // canExecute is a veto for subclasses; the base version always allows the command.
            if (!canExecute()) {
                return;
            }
            DiagramView.setBusy(true);
            try {
                if (useTransaction) {
                    // The dialog pass and the main pass both run inside this one transaction, so
                    // an abort undoes the conversions and presentations of both.
                    doc.beginTransaction();
                }
                // Runs before the main pass because it removes every dialog-handled element from
                // modelElements. Those elements then reach createPresentations only through the
                // dialog's own nested call.
                processSelectionDialog(doc);
                createPresentations(doc, modelElements);
                // Hook for subclasses that runs while the transaction is still open, after all
                // presentations and relations exist.
                afterElementsCreated();
                if (useTransaction) {
                    doc.commitTransaction();
                }
                // Runs only after a successful commit, or after the work when no transaction is
                // used; any exception skips it.
                afterTransaction();
            } catch (UMLSemanticsException e) {
                // Semantic, transaction and model-type failures are shown to the user, the
                // transaction is aborted, and result code 1 marks the command as failed.
                MessageDialogs.showError("uml", e.getMessage());
                if (useTransaction) {
                    doc.abortTransaction();
                }
                setResult(1);
            } catch (BadTransactionException e) {
                MessageDialogs.showException(e);
                if (useTransaction) {
                    doc.abortTransaction();
                }
                setResult(1);
            } catch (IllegalModelTypeException e) {
                MessageDialogs.showException(e);
                if (useTransaction) {
                    doc.abortTransaction();
                }
                setResult(1);
            } catch (Exception e) {
                // Any other exception also aborts and sets result 1, then is rethrown to the outer
                // handler. That handler shows it as an exception dialog, so execute does not
                // propagate an Exception to its caller.
                if (useTransaction) {
                    doc.abortTransaction();
                }
                setResult(1);
                throw e;
            }
        } catch (Exception e) {
            MessageDialogs.showException(e);
        } finally {
            // 何があろうと必ずロックを解除する。
            DiagramView.setBusy(false);
        }
    }

    /**
     * モデル要素の生成に成功した場合に呼び出されます。<br>
     * transaction は保持された状態で呼び出されます。
     */
    protected void afterElementsCreated() {
    }

    /**
     * プレゼンテーションの作成．
     * 
     * @param doc
     *            対象ドキュメント
     * @param models
     *            含有モデル要素
     */
    public void createPresentations(EntityStore doc, Collection models)
            throws IllegalModelTypeException {
        // Points the SimpleUml helpers at this store before any element is wrapped. It is set
        // again just before the namespace change further down.
        SimpleUmlUtil.setEntityStore(doc);

        // Wrapper used to get the diagram's namespace for instance creation and ER conversion, and
        // to register each new presentation against its element.
        SimpleDiagram simpleDiagram = new SimpleDiagram(doc, diagram);

        // The preference is read once per batch. The color is looked up from the original model
        // before any conversion, and a null color lets the stereotype color apply later.
        boolean useColor = AppContext.preferences.getBoolean("basic.reuse_color");
        for (Object aModel : models) {
            UModelElement model = (UModelElement) aModel;
            ColorValue color = JomtUtilities.getPrefferedColor(useColor, model);
            // Subclasses can substitute another element here, and a null result skips the model
            // entirely.
            currentElement = resolveElement(model);

            if (currentElement == null) {
                continue;
            }

            // Because && binds tighter than ||, this skips hidden classifiers, and skips
            // properties when there is no parent presentation to hold them.
            if (currentElement instanceof UClassifier
                    && ClassifierUtil2.isHiddenElement((UClassifier) currentElement)
                    || currentElement instanceof UProperty
                    && parentPresentation == null) {
                continue;
            }

            // 再利用モードの場合、要求図以外では Classifier を転換する。
            if (currentElement instanceof UClassifier
                    && !(currentElement instanceof UUseCase)
                    && !(currentElement instanceof EREntity)
                    && reuseMode
                    && !diagram.getDiagramType().equals("Requirement Diagram")) {
                // Reuse mode on a diagram other than a Requirement Diagram. On a Deployment
                // Diagram, nodes and components become node and component instances in the
                // diagram's namespace. Elsewhere, nodes and components stay as they are, and any
                // other classifier that is not an artifact or data-flow element becomes an object.
                // Use cases and ER entities are never converted here.
                if (currentElement instanceof UNode) {
                    if (diagram.getDiagramType().equals("Deployment Diagram")) {
                        currentElement = InstanceFactory.createNodeInstance(doc,
                                simpleDiagram.getNamespace(),
                                (UNode) currentElement);
                    }
                } else if (currentElement instanceof UComponent) {
                    if (diagram.getDiagramType().equals("Deployment Diagram")) {
                        currentElement = InstanceFactory.createComponentInstance(doc,
                                simpleDiagram.getNamespace(),
                                (UComponent) currentElement);
                    }
                } else if (!(currentElement instanceof UArtifact)
                        && !ClassifierUtil2.isDataFlowElement((UElement) currentElement)
                        && !diagram.getDiagramType().equals("Deployment Diagram")) {
                    currentElement = InstanceFactory.createObject(doc,
                            simpleDiagram.getNamespace(),
                            (UClassifier) currentElement);
                }
            }
            // On a UseCase Diagram every state kind tested here (composite, submachine,
            // subactivity or action) takes the same path: a use case with the state's name is
            // created in the namespace chosen in the dialog. On a MindMap or any other diagram the
            // state stays as it is.
            if (currentElement instanceof UCompositeState) {
                if (currentElement instanceof USubmachineState) {
                    if (currentElement instanceof USubactivityState) {
                        if (diagram.getDiagramType().equals("UseCase Diagram")) {
                            // UseCase
                            currentElement = PresentationInitializer
                                    .createUseCase(doc, findNamespace(currentElement),
                                     currentElement.getNameString());
                            // Both the new use case and its namespace are made well formed before
                            // the use case gets a presentation.
                            currentElement.ensureWellFormed();
                            currentElement.getNamespace().ensureWellFormed();
                        } else if (diagram.getDiagramType().equals("MindMap")) {
                        }
                    } else {
                        if (diagram.getDiagramType().equals("UseCase Diagram")) {
                            // UseCase
                            currentElement = PresentationInitializer
                                    .createUseCase(doc, findNamespace(currentElement),
                                            currentElement.getNameString());
                            currentElement.ensureWellFormed();
                            currentElement.getNamespace().ensureWellFormed();
                        } else if (diagram.getDiagramType().equals("MindMap")) {
                        }
                    }
                } else {
                    if (diagram.getDiagramType().equals("UseCase Diagram")) {
                        // UseCase
                        currentElement = PresentationInitializer
                                .createUseCase(doc, findNamespace(currentElement),
                                        currentElement.getNameString());
                        currentElement.ensureWellFormed();
                        currentElement.getNamespace().ensureWellFormed();
                    } else if (diagram.getDiagramType().equals("MindMap")) {
                    }
                }
            } else if (currentElement instanceof UActionState) {
                if (diagram.getDiagramType().equals("UseCase Diagram")) {
                    // UseCase
                    currentElement = PresentationInitializer
                            .createUseCase(doc, findNamespace(currentElement),
                                    currentElement.getNameString());
                    currentElement.ensureWellFormed();
                    currentElement.getNamespace().ensureWellFormed();
                } else if (diagram.getDiagramType().equals("MindMap")) {
                }
            }
            // 親プレゼンテーションがクラスまたはコンポーネントの場合
            if (currentElement instanceof UClassifier
                    && !(currentElement instanceof UUseCase)
                    && !ClassifierUtil2.isDataFlowElement((UElement) currentElement)
                    && parentPresentation instanceof IClassifierPresentation
                    && !(parentPresentation instanceof IComponentPresentation)
                    && !(parentPresentation instanceof INodePresentation)
                    || currentElement instanceof UComponent
                    && parentPresentation instanceof IComponentPresentation
                    && !diagram.getDiagramType().equals("Deployment Diagram")) {
                // Reached in two cases, because && binds tighter than ||. One is a non-use-case,
                // non-data-flow classifier dropped on a classifier presentation that is neither a
                // component nor a node. The other is a component dropped on a component outside a
                // Deployment Diagram. Choice -1 skips the element, 0 takes a composite end, and 1
                // takes a non-composite end. Choice 2, offered only for a component parent, keeps
                // the classifier itself.
                IClassifierPresentation classPres = (IClassifierPresentation) parentPresentation;
                // 内部属性or外部属性or構成要素の選択
                int choice = chooseInternalOrExternal(classPres);
                if (choice == -1) {
                    continue;
                } else if (choice == 0) {
                    // 内部属性のモデルを選択
                    List sameTypePropList = classPres
                            .getSameTypeCompositeProp(currentElement);
                    currentElement = chooseEndElement(doc,
                            currentElement, sameTypePropList, true);
                } else if (choice == 1) {
                    // 外部属性のモデルを選択
                    List sameTypePropList = classPres
                            .getSameTypeNonCompositeProp(currentElement);
                    currentElement = chooseEndElement(doc,
                            currentElement, sameTypePropList, false);
                }

                // chooseEndElement gives null after a name clash with a single existing property,
                // or when the chooser is cancelled.
                if (currentElement == null) {
                    continue;
                }
            }
            else if (currentElement instanceof EREntity) {
                // Class Diagram: Entity -> Class
                if ("Class Diagram".equals(diagram
                        .getDiagramType())) {
                    // Class Diagram: an ER entity is converted to a class in the dialog-chosen
                    // package, or without one in the diagram's namespace. The EntityCreator may
                    // first ask whether to use the logical name.
                    UNamespace parent = findNamespace(currentElement);
                    if (parent == null) {
                        parent = diagram.getNamespace();
                    }
                    ElementCreatorBase creator = new EntityCreator(doc, parent,
                            isLogicalNameUsed(currentElement));
                    creator.setInteractive(false);
                    currentElement = creator.createClassifier((EREntity) currentElement);
                }
            } else if (currentElement instanceof UClassifier) {
                // ER Diagram: Classifier -> EREntity
                if ("ER Diagram".equals(diagram
                        .getDiagramType())) {
                    // ER Diagram: a classifier is converted to an entity. The fallback namespace
                    // here comes from the SimpleDiagram wrapper rather than from the diagram
                    // directly.
                    UNamespace parent = findNamespace(currentElement);
                    if (parent == null) {
                        parent = simpleDiagram.getNamespace();
                    }
                    ElementCreatorBase creator = new ClassifierCreator(doc,
                            parent);
                    creator.setInteractive(false);
                    currentElement = creator.convertClassifier((UClassifier) currentElement);
                }
                // UseCase Diagram
                if ("UseCase Diagram".equals(diagram
                        .getDiagramType())) {
                    // UseCase Diagram: a data store is passed to UseCaseCreator and a requirement
                    // to ActorCreator. The second test runs on the element the first conversion
                    // may already have replaced.
                    if (ClassifierUtil2.isDataStore((UClassifier) currentElement)) {
                        UNamespace parent = findNamespace(currentElement);
                        if (parent == null) {
                            parent = diagram.getNamespace();
                        }
                        currentElement = new UseCaseCreator(doc, parent)
                                .convert((UClassifier) currentElement);
                    }
                    if (ClassifierUtil2.isRequirement((UClassifier) currentElement)) {
                        UNamespace parent = findNamespace(currentElement);
                        if (parent == null) {
                            parent = diagram.getNamespace();
                        }
                        currentElement = new ActorCreator(doc, parent)
                                .convert((UClassifier) currentElement);
                    }
                }
            }

            IJomtPresentation newPres = null;
            // In reuse mode the same element may get several presentations. Otherwise a classifier
            // already presented by this command is skipped. Only classifiers are recorded, so a
            // repeated non-classifier element gets another presentation each time it appears.
            if (reuseMode) {
                newPres = createPresentationForFlag(diagram, currentElement,
                        reuseMode);
            } else {
                // 重複した要素のプレゼンテーションは作成しない。
                if (processedElements.contains(currentElement)) {
                    continue;
                }
                newPres = createPresentationFor(diagram, currentElement);
                if (currentElement instanceof UClassifier) {
                    processedElements.add(currentElement);
                }
            }
            // Null means the factory has no presentation for this element on this diagram type.
            // Examples are a component on a Class Diagram, an object outside reuse mode, or a
            // property typed by a primitive.
            if (newPres == null) {
                continue;
            }

            // The presentation is added to the store and tied to the diagram and element before
            // any of its properties are set below.
            doc.add(newPres);
            simpleDiagram.addPresentation(newPres, currentElement);

            applyClassType(newPres);

            // A part under a classifier whose external part ends include this end is flagged as
            // external, then resized. Parts are built only for properties, and a property reaches
            // this point only when a parent presentation exists, so parentPresentation is set
            // here.
            if (newPres instanceof IPartPresentation) {
                IPartPresentation part = (IPartPresentation) newPres;
                UModelElement parentModel = parentPresentation.getModel();
                SimpleUml impl = SimpleUmlUtil.getSimpleUml(parentModel);
                if (impl instanceof SimpleClassifier) {
                    SimpleClassifier sc = (SimpleClassifier) impl;
                    List list = sc.getExternalPartAssociationEnds();
                    if (list.contains(currentElement)) {
                        part.setInternalPart(false);
                    }
                }
                part.resize();
            }
            // Object and object-flow presentations in icon notation get notation type 1, unless
            // interfaces are drawn as rectangles and the stereotype is interface. An object-class
            // presentation in icon notation gets type 1 only when it is an interface and the
            // rectangle preference is off.
            boolean isIfaceInRect = AppContext.preferences
                    .getBoolean("basic.interface_shown_as_rectangle");
            if (newPres instanceof IObjectPresentation
                    && ((IObjectPresentation) newPres).isIconNotation()
                    || newPres instanceof IObjectFlowStatePresentation
                    && ((IObjectFlowStatePresentation) newPres)
                            .isIconNotation()) {
                if (isIfaceInRect
                        && "interface"
                                .equals(newPres.getStereotype()))
                    ;
                else
                    newPres.setNotationType(1);
            }
            else if (newPres instanceof IObjectClassPresentation
                    && ((IObjectClassPresentation) newPres).isIconNotation()
                    && !isIfaceInRect
                    && "interface".equals(newPres.getStereotype())) {
                newPres.setNotationType(1);
            }

            // Every created presentation, converted or not, is collected here. connectRelations
            // and the layouter later act on this whole list.
            presentations.add(newPres);

            if (newPres instanceof IRectPresentation) {
                // The color found before conversion is applied to any rectangular presentation. A
                // null color leaves the presentation's own color.
                JomtUtilities.setPreferedColor((IRectPresentation) newPres,
                        color);
            }

            // ObjectClassPresentation results are not nested. Any other presentation is attached
            // to the parent, and its element moves into the parent's namespace when
            // canPlaceInNamespace allows. For example, a class dropped on a package it does not
            // yet belong to moves there, while a class dropped on a class, or on its default
            // package, stays put.
            if (parentPresentation != null
                    && !(newPres instanceof ObjectClassPresentation)) {
                attachToContainer(currentElement, parentPresentation, newPres);

                UModelElement namespace = parentPresentation.getModel();
                if (namespace instanceof UNamespace
                        && canPlaceInNamespace(doc, (UNamespace) namespace,
                                currentElement)) {
                    SimpleUmlUtil.setEntityStore(doc);
                    SimpleModelElement impl = (SimpleModelElement) SimpleUmlUtil
                            .getSimpleUml(currentElement);
                    impl.setNamespace((UNamespace) namespace, currentElement);

                    // The parent's model is made well formed after it gains the element.
                    parentPresentation.getModel().ensureWellFormed();
                }
            }

            // Placement reads and advances the shared cursor, so the order of the models decides
            // their positions. With a start of (100, 100), three classes land at y 100, 150 and
            // 200.
            placePresentation(newPres);
            resizePresentation(newPres);

            if (newPres instanceof IClassifierPresentation) {
                IClassifierPresentation classifier = (IClassifierPresentation) newPres;
                // Classifier presentations get their interface end points adjusted once they are
                // placed and sized.
                classifier.changeEndPointForIF();
            }

            // 色指定がない時のみ、ステレオタイプの色を適用する
            if (color == null && ColorUtil.getDefaultBodyColor() == null) {
                applyStereotypeColor(currentElement, newPres);
            }
            // hyperlinkOptions is non-null only during the nested pass started by
            // processSelectionDialog, so links are made only for elements chosen in that dialog.
            // The original model, not the converted element, is passed as the link source.
            if (hyperlinkOptions != null && hyperlinkOptions.size() == 3) {
                applyHyperlinks(model, newPres);
            }

            // When conversion produced a different element, that element is refreshed as well as
            // the presentation.
            if (currentElement != model) {
                // 型変換が行われた場合変換先のモデルもリフレッシュする。
                ModelRefresher.refresh(currentElement);
            }
        }
        // Relations are drawn only after the loop, once every presentation of the batch is in the
        // list that PresentationBuilder receives. The comparator decides the order in which
        // presentations are connected.
        presentations.sort(new AssociationClassOrderComparator(this));
        for (Object presentation1 : presentations) {
            IJomtPresentation presentation = (IJomtPresentation) presentation1;
            connectRelations(presentation);
        }

        // レイアウトを行う
        PresentationLayouter layouter = new PresentationLayouter(presentations);
        layouter.arrange();
        layouter.adjust();

        // A label parent is resized once, after all new children have been attached to it.
        if (parentPresentation != null
                && parentPresentation instanceof LabelPresentation) {
            LabelPresentation labelPres = (LabelPresentation) parentPresentation;
            labelPres.resize();
        }

    }

    /**
     * モデルElementの関連Presentationを作成しdiagramに登録します。
     * 
     * @param presentation
     *            モデルElementのPresentation
     * @throws IllegalModelTypeException
     *             不正なモデルの型の場合
     */
    private void connectRelations(IJomtPresentation presentation)
            throws IllegalModelTypeException {
        UModelElement model = presentation.getModel();
        // Relations are built only for classifiers, packages and association ends, and only while
        // relatedPresentationsEnabled is true. showConnectors at the end runs for every
        // presentation regardless.
        if (this.relatedPresentationsEnabled
                && (model instanceof UClassifier || model instanceof UPackage || model instanceof UAssociationEnd)) {

            // The builder receives the whole batch, and the returned list holds the relation
            // presentations it built for this source.
            PresentationBuilder builder = new PresentationBuilder(diagram,
                    model, presentation, presentations);
            List assocs = builder.build();
            for (Object assoc : assocs) {
                IUPresentation pres = (IUPresentation) assoc;
                // Association class anchors and paths are left untouched. For other results,
                // association name direction follows the preference, and any built presentation
                // whose model is already presented by this command is removed again.
                if (pres instanceof IAssociationClassAnchorPresentation
                        || pres instanceof IAssociationPathPresentation) {
                } else {
                    if (pres instanceof IAssociationPresentation) {
                        IAssociationPresentation ascPres = IAssociationPresentation.class
                                .cast(pres);
                        ascPres
                                .setNameDirectionVisible(AppContext.preferences
                                        .getBoolean("uml.association_name_direction_visibility"));
                    }

                    UModelElement addedModel = pres.getModel();
                    if (processedElements.contains(addedModel)) {
                        pres.remove();
                    }
                }
            }

            // Only presentations still on the diagram after the removals above get a line shape.
            List pdPresentations = new ArrayList();
            for (Object assoc : assocs) {
                IUPresentation pres = (IUPresentation) assoc;
                if (diagram.getPresentations().contains(pres)) {
                    pdPresentations.add(pres);
                }
            }
            for (Object pdPresentation : pdPresentations) {
                // Self relations are forced to right angles, and other binary relations get
                // RightAngleUtil's initial shape. ER subtype relations and association class
                // anchors keep the shape they were built with.
                if (pdPresentation instanceof IBinaryRelationPresentation
                        && !(pdPresentation instanceof IAssociationClassAnchorPresentation)) {
                    IBinaryRelationPresentation binRel = (IBinaryRelationPresentation) pdPresentation;
                    if (binRel instanceof IERSubtypeRelationshipPresentation) {
                        // ERのサブタイプ関係には直交制約を付けない。
                    } else {
                        if (binRel.isSelfRelation() == true) {
                            // 自分同士を繋ぐ場合直交強制
                            binRel.setRightAngleConstraint(true);
                        } else {
                            RightAngleUtil.setInitialLineShape(binRel);
                        }
                    }
                }
            }

            // The source presentation is put first so it is resized together with its relations.
            // resizeLabels acts only on LabelPresentation instances in the list.
            pdPresentations.add(0, presentation);
            resizeLabels(pdPresentations);
            // All interface presentations on the diagram are checked for missing partners after
            // each source's relations exist, not only the ones created in this batch.
            createPartnersForInterfaces();
        }
        showConnectors(presentation);
    }

    /**
     * namespace が modelElement を所有できるならば true
     * 
     * @param doc
     *            対象ドキュメント
     * @param namespace
     *            きめようとする名前空間
     * @param modelElement
     *            名前空間を決められる要素
     * @return namespaceがmodelElementを所有できるのであればtrue
     */
    public static boolean canPlaceInNamespace(EntityStore doc, UNamespace namespace,
            UModelElement modelElement) {
        // An edition-specific class is asked first. Its class and method names come from edition
        // properties, it is created with its no-argument constructor, and it is called with the
        // same three arguments. A false answer returns false at once. A true answer, or any
        // exception while loading or calling it, falls through to the built-in rules.
        boolean apiUsable = false;
        try {
            final String apiName = AppEdition.getProperties().getProperty(
                    "jude.create_model_presentation_command");
            final String methodName = AppEdition.getProperties().getProperty(
                    "jude.create_model_presentation_command_method");
            Class<?> apiClass = Class.forName(apiName);
            Method method = apiClass.getMethod(methodName, new Class<?>[] {
                    EntityStore.class, UNamespace.class, UModelElement.class });
            Object apiInstance = apiClass.newInstance();
            Object result = method.invoke(apiInstance, new Object[] { doc,
                    namespace, modelElement });
            if (!((Boolean) result).booleanValue())
                return false;

            apiUsable = true;
        } catch (Exception e) {
            apiUsable = true;
        }

        if (apiUsable) {
            // Built-in rules: a classifier never moves into its default package or into another
            // classifier. Anything else moves when the target is not a node or component, is not
            // already the element's namespace, and the element is not a property. For example, a
            // class C in package P dropped on a non-default package Q gives true, while dropped on
            // P it gives false.
            if (namespace instanceof UPackage
                    && modelElement instanceof UClassifier) {
                UPackage parentPackage = (UPackage) namespace;
                if (parentPackage == DefaultNamespaceProvider.getDefaultPackage(doc.getRoot(),
                        modelElement))
                    return false;
            }
            if (namespace instanceof UClassifier
                    && modelElement instanceof UClassifier)
                return false;
            if (!(namespace instanceof UNode)
                    && !(namespace instanceof UComponent)
                    && namespace != modelElement.getNamespace()
                    && !(modelElement instanceof UProperty))
                return true;
            return false;
        }
        return false;
    }

    protected void createPartnersForInterfaces() {
        // Scans every presentation on the diagram. An interface shown as a classifier that reports
        // needCreatePartner gets a partner through CreatePartnerCommand, then has its relations
        // dispatched for the interface.
        List pList = diagram.getPresentations();
        for (int i = 0; i < pList.size(); ++i) {
            IUPresentation pres = (IUPresentation) pList.get(i);
            if (StereotypeUtil.isInterface(pres.getModel())) {
                if (pres instanceof IClassifierPresentation) {
                    IClassifierPresentation cPres = ((IClassifierPresentation) pres);
                    if (cPres.needCreatePartner()) {
                        createPartner(cPres);
                        cPres.dispatchRelationsForInterface();
                    }
                }
            }
        }
    }

    private IClassifierPresentation createPartner(IClassifierPresentation cPres) {
        // The partner goes onto the diagram of the current view, not onto this command's diagram
        // field.
        UDiagram activeDiagram = AppContext.viewManager.getCurrentDiagramView().getDiagram();
        CreatePartnerCommand cpc = new CreatePartnerCommand();
        cpc.setDiagram(activeDiagram);
        cpc.setPresentation(cPres);
        // The first dependency is preferred, and the first usage is the fallback. When neither
        // exists, null is passed to the sub command.
        IDependencyPresentation dPres = cPres.getFirstDependency();
        if (dPres == null)
            dPres = cPres.getFirstUsage();
        cpc.setDependency(dPres);
        executeCommand(cpc);

        // Returns the first presentation the sub command created.
        return (IClassifierPresentation) cpc.getCreatedPresentations().get(0);
    }

    private boolean isLogicalNameUsed(UModelElement currentElement) {
        // An element with no name is converted without asking. Otherwise the confirm dialog is
        // shown, and answer 1 selects the logical name.
        if (currentElement.getNameString().equals("")) {
            return false;
        } else {
            int answer = MessageDialogs.showConfirm("app", "jude_use_logical_name.message");
            if (answer == 1) {
                return true;
            } else {
                return false;
            }
        }
    }

    private UModelElement chooseEndElement(EntityStore doc, UModelElement model,
            List sameTypePropList, boolean isComposite) {

        UModelElement retModel = null;

        // No same-type property means a new end is created, composite or external per isComposite.
        // With exactly one, it is reused only if its name is unique under parentPresentation;
        // otherwise an error is shown and null returned. With several, the chooser decides, and a
        // cancel leaves null.
        if (sameTypePropList.isEmpty()) {
            // 新しくプロパティを作成する
            if (isComposite) {
                retModel = createAssociationPart(doc, model);
            } else {
                retModel = createExternalAssociationPart(doc, model);
            }
        } else if (sameTypePropList.size() == 1) {
            // リストに同じ型のプロパティが一個ある場合、既に存在するプロパティを使う
            retModel = (UModelElement) sameTypePropList.get(0);
            if (!PropertyConflictChecker.isNameUnique(retModel, null, parentPresentation)) {
                // 同じ名前のモデル要素が既に存在する旨のダイアログ表示
                MessageDialogs.showError("uml", "samename_property_existed.message");
                return null;
            }
        } else {
            // リストに同じ型のプロパティが複数ある場合、選択用ダイアログを出す
            int selected = chooseElementIndex(sameTypePropList);
            if (selected != -1) {
                retModel = (UModelElement) sameTypePropList.get(selected);
            }
        }
        return retModel;
    }

    protected void applyClassType(IJomtPresentation newPres) {
        // Only classifier presentations take classType, and not those of use cases, artifacts,
        // association classes, components, nodes, subsystems or data-flow elements. Models
        // stereotyped entity, control, boundary, actor or interface are also excluded. A class
        // with no stereotype, or with any other stereotype, gets the command's classType.
        if (newPres instanceof IClassifierPresentation) {
            UModelElement model = newPres.getModel();
            if (model instanceof UUseCase || model instanceof UArtifact
                    || model instanceof UAssociationClass
                    || model instanceof UComponent || model instanceof UNode
                    || model instanceof USubsystem
                    || ClassifierUtil2.isDataFlowElement((UElement) model)) {
            } else {
                String stereotype = model.getStereotypeString();
                // 標準ステレオタイプの場合はClassTypeを設定しない
                if (stereotype != null
                        && (stereotype.equals("entity")
                                || stereotype.equals("control")
                                || stereotype.equals("boundary")
                                || stereotype.equals("actor") || stereotype
                                .equals("interface"))) {

                } else {
                    IClassifierPresentation cp = (IClassifierPresentation) newPres;
                    cp.setClassType(classType);
                }
            }
        }
    }

    private int chooseElementIndex(List list) {
        // When the picked property's name clashes, an error is shown and the chooser reopens
        // through recursion. The result is therefore either an index with a unique name or -1 once
        // the user cancels.
        int selected = choosePropertyIndex(list);

        if (selected != -1) {
            UModelElement model = (UModelElement) list.get(selected);
            if (!PropertyConflictChecker.isNameUnique(model, null, parentPresentation)) {
                // 同じ名前のモデル要素が既に存在する旨のダイアログ表示
                MessageDialogs.showError("uml", "samename_property_existed.message");
                selected = chooseElementIndex(list);
            }
        }
        return selected;
    }

    /**
     * 関連表示コマンドの起動。
     */
    protected void showConnectors(IJomtPresentation pres) {
        // Runs ShowConnectorsCommand non-interactively through executeCommand, once for each
        // presentation that connectRelations handles.
        ShowConnectorsCommand subCommand = new ShowConnectorsCommand();
        subCommand.setInteractive(false);
        subCommand.setPresentation(pres);
        executeCommand(subCommand);
    }

    private UModelElement createAssociationPart(EntityStore doc,
             UModelElement model) {
        // The parent's model must be a classifier. The new composite end is created in the parent
        // classifier's namespace, with the dropped classifier as the part's type, and partCreated
        // records that a model element was added.
        UClassifier assocClf = (UClassifier) parentPresentation.getModel();
        UClassifier partClf = (UClassifier) model;
        // 属性側を作成
        UAssociationEnd partAssocEnd = new SimpleAssociationEnd(doc)
                .createPart(assocClf.getNamespace(), partClf, assocClf);
        partCreated = true;
        return partAssocEnd;
    }

    private UModelElement createExternalAssociationPart(EntityStore doc,
            UModelElement model) {
        // Same as createAssociationPart but through createExternalPart, giving the end used for
        // the external (non-composite) choice.
        UClassifier assocClf = (UClassifier) parentPresentation.getModel();
        UClassifier partClf = (UClassifier) model;
        // 属性側を作成
        UAssociationEnd partAssocEnd = new SimpleAssociationEnd(
                doc).createExternalPart(assocClf.getNamespace(), partClf, assocClf);
        partCreated = true;
        return partAssocEnd;
    }

    /**
     * presentation の種類に応じてサイズ変更する。<br>
     */
    public void resizePresentation(IUPresentation pres) {
        // Order matters: subactivity states are tested before classifiers. Ports get a fixed 14 by
        // 14 size, the same step placePresentation uses to space them, and any other kind keeps
        // its size.
        if (pres instanceof ISubactivityStatePresentation) {
            ISubactivityStatePresentation subPres = (ISubactivityStatePresentation) pres;
            resizeLabel(subPres);
        } else if (pres instanceof IClassifierPresentation) {
            IClassifierPresentation clsLblPres = (IClassifierPresentation) pres;
            // Classifier presentations are resized as labels; the cast requires them to implement
            // ILabelPresentation.
            resizeLabel((ILabelPresentation) clsLblPres);
        } else if (pres instanceof IPackagePresentation) {
            IPackagePresentation packPres = (IPackagePresentation)pres;
            resizeLabel(packPres);
        } else if (pres instanceof IObjectFlowStatePresentation) {
            IObjectFlowStatePresentation objPres = (IObjectFlowStatePresentation) pres;
            resizeLabel(objPres);
        } else if (pres instanceof IPartPresentation) {
            IPartPresentation partPres = (IPartPresentation) pres;
            resizeLabel(partPres);
        } else if (pres instanceof IInstancePresentation) {
            IInstancePresentation instPres = (IInstancePresentation)pres;
            resizeLabel(instPres);
        } else if (pres instanceof IPortPresentation) {
            IPortPresentation portPres = (IPortPresentation) pres;
            portPres.setSize(14.0, 14.0);
        }
    }

    /**
     * 指定したモデルElementをコンテナの配下へのモデルElementとして追加します。
     * 
     * @param currentElement
     *            追加するモデルElement
     * @param container
     *            presの親になるpres
     * @param pres
     */
    protected void attachToContainer(UModelElement currentElement,
            IRectPresentation container, IJomtPresentation pres) {

        // A port is hooked to the container through addServer instead of becoming its child. Every
        // other presentation gets the container set.
        if (pres instanceof IPortPresentation) {
            // To treat a port not as a sub element but a server.
            pres.addServer(container);
        } else {
            pres.setContainer(container);
        }

        // These five concrete container classes keep a sub element list here. Classifier
        // containers gain sub elements only through the property branch below.
        if (container instanceof PackagePresentation) {
            PackagePresentation packPres = (PackagePresentation) container;
            packPres.addSubElement(pres);
        } else if (container instanceof NodePresentation) {
            NodePresentation nodePres = (NodePresentation) container;
            nodePres.addSubElement(pres);
        } else if (container instanceof ComponentPresentation) {
            ComponentPresentation compPres = (ComponentPresentation) container;
            compPres.addSubElement(pres);
        } else if (container instanceof NodeInstancePresentation) {
            NodeInstancePresentation nodePres = (NodeInstancePresentation) container;
            nodePres.addSubElement(pres);
        } else if (container instanceof ComponentInstancePresentation) {
            ComponentInstancePresentation compPres = (ComponentInstancePresentation) container;
            compPres.addSubElement(pres);
        }
        // The model relation follows the container's model. A subsystem adopts the presentation by
        // location, a component gains the classifier as a resident, and a node gets the component
        // deployed. A classifier gets a property as a sub element, except ports, which are
        // detached and kept as clients, and properties inside a component, which are left as
        // attached above.
        UModelElement ns = container.getModel();
        if (ns instanceof USubsystem) {
            placeInSubsystem(pres, (ISubsystemPresentation) container);
        }
        // コンポーネントへの所属関係を維持する
        else if (ns instanceof UComponent
                && currentElement instanceof UClassifier) {
            UComponent component = (UComponent) ns;
            UClassifier classifier = (UClassifier) currentElement;
            resideInComponent(classifier, component);
        }
        // コンポーネントとノードのdeployを維持する
        else if (ns instanceof UNode
                && currentElement instanceof UComponent) {
            UNode node = (UNode) ns;
            UComponent component = (UComponent) currentElement;
            this.deployComponentToNode(component, node);
        }
        else if (ns instanceof UClassifier
                && currentElement instanceof UProperty) {
            if (currentElement instanceof UPort) {
                ClassifierPresentation cp = (ClassifierPresentation) container;
                cp.addClient(pres);
                cp.removeSubElement(pres);
                pres.setContainer(null);
            } else if (ns instanceof UComponent) {
            } else {
                ClassifierPresentation cp = (ClassifierPresentation) container;
                cp.addSubElement(pres);
            }
        }
    }

    private void placeInSubsystem(IJomtPresentation pres,
            ISubsystemPresentation subs) {
        // attachToContainer runs before placePresentation, so the subsystem sees the cursor before
        // it advances for this presentation.
        subs.addElementsDueToLocation(this.location, pres);
    }

    private void deployComponentToNode(UComponent component, UNode node) {
        JomtEntityStore doc = AppContext.modelManager.getCurrentProject().doc;
        // The node is added as a deployment location only when getAllDeploymentLocations does not
        // already hold it, so repeated drops add no duplicate.
        if (!this.isDeployedOn(node, component)) {
            SimpleComponent simpleComponent = new SimpleComponent(
                    doc, component);
            simpleComponent.addDeploymentLocation(node);
        }
    }

    private boolean isDeployedOn(UNode node, UComponent component) {
        List deployments = component.getAllDeploymentLocations();
        if (deployments.contains(node)) {
            return true;
        }
        return false;
    }

    private void resideInComponent(UClassifier namespace, UComponent component) {
        // Supplier dependencies of the classifier whose client is this component are removed
        // first. Then an artifact gets the component as an implementation location, a component
        // gets nothing, and any other classifier gets an element residence.
        removeSupplierDependencies(namespace, component);
        if (namespace instanceof UArtifact) {
            UArtifact artifact = (UArtifact) namespace;
            linkArtifactToComponent(artifact, component);
        } else if (namespace instanceof UComponent) {
            // componentはresideInを持たない
        } else {
            this.addElementResidence(namespace, component);
        }
    }

    private void linkArtifactToComponent(UArtifact artifact, UComponent component) {
        JomtEntityStore doc = AppContext.modelManager.getCurrentProject().doc;

        // 既に同じ場所にある場合配置しない
        if (!this.hasImplementationLocation(component, artifact)) {
            SimpleArtifact simpleArtifact = new SimpleArtifact(
                    doc, artifact);
            simpleArtifact.addImplementationLocation(component);
        }
    }

    private boolean hasImplementationLocation(UComponent component,
            UArtifact artifact) {
        List components = artifact.getAllImplementationLocations();
        if (components.contains(component)) {
            return true;
        }
        return false;
    }

    private void addElementResidence(UClassifier classifier,
            UComponent component) {
        JomtEntityStore doc = AppContext.modelManager.getCurrentProject().doc;

        // 既にそのcomponentに所属している場合は何もしない
        if (!this.hasElementResidence(component, classifier)) {
            SimpleElementResidence simpleResidence = new SimpleElementResidence(doc);
            simpleResidence.createElementResidence(classifier, component);
        }
    }

    private boolean hasElementResidence(UComponent component, UClassifier classifier) {
        List residences = classifier.getElementResidences();
        for (int i = 0; i < residences.size(); i++) {
            UElementResidence rs = (UElementResidence) residences.get(i);
            // Identity comparison; a residence in a different component does not count.
            if (rs.getContainer() == component) {
                return true;
            }
        }
        return false;
    }

    private void removeSupplierDependencies(UClassifier namespace, UComponent component) {
        JomtEntityStore doc = AppContext.modelManager.getCurrentProject().doc;

        List dependencies = namespace.getSupplierDependencys();
        // Each supplier dependency whose clients include the component is removed through
        // SimpleDependency. Indices run from the end down to 1 and are read as i - 1, so entries
        // not yet visited keep their position if a removal shortens the list.
        for (int i = dependencies.size(); i > 0; i--) {
            UDependency supplier = (UDependency) dependencies.get(i - 1);
            List clientList = supplier.getClient();
            for (int j = clientList.size(); j > 0; j--) {
                UModelElement client = (UModelElement) clientList.get(j - 1);
                if (client == component) {
                    SimpleDependency simpleDep = new SimpleDependency(
                            doc, supplier);
                    simpleDep.remove();
                }
            }
        }
    }

    private void resizeLabels(List pList) {
        Iterator it = pList.iterator();
        while (it.hasNext()) {
            UPresentation p = (UPresentation) it.next();
            // Only concrete LabelPresentation instances are resized; relation presentations of
            // other kinds pass through unchanged.
            if (p instanceof LabelPresentation) {
                ILabelPresentation lp = (ILabelPresentation) p;
                resizeLabel(lp);
            }
        }
    }

    protected void placePresentation(IJomtPresentation newPres) {
        if (newPres instanceof IPortPresentation) {
            // Ports walk the parent's border in 14-unit steps: down the left edge, right along the
            // bottom, up the right edge, then left along the top. Each port straddles the edge by
            // half a step, 7 units in integer division. vPiece and hPiece count how many steps fit
            // in the height and width.
            int piece = 14;
            portIndex++;
            // Example with a parent at (0, 0), 210 wide and 140 high: vPiece is 10 and hPiece is
            // 15. Port 1 sits at (-7, 14), and ports 2 to 8 step down to y 112. Port 9 moves to
            // the bottom at (7, 133), and ports up to 21 step right to x 175. Port 22 turns up the
            // right edge at (203, 119).
            int vPiece = (int) (parentPresentation.getHeight() / piece);
            int hPiece = (int) (parentPresentation.getWidth() / piece);
            Rectangle2d rect = parentPresentation.getRect();
            if (portIndex == 1) {
                location.y = parentPresentation.getRect().getY() + piece;
                location.x = parentPresentation.getRect().getX() - piece / 2;
                newPres.setLocation(location);
            } else if (portIndex < vPiece - 1
                    && location.y < rect.y + rect.height - piece * 2) {
                location.y += piece;
                newPres.setLocation(location);
            } else if (portIndex >= vPiece - 4
                    && portIndex < vPiece + hPiece - 3
                    && location.x < rect.x + rect.width - piece * 2) {
                location.y = rect.y + rect.height - piece / 2;
                location.x += piece;
                newPres.setLocation(location);
            } else if (portIndex >= vPiece + hPiece - 10
                    && portIndex < vPiece + hPiece + vPiece - 4
                    && location.y > rect.y + piece) {
                location.x = rect.x + rect.width - piece / 2;
                location.y -= piece;
                newPres.setLocation(location);
            } else if (portIndex >= vPiece + hPiece + vPiece - 8
                    && portIndex < vPiece + hPiece + vPiece + hPiece - 4
                    && location.x > rect.x + piece) {
                location.y = rect.y - piece / 2;
                location.x -= piece;
                newPres.setLocation(location);
            } else {
                // When no edge rule applies, the index is reset and the port returns to the first
                // position, so the next port, with index 1 again, starts the walk over.
                portIndex = 0;
                location.y = parentPresentation.getRect().getY() + piece;
                location.x = parentPresentation.getRect().getX() - piece / 2;
                newPres.setLocation(location);
            }
        } else if (PresentationUtil.isRectPresentation(newPres)) {
            // Non-port presentations go to the cursor and push it 50 units down; the two branches
            // differ only in the cast.
            IRectPresentation rPres = (IRectPresentation) newPres;
            rPres.setLocation(location);
            location.y += 50.0;
        } else {
            newPres.setLocation(location);
            location.y += 50.0;
        }
    }

    /**
     * プレゼンテーションを作成するモデルを決めます。<br>
     * @param model 解決対象のモデル
     */
    protected UModelElement resolveElement(UModelElement model) {
        // Subclasses may return another element to present in place of the given one, or null to
        // skip it.
        return model;
    }
    
    /**
     * 親クラスから呼ばれる実行可能判定メソッド。
     */
    protected boolean canExecute() {
        return true;
    }

    /**
     * プレゼンテーションの作成メソッド。
     */
    protected IJomtPresentation createPresentationFor(UDiagram diagram,
            UModelElement model) {
        // Overridable factory for the non-reuse path; the reuse path reaches createPresentation
        // through createPresentationForFlag instead.
        return createPresentation(diagram, model, false);
    }


    private IJomtPresentation createPresentationForFlag(UDiagram diagram,
            UModelElement model, boolean isReuse) {

        return createPresentation(diagram, model, isReuse);
    }

    /**
     * presentationを作成して返します。
     * 
     * @param diagram
     *            追加するDiagram
     * @param model
     *            追加するモデルElement
     * @param isReuse
     *            再利用モードかどうか
     */
    public static IJomtPresentation createPresentation(UDiagram diagram,
            UModelElement model, boolean isReuse) {
        // Chooses by model kind and diagram type, and null means no presentation. Packages split
        // into model, subsystem and plain package. Components, artifacts and nodes are built only
        // on Component, Deployment or Requirement diagrams. Objects and node or component
        // instances are built only when isReuse. Ports and association ends are built only on
        // Component or CompositeStructure diagrams, and other properties on any diagram.
        IJomtPresentation pres = null;
        if (model instanceof UPackage) {
            if (model instanceof UModel) {
                pres = createModelPresentation();
            } else if (model instanceof USubsystem) {
                pres = createSubsystemPresentation();
            } else {
                pres = createPackagePresentation();
            }
            PackageInitializer.initialize(diagram, (IPackagePresentation) pres);
        }
        else if (model instanceof UClassifier) {
            if (model instanceof UUseCase) {
                pres = createUseCasePresentation();
            } else if (model instanceof UComponent) {
                if("Component Diagram".equals(diagram.getDiagramType()) ||
                		"Deployment Diagram".equals(diagram.getDiagramType())
                		|| "Requirement Diagram".equals(diagram.getDiagramType())){
                	pres = createComponentPresentation(model);
                }
            } else if (model instanceof UArtifact) {
                if("Component Diagram".equals(diagram.getDiagramType()) ||
                		"Deployment Diagram".equals(diagram.getDiagramType()) 
                		|| "Requirement Diagram".equals(diagram.getDiagramType())){
                	pres = createArtifactPresentation(model);
                }
            } else if (model instanceof UNode) {
                if("Component Diagram".equals(diagram.getDiagramType()) ||
                		"Deployment Diagram".equals(diagram.getDiagramType())
                		|| "Requirement Diagram".equals(diagram.getDiagramType())){
                	pres = createNodePresentation(model);
                }
            } else if (model instanceof UAssociationClass) {
                pres = createAssociationClassPresentation(model);
                PresentationInitializer.initClassifierPresentation(
                        (IClassifierPresentation) pres, diagram);
            } else if (model instanceof EREntity) {
                pres = createEREntityPresentation(diagram, model);
            } else {
                // Remaining classifiers: a Component Diagram uses its compact form. Elsewhere,
                // external entities, data stores, requirements and test cases get dedicated
                // presentations, and the rest a standard classifier presentation.
                if ("Component Diagram".equals(diagram
                        .getDiagramType())) {
                    pres = createComponentDiagramClassifierPresentation(model);
                } else {
                    if (ClassifierUtil2.isExternalEntity((UClassifier) model)) {
                        pres = createObjectFlowStatePresentation(model);
                    } else if (ClassifierUtil2.isDataStore((UClassifier) model)) {
                        pres = createObjectFlowStateAltPresentation(model);
                    } else if (ClassifierUtil2.isRequirement((UClassifier)model)) {
                        pres = createRequirementPresentation(model, diagram);
                    } else if (ClassifierUtil2.isTestCase((UClassifier)model)) {
                        pres = createTestCasePresentation(model, diagram);
                    } else {
                        pres = createClassifierPresentation(model, diagram);
                    }
                }
            }
        } else if (model instanceof USubactivityState) {
            pres = createSubactivityPresentation(model);
        } else if (model instanceof UFinalState) {
            pres = createFinalStatePresentation(model);
        } else if (model instanceof UObjectFlowState
                && ClassifierUtil2.isDataStore(model)) {
            pres = ObjectFlowStatePresentation.createDataStore(diagram);
        } else if (model instanceof UObjectFlowState
                && ClassifierUtil2.isExternalEntity(model)) {
            pres = createObjectFlowStateAltPresentation(model);
        } else if (model instanceof UObject && isReuse) {
            pres = createObjectClassPresentation(model);
        } else if (model instanceof UNodeInstance && isReuse) {
            pres = createNodeInstancePresentation(model);
        } else if (model instanceof UComponentInstance && isReuse) {
            pres = createComponentInstancePresentation(model);
        } else if (model instanceof UProperty) {
            if (model instanceof UPort || model instanceof UAssociationEnd) {
                if ("Component Diagram".equals(diagram.getDiagramType())
                        || "CompositeStructure Diagram".equals(diagram
                                .getDiagramType())) {
                    pres = createPartPresentation(diagram, model);
                }
            } else {
                pres = createPartPresentation(diagram, model);
            }
        }
        if (pres == null) {
            return null;
        }
        // If the lowest depth on the diagram is 5, the new presentation gets 4, one below every
        // existing presentation.
        int minDepth = PresentationUtil.getMinDepth(diagram);
        pres.setDepth(minDepth - 1);

        return pres;
    }

    private static JomtPresentation createSubactivityPresentation(UModelElement model) {
        return new SubactivityStatePresentation();
    }

    /**
     * 終了presentationを作成して返します。
     * 
     * @param model
     *            終了モデル
     */
    private static JomtPresentation createFinalStatePresentation(UModelElement model) {
        return new FinalStatePresentation();
    }

    private static JomtPresentation createEREntityPresentation(UDiagram diagram,
             UModelElement model) {
        EREntityPresentation er = new EREntityPresentation();
        // The ER entity presentation is initialised against the target diagram before it is
        // returned.
        PresentationInitializer.initEREntityPresentation(diagram, er);
        return er;
    }

    private static AssociationClassPresentation createAssociationClassPresentation(
             UModelElement model) {
        return new AssociationClassPresentation();
    }

    private static ObjectClassPresentation createObjectClassPresentation(
             UModelElement model) {
        ObjectClassPresentation aClass = new ObjectClassPresentation();
        // The object presentation gets its initial state from ElementPlacer.
        ElementPlacer.initObjectPresentation(aClass);
        return aClass;
    }

    private static NodeInstancePresentation createNodeInstancePresentation(
             UModelElement model) {
        NodeInstancePresentation node = new NodeInstancePresentation();
        ElementPlacer.initNodeInstancePresentation(node);
        return node;
    }

    private static ComponentInstancePresentation createComponentInstancePresentation(
             UModelElement model) {
        ComponentInstancePresentation comp = new ComponentInstancePresentation();
        ElementPlacer.initComponentInstancePresentation(comp);
        return comp;
    }

    /**
     * ClassifierPresentationを生成します.
     * 
     * @param model
     *            任意のUClassifier
     * @return 新しいプレゼンテーション
     */
    protected static ClassifierPresentation createClassifierPresentation(
            UModelElement model, UDiagram diagram) {
        ClassifierPresentation pres = new ClassifierPresentation();
        // An element with an icon gets notation type 1, unless interfaces are shown as rectangles
        // and this one is an interface. Parameters are hidden, data-flow elements get extra
        // initialization, and a stereotype sets the body color from the widget factory.
        if (ClassifierPresentation.hasIcon(model)) {
            boolean isIfaceInRect = AppContext.preferences.getBoolean(
                "basic.interface_shown_as_rectangle");
            if (isIfaceInRect == false
                    || !StereotypeUtil.isInterface(model)) {
                pres.setNotationType(1);
            }
        }
        pres.setParameterVisibility(false);
        PresentationInitializer.initClassifierPresentation(pres, diagram);
        if (ClassifierUtil2.isDataFlowElement((UElement) model)) {
            PresentationInitializer.initDataFlowPresentation(pres, diagram);
        }
        UStereotype st = model.getStereotype();
        if (st != null) {
            String stereotypeString = st.getNameString();
            ColorValue bodyColor = AppContext.widgetFactory.getStereotypeColor(stereotypeString);
            pres.setBodyColor(bodyColor);
        }
        return pres;
    }

    private static ClassifierPresentation createRequirementPresentation(
            UModelElement model, UDiagram diagram) {
        RequirementPresentation pres = new RequirementPresentation();
        // Class type 2 is set here, but applyClassType runs later in createPresentations. It
        // replaces this value with the command's classType unless the model is excluded there.
        pres.setClassType(2);
        if (ClassifierPresentation.hasIcon(model)) {
            boolean isIfaceInRect = AppContext.preferences
                    .getBoolean("basic.interface_shown_as_rectangle");
            if (isIfaceInRect == false
                    || !StereotypeUtil.isInterface(model)) {
                pres.setNotationType(1);
            }
        }
        pres.setParameterVisibility(false);
        // Unlike the other classifier factories, requirements turn auto resize on.
        pres.setAutoResize(true);
        PresentationInitializer.initClassifierPresentation(pres, diagram);
        UStereotype st = model.getStereotype();
        if (st != null) {
            String stereotypeString = st.getNameString();
            ColorValue bodyColor = AppContext.widgetFactory.getStereotypeColor(stereotypeString);
            pres.setBodyColor(bodyColor);
        }
        return pres;
    }

    private static ClassifierPresentation createTestCasePresentation(
            UModelElement model, UDiagram diagram) {
        TestCasePresentation pres = new TestCasePresentation();
        // Class type 3 is set here and, as for requirements, applyClassType may replace it later
        // with the command's classType.
        pres.setClassType(3);
        if (ClassifierPresentation.hasIcon(model)) {
            boolean isIfaceInRect = AppContext.preferences
                    .getBoolean("basic.interface_shown_as_rectangle");
            if (isIfaceInRect == false
                    || !StereotypeUtil.isInterface(model)) {
                pres.setNotationType(1);
            }
        }
        pres.setParameterVisibility(false);
        PresentationInitializer.initClassifierPresentation(pres, diagram);
        UStereotype st = model.getStereotype();
        if (st != null) {
            String stereotypeString = st.getNameString();
            ColorValue bodyColor = AppContext.widgetFactory.getStereotypeColor(stereotypeString);
            pres.setBodyColor(bodyColor);
        }
        return pres;
    }

    private static ObjectFlowStatePresentation createObjectFlowStatePresentation(
            UModelElement model) {
        // Both object flow factories return a plain ObjectFlowStatePresentation. Data-store object
        // flow states instead use ObjectFlowStatePresentation.createDataStore with the diagram.
        return new ObjectFlowStatePresentation();
    }

    private static ObjectFlowStatePresentation createObjectFlowStateAltPresentation(
            UModelElement model) {
        return new ObjectFlowStatePresentation();
    }

    /**
     * <p>Port または Part のプレゼンテーションを生成します.
     * 型がプリミティブ型のプロパティの場合は null を返します。
     * </p>
     * @param model the property
     * @return the new property presentation
     */
    protected static LabelPresentation createPartPresentation(UDiagram diagram,
             UModelElement model) {
    	LabelPresentation pres = null;
    	// Ports get a PortPresentation. Other properties typed by a JUPrimitive give null, which
    	// createPresentations skips. Any other property becomes a part, internal when the property
    	// is composite.
    	if (model instanceof UPort) {
    		PortPresentation port = new PortPresentation();
        	pres = port;
        } else {            
            UProperty property = (UProperty) model; 
            if (property.getType() instanceof JUPrimitive) {
                return null;
            } else {
            	PartPresentation part = new PartPresentation();
                part.setInternalPart(property.isComposite());
                pres = part;
            }
        }
        return pres;
    }

    private static ComponentPresentation createComponentPresentation(
             UModelElement model) {
        ComponentPresentation compPres = new ComponentPresentation();
        // The component's body color comes from its stereotype when it has one; without a
        // stereotype the presentation keeps its own color.
        UStereotype st = model.getStereotype();
        if (st != null) {
            String stereotypeString = st.getNameString();
            ColorValue bodyColor = AppContext.widgetFactory.getStereotypeColor(stereotypeString);
            compPres.setBodyColor(bodyColor);
        }
        return compPres;
    }

    private static ArtifactPresentation createArtifactPresentation(
            UModelElement model) {
        ArtifactPresentation artiPres = new ArtifactPresentation();
        UStereotype st = model.getStereotype();
        if (st != null) {
            String stereotypeString = st.getNameString();
            ColorValue bodyColor = AppContext.widgetFactory.getStereotypeColor(stereotypeString);
            artiPres.setBodyColor(bodyColor);
        }
        return artiPres;
    }

    private static NodePresentation createNodePresentation(UModelElement model) {
        return new NodePresentation();
    }

    private static ClassifierPresentation createComponentDiagramClassifierPresentation(
            UModelElement model) {
        ClassifierPresentation pres = new ClassifierPresentation();
        // Component diagrams show classifiers with attributes and operations hidden. Interfaces
        // get notation type 1 unless interfaces are shown as rectangles.
        pres.setAllAttributeVisibility(false);
        pres.setAllOperationVisibility(false);

        UStereotype st = model.getStereotype();
        if (st != null) {
            String stereotypeString = st.getNameString();
            ColorValue bodyColor = AppContext.widgetFactory
                    .getStereotypeColor(stereotypeString);
            pres.setBodyColor(bodyColor);
        }
        if (StereotypeUtil.isInterface(model)) {
            boolean isIfaceInRect = AppContext.preferences
                    .getBoolean("basic.interface_shown_as_rectangle");
            if (!isIfaceInRect) {
                pres.setNotationType(1);
            }
        }

        return pres;
    }

    private static PackagePresentation createPackagePresentation() {
        return new PackagePresentation();
    }

    private static ModelPresentation createModelPresentation() {
        return new ModelPresentation();
    }

    private static SubsystemPresentation createSubsystemPresentation() {
        SubsystemPresentation subPres = new SubsystemPresentation();
        // Detail visibility follows the subsystem preference. The size is 200 wide and 120 plus
        // the name block high, so a 20-unit name block gives 200 by 140.
        subPres.setDetailVisibility(AppContext.preferences
                .getBoolean("uml.subsystem.detail_visibility"));

        // 大きさの調整
        double width = 200;
        double height = 120 + subPres.getHeadNameBlockHeight();
        subPres.setWidth(width);
        subPres.setHeight(height);

        return subPres;
    }

    private static UseCasePresentation createUseCasePresentation() {
        return new UseCasePresentation();
    }

    /**
     * プレゼンテーションの一覧を取得する。<br>
     */
    public List getPresentations() {
        // Returns the live result list, not a copy, sorted for relation building once
        // createPresentations has finished.
        return presentations;
    }

    /**
     * トランザクション終了後に呼び出されます。
     */
    protected void afterTransaction() {
    }

    /**
     * ラベルのサイズを調整します。<br>
     * 
     * @param newPres
     */
    protected void resizeLabel(ILabelPresentation newPres) {
        // The presentation is marked modified before resizing. An image size from the sizer fixes
        // the size with auto resize off. Otherwise applyDefaultLabelSize decides, and resize runs
        // in both cases.
        ImageSizeHelper ish = createLabelSizer(newPres);
        EntityStore.markModified(newPres);
        if (ish.hasImageSize()) {
            newPres.setAutoResize(false);
            newPres.setSize(ish.getWidth(), ish.getHeight());
        } else {
            applyDefaultLabelSize(newPres);
        }
        newPres.resize();
    }

    /**
     * ImageSizeHelper.hasFixedSize() が false の場合呼ばれます。<br>
     * 各ラベル固有のサイズ調整を実装します。<br>
     * @param newPres　サイズ調整対象
     */
    protected void applyDefaultLabelSize(ILabelPresentation newPres) {
        // Auto resize is turned on for every label. A process box becomes a square whose side is
        // the larger of its default label width and minimum width, plus 14, so 80 and 60 give 94
        // by 94. Other subactivity states widen by two W_OFFSET margins instead.
        newPres.setAutoResize(true);
        if (newPres instanceof ISubactivityStatePresentation) {
            if(DataFlowUtil.isProcessBox(newPres)) {
                double width = Math.max(((LabelPresentation) newPres)
                        .getDefaultLabelWidth(), newPres.getMinWidth())
                        + 14.0;
                newPres.setWidth(width);
                newPres.setHeight(width);
            } else {
                newPres.setWidth(Math.max(((LabelPresentation) newPres)
                        .getDefaultLabelWidth(), newPres.getMinWidth())
                        + SubactivityStatePresentation.W_OFFSET * 2);
            }
        }
    }

    /**
     * presentation用にサイズを判定するオブジェクトを生成して返します。<br>
     * 各サブクラスはこのメソッドをoverrideすることで各自の
     * ImageSizeHelperを利用できます。
     * @param newPres 判定するpresentation
     * @return presentation用のサイズ判定オブジェクト
     */
    protected ImageSizeHelper createLabelSizer(ILabelPresentation newPres) {
        // Subclasses override this to supply their own ImageSizeHelper for resizeLabel.
        return new ImageSizeHelper(newPres);
    }

    private int chooseInternalOrExternal(IClassifierPresentation classPres) {

        DiagramEditorPane pane = (DiagramEditorPane) AppContext.viewManager.getCurrentView()
                .getComponent();
        // Options are listed in the order internal part, external part and, for a component parent
        // only, component. createPresentations reads the returned index as 0, 1 and 2 in that
        // order, and a cancel gives -1.
        List optionList = new ArrayList();
        optionList.add(AppEdition.getResources().getProperty(
                "ui.dialog.select_model_type.internal_part.label"));
        optionList.add(AppEdition.getResources().getProperty(
                "ui.dialog.select_model_type.external_part.label"));
        if (classPres instanceof IComponentPresentation)
            optionList.add(AppEdition.getResources().getProperty(
                "ui.dialog.select_model_type.component.label"));
        SelectModelTypeDialog selectDialog = new SelectModelTypeDialog(
                (JFrame) ((FrameProvider) pane).getFrame(),
                AppEdition.getResources().getProperty("ui.dialog.select_model_type.title"),
                "app", "ask_create_model.message", optionList);
        if(selectDialog.getResult() == SelectModelTypeDialog.CANCEL) {
            return -1;
        }
        return selectDialog.getSelectedIndex();
    }

    private int choosePropertyIndex(List list) {
        DiagramEditorPane pane = (DiagramEditorPane) AppContext.viewManager.getCurrentView()
                .getComponent();
        // The title is passed as a resource key, and the returned index refers to the list as
        // given.
        PropertyChooserDialog dialog = new PropertyChooserDialog(
                (JFrame) ((FrameProvider) pane).getFrame(),
                "ui.dialog.part_choose_property.title", list);
        dialog.setVisible(true);
        return dialog.getSelectedIndex();
    }

    public void setRelatedPresentationsEnabled(boolean relatedPresentationsEnabled) {
        // When false, connectRelations builds no relations, draws no line shapes and creates no
        // interface partners, but connectors are still shown.
        this.relatedPresentationsEnabled = relatedPresentationsEnabled;
    }
    
    /**
     * @deprecated 新規に作られるCommandでこのメソッドは利用しません。
     */
    @Deprecated
    public void setTransactionEnabledFlag(boolean tef) {
        // Same effect as setTransactionEnabled; both delegate to setUseTransaction.
        setUseTransaction(tef);
    }
    
    protected void applyHyperlinks(UModelElement selected, IJomtPresentation newPres) {
        // The three booleans are read in the order processSelectionDialog adds them: hierarchical,
        // reverse, associated.
        boolean checkHierarchical = ((Boolean) hyperlinkOptions.get(0))
                .booleanValue();
        boolean checkReverse = ((Boolean) hyperlinkOptions.get(1))
                .booleanValue();
        boolean checkAssociated = ((Boolean) hyperlinkOptions.get(2))
                .booleanValue();
        
        // Only elements the user picked in the dialog get links; other elements of the nested pass
        // are left alone.
        if(!selectionDialog.getSelectedElements().contains(selected)) {
            return;
        }
        // Existing hyperlinks on the new element are cleared first, as are those on the classifier
        // behind an external-entity or data-store object flow state. This stops repeated drops
        // from piling up links.
        removeHyperlinks(newPres.getModel());
        
        if(checkAssociated) {
            // Associated: the selected element's links are given the converted element as owner.
            copyHyperlinks(selected, currentElement);
        }

        if (checkHierarchical) {
            // Hierarchical: the selected element links to the new presentation's id and also to
            // the new element. For an external-entity or data-store object flow state, the second
            // link goes to its typing classifier. Other object flow states and subactivity states
            // get only the presentation link.
            Hyperlink hyperlink = new Hyperlink();
            hyperlink.setOwner(selected);
            hyperlink.setType("model");
            hyperlink.setName(newPres.getId());
            HyperlinkUtil.addHyperlink(hyperlink);
            if(currentElement instanceof UObjectFlowState) {
                UObjectFlowState state = (UObjectFlowState)currentElement;
                if(ClassifierUtil2.isExternalEntity(currentElement) || ClassifierUtil2.isDataStore(currentElement)) {
                    UModelElement model = (UModelElement)((UClassifierInState) state.getType()).getType();
                    hyperlink = new Hyperlink();
                    hyperlink.setOwner(selected);
                    hyperlink.setType("model");
                    hyperlink.setName(model.getId());
                    HyperlinkUtil.addHyperlink(hyperlink);
                }
            } else if(!(currentElement instanceof USubactivityState)) {
                hyperlink = new Hyperlink();
                hyperlink.setOwner(selected);
                hyperlink.setType("model");
                hyperlink.setName(currentElement.getId());
                HyperlinkUtil.addHyperlink(hyperlink);
            }
        }
        if (checkReverse) {
            // Reverse: the new element, or the typing classifier of an external-entity or
            // data-store object flow state, gets a link back to the selected element. Other object
            // flow states get none.
            if(currentElement instanceof UObjectFlowState) {
                UObjectFlowState state = (UObjectFlowState)currentElement;
                if(ClassifierUtil2.isExternalEntity(currentElement) || ClassifierUtil2.isDataStore(currentElement)) {
                    UClassifier model = ((UClassifierInState) state.getType()).getType();
                    Hyperlink hyperlink = new Hyperlink();
                    hyperlink.setOwner(model);
                    hyperlink.setType("model");
                    hyperlink.setName(selected.getId());
                    HyperlinkUtil.addHyperlink(hyperlink);
                }
            } else {
                Hyperlink hyperlink = new Hyperlink();
                hyperlink.setOwner(currentElement);
                hyperlink.setType("model");
                hyperlink.setName(selected.getId());
                HyperlinkUtil.addHyperlink(hyperlink);
            }
        }
    }

    /**
     * モデルに付いているハイパーリンクのタグ付き値を削除します。
     * @param model 対象のモデル
     */
    private void removeHyperlinks(UModelElement model) {
        List srcList = null;
        if(model instanceof UObjectFlowState) {
            // External-entity and data-store object flow states carry their links on the
            // classifier that types them, so that classifier is cleaned instead.
            if(ClassifierUtil2.isExternalEntity(model) || ClassifierUtil2.isDataStore(model)) {
                model = ((UClassifierInState) ((UObjectFlowState) model).getType()).getType();
            }
        }
        srcList = collectHyperlinks(model);
        Iterator it = srcList.iterator();
        while(it.hasNext()) {
            UTaggedValue tag = (UTaggedValue)it.next();
            // Tags with a SimpleUml wrapper are removed through it; any other tag is detached from
            // the model directly.
            SimpleUml impl = SimpleUmlUtil.getSimpleUml(tag);
            if (impl != null) {
                impl.remove();
            } else {
                model.removeTaggedValue(tag);
            }
        }
    }

    private List collectHyperlinks(UModelElement model) {
        List result = new ArrayList();
        
        // Collects the tagged values whose tag name marks a hyperlink, without duplicates.
        // Returning a separate list lets removeHyperlinks delete them while iterating this list.
        Collection taggedValues = model.getTaggedValue();
        Iterator iter = taggedValues.iterator();
        while (iter.hasNext()) {
            UTaggedValue tagval = (UTaggedValue)iter.next();
            String tagName = tagval.getTag().getName();
            if ("jude.hyperlink".equals(tagName)) {
                if (result.contains(tagval) == false) {
                    result.add(tagval);
                }
            }                
        }
        
        return result;
    }
    
    /**
     * fromElement のハイパーリンクを toElement に付け替えます。
     */
    private void copyHyperlinks(UModelElement fromElement, UModelElement toElement) {
        if(toElement instanceof UObjectFlowState) {
            if(ClassifierUtil2.isExternalEntity(toElement) || ClassifierUtil2.isDataStore(toElement)) {
                // External-entity and data-store object flow states receive the links on their
                // typing classifier, the same target removeHyperlinks cleans.
                toElement = ((UClassifierInState) ((UObjectFlowState) toElement).getType()).getType();
            }
        }
        List links = HyperlinkHelper.getHyperlinks(fromElement);
        for(int i = 0; i < links.size(); i++) {
            Hyperlink h = (Hyperlink)links.get(i);
            h.setOwner(toElement);
            HyperlinkUtil.addHyperlink(h);
        }
    }

    private Set collectDialogElements() {
        Set targetElements = new HashSet();

        // Picks the elements that needsDialog marks for the current diagram type; the set keeps
        // each element once.
        Iterator iter = modelElements.iterator();
        while (iter.hasNext()) {
            UModelElement element = (UModelElement) iter.next();
            if (needsDialog(element)) {
                targetElements.add(element);
            }
        }

        return targetElements;
    }

    private boolean needsDialog(UModelElement model) {
        // Class Diagram: only ER entities. ER Diagram: not entities themselves, but actor,
        // control, boundary, entity or interface stereotypes, association classes and any
        // non-hidden classifier. Data-flow diagram: entities, use cases and actors. UseCase
        // Diagram: data stores, requirements and every state kind. Anything else needs no dialog.
        if ("Class Diagram".equals(diagram
                .getDiagramType())) {
            if (model instanceof EREntity) {
                return true;
            }
        } else if ("ER Diagram".equals(diagram
                .getDiagramType())) {
            if (model instanceof EREntity) {
                return false;
            }
            if (StereotypeUtil.isActor(model)
                    || StereotypeUtil.isControl(model)
                    || StereotypeUtil.isBoundary(model)
                    || StereotypeUtil.isEntity(model)
                    || StereotypeUtil.isInterface(model)) {
                return true;
            }
            if (model instanceof UAssociationClass) {
                return true;
            }
            if (model instanceof UClassifier) {
                if (ClassifierUtil2.isHiddenElement((UClassifier) model)) {
                    return false;
                }
                return true;
            }
        } else if (DataFlowUtil.isDataFlowDiagram(diagram)) {
            if (model instanceof EREntity) {
                return true;
            }
            if (model instanceof UUseCase) {
                return true;
            }
            if (StereotypeUtil.isActor(model)) {
                return true;
            }
        } else if ("UseCase Diagram".equals(diagram
                .getDiagramType())) {
            if (model instanceof UClassifier) {
                if (ClassifierUtil2.isDataStore((UClassifier) model)) {
                    return true;
                }
                if (ClassifierUtil2.isRequirement((UClassifier) model)) {
                    return true;
                }
            } else if (model instanceof UCompositeState) {
                if (model instanceof USubmachineState) {
                    if (model instanceof USubactivityState) {
                        return true;
                    } else {
                        return true;
                    }
                } else {
                    return true;
                }
            } else if (model instanceof UActionState) {
                return true;
            }
        }
        return false;
    }

    private void processSelectionDialog(EntityStore doc)
            throws IllegalModelTypeException {
        Set targetElements = collectDialogElements();
        if ((targetElements.isEmpty() == false)
                && (!AppEdition.getEdition().equals("J"))) {
            JFrame parent = (JFrame) ((DiagramComponent) AppContext.viewManager
                    .getCurrentView().getComponent()).getFrame();
            // When dropping onto a package, its model is passed to the dialog as an extra
            // argument.
            if (parentPresentation != null && parentPresentation.getModel() instanceof UPackage) {
                selectionDialog = new ModelSelectionDialog(parent,
                    parentPresentation.getModel(), targetElements, diagram, null);
            } else {
                selectionDialog = new ModelSelectionDialog(parent, targetElements, diagram, null);
            }
            selectionDialog.setLocationRelativeTo(parent);
            selectionDialog.setVisible(true);

            // On OK, the chosen elements run through a nested createPresentations with the
            // hyperlink options and findNamespace active. The dialog state is then cleared, so the
            // main pass works as if no dialog existed. On cancel, nothing is created for these
            // elements.
            if (selectionDialog.getResult() == ModelSelectionDialog.OK) {
                Set returnElements = collectSelected(selectionDialog);
                hyperlinkOptions = new ArrayList();
                hyperlinkOptions.add(new Boolean(selectionDialog.isHierarchicalChecked()));
                hyperlinkOptions.add(new Boolean(selectionDialog.isReverseChecked()));
                hyperlinkOptions.add(new Boolean(selectionDialog.isAssociatedChecked()));
                externalPartsSelected = isSelectionHandled(returnElements);
                createPresentations(doc, returnElements);
                selectionDialog = null;
                hyperlinkOptions = null;
                externalPartsSelected = false;
            }
        }
        // Runs on OK and on cancel alike, so dialog-handled elements never reach the main pass in
        // execute.
        modelElements.removeAll(targetElements);
    }

    private Set collectSelected(ModelSelectionDialog dialog) {
        // Copies the dialog's selection into a HashSet, which drops duplicates and does not keep
        // the dialog's order.
        Set modelSet = new HashSet();
        Iterator iter = dialog.getSelectedElements().iterator();
        while (iter.hasNext()) {
            modelSet.add(iter.next());
        }
        return modelSet;
    }

    /**
     * 選択ダイアログで指定された名前空間を取得します。<br>
     * ダイアログがない場合は null を返します。
     */
    protected UPackage findNamespace(UModelElement model) {
        UPackage namespace = null;
        // Null outside the dialog pass, or when the dialog gives no package for this element.
        // Several callers then fall back to a namespace of the diagram.
        if(selectionDialog != null) {
            namespace = selectionDialog.getNamespace(model);
        }
        return namespace;
    }

    /**
     * 常にfalse。
     */
    protected boolean isSelectionHandled(Set returnElements) {
        return false;
    }

    /**
     * 新規に生成したPresentationに対してステレオタイプに対応した色を設定します。
     * 
     * @param newPres
     */
    protected void applyStereotypeColor(UModelElement model,
    IJomtPresentation newPres) {
        // Rectangle presentations get the stereotype color only for the model kinds listed below,
        // and a null model or missing color leaves them unchanged. Any other presentation passes
        // the model to ColorUtil.setStereotypeColor instead.
        if (newPres instanceof IRectPresentation) {
            if (model == null) {
                return;
            }

            ColorValue color = ColorUtil.getStereotypeColor(model);
            if (color == null) {
                return;
            }

            if (model instanceof UComment || model instanceof UNode
                    || model instanceof UPort || model instanceof UObject
                    || model instanceof UArtifact
                    || model instanceof UComponent
                    || model instanceof UActionState
                    || model instanceof UNodeInstance
                    || model instanceof UClassifierRole
                    || model instanceof UCompositeState
                    || model instanceof UObjectFlowState
                    || model instanceof USubactivityState
                    || model instanceof UComponentInstance
                    || model instanceof UAssociationEnd
            ) {
                ((IRectPresentation) newPres).setBodyColor(color);
            }
        } else {
            // 座標を持たないPresentationの場合はmodelの色だけを設定
            ColorUtil.setStereotypeColor(model);
        }
    }
}
