/*
 * Deletes the diagram that was right-clicked in the editor tab menu. A UUseCase target is wrapped
 * in a UseCaseDeleteCommandTarget built with this command. Any other object goes, alone, to a
 * DeleteFromModelCommand tagged with the argument string "DeleteDiagramFromEditorTab". Either
 * command runs through executeCommand, and any exception is shown in a message dialog.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import unnamed.AbstractCommand;

/**
 * タブメニューのダイアグラム削除コマンド
 *
 */
public class DeleteDiagramFromEditorTabCommand extends AbstractCommand {

    /**
     * コンストラクタ。
     */
    public DeleteDiagramFromEditorTabCommand() {
    }

    /**
     * コマンドを実行する。
     */
    @Override
    public void execute() {
        try {
            Object diag = AppContext.viewManager.getMainFrame()
                    .getEditorTabMenu()
                    .getRightMouseClickedDiagram();
            DeleteFromModelCommand delDiagCmd = null;
            AbstractCommand command = null;

            if (diag instanceof UUseCase) {
                // 右クリックからユースケース図削除実行時
                command = new UseCaseDeleteCommandTarget(this, diag);

            } else {
                // DeleteFromModelCommand takes a collection of targets, so the single diagram is
                // wrapped in a one-element set.
                Set diagramSet = new HashSet();
                diagramSet.add(diag);

                delDiagCmd = new DeleteFromModelCommand();
                delDiagCmd.setTargets((Collection) diagramSet);
                delDiagCmd.setArgumentString("DeleteDiagramFromEditorTab");
                command = delDiagCmd;
            }
            executeCommand(command);
        } catch (Exception e) {
            MessageDialogs.showException(e);
        }
    }
}
