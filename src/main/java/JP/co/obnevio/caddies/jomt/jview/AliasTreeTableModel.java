/*
 * Maintains a Swing tree-table of the project's model elements and diagram presentations, with a
 * name column, a type column and two alias columns. initTreeModel builds the tree, and update
 * keeps it current from batches of model change events. Additions and removals act at once, while
 * modifications are collected and applied once at the end of each batch. Nodes come from the two
 * createTreeNode overloads and are placed under parents found by collectTreeNodes or
 * getParentNodes. Each one is registered in the inherited table, which maps an element or
 * presentation to one node or to a List of nodes. setValueAt does not apply edits itself; it wraps
 * them in commands and dispatches them through ProjectViewState.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.golf.model.ModelChangeEvent;
import JP.co.obnevio.caddies.golf.util.ErrorHandler;
import JP.co.obnevio.caddies.jomt.jcontrol.ModifyNameCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.SetAliasCommand;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierUtil2;
import JP.co.obnevio.caddies.jomt.jmodel.DataFlowUtil;
import JP.co.obnevio.caddies.jomt.jmodel.DefaultNamespaceProvider;
import JP.co.obnevio.caddies.jomt.jmodel.DiagramViewInfo;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationClassAnchorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ICompositeStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IConnectorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IDependencyPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IExtendPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IFramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IGeneralizationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IIncludePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IModelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INotePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectClassPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectLinkPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPackagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPartPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPathPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPortPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISimpleStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISubsystemPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITextPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IUsagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IUseCasePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.AppEdition;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jutil.ViewFilterService;
import JP.co.obnevio.caddies.jomt.jview.swing.TreeTablePane;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULink;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULinkEnd;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UExtend;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UExtensionPoint;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UInclude;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UArtifact;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationClass;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComponent;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnector;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnectorEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNode;
import JP.co.obnevio.caddies.uml.Foundation.Core.UObject;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameterableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPort;
import JP.co.obnevio.caddies.uml.Foundation.Core.UUsage;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UParameterDirectionKind;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.ModelManagement.USubsystem;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociationEnd;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModel;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimplePackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleProperty;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUml;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.util.IExObservable;

import com.change_vision.judebiz.model.FlowChartUtil;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.undo.StateEditable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.CommandEvent;
import unnamed.DefaultViewSettings;
import unnamed.PhysicalNameUtil;
import unnamed.ProjectViewState;

/**
 * Relies on the inherited table, root and node helpers such as getTreeNodeList, getSortedIndex,
 * insertNodeInto, removeNodeFromParent, reload and nodeChanged, and on the JomtTreeNode lookups
 * findChildByModel and findChildByPresentation.
 */
public class AliasTreeTableModel extends StructureTreeTableDynamicModel implements TreeTableDataModel {
    private static final Logger logger = LoggerFactory.getLogger(AliasTreeTableModel.class);

    /**
     * The one-argument getTreeNodeList passes this flag as its second argument; it starts false
     * and this class does not assign it again, so those lookups behave like the two-argument form
     * called with false.
     */
    private boolean topicMode = false;

    /**
     * The column arrays go to the superclass unchanged; this class reads cells by the indices 0 to
     * 3 in getValueAt, isCellEditable and setValueAt.
     */
    public AliasTreeTableModel(TreeNode root, String[] columnNames, String[] getterNames, String[] setterNames, Class[] columnClasses) {
        super(root, columnNames, getterNames, setterNames, columnClasses);
    }

    /**
     * Applies one batch of change events in two passes. The loop adds nodes for type 0 and removes
     * them for type 2, while type 1 only records the entity. Recorded entities are refreshed after
     * the loop, so each is updated at most once per batch however many events name it. Entities
     * added earlier in the batch are not recorded, and removed ones are dropped from the record so
     * no refresh reaches a node that is gone. Expansion state is captured first and restored last,
     * so paths the user had open survive the inserts and reloads in between.
     */
    @Override
    protected void update(ModelChangeEvent[] events) {
        StateEditable entity;
        HashSet addedObjects;
        HashSet modifiedObjects;
        // A null batch returns before expansion state is read, so nothing in the tree is touched.
        if (events == null) {
            return;
        }
        List expandedNodes = getExpandedNodes();
        // Both sets are created lazily, so a batch with no additions or no modifications allocates
        // neither; every use below checks for null first.
        addedObjects = null;
        modifiedObjects = null;
        for (int i = 0; i < events.length; i++) {
            ModelChangeEvent event = events[i];
            entity = event.getEntity();
            switch (event.getType()) {
                // Model elements go wherever collectTreeNodes finds parents. Presentations count
                // only when they are topics, sit on one of the supported diagrams, or are frames.
                case 0:
                    if (entity instanceof UModelElement) {
                        UModelElement element = (UModelElement) entity;
                        addTreeNode(element);
                        if (addedObjects == null)
                            addedObjects = new HashSet();
                        // The element is recorded even when addTreeNode(UModelElement) skipped it,
                        // so a later type-1 event for it in this batch is still ignored.
                        addedObjects.add(element);
                        continue;
                    }
                    if (!(entity instanceof IUPresentation))
                        continue;
                    if (entity instanceof IMMTopicPresentation) {
                        IMMTopicPresentation topic = (IMMTopicPresentation) entity;
                        // modifiedObjects is handed over as collected so far and is still null if
                        // no modification has been seen yet in this batch.
                        addTopicTreeNode(topic, modifiedObjects);
                        addChildrenNodes(topic, modifiedObjects);
                        if (addedObjects == null)
                            addedObjects = new HashSet();
                        addedObjects.add(topic);
                        continue;
                    }
                    IUPresentation addedPresentation = (IUPresentation) entity;
                    UDiagram diagram = addedPresentation.getDiagram();
                    // Frames are accepted whatever their diagram type, so a frame on a diagram
                    // outside the five supported types still gets a node.
                    if (isSupportedDiagram(diagram) || (entity instanceof IFramePresentation)) {
                        addTreeNode(addedPresentation, null);
                        if (addedObjects == null)
                            addedObjects = new HashSet();
                        addedObjects.add(addedPresentation);
                    }
                    continue;

                case 1:
                    // && binds tighter than ||, so the entity is skipped when its type is not
                    // tracked or when it was added earlier in this batch. A modification that
                    // arrives before the addition of the same entity is still recorded.
                    if (!isModifyableObject(entity) || addedObjects != null && addedObjects.contains(entity))
                        continue;
                    if (modifiedObjects == null)
                        modifiedObjects = new HashSet();
                    modifiedObjects.add(entity);
                    continue;

                case 2:
                    // Element removal deletes every node mapped to the element. Presentation
                    // removal is limited to the kinds isTreePresentation accepts, and in both
                    // cases a pending refresh for the entity is cancelled.
                    if (entity instanceof UModelElement) {
                        removeTreeNode((UModelElement) entity);
                        if (modifiedObjects != null && modifiedObjects.contains(entity))
                            modifiedObjects.remove(entity);
                        continue;
                    }
                    if (!(entity instanceof IUPresentation) || !isTreePresentation((IUPresentation) entity))
                        continue;
                    IUPresentation removedPresentation = (IUPresentation) entity;
                    removeTreeNode((Object) removedPresentation);
                    if (modifiedObjects != null && modifiedObjects.contains(removedPresentation))
                        modifiedObjects.remove(removedPresentation);
                    continue;

                default:
                    // Any other type code is reported, and the remaining events of the batch are
                    // still processed.
                    ErrorHandler.reportUnreachable();
                    continue;
            }
        }
        // Second pass: elements and presentations go through updateNodes, which resyncs children
        // and repositions nodes. Topics use the inherited modifyTreeNode instead. The do-while
        // with a break is an ordinary walk over the set.
        if (modifiedObjects != null) {
            Iterator iterator = modifiedObjects.iterator();
            do {
                if (!iterator.hasNext())
                    break;
                Object modifiedObject = iterator.next();
                if (modifiedObject instanceof UModelElement) {
                    UModelElement element = (UModelElement) modifiedObject;
                    updateNodes(element);
                    continue;
                }
                if (modifiedObject instanceof IMMTopicPresentation) {
                    IMMTopicPresentation topic = (IMMTopicPresentation) modifiedObject;
                    super.modifyTreeNode(topic);
                    continue;
                }
                if (modifiedObject instanceof IUPresentation) {
                    IUPresentation presentation = (IUPresentation) modifiedObject;
                    updateNodes(presentation);
                }
            } while (true);
        }
        // The root is marked changed once per batch, after all per-node work, and then the
        // captured expansion is put back.
        nodeChanged(root);
        restoreExpandedNodes(expandedNodes);
    }

    /**
     * Reaches the JTree inside the view; the casts require the view component to be a
     * TreeTablePane.
     */
    @Override
    protected JTree getTree(EditorView editorView) {
        TreeTablePane pane = (TreeTablePane) editorView.getViewComponent();
        TreeTable treeTable = pane.getTreeTable();
        return treeTable.getTree();
    }

