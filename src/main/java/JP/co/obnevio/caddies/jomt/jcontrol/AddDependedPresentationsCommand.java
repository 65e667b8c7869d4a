package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.FramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IFramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.URelationship;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;

import java.util.ArrayList;
import java.util.List;

/**
 * Puts model elements on a diagram together with the relations between them, for the diagrams
 * drawn automatically from the model.
 */
public class AddDependedPresentationsCommand {

    /** Space left between the boxes placed by {@link #adjustPresentations(List)}. */
    private static final double GAP = 40;

    /**
     * Keeps in the list only the elements still to be put on the diagram: those it does not show
     * yet, each once, in the list's order.
     */
    public static void prepareElements(UDiagram diagram, List modelElements) {
        List kept = new ArrayList();
        for (Object o : modelElements) {
            if (!kept.contains(o) && !isShown(diagram, (UModelElement) o)) {
                kept.add(o);
            }
        }
        modelElements.clear();
        modelElements.addAll(kept);
    }

    /**
     * Takes the relations (generalizations, associations, dependencies) out of the list: they are
     * not boxes of the diagram but lines between the boxes of their ends, which
     * {@link #addRelationPresentations(List, UDiagram)} draws.
     */
    public static void prepareRelations(UDiagram diagram, List modelElements) {
        modelElements.removeIf(o -> o instanceof URelationship && !(o instanceof UClassifier));
    }

    /**
     * Places the boxes among the presentations in rows, left to right and top to bottom in the
     * list's order, as many in a row as there are rows, so that none covers another.
     */
    public static void adjustPresentations(List presentations) {
        List boxes = new ArrayList();
        for (Object o : presentations) {
            if (o instanceof ILabelPresentation) {
                boxes.add(o);
            }
        }
        int perRow = (int) Math.ceil(Math.sqrt(boxes.size()));
        double x = GAP;
        double y = GAP;
        // The first row goes below the name of the boxes' frame, so that the frame grown around
        // them keeps its place on the page.
        IFramePresentation frame = boxes.isEmpty() ? null
            : SimpleDiagram.getFramePresentation(((ILabelPresentation) boxes.get(0)).getDiagram());
        if (frame instanceof FramePresentation) {
            y = Math.max(y, frame.getMinY() + FramePresentation.FRAME_MARGIN
                + ((FramePresentation) frame).getLabelHeight() + 2 * FramePresentation.MARGIN);
        }
        double rowHeight = 0;
        for (int i = 0; i < boxes.size(); i++) {
            ILabelPresentation box = (ILabelPresentation) boxes.get(i);
            if (i > 0 && i % perRow == 0) {
                x = GAP;
                y += rowHeight + GAP;
                rowHeight = 0;
            }
            box.setLocation(new Pnt2d(x, y));
            x += box.getWidth() + GAP;
            rowHeight = Math.max(rowHeight, box.getHeight());
        }
    }

    private static boolean isShown(UDiagram diagram, UModelElement element) {
        for (Object presentation : element.getPresentations()) {
            if (((IUPresentation) presentation).getDiagram() == diagram) {
                return true;
            }
        }
        return false;
    }

    /**
     * Puts a presentation of each element on the diagram, in the list's order: classifier
     * presentations are initialized for the diagram, every new presentation gets the default
     * color and labels fit their text. Elements that cannot appear on the diagram are skipped.
     *
     * @return the new presentations
     */
    public static List addPresentations(JomtEntityStore doc, UDiagram diagram, List modelElements)
            throws IllegalModelTypeException {
        List result = new ArrayList();
        SimpleDiagram simpleDiagram = new SimpleDiagram(doc, diagram);
        for (Object o : modelElements) {
            UModelElement model = (UModelElement) o;
            IJomtPresentation presentation =
                CreateModelPresentationCommand.createPresentation(diagram, model, false);
            if (presentation == null) {
                continue;
            }
            if (presentation instanceof IClassifierPresentation) {
                PresentationInitializer.initClassifierPresentation(
                    (IClassifierPresentation) presentation, diagram);
            }
            doc.add(presentation);
            simpleDiagram.addPresentation(presentation, model);
            presentation.setDefaultColor();
            if (presentation instanceof ILabelPresentation) {
                ((ILabelPresentation) presentation).resize();
            }
            result.add(presentation);
        }
        return result;
    }

    /**
     * Draws the relations (generalizations, associations, dependencies) between the models of the
     * given classifier and package presentations that are not drawn on the diagram yet.
     *
     * @return the new relation presentations
     */
    public static List addRelationPresentations(List presentations, UDiagram diagram)
            throws IllegalModelTypeException {
        List result = new ArrayList();
        for (Object o : new ArrayList(presentations)) {
            if (!(o instanceof ILabelPresentation)) {
                continue;
            }
            IUPresentation presentation = (IUPresentation) o;
            UModelElement model = presentation.getModel();
            if (model instanceof UClassifier || model instanceof UPackage) {
                result.addAll(
                    new PresentationBuilder(diagram, model, presentation, presentations).build());
            }
        }
        return result;
    }
}
