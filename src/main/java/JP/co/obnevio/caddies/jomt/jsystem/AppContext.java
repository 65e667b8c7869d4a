/*
 * Holds the application's shared state as public static fields: the managers, controller, paste
 * support, settings and server objects, plus mode and lifecycle flags and the directories used for
 * templates and user work. Any class can read or replace these fields directly, and nothing here
 * synchronizes access. Template directories default to folders under the process working
 * directory, computed once when the class loads, and setters can override them. clearSessionState
 * drops the session-level references, and recordCommand counts command use when the settings allow
 * it.
 */
package JP.co.obnevio.caddies.jomt.jsystem;

import JP.co.obnevio.caddies.golf.model.ModelHolder;
import JP.co.obnevio.caddies.jomt.jcontrol.ControlManager;
import JP.co.obnevio.caddies.jomt.jcontrol.Controller;
import JP.co.obnevio.caddies.jomt.jcontrol.mode.EditMode;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelManager;
import JP.co.obnevio.caddies.jomt.jmodel.PasteSupport;
import JP.co.obnevio.caddies.jomt.jutil.JomtWidgetFactory;
import JP.co.obnevio.caddies.jomt.jview.EditorManager;
import JP.co.obnevio.caddies.jomt.jview.MenuManager;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jview.ViewManager;
import JP.co.obnevio.caddies.jomt.license.LicenseManager;
import JP.co.obnevio.caddies.jomt.server.ServerConnection;
import JP.co.obnevio.caddies.jomt.server.ServerSession;
import JP.co.obnevio.caddies.uml.profile.UMLProfileManager;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.swing.filechooser.FileSystemView;

/**
 *astah* professional でモデルを編集する際に必要となるクラスのインスタンスの参照を保持する。
 */
public class AppContext {

    /** stereotype マネージャー */
    public static UMLProfileManager umlProfileManager = null;

    /** ライセンスマネージャ */
    public static LicenseManager licenseManager = null;

    /** ビュー・マネージャ */
    public static ViewManager viewManager = null;

    /** エディター・マネージャー */
    public static EditorManager editorManager = null;

    /**とぅるボックス・マネージャー */
    public static JomtWidgetFactory widgetFactory = null;

    /** メニューメネージャー */
    public static MenuManager menuManager = null;

    /** コントローラー */
    public static Controller controller = null;

    /** モデル・マネージャー */
    public static ModelManager modelManager = null;

    /** ダイアログ・マネージャー */
    public static MessageDialogs dialogManager = null;

    /** コントロール・マネージャー */
    public static ControlManager controlManager = null;

    /** 編集モード */
    public static EditMode editMode = null;

    /** ペースト・サポート */
    public static PasteSupport pasteSupport = null;

    /** モデルホルダー */
    public static ModelHolder modelHolder = null;

    /** 設定 */
    public static ProjectSettings preferences = null;

    /**　サーバーコネクション */
    public static ServerConnection serverConnection = null;

    /**　サーバーセッション */
    public static ServerSession serverSession = null;

    /** 準備完了フラグ */
    public static boolean ready = false;

    /** 実行フラグ */
    public static boolean running = false;

    /** デバッグ・モード */
    public static boolean debugMode = false;

    /** トライアル・モード */
    public static boolean trialMode = false;

    public static boolean enabledFlag = true;

    /** レガシー・モード */
    public static boolean legacyMode = false;

    /**
     * Kept private so that changes go through setEntityStoreEnabled, which also updates the entity
     * store in the same call.
     */
    private static boolean entityStoreEnabled = true;

    /** オフライン・モード */
    public static boolean offlineMode = false;

    /** 読み込み専用モード */
    public static boolean readOnlyMode = false;

    /** バッチ・モード */
    public static boolean batchMode = false;

    /** 自動保存の有無 */
    public static boolean autoSave = false;

    /** モデルをエクスポートするかどうかのモード */
    public static boolean exportMode = false;

    /* インポートモード */
    public static boolean importMode = false;

    /* 印刷モード */
    public static boolean printMode = false;

    /** カレントディレクトリ */
    private static String currentDirectory = System.getProperty("user.dir");

    /**
     * カレントディレクトリを設定する。
     * @param dir 設定するディレクトリ
     */
    public static void setCurrentDirectory(String dir) {
        AppContext.currentDirectory = dir;
    }

    /**
     * カレントディレクトリを取得する。
     * @return カレントディレクトリ
     */
    public static String getCurrentDirectory() {
        return currentDirectory;
    }

    /** プロジェクトテンプレートディレクトリ */
    private static String projectTemplateDir = System.getProperty("user.dir")
            + File.separator + "template" + File.separator + "project";

    /**
     * Replaces the default, which with a working directory of /work and "/" as separator is
     * /work/template/project.
     */
    public static void setProjectTemplateDir(String path) {
        AppContext.projectTemplateDir = path;
    }

    /**
     * プロジェクト作成時のテンプレートディレクトリへのパスを取得します。
     * @return テンプレートディレクトリへのパス
     */
    public static String getProjectTemplateDir() {
        return projectTemplateDir;
    }

    /** Mindmap テンプレートディレクトリ */
    private static String mindmapTemplateDir = System.getProperty("user.dir")
            + File.separator + "template" + File.separator + "mindmap";

    /**
     * Mindmap テンプレートディレクトリ設定
     */
    public static void setMindmapTemplateDir(String path) {
        // Overrides the default, which is the mindmap folder under the same template folder as the
        // project templates.
        AppContext.mindmapTemplateDir = path;
    }

