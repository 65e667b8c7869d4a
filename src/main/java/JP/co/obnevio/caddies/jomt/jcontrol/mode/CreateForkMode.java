/*
 * Fork creation mode that plugs a fork command, a fork presentation and its mode name into the
 * pseudostate creation flow of its parent.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.CreateForkCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreatePseudoStateCommand;
import JP.co.obnevio.caddies.jomt.jmodel.ForkPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPseudoStatePresentation;

/**
 * Forkの作成モード。
 */
public class CreateForkMode extends CreatePseudoStateMode {

    @Override
    protected CreatePseudoStateCommand createCommand() {
        // Each call returns a new command object.
        return new CreateForkCommand();
    }

    /**
     * Forkのプレゼンテーションを生成して返します。
     *
     * @return Forkのプレゼンテーション
     */
    @Override
    protected IPseudoStatePresentation createPresentation() {
        return new ForkPresentation();
    }

    /**
     * モード名を取得します。
     *
     * @return "CreateFork"
     */
    @Override
    protected String getModeName() {
        return "CreateFork";
    }

}
