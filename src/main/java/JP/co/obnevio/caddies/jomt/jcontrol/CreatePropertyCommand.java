/*
 * Creates a UML property inside a classifier and places its presentation on a diagram, with the
 * property itself supplied by a subclass through createProperty. Callers set the presentation,
 * diagram and container before execute; if any of them, or the project's entity store, is null,
 * execute does nothing. In one transaction execute adds the property, registers and sizes its
 * presentation, nests it in a classifier container, and draws a connector to the opposite part
 * when the new property already ends a connector. The initPresentation, createSizer and autoResize
 * hooks let subclasses adjust the presentation before the commit, and notifyChanged runs after the
 * loop unless createProperty returned null.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ConnectorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IConnectorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPartPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.RightAngleUtil;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.ImageSizeHelper;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnectableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnector;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnectorEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UProperty;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import java.util.List;

import unnamed.AbstractCommand;

public abstract class CreatePropertyCommand extends AbstractCommand {
    /**
     * Presentation registered for the new property; sizeLabel always casts it to
     * ILabelPresentation, and attachToContainer casts it to IPartPresentation when the container
     * is a classifier presentation.
     */
    protected IUPresentation presentation;

    protected UDiagram diagram;
    /**
     * Passed on to notifyControls by notifyChanged.
     */
    protected boolean updateView = false;
    /**
     * Presentation whose model, a UClassifier, owns the new property; when it is an
     * IClassifierPresentation the new part is nested in it.
     */
    protected IJomtPresentation container;

    public CreatePropertyCommand() {
    }

    public void setPresentation(IUPresentation presentation) {
        this.presentation = presentation;
    }

    public void setDiagram(UDiagram diagram) {
        this.diagram = diagram;
    }

    public void setContainer(IJomtPresentation container) {
        this.container = container;
    }

    public void setUpdateView(boolean updateView) {
        this.updateView = updateView;
    }

    @Override
    public void execute() {
        EntityStore doc = AppContext.modelManager.getCurrentProject().doc;

        if (container == null || presentation == null || doc == null || diagram == null) {
            return;
        }
        IJomtPresentation _container = container;
        // The cast runs before the busy flag is set, so a container whose model is not a
        // UClassifier fails here with nothing changed.
        UClassifier model = (UClassifier) _container.getModel();

        DiagramView.setBusy(true);
        try {
            // a semantics error rolls back and tries again, up to 100 attempts
            for (int i = 100; i-- > 0; ) {
                try {
                    if (useTransaction) {
                        doc.beginTransaction();
                    }

                    SimpleUmlUtil.setEntityStore(doc);
                    SimpleDiagram simpleDiagram = (SimpleDiagram)SimpleUmlUtil.getSimpleUml(diagram);

                    UNamespace namespace = SimpleModelElement.getParentPackage(model);

                    UProperty property = createProperty(doc, namespace, model);
                    // A null property ends the command, after an abort when transactions are used.
                    // The finally still clears editing, but notifyChanged is skipped.
                    if (property == null) {
                        if (useTransaction) doc.abortTransaction();
                        return;
                    }

                    doc.add(presentation);
                    simpleDiagram.addPresentation(presentation, property);
                    // Subclass hook, run after the presentation is linked to the property but
                    // before it is coloured and sized.
                    initPresentation();

                    presentation.setDefaultColor();

                    sizeLabel((ILabelPresentation)presentation);

                    namespace.ensureWellFormed();
                    property.ensureWellFormed();

                    attachToContainer();
                    // Both steps run inside the transaction, so a failure in either rolls back the
                    // new property as well.
                    createOppositeConnector(property, doc);

                    if (useTransaction) {
                        doc.commitTransaction();
                    }
                } catch (UMLSemanticsException e) {
                    if (useTransaction) doc.abortTransaction();
                    continue;
                } catch (BadTransactionException e2) {
                    MessageDialogs.showException(e2);
                    if (useTransaction) doc.abortTransaction();
                } catch (IllegalModelTypeException e2) {
                    MessageDialogs.showException(e2);
                    if (useTransaction) doc.abortTransaction();
                } catch (Exception e3) {
                    if (useTransaction) doc.abortTransaction();
                    MessageDialogs.showException(e3);
                }

                // Every outcome except a semantics error reaches this break, success included;
                // when all attempts end in semantics errors the loop simply runs out and
                // notifyChanged still runs.
                break;
            }
        } finally {
            DiagramView.setBusy(false);
        }

        notifyChanged();
    }

    protected void initPresentation() {
    }

    private void attachToContainer() {
        if (container instanceof IClassifierPresentation) {
            IClassifierPresentation cls = (IClassifierPresentation)container;
            IPartPresentation part =
                    (IPartPresentation)presentation;
            // The link is set in both directions: the part records its container and the container
            // lists the part.
            part.setContainer(cls);
            cls.addSubElement(part);
        }
    }


    /**
     * Skipped when no control manager exists.
     */
    protected void notifyChanged() {
        if (AppContext.controlManager != null) AppContext.controlManager.notifyControls(updateView);
    }


    /**
     * Subclass hook. Returning null makes execute return, aborting first when transactions are used.
     */
    protected abstract UProperty createProperty(EntityStore doc, UNamespace namespace,
                                                UClassifier container);

    /**
     * When the new property already has a connector end, finds the property at the other end of
     * that connector and, if the container shows it as a part, draws a connector presentation
     * between the two parts.
     */
    private void createOppositeConnector(UProperty property, EntityStore doc) {
        // Goes on only for a non-null property with at least one connector end; with several ends
        // only the first is used.
        if (!(property != null && property.getConnectorEnds().size() < 1)) {
            if (property == null) {
                return;
            }
            UConnectorEnd end = (UConnectorEnd)property.getConnectorEnds().get(0);
            UConnector connector = (UConnector)end.getAssociation();
            UProperty opposite;
            // A connector has two ends, and whichever end is not this property's supplies the
            // opposite role.
            if (connector.getConnection(0).equals(end)) {
                opposite = (UProperty)((UConnectorEnd)connector.getConnection(1)).getRole();
            } else {
                opposite = (UProperty)((UConnectorEnd)connector.getConnection(0)).getRole();
            }
            SimpleDiagram simpleDiagram = (SimpleDiagram)SimpleUmlUtil.getSimpleUml(diagram);
            try {
                // The container must be an IClassifierPresentation here. The search runs from the
                // last sub-element backwards and stops at the first part presentation of the
                // opposite property.
                List list = ((IClassifierPresentation)container).getAllSubElements();
                for (int i = list.size() - 1; i >= 0; i--) {
                    if (!opposite.equals(((IUPresentation)list.get(i)).getModel())) {
                        continue;
                    }
                    if (list.get(i) instanceof IPartPresentation) {
                        UConnectableElement role = ((UConnectorEnd)connector.getConnection(0)).getRole();
                        IConnectorPresentation connector_p = new ConnectorPresentation();
                        // Places the new connector one below the diagram's lowest current depth.
                        connector_p.setDepth(PresentationUtil.getMinDepth(diagram) - 1);
                        doc.add(connector_p);
                        // Keeps the connector's direction: the part playing the role at connection
                        // 0 becomes the source. For example, if the opposite property sits at
                        // connection 0, the existing part is the source and the new presentation
                        // the target.
                        if (role.equals(opposite)) {
                            connector_p.setSourcePresentation((IPartPresentation)list.get(i));
                            connector_p.setTargetPresentation(presentation);
                        } else {
                            connector_p.setSourcePresentation(presentation);
                            connector_p.setTargetPresentation((IPartPresentation)list.get(i));
                        }
                        applyRightAngleShape(connector_p);
                        simpleDiagram.addPresentation(connector_p, connector);
                        connector_p.setDefaultColor();
                        break;
                    }
                }
                // Runs over every connector presentation of this connector, not just the new one:
                // any whose server label at index 0 or 1 is hidden gets its connector hidden too.
                for (int i = 0; i < connector.getPresentations().size(); i++) {
                    if (connector.getPresentations().get(i) instanceof IConnectorPresentation) {
                        IConnectorPresentation work =
                            (IConnectorPresentation)connector.getPresentations().get(i);
                        for (int server = 0; server < 2; server++) {
                            if (!((ILabelPresentation)work.getServer(server)).
                                getVisibility()) {
                                work.setConnectorVisibility(false);
                                break;
                            }
                        }
                    }
                }
            } catch (IllegalModelTypeException e) {
                // Rethrown unchecked; execute's general catch then shows it and aborts the
                // transaction.
                throw new IllegalStateException(e);
            }
        }
    }

    private void applyRightAngleShape(IBinaryRelationPresentation conPre) {
        RightAngleUtil.setInitialLineShape(conPre);
    }

    /**
     * An image size on the label fixes width and height with auto-resize off; otherwise autoResize
     * decides the size.
     */
    private void sizeLabel(ILabelPresentation label) {
        ImageSizeHelper sizeHelper = createSizer(label);
        if (sizeHelper.hasImageSize()) {
            label.setAutoResize(false);
            label.setWidth(sizeHelper.getWidth());
            label.setHeight(sizeHelper.getHeight());
        } else {
            autoResize(label);
        }
    }

    /**
     * Leaves auto-resize switched on after resizing; subclasses may override this.
     */
    protected void autoResize(ILabelPresentation label) {
        label.setAutoResize(true);
        label.resize();
    }

    /**
     * Hook for subclasses to supply a different size helper.
     */
    protected ImageSizeHelper createSizer(ILabelPresentation label) {
        return new ImageSizeHelper(label);
    }
}
