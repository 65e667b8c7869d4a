/*
 * Lets the user draw a freehand polyline. A left press starts a semi-transparent preview line at
 * the pointer, each drag appends a point once the pointer is more than 5 units from the last kept
 * one, and a left release turns the collected points into a PolyLinePresentation fired through
 * CreatePolyLineCommand. The points list, currentPoint and hasMoved carry the stroke across
 * handlers, and a non-null currentPoint marks a stroke in progress. A left release without
 * dragging, a release with another button after dragging, or Escape discards the preview without
 * creating anything.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.view.swing.MouseEventUtil;
import JP.co.obnevio.caddies.jomt.jcontrol.CreatePolyLineCommand;
import JP.co.obnevio.caddies.jomt.jmodel.ColorUtil;
import JP.co.obnevio.caddies.jomt.jmodel.IPolyLinePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PolyLinePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import unnamed.ColorValue;
import unnamed.CommandEvent;
import unnamed.LineStyle;

public class CreatePolyLineMode extends DiagramMode {
  /**
   * 描画中の折れ線
   */
  private LineStyle polyLine;
  /**
   * 開始点
   */
  private Pnt2d startPoint;
  /**
   * 現在点
   */
  private Pnt2d currentPoint;
  /**
   * 通過点
   */
  List points = new ArrayList();

  /**
   * Set once a drag has recorded a position, and a release creates a polyline only when it is
   * true.
   */
  boolean hasMoved = false;

  /**
   * 【コンストラクタ】
   */
  public CreatePolyLineMode() {
  }

  @Override
  public void mouseClicked(MouseEvent e) {
    e.consume();
  }

  protected IPolyLinePresentation createPresentation() {
    IPolyLinePresentation presentation = new PolyLinePresentation();
    // The presentation gets its own array of the points, so the next press clearing the list does
    // not change it.
    Pnt2d[] pts = (Pnt2d[]) points.toArray(new Pnt2d[0]);
    presentation.setPoints(pts);
    return presentation;
  }

  /**
   * クライアントに描画されたプレゼンテーションモデルをマウス操作に依存して変更する。
   */
  @Override
  public void mouseReleased(MouseEvent e) {

    // consumeKeyEvents serves as the flag that a drag is under way, and mouseMoved ignores moves
    // while it is false.
    consumeKeyEvents = false;

    if (currentPoint != null && hasMoved == true) {

      if (MouseEventUtil.isLeftButton(e)) {
        viewUpdater.eraseShapes(diagramComponent);
        IPolyLinePresentation creator = createPresentation();
        // The depth is one below the diagram's minimum, so the polyline shares no depth with
        // existing presentations.
        int depth = PresentationUtil.getMinDepth(diagramView.getDiagram()) - 1;
        creator.setDepth(depth);

        CreatePolyLineCommand command = new CreatePolyLineCommand();
        command.setPresentation(creator);
        command.setDiagram(diagramView.getDiagram());
        command.setShiftDown(e.isShiftDown());
        String name = "CreatePolyLine";
        CommandEvent ce = new CommandEvent(e.getSource(), e.getID(), name, command, e.getModifiers());
        fireCommand(ce);

        // The preview is removed only after the command is fired, and resetting currentPoint and
        // hasMoved ends the stroke.
        viewContext.removeFigure(polyLine);
        viewOperations.repaintView();
        currentPoint = null;
        hasMoved = false;
        e.consume();
      } else {
        viewContext.removeFigure(polyLine);
        viewOperations.repaintView();
        currentPoint = null;
        hasMoved = false;
      }
    } else {
      // A left click without dragging still removes the preview line that the press added.
      if (currentPoint != null && MouseEventUtil.isLeftButton(e)) {
        viewContext.removeFigure(polyLine);
        viewOperations.repaintView();
        currentPoint = null;
      }
      e.consume();
    }
  }

  protected LineStyle createLineStyle() {
    LineStyle poly = new LineStyle();
    // The preview uses the default freehand colour when one exists, otherwise colour 4, and it is
    // drawn 5 wide with alpha 0.4.
    ColorValue color = ColorUtil.getDefaultFreeHandColor();
    if (color != null) {
      poly.setColor(color);
    } else {
      poly.setColor((byte) 4);
    }
    poly.setLineWidth(5);
    poly.applyAlpha(0.4f);
    return poly;
  }

  /**
   * マウス押下
   */
  @Override
  public void mousePressed(MouseEvent e) {
    if (!MouseEventUtil.isLeftButton(e)) {
      return;
    }

    diagramView.clearSelection();
    polyLine = createLineStyle();
    viewContext.addFigure(polyLine);
    double x = coordinateConverter.toModelX(e.getX());
    double y = coordinateConverter.toModelY(e.getY());
    startPoint = new Pnt2d(x, y);

    // Each press restarts the list with the start point and makes currentPoint non-null, which
    // mouseMoved needs before it records anything.
    points.clear();
    points.add(startPoint);
    currentPoint = new Pnt2d();

    e.consume();
  }

  /**
   * マウス移動
   */
  @Override
  public void mouseDragged(MouseEvent e) {
    if (MouseEventUtil.isRightButton(e))
      return;
    // Marking the drag lets the shared mouseMoved logic record points, while plain moves after a
    // release find the flag false.
    consumeKeyEvents = true;
    mouseMoved(e);
  }

  @Override
  public void mouseMoved(MouseEvent e) {
    e.consume();
    if (currentPoint == null)
      return;
    if (consumeKeyEvents == false)
      return;

    hasMoved = true;

    double x = coordinateConverter.toModelX(e.getX());
    double y = coordinateConverter.toModelY(e.getY());

    // currentPoint is updated in place, so a fresh Pnt2d copy is appended below; adding
    // currentPoint itself would make every stored point the same object.
    currentPoint.setLocation(x, y);

    // A point is kept only if it is more than 5 model units from the last kept point: from (0,0),
    // a move to (3,4) is exactly 5 away and skipped, while (6,8) at 10 is added.
    if (points.isEmpty() || distance(currentPoint, (Pnt2d) points.get(points.size() - 1)) > 5) {
      points.add(new Pnt2d(currentPoint.x, currentPoint.y));
      polyLine.setPoints((Pnt2d[]) points.toArray(new Pnt2d[points.size()]));

      viewOperations.invalidateView();
      viewOperations.repaintView();
    }
  }

  /**
   * 2点間の距離を算出する
   */
  private double distance(Pnt2d p1, Pnt2d p2) {
    // This is the Euclidean distance in model coordinates.
    return Math.sqrt(Math.pow((p2.x - p1.x), 2.0) + Math.pow((p2.y - p1.y), 2.0));
  }

  /**
   * キー押下
   */
  @Override
  public void keyTyped(KeyEvent e) {
  }

  /**
   * キー押下
   */
  @Override
  public void keyPressed(KeyEvent e) {
  }

  /**
   * キー離し
   */
  @Override
  public void keyReleased(KeyEvent e) {
    // Escape abandons the stroke: the preview is removed and the state reset, so a later release
    // creates nothing.
    if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
      viewContext.removeFigure(polyLine);
      viewOperations.repaintView();
      currentPoint = null;
      hasMoved = false;
    }
  }
}
