package JP.co.obnevio.caddies.jomt.jcontrol.mode;
import JP.co.obnevio.caddies.er.ERRelationship;
import JP.co.obnevio.caddies.er.ERSubtypeRelationship;
import JP.co.obnevio.caddies.golf.util.MenuSupport;
import JP.co.obnevio.caddies.jomt.jcontrol.StructureTreeUtil;
import JP.co.obnevio.caddies.jomt.jmodel.IActivationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationClassPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IChoicePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ICombinedFragmentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IComponentInstancePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ICompositeStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IConnectorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IContainmentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IDurationConstraintPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IERRelationshipPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IEntryPointPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IExitPointPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IExtendPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IFinalStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IForkPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IFramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IImagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IIncludePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IInitialStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IInteractionUsePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJoinPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJunctionPointPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILifelinePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILinePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMBoundaryPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMEdgePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMLinkPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessageCLPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IModelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INodeInstancePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INoteAnchorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INotePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectClassPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectLinkPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPackagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPartPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPolyLinePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPortPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPseudoStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IQualifierBoxPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISimpleStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IStateInvariantPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IStateLinePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IStubStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IStyleMapOwner;
import JP.co.obnevio.caddies.jomt.jmodel.ISubsystemPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISwimlanePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITerminationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITextPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITimeConstraintPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITimeUnitPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITimingMessagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierUtil2;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jmodel.RequirementPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.StereotypeUtil;
import JP.co.obnevio.caddies.jomt.jmodel.StyleSupport;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UPartition;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UTimingDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UExtend;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UInclude;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnector;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateBinding;
import JP.co.obnevio.caddies.uml.util.IExObservable;
import java.awt.Point;
import java.awt.event.MouseEvent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.MenuElement;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.DiagramContext;
import unnamed.PopupMenu;
import unnamed.PopupMenuItem;
import unnamed.ProjectViewState;

/**
 * Popup mode for a diagram view. On a popup event it picks a menu by the kind of presentation
 * under the cursor, then sets the menu's toggles from that presentation's state.
 */
public class DiagramPopupMode extends DiagramMode {
    private int hoverDelay = 400;

    private double zoomScale = 1;

    private Point pressPoint = null;

    private Point mousePoint = new Point();

    protected DiagramContext currentTarget = null;

    private static final Logger logger2 = LoggerFactory.getLogger(DiagramPopupMode.class);

