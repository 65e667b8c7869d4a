/*
 * Routes mouse gestures on relation lines to one of six relation editing strategies. The first
 * qualifying press creates all six and attaches them to the diagram view. After that, each left
 * single-button press finds the relation under the pointer and picks a strategy from its
 * presentation: shared style, right-angle constraint, model link, or curve. It then hands the
 * strategy its target and forwards the press. Drags and releases go to whichever strategy was
 * chosen last, and a release at the exact press position resets that strategy instead. Edition
 * properties can name the classes used for four of the strategies, which are loaded by reflection.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.view.swing.MouseEventUtil;
import JP.co.obnevio.caddies.jomt.jcontrol.RelationPointUtil;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationClassAnchorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationPathPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IContainmentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IGeneralizationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMLinkPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jsystem.AppEdition;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.DiagramContext;
import unnamed.FixedPolyline;
import unnamed.LineFigure;

public class RelationMode extends DiagramMode {

    protected DiagramContext diagramContext = null;

    /**
     * Model coordinates of the last press that hit a handled relation; mouseReleased compares the
     * release position against it.
     */
    protected Pnt2d pressPoint = new Pnt2d();

    protected Pnt2d releasePoint = new Pnt2d();

    /**
     * Null until the first qualifying press. Afterwards it holds the last chosen strategy, and
     * drags and releases are forwarded to it.
     */
    private RelationStrategy currentStrategy = null;

    private RelationStrategy normalStrategy = null;

    private RelationStrategy sharedStyleStrategy = null;

    private RelationStrategy rightAngleStrategy = null;

    private RelationStrategy normalCurveStrategy = null;

    private RelationStrategy rightAngleCurveStrategy = null;

    private RelationStrategy mmLinkStrategy = null;

    private static final Logger logger =
	LoggerFactory.getLogger(RelationMode.class);

    @Override
    public void mouseClicked(MouseEvent e) {
    }

    @Override
    public void mousePressed(MouseEvent e) {
        // Right-button and multi-click presses are ignored. mouseReleased applies the same filter,
        // so both ends of a gesture are treated alike.
        if ( !MouseEventUtil.isLeftButton( e ) ||
             e.getClickCount() > 1 ) {
            return;
        }

        commitEdit( e, false );

        // strategies are created lazily on the first press
        if ( currentStrategy == null ) {
            // currentStrategy being null is the only marker that these have not been built, so
            // each strategy is created and attached once.
            normalStrategy = createNormalMode();
            normalStrategy.attachView( diagramView );

            sharedStyleStrategy = new SharedStyleRelationMode();
            sharedStyleStrategy.attachView( diagramView );

            rightAngleStrategy = createRightAngleMode();
            rightAngleStrategy.attachView( diagramView );

            normalCurveStrategy = createNormalCurveMode();
            normalCurveStrategy.attachView( diagramView );

            rightAngleCurveStrategy = createRightAngleCurveMode();
            rightAngleCurveStrategy.attachView( diagramView );

            mmLinkStrategy = new MMLinkRelationMode();
            mmLinkStrategy.attachView( diagramView );

            currentStrategy = normalStrategy;
        }

        List list = findNodesAtEvent(e, getHitMask(), false);

        DiagramContext t = findTargetNode(list);
        // Only targets carrying flag 8 are handled. Otherwise the press is dropped and
        // currentStrategy keeps its previous value.
        if ( t != null &&
             t.hasFlag( 8 ) ) {
            pressPoint.x = coordinateConverter.toModelX( e.getX() );
            pressPoint.y = coordinateConverter.toModelY( e.getY() );
            // Checked first, so a shared generalization or containment takes the shared-style
            // strategy whatever its other properties.
            if ( isRelationBetweenSelected( Arrays.asList( t ) ) ) {
                currentStrategy = sharedStyleStrategy;
            }
            else if ( hasMarkerChild( t ) ) {
                // For right-angle relations, the pressed point's index on the line decides between
                // right-angle editing and end-point editing.
                currentStrategy = rightAngleStrategy;
                Pnt2d[] points = null;
                if ( t instanceof LineFigure &&
                     ! (t instanceof FixedPolyline) ) {
                    points = ((LineFigure) t).getPoints();
                }
                else if ( t instanceof FixedPolyline ) {
                    points = ((FixedPolyline) t).getPoints();
                }
                int index = RelationPointUtil.indexOfPoint( pressPoint, points );

                // an end point of a selected relation is moved the normal way
                if ( t.isSelected() &&
                     (index == 0 || points != null && index == points.length - 1) ) {
                    currentStrategy = normalStrategy;
                }
                // A model link overrides any choice above. A curved right-angle relation uses
                // normalCurve for a selected end point and rightAngleCurve otherwise.
                if ( isMMLink(t) ) {
                	currentStrategy = mmLinkStrategy;
                }
                else if ( isCurveLink( t ) ) {
                    if ( t.isSelected() &&
                         (index == 0 ||
                          points != null && index == points.length - 1) ) {
                        currentStrategy = normalCurveStrategy;
                    }
                    else {
                    	currentStrategy = rightAngleCurveStrategy;
                    }
                }
            }
            else if ( isMMLink(t) ) {
            	currentStrategy = mmLinkStrategy;
            }
            else if ( isCurveLink( t ) ) {
                currentStrategy = normalCurveStrategy;
            }
            else {
                currentStrategy = normalStrategy;
            }
        }
        else {
            return;
        }

        // For an association class anchor, the strategy receives the matching association path
        // instead of t.
        DiagramContext child = collectRelatedChildren( list, t );

        currentStrategy.setTarget( child );

        currentStrategy.mousePressed( e );
    }

    private NormalRelationMode createNormalMode() {

        // The named class must be NormalRelationMode or a subclass with an accessible no-argument
        // constructor. On an instantiation, access or lookup failure, the error is logged and the
        // plain class is used.
        String str_Classname = AppEdition.getProperties()
                .getProperty( "jude.normal_relation_mode" );

        try {
            return (NormalRelationMode) Class.forName( str_Classname ).newInstance();
        }
        catch ( InstantiationException e ) {
            logger.error( "error has occurred." ,e );
        }
        catch ( IllegalAccessException e ) {
            logger.error( "error has occurred." ,e );
        }
        catch ( ClassNotFoundException e ) {
            logger.error( "error has occurred." ,e );
        }
        return new NormalRelationMode();
    }

    private NormalCurveRelationMode createNormalCurveMode() {

        // Same lookup as createNormalMode, with its own property and fallback class.
        String str_Classname = AppEdition.getProperties()
                .getProperty( "jude.normal_curve_relation_mode" );

        try {
            return (NormalCurveRelationMode) Class.forName( str_Classname ).newInstance();
        }
        catch ( InstantiationException e ) {
            logger.error( "error has occurred." ,e );
        }
        catch ( IllegalAccessException e ) {
            logger.error( "error has occurred." ,e );
        }
        catch ( ClassNotFoundException e ) {
            logger.error( "error has occurred." ,e );
        }
        return new NormalCurveRelationMode();
    }

    private RightAngleRelationMode createRightAngleMode() {

        // Same lookup as createNormalMode, with its own property and fallback class.
        String str_Classname = AppEdition.getProperties()
                .getProperty( "jude.right_angle_relation_mode" );

        try {
            return (RightAngleRelationMode) Class.forName( str_Classname ).newInstance();
        }
        catch ( InstantiationException e ) {
            logger.error( "error has occurred." ,e );
        }
        catch ( IllegalAccessException e ) {
            logger.error( "error has occurred." ,e );
        }
        catch ( ClassNotFoundException e ) {
            logger.error( "error has occurred." ,e );
        }
        return new RightAngleRelationMode();
    }

    private RightAngleCurveRelationMode createRightAngleCurveMode() {

        // Same lookup as createNormalMode, with its own property and fallback class.
        String str_Classname = AppEdition.getProperties()
                .getProperty( "jude.right_angle_curve_relation_mode" );

        try {
            return (RightAngleCurveRelationMode) Class.forName( str_Classname ).newInstance();
        }
        catch ( InstantiationException e ) {
            logger.error( "error has occurred." ,e );
        }
        catch ( IllegalAccessException e ) {
            logger.error( "error has occurred." ,e );
        }
        catch ( ClassNotFoundException e ) {
            logger.error( "error has occurred." ,e );
        }
        return new RightAngleCurveRelationMode();
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        if ( !MouseEventUtil.isLeftButton( e ) ||
             e.getClickCount() > 1 ) {
            return;
        }

        releasePoint.x = coordinateConverter.toModelX( e.getX() );
        releasePoint.y = coordinateConverter.toModelY( e.getY() );
        // released where it was pressed: nothing was dragged
        if ( pressPoint.x == releasePoint.x &&
        	pressPoint.y == releasePoint.y ) {

            if ( currentStrategy != null ) {
                currentStrategy.reset();
            }
            return;
        }

        if ( currentStrategy != null ) {
            currentStrategy.mouseReleased( e );
        }
    }

    @Override
    public void mouseEntered(MouseEvent e) {
    }

    @Override
    public void mouseExited(MouseEvent e) {
    }

    @Override
    public void mouseDragged(MouseEvent e) {
        if ( !MouseEventUtil.isLeftButton( e ) ) {
            return;
        }

        if ( currentStrategy != null ) {
            currentStrategy.mouseDragged( e );
        }
    }

    @Override
    public void mouseMoved(MouseEvent e) {
    }

    protected int getHitMask() {
        // Protected so subclasses can change which nodes the press hit test in mousePressed
        // considers.
        return 65;
    }

    private boolean isRelationBetweenSelected(List list) {
        // True only if every entry is a shared generalization or containment; any other
        // presentation type returns false at once. An empty list gives true, and mousePressed
        // always passes a one-element list.
        for ( int i = 0; i < list.size(); ++i ) {
            IUPresentation model =
                ((PresentationHolder) ((DiagramContext) list.get( i )).getPresentationHolder()).getPresentation();
            if ( model instanceof IGeneralizationPresentation ) {
                IGeneralizationPresentation model2 =
                    (IGeneralizationPresentation) model;
                if ( !model2.isShared() ) {
                    return false;
                }
            }
            else if ( model instanceof IContainmentPresentation ) {
                IContainmentPresentation model4 =
                    (IContainmentPresentation) model;
                if ( !model4.isShared() ) {
                    return false;
                }
            }
            else {
                return false;
            }
        }
        return true;
    }

    private boolean hasMarkerChild(DiagramContext p) {
        // True only for a binary relation that carries a right-angle constraint.
        PresentationHolder holder = (PresentationHolder) p.getPresentationHolder();
        return holder.getPresentation() instanceof IBinaryRelationPresentation &&
            ((IBinaryRelationPresentation) holder.getPresentation()).isRightAngleConstraint();
    }

    private boolean isMMLink(DiagramContext p) {

    	IUPresentation presentation = ((PresentationHolder) p.getPresentationHolder()).getPresentation();

    	if ( presentation instanceof IMMLinkPresentation ) {
    		return true;
    	}
    	return false;
    }

    private boolean isCurveLink(DiagramContext p) {
        PresentationHolder holder = (PresentationHolder) p.getPresentationHolder();
        // Model links are excluded even when curved, so they never qualify as curve links here.
        if ( holder.getPresentation() instanceof IBinaryRelationPresentation ) {
            IBinaryRelationPresentation myPresentation =
                (IBinaryRelationPresentation) holder.getPresentation();
            if ( myPresentation instanceof IMMLinkPresentation ) {
                return false;
            }
            return myPresentation.isCurve();
        }
        return false;
    }

    // For an association class anchor, returns the association path of the same model in the list.
    private DiagramContext collectRelatedChildren(List list, DiagramContext p) {
        // Paths are matched by identity of the model element. p itself is returned when it is not
        // an anchor or when no path matches.
        PresentationHolder holder = (PresentationHolder) p.getPresentationHolder();
        if ( holder.getPresentation() instanceof IAssociationClassAnchorPresentation ) {
            for ( DiagramContext r : (List<DiagramContext>)list ) {
                PresentationHolder holder2 = (PresentationHolder) r.getPresentationHolder();
                if ( holder2.getPresentation() instanceof IAssociationPathPresentation &&
                     holder2.getElement() == holder.getElement() ) {
                    return r;
                }
            }
        }
        return p;
    }
}
