/*
 * Restricts dependency creation to trace dependencies between requirements: both endpoints and any
 * candidate source must be requirement presentations. It supplies its own error message key, mode
 * name and trace dependency command, and leaves the rest of the dependency workflow to the parent
 * mode.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.CreateRelationCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateTraceDependencyCommand;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRequirementPresentation;

/**
 * トレース依存関係の作成モードです。
 */
public class CreateTraceDependencyMode extends CreateDependencyMode {

    /**
     * 選択が有効かどうかを取得します。
     *
     * @return 選択が有効である場合に <code>true</code>
     */
    @Override
    protected boolean isValidSelection() {
        // エンドポイントの1つめが要件ではない場合、無効選択とみなします。
        if(!(endpoints[0] instanceof IRequirementPresentation))
            return false;

        // エンドポイントの2つめが要件ではない場合、無効選択とみなします。
        if(!(endpoints[1] instanceof IRequirementPresentation))
            return false;

        // それ以外の場合、有効選択とみなします。
        return true;
    }

    /**
     * エラーキーを取得します。
     *
     * @return エラーキー
     */
    @Override
    protected String getErrorMessageKey() {
        return "invalid_trace_dependency.message";
    }

    /**
     * トレースコマンド型を作ります。
     *
     * @return トレースコマンド型
     */
    protected CreateTraceDependencyCommand createTraceCommand() {
        return new CreateTraceDependencyCommand();
    }

    /**
     * コマンド名を取得します。<br/>
     * ここでは"CreateTraceDependency"です。
     *
     * @return コマンド名
     */
    @Override
    protected String getModeName() {
        return "CreateTraceDependency";
    }

    /**
     * 指定された依存元が有効かどうかを取得します。
     *
     * @param source 依存元
     *
     * @return 指定された依存元が有効である場合に<code>true</code>
     */
    @Override
    public boolean getAncestorContainers(IJomtPresentation source) {
        // requirementの場合のみtrue
        if(source instanceof IRequirementPresentation) {
            return true;
        }

        return false;
    }

    @Override
    protected CreateRelationCommand createRelationCommand() {
        // Routing through createTraceCommand lets a subclass change the created command type by
        // overriding that method alone.
        return createTraceCommand();
    }
}
