/*
 * Extends the model clipboard with paste decisions for diagrams and with the paste-menu state of
 * the active diagram view. canPasteInto first rejects diagrams that cannot be edited. When the
 * clipboard holds model data, it reads the system clipboard and decides by the first supported
 * flavor, in a fixed order: the application's own flavor, plain text, image, then file list.
 * refreshMenu applies the same read-only and compact-timing rule to the popup menu before
 * deferring to the parent class. The paste text and paste mode are only stored and returned here.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.model.ModelClipboard;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.AppEdition;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jview.DiagramPopupMenu;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.matrix.UMatrixDiagram;
import JP.co.obnevio.caddies.table.UModelElementTable;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UTimingDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.CommandMenuItem;

/**
 *モデルのペーストをサポートするクラス
 */
public class PasteSupport extends ModelClipboard {

    /** ペーストするテキスト<br> */
    String pasteText = null;

    /** ペースト・モード */
    int pasteMode;

    /**
     * pasteText を設定する
     * @param pasteText ペーストするテキスト
     */
    public void setPasteText(String pasteText) {
        this.pasteText = pasteText;
    }

    /**
     * pasteText を取得する
     * @return ペーストするテキスト
     */
    public String getPasteText() {
        return pasteText;
    }

    /**
     * pasteMode を設定する
     */
    public void setPasteMode(int pasteMode) {
        this.pasteMode = pasteMode;
    }

    /**
     * pastMode を取得する
     * @return pasteMode
     */
    public int getPasteMode() {
        return pasteMode;
    }

    private static final Logger logger = LoggerFactory.getLogger(PasteSupport.class);

