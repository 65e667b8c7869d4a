/*
 * Base for modes that attach pins to actions. mouseMoved looks for an action state or subactivity
 * state under the pointer, keeps it as hoverTarget and outlines it with highlightRect. A left
 * release then builds the subclass's pin presentation, moves it to the nearest pin location on the
 * target, and fires the subclass's command. A release over no target only closes any in-place
 * edit, and with Shift held the mode stays ready for another pin.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.view.swing.MouseEventUtil;
import JP.co.obnevio.caddies.jomt.jcontrol.CreatePinCommand;
import JP.co.obnevio.caddies.jomt.jmodel.IActionStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPinPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISubactivityStatePresentation;
import JP.co.obnevio.caddies.jomt.jviewElement.ActiveViewElement;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import unnamed.BoundsRect;
import unnamed.CommandEvent;

public abstract class CreatePinMode extends DiagramMode {

  /**
   * This is the action or subactivity state under the pointer as of the last move, and null means
   * a release creates no pin.
   */
  private ILabelPresentation hoverTarget;
  /**
   * Outline drawn around hoverTarget; zero-size bounds hide it when nothing suitable is under the
   * pointer.
   */
  private BoundsRect highlightRect = new BoundsRect(0.0, 0.0, 0.0, 0.0);

  public CreatePinMode() {
    highlightRect.setColor((byte) 3);
    highlightRect.setLineWidth(2);
    highlightRect.setFillStyle((byte) 0);
  }

  @Override
  public void mouseClicked(MouseEvent e) {
    e.consume();
  }

  @Override
  public void mouseReleased(MouseEvent e) {
    if (!MouseEventUtil.isLeftButton(e)) {
      return;
    }

    {
      ActiveViewElement ave = diagramView.getActiveElement();
      if (ave != null) {
        this.handleDirectEdit(e, ave);
        ave.setActive(false);
        diagramView.refresh();
      }
    }
    // Rubber-band shapes are erased before the target check, so they vanish even when no pin is
    // created.
    viewUpdater.eraseShapes(diagramComponent);

    if (hoverTarget == null) {
      e.consume();
      return;
    }

    IPinPresentation creator = createPresentation();
    // Pins get a fixed 15 by 15 size before their location is computed.
    creator.setWidth(15.0);
    creator.setHeight(15.0);

    double x = coordinateConverter.toModelX(e.getX());
    double y = coordinateConverter.toModelY(e.getY());
    Pnt2d loc = new Pnt2d(x, y);
    // The clicked point is replaced by the location getNearestPinLocation computes against
    // hoverTarget, so the pin is placed relative to the action rather than exactly where the mouse
    // was.
    loc = creator.getNearestPinLocation(loc, hoverTarget);
    creator.setLocation(loc);

    // The casts require an activity diagram whose state machine top is a composite state, and the
    // command receives that top state together with the hovered owner.
    UActivityDiagram diagram = (UActivityDiagram) diagramView.getDiagram();
    CreatePinCommand command = createCommand();
    command.setPresentation(creator);
    command.setDiagram(diagram);
    command.setShiftDown(e.isShiftDown());
    command.setOwnerPresentation(hoverTarget);
    command.setCompositeState((UCompositeState) diagram.getStateMachine().getTop());
    CommandEvent ce = new CommandEvent(e.getSource(), e.getID(), getModeName(), command, e.getModifiers());
    fireCommand(ce);
    e.consume();
    // Clearing the figures removes the highlight as well; with Shift held it is re-added empty and
    // the target forgotten, so the next move starts a fresh search.
    viewContext.clearFigures();

    if (e.isShiftDown()) {
      hoverTarget = null;
      highlightRect.setBounds(0.0, 0.0, 0.0, 0.0);
      viewContext.addFigure(highlightRect);
    }
  }

  protected abstract CreatePinCommand createCommand();

  protected abstract String getModeName();

  protected abstract IPinPresentation createPresentation();

  protected ILabelPresentation findRectPresentationAt(Pnt2d pnt) {

    // 指定点に位置するプレゼンテーションモデルを取り出す
    IJomtPresentation p = findPresentationIn(findNodesAtPoint(pnt, getSearchKind(), false));

    // Any other presentation under the point, or none at all, counts as no target, so pins attach
    // only to these two kinds.
    if (!(p instanceof IActionStatePresentation || p instanceof ISubactivityStatePresentation)) {
      return null;
    }
    return (ILabelPresentation) p;
  }

  /**
   * This kind value is what findRectPresentationAt passes to findNodesAtPoint, and a subclass may
   * override it to search differently.
   */
  protected int getSearchKind() {
    return 1;
  }

  @Override
  public void mousePressed(MouseEvent e) {
    if (MouseEventUtil.isRightButton(e))
      return;
    e.consume();
  }

  @Override
  public void mouseEntered(MouseEvent e) {
    viewContext.addFigure(highlightRect);
    e.consume();
  }

  @Override
  public void mouseExited(MouseEvent e) {
    viewContext.removeFigure(highlightRect);
    e.consume();
  }

  @Override
  public void mouseDragged(MouseEvent e) {
    if (MouseEventUtil.isRightButton(e))
      return;

    mouseMoved(e);
  }

  @Override
  public void mouseMoved(MouseEvent e) {
    // 指定点に位置するプレゼンテーションモデルを調べる
    double x = coordinateConverter.toModelX(e.getX());
    double y = coordinateConverter.toModelY(e.getY());
    Pnt2d start = new Pnt2d(x, y);
    ILabelPresentation found = findRectPresentationAt(start);

    if (found == null) {
      hoverTarget = null;
      highlightRect.setBounds(0.0, 0.0, 0.0, 0.0);
    } else {
      hoverTarget = found;
      // The highlight copies the target's rectangle, and the view is then invalidated and
      // repainted so the outline follows the pointer.
      highlightRect.setRect(hoverTarget.getRect());
    }
    viewOperations.invalidateView();
    viewOperations.repaintView();
    e.consume();
  }

  @Override
  public void keyTyped(KeyEvent e) {
  }

  @Override
  public void keyPressed(KeyEvent e) {
  }

  @Override
  public void keyReleased(KeyEvent e) {
  }
}