    /**
     * プロジェクト作成時のMindmapテンプレートディレクトリへのパスを取得します。
     * @return テンプレートディレクトリへのパス
     */
    public static String getMindmapTemplateDir() {
        return mindmapTemplateDir;
    }

    /** 活動図テンプレートディレクトリ */
    private static String activityDiagramTemplateDir = System.getProperty("user.dir")
            + File.separator + "template" + File.separator
            + "activity_diagram";

    /**
     * 活動図テンプレートディレクトリ設定
     */
    public static void setActivityDiagramTemplateDir(String path) {
        // Overrides the default, which is the activity_diagram folder under the template folder.
        AppContext.activityDiagramTemplateDir = path;
    }

    /**
     * プロジェクト作成時の活動図ディレクトリへのパスを取得します。
     * @return テンプレートディレクトリへのパス
     */
    public static String getActivityDiagramTemplateDir() {
        return activityDiagramTemplateDir;
    }

    /** フローチャートテンプレートディレクトリ */
    private static String flowchartTemplateDir = System.getProperty("user.dir")
            + File.separator + "template" + File.separator
            + "flowchart";

    /**
     * フローチャートテンプレートディレクトリ設定
     */
    public static void setFlowchartTemplateDir(String path) {
        // Overrides the default, which is the flowchart folder under the template folder.
        AppContext.flowchartTemplateDir = path;
    }

    /**
     * プロジェクト作成時のフローチャートテンプレートディレクトリへのパスを取得します。
     * @return テンプレートディレクトリへのパス
     */
    public static String getFlowchartTemplateDir() {
        return flowchartTemplateDir;
    }

    /** データフロー図テンプレートディレクトリ */
    private static String dataflowTemplateDir = System.getProperty("user.dir")
            + File.separator + "template" + File.separator
            + "dataflow_diagram";

    /**
     * データフロー図テンプレートディレクトリ設定
     */
    public static void setDataflowTemplateDir(String path) {
        // Overrides the default, which is the dataflow_diagram folder under the template folder.
        AppContext.dataflowTemplateDir = path;
    }

    /**
     * プロジェクト作成時のデータフロー図テンプレートディレクトリへのパスを取得します。
     * @return テンプレートディレクトリへのパス
     */
    public static String getDataflowTemplateDir() {
        return dataflowTemplateDir;
    }

    /** ユーザーの作業用ディレクトリ */
    public static String userDirectory = System.getProperty("user.dir");

    /** 未処理フラグ */
    public static boolean pendingFlag;

    /** 読み込み済みフラグ */
    public static boolean loadedFlag = false;

    /** 保存済みフラグ */
    public static boolean savedFlag = false;

    /** 終了フラグ */
    public static boolean exitingFlag = false;

    /** 変更フラグ */
    public static boolean dirtyFlag = false;

    /**
     * ユーザ作業用ディレクトリを設定する.
     */
    public static void setUserDirectory(String dir) {
        // Independent of currentDirectory even though both start from user.dir; setting one does
        // not change the other.
        AppContext.userDirectory = dir;
    }

    /**
     * ユーザー作業用ディレクトリを取得する.
     */
    public static String getUserDirectory() {
        return AppContext.userDirectory;
    }

    /**
     * batchMode is also public, so these accessors and direct writes to the field act on the same
     * value.
     */
    public static boolean isBatchMode() {
        return batchMode;
    }

    public static void setBatchMode(boolean batchMode) {
        AppContext.batchMode = batchMode;
    }

    /**
     * Nulls eight session references: the view, model, dialog and control managers, paste support,
     * preferences, server connection and server session. The other managers, the controller, edit
     * mode, model holder, directories and all flags keep their values.
     */
    public static void clearSessionState() {
        viewManager = null;
        modelManager = null;
        dialogManager = null;
        controlManager = null;
        pasteSupport = null;
        preferences = null;
        serverConnection = null;
        serverSession = null;
    }

    public static void setEntityStoreEnabled(boolean enabled) {
        // The local flag and JomtEntityStore are set together, so isEntityStoreEnabled returns the
        // last value passed to the store.
        entityStoreEnabled = enabled;
        JomtEntityStore.setEnabled(enabled);
    }

    public static boolean isEntityStoreEnabled() {
        return entityStoreEnabled;
    }

    public static String getHomeDirectory() {
        // Uses Swing's FileSystemView home directory as an absolute path, which is separate from
        // the user.dir based directories above.
        return FileSystemView.getFileSystemView().getHomeDirectory().getAbsolutePath();
    }

    // Command log
    public static Map commandCounts = new HashMap();

    /**
     * Counts a non-null command only when the command-log preference is on. preferences must
     * already be set, because it is read without a null check.
     */
    public static void recordCommand(final String actionCommand) {
        if (actionCommand == null) {
            return;
        }
        if (!preferences.getBoolean("jude.report_command_log")) {
            return;
        }

        // Counts are stored as decimal strings: the first call for a command stores "1", and the
        // next one parses "1" and stores "2".
        if (commandCounts.containsKey(actionCommand)) {
            String count = (String) commandCounts.get(actionCommand);
            commandCounts.put(actionCommand,
                    Integer.toString(Integer.parseInt(count) + 1));
        } else {
            commandCounts.put(actionCommand, Integer.toString(1));
        }
    }

}
