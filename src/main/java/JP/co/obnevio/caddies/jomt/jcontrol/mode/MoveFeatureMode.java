/*
 * Drives a drag that reorders or relocates attributes, operations and enumeration literals on a
 * diagram, built on the inherited plural move mode. A single primary-button press picks the
 * selected feature figures and keeps only the movable ones. A drag starts only when those are all
 * attributes, all operations or all enumeration literals; the press then sets the shared MoveState
 * flag and adds a bounds rectangle and a preview line to the view. While the pointer is over a
 * target entity, classifier or subsystem, updatePreviewLine computes featureIndex, dropIndex and
 * moveToEnd and places the preview line. On drop, validateMove rejects key and unique-index
 * conflicts, and executeMoveCommand gives the collected features and the chosen index to a command
 * class named in the edition properties.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.er.ERIndex;
import JP.co.obnevio.caddies.er.simpleER.SimpleERAttribute;
import JP.co.obnevio.caddies.golf.geom2D.Line2d;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.golf.util.PropertyTable;
import JP.co.obnevio.caddies.golf.view.swing.InputEvents;
import JP.co.obnevio.caddies.jomt.jcontrol.MoveFeaturePatternCommand;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.IActivationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IEREntityPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessageCLPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISubsystemPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISwimlanePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jmodel.RequirementPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.TestCasePresentation;
import JP.co.obnevio.caddies.jomt.jutil.TextSizeUtil;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jutil.MoveState;
import JP.co.obnevio.caddies.jomt.jutil.PropertyConflictChecker;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jviewElement.ActiveViewElement;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.AppEdition;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.ModelManagement.USubsystem;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifier;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import com.google.common.collect.Iterables;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.BoundsRect;
import unnamed.CommandEvent;
import unnamed.DiagramContext;
import unnamed.LineFigure;

/**
 * Relies on inherited drag state such as pickedElements, targetPresentation, viewContext and the
 * guide figures, and fills this mode's own fields from mousePressed and updatePreviewLine.
 */
