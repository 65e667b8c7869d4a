/*
 * Reuses the rectangle-creation mode for ovals: the presentation is a RectPresentation whose style
 * key rect.type is set to oval, and the command is the plain CreateRectCommand. A left press while
 * the mode is ready adds a rubber-band SizedShape and records the start point, and each later move
 * redraws that shape to span the start point and the pointer. The inherited fields ready, moved
 * and startPoint carry this state between the two handlers.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.view.swing.MouseEventUtil;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateRectCommand;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.RectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.StyleSupport;

import java.awt.event.MouseEvent;

import unnamed.SizedShape;

public class CreateOvalMode extends CreateRectMode {

  private SizedShape shape;

  @Override
  protected IRectPresentation createPresentation() {
    IRectPresentation presentation = new RectPresentation();
    StyleSupport.setValueWithSetChanged(presentation, "rect.type", "oval");
    presentation.setDefaultColor();
    return presentation;
  }

  @Override
  protected CreateRectCommand createCommand() {
    return new CreateRectCommand();
  }

  /**
   * マウス押下
   */
  @Override
  public void mousePressed(MouseEvent e) {
    if (!MouseEventUtil.isLeftButton(e))
      return;
    e.consume();

    // Clearing ready ignores further presses, and mouseMoved does nothing while ready is true, so
    // tracking starts only after this press.
    if (!ready)
      return;
    ready = false;

    diagramView.clearSelection();
    shape = new SizedShape();
    shape.setColor((byte) 3);
    viewContext.addFigure(shape);

    // 開始点
    double x = coordinateConverter.toModelX(e.getX());
    double y = coordinateConverter.toModelY(e.getY());
    startPoint = new Pnt2d(x, y);
  }

  /**
   * マウス移動
   */
  @Override
  public void mouseMoved(MouseEvent e) {
    e.consume();

    if (ready)
      return;

    moved = true;

    double x = coordinateConverter.toModelX(e.getX());
    double y = coordinateConverter.toModelY(e.getY());
    viewUpdater.eraseShapes(diagramComponent);
    refreshSelection(e);

    // The top-left corner takes the smaller coordinate on each axis, so a drag in any direction
    // gives a positive size: start (10,40) and pointer (30,20) give location (10,20), width 20 and
    // height 20.
    double sx = startPoint.x < x ? startPoint.x : x;
    double sy = startPoint.y < y ? startPoint.y : y;
    shape.setLocation(new Pnt2d(sx, sy));
    shape.setWidth(Math.abs(startPoint.x - x));
    shape.setHeight(Math.abs(startPoint.y - y));

    viewUpdater.drawShapes(diagramComponent);
  }

}
