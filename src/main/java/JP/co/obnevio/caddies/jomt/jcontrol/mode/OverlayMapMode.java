/*
 * Handles mouse input over the overlay map panel shown inside a diagram view. attachView looks up
 * the map, its view and its view settings. Each press classifies the pointer with getHitArea and
 * stores the code in dragMode. mouseDragged and mouseReleased switch on that code to scroll the
 * diagram, resize the map panel, or draw a zoom box on the map and then apply it as the diagram's
 * scale and scroll position. A press outside the map gives code 0 and is not consumed. resetDrag
 * clears the per-drag state and must run while mapView is still set, because it removes the zoom
 * box through the map's view context.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.golf.view.swing.MouseEventUtil;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.OverlayMap;
import JP.co.obnevio.caddies.jomt.jview.OverlayMapPosition;
import JP.co.obnevio.caddies.jomt.jview.OverlayMapView;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

import unnamed.BoundsRect;
import unnamed.DefaultViewSettings;
import unnamed.MapViewController;
import unnamed.ViewController;

public class OverlayMapMode extends DiagramMode {

    protected OverlayMap overlayMap;

    protected OverlayMapView mapView;

    protected ViewController mapController;

    protected DefaultViewSettings viewSettings;

    /**
     * Hit code from getHitArea for the current press; resetDrag sets it back to 0, the same value
     * as a press outside the map.
     */
    protected int dragMode;

    protected Point clickPoint;

    /**
     * Canvas pixel position of the last handled event. Scroll and resize drags apply only the
     * delta since this point, then advance it.
     */
    protected Point prevPoint;

    /**
     * Anchor corner of the zoom box, in the map view's model coordinates.
     */
    protected Pnt2d clickEditingPoint;

    protected BoundsRect boxFigure;

    /**
     * Visible diagram extent in model units: canvas pixels divided by the diagram scale, captured
     * when a zoom-box press starts.
     */
    protected double viewScaleX;

    protected double viewScaleY;

    @Override
    public void attachView(DiagramView parent) {
        super.attachView( parent );
        // Without a map, isInMapArea stays false, so getHitArea returns 0 and no drag starts.
        // mapController and viewSettings stay null if the map has no view.
        overlayMap = parent.getOverlayMap( true );
        if ( overlayMap != null ) {
            mapView = overlayMap.getMapView();
            if ( mapView != null ) {
                mapController = new MapViewController( mapView );
                viewSettings = mapView.getViewSettings();
            }
        }
    }

    @Override
    public void detachView() {
        super.detachView();
        // Must run before mapView is cleared, because it removes any zoom box through mapView.
        resetDrag();
        overlayMap = null;
        mapController = null;
        mapView = null;
        viewSettings = null;
    }

    protected void resetDrag() {
        dragMode = 0;
        clickPoint = null;
        prevPoint = null;
        clickEditingPoint = null;

        if ( boxFigure != null ) {
            mapView.getViewContext().removeFigure( boxFigure );
        }
        boxFigure = null;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        if ( isInMapArea( e ) ) {
            e.consume();
        }
    }

    // 0: outside the map, 32768: on the map without action, 16: scroll,
    // 32: zoom box, 1/2/3: resize the map horizontally/vertically/both
    public int getHitArea(MouseEvent event) {
        // Starts at 32768 so that a press inside the panel matching no rule is still claimed by
        // the map.
        int hitArea = 32768;
        if ( isInMapArea( event ) ) {
            if ( isInViewArea( event ) ) {
                // Which button scrolls and which draws a zoom box is swapped by a preference; see
                // isMoveButton.
                if ( isMoveButton( event ) ) {
                    hitArea = 16;
                }
                else if ( isResizeButton( event ) ) {
                    hitArea = 32;
                }
            }
            else if ( MouseEventUtil.isLeftButton( event ) ) {
                Point point = event.getPoint();
                // Full containment is tested first. After that, a point within the bounds' x range
                // gives 1, and a point only within the y range gives 2.
                Rectangle mapBounds = overlayMap.getMapBounds( diagramView.getCanvas() );
                if ( mapBounds.contains( point ) ) {
                    hitArea = 3;
                }
                else if ( mapBounds.getMinX() <= point.x &&
                          point.x <= mapBounds.getMaxX() ) {
                    hitArea = 1;
                }
                else if ( mapBounds.getMinY() <= point.y &&
                          point.y <= mapBounds.getMaxY() ) {
                    hitArea = 2;
                }
            }
        }
        else {
            hitArea = 0;
        }
        return hitArea;
    }

    @Override
    public void mousePressed(MouseEvent event) {
        // Every press reclassifies the pointer, so dragMode never carries over from an earlier
        // gesture.
        dragMode = getHitArea( event );
        switch ( dragMode ) {
            case 32768:
                // Consumed so the press counts as handled by the map even though no drag action
                // follows.
                event.consume();
                break;
            case 16:
            case 2:
            case 1:
            case 3:
                clickPoint = prevPoint = event.getPoint();
                event.consume();
                break;
            case 32:
                // Converted into the map component's coordinates; null means a component is not
                // showing, and the press is dropped.
                Point point = toViewPoint( event.getPoint() );
                if ( point == null ) {
                    resetDrag();
                    event.consume();
                    break;
                }
                clickEditingPoint = new Pnt2d(
                	        viewSettings.toModelX( point.x ),
                                                   viewSettings.toModelY( point.y ));
                boxFigure = new BoundsRect();
                boxFigure.setColor( AppContext.widgetFactory.createColor( 33, 153, 255 ) );
                boxFigure.setLineStyle( 8 );

                mapView.getViewContext().addFigure( boxFigure );

                // Captured once so the box keeps one aspect ratio for the whole drag. For example,
                // an 800x600 canvas at scale 2 gives 400 and 300 model units.
                viewScaleX = diagramView.getCanvasSize().width / coordinateConverter.getScale();
                viewScaleY = diagramView.getCanvasSize().height / coordinateConverter.getScale();

                event.consume();
                break;
            default:
                break;
        }
    }

    @Override
    public void mouseDragged(MouseEvent event) {
        switch ( dragMode ) {
            case 32768:
                resetDrag();
                break;
            case 16:
                Point point = event.getPoint();
                // Pixel movement divided by the map's scale gives diagram model units: at map
                // scale 0.1, a 5-pixel move scrolls 50 units.
                Vec2d vec = new Vec2d( (point.x - prevPoint.x) / viewSettings.getScale(),
                                                  (point.y - prevPoint.y) / viewSettings.getScale() );
                diagramView.scrollBy( vec );
                diagramView.refresh();
                prevPoint = point;
                event.consume();
                break;
            case 2:
            case 1:
            case 3:
                point = event.getPoint();
                OverlayMapPosition transform = overlayMap.getPosition();
                Component fig = overlayMap.getMapPanel();
                Dimension size = fig.getSize();
                int dx = 0;
                int dy = 0;
                // Code 3 has both bits set, so it changes width and height together. The
                // position's sign multiplies each delta, so the same mouse motion can grow or
                // shrink the panel depending on how the map is placed.
                if ( (dragMode & 1) != 0 ) {
                    dx = (point.x - prevPoint.x) * transform.getXSign();
                }
                if ( (dragMode & 2) != 0 ) {
                    dy = (point.y - prevPoint.y) * transform.getYSign();
                }
                size.width += dx;
                size.height += dy;
                // The new size is written to preferences on every drag step, not only at release.
                AppContext.preferences.setInt( "diagram.editor.overlay_map.width",
                                                       size.width );
                AppContext.preferences.setInt( "diagram.editor.overlay_map.height",
                                                       size.height );
                fig.setSize( size );
                // Revalidating the parent makes its layout pick up the new panel size.
                fig.getParent().revalidate();
                prevPoint = point;
                event.consume();
                break;
            case 32:
                point = toViewPoint( event.getPoint() );
                if ( point == null ) {
                    resetDrag();
                    event.consume();
                    break;
                }
                // Only horizontal distance sets the box size, and height follows the diagram
                // view's aspect ratio. With viewScaleX 800 and viewScaleY 600, a width of 200
                // gives a height of 150.
                double width = Math.abs(
                        viewSettings.toModelX( point.x ) - clickEditingPoint.x );
                double height = width * viewScaleY / viewScaleX;
                // The box stays anchored at the click point and extends toward the pointer's
                // quadrant. Equal x or y counts as the negative side.
                if ( viewSettings.toModelX( point.x ) - clickEditingPoint.x > 0 ) {
                    if ( viewSettings.toModelY( point.y ) - clickEditingPoint.y > 0 ) {
                        boxFigure.setBounds( clickEditingPoint.x,
                                              clickEditingPoint.y,
                                              width,
                                              height );
                    }
                    else {
                        boxFigure.setBounds( clickEditingPoint.x,
                                              clickEditingPoint.y - height,
                                              width,
                                              height );
                    }
                }
                else {
                    if ( viewSettings.toModelY( point.y ) - clickEditingPoint.y > 0 ) {
                        boxFigure.setBounds( clickEditingPoint.x - width,
                                              clickEditingPoint.y,
                                              width,
                                              height );
                    }
                    else {
                        boxFigure.setBounds( clickEditingPoint.x - width,
                                              clickEditingPoint.y - height,
                                              width,
                                              height );
                    }
                }
                mapView.refreshView();
                event.consume();
                break;
            default:
                resetDrag();
                break;
        }
    }

    @Override
    public void mouseReleased(MouseEvent event) {
        switch ( dragMode ) {
            case 32768:
                resetDrag();
                break;
            case 16:
            case 2:
            case 1:
            case 3:
                resetDrag();
                event.consume();
                break;
            case 32:
                // zoom the diagram to the drawn box
                if ( boxFigure != null &&
                     boxFigure.getWidth() >= 5.0 ) {
                    // The new scale makes the box width fill the canvas. At scale 1 with
                    // viewScaleX 800, a 400-unit box gives scale 2, and 400 × 2 = 800 pixels. The
                    // box's (getX, getY) corner becomes the scroll target.
                    double scale = ( coordinateConverter.getScale() * viewScaleX) / boxFigure.getWidth();
                    diagramView.setScale( scale );
                    diagramView.scrollTo( new Pnt2d(boxFigure.getX(), boxFigure.getY()) );
                    diagramView.refresh();
                    mapView.getViewContext().removeFigure( boxFigure );
                    mapView.refreshView();
                }
                resetDrag();
                event.consume();
                break;
            default:
                resetDrag();
                break;
        }
    }

    protected boolean isMoveButton(MouseEvent event) {
        // With the preference on, left scrolls and right draws a zoom box; with it off, the roles
        // swap. Other buttons match neither, so the hit code stays 32768.
        return AppContext.preferences.getBoolean( "basic.map.mouse_operation" ) ?
            MouseEventUtil.isLeftButton( event ) :
            MouseEventUtil.isRightButton( event );
    }

    protected boolean isResizeButton(MouseEvent event) {
        return AppContext.preferences.getBoolean( "basic.map.mouse_operation" ) ?
            MouseEventUtil.isRightButton( event ) :
            MouseEventUtil.isLeftButton( event );
    }

    protected Point toViewPoint(Point point) {
        // Returns null unless both the canvas and the map component exist and are showing; callers
        // abandon the drag on null.
        if ( diagramView.getCanvas() != null &&
        	diagramView.getCanvas().isShowing() &&
        	mapController.getComponent() != null &&
        	mapController.getComponent().isShowing() ) {
            return SwingUtilities.convertPoint(
                    diagramView.getCanvas(), point, mapController.getComponent() );
        }
        return null;
    }

    protected boolean isInMapArea(MouseEvent event) {
        return overlayMap != null &&
            isPointInside( overlayMap.getMapPanel(), event.getPoint() );
    }

    protected boolean isInViewArea(MouseEvent event) {
        return isPointInside( mapView, event.getPoint() );
    }

    protected boolean isPointInside(Component c, Point point) {
        // A missing or hidden component never contains the point.
        if ( c == null || !c.isShowing() ) {
            return false;
        }
        // Event points are in canvas coordinates while getBounds is in the parent's, so the point
        // is converted into c's parent before the test.
        Point parentPoint = SwingUtilities.convertPoint(
                diagramView.getCanvas(), point, c.getParent() );
        return c.getBounds().contains( parentPoint );
    }
}