public class MoveFeatureMode
    extends PluralMoveMode {

    /**
     * Horizontal line drawn across the target at the insertion row. It is created on press, set to
     * null by resetState, and collapsed to a zero-length line at the origin when no drop is
     * allowed.
     */
    private LineFigure previewLine;
    /**
     * Picked elements minus those getMovableItems rejects; the all-attributes, all-operations and
     * all-literals checks and the selection bounds all read it, so it must be set before they run.
     */
    private List selectedItems;
    /**
     * Insertion row counted over the visible rows of the target, recomputed on every preview
     * update; -1 when the target yields no row.
     */
    private int featureIndex = -1;
    /**
     * True when the pointer is over an ER entity's primary-key area. It is passed to the command
     * as its primary-key flag and exempts the drop from the subtype foreign-key check.
     */
    private boolean moveToEnd;
    /**
     * Distinct attributes and operations among the picked elements, in pick order; the command
     * moves this list and highlightMovingFeatures marks it.
     */
    private List movingFeatures;
    // index among all features when some of them are hidden, -1 otherwise
    private int dropIndex = -1;

    private static final Logger LOGGER = LoggerFactory.getLogger(MoveFeatureMode.class);

    @Override
    public void mousePressed(MouseEvent e) {
        // Set before any check below, so it stays set even when the method returns without
        // starting a drag.
        pressed = true;
        // A drag begins only when the move-attribute-on-diagram preference is on and the press is
        // a single primary-button click; otherwise nothing else here runs.
        if (AppContext.preferences.getBoolean("basic.move_attribute_on_diagram")) {
            if (e.getClickCount() <= 1 &&
                JP.co.obnevio.caddies.golf.view.swing.SwingMouseUtil.isPrimaryButton(e)) {

                updateTarget(e, false);
                // When updateTarget picked nothing, fall back to the current selection. The press
                // must land on nodes whose shallowest figure is one of the selected elements;
                // otherwise it is ignored.
                if (pickedElements == null) {
                    List iniSource = filterMovable(diagramView.getSelectedElements(64), false);
                    if (iniSource.isEmpty()) {
                        return;
                    }
                    List iniTarget = findNodesAtEvent(e, 65, true);
                    if (iniTarget == null || iniTarget.isEmpty()) {
                        return;
                    }
                    if (!iniSource.contains(findShallowest(iniTarget))) {
                        return;
                    }
                    pickedElements = iniSource;
                }
                // Drag figures are built from every picked element, before the unmovable ones are
                // filtered out.
                dragFigures = createDragFigures(pickedElements, dragMode);
                selectedItems = getMovableItems();
                // If every picked element is unmovable, the event is consumed so no other handler
                // acts on it, and no drag starts.
                if (selectedItems.isEmpty()) {
                    e.consume();
                    return;
                }
                // pressScreenPoint keeps pixel coordinates, while pressPoint and currentPoint hold
                // model coordinates. currentPoint is a separate object, so later moves do not
                // change pressPoint.
                pressScreenPoint = new Pnt2d(e.getX(), e.getY());

                double x = coordinateConverter.toModelX(e.getX());
                double y = coordinateConverter.toModelY(e.getY());

                this.pressPoint = new Pnt2d(x, y);
                currentPoint = new Pnt2d(this.pressPoint.x, this.pressPoint.y);

                // A mixed selection, for example one attribute plus one operation, ends the press
                // here, before MoveState is set, so no drag begins.
                if (isAllAttributesSelected() || isAllOperationsSelected() || isAllEnumerationLiteralsSelected()) {
                }else {
                    return;
                }

                // The shared moving flag now stays set until resetState or a failed validateMove
                // clears it, or until executeMoveCommand clears it after firing.
                MoveState.setMoving(true);

                movingFeatures = collectMovingFeatures();

                // The drag bounds span every selected figure, and dragOrigin is their top-left
                // corner.
                dragBounds = getSelectionBounds();

                dragOrigin = new Pnt2d(dragBounds.x, dragBounds.y);
                boundsFigure = new BoundsRect(dragBounds);
                previewLine = new LineFigure();

                // Earlier figures are cleared first. Then the bounds and preview line are added
                // with the same line style, followed by the alignment guides.
                viewContext.clearFigures();
                viewContext.addFigure(boundsFigure);
                viewContext.addFigure(previewLine);
                boundsFigure.setLineStyle((byte) 3);
                previewLine.setLineStyle((byte) 3);

                viewContext.addFigure(horizontalGuide);
                viewContext.addFigure(verticalGuide);

                dragging = true;
                cursorHandler.setEditor(editor);
                cursorHandler.updateCursor();
                e.consume();

            }
        }
    }

    /**
     * This check and the two after it read selectedItems, so calling them before mousePressed has
     * set that list fails on a null list.
     */
    private boolean isAllOperationsSelected() {
        return JomtUtilities.isAllOperations(getSelectedModelElements());

    }

    private boolean isAllAttributesSelected() {
        return JomtUtilities.isAllAttributes(getSelectedModelElements());

    }

    private boolean isAllEnumerationLiteralsSelected() {
        return JomtUtilities.isAllEnumerationLiterals(getSelectedModelElements());
    }

    /**
     * Collects the model element behind each movable item that is a DiagramContext, skips other
     * items, and keeps selection order.
     */
    private List getSelectedModelElements() {
        List result = new ArrayList();
        for (DiagramContext context : Iterables.filter(selectedItems, DiagramContext.class)) {
            result.add(((PresentationHolder)context.getPresentationHolder()).getElement());
        }
        return result;
    }

    /**
     * Union of the rectangles of the ActiveViewElement items. The first one seeds both min and
     * max, so when there is none the result is a zero rectangle at (0,0). Example: items at
     * (10,20,50,15) and (10,35,50,15) give min (10,20) and max (60,50), so the result is
     * (10,20,50,30).
     */
    protected Rectangle2d getSelectionBounds() {
        boolean first = true;
        double minX = 0, minY = 0;
        double maxX = 0, maxY = 0;
        for (int i = 0; i < selectedItems.size(); i++) {
            if (selectedItems.get(i) instanceof ActiveViewElement) {
                ActiveViewElement ave = (ActiveViewElement) selectedItems.get(i);
                double x = ave.getX();
                double y = ave.getY();
                double width = ave.getWidth();
                double height = ave.getHeight();

                if (first) {
                    minX = x;
                    minY = y;
                    maxX = x + width;
                    maxY = y + height;

                    first = false;
                }
                minX = Math.min(minX, x);
                minY = Math.min(minY, y);
                maxX = Math.max(maxX, x + width);
                maxY = Math.max(maxY, y + height);
            }
        }
        return new Rectangle2d(minX, minY, maxX - minX, maxY - minY);
    }

    /**
     * Gathers the model elements of the picked elements whose presentation is in the given list.
     * PropertyConflictChecker.findContainer then chooses the drop container at a copy of
     * referkPosition.
     */
    @Override
    protected IRectPresentation createDropPresentation(
        List list, Pnt2d referkPosition, UDiagram diagram) {

        List sources = new ArrayList();
        for (int i = 0; i < pickedElements.size(); i++) {
            PresentationHolder holder = (PresentationHolder) ((DiagramContext) pickedElements.get(i)).getPresentationHolder();
            if (list.contains(holder.getPresentation())) {
                sources.add(holder.getElement());
            }
        }
        return PropertyConflictChecker.findContainer(diagram, sources,
                                          new Pnt2d(referkPosition.x, referkPosition.y));
    }

    @Override
    protected void executeMoveCommand(MouseEvent e, List list, Pnt2d target, Vec2d move) {

        // The command is created reflectively from the class named by the
        // jude.move_feature_pattern_manager edition property. With no properties, or when
        // instantiation fails and is logged, the method returns without firing and leaves
        // MoveState unchanged.
        MoveFeaturePatternCommand command = null;
        java.util.Properties manager = AppEdition.getProperties();
        if (manager != null) {
            try {
                command = (MoveFeaturePatternCommand) Class.forName(
                    manager.getProperty("jude.move_feature_pattern_manager")).newInstance();
            } catch (Exception e2) {

            	LOGGER.error("error has occurred.", e2);
            }
        }

        if (command == null) {
            return;
        }

        command.setFeatures(movingFeatures);
        command.setPrimaryKey(moveToEnd);
        // dropIndex counts over all features when some are hidden, so it takes priority over
        // featureIndex, which counts only visible rows.
        if (dropIndex != -1) {
            command.setIndex(dropIndex);
        } else {
            command.setIndex(featureIndex);
        }
        // Only the first list entry can become the source presentation, and only when it is a
        // rectangle presentation.
        if (!list.isEmpty() &&
            list.get(0) instanceof IRectPresentation) {

            command.setSourcePresentation((IRectPresentation) list.get(0));
        }
        // Requirement and test-case presentations, and targets whose model is not a classifier,
        // are not passed on, which leaves the command without a target presentation.
        if (targetPresentation != null &&
            !(targetPresentation instanceof RequirementPresentation) &&
            !(targetPresentation instanceof TestCasePresentation) &&
            targetPresentation.getModel() instanceof UClassifier) {

            command.setTargetPresentation(targetPresentation);
        }
        // The event keeps the mouse event's source, id and modifiers; the moving flag is cleared
        // only after the command has been fired.
        fireCommand(new CommandEvent(e.getSource(), e.getID(), "MoveFeaturePatternCommand", command, e.getModifiers()));
        MoveState.setMoving(false);
    }

    /**
     * Keeps each UAttribute or UOperation once, in pick order; the contains check drops the
     * duplicate when two figures show the same element. Other element kinds are skipped.
     */
    private List collectMovingFeatures() {
        List features = new ArrayList();
        for (int i = 0; i < pickedElements.size(); i++) {
            UElement element = ((PresentationHolder) ((DiagramContext) pickedElements.get(i)).getPresentationHolder()).getElement();
            if ((element instanceof UAttribute ||
                 element instanceof UOperation) &&
                !features.contains(element)) {

                features.add(element);
            }
        }
        return features;
    }

    @Override
    protected void updatePreviewLine(MouseEvent e) {
        Pnt2d[] points = new Pnt2d[2];
        // dropIndex is reset on every update, and only the find helpers set it again, so a value
        // from an earlier target cannot reach the command.
        dropIndex = -1;
        if (targetPresentation != null) {
            double x = coordinateConverter.toModelX(e.getX());
            double y = coordinateConverter.toModelY(e.getY());
            Pnt2d position = new Pnt2d(x, y);
            Rectangle2d rect = targetPresentation.getRect();
            // featureIndex and moveToEnd are updated even when the drop is not allowed, and both
            // keep their old values when there is no target.
            featureIndex = findDropIndex(rect, position);
            moveToEnd = isOnEntityKeyArea(rect, position);
            if (isDropAllowed(rect, position)) {
                // The line runs from the target's left edge across its width, or across the
                // specification block width for a subsystem, at the y of the drop row.
                double lineX = rect.x;
                double lineY = getDropLineY(rect, position);
                double lineX2 = rect.x + getSubsystemWidth();
                double lineY2 = lineY;
                points[0] = new Pnt2d(lineX, lineY);
                points[1] = new Pnt2d(lineX2, lineY2);
            } else {
                points[0] = new Pnt2d(0, 0);
                points[1] = new Pnt2d(0, 0);
            }

        } else {
            points[0] = new Pnt2d(0, 0);
            points[1] = new Pnt2d(0, 0);
        }
        previewLine.setPoints(points);
    }

    /**
     * For a subsystem, the width is the horizontal extent of its specification block line, taken
     * with abs so endpoint order does not matter. Example: x=120 and x=40 give 80. Other targets
     * use their full width.
     */
    private double getSubsystemWidth() {
        double width = 0;
        if (targetPresentation instanceof ISubsystemPresentation) {
            Line2d spec = ((ISubsystemPresentation) targetPresentation).getSpecificationBlockLine();
            width = Math.abs(spec.getP1().getX() - spec.getP2().getX());
        } else {
            width = targetPresentation.getWidth();
        }
        return width;
    }

    /**
     * Tries the presentation types in this order, and the first match decides; any other target
     * gives -1.
     */
    private int findDropIndex(Rectangle2d rect, Pnt2d position) {
        int index = -1;
        if (targetPresentation instanceof IEREntityPresentation) {
            index = findEntityDropIndex(rect, position);
        } else if (targetPresentation instanceof IClassifierPresentation) {
            index = findClassifierDropIndex(rect, position);
        } else if (targetPresentation instanceof ISubsystemPresentation) {
            index = findSubsystemDropIndex(rect, position);
        }
        return index;
    }

    /**
     * At entity level no rows are indexed and -1 is returned. At primary-key level the key rows
     * are indexed. Otherwise the pointer's y chooses between the key area and the non-key area
     * below it.
     */
    private int findEntityDropIndex(Rectangle2d rect, Pnt2d position) {
        int index = -1;
        IEREntityPresentation ep = (IEREntityPresentation) targetPresentation;
        EREntity entity = (EREntity) ep.getModel();
        if (ep.isEntityLevel()) {
            return index;
        } else if (ep.isPrimaryKeyLevel()) {
            // Key rows start below the top after two 4-unit gaps and one label height, and each
            // row is one label height tall. Example: top 100 and label height 12 put row 0 at 120.
            double locationY = ep.getLocation().y + 4 + 4 + ep.getLabelHeight();
            double height = ep.getLabelHeight();
            if (entity.getPrimaryKeys().isEmpty()) {
                index = 0;
            } else {
                List visibleKeys = filterVisibleFeatures(entity.getPrimaryKeys(), ep);
                index = findRowIndex(position, locationY, height, visibleKeys);
                // When some keys are hidden and the row is past the first, the visible row is
                // mapped back to the full key list as the slot after the visible key above.
                // Example: keys [A,B,C] with B hidden give visible [A,C]; index 2 maps C at full
                // position 2 to dropIndex 3.
                if (visibleKeys.size() == entity.getPrimaryKeys().size() ||
                    index <= 0) {
                    dropIndex = -1;
                }else{
                    dropIndex = entity.getPrimaryKeys().indexOf(visibleKeys.get(index - 1)) + 1;
                }
            }
        } else {
            // keyBottom splits the body. A pointer from the rectangle top down to keyBottom
            // indexes the primary keys, and one below it down to the bottom indexes the non-key
            // attributes; a pointer outside both keeps -1.
            double keyBottom = getKeyAreaBottom(ep);
            double height = ep.getLabelHeight();
            if (position.y <= keyBottom && position.y >= rect.y) {
                double locationY = ep.getLocation().y + 4 + 4 + ep.getLabelHeight();
                List visibleKeys = filterVisibleFeatures(entity.getPrimaryKeys(), ep);
                index = findRowIndex(position, locationY, height, visibleKeys);
                if (visibleKeys.size() == entity.getPrimaryKeys().size() ||
                    index <= 0) {
                    dropIndex = -1;
                }else{
                    dropIndex = entity.getPrimaryKeys().indexOf(visibleKeys.get(index - 1)) + 1;
                }
            } else if (position.y > keyBottom && position.y <= rect.y + rect.height) {
                double locationY = 0;
                // Non-key rows start at the larger of keyBottom + 4 and the entity top + 19, so
                // they never start above either bound.
                locationY = Math.max(keyBottom + 4, ep.getLocation().y + 4 + 15);

                List visibleKeys = filterVisibleFeatures(entity.getNonPrimaryKeys(), ep);
                index = findRowIndex(position, locationY, height, visibleKeys);
                if (visibleKeys.size() == entity.getNonPrimaryKeys().size() ||
                    index <= 0) {
                    dropIndex = -1;
                }else{
                    dropIndex = entity.getNonPrimaryKeys().indexOf(visibleKeys.get(index - 1)) + 1;
                }
            }
        }
        return index;
    }

    private int findClassifierDropIndex(Rectangle2d rect, Pnt2d position) {
        // Only classifiers with notation type 0 that are not class type 1 get an index; all others
        // return -1. The kind of selected feature decides which compartment is indexed.
        int index = -1;
        IClassifierPresentation cp = (IClassifierPresentation) targetPresentation;
        UClassifier classifier = (UClassifier) cp.getModel();
        if (cp.getNotationType() == 0) {
            if (cp.getClassType() == 1) {
                return index;
            }
            double attributeTop = getAttributeAreaTop();
            double operationTop = getOperationAreaTop();
            double enumerationTop = getEnumerationLineY();

            SimpleClassifier simple = (SimpleClassifier) SimpleUmlUtil.getSimpleUml(cp.getModel());
            if (isAllAttributesSelected()) {
                List attributes = simple.getAttributes();
                // With the attribute compartment hidden the drop appends to the attribute list.
                // Otherwise a pointer at or above the attribute top inserts first, one at or below
                // the operation top appends, and one in between is placed by per-feature row
                // heights.
                if (!cp.getAllAttributeVisibility()) {
                    index = attributes.size();
                } else if (position.y >= rect.y &&
                           position.y <= attributeTop) {
                    index = 0;
                } else if (position.y >= operationTop &&
                           position.y <= rect.y + rect.height) {
                    index = attributes.size();
                } else if (position.y > attributeTop &&
                           position.y < operationTop) {
                    double locationY = attributeTop + 4;
                    List visibleFeatures = filterVisibleFeatures(attributes, cp);
                    index = findFeatureIndex(position, cp, locationY, visibleFeatures);
                    // Same hidden-feature mapping as for entity keys: dropIndex is the full-list
                    // slot after the visible feature just above the row.
                    if (visibleFeatures.size() == attributes.size() ||
                        index <= 0) {
                        dropIndex = -1;
                    }else{
                        dropIndex = attributes.indexOf(visibleFeatures.get(index - 1)) + 1;
                    }
                }
            } else if (isAllOperationsSelected()) {
                // Hidden operations append. A pointer at or above the operation top inserts first,
                // and any lower pointer, including one below the last row, goes through the row
                // search, which returns the list size past the last midpoint.
                if (!cp.getAllOperationVisibility()) {
                    index = classifier.getBehavioralFeatures().size();
                } else if (position.y >= rect.y &&
                         position.y <= operationTop) {
                    index = 0;
                } else {
                    double locationY = operationTop + 4;
                    List visibleFeatures = filterVisibleFeatures(classifier.getBehavioralFeatures(), cp);
                    index = findFeatureIndex(position, cp, locationY, visibleFeatures);
                    if (visibleFeatures.size() == classifier.getBehavioralFeatures().size() ||
                        index <= 0) {
                        dropIndex = -1;
                    }else{
                        dropIndex = classifier.getBehavioralFeatures().indexOf(visibleFeatures.get(index - 1)) + 1;
                    }
                }
            } else if (isAllEnumerationLiteralsSelected()) {
                // Enumeration literals follow the operation rules, measured from the enumeration
                // literal line.
                List enumerationLiterals = simple.getEnumerationLiterals();
                if (!cp.getAllEnumerationLiteralVisibility()) {
                    index = enumerationLiterals.size();
                } else if (position.y >= rect.y &&
                           position.y <= enumerationTop) {
                    index = 0;
                } else {
                    double locationY = enumerationTop + 4;
                    List visibleFeatures = filterVisibleFeatures(enumerationLiterals, cp);
                    index = findFeatureIndex(position, cp, locationY, visibleFeatures);
                    if (visibleFeatures.size() == enumerationLiterals.size() ||
                        index <= 0) {
                        dropIndex = -1;
                    }else{
                        dropIndex = enumerationLiterals.indexOf(visibleFeatures.get(index - 1)) + 1;
                    }
                }
            }
        }
        return index;
    }

    private int findSubsystemDropIndex(Rectangle2d rect, Pnt2d position) {

        // With details hidden the drop appends. Otherwise an empty feature list inserts at 0, a
        // pointer between the left edge and the realization block's right edge picks a row unless
        // it is below the specification block, and a pointer right of that edge appends. A pointer
        // left of the subsystem keeps -1.
        ISubsystemPresentation sp = (ISubsystemPresentation) targetPresentation;
        int index = -1;

        List behavioralFeatures = ((USubsystem) sp.getModel()).getBehavioralFeatures();
        if (sp.getDetailVisibility()) {
            Pnt2d location = sp.getLocation();

            double realizationLineMaxX = getRealizationLineMaxX(sp);
    
            double specificationLineMaxY = getSpecificationLineMaxY(sp);
    
            // Row origin is the top plus 15, 4, the stereotype and label heights, and two more
            // 4-unit gaps, with one label height per row. No hidden-feature mapping is done here,
            // so dropIndex stays -1.
            double locationY = location.y + 15 + 4 + sp.getStereotypesHeight() +
                sp.getLabelHeight() + 4 + 4;
            double height = sp.getLabelHeight();
            if (behavioralFeatures.isEmpty()) {
                index = 0;
            } else if (position.x >= location.x && position.x <= realizationLineMaxX) {
                if (position.y > specificationLineMaxY) {
                    index = behavioralFeatures.size();
                } else {
                    index = findRowIndex(position, locationY, height, behavioralFeatures);
                }
            } else if (position.x > realizationLineMaxX) {
                index = behavioralFeatures.size();
            }
        }else{
            index = behavioralFeatures.size();
        }

        return index;
    }

    // Row under the pointer; a pointer in the lower half of a row inserts after it
    private int findRowIndex(Pnt2d position, double locationY, double height, List list) {
        double offset = 0.0;
        int index = -1;
        // Finds the first row whose bottom is at or below the pointer; offset is the pointer's
        // distance from that row's top. Example: origin 100, height 12, y 118 gives row 1 with
        // offset 6, and 6 is at least half of 12, so the result is 2. A pointer above the origin
        // gives 0.
        for (int i = 0; i < list.size(); i++) {
            offset = position.y - locationY - height * i;
            if (offset <= height) {
                index = i;
                break;
            }
        }
        // An empty list, or a pointer past the last row, appends at the list size.
        if (index == -1) {
            index = list.size();
        } else if (offset >= height / 2 && offset <= height) {
            index++;
        }
        return index;
    }

    private int findFeatureIndex(Pnt2d position, IClassifierPresentation cp,
                                 double locationY, List list) {
        // Only UFeature entries are counted.
        List features = (List) list.stream().filter(UFeature.class::isInstance)
                .map(UFeature.class::cast).collect(Collectors.toList());
        double drawHeight = 0;
        double height = 0;
        int index = -1;
        // Adds up each feature's drawn height and returns the first row whose midpoint is at or
        // below the pointer, meaning insertion before that row. Example: heights 12 and 16 from
        // 100 give midpoints 106 and 120, so y 110 gives 1. Past every midpoint the list size is
        // returned.
        for (int i = 0; i < features.size(); i++) {
            height = cp.getFeatureHeight((UFeature) list.get(i));
            drawHeight += height;
            if (position.y <= locationY + drawHeight - height / 2) {
                index = i;
                break;
            }
        }
        if(index == -1){
            index = list.size();
        }
        return index;
    }

    /**
     * True for an entity shown at primary-key level wherever the pointer is, and false at entity
     * level or for a non-entity target. Otherwise it is true only between the rectangle top and
     * keyBottom.
     */
    private boolean isOnEntityKeyArea(Rectangle2d rect, Pnt2d position) {
        boolean result = false;

        if (targetPresentation instanceof IEREntityPresentation) {
            IEREntityPresentation ep = (IEREntityPresentation) targetPresentation;
            if (ep.isEntityLevel()) {
            } else if (ep.isPrimaryKeyLevel()) {
                result = true;
            } else {
                double keyBottom = getKeyAreaBottom(ep);
                if (position.y <= keyBottom && position.y >= rect.y) {
                    result = true;
                }
            }
        }
        return result;
    }

    private double getDropLineY(Rectangle2d rect, Pnt2d position) {
        double lineY = 0;
        // Uses the same type order as findDropIndex, so the line belongs to the same target kind
        // as the index.
        if (targetPresentation instanceof IEREntityPresentation) {
            lineY = getEntityDropLineY(rect, position);
        } else if (targetPresentation instanceof IClassifierPresentation) {
            lineY = getClassifierDropLineY(rect, position);
        } else if (targetPresentation instanceof ISubsystemPresentation) {
            lineY = getSubsystemDropLineY(rect, position);
        }
        return lineY;
    }

    private double getEntityDropLineY(Rectangle2d rect, Pnt2d position) {
        double lineY = 0;
        IEREntityPresentation ep = (IEREntityPresentation) targetPresentation;
        // Uses the featureIndex that findEntityDropIndex already computed, so the index must be
        // found first. The y is the row origin plus featureIndex label heights; example: origin
        // 120, height 12, index 2 gives 144.
        if (ep.isEntityLevel()) {
        } else if (ep.isPrimaryKeyLevel()) {
            double locationY = ep.getLocation().y + 4 + 4 + ep.getLabelHeight();
            double height = ep.getLabelHeight();
            lineY = locationY + featureIndex * height;
        } else {
            double keyBottom = getKeyAreaBottom(ep);
            double height = ep.getLabelHeight();
            if (position.y <= keyBottom && position.y >= rect.y) {
                double locationY = ep.getLocation().y + 4 + 4 + ep.getLabelHeight();
                lineY = locationY + featureIndex * height;
            } else if (position.y > keyBottom && position.y <= rect.y + rect.height) {
                double locationY = 0;
                locationY = Math.max(keyBottom + 4, ep.getLocation().y + 4 + 15);
                lineY = locationY + featureIndex * height;
            }
        }
        return lineY;
    }

    private double getClassifierDropLineY(Rectangle2d rect, Pnt2d position) {
        double lineY = 0;
        IClassifierPresentation cp = (IClassifierPresentation) targetPresentation;

        // Same notation and class-type gate as the index search; for other classifiers lineY stays
        // 0.
        if (cp.getNotationType() == 0) {
            if (cp.getClassType() == 1) {
                return lineY;
            }
            double attributeTop = getAttributeAreaTop();
            double operationTop = getOperationAreaTop();
            double enumerationTop = getEnumerationLineY();
            // Above the attribute area the line sits 4 below its top, and below it the line sits 4
            // above the operation area. In between, the presentation's offset for featureIndex is
            // used. A hidden compartment leaves 0, which matches isDropAllowed rejecting that
            // case.
            if (isAllAttributesSelected() && cp.getAllAttributeVisibility()) {
                if (position.y >= rect.y &&
                    position.y <= attributeTop) {
                    lineY = attributeTop + 4;
                } else if (position.y >= operationTop &&
                           position.y <= rect.y + rect.height) {
                    lineY = operationTop - 4;
                } else if (position.y > attributeTop &&
                           position.y < operationTop) {
                    lineY = attributeTop + 4 +
                        cp.getAttributeOffset(this.featureIndex);
                }
            } else if (isAllOperationsSelected() && cp.getAllOperationVisibility()) {
                if (position.y >= rect.y &&
                    position.y <= operationTop) {
                    lineY = operationTop + 4;
                } else {
                    lineY = operationTop + 4 +
                        cp.getOperationOffset(this.featureIndex);
                }
            } else if (isAllEnumerationLiteralsSelected() && cp.getAllEnumerationLiteralVisibility()) {
                if (position.y >= rect.y &&
                    position.y <= enumerationTop) {
                    lineY = enumerationTop + 4;
                } else {
                    lineY = enumerationTop + 4 +
                        cp.getEnumerationLiteralOffset(this.featureIndex);
                }
            }
        }
        return lineY;
    }

    private double getSubsystemDropLineY(Rectangle2d rect, Pnt2d position) {
        double lineY = 0;
        ISubsystemPresentation sp = (ISubsystemPresentation) targetPresentation;
        // Same row origin and height as findSubsystemDropIndex, so the line lands on the indexed
        // row; hidden details give 0.
        if (!sp.getDetailVisibility()) {
            return lineY;
        }
        double locationY = sp.getLocation().y + 15 + 4 +
            sp.getStereotypesHeight() +
            sp.getLabelHeight() + 4 + 4;
        double height = sp.getLabelHeight();
        lineY = locationY + featureIndex * height;
        return lineY;
    }

    /**
     * Without visible keys the key area ends 4 below the attribute top. With visible keys it ends
     * at the larger of that and the entity top + 19.
     */
    private double getKeyAreaBottom(IEREntityPresentation ep) {
        double attributeTop = getEntityAttributeAreaTop();
        double keyBottom;
        List visibleKeys = getVisiblePrimaryKeys(ep);
        if (visibleKeys.isEmpty()) {
            keyBottom = attributeTop + 4;
        } else {
            keyBottom = Math.max(attributeTop + 4,
                                 ep.getLocation().y + 4 + 15);
        }
        return keyBottom;
    }

    /**
     * Decides whether the preview line is drawn. Entities accept any view except entity level.
     * Classifiers pass the same gate as the index search and need the compartment for the selected
     * kind shown. Subsystems need visible details and either no features or a pointer at or right
     * of the left edge.
     */
    private boolean isDropAllowed(Rectangle2d rect, Pnt2d position) {

        boolean result = false;
        if (targetPresentation instanceof IEREntityPresentation) {
            IEREntityPresentation ep = (IEREntityPresentation) targetPresentation;
            if (ep.isEntityLevel()) {
            } else {
                result = true;
            }
        } else if (targetPresentation instanceof IClassifierPresentation) {
            IClassifierPresentation cp = (IClassifierPresentation) targetPresentation;
            if (cp.getNotationType() == 0) {
                if (cp.getClassType() == 1) {
                    return result;
                }
                if (isAllAttributesSelected() && cp.getAllAttributeVisibility()) {
                    double attributeTop = getAttributeAreaTop();
                    double operationTop = getOperationAreaTop();

                    // Together the three ranges accept any y from the rectangle top to its bottom
                    // whenever attributeTop does not exceed operationTop.
                    if ((position.y >= rect.y &&
                         position.y <= attributeTop) ||
                        (position.y >= operationTop &&
                         position.y <= rect.y + rect.height) ||
                        (position.y > attributeTop &&
                         position.y < operationTop)) {
                        result = true;
                    }
                } else if (isAllOperationsSelected() && cp.getAllOperationVisibility()) {
                    result = true;
                } else if (isAllEnumerationLiteralsSelected() && cp.getAllEnumerationLiteralVisibility()) {
                    result = true;
                }
            }
        } else if (targetPresentation instanceof ISubsystemPresentation) {
            ISubsystemPresentation sp = (ISubsystemPresentation) targetPresentation;
            USubsystem subsystem = (USubsystem) sp.getModel();
            if (sp.getDetailVisibility()) {
                Pnt2d location = sp.getLocation();
    
                double realizationLineMaxX = getRealizationLineMaxX(sp);
                if (subsystem.getBehavioralFeatures().isEmpty()) {
                    return true;
                }
                if (position.x >= location.x && position.x <= realizationLineMaxX) {
                    return true;
                } else if (position.x > realizationLineMaxX) {
                    return true;
                }
            }
        }
        return result;
    }

    /**
     * Top plus 4, the stereotype height, the label height and 4 more. The cast fails with a
     * ClassCastException unless the target is a classifier presentation.
     */
    private double getAttributeAreaTop() {
        IClassifierPresentation cp = (IClassifierPresentation) targetPresentation;

        return cp.getLocation().y + 4 +
            cp.getStereotypesHeight() +
            cp.getLabelHeight() + 4;
    }

    private double getEntityAttributeAreaTop() {
        IEREntityPresentation ep = (IEREntityPresentation) targetPresentation;

        // Starts below the name band. Each visible primary key then adds the text height of a
        // sample string the presentation builds from its first attribute info.
        double attributeAreaTop = ep.getLocation().y + 4 + 4 +
            ep.getNameHeight();

        List visibleKeys = getVisiblePrimaryKeys(ep);
        if (!visibleKeys.isEmpty()) {
            // Reads element 0, so getAttributeInfos must not be empty whenever a key is visible.
            String[] infoWithCardinality = (String[])ep.getAttributeInfos().get(0);
            String leadStr = ep.getDummyDrawingAttrStr(infoWithCardinality);

            attributeAreaTop += TextSizeUtil.getStringHeight(ep.getFont(), leadStr) *
                visibleKeys.size();
        }
        return attributeAreaTop;
    }

    /**
     * Keeps primary-key order, keeping only keys listed among the presentation's visible ER
     * attributes.
     */
    private List getVisiblePrimaryKeys(IEREntityPresentation ep) {
        List visibleKeys = new ArrayList();
        EREntity entity = (EREntity) ep.getModel();
        List visibles = ep.getVisibleERAttributes();
        for (final UAttribute key : (List<UAttribute>) entity.getPrimaryKeys()) {
            if(visibles.contains(key)){
                visibleKeys.add(key);
            }
        }
        return visibleKeys;
    }

    /**
     * When attributes are hidden the operation area starts where the attribute area does, so the
     * attribute compartment counts as zero height in these calculations.
     */
    private double getOperationAreaTop() {
        double operationAreaTop = 0;

        if (((IClassifierPresentation) targetPresentation).getAllAttributeVisibility()) {
            operationAreaTop = getOperationLineY();
        } else {
            operationAreaTop = getAttributeAreaTop();
        }
        return operationAreaTop;
    }

    private double getOperationLineY() {
        return ClassifierPresentationUtil.getMethodLineY((IClassifierPresentation) targetPresentation);
    }

    private double getEnumerationLineY() {
        return ClassifierPresentationUtil.getEnumerationLiteralLineY((IClassifierPresentation) targetPresentation);
    }

    /**
     * The larger endpoint x, so the line's direction does not matter.
     */
    private double getRealizationLineMaxX(ISubsystemPresentation sp) {
        Line2d realization = sp.getRealizationBlockLine();

        return Math.max(realization.getP1().getX(), realization.getP2().getX());
    }

    /**
     * The larger endpoint y, so the line's direction does not matter.
     */
    private double getSpecificationLineMaxY(ISubsystemPresentation sp) {
        Line2d spec = sp.getSpecificationBlockLine();

        return Math.max(spec.getP1().getY(), spec.getP2().getY());
    }

    /**
     * Each refusal clears MoveState before returning false. The foreign-key checks run before the
     * index check, so a move with both conflicts shows only the foreign-key message.
     */
    @Override
    protected boolean validateMove() {
        if (selectedItems == null || selectedItems.isEmpty()) {
            MoveState.setMoving(false);
            return false;
        }
        if (hasForeignKeyConflict() ||
            hasSubTypeForeignKeyConflict()) {
            MessageDialogs.showError("er", "fk_move_error.message");
            MoveState.setMoving(false);
            return false;
        }
        if (hasUniqueIndexConflict()) {
            MessageDialogs.showError("er", "er_index_move_error.message");
            MoveState.setMoving(false);
            return false;
        }
        return true;
    }

    /**
     * With no target there is no conflict.
     */
    private boolean hasUniqueIndexConflict() {
        if (targetPresentation == null) return false;
        UModelElement namespace = targetPresentation.getModel();

        for (final UFeature feature : (List<UFeature>)movingFeatures) {
            if (feature instanceof ERAttribute) {
                ERAttribute feat = (ERAttribute)feature;

                if(feat.getERIndexes() != null) {
                    List list = feat.getERIndexes();
                    // The namespace check is a reference comparison, so moving an attribute with a
                    // unique index within its own entity is allowed, but moving it to a different
                    // model is refused.
                    if (containsUniqueIndex(list) && namespace != feat.getNamespace()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * True on the first unique index in the list; an empty list gives false.
     */
    private boolean containsUniqueIndex(List list) {
        for(int i = 0; i < list.size(); i++) {
            ERIndex index = (ERIndex) list.get(i);
            if (index.isUnique()) {
                return true;
            }
        }
        return false;
    }

    private boolean hasForeignKeyConflict() {
        if (targetPresentation == null) return false;
        UModelElement namespace = targetPresentation.getModel();

        for (final UFeature feature : (List<UFeature>)movingFeatures) {
            if (feature instanceof ERAttribute) {
                ERAttribute feat = (ERAttribute)feature;

                // A foreign key, or an attribute for which getIdentifiedInv returns a non-empty
                // list, may not leave its current namespace. A move within the same entity passes.
                if ((feat.isForeignKey() ||
                     !SimpleERAttribute.getIdentifiedInv(feat).isEmpty()) &&
                    namespace != feat.getNamespace()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Depends on moveToEnd from the latest preview. Outside the key area, any moved ER attribute
     * with a subtype foreign-key inverse blocks the move, even within the same entity.
     */
    private boolean hasSubTypeForeignKeyConflict() {
        if (moveToEnd) return false;

        for (final UFeature feature : (List<UFeature>)movingFeatures) {
            if (feature instanceof ERAttribute) {
                ERAttribute feat = (ERAttribute)feature;

                if (feat.getSubTypeForeignKeyInv() != null) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    protected void resetState() {
        // The superclass resets first, then this mode's drag fields are cleared. movingFeatures is
        // left as is and is replaced on the next drag.
        super.resetState();
        previewLine = null;
        selectedItems = null;
        featureIndex = -1;
        dropIndex = -1;
        moveToEnd = false;

        MoveState.setMoving(false);

    }

    /**
     * Rejects message, activation and swimlane presentations, attributes with no namespace, and
     * tagged values whose owner is not an object flow state or a transition. The rest keep pick
     * order.
     */
    protected List getMovableItems() {
        List unmovables = new ArrayList();
        for (int i = 0; i < pickedElements.size(); i++) {
            PresentationHolder holder = (PresentationHolder) ((DiagramContext) pickedElements.get(i)).getPresentationHolder();
            IUPresentation presentation = holder.getPresentation();

            if (presentation instanceof IMessageCLPresentation ||
                presentation instanceof IActivationPresentation ||
                presentation instanceof ISwimlanePresentation) {
                unmovables.add(pickedElements.get(i));
                continue;
            }
            UElement element = holder.getElement();
            if(element instanceof UAttribute && 
                ((UAttribute) element).getNamespace() == null) {
                unmovables.add(pickedElements.get(i));
                continue;
            }
            if (element instanceof UTaggedValue) {
                if (((UTaggedValue) element).getInvTaggedValue() instanceof UObjectFlowState ||
                    ((UTaggedValue) element).getInvTaggedValue() instanceof UTransition) {
                } else {
                    unmovables.add(pickedElements.get(i));
                    continue;
                }
            }
        }
        // removeAll drops every equal entry, so a repeated reference to an unmovable element is
        // removed as well.
        List movables = new ArrayList();
        movables.addAll(pickedElements);
        movables.removeAll(unmovables);
        return movables;
    }

    @Override
    protected void highlightMovingFeatures() {

        // The begin/end update pair brackets the highlight changes. The loop walks an array copy
        // of the canvas elements and skips figures with no holder or no element.
        editor.beginUpdate();

        Object[] docked = diagramView.getCanvas().getElements().toArray();
        for (int i = 0; i < docked.length; i++) {
            if (docked[i] instanceof ActiveViewElement) {
                ActiveViewElement figure = (ActiveViewElement) docked[i];
                PresentationHolder holder = (PresentationHolder) figure.getPresentationHolder();
                if (holder == null || holder.getElement() == null) continue;

                if (movingFeatures.contains(holder.getElement())) {
                    figure.setHighlighted(true);
                }
            }
        }
        editor.endUpdate();
    }

    @Override
    public void keyPressed(KeyEvent e) {
        // Only a modifier key that keyMatcher accepts refreshes the cursor; other keys are ignored
        // here.
        if (InputEvents.isModifierKey(e) &&
            keyMatcher.matches(e)) {
            cursorHandler.setEditor(editor);
            cursorHandler.updateCursor();
        }
    }

    /**
     * Keeps, in order, the features the presentation reports as visible.
     */
    private List filterVisibleFeatures(List features, IClassifierPresentation cp) {
        List visibles = new ArrayList();
        for (final UFeature feat : (List<UFeature>)features) {
            if (cp.isFeatureVisible(feat)) {
                visibles.add(feat);
            }
        }
        return visibles;
    }
}
