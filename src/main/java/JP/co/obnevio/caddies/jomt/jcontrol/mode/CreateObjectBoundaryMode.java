/*
 * Places a boundary instance through CreateObjectMode's placement flow. It supplies a
 * boundary-specific command and mode name, and builds an object-class presentation prepared by
 * ElementPlacer.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.CreateInstanceCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateObjectBoundaryCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.ElementPlacer;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectClassPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ObjectClassPresentation;

/**
 * バウンダリインスタンス作成のモードクラス。
 */
public class CreateObjectBoundaryMode extends CreateObjectMode {
	
	/**
	 * コマンドを生成して返します。
	 *
	 * @return コマンド
	 */
	@Override
	protected CreateInstanceCommand createCommand() {
		return new CreateObjectBoundaryCommand();
	}
	
	/**
	 * コントローラ名を返します。
	 *
	 * @return コントローラ名
	 */
	@Override
	protected String getModeName() {
		return "CreateObjectBoundary";
	}

    @Override
    protected ILabelPresentation createPresentation() {
        // ElementPlacer initialises the presentation first; the notation type is then set to 1,
        // replacing any value the placer gave it.
        IObjectClassPresentation presentation = new ObjectClassPresentation();
        ElementPlacer.initObjectPresentation((ObjectClassPresentation) presentation);
        presentation.setNotationType(1);
        return presentation;
    }
}
