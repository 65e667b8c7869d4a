package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.golf.model.EntityRoot;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.AppEdition;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFrame;

/**
 * モデル・ツリーのマージダイアログの基盤クラスです。
 * 
 */
public abstract class MergeDialog extends BaseDialog implements ActionListener {

    /** マージ承認フラグ。 */
    protected boolean approved;

    /** ローカル・ドキュメント。 */
    protected EntityRoot localRoot;

    /** リモート・ドキュメント。 */
    protected EntityRoot remoteRoot;

    /** コンフリクト・リスト。 */
    protected List conflictElements;

    /** 行列表示値保持フラグ。 */
    protected boolean keepBaseValue;

    /**
     * このクラスのインスタンスを構築します。
     * 
     * @param parent
     *            親フレーム
     * @param elements
     *            コンフリクト・リスト
     * @param local
     *            ローカル・ドキュメント
     * @param remote
     *            リモート・ドキュメント
     * @param keep
     *            行列表示値保持フラグ
     */
    protected MergeDialog(JFrame parent, List elements, EntityRoot local,
            EntityRoot remote, boolean keep) {
        super(parent, true); // Modal
        // Both constructors create a modal dialog and share initialize, which takes the parent as
        // a plain Component for positioning.
        initialize(parent, elements, local, remote, keep);
    }

    /**
     * このクラスのインスタンスを構築します。
     * 
     * @param parent
     *            親ダイアログ
     * @param elements
     *            コンフリクト・リスト
     * @param local
     *            ローカル・ドキュメント
     * @param remote
     *            リモート・ドキュメント
     * @param keep
     *            行列表示値保持フラグ
     */
    protected MergeDialog(JDialog parent, List elements, EntityRoot local,
            EntityRoot remote, boolean keep) {
        super(parent, true); // Modal
        initialize(parent, elements, local, remote, keep);
    }

    /**
     * ダイアログを初期化します。
     * 
     * @param parent
     *            親コンポーネント
     * @param elements
     *            コンフリクト・リスト
     * @param local
     *            ローカル・ドキュメント
     * @param remote
     *            リモート・ドキュメント
     * @param keep
     *            行列表示値保持フラグ
     */
    private void initialize(Component parent, List elements, EntityRoot local,
            EntityRoot remote, boolean keep) {
        // フィールドの設定
        this.conflictElements = elements;
        // The fields are assigned before buildContent, so a subclass can read them while building
        // its panel.
        this.localRoot = local;
        this.remoteRoot = remote;
        this.keepBaseValue = keep;

        // パネル生成
        buildContent();

        // サイズ設定
        Rectangle bounds = loadSavedBounds();
        // Stored bounds win over getDialogSize. The default size applies only when nothing usable
        // was saved.
        if (bounds != null) {
            setBounds(bounds);
        } else {
            setSize(getDialogSize());
        }
        setLocationRelativeTo(parent);
    }

    /**
     * ダイアログの初期サイズを返します。
     * 
     * @return ダイアログの初期サイズ
     */
    protected abstract Dimension getDialogSize();

    /**
     * ダイアログを構築します。
     */
    protected abstract void buildContent();

    /**
     * 言語対応用にキーに対応するリソースを取得します。<br>
     * 見つからない場合はキーをそのまま返します。
     * 
     * @param key
     *            キー
     * @return 対応するリソース文字列
     */
    protected String translate(String key) {
        String buf = AppEdition.getResources().getProperty(key);
        return (buf == null) ? key : buf;
    }

    /**
     * マージ承認の可否を返します。<br>
     * 
     * @return <code>true</code>: マージ承認<br>
     *         <code>false</code>: マージ拒否
     */
    public boolean isApprove() {
        return approved;
    }

    /**
     * コンフリクト・リストを取得します。<br>
     * 
     * @return <code>java.util.List</code> コンフリクト・リスト
     */
    public List getConflictElements() {
        return conflictElements;
    }

    /**
     * コンフリクト・リストをセットします。<br>
     * 
     * @param list
     *            <code>java.util.List</code> コンフリクト・リスト
     */
    public void setConflictElements(List list) {
        this.conflictElements = list;
    }

    /**
     * 行列要素のマージの際に、上流の値を保持するかどうかを返します。
     * 
     * @return <code>true</code>: 上流の値を保持<br>
     *         <code>false</code>: 下流の値を保持
     */
    public abstract boolean isKeepBaseMatrixValue();

    /**
     * UI に適用するテーマの変更を行います。
     * 
     * @param theme
     *            変更を行なうテーマ
     */
    public void updateUI(UiTheme theme) {

    }

    /** 設定ファイルからダイアログの表示領域を復元します。<br> */
    private Rectangle loadSavedBounds() {
        String[] key = getBoundsKeys(); // 表示矩形の保存キー配列
        // There must be exactly four keys, in the order width, height, x, y. saveBounds writes
        // them in the same order.
        if (key == null || key.length != 4) {
            return null;
        }

        int w = AppContext.preferences
                .getIntWithDefault(key[0]); // プロパティ・マネージャ
        // In the easy edition the stored width for this key is ignored and fixed at 450.
        if (AppEdition.isEasyEdition()) {
            if (key[0].equals("ui.easyMergeDialog.size.width")) {
                w = 450;
            }
        }
        int h = AppContext.preferences
                .getIntWithDefault(key[1]); // プロパティ・マネージャ
        int x = AppContext.preferences
                .getIntWithDefault(key[2]); // プロパティ・マネージャ
        int y = AppContext.preferences
                .getIntWithDefault(key[3]); // プロパティ・マネージャ
        // A -1 in any one of the four values discards the whole rectangle, so a partly saved state
        // falls back to getDialogSize.
        if (x == -1 || y == -1 || w == -1 || h == -1) {
            return null;
        }
        return new Rectangle(x, y, w, h);
    }

    /**
     * ダイアログの表示領域を設定ファイルに保存します。<br>
     */
    protected void saveBounds() {
        // This is the same key check as in loadSavedBounds. Without valid keys nothing is written.
        String[] key = getBoundsKeys(); // 表示矩形の保存キー配列
        if (key == null || key.length != 4) {
            return;
        }

        AppContext.preferences.setInt(key[0], getWidth());
        AppContext.preferences.setInt(key[1], getHeight());
        // getLocationOnScreen needs the dialog to be on screen, so call this while it is still
        // showing.
        AppContext.preferences.setInt(key[2], getLocationOnScreen().x);
        AppContext.preferences.setInt(key[3], getLocationOnScreen().y);
        // The values set above are persisted only by this save call.
        AppContext.preferences.save();
    }

    /**
     * ダイアログの初期表示領域を設定ファイルへ保存する際のキーを返します。<br>
     * 
     * @return キーの配列
     */
    protected abstract String[] getBoundsKeys();

    /**
     * ヘルプキーを返します。
     * 
     * @return ヘルプキー
     */
    protected String getHelpKey() {
        return "";
    }
}
