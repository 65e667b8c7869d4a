package JP.co.obnevio.caddies.jomt.jmodel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import com.change_vision.judebiz.model.FlowChartUtil;

/**
 * Geometry of relation lines drawn with right angles: where their ends sit on the rectangles they
 * join and which bend points they keep.
 */
public class RightAngleUtil {

    /** Ending of the line shapes with right angles. */
    private static final String RIGHT_ANGLE = "_right_angle";

    /** Preference key parts of the line shape of new lines, by diagram type. */
    private static final Map<String, String> LINE_SHAPE_KEYS = new HashMap<>();

    static {
        LINE_SHAPE_KEYS.put("Class Diagram", "class_diagram");
        LINE_SHAPE_KEYS.put("Object Diagram", "object_diagram");
        LINE_SHAPE_KEYS.put("UseCase Diagram", "usecase_diagram");
        LINE_SHAPE_KEYS.put("StateChart Diagram", "state_chart_diagram");
        LINE_SHAPE_KEYS.put("Activity Diagram", "activity_diagram");
        LINE_SHAPE_KEYS.put("Sequence Diagram", "sequence_diagram");
        LINE_SHAPE_KEYS.put("Collaboration Diagram", "collaboration_diagram");
        LINE_SHAPE_KEYS.put("Component Diagram", "component_diagram");
        LINE_SHAPE_KEYS.put("Deployment Diagram", "deployment_diagram");
        LINE_SHAPE_KEYS.put("CompositeStructure Diagram", "compositestructure_diagram");
        LINE_SHAPE_KEYS.put("ER Diagram", "er_diagram");
        LINE_SHAPE_KEYS.put("Requirement Diagram", "requirement_diagram");
    }

    private RightAngleUtil() {
    }

    /**
     * Gives a new relation the line shape the preferences set for new lines of its diagram's type
     * ("uml.TYPE.line_shape.selected": line, line_right_angle, curve or curve_right_angle; flow
     * charts and data flow diagrams have their own); the path is laid out again. A relation on a
     * diagram of a type without such a preference keeps its shape.
     */
    public static void setInitialLineShape(IBinaryRelationPresentation relation) {
        UDiagram diagram = relation.getDiagram();
        if (diagram == null) {
            return;
        }
        String type = LINE_SHAPE_KEYS.get(diagram.getDiagramType());
        if (FlowChartUtil.isFlowChart(diagram)) {
            type = "flow_chart";
        } else if (DataFlowUtil.isDataFlowDiagram(diagram)) {
            type = "data_flow_diagram";
        }
        if (type == null) {
            return;
        }
        String shape = AppContext.preferences.getString("uml." + type + ".line_shape.selected");
        if (shape == null) {
            return;
        }
        StyleSupport.setValueWithSetChanged(relation, PathPresentation.LINE_SHAPE, shape);
        relation.setRightAngleConstraint(shape.endsWith(RIGHT_ANGLE));
    }

    /**
     * Forces right angles on a relation that joins a presentation to itself, which cannot be
     * drawn straight.
     */
    public static void setConstraint(IBinaryRelationPresentation relation) {
        if (relation.isSelfRelation()) {
            relation.setRightAngleConstraint(true);
        }
    }

    /**
     * @return where the point lies across the rectangle, as the ratio an end of a relation is
     *         anchored at (0 at the left edge, 1 at the right), 0.5 for a rectangle without width
     */
    public static double getNewEndX(Rectangle2d rect, Pnt2d point) {
        return rect.getWidth() == 0 ? 0.5 : (point.getX() - rect.getX()) / rect.getWidth();
    }

    /**
     * @return where the point lies down the rectangle, as the ratio an end of a relation is
     *         anchored at (0 at the top edge, 1 at the bottom), 0.5 for a rectangle without height
     */
    public static double getNewEndY(Rectangle2d rect, Pnt2d point) {
        return rect.getHeight() == 0 ? 0.5 : (point.getY() - rect.getY()) / rect.getHeight();
    }

    /**
     * @return true when the segment between the points runs straight up or down
     */
    public static boolean isVerticalLine(Pnt2d p1, Pnt2d p2) {
        return p1.getX() == p2.getX();
    }

    /**
     * The bend points a relation keeps after one of its points or segments moved: of the points
     * of the whole path (its two ends first and last), a point on top of the one before it and a
     * bend lying on the straight line through its neighbours are dropped.
     *
     * @param presentation the relation the points belong to
     * @param points every point of the path, the ends included
     * @return the bend points, without the ends
     */
    public static Pnt2d[] optimizeThroughPnts(IBinaryRelationPresentation presentation,
            Pnt2d[] points) {
        List path = new ArrayList();
        for (Pnt2d point : points) {
            if (path.isEmpty() || !point.equals(path.get(path.size() - 1))) {
                path.add(point);
            }
        }
        for (int i = 1; i < path.size() - 1;) {
            Pnt2d before = (Pnt2d) path.get(i - 1);
            Pnt2d point = (Pnt2d) path.get(i);
            Pnt2d after = (Pnt2d) path.get(i + 1);
            double cross = (point.getX() - before.getX()) * (after.getY() - point.getY())
                    - (point.getY() - before.getY()) * (after.getX() - point.getX());
            if (cross == 0) {
                path.remove(i);
                i = Math.max(1, i - 1);
            } else {
                i++;
            }
        }
        if (path.size() <= 2) {
            return new Pnt2d[0];
        }
        return (Pnt2d[]) path.subList(1, path.size() - 1).toArray(new Pnt2d[path.size() - 2]);
    }
}
