/*
 * Creates a component at the left-release point and fires a CreateComponentCommand under the mode
 * name, with the presentation's depth placed below the diagram's others. An enclosing presentation
 * is passed to the command when the inherited parentPresentation qualifies. With Shift held, the
 * mode stays ready for another placement.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.view.swing.MouseEventUtil;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateClassifierCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateComponentCommand;
import JP.co.obnevio.caddies.jomt.jmodel.ComponentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IComponentInstancePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.LabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import java.awt.event.MouseEvent;

import unnamed.CommandEvent;

/**
 * コンポーネントを生成する<code>Mode</code>実装クラス。
 */
public class CreateComponentMode extends CreateClassifierMode {

    /*
     * コンポーネント生成コマンドを作成する。
     */
    @Override
	protected CreateClassifierCommand createCommand() {
        return new CreateComponentCommand();
    }

    /*
     * コンポーネントの表記を生成する。
     */
    @Override
	protected ILabelPresentation createPresentation() {
        return new ComponentPresentation();
    }

    /*
     * モード文字列を返す。
     */
    @Override
	protected String getModeName() {
        return "CreateComponent";
    }

    /*
     * コンポーネント生成処理を実行する。
     */
    @Override
	public void mouseReleased(MouseEvent evt) {

	// Other buttons return without consuming the event.
	if(!MouseEventUtil.isLeftButton(evt)) return;

        // A pending in-place edit is committed before the new element is placed.
        commitEdit(evt, false);

        viewContext.clearFigures();

	    CreateClassifierCommand cmd = createCommand();
	    ILabelPresentation element = createPresentation();

	    double x = coordinateConverter.toModelX(evt.getX());
	    double y = coordinateConverter.toModelY(evt.getY());

	    locatePresentation(element, new Pnt2d(x, y));

        // Depth one below the smallest depth on the diagram.
        element.setDepth(PresentationUtil.getMinDepth(diagramView.getDiagram()) - 1); 
	    
	    // The inherited parentPresentation becomes the parent unless it is a component instance;
	    // in that case, or when it is null, the component gets no parent.
	    if (parentPresentation != null &&
		  !(parentPresentation instanceof IComponentInstancePresentation)) {
		cmd.setParentPresentation(parentPresentation);
	    }
	    else {
		cmd.setParentPresentation((IJomtPresentation)null);
	    }

	    cmd.setPresentation((IUPresentation)element);
	    cmd.setDiagram(diagramView.getDiagram());
	    cmd.setShiftDown(evt.isShiftDown());

	    fireCommand(new CommandEvent(evt.getSource(),  evt.getID(), getModeName(), cmd, evt.getModifiers()));
	    evt.consume();

        diagramView.refresh();

	// With Shift held the parent is forgotten, and the rubber band is added back at zero size
	// after the earlier clearFigures call, so another component can be placed.
	if (evt.isShiftDown()) {
	    parentPresentation = null;
	    rubberBand.setBounds(0, 0, 0, 0);
	    viewContext.addFigure(rubberBand);
	}
    }

    @Override
    protected boolean acceptsRectPresentation(IJomtPresentation jomtPres) {
        // Components, nodes and node instances can enclose the new component unless they are shown
        // as icons; anything else cannot.
        if (PresentationUtil.isComponentPresentation(jomtPres) 
        		|| PresentationUtil.isNodePresentation(jomtPres)
        		|| PresentationUtil.isNodeInstancePresentation(jomtPres)) {
        	//図形表示標記のものは包含対象にしない
        	return ((LabelPresentation)jomtPres).isIconDisp() ? false : true;
        }
        return false;
    }

}
