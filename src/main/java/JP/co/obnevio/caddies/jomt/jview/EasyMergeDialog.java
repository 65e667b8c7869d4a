/*
 * A singleton dialog that offers two choices for conflicting elements, keeping base values or
 * reference values, along with OK, Cancel and an optional detail button that opens
 * FlexibleMergeDialog. instance creates the dialog once, picking the owner type, and packs and
 * recentres it on every call. OK applies the chosen mode to each UiTheme gathered by
 * UiTheme.collectTargets. OK, Cancel and Escape all clear the singletons of both dialogs, so the
 * next instance call builds a fresh dialog from its own arguments.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.golf.model.EntityRoot;
import JP.co.obnevio.caddies.golf.util.FocusPaintSupport;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.AppEdition;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities2;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 簡易マージを行うダイアログ。
 * @see MergeDialog
 *
 */
public class EasyMergeDialog extends MergeDialog {

    /**
     * Static, so at most one instance exists; clear resets it to null.
     */
    private static MergeDialog sharedInstance;
    /**
     * Set in createMergePanel and read by isKeepBase, so the content must be built before OK is
     * handled.
     */
    private ButtonGroup modeGroup;

    /** logger */
    private static final Logger logger =
        LoggerFactory.getLogger(EasyMergeDialog.class);

    /**
     * シングルトンでの生成。
     * 
     * @param owner オーナー
     * @param conflictElements マージ対象の要素
     * @param local ベース側データ
     * @param remote 参照側データ
     * @param merge2LocalValue マージ方向の指定
     * @return ダイアログ
     */
    public static MergeDialog instance(
            Component owner, List conflictElements,
            EntityRoot local, EntityRoot remote, boolean merge2LocalValue) {
        // The arguments are used only when the dialog is first created; a later call made before
        // clear returns the dialog that holds the earlier elements.
        if (sharedInstance == null) {
            sharedInstance = initialize(
                    owner, conflictElements, local, remote, merge2LocalValue);
        }
        sharedInstance.pack();
        sharedInstance.setLocationRelativeTo(owner);
        return sharedInstance;
    }

    private static EasyMergeDialog initialize(
            Component owner, List conflictElements,
            EntityRoot local, EntityRoot remote, boolean merge2LocalValue) {
        // An owner that is neither a JDialog nor a JFrame, including null, gives a dialog with no
        // owner.
        if (owner instanceof JDialog) {
            return new EasyMergeDialog((JDialog) owner, conflictElements,
                    local, remote, merge2LocalValue);
        } else if (owner instanceof JFrame) {
            return new EasyMergeDialog((JFrame) owner, conflictElements,
                    local, remote, merge2LocalValue);
        }
        return new EasyMergeDialog((JFrame) null, conflictElements,
                local, remote, merge2LocalValue);
    }

    /**
     * シングルトンのインスタンスをクリアする。
     */
    public static void clear() {
        // Disposing and then nulling the field lets the next instance call build a new dialog;
        // when no instance exists, nothing happens.
        if (sharedInstance != null) {
            sharedInstance.dispose();
            sharedInstance = null;
        }
    }

    /**
     * コンストラクタ。
     */
    protected EasyMergeDialog(JFrame owner, List conflictElements,
            EntityRoot local, EntityRoot remote, boolean merge2LocalValue) {
        super(owner, conflictElements, local, remote, merge2LocalValue);
    }

    /**
     * コンストラクタ。
     */
    protected EasyMergeDialog(JDialog owner, List conflictElements,
            EntityRoot local, EntityRoot remote, boolean merge2LocalValue) {
        super(owner, conflictElements, local, remote, merge2LocalValue);
    }

    /**
     * コンテンツを組み立てる。
     */
    @Override
    protected void buildContent() {
        JPanel thePanel = createMergePanel();
        JPanel buttonPanel = createButtonPanel();

        JPanel contentPanel = new JPanel(new BorderLayout());
        contentPanel.add(thePanel, BorderLayout.CENTER);
        contentPanel.add(buttonPanel, BorderLayout.SOUTH);

        getContentPane().add(contentPanel);

        addWindowListener(new MergeDialogWindowAdapter(this));
    }