    /**
     * The branches test narrower types inside broader ones. A type must therefore be tested before
     * any type it also matches, or it gets the broader menu.
     */
    private void showPopup(MouseEvent e, DiagramContext te) {
        Point pos = new Point(e.getX(), e.getY());
        // The click point is stored before any menu is built. It is in the coordinates of the
        // event's component, as the event reports it.
        ProjectViewState.getInstance().setPopupPoint(pos);

        PopupMenu pm = null;
        UDiagram diagram = this.diagramView.getDiagram();

        if (isPlainDiagramMenu(te, diagram)) {
            pm = createDiagramPopup(diagram);

            // The diagram is cast to IStyleMapOwner and IExObservable, so every diagram reaching
            // this menu must implement both.
            updateStyleItems((IStyleMapOwner) diagram, pm);
            updateObservableItems((IExObservable) this.diagramView.getDiagram(), pm);
            // On a read-only diagram these two note toggles are disabled but still shown.
            setItemEnabled(pm, "diagramview.popupmenu.show_definition_note_on_off", !diagram.isReadOnly());
            setItemEnabled(pm, "diagramview.popupmenu.note_visible_on_off", !diagram.isReadOnly());
        } else {
            // Any non-null target must be a PresentationHolder that holds an IJomtPresentation;
            // anything else throws ClassCastException.
            PresentationHolder holder = (PresentationHolder) te.getTarget();
            IJomtPresentation p = (IJomtPresentation) holder.getPresentation();
            if (p instanceof IFramePresentation) {
                // Only frames on a requirement diagram get the model element type and diagram name
                // toggles. Every frame gets the frame visibility toggle and the shape items.
                if ("Requirement Diagram".equals(p.getDiagram().getDiagramType())) {
                    pm = this.diagramView.createPopupMenu("diagramview.popupmenu.requirement_diagram_frame_popup");
                    setItemSelected(pm, "SetFrameModelElementTypeVisible", StyleSupport.getValueBoolean(p, "frame.model_element_type_visibility"));
                    setItemSelected(pm,"SetFrameDiagramNameVisible", StyleSupport.getValueBoolean(p, "frame.diagram_name_visibility"));

                } else {
                    pm = this.diagramView.createPopupMenu("diagramview.popupmenu.diagram_frame_popup");
                }
                setItemSelected(pm, "SetFrameVisible", ((IFramePresentation) p).getVisibility());
                updateShapeItems(p, pm);

            } else if (p instanceof IPackagePresentation) {
                // This branch is entered only for package presentations, so subsystems and models
                // are told apart inside it. Plain packages get the generic menu.
                if (p instanceof ISubsystemPresentation) {
                    pm = createSubsystemPopup(p);
                } else if (p instanceof IModelPresentation) {
                    pm = createModelPopup(p);
                } else {
                    pm = createPackagePopup(p);
                }
                updateModelItems(p, p.getModel(), pm);
                updateObservableItems((IExObservable) p, pm);

            } else if (p instanceof IClassifierPresentation) {
                if (p instanceof IAssociationClassPresentation) {
                    IAssociationClassPresentation ip = (IAssociationClassPresentation) p;
                    // An interface association class with at least one partner gets the combined
                    // interface menu. The classifier, observable, class and element updates are
                    // then skipped, but updateModelItems below still runs.
                    if (StereotypeUtil.isInterface(ip.getModel()) && !ip.getPartner().isEmpty()) {
                        pm = this.diagramView.createPopupMenu("diagramview.popupmenu.combined_interface_popup");
                    } else {
                        if (isIconShown(ip)) {
                            pm = this.diagramView.createPopupMenu("diagramview.popupmenu.ass_class_has_icon_popup");
                        } else {
                            pm = this.diagramView.createPopupMenu("diagramview.popupmenu.ass_class_popup");
                        }
                        updateClassifierItems((UClassifier) ip.getModel(), pm);
                        updateObservableItems((IExObservable) ip, pm);
                        updateClassItems(pm, ip);

                        // The model may be null here, so element items are updated only when one
                        // exists.
                        if (ip.getModel() != null) {
                            updateElementItems(ip.getModel(), pm);
                        }
                    }
                } else {
                    pm = createClassifierPopup(p);
                }
                updateModelItems(p, p.getModel(), pm);

            } else if (p instanceof IPartPresentation) {
                pm = createPartMenu((IPartPresentation) p);

            } else if (p instanceof IImagePresentation) {
                pm = createImagePopup(p);

            } else if (p instanceof INotePresentation) {
                pm = createNotePopup(p);

            } else if (p instanceof IObjectClassPresentation) {
                pm = createObjectClassPopup(p);

            } else if (p instanceof IComponentInstancePresentation) {
                pm = createComponentInstancePopup(p);

            } else if (p instanceof INodeInstancePresentation) {
                pm = createNodeInstancePopup(p);

            } else if (p instanceof ISimpleStatePresentation) {
                pm = createSimpleStatePopup(p);
            } else if (p instanceof ICompositeStatePresentation) {
                pm = createCompositeStatePopup(p);
            } else if (p instanceof IInteractionUsePresentation) {
                pm = this.diagramView.createPopupMenu("diagramview.popupmenu.interaction_use_popup");
                updateInteractionUseItems(pm, (IInteractionUsePresentation) p);

            } else if (p instanceof IInitialStatePresentation) {
                pm = createInitialStatePopup(p);
            } else if (p instanceof IPseudoStatePresentation) {
                if (p instanceof IForkPresentation
                        || p instanceof IJoinPresentation
                        || p instanceof IJunctionPointPresentation
                        || p instanceof IChoicePresentation) {
                    pm = createControlNodePopup(p);
                } else if (p instanceof IEntryPointPresentation
                           || p instanceof IExitPointPresentation) {
                    pm = createConnectionPointPopup(p);
                } else {
                    pm = createPseudoStatePopup(p);
                }
            } else if (p instanceof IStubStatePresentation) {
                pm = this.diagramView.createPopupMenu("diagramview.popupmenu.stub_state_popup");

            } else if (p instanceof IFinalStatePresentation) {
                pm = createFinalStatePopup(p);

            } else if (p instanceof ISwimlanePresentation) {
                ISwimlanePresentation sp = (ISwimlanePresentation) p;
                UPartition part = (UPartition) sp.getModel();
                // A swimlane with no model, or with no super partition, is top level and gets the
                // top-lane menu. Flow chart diagrams use their own variants of both menus.
                if (part == null || part.getSuperPartition() == null) {
                    if (isFlowChartDiagram()) {
                        pm = this.diagramView.createPopupMenu("diagramview.popupmenu.flow_chart.swim_lane_top_popup");
                    } else {
                        pm = this.diagramView.createPopupMenu("diagramview.popupmenu.swim_lane_top_popup");
                    }
                } else {
                    if (isFlowChartDiagram()) {
                        pm = this.diagramView.createPopupMenu("diagramview.popupmenu.flow_chart.swim_lane_popup");
                    } else {
                        pm = this.diagramView.createPopupMenu("diagramview.popupmenu.swim_lane_popup");
                    }
                }
                updateModelItems(p, p.getModel(), pm);
                updateObservableItems((IExObservable) p, pm);

            } else if (p instanceof IClassifierRolePresentation) {
                pm = createClassifierRolePopup(p);

            } else if (p instanceof IObjectPresentation) {
                pm = createObjectPopup(p);

            } else if (p instanceof ITimeUnitPresentation) {
                pm = this.diagramView.createPopupMenu("diagramview.popupmenu.time_unit_popup");
                setItemSelected(pm, "SetUnitVisible", ((ITimeUnitPresentation) p).isUnitVisible());
            } else if (p instanceof IMMTopicPresentation) {
                pm = createTopicPopup((IMMTopicPresentation) p);

            } else if (p instanceof IMMEdgePresentation) {
                // When edge menus are suppressed pm stays null, so the shared item updates below
                // are skipped for this edge.
                if (ClassifierUtil2.isEdgeMenuSuppressed(p.getDiagram())) {
                    pm = null;
                } else {
                    pm = createEdgePopup((IMMEdgePresentation) p);
                }
            } else if (p instanceof IMMLinkPresentation) {
                pm = createLinkPopup((IMMLinkPresentation) p);

            } else if (p instanceof ITextPresentation) {
                pm = createTextPopup(p);

            } else if (p instanceof ITerminationPresentation) {
                pm = this.diagramView.createPopupMenu("diagramview.popupmenu.termination_popup");
            } else if (p instanceof IActivationPresentation) {
                pm = this.diagramView.createPopupMenu("diagramview.popupmenu.activation_popup");
            } else if (p instanceof IRectPresentation) {
                if (p instanceof IMessageCLPresentation) {
                    pm = createMessageCLPopup(p);
                } else if (p instanceof IQualifierBoxPresentation) {
                    pm = createQualifierBoxPopup(holder, p);
                } else if (p instanceof IMMBoundaryPresentation) {
                    pm = createBoundaryPopup((IMMBoundaryPresentation) p);
                } else if (p instanceof ICombinedFragmentPresentation) {
                    pm = this.diagramView.createPopupMenu("diagramview.popupmenu.combined_fragment_popup");

                } else if (p instanceof IStateInvariantPresentation || p instanceof IInteractionUsePresentation) {
                    pm = this.diagramView.createPopupMenu("diagramview.popupmenu.interaction_fragment_popup");

                } else if (p instanceof IPortPresentation) {
                    pm = createPortPopup((IPortPresentation) p);

                } else if ("oval".equals(StyleSupport.getRectTypeWithAuto(p))) {
                    pm = this.diagramView.createPopupMenu("diagramview.popupmenu.oval_popup");
                    updateShapeItems(p, pm);

                } else if (holder.getElement() instanceof UConstraint) {
                    if (p.getCompositeParent() instanceof ILifelinePresentation) {
                        pm = this.diagramView.createPopupMenu("diagramview.popupmenu.state_condition_popup");
                    }
                } else if (p instanceof IStateLinePresentation) {
                    pm = this.diagramView.createPopupMenu("diagramview.popupmenu.state_line_popup");
                    setItemSelected(pm, "SetContinuous", ((IStateLinePresentation) p).isContinuous());

                } else {
                    pm = this.diagramView.createPopupMenu("diagramview.popupmenu.rect_popup");
                    updateShapeItems(p, pm);
                }
            } else if (p instanceof ILinePresentation) {
                // Only a polyline styled as "highlighter" gets the highlighter menu. Every other
                // line, and the highlighter too, gets the shape items.
                if (p instanceof IPolyLinePresentation && "highlighter".equals(StyleSupport.getShape(p))) {
                    pm = this.diagramView.createPopupMenu("diagramview.popupmenu.highlight_popup");
                    updateHighlighterItems((IUPresentation) p, pm);
                } else {
                    pm = this.diagramView.createPopupMenu("diagramview.popupmenu.line_popup");
                }
                updateShapeItems(p, pm);
            } else if (p instanceof ITimeConstraintPresentation) {
                pm = this.diagramView.createPopupMenu("diagramview.popupmenu.time_constraint_popup");
            } else if (p instanceof IBinaryRelationPresentation) {
                if (p instanceof IContainmentPresentation) {
                    pm = this.diagramView.createPopupMenu("diagramview.popupmenu.containment_popup");
                    updateRelationLineItems(p, pm);
                    updateStyleItems((IStyleMapOwner) p, pm);
                } else if (p instanceof INoteAnchorPresentation) {
                    pm = createNoteAnchorPopup(p);
                } else if (p instanceof IMessagePresentation) {
                    pm = createMessagePopup(p);
                } else if (p instanceof ITimingMessagePresentation) {
                    pm = createTimingMessagePopup(p);
                } else if (p instanceof IObjectLinkPresentation) {
                    pm = this.diagramView.createPopupMenu("diagramview.popupmenu.object_link_popup");
                    updateObjectLinkItems(pm, (IObjectLinkPresentation) p, e);
                    updateRelationLineItems(p, pm);
                    updateStyleItems((IStyleMapOwner) p, pm);
                } else if (p instanceof IDurationConstraintPresentation) {
                    pm = this.diagramView.createPopupMenu("diagramview.popupmenu.duration_constraint_popup");
                    updateStyleItems((IStyleMapOwner) p, pm);
                } else {
                    // This reads the same holder as above. The branches below choose on the model
                    // element kind as well as the presentation type, because several relation
                    // kinds share IBinaryRelationPresentation.
                    PresentationHolder holder2 = (PresentationHolder) te.getTarget();
                    IUPresentation ip = holder2.getPresentation();
                    UElement elm = holder2.getElement();
                    if (elm instanceof UAssociation && ip instanceof IBinaryRelationPresentation) {
                        pm = this.diagramView.createAssociationPopup(e, ip, elm);

                        ILabelPresentation labelPresentation = ((IBinaryRelationPresentation) ip).getNamePresentation();
                        if (labelPresentation != null) {
                            setItemSelected(pm, "SetNameVisible", labelPresentation.getVisibility());
                        }
                        if (p instanceof IAssociationPresentation) {
                            boolean multiplicity = ((IAssociationPresentation) p).getMultiplicityVisibility();
                            setItemSelected(pm, "SetMultiplicityVisibleForConnector", multiplicity);

                            boolean direction = ((IAssociationPresentation) p).getNameDirectionVisible();
                            setItemSelected(pm, "SetBinaryRelationNameDirectionVisible", direction);

                            boolean associationVisibility = ((IAssociationPresentation) p).getAssociationEndVisibilityKindVisibility();
                            setItemSelected(pm, "SetAssociationEndVisibilityKindVisibility", associationVisibility);
                        }
                        if (elm instanceof UConnector) {
                            // A UConnector element is assumed to have an IConnectorPresentation;
                            // any other presentation type throws ClassCastException here.
                            boolean role = ((IConnectorPresentation) p).getRoleNameVisibility();
                            setItemSelected(pm, "SetRoleNameVisibleForConnector", role);
                        }
                        // The ER relationship menu replaces the association menu built above, so
                        // only the role-name toggle set next is on the menu that is shown. The
                        // relation-line and style updates below run after this swap so they reach
                        // whichever menu is final.
                        if (elm instanceof ERRelationship) {
                            pm = this.diagramView.createERRelationshipPopup(e, ip, elm);
                            boolean role = ((IERRelationshipPresentation) ip).getRoleNameVisibility();
                            setItemSelected(pm, "SetERRelationshipRoleNameVisible", role);
                        }
                        updateRelationLineItems(p, pm);
                        updateStyleItems((IStyleMapOwner) p, pm);
                    } else if (elm instanceof UTransition && ip instanceof IBinaryRelationPresentation) {
                        pm = createTransitionPopup(ip);

                    } else if (elm instanceof UInclude && ip instanceof IIncludePresentation) {
                        pm = createIncludePopup(ip);

                    } else if (elm instanceof UExtend && ip instanceof IExtendPresentation) {
                        pm = createExtendPopup(ip);
                    } else if (elm instanceof UDependency || elm instanceof UGeneralization) {
                        // ER subtype relationships are tested before the requirement dependency
                        // check, so they never get the dependency menus.
                        if (elm instanceof ERSubtypeRelationship) {
                            pm = createSubtypeRelationshipPopup(ip);
                        } else if (elm instanceof UDependency && StereotypeUtil.isRequirementDependency((UDependency) elm)) {
                            pm = createRequirementDependencyPopup(ip);
                        } else {
                            pm = createDependencyPopup(ip);
                        }
                        updateRelationLineItems(ip, pm);
                        updateStyleItems((IStyleMapOwner) ip, pm);
                    } else if (elm instanceof UTemplateBinding) {
                        pm = createTemplateBindingPopup(ip);
                        updateRelationLineItems(ip, pm);
                        updateStyleItems((IStyleMapOwner) ip, pm);
                    } else {
                        pm = createRelationPopup(ip);
                    }
                }
            }

            // The shared toggles apply only when a menu was built. This is why branches that leave
            // pm null skip them.
            if (pm != null && p != null) {
                setItemSelected(pm, "SetStereotypeVisible", p.getStereotypeVisibility());
                setItemSelected(pm, "SetConstraintVisible", p.getConstraintVisibility());
                setItemSelected(pm, "ShowDefinitionNote", p.getDefinitionNoteVisibility());
                updateCommonItems(p, pm);

                // In selection-and-popup-only mode the menu is replaced by what enableMenuItems
                // returns. The lookups below then work on that replacement.
                if (JomtUtilities.onlySelectionAndPopUpMode(this.diagramView.getDiagram())) {
                    pm = enableMenuItems(p, pm);
                }

                // The items are copied into a MenuElement array so that entries can be found by
                // key. This lookup needs every item to be a PopupMenuItem.
                PopupMenuItem[] items = (PopupMenuItem[]) pm.getItems();
                MenuElement[] elements = new MenuElement[items.length];
                for (int i = 0; i < items.length; i++) {
                    elements[i] = items[i].getMenuElement();
                }

                // Swimlanes use the jump-to-represents entry instead of the structure tree entry.
                // Both are handled by the same code below.
                String key = "diagramview.popupmenu.show_instruct_tree";
                if (p instanceof ISwimlanePresentation) {
                    key = "diagramview.popupmenu.jump_to_represents_in_tree";
                }

                JMenuItem itemStructTree = MenuSupport.findItem(elements, key);
                // Topic presentations get their tree entry rebuilt as a submenu. For them the
                // visibility check and element binding below are skipped.
                if (p instanceof IMMTopicPresentation) {
                    rebuildTopicMenu((IMMTopicPresentation) p, itemStructTree);
                } else if (itemStructTree != null) {
                    // For a swimlane this is the element its partition represents, not the
                    // partition itself. The entry is hidden when the structure tree cannot show
                    // it.
                    UModelElement model = getRepresentedElement(p);
                    itemStructTree.setVisible(StructureTreeUtil.canShow(model));
                    MenuSupport.bindElement(model, itemStructTree);
                }

                if (p instanceof RequirementPresentation) {
                    JMenu requirementMenu = MenuSupport.findItem(elements, "diagramview.popupmenu.show_requirement_table");
                    a((RequirementPresentation) p, requirementMenu);
                }

                updatePresentationItems((IUPresentation) p, pm);
            }

            // A click on a visible template parameter box shows that box's own menu.
            if ("templateParameterRect".equals(holder.getPartName())) {
                if (((IClassifierPresentation) holder.getPresentation()).isTemplateParameterVisibility()) {
                    pm = createTemplateParameterPopup(holder.getPresentation());
                    updateTemplateParameterItems((UClassifier) p.getModel(), pm);
                }
            }
        }

        // This check runs only with assertions enabled. Without them, a null menu fails at the
        // next call.
        assert (pm != null);

        // The menu is arranged before the event items are updated and before it is shown, so the
        // entries are in their final order first.
        MenuSupport.arrange(pm);

        updateEventItems(pm, e);

        // The menu opens on the component that got the event, at the event's own x and y.
        pm.show(e.getComponent(), e.getX(), e.getY());
    }

    // The diagram's own menu is used when nothing was hit or a timing diagram is in compact mode.
    private boolean isPlainDiagramMenu(DiagramContext te, UDiagram diagram) {
        if (te == null) {
            return true;
        }
        // A timing diagram in compact mode always gets the diagram menu, even when the click hit a
        // presentation.
        if (diagram instanceof UTimingDiagram && ((UTimingDiagram) diagram).isCompactMode()) {
            return true;
        }

        return false;
    }

    /**
     * This gives the element a tree entry should point at. A swimlane points at what its partition
     * represents, and any other presentation at its own model.
     */
    private UModelElement getRepresentedElement(IJomtPresentation p) {
        if (p instanceof ISwimlanePresentation) {
            return ((ISwimlanePresentation) p).getPartition().getRepresents();
        }
        return p.getModel();
    }

    /**
     * This does nothing when the topic or the menu entry is null. The entry is emptied before it
     * is refilled, so opening the popup again does not duplicate its children.
     */
    private void rebuildTopicMenu(IMMTopicPresentation topic, JMenuItem itemStructTree) {
        if (topic == null || itemStructTree == null) {
            return;
        }

        itemStructTree.removeAll();
        fillTopicTreeMenu(topic, itemStructTree);

    }
}
