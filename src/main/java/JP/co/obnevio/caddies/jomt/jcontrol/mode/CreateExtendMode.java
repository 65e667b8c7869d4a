/*
 * Extend relation creation on top of dependency creation. It builds an extend presentation and
 * command, and it accepts a selection only between two different use cases.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.CreateExtendCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateRelationCommand;
import JP.co.obnevio.caddies.jomt.jmodel.ExtendPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IUseCasePresentation;

/**
 * ExtendRelationの作成クラス。
 *
 *
 */
public class CreateExtendMode extends CreateDependencyMode {

    /**
     * Both endpoints must be use case presentations with different models; any other kind of
     * element at either end fails.
     */
    @Override
    protected boolean isValidSelection() {

        // 2つともユースケースの場合
        if (endpoints[0] instanceof IUseCasePresentation
            && endpoints[1] instanceof IUseCasePresentation) {
            // Models are compared, not presentations, so two presentations of one use case count
            // as the same element and are rejected.
            if (endpoints[0].getModel() != endpoints[1].getModel()) {
                // 同一の要素ではない場合
                return true;
            }
        }

        // 不正な選択または選択の順番
        return false;
    }

    @Override
    protected String getErrorMessageKey() {
        return "invalid_extend.message";
    }

    /**
     * Extendのプレゼンテーションを生成して返します。
     *
     * @return Extendのプレゼンテーション
     */
    @Override
    protected IBinaryRelationPresentation createRelationPresentation() {
        return new ExtendPresentation();
    }

    /**
     * Extendのコマンドを生成して返します。
     *
     * @return Extendのコマンド
     */
    @Override
    protected CreateRelationCommand createRelationCommand() {
        return new CreateExtendCommand();
    }

    /**
     * モード名を取得します。
     *
     * @return "CreateExtend"
     */
    @Override
    protected String getModeName() {
        return "CreateExtend";
    }

    @Override
    public boolean getAncestorContainers(IJomtPresentation _presentation) {
        // Only use case presentations answer true; every other presentation answers false.
        if (_presentation instanceof IUseCasePresentation)
            return true;
        else
            return false;
    }

}
