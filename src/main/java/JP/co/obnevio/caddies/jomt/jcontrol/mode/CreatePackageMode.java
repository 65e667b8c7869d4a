/*
 * Creates packages with a click. While the pointer moves, updateRectPresentationAt is given the
 * stored container and the preview rectangle and returns the package under the pointer. A left
 * release builds a PackagePresentation, sets it up and fires a CreatePackageCommand with that
 * container. The presentation field carries the hovered container from mouseMoved to
 * mouseReleased. The preview is added on mouse entry and removed on exit, and with Shift held
 * after a release it is re-added and the container forgotten, so another package can be placed
 * without leaving the mode.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.view.swing.MouseEventUtil;
import JP.co.obnevio.caddies.jomt.jcontrol.CreatePackageCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.PackageInitializer;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPackagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PackagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jviewElement.ActiveViewElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import unnamed.BoundsRect;
import unnamed.CommandEvent;

public class CreatePackageMode extends DiagramMode {
  /**
   * マウス位置のパッケージ
   */
  protected IPackagePresentation presentation = null;
  /**
   * 確認用長方形
   */
  protected BoundsRect previewRect = new BoundsRect(0.0, 0.0, 0.0, 0.0);

  /**
   * 【コンストラクタ】
   */
  public CreatePackageMode() {
    // The preview rectangle is styled once here and reused for the life of the mode.
    previewRect.setColor((byte) 3);
    previewRect.setLineWidth(2);
    previewRect.setFillStyle((byte) 0);
  }

  @Override
  public void mouseClicked(MouseEvent e) {
    e.consume();
  }

  /**
   * クライアントに描画されたプレゼンテーションモデルをマウス操作に依存して変更する。
   */
  @Override
  public void mouseReleased(MouseEvent e) {
    if (!MouseEventUtil.isLeftButton(e)) {
      return;
    }

    {
      // An element still being edited in place is finished and deactivated first, so its edit is
      // handled before the new package is created.
      ActiveViewElement ave = diagramView.getActiveElement();
      if (ave != null) {
        this.handleDirectEdit(e, ave);
        ave.setActive(false);
        diagramView.refresh();
      }
    }

    CreatePackageCommand command = createCommand();
    IPackagePresentation creator = createPresentation();

    // The new presentation is initialized against the current diagram before its location, depth
    // and auto-resize are set.
    PackageInitializer.initialize(getDiagram(), creator);

    double x = coordinateConverter.toModelX(e.getX());
    double y = coordinateConverter.toModelY(e.getY());
    Pnt2d loc = new Pnt2d(x, y);

    initPresentation(creator);

    creator.setLocation(loc);
    UDiagram diagram = diagramView.getDiagram();
    // The depth is one less than the smallest depth on the diagram (a minimum of 3 gives 2), so no
    // existing presentation shares it.
    int depth = PresentationUtil.getMinDepth(diagram) - 1;
    creator.setDepth(depth);
    // This is the package found under the pointer by the last mouseMoved, and it is null when
    // nothing acceptable was hit.
    command.setContainerPresentation((IRectPresentation) presentation);
    previewRect.setBounds(0.0, 0.0, 0.0, 0.0);

    command.setPackagePresentation(creator);
    command.setDiagram(diagram);
    command.setShiftDown(e.isShiftDown());
    CommandEvent ce = new CommandEvent(e.getSource(), e.getID(), getModeName(), command, e.getModifiers());
    fireCommand(ce);
    e.consume();
    // Clearing the figures also takes away the preview rectangle, so without Shift it stays hidden
    // until the pointer re-enters the view.
    viewContext.clearFigures();

    if (e.isShiftDown()) {
      presentation = null;
      previewRect.setBounds(0.0, 0.0, 0.0, 0.0);
      viewContext.addFigure(previewRect);
    }
  }

  protected CreatePackageCommand createCommand() {
    return new CreatePackageCommand();
  }

  protected IPackagePresentation createPresentation() {
    return new PackagePresentation();
  }

  protected String getModeName() {
    return "CreatePakcage";
  }

  protected void initPresentation(IPackagePresentation creator) {
    creator.setAutoResize(true);
  }

  @Override
  protected boolean acceptsRectPresentation(IJomtPresentation target) {
    // Only packages may serve as the container of a new package.
    if (target instanceof IPackagePresentation) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * マウス押下
   */
  @Override
  public void mousePressed(MouseEvent e) {
    if (MouseEventUtil.isRightButton(e))
      return;
    e.consume();
  }

  /**
   * 交差検出用の長方形を表示する。
   */
  @Override
  public void mouseEntered(MouseEvent e) {
    viewContext.addFigure(previewRect);
    e.consume();
  }

  /**
   * 交差検出用の長方形を消去する。
   */
  @Override
  public void mouseExited(MouseEvent e) {
    viewContext.removeFigure(previewRect);
    e.consume();
  }

  /**
   * マウス移動
   */
  @Override
  public void mouseDragged(MouseEvent e) {
    // A drag with a non-right button is tracked like a plain move, so the container follows the
    // pointer.
    if (MouseEventUtil.isRightButton(e))
      return;

    mouseMoved(e);
  }

  /**
   * マウス移動
   */
  @Override
  public void mouseMoved(MouseEvent e) {
    double x = coordinateConverter.toModelX(e.getX());
    double y = coordinateConverter.toModelY(e.getY());
    Pnt2d start = new Pnt2d(x, y);

    // The returned presentation replaces the stored container and is the one the next release
    // passes to the command.
    presentation = (IPackagePresentation) updateRectPresentationAt(presentation, previewRect, start);
    e.consume();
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
  }

}