    private JPanel createMergePanel() {
        JLabel label = new JLabel(translate("ui.easy_merge_dialog.choose_merge.label"));

        // The action commands "KeepBase" and "KeepRef" are what isKeepBase compares against; only
        // "KeepBase" is tested, so any other selection means reference.
        JRadioButton rb1 = new JRadioButton(
                translate("ui.easy_merge_dialog.button.easy_merge_keep_base.label"));
        rb1.setActionCommand("KeepBase");
        if (FocusPaintSupport.shouldDisableFocusPainted()) {
            rb1.setFocusPainted(false);
        }

        JRadioButton rb2 = new JRadioButton(
                translate("ui.easy_merge_dialog.button.easy_merge_keep_reference.label"));
        rb2.setActionCommand("KeepRef");
        if (FocusPaintSupport.shouldDisableFocusPainted()) {
            rb2.setFocusPainted(false);
        }

        // ベースと参照を排他的に選択するためのグループ
        modeGroup = new ButtonGroup();
        modeGroup.add(rb1);
        modeGroup.add(rb2);

        // 参照側を既定で選択する
        rb2.setSelected(true);

        // Three rows: the label, then the two radio buttons.
        JPanel thePanel = new JPanel(new GridLayout(3, 1));
        thePanel.add(label);
        thePanel.add(rb1);
        thePanel.add(rb2);

        return thePanel;
    }

    private JPanel createButtonPanel() {
        JPanel buttonPanel = new JPanel(new GridLayout());

        JButton okButton = new JButton(translate("projectview.button.ok.label"));
        okButton.setToolTipText(translate("projectview.button.ok.tooltip"));
        okButton.setActionCommand("OK");
        okButton.addActionListener(this);

        JButton cancelButton = new JButton(translate("projectview.button.cancel.label"));
        cancelButton.setToolTipText(translate("projectview.button.cancel.tooltip"));
        cancelButton.setActionCommand("Cancel");
        cancelButton.addActionListener(this);

        // The detail button goes after OK and Cancel in either order; it is null when the
        // preference is off, leaving only two buttons.
        JButton detailButton = loadSavedBounds();

        // On Mac, Cancel comes before OK; elsewhere OK comes first.
        if (JP.co.obnevio.caddies.golf.util.SystemInfo.isMac()) {
            // Macではキャンセルを左、OKを右に配置する
            buttonPanel.add(cancelButton);
            buttonPanel.add(okButton);
        } else {
            buttonPanel.add(okButton);
            buttonPanel.add(cancelButton);
        }
        if (detailButton != null) {
            buttonPanel.add(detailButton);
        }

        return buttonPanel;
    }

    /**
     * "詳細"ボタンを作成する。
     *
     * @return "詳細"ボタン。使用しない設定の場合はnull
     */
    protected JButton loadSavedBounds() {
        JButton detailButton = null;
        // When this preference is false, null is returned and no detail listener is added.
        if (AppContext.preferences.getBoolean("jude.merge.detail.support")) {
            detailButton = new JButton(translate("projectview.button.detail.label"));
            detailButton.setToolTipText(translate("projectview.button.detail.tooltip"));
            detailButton.setActionCommand("ShowFlexibleMergeDialog");
            detailButton.addActionListener(this);
        }
        return detailButton;
    }

    /**
     * ActionListenerを実装する。
     * 
     * @param e ActionEvent
     */
    @Override
    public void actionPerformed(ActionEvent e) {

        // Commands are matched against the strings set in createButtonPanel and loadSavedBounds;
        // any other command is ignored.
        String command = e.getActionCommand();
        if ("OK".equals(command)) {
            // Bounds are saved and the merge is applied with the selected mode, and approved is
            // set before the dialog hides.
            saveBounds();
            applyMerge(isKeepBase());
            approved = true;
            setVisible(false);
            // closeDialogs also disposes this dialog and clears its singleton.
            closeDialogs();

        } else if ("Cancel".equals(command)) {
            approved = false;
            setVisible(false);
            closeDialogs();

        } else if ("ShowFlexibleMergeDialog".equals(command)) {
            showFlexibleDialog();
        }
    }
    /**
     * ダイアログをクローズする。
     */
    protected void closeDialogs() {
        // Both singletons are cleared, so neither dialog is reused with stale elements.
        EasyMergeDialog.clear();
        FlexibleMergeDialog.clear();
    }