    /**
     * Returns false before looking at the clipboard for a null diagram, one with no diagram type,
     * a read-only one, or a timing diagram in compact mode.
     */
    public boolean canPasteInto(UDiagram diagram) {
        // 現在のダイアグラムが編集不可の場合にはペーストできない
        // タイミング図のコンパクトモードの場合、すべてペーストできない
        if (diagram == null
                || diagram.getDiagramType() == null
                || diagram.isReadOnly()
                || ((diagram instanceof UTimingDiagram)
                && ((UTimingDiagram) diagram).isCompactMode())) {
            return false;
        }

        // クリップボードがモデルを保持しない場合にはペースト可能
        if (!isEntity()) {
            return true;
        }

        // モデルを保持する場合には、まず受け入れ可能かを判断する
        String pasteString = "";
        Transferable content = null;
        // Any failure reading the system clipboard is ignored: content stays null and the method
        // ends with false.
        try {
            content = clipboard.getContents(null);
        } catch (Throwable e) {
        }
        if (content != null) {
            // Flavors are tested in this order, so content that offers both the application flavor
            // and plain text is judged by the application flavor.
            if (content.isDataFlavorSupported(JomtUtilities.dataFlavor)) {
                try {
                    pasteString = (String) content.getTransferData(
                            JomtUtilities.dataFlavor);
                } catch (Exception e) {
                    logger.error("error has occurred.", e);
                    return false;
                }

                // マトリクスにはペースト不可
                // テーブルにはペースト不可
                // クラス管理図の「追加で開く」命令にはペースト不可
                if (diagram instanceof UMatrixDiagram
                        || diagram instanceof UModelElementTable
                        || ClassifierUtil2.isTraceabilityMap(diagram)) {
                    // Matrices, tables and traceability maps never accept this data, whatever
                    // their own pastable state.
                    return false;
                } else {
                    // ダイアグラムの編集可能状態を戻す
                    return diagram.isContentsPastable();
                }
            } else if (content.isDataFlavorSupported(DataFlavor.stringFlavor)) {
                // クリップボードのデータをコマンドとして判断
                try {
                    pasteString
                            = (String) content.getTransferData(DataFlavor.stringFlavor);
                } catch (Exception e) {
                    logger.error("error has occurred.", e);
                    return false;
                }

                // A matrix accepts text that counts as a CRUD command, so "cr" passes, while "xyz"
                // falls through to the diagram's pastable state.
                if (diagram instanceof UMatrixDiagram
                        && isCrudCommand(pasteString)) {
                    return true;
                }

                // ダイアグラムの編集可能状態を戻す
                return diagram.isContentsPastable();
            } else if (content.isDataFlavorSupported(DataFlavor.imageFlavor)) {
                // Image data is accepted by any diagram that passed the editability checks above.
                return true;
            } else if (content.isDataFlavorSupported(
                    DataFlavor.javaFileListFlavor)) {
                try {
                    @SuppressWarnings("unchecked")
                    List<File> fileList
                            = (List<File>) content.getTransferData(
                                    DataFlavor.javaFileListFlavor);
                    // Returns true as soon as one file's lowercased absolute path ends with jpg,
                    // jpeg, gif or png, so "A.PNG" passes; a list with no such file, including an
                    // empty list, gives false.
                    for (File file : fileList) {
                        String fileName = file.getAbsolutePath().toLowerCase();
                        if (fileName.endsWith("jpg")
                                || fileName.endsWith("jpeg")
                                || fileName.endsWith("gif")
                                || fileName.endsWith("png")) {
                            return true;
                        }
                    }
                    return false;
                } catch (Exception e) {
                    logger.error("error has occurred.", e);
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * C、R、U、D のいずれかを含むかどうかを判断
     */
    private boolean isCrudCommand(String command) {
        // Empty text counts as a CRUD command.
        if (command.equals("")) {
            return true;
        }

        // Checks one character at a time, ignoring case; a C, R, U or D anywhere makes the text
        // match, so "Undo" matches on its first letter.
        for (int i = 0; i < command.length(); i++) {
            String element = command.substring(i, i + 1);
            if (element.equalsIgnoreCase("C")
                    || element.equalsIgnoreCase("R")
                    || element.equalsIgnoreCase("U")
                    || element.equalsIgnoreCase("D")) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void refreshMenu(
            String commandName, boolean changeLabelFlag, boolean isTableView) {

        // 現在アクティヴなDiagramを取得する
        JP.co.obnevio.caddies.jomt.jview.DiagramView view
                = AppContext.viewManager.getCurrentDiagramView();

        // With no current view, or a view with no diagram, the parent class refreshes the menu as
        // usual.
        if (view != null) {
            UDiagram diagram = view.getDiagram();

            // 現在のダイアグラムが編集不可の場合にはペースト系メニュー項目無効化
            // タイミング図のコンパクトモードの場合、すべてペースト系メニュー項目無効化
            if (diagram != null) {
                if (diagram.isReadOnly()
                        || (diagram instanceof UTimingDiagram
                        && ((UTimingDiagram) diagram).isCompactMode())) {
                    // Returns without calling the parent refresh, so the paste items stay
                    // disabled.
                    disablePasteMenuItems(view);
                    // ここでメソッド終了
                    return;
                }
            }
        }

        // 現在アクティヴなモデル図が使用可能ならばペースト系メニュー項目を活性化
        super.refreshMenu(commandName, changeLabelFlag, isTableView);
    }

    private void disablePasteMenuItems(
            JP.co.obnevio.caddies.jomt.jview.DiagramView view) {
        //ダイアグラムビューのメニューを取得する
        DiagramPopupMenu menu = view.getPopupMenu();

        // Command items are matched by command id against the localized texts of four resource
        // keys: paste, paste style, and the two add-hidden-diagram actions; items that are not
        // command items are skipped.
        List<Object> itemList
                = new ArrayList<>(Arrays.asList(menu.getMenuItems()));
        for (Object item : itemList) {
            if (!(item instanceof CommandMenuItem)) {
                continue;
            }
            CommandMenuItem tempItem
                    = (CommandMenuItem) item;

            // ペースト系メニュー項目を無効化
            String commandId = tempItem.getCommandId();
            // The id list is rebuilt for every item even though its contents never depend on the
            // item.
            List<String> pasteCommandIdList = new ArrayList<>();
            pasteCommandIdList.add(getLocalizedText(
                    "diagramview.popupmenu.paste.action"));
            pasteCommandIdList.add(getLocalizedText(
                    "diagramview.popupmenu.paste_style.action"));
            pasteCommandIdList.add(getLocalizedText(
                    "diagramview.popupmenu.add_hidden_dgm.action"));
            pasteCommandIdList.add(getLocalizedText(
                    "diagramview.popupmenu.add_hidden_er_dgm.action"));
            if (pasteCommandIdList.contains(commandId)) {
                tempItem.setEnabled(false);
            }
        }
    }

    /*
     * 引数のkeyから名称を取得する
     */
    private String getLocalizedText(String key) {
        // A failing resource lookup yields an empty string instead of passing the exception to the
        // menu code.
        try {
            return AppEdition.getResources().getProperty(key);
        } catch (Exception e) {
            return "";
        }
    }
}