    /**
     * Decides which entities a type-1 event in update records for refresh. Entities of any
     * unlisted type are ignored on modification, so a type that should follow renames or moves in
     * the tree has to be added here.
     */
    @Override
    protected boolean isModifyableObject(Object obj) {
        if ((obj instanceof UClassifier) || (obj instanceof IClassifierPresentation)
                || (obj instanceof ISubsystemPresentation) || (obj instanceof UPackage) || (obj instanceof UAttribute)
                || (obj instanceof UOperation) || (obj instanceof UParameter) || (obj instanceof UDiagram)
                || (obj instanceof IAssociationPresentation) || (obj instanceof UAssociation)
                || (obj instanceof UAssociationEnd) || (obj instanceof UGeneralization)
                || (obj instanceof IGeneralizationPresentation) || (obj instanceof UUsage)
                || (obj instanceof IUsagePresentation) || (obj instanceof UDependency)
                || (obj instanceof IDependencyPresentation) || (obj instanceof IMMTopicPresentation)
                || (obj instanceof INotePresentation) || (obj instanceof ITextPresentation)
                || (obj instanceof UExtensionPoint) || (obj instanceof UExtend)
                || (obj instanceof IExtendPresentation) || (obj instanceof UInclude)
                || (obj instanceof IIncludePresentation) || (obj instanceof UObject) || (obj instanceof ULink)
                || (obj instanceof ULinkEnd) || (obj instanceof IObjectClassPresentation)
                || (obj instanceof IObjectLinkPresentation) || (obj instanceof UPort)
                || (obj instanceof IPortPresentation) || (obj instanceof IPartPresentation)
                || (obj instanceof IConnectorPresentation) || (obj instanceof IFramePresentation)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Filters presentation removals in update. Compared with isModifyableObject it also accepts
     * package and model presentations, which addDiagramNodes can add, and it lists no bare model
     * types.
     */
    private boolean isTreePresentation(IUPresentation presentation) {
        if ((presentation instanceof IClassifierPresentation)
                || (presentation instanceof ISubsystemPresentation)
                || (presentation instanceof IAssociationPresentation)
                || (presentation instanceof IGeneralizationPresentation)
                || (presentation instanceof IUsagePresentation)
                || (presentation instanceof IDependencyPresentation)
                || (presentation instanceof IMMTopicPresentation)
                || (presentation instanceof INotePresentation) || (presentation instanceof ITextPresentation)
                || (presentation instanceof IExtendPresentation)
                || (presentation instanceof IIncludePresentation)
                || (presentation instanceof IObjectClassPresentation)
                || (presentation instanceof IPackagePresentation)
                || (presentation instanceof IModelPresentation)
                || (presentation instanceof IObjectLinkPresentation)
                || (presentation instanceof IPortPresentation)
                || (presentation instanceof IPartPresentation) || (presentation instanceof IConnectorPresentation)
                || (presentation instanceof IFramePresentation)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Adds a node for a presentation and then builds its subtree. The parent is givenParent when
     * one is supplied. Otherwise getParentNodes yields either one node or a list; a non-empty list
     * is handed to addTreeNodes and ends this call. A presentation already shown under the chosen
     * parent is not added again, and its children are not rebuilt.
     */
    @Override
    public void addTreeNode(IUPresentation presentation, JomtTreeNode givenParent) {
        IUPresentation presentationCopy = presentation;
        JomtTreeNode node = createTreeNode(presentationCopy);
        // createTreeNode gives null for non-displayable presentations, association-class anchors,
        // classifiers in state and ownerless attributes; null means no node at all.
        if (node == null) {
            return;
        }
        String nodeType = node.getNodeType();
        JomtTreeNode parentNode = null;
        if (givenParent != null) {
            parentNode = givenParent;
        } else {
            // An empty list or a null result leaves parentNode null, so the node is not inserted.
            Object parents = getParentNodes(presentationCopy);
            if (parents instanceof JomtTreeNode) {
                JomtTreeNode singleParent = (JomtTreeNode) parents;
                parentNode = singleParent;
            } else if (parents instanceof List) {
                List parentList = (List) parents;
                if (parentList.size() != 0) {
                    addTreeNodes(presentation, parentList);
                    return;
                }
            }
        }
        // A node whose type or parent stays null is not inserted, but the child-building steps
        // below still run against it.
        if (nodeType != null && parentNode != null) {
            if (parentNode.findChildByPresentation(presentation) != null) {
                return;
            }

            // The insert position is computed from the model element and the node type, not from
            // the presentation itself.
            int i = parentNode.getSortedIndex(presentation.getModel(), nodeType);
            parentNode.insert(node, i);
            addToTable(presentation, node);
            reload(parentNode);
        }
        // Classifier presentations get their path clients as child nodes through a recursive call
        // with this node as parent. They also get their features, use-case extension points and
        // operation parameters.
        if (presentation instanceof IClassifierPresentation) {
            List clients = ((IClassifierPresentation) presentation).getClients();
            for (Object client : clients) {
                // Association-class anchors are skipped here; createTreeNode would return null for
                // them anyway.
                if ((client instanceof IPathPresentation) && !(client instanceof IAssociationClassAnchorPresentation)) {
                    IPathPresentation path = (IPathPresentation) client;
                    addTreeNode(path, node);
                }
            }
            UClassifier classifier = (UClassifier) ((IClassifierPresentation) presentation).getModel();
            List features = getAllNewFeatures(classifier);
            // Features are added as elements under this node, so their holders inherit this
            // presentation in addElementNode.
            features.forEach(feature -> addElementNode((UFeature) feature, node));

            if (presentation instanceof IUseCasePresentation) {
                UUseCase useCase = (UUseCase) classifier;
                List extensionPoints = useCase.getExtensionPoints();
                for (Object point : extensionPoints) {
                    UExtensionPoint extensionPoint = (UExtensionPoint) point;
                    addElementNode(extensionPoint, node);
                }
            }
            // addParameterNodes only fills operation nodes whose parent carries a presentation,
            // which holds for the feature nodes just added under this node.
            addParameterNodes(classifier);
        } else if (presentation instanceof IObjectClassPresentation) {
            Object objectPresentation = (IObjectClassPresentation) presentation;
            List clients = ((IObjectClassPresentation) objectPresentation).getClients();
            for (Object client : clients) {
                if ((client instanceof IPathPresentation)) {
                    IPathPresentation path = (IPathPresentation) client;
                    addTreeNode(path, node);
                }
            }
        } else if (presentation instanceof IAssociationPresentation) {
            // Connector presentations reaching this branch get no end nodes; only plain
            // association presentations list their ends.
            if (!(presentation instanceof IConnectorPresentation)) {
                UAssociation association = (UAssociation) presentation.getModel();
                addAssociationNodes(association, node);
            }
        } else if (presentation instanceof IObjectLinkPresentation) {
            ULink link = (ULink) presentation.getModel();
            addLinkNodes(link, node);
        }
    }

    /**
     * Adds link-end nodes under a link node that hangs below an object node. Only the end pointing
     * away from that object is shown: for a link between objects A and B under A's node, the end
     * whose instance is B is added. If every end points at the owner, as in a link from A to
     * itself, all ends are added.
     */
    private void addLinkNodes(ULink link, JomtTreeNode linkNode) {
        List ends = link.getConnections();
        JomtTreeNode objectNode = (JomtTreeNode) linkNode.getParent();
        if (objectNode == null) {
            return;
        }
        UObject ownerObject = null;
        // The parent's holder element is cast to UObject, so the link node must sit directly under
        // an object node.
        PresentationHolder holder = (PresentationHolder) objectNode.getUserObject();
        ownerObject = (UObject) holder.getElement();
        ULinkEnd farEnd = null;
        for (Object endObject : ends) {
            ULinkEnd end = (ULinkEnd) endObject;
            if (end.getInstance() != ownerObject) {
                farEnd = end;
                break;
            }
        }
        if (farEnd == null) {
            for (Object endObject : ends) {
                ULinkEnd end = (ULinkEnd) endObject;
                JomtTreeNode endNode = createTreeNode(end);
                if (endNode == null) {
                    continue;
                }
                String nodeType = endNode.getNodeType();
                if (nodeType == null || linkNode == null) {
                    continue;
                }
                int index = linkNode.getSortedIndex(end, nodeType);
                // A negative index means no slot was found, and the end is neither inserted nor
                // put in the table.
                if (index >= 0) {
                    insertNodeInto(endNode, linkNode, index);
                    addToTable(end, endNode);
                }
            }
            return;
        }
        JomtTreeNode farEndNode = createTreeNode(farEnd);
        if (farEndNode == null) {
            return;
        }
        String nodeType = farEndNode.getNodeType();
        if (nodeType != null && linkNode != null) {
            int index = linkNode.getSortedIndex(farEnd, nodeType);
            if (index >= 0) {
                insertNodeInto(farEndNode, linkNode, index);
                addToTable(farEnd, farEndNode);
            }
        }
    }

    /**
     * Uses the same far-end rule as addLinkNodes, comparing association ends by type. Under class
     * A's node, an A–B association shows the end typed B. When every end is typed A, every end is
     * listed. Each shown end also gets the qualifier nodes from addQualifierNodes.
     */
    private void addAssociationNodes(UAssociation association, JomtTreeNode associationNode) {
        List ends = association.getConnections();
        JomtTreeNode classifierNode = (JomtTreeNode) associationNode.getParent();
        if (classifierNode == null) {
            return;
        }
        UClassifier ownerClassifier = null;
        // The parent's holder element is cast to UClassifier, so the association node must sit
        // directly under a classifier node.
        PresentationHolder holder = (PresentationHolder) classifierNode.getUserObject();
        ownerClassifier = (UClassifier) holder.getElement();
        UAssociationEnd farEnd = null;
        for (Object endObject : ends) {
            UAssociationEnd end = (UAssociationEnd) endObject;
            if (end.getType() != ownerClassifier) {
                farEnd = end;
                break;
            }
        }
        if (farEnd == null) {
            for (Object endObject : ends) {
                UAssociationEnd end = (UAssociationEnd) endObject;
                JomtTreeNode endNode = createTreeNode(end);
                if (endNode == null) {
                    continue;
                }
                String nodeType = endNode.getNodeType();
                if (nodeType != null && associationNode != null) {
                    int index = associationNode.getSortedIndex(end, nodeType);
                    if (index >= 0) {
                        insertNodeInto(endNode, associationNode, index);
                        addToTable(end, endNode);
                    }
                }
                // Qualifiers are added even when the end node itself found no slot and was not
                // inserted.
                addQualifierNodes(end, endNode);
            }
            return;
        }
        JomtTreeNode farEndNode = createTreeNode(farEnd);
        if (farEndNode == null) {
            return;
        }
        String nodeType = farEndNode.getNodeType();
        if (nodeType != null && associationNode != null) {
            int index = associationNode.getSortedIndex(farEnd, nodeType);
            if (index >= 0) {
                insertNodeInto(farEndNode, associationNode, index);
                addToTable(farEnd, farEndNode);
            }
        }
        addQualifierNodes(farEnd, farEndNode);
    }

    /**
     * Lists, under an end node, the qualifiers declared on the opposite end. For an A–B
     * association under A's node, the end typed B shows the qualifiers held by the end typed A.
     * collectTreeNodes mirrors this by sending ownerless attributes to the opposite end's nodes.
     */
    private void addQualifierNodes(UAssociationEnd end, JomtTreeNode endNode) {
        UAssociationEnd oppositeEnd = getOppositeEnd(end);
        if (oppositeEnd == null) {
            return;
        }
        List qualifiers = oppositeEnd.getQualifiers();
        for (Object qualifierObject : qualifiers) {
            UAttribute qualifier = (UAttribute) qualifierObject;
            JomtTreeNode qualifierNode = createTreeNode(qualifier);
            if (qualifierNode == null) {
                continue;
            }
            String nodeType = qualifierNode.getNodeType();
            if (nodeType == null || endNode == null) {
                continue;
            }
            int index = endNode.getSortedIndex(qualifier, nodeType);
            if (index >= 0) {
                insertNodeInto(qualifierNode, endNode, index);
                addToTable(qualifier, qualifierNode);
            }
        }
    }

    /**
     * Entry point for model elements from update and refreshTreeNodes. Association ends,
     * generalizations, usages, dependencies and plain associations stop here; they are added as
     * children by syncModelChildren or through path presentations instead. Connectors and
     * association classes still pass, and ER data type models are not shown.
     */
    @Override
    public void addTreeNode(UModelElement element) {
        // && binds tighter than ||, so the connector and association-class exclusions apply only
        // to the UAssociation test.
        if ((element instanceof UAssociationEnd)
                || (element instanceof UAssociation) && !(element instanceof UConnector)
                && !(element instanceof UAssociationClass) || (element instanceof UGeneralization)
                || (element instanceof UUsage) || (element instanceof UDependency)) {
            return;
        }
        if ((element instanceof UModel) && SimpleModel.isERDataTypeModel((UModel) element)) {
            return;
        }
        addElementNode(element, null);
    }

    /**
     * Adds one element node under parentNode. When parentNode is null, it calls itself once for
     * every node collectTreeNodes returns. ER attributes with an identified attribute are left
     * out, and so are elements that ViewFilterService does not accept.
     */
    private void addElementNode(UModelElement element, JomtTreeNode parentNode) {
        if ((element instanceof ERAttribute) && ((ERAttribute) element).getIdentifiedAttribute() != null) {
            return;
        }
        UModelElement elementCopy = element;
        JomtTreeNode node = createTreeNode(elementCopy);
        if (node == null) {
            return;
        }
        ViewFilterService viewFilter = ViewFilterService.getInstance();
        if (!viewFilter.accepts(element)) {
            return;
        }
        String nodeType = node.getNodeType();
        // With no parent given, the node created above is discarded and each recursive call builds
        // its own.
        if (parentNode == null) {
            List parentNodes = collectTreeNodes((IExObservable) elementCopy);
            addElementNodes(element, parentNodes);
            return;
        }
        // Diagram nodes carry a DiagramViewInfo built with default view settings, attached before
        // the node is inserted.
        if (element instanceof UDiagram) {
            PresentationHolder holder = (PresentationHolder) node.getUserObject();
            UDiagram diagram = (UDiagram) element;
            DiagramViewInfo viewInfo = new DiagramViewInfo(diagram, new DefaultViewSettings());
            holder.setDiagramViewInfo(viewInfo);
        }
        if (nodeType != null && parentNode != null) {
            // This duplicate guard keeps an element from appearing twice under one parent,
            // including when collectTreeNodes lists the same parent twice, as for a generalization
            // whose subtype and supertype are the same.
            if (parentNode.findChildByModel(element) != null) {
                return;
            }
            PresentationHolder parentHolder = (PresentationHolder) parentNode.getUserObject();
            IUPresentation parentPresentation = parentHolder.getPresentation();
            // A child under a presentation node inherits that presentation in its holder.
            // isNodeFromPresentation and addParameterNodes later use this to tell diagram-based
            // subtrees from namespace ones.
            if (parentPresentation != null) {
                PresentationHolder holder = (PresentationHolder) node.getUserObject();
                holder.setPresentation(parentPresentation);
            }
            int index = parentNode.getSortedIndex(element, nodeType);
            if (index >= 0) {
                insertNodeInto(node, parentNode, index);
                // An association class placed under its own namespace node is retyped from
                // "association" to "class". updateNodes later uses that type to choose which of
                // its nodes gets the full update.
                if ((element instanceof UAssociationClass) && parentHolder.getElement() == element.getNamespace()) {
                    node.setNodeType("class");
                }
                addToTable(element, node);
            }
        }
        // Diagrams pull in the presentations they contain, and classifiers are resynchronised so
        // their children and position match the model. Both steps run even when the duplicate
        // guard above skipped nothing.
        if (element instanceof UDiagram) {
            UDiagram diagram = (UDiagram) element;
            addDiagramNodes(diagram);
        }
        if (element instanceof UClassifier) {
            updateNodes(element);
        }
    }

    private void addElementNodes(UModelElement element, List parentNodes) {
        for (Object nodeObject : parentNodes) {
            JomtTreeNode parentNode = (JomtTreeNode) nodeObject;
            addElementNode(element, parentNode);
        }
    }

    /**
     * Only these five diagram types contribute presentation nodes. The comparison is exact and
     * case-sensitive, and a null diagram yields false.
     */
    private boolean isSupportedDiagram(UDiagram diagram) {
        if (diagram == null) {
            return false;
        }
        String diagramType = diagram.getDiagramType();
        if (diagramType.equals("UseCase Diagram") || diagramType.equals("Class Diagram") || diagramType.equals("CompositeStructure Diagram") || diagramType.equals("ER Diagram") || diagramType.equals("Requirement Diagram")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Adds the box-like presentations of a supported diagram. Path presentations are not read from
     * the diagram directly; they come in as clients of these presentations through addTreeNode.
     */
    private void addDiagramNodes(UDiagram diagram) {
        if (!isSupportedDiagram(diagram)) {
            return;
        }
        List presentations = diagram.getPresentations();
        for (Object presentationObject : presentations) {
            IUPresentation presentation = (IUPresentation) presentationObject;
            if (presentation instanceof IClassifierPresentation) {
                addTreeNode(presentation, null);
            } else if (presentation instanceof INotePresentation) {
                addTreeNode(presentation, null);
            } else if (presentation instanceof ITextPresentation) {
                addTreeNode(presentation, null);
            } else if (presentation instanceof IObjectClassPresentation) {
                addTreeNode(presentation, null);
            } else if (presentation instanceof IPackagePresentation) {
                addTreeNode(presentation, null);
            } else if (presentation instanceof ISubsystemPresentation) {
                addTreeNode(presentation, null);
            } else if (presentation instanceof IModelPresentation) {
                addTreeNode(presentation, null);
            }
        }
    }

    /**
     * Returns the nodes under which target belongs, chosen by its kind. The lookups it calls give
     * null, a single JomtTreeNode or a List, and each branch flattens that into one list. The
     * result can be empty and can contain the same node twice. It is null only for an association
     * end that lacks a type or an association.
     */
    public List collectTreeNodes(IExObservable target) {
        List nodes = new ArrayList();
        if (target instanceof UPackage) {
            UPackage pkg = (UPackage) target;
            Object containerNodes = getContainerNodes(pkg);
            if (containerNodes instanceof JomtTreeNode) {
                nodes.add(containerNodes);
            } else if (containerNodes != null) {
                nodes.addAll((List) containerNodes);
            }
        } else if (target instanceof UAssociation) {
            // Association classes appear both under the type of each end and under their
            // namespace.
            if (target instanceof UClassifier) {
                UAssociation association = (UAssociation) target;
                List ends = association.getConnections();
                for (int j = 0; j < ends.size(); j++) {
                    UAssociationEnd end = (UAssociationEnd) ends.get(j);
                    Object typeNodes = getTreeNodeList(end.getType(), true);
                    if (typeNodes instanceof JomtTreeNode) {
                        nodes.add(typeNodes);
                    } else if (typeNodes != null) {
                        nodes.addAll((List) typeNodes);
                    }
                }
                UClassifier classifier = (UClassifier) target;
                Object containerNodes = getContainerNodes(classifier);
                if (containerNodes instanceof JomtTreeNode) {
                    nodes.add(containerNodes);
                } else if (containerNodes != null) {
                    nodes.addAll((List) containerNodes);
                }
            } else if (target instanceof UConnector) {
                UConnector connector = (UConnector) target;
                List ends = connector.getConnections();
                for (int k = 0; k < ends.size(); k++) {
                    UConnectorEnd end = (UConnectorEnd) ends.get(k);
                    Object roleNodes = getTreeNodeList(end.getRole(), true);
                    if (roleNodes instanceof JomtTreeNode) {
                        nodes.add(roleNodes);
                    } else if (roleNodes != null) {
                        nodes.addAll((List) roleNodes);
                    }
                }
            } else {
                UAssociation association = (UAssociation) target;
                List ends = association.getConnections();
                for (int l = 0; l < ends.size(); l++) {
                    UAssociationEnd end = (UAssociationEnd) ends.get(l);
                    Object typeNodes = getTreeNodeList(end.getType(), true);
                    if (typeNodes instanceof JomtTreeNode) {
                        nodes.add(typeNodes);
                    } else if (typeNodes != null) {
                        nodes.addAll((List) typeNodes);
                    }
                }
            }
        } else if (target instanceof UAssociationEnd) {
            // An association end is placed inside association nodes, but only those whose parent
            // holds the type of the other end. For an A–B association, the end typed A is
            // collected under the association node below B, matching the far-end rule in
            // addAssociationNodes.
            UAssociationEnd end = (UAssociationEnd) target;
            UClassifier otherType = end.getType();
            UAssociation association = end.getAssociation();
            if (otherType == null || association == null) {
                return null;
            }
            List ends = end.getAssociation().getConnections();
            for (Object endObject : ends) {
                UAssociationEnd otherEnd = (UAssociationEnd) endObject;
                if (otherEnd == end) {
                    continue;
                }
                // With no other end, otherType keeps this end's own type, so a self-association
                // matches association nodes under that type.
                otherType = otherEnd.getType();
                break;
            }
            Object associationNodes = getTreeNodeList(association);
            if (associationNodes instanceof List) {
                for (int i = 0; i < ((List) associationNodes).size(); i++) {
                    JomtTreeNode associationNode = (JomtTreeNode) ((List) associationNodes).get(i);
                    JomtTreeNode parentNode = (JomtTreeNode) associationNode.getParent();
                    if (parentNode != null) {
                        PresentationHolder parentHolder = (PresentationHolder) parentNode.getUserObject();
                        if (otherType == parentHolder.getElement()) {
                            nodes.add(associationNode);
                        }
                    }
                }
            } else if (associationNodes instanceof JomtTreeNode) {
                nodes.add(associationNodes);
            }
        } else if (target instanceof UGeneralization) {
            UGeneralization generalization = (UGeneralization) target;
            Object subtypeNodes = getTreeNodeList(generalization.getSubtype(), true);
            if (subtypeNodes instanceof JomtTreeNode) {
                nodes.add(subtypeNodes);
            } else if (subtypeNodes != null) {
                nodes.addAll((List) subtypeNodes);
            }
            Object supertypeNodes = getTreeNodeList(generalization.getSupertype(), true);
            if (supertypeNodes instanceof JomtTreeNode) {
                nodes.add(supertypeNodes);
            } else if (supertypeNodes != null) {
                nodes.addAll((List) supertypeNodes);
            }
        } else if (target instanceof UUsage) {
            UUsage usage = (UUsage) target;
            // Usages and dependencies look only at the first client and the first supplier; an
            // empty list adds nothing.
            List clients = usage.getClient();
            if (clients.size() > 0) {
                Object clientNodes = getTreeNodeList((UModelElement) clients.get(0), true);
                if (clientNodes != null) {
                    if (clientNodes instanceof JomtTreeNode) {
                        nodes.add(clientNodes);
                    } else {
                        nodes.addAll((List) clientNodes);
                    }
                }
            }
            List suppliers = usage.getSupplier();
            if (suppliers.size() > 0) {
                Object supplierNodes = getTreeNodeList((UModelElement) suppliers.get(0), true);
                if (supplierNodes != null) {
                    if (supplierNodes instanceof JomtTreeNode) {
                        nodes.add(supplierNodes);
                    } else if (supplierNodes != null) {
                        nodes.addAll((List) supplierNodes);
                    }
                }
            }
        } else if (target instanceof UDependency) {
            UDependency dependency = (UDependency) target;
            List clients = dependency.getClient();
            if (clients.size() > 0) {
                Object clientNodes = getTreeNodeList((UModelElement) clients.get(0), true);
                if (clientNodes instanceof JomtTreeNode) {
                    nodes.add(clientNodes);
                } else if (clientNodes != null) {
                    nodes.addAll((List) clientNodes);
                }
            }
            List suppliers = dependency.getSupplier();
            if (suppliers.size() > 0) {
                Object supplierNodes = getTreeNodeList((UModelElement) suppliers.get(0), true);
                if (supplierNodes instanceof JomtTreeNode) {
                    nodes.add(supplierNodes);
                } else if (supplierNodes != null) {
                    nodes.addAll((List) supplierNodes);
                }
            }
        } else if (target instanceof UClassifier) {
            UClassifier classifier = (UClassifier) target;
            Object containerNodes = getContainerNodes(classifier);
            if (containerNodes instanceof JomtTreeNode) {
                nodes.add(containerNodes);
            } else if (containerNodes != null) {
                nodes.addAll((List) containerNodes);
            }
        } else if ((target instanceof UAttribute) && ((UAttribute) target).getOwner() == null) {
            UAttribute qualifier = (UAttribute) target;
            UAssociationEnd oppositeEnd = getOppositeEnd(qualifier.getAssociationEnd());
            if (oppositeEnd != null) {
                Object oppositeEndNodes = getTreeNodeList(oppositeEnd);
                if (oppositeEndNodes instanceof List) {
                    for (int i = 0; i < ((List) oppositeEndNodes).size(); i++) {
                        nodes.add((JomtTreeNode) ((List) oppositeEndNodes).get(i));
                    }
                } else if (oppositeEndNodes instanceof JomtTreeNode) {
                    JomtTreeNode oppositeEndNode = (JomtTreeNode) oppositeEndNodes;
                    nodes.add(oppositeEndNode);
                }
            }
        } else if (target instanceof UAttribute) {
            UAttribute attribute = (UAttribute) target;
            Object ownerNodes = getTreeNodeList(attribute.getOwner(), true);
            if (ownerNodes instanceof JomtTreeNode) {
                nodes.add(ownerNodes);
            } else if (ownerNodes != null) {
                nodes.addAll((List) ownerNodes);
            }
        } else if (target instanceof UOperation) {
            UOperation operation = (UOperation) target;
            Object ownerNodes = getTreeNodeList(operation.getOwner(), true);
            if (ownerNodes instanceof JomtTreeNode) {
                nodes.add(ownerNodes);
            } else if (ownerNodes != null) {
                nodes.addAll((List) ownerNodes);
            }
        } else if (target instanceof UParameter) {
            UParameter parameter = (UParameter) target;
            // Return parameters get no parent and so no node; other parameters go under their
            // operation's nodes.
            if (!parameter.getKind().equals(UParameterDirectionKind.RETURN)) {
                Object featureNodes = getTreeNodeList(parameter.getBehavioralFeature(), true);
                if (featureNodes instanceof JomtTreeNode) {
                    nodes.add(featureNodes);
                } else if (featureNodes != null) {
                    nodes.addAll((List) featureNodes);
                }
            }
        } else if (target instanceof UExtensionPoint) {
            UExtensionPoint extensionPoint = (UExtensionPoint) target;
            Object useCaseNodes = getTreeNodeList(extensionPoint.getExtensionPointInv(), true);
            if (useCaseNodes instanceof JomtTreeNode) {
                nodes.add(useCaseNodes);
            } else if (useCaseNodes != null) {
                nodes.addAll((List) useCaseNodes);
            }
        } else if (target instanceof UExtend) {
            UExtend extend = (UExtend) target;
            Object baseNodes = getTreeNodeList(extend.getBase(), true);
            if (baseNodes instanceof JomtTreeNode) {
                nodes.add(baseNodes);
            } else if (baseNodes != null) {
                nodes.addAll((List) baseNodes);
            }
            Object extensionNodes = getTreeNodeList(extend.getExtension(), true);
            if (extensionNodes instanceof JomtTreeNode) {
                nodes.add(extensionNodes);
            } else if (extensionNodes != null) {
                nodes.addAll((List) extensionNodes);
            }
        } else if (target instanceof UInclude) {
            UInclude include = (UInclude) target;
            Object baseNodes = getTreeNodeList(include.getBase(), true);
            if (baseNodes instanceof JomtTreeNode) {
                nodes.add(baseNodes);
            } else if (baseNodes != null) {
                nodes.addAll((List) baseNodes);
            }
            Object additionNodes = getTreeNodeList(include.getAddition(), true);
            if (additionNodes instanceof JomtTreeNode) {
                nodes.add(additionNodes);
            } else if (additionNodes != null) {
                nodes.addAll((List) additionNodes);
            }
        } else if (target instanceof UModelElement) {
            UModelElement element = (UModelElement) target;
            Object containerNodes = getContainerNodes(element);
            if (containerNodes instanceof JomtTreeNode) {
                nodes.add(containerNodes);
            } else if (containerNodes != null) {
                nodes.addAll((List) containerNodes);
            }
        } else if (target instanceof IUPresentation) {
            IUPresentation presentation = (IUPresentation) target;
            Object parentNodes = getParentNodes(presentation);
            if (parentNodes instanceof JomtTreeNode) {
                nodes.add(parentNodes);
            } else if (parentNodes instanceof List) {
                nodes.addAll((List) parentNodes);
            }
            Object parentNodesAgain = getParentNodes(presentation);
            if (parentNodesAgain instanceof JomtTreeNode) {
                nodes.add(parentNodesAgain);
            } else if (parentNodesAgain != null) {
                nodes.addAll((List) parentNodesAgain);
            }
        }
        return nodes;
    }

    /**
     * Returns the first end of the association that is not end itself. The result is null when end
     * or its association is null, or when no other end exists. For an n-ary association only the
     * first other end is found.
     */
    private UAssociationEnd getOppositeEnd(UAssociationEnd end) {
        UAssociationEnd oppositeEnd = null;
        if (end == null || end.getAssociation() == null) {
            return null;
        }
        List ends = end.getAssociation().getConnections();
        for (Object endObject : ends) {
            UAssociationEnd otherEnd = (UAssociationEnd) endObject;
            if (otherEnd != end) {
                oppositeEnd = otherEnd;
                break;
            }
        }
        return oppositeEnd;
    }

    /**
     * Finds the nodes of the container an element is shown in. Elements without a namespace have
     * none, except diagrams whose SimpleDiagram has a parent. ER entities and ER packages whose
     * namespace is a default schema skip that schema and use the schema's own namespace.
     */
    public Object getContainerNodes(UModelElement element) {
        Object containerNodes = null;
        if (element.getNamespace() == null) {
            SimpleUml simpleUml = SimpleUmlUtil.getSimpleUml(element);
            // simpleUml is cast to SimpleDiagram only inside the diagram check, so other
            // namespace-less elements are not cast.
            if (element instanceof UDiagram) {
                SimpleDiagram simpleDiagram = (SimpleDiagram) simpleUml;
                if (simpleDiagram.getParent() != null) {
                    containerNodes = getTreeNodeList(((SimpleDiagram) simpleUml).getParent());
                }
            }
        } else if ((element instanceof EREntity) || SimplePackage.isERPackage(element)) {
            UNamespace namespace = element.getNamespace();
            SimplePackage simplePackage = (SimplePackage) SimpleUmlUtil.getSimpleUml(namespace);
            if (simplePackage.isDefaultSchema()) {
                containerNodes = getTreeNodeList(namespace.getNamespace());
            } else {
                containerNodes = getTreeNodeList(element.getNamespace());
            }
        } else if (element instanceof UDiagram) {
            UDiagram diagram = (UDiagram) element;
            // An ER diagram in a default schema recurses on the schema itself, so it lands in the
            // schema's container one level up; any other ER diagram uses its namespace directly.
            if ("ER Diagram".equals(diagram.getDiagramType())) {
                UNamespace namespace = diagram.getNamespace();
                SimplePackage simplePackage = (SimplePackage) SimpleUmlUtil.getSimpleUml(namespace);
                if (simplePackage.isDefaultSchema()) {
                    return getContainerNodes(namespace);
                }
                containerNodes = getTreeNodeList(element.getNamespace());
            } else {
                containerNodes = getTreeNodeList(element.getNamespace());
            }
        } else {
            containerNodes = getTreeNodeList(element.getNamespace());
        }
        return containerNodes;
    }

    /**
     * Removes every node mapped to the element. Descendant table entries go first, then each node
     * is detached from its parent, and the element's own entry goes last. Nodes that already have
     * no parent are only cleared from the table.
     */
    @Override
    public void removeTreeNode(UModelElement element) {
        Object nodes = getTreeNodeList(element);
        if (nodes != null) {
            JomtTreeNode node;
            if (nodes instanceof JomtTreeNode) {
                node = (JomtTreeNode) nodes;
                removeChildNodes(node);
                if (node.getParent() != null) {
                    removeNodeFromParent(node);
                }
            } else {
                List nodeList = (List) nodes;
                for (int i = 0; i < nodeList.size(); i++) {
                    node = (JomtTreeNode) nodeList.get(i);
                    removeChildNodes(node);
                    if (node.getParent() != null) {
                        removeNodeFromParent(node);
                    }
                }
            }
        }
        table.remove(element);
    }

    @Override
    public int getColumnCount() {
        return super.getColumnCount();
    }

    @Override
    public String getColumnName(int column) {
        return super.getColumnName(column);
    }

    @Override
    public Class getColumnClass(int column) {
        return super.getColumnClass(column);
    }

    /**
     * Column 0 returns the PresentationHolder for the renderer. Column 1 returns a type name for
     * the element, or for the presentation when the holder has no element. Columns 2 and 3 return
     * the first and second alias. Elements keep aliases as tagged values and presentations as
     * extension properties, under the same key, and a missing alias reads as an empty string.
     */
    @Override
    public Object getValueAt(Object node, int column) {
        Object value = null;
        switch (column) {
            case 0:
                if (node instanceof JomtTreeNode) {
                    JomtTreeNode treeNode = (JomtTreeNode) node;
                    value = (PresentationHolder) treeNode.getUserObject();
                    return value;
                }

            // When node is not a JomtTreeNode, each case falls through to the next and the method
            // ends by returning null.
            case 1:
                if (node instanceof JomtTreeNode) {
                    JomtTreeNode treeNode = (JomtTreeNode) node;
                    PresentationHolder holder = (PresentationHolder) treeNode.getUserObject();
                    value = holder.getElement();
                    if (value == null) {
                        value = holder.getPresentation();
                    }
                    return ObjectTypeNameFactory.getTypeOfElement(value, false);
                }
            case 2:
                if (node instanceof JomtTreeNode) {
                    JomtTreeNode treeNode = (JomtTreeNode) node;
                    PresentationHolder holder = (PresentationHolder) treeNode.getUserObject();
                    value = holder.getElement();
                    boolean aliasMissing = false;
                    if (value == null) {
                        value = holder.getPresentation();
                    }
                    // The tagged value is read through the element's SimpleModelElement wrapper,
                    // and the alias text is the body of that value.
                    if (value instanceof UModelElement) {
                        SimpleModelElement simpleElement = (SimpleModelElement) SimpleUmlUtil.getSimpleUml((UModelElement) value);
                        UTaggedValue aliasTag = simpleElement.getTaggedValue("jude.multi_language.alias1");
                        aliasMissing = aliasTag == null;
                        if (aliasMissing) {
                            value = "";
                        } else {
                            value = aliasTag.getValue().getBody();
                        }
                        return value;
                    }
                    // A holder with neither an element nor a presentation value falls through into
                    // the column 3 code, which also finds nothing, and the method returns null.
                    if (value instanceof IUPresentation) {
                        IUPresentation presentation = (IUPresentation) value;
                        String alias = presentation.getExtensionProperty("jude.multi_language.alias1");
                        aliasMissing = alias == null;
                        if (aliasMissing) {
                            value = "";
                        } else {
                            value = alias;
                        }
                        return value;
                    }
                }
            case 3:
                if (node instanceof JomtTreeNode) {
                    JomtTreeNode treeNode = (JomtTreeNode) node;
                    PresentationHolder holder = (PresentationHolder) treeNode.getUserObject();
                    value = holder.getElement();
                    boolean aliasMissing = false;
                    if (value == null) {
                        value = holder.getPresentation();
                    }
                    if (value instanceof UModelElement) {
                        SimpleModelElement simpleElement = (SimpleModelElement) SimpleUmlUtil.getSimpleUml((UModelElement) value);
                        UTaggedValue aliasTag = simpleElement.getTaggedValue("jude.multi_language.alias2");
                        aliasMissing = aliasTag == null;
                        if (aliasMissing) {
                            value = "";
                        } else {
                            value = aliasTag.getValue().getBody();
                        }
                        return value;
                    }
                    if (value instanceof IUPresentation) {
                        IUPresentation presentation = (IUPresentation) value;
                        String alias = presentation.getExtensionProperty("jude.multi_language.alias2");
                        aliasMissing = alias == null;
                        if (aliasMissing) {
                            value = "";
                        } else {
                            value = alias;
                        }
                        return value;
                    }
                }
                break;
            default:
                break;
        }

        return null;
    }

    /**
     * Restricted editions allow only the name column. Topics lock both alias columns, text
     * presentations and comments lock every column, and column 1 holds the type, which is not
     * editable for any node. All remaining cases defer to the superclass.
     */
    @Override
    public boolean isCellEditable(Object node, int i) {
        if (AppEdition.isRestrictedEdition() && i != 0) {
            return false;
        }

        if (node instanceof JomtTreeNode) {
            JomtTreeNode treeNode = (JomtTreeNode) node;
            PresentationHolder holder = (PresentationHolder) treeNode.getUserObject();
            IUPresentation presentation = holder.getPresentation();
            // The else-if below groups as (presentation is a text presentation) or (element is a
            // UComment), so comments are locked even when the holder has no presentation.
            if (presentation instanceof IMMTopicPresentation) {
                if (i == 2 || i == 3) {
                    return false;
                }
            } else if (presentation != null && (presentation instanceof ITextPresentation)
                    || holder.getElement() instanceof UComment) {
                return false;
            }
            if ((i == 2 || i == 3) && !isVisibleElement(holder.getElement())) {
                return false;
            }
        }
        if (i == 1) {
            return false;
        } else {
            return super.isCellEditable(node, i);
        }
    }

    private boolean isVisibleElement(UElement element) {
        if ((element instanceof UClassifier) && ClassifierUtil2.isDomain((UClassifier) element)) {
            return true;
        }
        return true;
    }

    /**
     * Edits are turned into commands rather than applied here. Column 0 renames: the target is the
     * element, or the presentation cast to ILabelPresentation when the holder has no element. Any
     * other column sets an alias, and the column number itself is passed as the alias index, so
     * the editable columns send 2 or 3.
     */
    @Override
    public void setValueAt(Object value, Object node, int column) {
        Object obj2 = null;
        UElement element = null;
        ModifyNameCommand modifyNameCommand = null;
        if (!(node instanceof JomtTreeNode)) {
            return;
        }
        if (column == 0) {
            modifyNameCommand = new ModifyNameCommand();
            // value.toString() is called directly, so value must not be null.
            modifyNameCommand.setNewName(value.toString());
            PresentationHolder holder = (PresentationHolder) ((JomtTreeNode) node).getUserObject();
            element = holder.getElement();
            if (element == null) {
                modifyNameCommand.setPresentation((ILabelPresentation) holder.getPresentation());
            } else {
                modifyNameCommand.setTarget((UModelElement) element);
            }
            // The rename runs inside a transaction, and both commands are posted through postEdit
            // rather than executed here.
            modifyNameCommand.setUseTransaction(true);
            postEdit(new CommandEvent(this, 0, "", modifyNameCommand, 0, 1));
        } else {
            SetAliasCommand setAliasCommand = new SetAliasCommand();
            setAliasCommand.setAliasIndex(column);
            setAliasCommand.setTreeNode((JomtTreeNode) node);
            setAliasCommand.setArgumentString(value.toString());
            postEdit(new CommandEvent(this, 0, "", setAliasCommand, 0, 1));
        }
    }

    /**
     * Commands are dispatched only while a ProjectViewState instance exists; otherwise the edit is
     * dropped silently.
     */
    private void postEdit(CommandEvent event) {
        if (ProjectViewState.getInstance() != null) {
            ProjectViewState.getInstance().dispatch(event);
        }
    }

    /**
     * Builds a node whose holder keeps both the presentation and its model, plus a type string
     * passed to getSortedIndex. Types are set in layers, and later assignments replace earlier
     * ones: first the presentation kind, then part or port, then the model element's kind. For
     * example, an IObjectClassPresentation starts as "other" but becomes "class" if its model is a
     * plain UClassifier.
     */
    @Override
    protected JomtTreeNode createTreeNode(IUPresentation presentation) {
        // Returns null for non-displayable presentations, association-class anchors, classifiers
        // in state and attributes without an owner; callers treat null as no node.
        if (!PhysicalNameUtil.isDisplayable(presentation)) {
            return null;
        }
        if (presentation instanceof IAssociationClassAnchorPresentation) {
            return null;
        }
        JomtTreeNode node = null;
        PresentationHolder holder = new PresentationHolder(presentation.getModel(), presentation);
        node = new JomtTreeNode(holder);
        if (presentation instanceof IMMTopicPresentation) {
            node.setNodeType("topic");
        } else if (presentation instanceof IFramePresentation) {
            node.setNodeType("frame");
        } else if ((presentation instanceof ISimpleStatePresentation)
                || (presentation instanceof ICompositeStatePresentation)
                || (presentation instanceof INotePresentation)
                || (presentation instanceof ITextPresentation)
                || (presentation instanceof IGeneralizationPresentation)
                || (presentation instanceof IUsagePresentation)
                || (presentation instanceof IDependencyPresentation)
                || (presentation instanceof IAssociationPresentation)
                || (presentation instanceof IExtendPresentation)
                || (presentation instanceof IIncludePresentation)
                || (presentation instanceof IObjectClassPresentation) || (presentation instanceof IObjectLinkPresentation)) {
            node.setNodeType("other");
        }
        UModelElement element = presentation.getModel();
        if (presentation instanceof IPartPresentation) {
            node.setNodeType("part");
        } else if (presentation instanceof IPortPresentation) {
            node.setNodeType("port");
        }
        if (element instanceof UPackage) {
            node.setNodeType("package");
        } else if (element instanceof UModel) {
            node.setNodeType("model");
        } else if (element instanceof UClassifier) {
            if (element instanceof UArtifact) {
                node.setNodeType("artifact");
            } else if (element instanceof UComponent) {
                node.setNodeType("component");
            } else if (element instanceof UNode) {
                node.setNodeType("node");
            } else if (element instanceof USubsystem) {
                node.setNodeType("subsystem");
            } else if (element instanceof UUseCase) {
                node.setNodeType("usecase");
            } else if (element instanceof UClassifierInState) {
                return null;
            } else if ((element instanceof UParameterableElement)
                    && ((UParameterableElement) element).getOwningParameter() != null) {
                node.setNodeType("template parameter");
            } else {
                // "actor" and "interface" refine "class", and the ClassifierUtil2 checks run after
                // them. A classifier stereotyped actor that is also a requirement therefore ends
                // up as "requirement".
                node.setNodeType("class");
                UStereotype stereotype = element.getStereotype();
                if (stereotype != null) {
                    String stereotypeName = stereotype.getNameString();
                    if (stereotypeName.equals("actor")) {
                        node.setNodeType("actor");
                    } else if (stereotypeName.equals("interface")) {
                        node.setNodeType("interface");
                    }
                }
                if (ClassifierUtil2.isExternalEntity((UClassifier) element)) {
                    node.setNodeType("external entity");
                } else if (ClassifierUtil2.isDataStore((UClassifier) element)) {
                    node.setNodeType("datastore");
                } else if (ClassifierUtil2.isRequirement((UClassifier) element)) {
                    node.setNodeType("requirement");
                } else if (ClassifierUtil2.isTestCase((UClassifier) element)) {
                    node.setNodeType("test case");
                } else if (ClassifierUtil2.isEnumeration((UElement) element)) {
                    node.setNodeType("enumeration");
                }
            }
        } else if (element instanceof UAttribute) {
            UAttribute attribute = (UAttribute) element;
            // Ownerless attributes, the qualifiers, get no presentation node; the element overload
            // types them "qualifier" instead.
            if (attribute.getOwner() == null) {
                return null;
            }
            if (ClassifierUtil2.isEnumerationLiteral((UElement) attribute)) {
                node.setNodeType("enumeration literal");
            } else {
                node.setNodeType("attribute");
            }
        } else if (element instanceof UOperation) {
            node.setNodeType("method");
        }
        return node;
    }

    /**
     * Element counterpart of the presentation overload; here the holder carries only the element.
     * Classifier tests run in a fixed order. Association classes become "association" before the
     * class test. EREntity, domain, template parameter and enumeration are settled before the
     * stereotype and ClassifierUtil2 checks, and classifiers in state give null.
     */
    @Override
    protected JomtTreeNode createTreeNode(UModelElement element) {
        if (element instanceof UAssociationEnd) {
            UAssociationEnd end = (UAssociationEnd) element;
            // The check looks at the opposite end, so an end is hidden when the end across from it
            // has no SimpleProperty or reports an undefined type.
            SimpleProperty simpleProperty = (SimpleProperty) SimpleUmlUtil.getSimpleUml(SimpleAssociationEnd.getOppositeAssociationEnd(end));
            if (simpleProperty == null) {
                return null;
            }
            if (simpleProperty.isTypeUndefined()) {
                return null;
            }
        }
        if (!PhysicalNameUtil.isDisplayable(element)) {
            return null;
        } else {
            JomtTreeNode node = null;
            PresentationHolder holder = new PresentationHolder(element);
            node = new JomtTreeNode(holder);
            if (element instanceof UPackage) {
                node.setNodeType("package");
            } else if (element instanceof UModel) {
                node.setNodeType("model");
            } else if (element instanceof UClassifier) {
                if (element instanceof UArtifact) {
                    node.setNodeType("artifact");
                } else if (element instanceof UComponent) {
                    node.setNodeType("component");
                } else if (element instanceof UNode) {
                    node.setNodeType("node");
                } else if (element instanceof USubsystem) {
                    node.setNodeType("subsystem");
                } else if (element instanceof UUseCase) {
                    node.setNodeType("usecase");
                } else if (element instanceof UAssociationClass) {
                    node.setNodeType("association");
                } else if (element instanceof UClassifierInState) {
                    return null;
                } else if (element instanceof EREntity) {
                    node.setNodeType("erentity");
                } else if (ClassifierUtil2.isDomain((UClassifier) element)) {
                    node.setNodeType("domain");
                } else if ((element instanceof UParameterableElement)
                        && ((UParameterableElement) element).getOwningParameter() != null) {
                    node.setNodeType("template parameter");
                } else if (ClassifierUtil2.isEnumeration((UElement) element)) {
                    node.setNodeType("enumeration");
                } else {
                    node.setNodeType("class");
                    UStereotype stereotype = element.getStereotype();
                    if (stereotype != null) {
                        String stereotypeName = stereotype.getNameString();
                        if (stereotypeName.equals("actor")) {
                            node.setNodeType("actor");
                        } else if (stereotypeName.equals("interface")) {
                            node.setNodeType("interface");
                        }
                    }
                    if (ClassifierUtil2.isExternalEntity((UClassifier) element)) {
                        node.setNodeType("external entity");
                    } else if (ClassifierUtil2.isDataStore((UClassifier) element)) {
                        node.setNodeType("datastore");
                    } else if (ClassifierUtil2.isRequirement((UClassifier) element)) {
                        node.setNodeType("requirement");
                    } else if (ClassifierUtil2.isTestCase((UClassifier) element)) {
                        node.setNodeType("test case");
                    }
                }
            } else if (element instanceof UAttribute) {
                // Qualifiers, ER attributes split by primary key, enumeration literals and
                // ordinary attributes each get their own type string, tested in that order.
                UAttribute attribute = (UAttribute) element;
                if (attribute.getOwner() == null) {
                    node.setNodeType("qualifier");
                } else if (element instanceof ERAttribute) {
                    ERAttribute erAttribute = (ERAttribute) element;
                    if (erAttribute.isPrimaryKey()) {
                        node.setNodeType("er primerty key attribute");
                    } else {
                        node.setNodeType("erattribute");
                    }
                } else if (ClassifierUtil2.isEnumerationLiteral((UElement) attribute)) {
                    node.setNodeType("enumeration literal");
                } else {
                    node.setNodeType("attribute");
                }
            } else if (element instanceof UPort) {
                node.setNodeType("port");
            } else if (element instanceof UOperation) {
                node.setNodeType("method");
            } else if (element instanceof UDiagram) {
                UDiagram diagram = (UDiagram) element;
                // Diagram nodes are typed from the diagram type. A fixed label replaces it when
                // FlowChartUtil, DataFlowUtil or ClassifierUtil2 recognises the diagram, and the
                // first match wins.
                String diagramType = diagram.getDiagramType();
                if (FlowChartUtil.isFlowChart(diagram)) {
                    diagramType = "FlowChart Diagram";
                } else if (DataFlowUtil.isDataFlowDiagram(diagram)) {
                    diagramType = "DataFlow Diagram";
                } else if (ClassifierUtil2.isTraceabilityMap(diagram)) {
                    diagramType = "Traceability Map";
                }
                setDiagramNodeType(node, diagramType);
            } else if (element instanceof UAssociation) {
                node.setNodeType("association");
            } else if (element instanceof UAssociationEnd) {
                node.setNodeType("association end");
            } else if (element instanceof UGeneralization) {
                node.setNodeType("generalization");
            } else if (element instanceof UUsage) {
                node.setNodeType("realization");
            } else if (element instanceof UDependency) {
                node.setNodeType("dependency");
            } else if (element instanceof UParameter) {
                node.setNodeType("parameter");
            } else if (element instanceof UExtensionPoint) {
                node.setNodeType("extensionpoint");
            } else if (element instanceof UExtend) {
                node.setNodeType("extend");
            } else if (element instanceof UInclude) {
                node.setNodeType("include");
            } else if (element instanceof ULinkEnd) {
                node.setNodeType("link end");
            }
            return node;
        }
    }

    /**
     * Single-argument lookups pass topicMode as the flag; addTopicTreeNode, removeFromTable and
     * updateNodes all go through this form.
     */
    @Override
    public Object getTreeNodeList(Object obj) {
        return getTreeNodeList(obj, topicMode);
    }

    /**
     * Reconciles the tree with the whole project. It builds an id index from the document root,
     * removes the nodes of every element that is no longer displayable, and adds model elements
     * not yet in the table. Elements already in the table are skipped, so their existing nodes are
     * not refreshed here.
     */
    public void refreshTreeNodes() {
        Map elementsById = DefaultNamespaceProvider.buildIdIndex(AppContext.modelManager.getCurrentProject().doc.getRoot());
        for (Object id : elementsById.keySet()) {
            Object element = elementsById.get(id);
            if (!PhysicalNameUtil.isDisplayable(element)) {
                removeTreeNode(element);
                continue;
            }
            if (table.containsKey(element) || !(element instanceof UModelElement)) {
                continue;
            }
            UModelElement modelElement = (UModelElement) element;
            addTreeNode(modelElement);
        }

    }

    /**
     * A single node goes through the superclass removal after its descendants are cleared from the
     * table. For a list, each node is detached and the table entry removed inside the loop.
     */
    @Override
    public void removeTreeNode(IUPresentation presentation) {
        JomtTreeNode node;
        List nodeList;
        // This lookup passes true as the flag, whatever topicMode holds.
        Object nodes = getTreeNodeList(presentation, true);
        if (nodes instanceof JomtTreeNode) {
            node = (JomtTreeNode) nodes;
            removeChildNodes(node);
            super.removeTreeNode(presentation);
        } else if (nodes instanceof List) {
            nodeList = (List) nodes;
            for (Object nodeObject : nodeList) {
                node = (JomtTreeNode) nodeObject;
                removeChildNodes(node);
                if (node.getParent() != null) {
                    removeNodeFromParent(node);
                }
                table.remove(presentation);
            }
        }
    }

    /**
     * Walks all descendants depth-first and removes their table entries, keyed by the presentation
     * when the holder has one and by the element otherwise. The nodes themselves stay attached;
     * callers then detach the top node or call removeAllChildren.
     */
    public void removeChildNodes(JomtTreeNode node) {
        Enumeration children = node.children();
        while (children.hasMoreElements()) {
            JomtTreeNode child = (JomtTreeNode) children.nextElement();
            PresentationHolder holder = (PresentationHolder) child.getUserObject();
            if (holder.getPresentation() != null) {
                removeFromTable(holder.getPresentation(), child);
            } else {
                removeFromTable(holder.getElement(), child);
            }
            removeChildNodes(child);
        }


    }

    /**
     * Builds the initial tree in three steps. createTreeNodes adds nodes for the default
     * namespace. Frame presentations are then added from the whole document. Finally every nested
     * namespace is walked with updateNodes, so children are synchronised and positioned.
     */
    @Override
    public void initTreeModel(EntityStore entityStore) {
        UModel defaultModel = DefaultNamespaceProvider.getDefaultNamespace();
        createTreeNodes(defaultModel);

        addFrameNodes();
        addNamespaceNodes(defaultModel);

    }

    /**
     * Scans every presentation in the current project document and adds the frames with no given
     * parent, so each one finds its place through getParentNodes.
     */
    private void addFrameNodes() {
        Iterator iterator = AppContext.modelManager.getCurrentProject().doc.presentationIterator();

        while (iterator.hasNext()) {
            Object presentation = iterator.next();
            if ((presentation instanceof IFramePresentation)) {
                addTreeNode((IFramePresentation) presentation, null);
            }
        }
    }

    /**
     * Recurses depth-first through nested namespaces. Only UNamespace members are visited, and
     * each is updated before its own children.
     */
    private void addNamespaceNodes(UNamespace namespace) {
        List ownedElements = namespace.getAllOwnedElements();
        Iterator iterator = ownedElements.iterator();
        do {
            if (!iterator.hasNext()) {
                break;
            }

            Object ownedElement = iterator.next();
            if ((ownedElement instanceof UNamespace)) {
                UNamespace childNamespace = (UNamespace) ownedElement;
                updateNodes(childNamespace);
                addNamespaceNodes(childNamespace);
            }
        } while (true);
    }

    /**
     * Adds a topic presentation under its parent topic or, for a top-level topic, under every node
     * of its diagram. Edition "J" shows no topics, and a topic already in the table is not added
     * again. With several parents, one node is inserted under a parent and a clone is prepared
     * before the next parent is handled.
     */
    @Override
    protected void addTopicTreeNode(IMMTopicPresentation topic, HashSet modifiedObjects) {
        String edition = AppEdition.getEdition();
        if (edition.equals("J")) {
            return;
        }
        if (table.containsKey(topic)) {
            return;
        }
        JomtTreeNode node = createTreeNode(topic);
        if (node == null) {
            return;
        }
        Object parents = getTopicParentNodes(topic);
        if (parents instanceof JomtTreeNode) {
            insertTopicNode(topic, (JomtTreeNode) parents, node);
        } else if (parents instanceof List) {
            for (int i = 0; i < ((List) parents).size(); i++) {
                insertTopicNode(topic, (JomtTreeNode) ((List) parents).get(i), node);
                node = (JomtTreeNode) node.clone();
            }
        }
    }

    /**
     * Inserts at getTopicInsertIndex and records the topic in the table. While the main frame is
     * open, it first records whether the parent path and each ancestor path are expanded. The list
     * runs from the parent up to the root, the same order the collapse loop below walks with
     * getParentPath.
     */
    private void insertTopicNode(IMMTopicPresentation topic, JomtTreeNode parentNode, JomtTreeNode node) {
        int index = 0;
        JTree tree = null;
        TreePath path = null;
        List expandedStates = null;
        EditorView editorView = AppContext.viewManager.getMainFrame();
        if (editorView == null || editorView.closed) {
            // Without an open main frame there is no tree whose expansion must be kept, so the
            // node is inserted directly.
            index = parentNode.getTopicInsertIndex();
            insertNodeInto(node, parentNode, index);
            table.put(topic, node);
        } else {
            tree = getTree(editorView);
            path = new TreePath(parentNode.getPath());
            expandedStates = new ArrayList();
            expandedStates.add(((Boolean) tree.isExpanded(path)).booleanValue() ? Boolean.TRUE : Boolean.FALSE);
            for (TreePath ancestorPath = path.getParentPath(); ancestorPath != null;
                 ancestorPath = ancestorPath.getParentPath()) {
                expandedStates.add(((Boolean) tree.isExpanded(ancestorPath)).booleanValue() ? Boolean.TRUE : Boolean.FALSE);
            }

            index = parentNode.getTopicInsertIndex();
            insertNodeInto(node, parentNode, index);
            table.put(topic, node);
        }
        // collapse again the paths that were collapsed before the insertion
        if (tree != null && expandedStates != null && !editorView.closed) {
            for (int j = 0; j < expandedStates.size(); j++) {
                if (!((Boolean) expandedStates.get(j)).booleanValue()) {
                    tree.collapsePath(path);
                }
                path = path.getParentPath();
            }

        }
    }

    /**
     * Returns one node for a child topic, the node of its parent topic, or the diagram's node or
     * node list for a top-level topic.
     */
    private Object getTopicParentNodes(IMMTopicPresentation topic) {
        IMMTopicPresentation parentTopic = topic.getParent();
        if (parentTopic != null) {
            return getTreeNode(parentTopic);
        } else {
            UDiagram diagram = topic.getDiagram();
            return getTreeNodeList(diagram);
        }
    }

    /**
     * Table values are one node or a List of nodes. Removing n1 from [n1, n2] leaves the key
     * mapped to n2 alone, and removing the last node drops the key. When the value is a single
     * node, the key is removed whichever node was passed.
     */
    private void removeFromTable(Object key, JomtTreeNode node) {
        Object nodes = getTreeNodeList(key);
        if (nodes instanceof TreeTableNode) {
            table.remove(key);
        } else if (nodes instanceof List) {
            List nodeList = (List) nodes;
            nodeList.remove(node);
            int remaining = nodeList.size();
            if (remaining == 0) {
                table.remove(key);
            } else if (remaining == 1) {
                table.put(key, nodeList.get(0));
            } else {
                table.put(key, nodes);
            }
        }
    }

    /**
     * Sends a modified object to updateNode when it has exactly one node. With several nodes, only
     * the "class"-typed nodes of an association class get the full update; every other node is
     * just marked changed and reloaded, so its children and position stay as they are.
     */
    private void updateNodes(IExObservable target) {
        Object nodes = getTreeNodeList(target);
        if (nodes == null) {
            return;
        }
        if (nodes instanceof JomtTreeNode) {
            JomtTreeNode node = (JomtTreeNode) nodes;
            updateNode(target, node);
        } else {
            List nodeList = (List) nodes;
            if (target instanceof UAssociationClass) {
                Iterator iterator = nodeList.iterator();
                do {
                    if (!iterator.hasNext()) {
                        break;
                    }

                    JomtTreeNode node = (JomtTreeNode) iterator.next();
                    if (node.getNodeType().equals("class")) {
                        updateNode(target, node);
                    } else {
                        nodeChanged(node);
                        reload(node);
                    }
                } while (true);
            } else {
                for (Object nodeObject : nodeList) {
                    JomtTreeNode node = (JomtTreeNode) nodeObject;
                    nodeChanged(node);
                    reload(node);
                }
            }
        }
    }

    /**
     * Brings one node in line with its target. ER attributes gain or lose their node as their
     * identified attribute changes. Classifiers and some presentations have their children
     * synchronised, and model elements are moved or re-sorted under the parent that
     * collectTreeNodes picks.
     */
    private void updateNode(IExObservable target, JomtTreeNode node) {
        if (target instanceof ERAttribute) {
            ERAttribute erAttribute = (ERAttribute) target;
            if (erAttribute.getIdentifiedAttribute() != null) {
                // Trace: an identified ER attribute that has a node is removed. An unidentified
                // one without a node is added. The other two combinations continue, and a null
                // node stops at the check below.
                if (node != null) {
                    removeTreeNode(target);
                    return;
                }
            } else if (node == null) {
                addTreeNode((ERAttribute) target);
                return;
            }
        }
        if (node == null) {
            return;
        }
        JomtTreeNode oldParent = (JomtTreeNode) node.getParent();
        // The parent is looked up before any child sync, and a null or empty result stops the
        // update entirely, so children of an element without a parent node are left as they are.
        List targetParents = collectTreeNodes(target);
        if (targetParents == null) {
            return;
        }
        if (targetParents.size() == 0) {
            return;
        }
        JomtTreeNode newParent = null;
        // An association class prefers its namespace node and falls back to the first collected
        // node.
        if (target instanceof UAssociationClass) {
            UAssociationClass associationClass = (UAssociationClass) target;
            UNamespace namespace = associationClass.getNamespace();
            newParent = getTreeNode(namespace);
            if (newParent == null) {
                newParent = (JomtTreeNode) collectTreeNodes(target).get(0);
            }
        } else {
            newParent = (JomtTreeNode) collectTreeNodes(target).get(0);
        }
        // Classifiers resync attributes, operations, generalizations, dependencies and
        // associations, then rebuild their association end nodes. Use cases also resync extension
        // points, extends and includes. syncFeatureNodes runs last, after missing features were
        // added, and fixes the feature order.
        if (target instanceof UClassifier) {
            UClassifier classifier = (UClassifier) target;
            syncModelChildren(classifier, node, UAttribute.class);
            syncModelChildren(classifier, node, UOperation.class);
            syncModelChildren(classifier, node, UGeneralization.class);
            syncModelChildren(classifier, node, UDependency.class);
            syncModelChildren(classifier, node, UAssociation.class);
            refreshAssociationNodes(classifier, node);
            if (target instanceof UUseCase) {
                syncModelChildren((UUseCase) target, node, UExtensionPoint.class);
                syncModelChildren((UUseCase) target, node, UExtend.class);
                syncModelChildren((UUseCase) target, node, UInclude.class);
            }
            UClassifier featureOwner = (UClassifier) target;
            syncFeatureNodes(featureOwner, node);
            reload(node);
        } else if (target instanceof IClassifierPresentation) {
            String diagramType = ((IClassifierPresentation) target).getDiagram().getDiagramType();
            if ("Class Diagram".equals(diagramType)) {
                syncModelChildren((UClassifier) ((IUPresentation) target).getModel(), node, UAttribute.class);
                syncModelChildren((UClassifier) ((IUPresentation) target).getModel(), node, UOperation.class);
                addParameterNodes((UClassifier) ((IUPresentation) target).getModel());
                syncPresentationChildren((IClassifierPresentation) target, node, IAssociationPresentation.class);
                syncPresentationChildren((IClassifierPresentation) target, node, IGeneralizationPresentation.class);
                syncPresentationChildren((IClassifierPresentation) target, node, IUsagePresentation.class);
                syncPresentationChildren((IClassifierPresentation) target, node, IDependencyPresentation.class);
                refreshAssociationNodes((UClassifier) ((IUPresentation) target).getModel(), node);
                if (target instanceof IUseCasePresentation) {
                    syncModelChildren((UClassifier) ((IUPresentation) target).getModel(), node, UExtensionPoint.class);
                    syncPresentationChildren((IClassifierPresentation) target, node, IExtendPresentation.class);
                    syncPresentationChildren((IClassifierPresentation) target, node, IIncludePresentation.class);
                }
                syncFeatureNodes(((IClassifierPresentation) target).getModel(), node);
                reload(node);
            }
        } else if (target instanceof ISubsystemPresentation) {
            syncModelChildren((UClassifier) ((IUPresentation) target).getModel(), node, UOperation.class);
            addParameterNodes((UClassifier) ((IUPresentation) target).getModel());
            syncFeatureNodes(((ISubsystemPresentation) target).getModel(), node);
            nodeChanged(node);
            reload(node);
        } else if (target instanceof IObjectClassPresentation) {
            syncPresentationChildren((IObjectClassPresentation) target, node, IObjectLinkPresentation.class);
            refreshLinkNodes((UObject) ((IObjectClassPresentation) target).getModel(), node);
            reload(node);
        } else if ((target instanceof INotePresentation)
                || (target instanceof IFramePresentation)) {
            reload(node);
        }
        // Repositioning applies only to model elements, in three cases. If the parent changed, the
        // node moves to a sorted slot under the new parent. If it had no parent, it is inserted.
        // If the parent is the same, it is re-sorted only when doesNeedToSort finds a neighbour
        // out of order.
        if (target instanceof UModelElement) {
            UModelElement element = (UModelElement) target;
            if (oldParent != null && oldParent != newParent) {
                if (node.getParent() != null) {
                    removeNodeFromParent(node);
                }
                String nodeType = node.getNodeType();
                int index = newParent.getSortedIndex(element, nodeType);
                if (index >= 0) {
                    insertNodeInto(node, newParent, index);
                }
            } else if (oldParent == null && newParent != null) {
                String nodeType = node.getNodeType();
                int index = newParent.getSortedIndex(element, nodeType);
                if (index >= 0) {
                    insertNodeInto(node, newParent, index);
                }
                reload(node);
                reload(newParent);
            } else if (oldParent != null || newParent != null) {
                String nodeType = node.getNodeType();
                boolean needsSort = doesNeedToSort(element, node, newParent, nodeType);
                if (needsSort) {
                    // The node is taken out first, so its sorted index is computed among the
                    // remaining siblings only.
                    newParent.remove(node);
                    int index = newParent.getSortedIndex(element, nodeType);
                    if (index >= 0) {
                        insertNodeInto(node, newParent, index);
                    }
                    reload(newParent);
                }
            }
            // Model element nodes are marked changed in every case, so renamed labels repaint even
            // when no move happened.
            nodeChanged(node);
        }

    }

    /**
     * Makes the child nodes of one presentation kind match the presentation's clients of that
     * kind. Example: with clients {g1, g2} and child nodes {g2, g3}, g3's node is removed together
     * with its table entries, g1 is added under node, and g2 stays in place. The presentation is
     * excluded if it lists itself as a client.
     */
    private void syncPresentationChildren(IUPresentation presentation, JomtTreeNode node, Class childType) {
        List clients = presentation.getClients();
        List wantedClients = new ArrayList();
        for (Object clientObject : clients) {
            IUPresentation client = (IUPresentation) clientObject;
            if (client == presentation || !childType.isInstance(client)) {
                continue;
            }
            wantedClients.add(client);
        }
        List childNodes = collectChildrenOfType(node, childType);
        List shownPresentations = new ArrayList();
        List staleNodes = new ArrayList();
        List missingClients = new ArrayList();
        for (Object childObject : childNodes) {
            JomtTreeNode childNode = (JomtTreeNode) childObject;
            PresentationHolder holder = (PresentationHolder) childNode.getUserObject();
            IUPresentation childPresentation = holder.getPresentation();
            shownPresentations.add(childPresentation);
            if (!wantedClients.contains(childPresentation)) {
                staleNodes.add(childNode);
            }
        }

        for (Object clientObject : wantedClients) {
            IUPresentation client = (IUPresentation) clientObject;
            if (!shownPresentations.contains(client)) {
                missingClients.add(client);
            }
        }

        for (Object staleObject : staleNodes) {
            JomtTreeNode staleNode = (JomtTreeNode) staleObject;
            // Descendant table entries are cleared before the stale node is detached and its own
            // entry removed.
            removeChildNodes(staleNode);
            IUPresentation stalePresentation = ((PresentationHolder) staleNode.getUserObject()).getPresentation();
            if (staleNode.getParent() != null) {
                removeNodeFromParent(staleNode);
            }
            removeFromTable(stalePresentation, staleNode);
        }

        for (Object missingObject : missingClients) {
            Object missingClient = (IUPresentation) missingObject;
            if (missingClient instanceof IUPresentation) {
                addTreeNode((IUPresentation) missingClient, node);
            }
        }


    }

    /**
     * Looks at direct children only; a child whose holder has no presentation matches no type.
     */
    private List collectChildrenOfType(JomtTreeNode node, Class presentationType) {
        List matches = new ArrayList();
        Enumeration children = node.children();
        while (children.hasMoreElements()) {
            Object child = children.nextElement();
            if ((child instanceof JomtTreeNode)
                    && presentationType.isInstance(((PresentationHolder) ((JomtTreeNode) child).getUserObject()).getPresentation())) {
                matches.add(child);
            }
        }
        return matches;
    }

    /**
     * Uses the same diff as syncPresentationChildren, but on model elements. childType selects
     * which collection of the classifier is expected, and existing children are matched by the
     * element in their holder. Stale nodes are detached and missing elements added through
     * addElementNode. The use-case branches cast the classifier to UUseCase, so they may be called
     * only for use cases, as updateNode does.
     */
    private void syncModelChildren(UClassifier classifier, JomtTreeNode node, Class childType) {
        List elements = new ArrayList();
        if (childType.equals(UAttribute.class)) {
            elements.addAll(classifier.getStructuralFeatures());
        } else if (childType.equals(UOperation.class)) {
            elements.addAll(classifier.getBehavioralFeatures());
        } else if (childType.equals(UGeneralization.class)) {
            elements.addAll(classifier.getGeneralizations());
            // Specializations whose subtype is a template parameter are left out, so those
            // generalizations are not listed under this classifier.
            List specializations = classifier.getSpecializations();
            for (Object specializationObject : specializations) {
                Object specialization = (UModelElement) specializationObject;
                if (specialization instanceof UGeneralization) {
                    UGeneralization generalization = (UGeneralization) specialization;
                    if (generalization.getSubtype() instanceof UClassifier) {
                        UClassifier subtype = (UClassifier) generalization.getSubtype();
                        if (subtype.getOwningParameter() != null) {
                            continue;
                        }
                    }
                }
                elements.add(specialization);
            }
        } else if (childType.equals(UDependency.class)) {
            elements.addAll(classifier.getSupplierDependencys());
            elements.addAll(classifier.getClientDependencys());
        } else if (childType.equals(UAssociation.class)) {
            // Associations are gathered through this classifier's ends and deduplicated, so an
            // association with two ends here is listed once.
            List associationEnds = classifier.getAssociationEnds();
            for (Object endObject : associationEnds) {
                UAssociationEnd end = (UAssociationEnd) endObject;
                UAssociation association = end.getAssociation();
                if (!elements.contains(association)) {
                    elements.add(association);
                }
            }
        } else if (childType.equals(UUsage.class)) {
            elements.addAll(classifier.getSupplierDependencys());
            elements.addAll(classifier.getClientDependencys());
        } else if (childType.equals(UExtensionPoint.class)) {
            elements.addAll(((UUseCase) classifier).getExtensionPoints());
        } else if (childType.equals(UExtend.class)) {
            elements.addAll(((UUseCase) classifier).getExtend());
            elements.addAll(((UUseCase) classifier).getExtendBaseInv());
        } else if (childType.equals(UInclude.class)) {
            elements.addAll(((UUseCase) classifier).getInclude());
            elements.addAll(((UUseCase) classifier).getAdditionInvs());
        }
        List childNodes = collectChildrenByModel(node, childType);
        List shownElements = new ArrayList();
        List staleNodes = new ArrayList();
        List missingElements = new ArrayList();
        Iterator iterator = childNodes.iterator();
        do {
            if (!iterator.hasNext()) {
                break;
            }

            JomtTreeNode childNode = (JomtTreeNode) iterator.next();
            UModelElement childElement = (UModelElement) ((PresentationHolder) childNode.getUserObject()).getElement();
            shownElements.add(childElement);
            if (!elements.contains(childElement)) {
                staleNodes.add(childNode);
            }
        } while (true);
        for (Object elementObject : elements) {
            UModelElement element = (UModelElement) elementObject;
            if (!shownElements.contains(element)) {
                missingElements.add(element);
            }
        }

        // Stale nodes are detached and their own table entry removed.
        for (Object staleObject : staleNodes) {
            JomtTreeNode staleNode = (JomtTreeNode) staleObject;
            UElement staleElement = ((PresentationHolder) staleNode.getUserObject()).getElement();
            if (staleNode.getParent() != null) {
                removeNodeFromParent(staleNode);
            }
            removeFromTable(staleElement, staleNode);
        }

        for (Object missingElement : missingElements) {
            if (missingElement instanceof UModelElement) {
                addElementNode((UModelElement) missingElement, node);
            }
        }


    }

    /**
     * Adds non-return parameter nodes under each operation node of the classifier whose parent
     * node holds a presentation, meaning operations shown beneath a diagram presentation.
     * Operation nodes in namespace subtrees get no parameter children here, and the guard in
     * addElementNode keeps repeated calls from duplicating parameters.
     */
    private void addParameterNodes(UClassifier classifier) {
        List operations = classifier.getBehavioralFeatures();
        Iterator iterator = operations.iterator();
        do {
            if (!iterator.hasNext()) {
                break;
            }

            Object operationObj = iterator.next();
            UOperation operation = (UOperation) operationObj;
            // The lookup may yield one node or a list. A null result is cast to List and then
            // skipped by the null check.
            Object operationNodes = getTreeNodeList(operationObj);
            JomtTreeNode operationNode = null;
            if (operationNodes instanceof JomtTreeNode) {
                operationNode = (JomtTreeNode) operationNodes;
                if (isNodeFromPresentation((JomtTreeNode) operationNode.getParent())) {
                    List parameters = operation.getParameters();
                    for (Object parameterObject : parameters) {
                        UParameter parameter = (UParameter) parameterObject;
                        if (!parameter.getKind().equals(UParameterDirectionKind.RETURN)) {
                            addElementNode(parameter, operationNode);
                        }
                    }

                }
            } else {
                List operationNodeList = (List) operationNodes;
                if (operationNodeList != null) {
                    Iterator nodeIterator = operationNodeList.iterator();
                    do {
                        if (!nodeIterator.hasNext()) {
                            break;
                        }

                        JomtTreeNode listedOperationNode = (JomtTreeNode) nodeIterator.next();
                        if (isNodeFromPresentation((JomtTreeNode) listedOperationNode.getParent())) {
                            List parameters = operation.getParameters();
                            for (Object parameterObject : parameters) {
                                UParameter parameter = (UParameter) parameterObject;
                                if (!parameter.getKind().equals(UParameterDirectionKind.RETURN)) {
                                    addElementNode(parameter, listedOperationNode);
                                }
                            }

                        }
                    } while (true);
                }
            }
        } while (true);


    }

    /**
     * A node counts as presentation-based when its holder carries a presentation; a null node does
     * not count.
     */
    private boolean isNodeFromPresentation(JomtTreeNode node) {
        if (node == null) {
            return false;
        }
        PresentationHolder holder = (PresentationHolder) node.getUserObject();
        if (holder.getPresentation() != null) {
            return true;
        }
        return false;
    }

    /**
     * For each link the object takes part in, the link's node directly under objectNode is emptied
     * and refilled by addLinkNodes: table entries go first, then the children. The shown far end
     * then follows the current link ends. Links without a node under this object are skipped.
     */
    private void refreshLinkNodes(UObject instance, JomtTreeNode objectNode) {
        List linkEnds = instance.getAllLinkEnds();
        for (Object endObject : linkEnds) {
            ULinkEnd linkEnd = (ULinkEnd) endObject;
            ULink link = linkEnd.getLink();
            JomtTreeNode linkNode = objectNode.findChildByModel(link);
            if (linkNode != null) {
                removeChildNodes(linkNode);
                linkNode.removeAllChildren();
                addLinkNodes(link, linkNode);
            }
        }


    }

    /**
     * Does the same rebuild for association nodes under a classifier, between saving and restoring
     * the classifier node's expanded paths. An association with both ends on this classifier is
     * rebuilt once per end.
     */
    private void refreshAssociationNodes(UClassifier classifier, JomtTreeNode classifierNode) {
        List associationEnds = classifier.getAssociationEnds();
        for (Object endObject : associationEnds) {
            UAssociationEnd end = (UAssociationEnd) endObject;
            UAssociation association = end.getAssociation();
            JomtTreeNode associationNode = classifierNode.findChildByModel(association);
            if (associationNode != null) {
                List expandedPaths = getExpandedPaths(classifierNode);
                removeChildNodes(associationNode);
                associationNode.removeAllChildren();
                addAssociationNodes(association, associationNode);
                restoreExpandedPaths(expandedPaths, classifierNode);
            }
        }


    }

    /**
     * Direct children whose holder element is an instance of elementType; children without an
     * element do not match.
     */
    private List collectChildrenByModel(JomtTreeNode node, Class elementType) {
        List matches = new ArrayList();
        for (Enumeration children = node.children(); children.hasMoreElements(); ) {
            Object child = children.nextElement();
            if ((child instanceof JomtTreeNode)
                    && elementType.isInstance(((PresentationHolder) ((JomtTreeNode) child).getUserObject()).getElement())) {
                matches.add(child);
            }
        }

        return matches;
    }

    /**
     * Tells updateNode whether a node under an unchanged parent must be re-sorted, by comparing it
     * case-insensitively with its direct neighbours of the same node type. Example: with siblings
     * Alpha, Zeta, Beta after Zeta was just renamed, the next sibling Beta sorts below Zeta, so
     * true is returned. Attributes and operations give false; their order is left to
     * syncFeatureNodes.
     */
    @Override
    protected boolean doesNeedToSort(UModelElement element, JomtTreeNode node, JomtTreeNode parentNode, String nodeType) {
        if ((element instanceof UAttribute) || (element instanceof UOperation)) {
            return false;
        }
        int index = parentNode.getIndex(node);
        if (index > 0) {
            DefaultMutableTreeNode previous = (DefaultMutableTreeNode) parentNode.getChildAt(index - 1);
            if (((JomtTreeNode) previous).getNodeType().equals(nodeType)) {
                String previousName = getNameStringForNode(previous);
                if (previousName.compareToIgnoreCase(JomtUtilities.getNameString((Object) element)) > 0) {
                    return true;
                }
            }
        }
        if (index < parentNode.getChildCount() - 1) {
            DefaultMutableTreeNode next = (DefaultMutableTreeNode) parentNode.getChildAt(index + 1);
            // A following ER model node ends the check with false without comparing names.
            if (isERModelNode(next)) {
                return false;
            }
            if (((JomtTreeNode) next).getNodeType().equals(nodeType)) {
                String nextName = getNameStringForNode(next);
                if (nextName.compareToIgnoreCase(JomtUtilities.getNameString((Object) element)) < 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True only for holders whose element is a UModel that SimpleModel reports as an ER model.
     */
    private boolean isERModelNode(DefaultMutableTreeNode node) {
        if (node.getUserObject() instanceof PresentationHolder) {
            PresentationHolder holder = (PresentationHolder) node.getUserObject();
            if (holder.getElement() instanceof UModel) {
                UModel model = (UModel) holder.getElement();
                if (SimpleModel.isERModel(model)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Reorders the feature children of a classifier node to match the model's feature order. The
     * children are first copied into an array, so the removals below cannot shift the indices used
     * later. When the order differs, every feature child is detached and the features are
     * reinserted at 0, 1, 2 and so on, ahead of the non-feature children that stayed. Example:
     * children [b, a, G] with model order [a, b] become [a, b, G].
     */
    private void syncFeatureNodes(UModelElement element, JomtTreeNode node) {
        JomtTreeNode childNodes[] = new JomtTreeNode[node.getChildCount()];
        for (int i = 0; i < node.getChildCount(); i++) {
            childNodes[i] = (JomtTreeNode) getChild(node, i);
        }

        List oldFeatures = getAllOldFeatures(childNodes);
        List newFeatures = getAllNewFeatures((UClassifier) element);
        // ER entities list primary key attributes first, then the other attributes
        if (element instanceof EREntity) {
            List plainAttributes = new ArrayList(0);
            List primaryKeys = new ArrayList(0);
            for (Object feature : newFeatures) {
                if (feature instanceof ERAttribute) {
                    ERAttribute attribute = (ERAttribute) feature;
                    if (attribute.isPrimaryKey()) {
                        primaryKeys.add(feature);
                    } else {
                        plainAttributes.add(feature);
                    }
                }
            }

            List otherFeatures = new ArrayList(newFeatures);
            otherFeatures.removeAll(primaryKeys);
            otherFeatures.removeAll(plainAttributes);
            // The list is cleared and refilled in place, so it ends with the primary keys, then
            // the other ER attributes, then any non-ER features, each group in its original order.
            newFeatures.removeAll(newFeatures);
            newFeatures.addAll(primaryKeys);
            newFeatures.addAll(plainAttributes);
            if (!otherFeatures.isEmpty()) {
                newFeatures.addAll(otherFeatures);
            }
        }
        boolean sameOrder = isEquals(element, newFeatures, oldFeatures);
        if (!sameOrder) {
            for (int j = 0; j < childNodes.length; j++) {
                PresentationHolder holder = (PresentationHolder) childNodes[j].getUserObject();
                if ((holder.getElement() instanceof UFeature)
                        && childNodes[j].getParent() != null) {
                    removeNodeFromParent(childNodes[j]);
                }
            }

            int insertIndex = 0;
            for (Object featureObject : newFeatures) {
                UModelElement feature = (UModelElement) featureObject;
                int oldIndex = oldFeatures.indexOf(feature);
                // Features with no existing node are skipped; updateNode runs syncModelChildren
                // before this method, which adds those nodes.
                if (oldIndex == -1) {
                    continue;
                }
                // The lookup childNodes[oldIndex] relies on getAllOldFeatures returning one entry per
                // child slot, in the same order as the array. Changing either side breaks this
                // index match.
                JomtTreeNode featureNode = childNodes[oldIndex];
                if (featureNode != null) {
                    insertNodeInto(featureNode, node, insertIndex++);
                }
            }

        }

    }

    /**
     * The basic feature list gives both the order syncFeatureNodes enforces and the features
     * addTreeNode adds under classifier presentations.
     */
    @Override
    protected List getAllNewFeatures(UClassifier classifier) {
        return getAllBasicFeatures(classifier);
    }

    /**
     * Template parameter elements are shown as leaves even when the node has children. The holder
     * element is cast to UModelElement, so a holder must carry one or null.
     */
    @Override
    public boolean isLeaf(Object nodeObject) {
        JomtTreeNode node = (JomtTreeNode) nodeObject;
        boolean leaf = super.isLeaf(nodeObject);
        PresentationHolder holder = (PresentationHolder) node.getUserObject();
        UModelElement element = (UModelElement) holder.getElement();
        if (element instanceof UParameterableElement) {
            UParameterableElement parameterableElement = (UParameterableElement) element;
            if (parameterableElement.getOwningParameter() != null) {
                return true;
            }
        }
        return leaf;
    }
}