    /**
     * マージを実行する。
     * テンプレートメインからの呼び出し。
     */
    public void applyByTemplate() {
    	// The template path always keeps base, ignores the radio selection and does not save
    	// bounds.
    	applyMerge(true);
    	approved = true;
    	setVisible(false);
        closeDialogs();
    }

    /**
     * 詳細ダイアログを表示する。
     */
    protected void showFlexibleDialog() {

        // The detail dialog gets this dialog as its owner, along with the same elements, roots and
        // direction flag.
        MergeDialog flexibleDialog = FlexibleMergeDialog.instance(
                this, conflictElements, localRoot, remoteRoot, keepBaseValue);
        flexibleDialog.setTitle(AppEdition.getResources()
                .getProperty("ui.flexible_merge_dialog.title"));
        flexibleDialog.setVisible(true);
        approved = flexibleDialog.isApprove();
        // When the detail dialog approves, only this dialog's singleton is cleared here.
        if (approved) {
            EasyMergeDialog.clear();
        }
        logger.debug("EasyMergeDialog approve={}", approved);
    }

    private void applyMerge(boolean isKeepBase) {
    	// keepBaseValue, the merge2LocalValue given to the constructor, picks the path: every
    	// theme applies a whole merge over all elements, or else each theme is handled through
    	// applyMergeTo.
    	for (UiTheme uiTheme : (List<UiTheme>) UiTheme.collectTargets(conflictElements, isKeepBase)) {
            if (keepBaseValue) {
            	uiTheme.applyAllMerge(isKeepBase, conflictElements);
            } else {
                applyMergeTo(uiTheme, isKeepBase);
            }
        }
    }

    private boolean isKeepBase() {
        // getSelection is not null once createMergePanel has run, because a button is selected by
        // default and user clicks in a ButtonGroup never clear it.
        return "KeepBase".equals(modeGroup.getSelection().getActionCommand());
    }

    private void applyMergeTo(UiTheme uiTheme, boolean isKeepBase) {
        if (!uiTheme.isMergeable()) {
            // マージできない場合は何もしない
            return;
        }

        boolean arrironMatrix = false;

        // A one-sided theme or one with no conflict keeps its base value; only a real conflict
        // takes the user's choice. For example, a conflict with "KeepRef" selected gives false.
        if (uiTheme.isOneSided() || !uiTheme.hasConflict()) {
            // ベース側の値をそのまま使う
            arrironMatrix = uiTheme.getBaseMatrixValue();
        } else {
            // 選択された値を適用
        	arrironMatrix = isKeepBase;
        }

        // The value is written and applied only when it changes; if the current value is true and
        // the chosen value is true, nothing happens.
        if (arrironMatrix != uiTheme.getMatrixValue()) {
            uiTheme.setMatrixValue(arrironMatrix);
            uiTheme.applyMatrixValue(conflictElements);
        }

    }

    /**
     * ダイアログのサイズを取得する。
     * 
     * @return ダイアログのサイズ
     */
    @Override
    protected Dimension getDialogSize() {
        return new Dimension(getDialogWidth(), getDialogHeight());
    }

    /**
     * ダイアログの幅を取得する。
     * 
     * @return ダイアログの幅
     */
    protected int getDialogWidth() {
        // The base width of 450 is scaled and rounded up; a scale of 1.25 gives 562.5, which
        // becomes 563.
        return (int) Math.ceil(450 * JomtUtilities2.getIconDefaultScale());
    }

    /**
     * ダイアログの高さを取得する。
     * 
     * @return ダイアログの高さ
     */
    protected int getDialogHeight() {
        // The base height of 200 is scaled and rounded up; a scale of 1.25 gives 250.
        return (int) Math.ceil(200 * JomtUtilities2.getIconDefaultScale());
    }

    @Override
    protected String[] getBoundsKeys() {
        // Four preference keys, in the order width, height, x, y.
        return new String[] {
                "ui.easyMergeDialog.size.width",
                "ui.easyMergeDialog.size.height",
                "ui.easyMergeDialog.location.x",
                "ui.easyMergeDialog.location.y"
        };
    }

    @Override
    public boolean isKeepBaseMatrixValue() {
        // Reports the current radio selection, not the constructor's direction flag.
        return isKeepBase();
    }

    @Override
    public void keyPressed(KeyEvent e) {
        // Escape acts like Cancel, without saving bounds; all other keys are ignored.
        if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
            approved = false;
            setVisible(false);
            closeDialogs();
        }
    }
}
