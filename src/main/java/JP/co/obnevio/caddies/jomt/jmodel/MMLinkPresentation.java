package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jutil.TextSizeUtil;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

/**
 * A link of a mind map from a source topic (server 0) to a target topic (server 1). It shows no
 * model: its name is the text of its name label.
 */
public class MMLinkPresentation extends BinaryRelationPresentation implements IMMLinkPresentation {

    private static final long serialVersionUID = 1L;

    @Override
    public IMMTopicPresentation getSourceTopic() {
        return asTopic(getSourcePresentation());
    }

    @Override
    public IMMTopicPresentation getTargetTopic() {
        return asTopic(getTargetPresentation());
    }

    private static IMMTopicPresentation asTopic(IUPresentation presentation) {
        return presentation instanceof IMMTopicPresentation ? (IMMTopicPresentation) presentation
                : null;
    }

    @Override
    public Pnt2d getNewSourceEndPoint(IMMTopicPresentation source, IMMTopicPresentation target) {
        return getBorderRatios(source.getRect(), target.getCenterPoint());
    }

    @Override
    public Pnt2d getNewTargetEndPoint(IMMTopicPresentation source, IMMTopicPresentation target) {
        return getBorderRatios(target.getRect(), source.getCenterPoint());
    }

    /**
     * @return the ratios across and down the rectangle of the point where the line from its
     *         center toward the point crosses its border; the center when the point is the center
     */
    private static Pnt2d getBorderRatios(Rectangle2d rect, Pnt2d toward) {
        double dx = toward.x - rect.getCenterX();
        double dy = toward.y - rect.getCenterY();
        if (dx == 0 && dy == 0) {
            return new Pnt2d(0.5, 0.5);
        }
        double t = Double.MAX_VALUE;
        if (dx != 0) {
            t = Math.min(t, rect.width / 2.0 / Math.abs(dx));
        }
        if (dy != 0) {
            t = Math.min(t, rect.height / 2.0 / Math.abs(dy));
        }
        double ratioX = rect.width == 0 ? 0.5 : 0.5 + dx * t / rect.width;
        double ratioY = rect.height == 0 ? 0.5 : 0.5 + dy * t / rect.height;
        return new Pnt2d(ratioX, ratioY);
    }

    @Override
    public double getMultiLineStringHeight(String text) {
        return TextSizeUtil.getStringHeight(getNameFont(), text);
    }

    /**
     * @return the model's name when the link shows one, else the text of the name label
     */
    @Override
    public String getName() {
        if (model != null || namePresentation == null) {
            return super.getName();
        }
        return namePresentation.getLabel();
    }
}
