package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UTimeConstraint;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

/**
 * A time constraint of a timing diagram: put on one end of a state line or of a timing message
 * (server 0). Its location is the point where its text is shown; it is drawn as a short line from
 * the end of the line it constrains nearest to the text, to the text.
 */
public class TimingTimeConstraintPresentation extends JomtPresentation implements ITimingTimeConstraintPresentation {

    private static final long serialVersionUID = 1L;

    /**
     * A time constraint presentation shows a time constraint.
     */
    @Override
    public boolean isValidModel(UModelElement element) {
        return element instanceof UTimeConstraint;
    }

    /**
     * @return the end of the constrained line nearest the text, then the text point; empty while
     *         the constraint is on no laid-out line
     */
    @Override
    public Pnt2d[] getPoints() {
        Pnt2d[] line = getLinePoints(getServer(0));
        if (line.length == 0) {
            return new Pnt2d[0];
        }
        Pnt2d text = getLocation();
        Pnt2d first = line[0];
        Pnt2d last = line[line.length - 1];
        Pnt2d anchor = text.distance(first) <= text.distance(last) ? first : last;
        return new Pnt2d[] { new Pnt2d(anchor), text };
    }

    /**
     * @return the points of the state line or of the timing message as drawn; empty for anything
     *         else
     */
    private static Pnt2d[] getLinePoints(IUPresentation source) {
        if (source instanceof IStateLinePresentation) {
            return ((IStateLinePresentation) source).getPoints();
        }
        if (source instanceof IPathPresentation) {
            Pnt2d[] points = ((IPathPresentation) source).getOuterPoints();
            return points != null ? points : ((IPathPresentation) source).getAllPoints();
        }
        return new Pnt2d[0];
    }

    /**
     * @return the span of the line from the constrained end to the text
     */
    @Override
    public Rectangle2d getBoundsRect() {
        Pnt2d[] points = getPoints();
        if (points.length == 0) {
            return super.getBoundsRect();
        }
        Rectangle2d bounds = new Rectangle2d(points[0].x, points[0].y, 0, 0);
        bounds.add(points[1]);
        return bounds;
    }
}
