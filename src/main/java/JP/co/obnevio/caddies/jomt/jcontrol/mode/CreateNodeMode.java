/*
 * Places a node on a diagram where the primary mouse button is released. It reuses the
 * classifier-creation flow of the parent mode and supplies a node command, a node presentation and
 * the mode name. On release it commits any pending edit and clears the overlay figures. It then
 * positions the new presentation at the pointer in model coordinates, gives it a depth below every
 * existing one and fires the filled command as a command event. The rubber band is added only
 * while the pointer is over the view, and only nodes not shown as icons are accepted as parents.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.view.swing.SwingMouseUtil;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateClassifierCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateNodeCommand;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INodeInstancePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INodePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.NodePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import java.awt.event.MouseEvent;

import unnamed.CommandEvent;

/**
 * Node生成のモードクラス。
 */
public class CreateNodeMode extends CreateClassifierMode {

    /**
     * コマンドを生成して返します。
     *
     * @return コマンド
     */
    @Override
    protected CreateClassifierCommand createCommand() {
        return new CreateNodeCommand();
    }

    /**
     * プレゼンテーションを生成します。
     *
     * @return プレゼンテーション
     */
    @Override
    protected ILabelPresentation createPresentation() {
        return new NodePresentation();
    }

    /**
     * コントローラ名を返します。
     *
     * @return コントローラ名
     */
    @Override
    protected String getModeName() {
        return "CreateNode";
    }

    /**
     * マウスボタンを放したときのイベント処理をします。
     *
     * @param e マウスイベント
     */
    @Override
    public void mouseReleased(MouseEvent e) {

        // Releases of any other button return at once, creating nothing and leaving the event
        // unconsumed.
        if(!SwingMouseUtil.isPrimaryButton(e)) {
            return;
        }

        // Any in-place edit is finished before the view is cleared and the new command is built.
        commitEdit(e, false);

        viewContext.clearFigures();

        CreateClassifierCommand command = createCommand();

        ILabelPresentation pres = createPresentation();

        // Mouse coordinates are view pixels; they are converted to model coordinates before being
        // stored as the location.
        double x = coordinateConverter.toModelX(e.getX());
        double y = coordinateConverter.toModelY(e.getY());

        Pnt2d location = new Pnt2d(x, y);
        locatePresentation(pres, location);

        // The depth is one less than the smallest depth already on the diagram, e.g. a minimum of
        // 3 gives the new node 2.
        pres.setDepth(PresentationUtil.getMinDepth(diagramView.getDiagram()) - 1);

        // A node or node-instance presentation under the pointer becomes the parent. Any other
        // parent, or none, is passed as an explicit null, and the cast picks the presentation
        // overload of the setter.
        if (parentPresentation != null
                && (parentPresentation instanceof INodePresentation
                        || parentPresentation instanceof INodeInstancePresentation)) {
            command.setParentPresentation(parentPresentation);
        } else {
            command.setParentPresentation((IJomtPresentation) null);
        }

        command.setPresentation((IUPresentation) pres);
        command.setDiagram(diagramView.getDiagram());
        command.setShiftDown(e.isShiftDown());

        // The event carries the mode name, the command and the original modifiers, and the release
        // is consumed after firing.
        fireCommand(new CommandEvent(e.getSource(), e.getID(), getModeName(),
                  command, e.getModifiers()));
        e.consume();
    }

    /**
     * 表示ビューレイヤにマウスポインタが入ったときに呼び出されます。
     *
     * @param e マウスイベント
     */
    @Override
    public void mouseEntered(MouseEvent e) {
        // The rubber band is added on entry and removed on exit, so it is drawn only while the
        // pointer is inside the view.
        viewContext.addFigure(rubberBand);
        e.consume();
    }

    /**
     * 表示ビューレイヤからマウスポインタがぬけたときに呼び出されます。
     *
     * @param e マウスイベント
     */
    @Override
    public void mouseExited(MouseEvent e) {
        viewContext.removeFigure(rubberBand);
        e.consume();
    }

    /**
     * プレゼンテーションを親として指定可能か否かを返します。
     *
     * @param pres プレゼンテーション
     * @return 指定可能であればtrue。そうでなければfalse
     */
    @Override
    protected boolean acceptsRectPresentation(IJomtPresentation pres) {
        // Non-node presentations are rejected, as is a node shown as an icon; any other node
        // presentation can be a parent.
        if(!PresentationUtil.isNodePresentation(pres)) {
            return false;
        }

        ILabelPresentation lp = (ILabelPresentation) pres;
        return !lp.isIconDisp();
    }
}
