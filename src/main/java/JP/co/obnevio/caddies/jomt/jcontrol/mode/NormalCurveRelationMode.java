/*
 * Edits curved relation lines while one of their handles is dragged. When the relation is a curve,
 * addHandleAt restyles the first handle figure and collectLabelBoxes appends a four-point
 * FixedPolyline that previews the curve. During the drag, moveHandle reshapes that preview with
 * updateCurveEndpoints, taking the dragged position from its arguments and the other points from
 * presentation.getAllPoints(). When the edit is stored, setRelationPoints keeps only the inner
 * control points. The fields handleIndex, segmentIndex, offsetX, offsetY, currentPoint and handles
 * are not declared here, so they come from the superclass and must be set before these methods
 * run.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jcontrol.ModRelationPntsCommand;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;

import unnamed.FixedPolyline;
import unnamed.LineFigure;

public class NormalCurveRelationMode extends NormalRelationMode {

    @Override
    protected void addHandleAt(Pnt2d[] points, int index) {
        if ( presentation.isCurve() ) {
            super.addHandleAt( points, index );
            // For curves the superclass must put a LineFigure first in handles, because it is cast
            // without a check and restyled with handle type 5 and size 1.
            LineFigure fig = (LineFigure) handles.get( 0 );
            fig.setHandleType( 5 );
            fig.setHandleSize( (byte) 1 );
            // Runs after super.addHandleAt, so the preview figure is appended after the
            // superclass's handles. It reads handleIndex and currentPoint.
            collectLabelBoxes();
        }
        else {
            super.addHandleAt( points, index );
        }
    }

    /**
     * Only LineFigure handles react. A plain LineFigure just moves its segment, while a
     * FixedPolyline, which is the curve preview, also has its points rebuilt from the drag
     * position. Handles of any other type are ignored.
     */
    @Override
    protected void moveHandle(double pa, double pb, Object handle) {
        if ( handle instanceof LineFigure &&
             ! (handle instanceof FixedPolyline) ) {
            moveSegment( pa, pb, handle );
        }
        else if ( handle instanceof FixedPolyline ) {
            moveSegment( pa, pb, handle );
            updateCurveEndpoints( pa, pb, handle );
        }
    }

    @Override
    protected void moveSegment(double pa, double pb, Object handle) {
        super.moveSegment( pa, pb, handle );
    }

    // Only the inner control points of the curve are stored on the relation.
    @Override
    protected void setRelationPoints(IBinaryRelationPresentation model, Pnt2d[] points,
                                     ModRelationPntsCommand cmd) {
        Pnt2d[] dist = null;
        // Start and end are dropped. Three points A,B,C store {B}, four points A,B,C,D store
        // {B,C}, and five points A..E store {B,D}, so every middle point past the two controls is
        // lost. Two or fewer points store an empty array.
        if ( points.length == 3 ) {
            dist = new Pnt2d[]{points[1]};
        }
        else if ( points.length > 3 ) {
            dist = new Pnt2d[]{points[1],
                               points[points.length - 2]};
        }
        else {
            dist = new Pnt2d[0];
        }
        cmd.setPoints( dist );
    }

    /**
     * Rebuilds the preview in the order start, control, control, end. A dragged control point is
     * placed at (pa, pb) plus the handle offset, while a dragged end point (segmentIndex -1) is
     * placed at (pa, pb) as given.
     */
    private void updateCurveEndpoints(double pa, double pb, Object handle) {
        FixedPolyline fig = (FixedPolyline) handle;
        Pnt2d[] points = presentation.getAllPoints();
        if ( handleIndex == 1 ) {
            // With three points there is a single control point, so both curve controls follow the
            // drag.
            if ( points.length == 3 ) {
                fig.setPoints( points[0].x, points[0].y,
                                 pa + offsetX, pb + offsetY,
                                 pa + offsetX, pb + offsetY,
                                 points[points.length - 1].x,
                                 points[points.length - 1].y );
            }
            else {
                fig.setPoints( points[0].x, points[0].y,
                                 pa + offsetX, pb + offsetY,
                                 points[points.length - 2].x,
                                 points[points.length - 2].y,
                                 points[points.length - 1].x,
                                 points[points.length - 1].y );
            }
        }
        else if ( handleIndex == 2 &&
                  points.length >= 4 ) {
            fig.setPoints( points[0].x, points[0].y,
                             points[1].x, points[1].y,
                             pa + offsetX, pb + offsetY,
                             points[points.length - 1].x,
                             points[points.length - 1].y );
        }
        else {
            Pnt2d[] points2 = presentation.getAllPoints();
            // Start point dragged: both controls and the end keep their stored positions.
            if ( handleIndex == 0 &&
                 segmentIndex == -1 ) {
                fig.setPoints( pa, pb,
                                 points2[1].x,
                                 points2[1].y,
                                 points2[points2.length - 2].x,
                                 points2[points2.length - 2].y,
                                 points2[points2.length - 1].x,
                                 points2[points2.length - 1].y );
            }
            else if ( (handleIndex == 2 || handleIndex == 3) &&
                      segmentIndex == -1 ) {
                fig.setPoints( points2[0].x,
                                 points2[0].y,
                                 points2[1].x,
                                 points2[1].y,
                                 points2[points2.length - 2].x,
                                 points2[points2.length - 2].y,
                                 pa, pb );
            }
        }
    }

    // Adds the curve figure that follows the current drag to the handles.
    private void collectLabelBoxes() {
        FixedPolyline labelBox = null;
        Pnt2d[] points = presentation.getAllPoints();
        // End-point drags, meaning handle 0 or the last index for three or four points, start from
        // the current curve with points[1] and points[n-2] as controls. Those two are the same
        // point when there are three points. This preview keeps the default line style.
        if ( handleIndex == 0 ||
             ((points.length == 4 && handleIndex == 3) ||
              (points.length == 3 && handleIndex == 2)) ) {
            labelBox = new FixedPolyline( points[0].x,
                                                points[0].y,
                                                points[1].x,
                                                points[1].y,
                                                points[points.length - 2].x,
                                                points[points.length - 2].y,
                                                points[points.length - 1].x,
                                                points[points.length - 1].y );
            handles.add( labelBox );
        }
        else if ( handleIndex == 1 ) {
            // The dragged position is currentPoint plus the handle offset, the same value
            // updateCurveEndpoints later computes from (pa, pb). A single control moves both curve
            // controls together.
            if ( points.length == 3 ) {
                labelBox = isEndpointDrag( new Pnt2d[]{
                                                  new Pnt2d( points[0] ),
                                                  new Pnt2d( currentPoint.x + offsetX,
                                                                       currentPoint.y + offsetY ),
                                                  new Pnt2d( currentPoint.x + offsetX,
                                                                       currentPoint.y + offsetY ),
                                                  new Pnt2d( points[points.length - 1] )} );
                handles.add( labelBox );
            }
            else {
                // First control follows the pointer; the second keeps points[n-2].
                labelBox = isEndpointDrag( new Pnt2d[]{
                                                  new Pnt2d( points[0] ),
                                                  new Pnt2d( currentPoint.x + offsetX,
                                                                       currentPoint.y + offsetY ),
                                                  new Pnt2d( points[points.length - 2] ),
                                                  new Pnt2d( points[points.length - 1] )} );
                handles.add( labelBox );
            }
        }
        else if ( handleIndex == 2 ) {
            if ( points.length == 3 ) {
                labelBox = isEndpointDrag( new Pnt2d[]{
                                                  new Pnt2d( points[0] ),
                                                  new Pnt2d( currentPoint.x + offsetX,
                                                                       currentPoint.y + offsetY ),
                                                  new Pnt2d( currentPoint.x + offsetX,
                                                                       currentPoint.y + offsetY ),
                                                  new Pnt2d( points[points.length - 1] )} );
                handles.add( labelBox );
            }
            else {
                // Second control follows the pointer; the first keeps points[1]. Any handleIndex
                // not matched above adds no preview.
                labelBox = isEndpointDrag( new Pnt2d[]{
                                                  new Pnt2d( points[0] ),
                                                  new Pnt2d( points[1] ),
                                                  new Pnt2d( currentPoint.x + offsetX,
                                                                       currentPoint.y + offsetY ),
                                                  new Pnt2d( points[points.length - 1] )} );
                handles.add( labelBox );
            }
        }
    }

    // Builds a curve through four points with line style 3.
    private FixedPolyline isEndpointDrag(Pnt2d[] pnt) {
        // pnt needs at least four entries and only the first four are used, in the order start,
        // control, control, end.
        FixedPolyline fixedPolyline =
                new FixedPolyline( pnt[0].x,
                                            pnt[0].y,
                                            pnt[1].x,
                                            pnt[1].y,
                                            pnt[2].x,
                                            pnt[2].y,
                                            pnt[3].x,
                                            pnt[3].y );
        fixedPolyline.setLineStyle( (byte) 3 );
        return fixedPolyline;
    }
}
