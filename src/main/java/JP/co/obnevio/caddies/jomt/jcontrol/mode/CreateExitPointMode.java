/*
 * Exit point creation that inherits all hover, border and placement logic from the entry point
 * mode, replacing only the command, the presentation and the mode name. Its adjustPoint makes the
 * same PortUtil call as the parent, with the hovered presentation and a 20 by 20 size.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateExitPointCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreatePseudoStateCommand;
import JP.co.obnevio.caddies.jomt.jmodel.ExitPointPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPseudoStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PortUtil;

/**
 * ExitPointの作成モード。
 *
 */
public class CreateExitPointMode extends CreateEntryPointMode {

    @Override
    protected CreatePseudoStateCommand createCommand() {
        return new CreateExitPointCommand();
    }

    /**
     * Exit Pointのプレゼンテーションを生成して返します。
     *
     * @return Exit Pointのプレゼンテーション
     */
    @Override
    protected IPseudoStatePresentation createPresentation() {
        return new ExitPointPresentation();
    }

    /**
     * モード名を取得します。
     *
     * @return モード名
     */
    @Override
    protected String getModeName() {
        return "CreateExitPoint";
    }

    /**
     * 位置を適切な位置に調整します。
     *
     * @return 適切な位置に調整された位置
     */
    @Override
    protected Pnt2d adjustPoint(Pnt2d location) {
        return PortUtil.adjustLocation(location, hoveredPresentation, 20.0, 20.0);
    }

}
