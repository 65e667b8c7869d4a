package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;

import java.util.ArrayList;
import java.util.List;

/**
 * The note anchors that annotate a feature (an attribute, an operation) of a box: the place of
 * the feature's row, and the anchors following the feature to another classifier.
 */
public class NoteAnchorUtil {

    private NoteAnchorUtil() {
    }

    /**
     * @return the row of the feature in the box; the whole box when the box does not show it in
     *         rows
     */
    public static Rectangle2d getFeatureRect(ILabelPresentation presentation, UFeature feature) {
        Rectangle2d rect = null;
        if (presentation instanceof IEREntityPresentation && feature instanceof ERAttribute) {
            rect = EREntityPresentationUtil.getFeatureRect((IEREntityPresentation) presentation,
                    (ERAttribute) feature);
        } else if (presentation instanceof IClassifierPresentation) {
            rect = ClassifierPresentationUtil.getFeatureRect(
                    (IClassifierPresentation) presentation, feature);
        }
        return rect == null ? presentation.getRect() : rect;
    }

    /**
     * @return a new list of the anchors that annotate the feature itself
     */
    private static List getAnchorsOf(UFeature feature) {
        List anchors = new ArrayList();
        for (Object comment : feature.getAnnotatedElementInv()) {
            for (Object note : ((UComment) comment).getPresentations()) {
                for (Object client : ((IUPresentation) note).getClients()) {
                    if (client instanceof INoteAnchorPresentation
                            && ((INoteAnchorPresentation) client).getAnnotatedElement() == feature
                            && !anchors.contains(client)) {
                        anchors.add(client);
                    }
                }
            }
        }
        return anchors;
    }

    /**
     * Moves the anchors that annotate the feature to the presentation of the classifier that
     * takes the feature, on the anchor's diagram, anchored at its middle; an anchor whose diagram
     * does not show the classifier is taken away. Called before the feature changes its owner.
     */
    public static void updateNoteAnchor(UFeature feature, UClassifier classifier) {
        for (Object element : getAnchorsOf(feature)) {
            INoteAnchorPresentation anchor = (INoteAnchorPresentation) element;
            IUPresentation target = null;
            for (Object presentation : classifier.getPresentations()) {
                if (presentation instanceof ILabelPresentation
                        && ((IUPresentation) presentation).getDiagram() == anchor.getDiagram()) {
                    target = (IUPresentation) presentation;
                    break;
                }
            }
            if (target == null) {
                anchor.remove();
                continue;
            }
            anchor.setTargetEnd(0.5, 0.5);
            anchor.setTargetPresentation(target);
        }
    }
}
