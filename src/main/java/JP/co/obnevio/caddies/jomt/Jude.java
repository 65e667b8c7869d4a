/*
 * Starts the desktop application in two stages. main registers a TERM handler, runs a pre-launch
 * task on the Swing thread, switches plugins on by default, and copies edition-specific property
 * and license files from the data folder into the temp folder. If any copy fails, main stops
 * there. Otherwise launch builds the shared AppContext services and preferences, runs the Java
 * vendor and version checks, sets up the frame on the Swing thread and queues a LaunchTask.
 * runMain wraps initializeApp, which checks the license, starts plugins and background jobs, and
 * opens a project named on the command line. The static moveOk, copyOk and professionalPropsCopied
 * flags carry the result of the file transfers from main into launch, so the transfers must run
 * before launch.
 */
package JP.co.obnevio.caddies.jomt;

import JP.co.obnevio.caddies.golf.util.ErrorHandler;
import JP.co.obnevio.caddies.golf.util.FileUtil;
import JP.co.obnevio.caddies.golf.util.ScreenScaleUtil;
import JP.co.obnevio.caddies.golf.util.SystemResource;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jmodel.ProjectPropertyUtil;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.AppEdition;
import JP.co.obnevio.caddies.jomt.jsystem.JavaVersionChecker;
import JP.co.obnevio.caddies.jomt.jsystem.ProjectSettings;
import JP.co.obnevio.caddies.jomt.jsystem.SystemContext;
import JP.co.obnevio.caddies.jomt.jsystem.VersionInfo;
import JP.co.obnevio.caddies.jomt.jutil.BackgroundJob;
import JP.co.obnevio.caddies.jomt.jutil.ExitHandler;
import JP.co.obnevio.caddies.jomt.jutil.FontPreference;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities2;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jutil.SwingThreadUtil;
import JP.co.obnevio.caddies.jomt.jutil.UncaughtExceptionLogger;
import JP.co.obnevio.caddies.jomt.jview.HtmlMessagePane;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jview.swing.SwingJomtWidgetFactory;
import JP.co.obnevio.caddies.jomt.license.LicenseUtil;
import JP.co.obnevio.caddies.uml.Foundation.Core.StyleSupportAccessor;
import JP.co.obnevio.caddies.uml.util.ChangesPropagator;
import JP.co.obnevio.caddies.uml.util.ExObservable;
import com.change_vision.astah.extension.plugin.PluginManager;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.lang.management.RuntimeMXBean;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import javax.swing.JOptionPane;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import sun.misc.Signal;
import unnamed.AbstractApplication;
import unnamed.AntiAliasingSettings;
import unnamed.LicenseEntry;
import unnamed.Profiler;
import unnamed.ProjectViewState;
import unnamed.StartupInitializer;
import unnamed.UserProfile;

/**
 * astah* のメインクラスです。
 */
public class Jude extends AbstractApplication {
    static {
        // Runs once when the class is loaded, so it comes before main and before every static
        // field initializer below it.
        StartupInitializer.initialize();
    }

    /**
     * moveFile clears moveOk or copyOk when a transfer throws. main checks both after copying and
     * returns without launching if either is false.
     */
    private static boolean moveOk = true;
    private static boolean copyOk = true;

    protected static boolean fileOpenFailed = false;
    /**
     * transferProperties sets this only when the edition P properties file was actually copied
     * rather than moved on this run. launch then resets the license.folder preference.
     */
    private static boolean professionalPropsCopied = false;

    private static Logger logger = LoggerFactory.getLogger(Jude.class);
    /**
     * Wraps the logger for a timed startup span. main begins it and initializeApp ends it with the
     * same label, so both calls must use identical text.
     */
    private static final Profiler appLogger = new Profiler(logger);

    static final SystemContext systemContext = SystemContext.getInstance();

    /**
     * エントリーポイントです。 <br>
     * プロパティファイルを外部に抽出します。
     * 
     * @param args
     *            コマンドライン引数
     */
    public static void main(String[] args) {
        appLogger.begin("start astah.");

        // The handler is registered first, before the pre-launch task and any frame, so a TERM
        // that arrives during startup already reaches it.
        if (AppEdition.canHandleSignals()) {
            Signal.handle(new Signal("TERM"), new TermSignalHandler()); // TERM Signal
        }

        try {
            // invokeAndWait blocks main until the task has run on the event dispatch thread. Any
            // failure, including interruption, is rethrown unchecked and ends startup.
            SwingThreadUtil.invokeAndWait(new PreLaunchTask());
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage(), e);
        }

        // Initialize system resources
        AppEdition.initialize();

        // plugin mode がセットされていなかったら、セットする
        String pluginProp = System.getProperty("astah.plugin.enabled");

        // A missing or empty property means no choice was made, so plugins are switched on unless
        // the edition reports it cannot support them. An explicit value, such as false given on
        // the command line, is left untouched.
        if (pluginProp == null || pluginProp.equals("")) {
            if (AppEdition.isPluginUnsupported() == false) {
                System.setProperty("astah.plugin.enabled", "true");
            }
        }

        // プロパティファイルを外部に抽出します。
        String edition = AppEdition.getEdition();
        // Only these four edition codes extract properties at startup. They copy rather than move,
        // so the data folder keeps its files. getTempFolder creates the destination folder before
        // the copy starts.
        if (edition.equals("J") || edition.equals("U")
                || edition.equals("P") || edition.equals("T")) {
            copyProperties(AppEdition.getDataFolderPath(), getTempFolder());
        }
        // A false flag means a transfer hit an exception and moveFile already showed an error
        // dialog. Startup stops here without launching.
        if (moveOk == false || copyOk == false) {
            return;
        }

        // The entity store is disabled before launch. The vendor and version checks, which test
        // isEntityStoreEnabled, therefore take their interactive branches unless offline mode is
        // set.
        AppContext.setEntityStoreEnabled(false);
        if (new Jude().launch(args) == false) {
            return;
        }
        return;
    }

    /**
     * プロパティファイルを外部に移動します。
     * 
     * @param from
     *            ファイル元
     * @param to
     *            ファイル先
     */
    public static void moveProperties(String from, String to) {
        transferProperties(from, to, true);
    }

    /**
     * プロパティファイルを外部にコピーします。
     * 
     * @param from
     *            ファイル元
     * @param to
     *            ファイル先
     */
    public static void copyProperties(String from, String to) {
        transferProperties(from, to, false);
    }

    /**
     * 外部に移動または複製します。<br>
     * 移動・コピーの選択はフラグにより可能となります。
     * 
     * @param from
     *            ファイル元
     * @param to
     *            ファイル先
     * @param moveFlag
     *            ファイル移動の場合は、true を指定
     */
    public static void transferProperties(String from, String to,
            boolean moveFlag) {
        // Each edition code selects the files it owns. An unknown code returns before any
        // transfer, so the extra and license steps below never run for it either.
        String edition = AppEdition.getEdition();

        if (edition.equals("J")) {
            moveFileIfPresent(from + File.separator + "Jude.properties", to,
                    moveFlag);
        } else if (edition.equals("V")) {
            moveFileIfPresent(from + File.separator + "JudeV.properties", to,
                    moveFlag);
        } else if (edition.equals("T")) {
            moveFileIfPresent(from + File.separator + "JudeT.properties", to,
                    moveFlag);
            moveFileIfPresent(from + File.separator + "MindMapPropT.properties",
                    to, moveFlag);
        } else if (edition.equals("U")) {
            // UML edition has no edition properties here
        } else if (edition.equals("P")) {
            // moveFileIfPresent returns true once the destination was free and the copy was
            // attempted. If the target already existed, nothing is copied and
            // professionalPropsCopied stays false.
            if (moveFileIfPresent(from + File.separator + "JudeP.properties",
                    to, moveFlag)) {
                if (moveFlag == false) {
                    // copied Props
                    professionalPropsCopied = true;
                }
            }
            moveFileIfPresent(from + File.separator + "MindMapPropP.properties",
                    to, moveFlag);
        } else if (edition.equals("N")) {
            moveFileIfPresent(from + File.separator + "JudeN.properties", to,
                    moveFlag);
            moveFileIfPresent(from + File.separator + "MindMapPropN.properties",
                    to, moveFlag);
        } else if (edition.equals("B")) {
            moveFileIfPresent(from + File.separator + "JudeB.properties", to,
                    moveFlag);
            moveFileIfPresent(from + File.separator + "MindMapPropB.properties",
                    to, moveFlag);
        } else if (edition.equals("E")) {
            moveFileIfPresent(from + File.separator + "JudeE.properties", to,
                    moveFlag);
            moveFileIfPresent(from + File.separator + "MindMapPropE.properties",
                    to, moveFlag);
        } else if (edition.equals("S")) {
            moveFileIfPresent(from + File.separator + "JudeS.properties", to,
                    moveFlag);
        } else {
            return;
        }

        // Only codes U and P have extra files beyond their main properties file.
        if (edition.equals("U")) {
            transferUcDescriptionProperties(from, to, moveFlag);
        } else if (edition.equals("P")) {
            transferProfessionalProperties(from, to, moveFlag);
        }

        // License files go along only for codes P, B, N and T.
        if (edition.equals("P") || edition.equals("B") || edition.equals("N")
                || edition.equals("T")) {
            transferLicenseFiles(from, to, moveFlag);
        }
    }

    private static void transferLicenseFiles(String from, String to,
            boolean moveFlag) {
        // Reads the edition again instead of taking it as a parameter. Each license file is
        // transferred only if it is present at the source and absent at the destination.
        String edition = AppEdition.getEdition();

        if (edition.equals("J")) {
            String fileName = "JUDE_License_User_Community.xml";
            moveFileIfPresent(from + File.separator + fileName, to, moveFlag);
        } else if (edition.equals("T")) {
            String fileName = ".jtep";
            moveFileIfPresent(from + File.separator + fileName, to, moveFlag);

            fileName = ".jtbp";
            moveFileIfPresent(from + File.separator + fileName, to, moveFlag);

            fileName = ".jtls";
            moveFileIfPresent(from + File.separator + fileName, to, moveFlag);
        }
        else if (edition.equals("U")) {
            // no license file
        } else if (edition.equals("P")) {
            String fileName = "JUDE_License_User_Professional.xml";
            File newLicenseFile = new File(to + File.separator
                    + "astah_professional_license.xml");
            String userHomeFolder = System.getProperty("user.home");
            // For P the old license file is skipped when the newer-named license already exists in
            // the destination, or when the source folder equals user.home. This is a plain string
            // comparison, so "/home/u" and "/home/u/" count as different folders.
            if (!newLicenseFile.exists() && !userHomeFolder.equals(from)) {
                moveFileIfPresent(from + File.separator + fileName, to,
                        moveFlag);
            }
        } else if (edition.equals("B")) {
            String fileName = "JUDE_License_User_Biz.xml";
            moveFileIfPresent(from + File.separator + fileName, to, moveFlag);
        } else if (edition.equals("N")) {
            String fileName = "JUDE_License_User_Professional_for_MODEREA.xml";
            moveFileIfPresent(from + File.separator + fileName, to, moveFlag);
        } else if (edition.equals("E")) {
            String fileName = "JUDE_License_User_Enterprise.xml";
            moveFileIfPresent(from + File.separator + fileName, to, moveFlag);
        } else if (edition.equals("S")) {
            String fileName = "JUDE_License_User_Server.xml";
            moveFileIfPresent(from + File.separator + fileName, to, moveFlag);
        }
    }

    private static void transferUcDescriptionProperties(String from, String to,
            boolean moveFlag) {
        // Code U carries only the use-case description file.
        String fileName = "UCDescriptionProp.properties";
        moveFileIfPresent(from + File.separator + fileName, to, moveFlag);
    }

    private static void transferProfessionalProperties(String from, String to,
            boolean moveFlag) {
        // The custom property definition file below is the only transfer in this group that is
        // renamed at the destination, because it goes through moveFile with an explicit target
        // name.
        moveFileIfPresent(from + File.separator + "Collaboration.properties",
                to, moveFlag);
        moveFileIfPresent(from + File.separator
                + "UCDescriptionProp.properties", to, moveFlag);
        moveFile(from + File.separator + "jude_customproperty_def.properties",
                to, "astah_customproperty_def.properties", moveFlag);
        moveFileIfPresent(
                from + File.separator + "ActivityTemplatePropP.properties", to,
                moveFlag);
    }

    /**
     * ファイルを移動または複製します。
     * 
     * @param fromFileName
     *            ファイル元
     * @param toFolderName
     *            ファイル先
     * @param toFileName
     *            ファイル
     * @param moveFlag
     *            ファイル移動の場合は、true を指定
     * @return コピーを実行した場合は true
     */
    private static boolean moveFile(
            String fromFileName,
            String toFolderName,
            String toFileName,
            boolean moveFlag) {
        File fromFile = new File(fromFileName);
        File toFile = new File(toFolderName);

        /*
         * 移動できない条件 以下のいずれかに当てはまれば移動しない
         * 　１　移動ファイルが存在しない
         * 　２　移動ファイルがディレクトリ
         * 　３　移動先フォルダが指定されていない
         * 　４　移動先指定子はフォルダ指定だがファイルである
         * 　５　移動先ファイルが存在する
         */
        if (fromFileName.length() == 0 || fromFile.exists() == false) {
            // An empty path or a missing source means there is nothing to do. The method returns
            // false and leaves both failure flags untouched.
            return false;
        }
        if (fromFile.isDirectory()) {
            return false;
        }
        if (toFolderName.length() == 0) {
            return false;
        }
        // A destination that exists as a plain file rather than a folder blocks the transfer.
        if (toFile.isFile() && toFile.exists()) {
            return false;
        }
        // toFile はディレクトリのはず。
        String toFullPath = null;
        // A non-empty toFileName always gives folder + separator + name, e.g. "/tmp" and
        // "a.properties" give "/tmp/a.properties". Otherwise, when the destination is an existing
        // directory, the source's own file name is reused.
        if (!toFile.isDirectory() || !toFileName.equals("")) {
            // ファイル名指定がある場合
            toFullPath = toFolderName + File.separator + toFileName;
        }
        else {
            // 移動先フォルダ指定のみ
            // 移動するファイルと同名にする
            String orgFileName = fromFile.getName();
            // Avoids a doubled separator: "/tmp/" with "x.properties" becomes "/tmp/x.properties",
            // not "/tmp//x.properties".
            if (toFolderName.endsWith(File.separator) == true) {
                toFullPath = toFolderName + orgFileName;
            }
            else {
                toFullPath
                        = toFolderName + File.separator + orgFileName;
            }
        }

        File toFullFile = new File(toFullPath);
        // Never overwrites. An existing destination file makes the call return false, so later
        // launches leave an earlier copy, and any edits to it, as they are.
        if (toFullFile.exists()) {
            return false;
        }

        logger.debug("source: {}", fromFileName);
        logger.debug("dest: {}", toFullPath);

        FileInputStream in = null;
        FileOutputStream out = null;
        try {
            // プロパティファイル外部化
            in = new FileInputStream(fromFile);
            out = new FileOutputStream(toFullFile);

            // Streams in 4096-byte chunks. read returns -1 at end of file, and write uses only the
            // count actually read, so the last partial chunk is written at its true length.
            int i = 0;
            byte[] buffer = new byte[4096];
            while ((i = in.read(buffer)) != -1) {
                out.write(buffer, 0, i);
            }

            // The output is closed before the source is deleted, so its bytes are written out
            // first. The finally block closes both streams again, which closeQuietly tolerates.
            if (out != null) {
                out.close();
            }
            in.close();

            // プロパティファイル移動
            if (moveFlag == true) {
                // The source is deleted only after a full copy, so a copy that throws leaves the
                // source in place.
                fromFile.delete();
            }
        }
        catch (IOException e) {
            // This can run from main before launch has set up any UI. The widget factory is
            // therefore assigned and MessageDialogs initialized here, before the failure message
            // is shown.
            AppContext.widgetFactory = SwingJomtWidgetFactory.getInstance();
            MessageDialogs.init();
            MessageDialogs.showMessage("app",
                    "tell_move_properties_fail.message", new String[] {e
                            .getMessage()});
            if (moveFlag == true) {
                // Recording the failure in moveOk or copyOk is what makes main stop before
                // launching.
                moveOk = false;
            }
            else {
                copyOk = false;
            }
        }
        catch (Exception e) {
			// Any other exception is shown as an error with its message and marks the same failure
			// flag as an IOException does.
			AppContext.widgetFactory = SwingJomtWidgetFactory.getInstance();
			MessageDialogs.init();
			MessageDialogs.showError("app", e.getMessage());
			if (moveFlag == true) {
            	moveOk = false;
            }
            else {
            	copyOk = false;
            }
        }
        finally {
            closeQuietly(out);
            closeQuietly(in);
        }
        // Returns true whenever the copy was attempted, including one that threw and set a flag.
        // Callers that need to know about failure read moveOk and copyOk.
        return true;
    }

    /**
     * Closes a stream, ignoring null and any IOException, so cleanup in a finally block cannot
     * replace the outcome already recorded.
     */
    private static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        }
        catch (IOException e) {
            // ignore
        }
    }

    /**
     * Passes an empty target name, so the file keeps its own name whenever the destination is an
     * existing directory.
     */
    private static boolean moveFileIfPresent(String from, String to, boolean move) {
        return moveFile(from, to, "", move);
    }

    /**
     * ユーザーフォルダを取得します。
     * 
     * 
     * @return ユーザーフォルダパス
     */
    public static String getDataFolder() {
        String path = AppEdition.getDataFolderPath();
        // The data folder is created for every edition except U. For U the path is returned
        // whether or not it exists.
        if (!AppEdition.getEdition().equals("U")) {
            new File(path).mkdirs();
        }
        return path;
    }

    /**
     * 一時フォルダ名を取得します。
     * 
     * @return 一時フォルダ名
     */
    public static String getTempFolder() {
        String path = AppEdition.getTempFolderPath();
        // mkdirs creates any missing parents and leaves an existing folder as is, so repeated
        // calls are harmless.
        new File(path).mkdirs();
        return path;
    }


    /**
     * Java VM ベンダーのチェックを行います。<br>
     * 
     * @return 選択ボタンによって、true, false を返します
     */
    private static boolean checkJavaVmVendor() {
        // The stored preference is checked before the vendor, so a user who asked not to be warned
        // never sees the dialog again.
        if (AppContext.preferences.getBoolean("basic.hide_java_vm_vendor_warning")) {
            return true;
        }
        if (JavaVersionChecker.isTemurinVendor()) {
            return true;
        }

        String message = JavaVersionChecker.getVendorWarningMessage();
        // Dialogs appear only in interactive runs. With the entity store enabled or in offline
        // mode, the warning is logged and startup continues as if YES had been chosen.
        if (!AppContext.isEntityStoreEnabled() && !AppContext.offlineMode) {
            int result = JOptionPane.showConfirmDialog(null, message, "Java VM Vendor", JOptionPane.YES_NO_CANCEL_OPTION);
            // YES continues once. NO continues and stores the preference, so later launches skip
            // the dialog. CANCEL, or closing the dialog, returns false, which makes launch return
            // false.
            if (result == JOptionPane.YES_OPTION) {
                return true;
            }
            else if (result == JOptionPane.NO_OPTION) {
                AppContext.preferences.setBoolean("basic.hide_java_vm_vendor_warning", true);
                return true;
            }
            else {
                return false;
            }
        }
        else {
            logger.info(message);
            logger.info("YES");
            return true;
        }

    }

    /**
     * Java バージョンのチェックを行います。
     * 
     * @return Java バージョンが要件を満たす場合は、true, それ以外は false を返します。
     */
    private static boolean checkJavaVersion() {
        // Unlike the vendor check, an unsupported version cannot be overridden. The message is
        // either shown or logged, and false is returned in both cases.
        if (JavaVersionChecker.isJavaVersionSupported()) {
            return true;
        }
        String message = JavaVersionChecker.getVersionWarningMessage();

        if (!AppContext.isEntityStoreEnabled() && !AppContext.offlineMode) { 
            JOptionPane.showMessageDialog(null, message, "Java Version", JOptionPane.ERROR_MESSAGE);
        }
        else {
            logger.info(message);
        }
        return false;
    }

    /**
     * バックグラウンドスレッドの開始
     */
    private void startBackgroundJob() {
        // The job runs on its own thread and only in interactive runs. initializeApp calls this
        // only when update checks or command-log reporting are enabled.
        if (!AppContext.isEntityStoreEnabled() && !AppContext.offlineMode) {
            new Thread(new BackgroundJob()).start();
        }
    }




    /**
     * 起動処理を行います。
     */
    public boolean launch(String[] args) {
        // Order matters here. Preferences must exist before anything reads AppContext.preferences,
        // including the vendor check, the server project folder and applyInitialSettings.
        logStartupHeader();
        logStartupArgs(args);
        AppContext.autoSave = false;

        // Preferences を初期化
        AppContext.preferences = new ProjectSettings();
        // When main copied the P edition properties file on this run, the license.folder
        // preference is reset to an empty string.
        if (professionalPropsCopied) {
            AppContext.preferences.setString("license.folder", "");
        }

        // Server objects are created before the Java checks, so they exist even when launch
        // returns false.
        AppContext.serverConnection = new JP.co.obnevio.caddies.jomt.server.ServerConnection();
        AppContext.serverSession = new JP.co.obnevio.caddies.jomt.server.ServerSession();
        AppContext.serverSession.projectService = new JP.co.obnevio.caddies.jomt.server.FolderProjectService(
                AppContext.preferences.getString("server.project_folder"));
        AppContext.umlProfileManager = JP.co.obnevio.caddies.uml.profile.UMLProfileManager.instance();

        // Turns the -nojvchk argument into the check_jvm_version system property, set before the
        // Java checks below run.
        if (Arrays.asList(args).contains("-nojvchk")) {
            System.setProperty("check_jvm_version", "false");
        }

        // Java VM ベンダーのチェック
        if (!checkJavaVmVendor()) {
            return false;
        }

        // Java バージョンチェック
        if (!checkJavaVersion()) {
            return false;
        }


        // The user profile is loaded only for profile-enabled editions that have a display.
        // runMain and initializeApp test the same conditions before using it.
        if (AppEdition.isProfileEnabled() == true && !GraphicsEnvironment.isHeadless()) {
            UserProfile.getInstance().load();
        }

        try {
            // Frame setup runs on the event dispatch thread while this thread waits, so the knob
            // size and initial settings below are applied after the task has finished.
            SwingThreadUtil.invokeAndWait(new FrameSetupTask(this, args));
        }
        catch (Exception e) {
            throw new RuntimeException(e.getMessage(), e);
        }

        JomtUtilities.setKnobSize(
                AppContext.preferences.getIntWithDefault("diagram.editor.knob_size"));
        AppContext.preferences.applyInitialSettings();


        // The last stage is queued with invokeLater, so launch returns true as soon as the task is
        // queued, before it has run.
        runAfterLaunch(args);
        return true;
    }
    /**
     * Chooses the UI scale. Look-and-feels with a fixed default font size get 1. Auto-adjusting
     * ones on Linux divide the Label.font size by 15 under GTK and by 12 otherwise, clamped to
     * 1.0: a 24-point label gives 2.0, or 1.6 under GTK, and a 10-point label gives 1.0. On other
     * platforms the display scale is used. All remaining look-and-feels take the jude.system_scale
     * preference as a percentage.
     */
    final double getScaleFactor() {
        if (JomtUtilities2.isDefaultFontSizeLookAndFeels()) {
            return 1;
        }

        if (JomtUtilities2.isAutoAdjustScaleLookAndFeels()) {
            if (FileUtil.isLinux()) {
                // Divide by 12 (GTK L&F: by 15)
                int defaultSize = ((Font)Font.class.cast(UIManager.get("Label.font"))).getSize();
                logger.debug("Label font size is {}.", defaultSize);
                if (JomtUtilities2.isGtkLookAndFeel()) {
                    return Math.max(1.0, defaultSize / 15.0);
                }
                return Math.max(1.0, defaultSize / 12.0);
            }

            // Other platforms
            return JP.co.obnevio.caddies.golf.util.DisplayScale.getScale();
        }
        // The integer percentage is divided by 100.0, so the division is floating point. 125 gives
        // 1.25, and 80 is clamped up to 1.
        return Math.max(1, AppContext.preferences.getIntWithDefault("jude.system_scale") / 100.0);
    }

    final void fixInternalFrameTitleFont() {
        // Replaces the internal frame title font with the logical Dialog font in plain style. The
        // size is kept, while the look-and-feel's family and style are dropped.
        Font titleFont = (Font)Font.class.cast(UIManager.get("InternalFrame.titleFont"));
        UIManager.put("InternalFrame.titleFont", new Font("Dialog", Font.PLAIN, titleFont.getSize()));
    }

    /**
     * For auto-adjusting look-and-feels, only the Windows ones are touched: a fixed list of
     * component fonts is scaled, and only when needed. Every other look-and-feel has every
     * FontUIResource default scaled.
     */
    private void scaleFonts(double scaleFactor) {
        if (JomtUtilities2.isAutoAdjustScaleLookAndFeels()) {
            if (JomtUtilities2.isWindowsLookAndFeel() || JomtUtilities2.isWindowsClassicLookAndFeel()) {
                // Scale only when the tree font is smaller than the preferred font size
                Object treeFontObject = UIManager.get("Tree.font");
                // Tree.font serves as the probe. A 12-point tree font with a preferred size of 16
                // triggers scaling. A tree font already at or above the preferred size leaves
                // every listed font unchanged.
                if (treeFontObject instanceof Font && ((Font)treeFontObject).getSize() < FontPreference.getInstance().getFontSize()) {
                    scaleFont("Button.font", scaleFactor);
                    scaleFont("CheckBox.font", scaleFactor);
                    scaleFont("ComboBox.font", scaleFactor);
                    scaleFont("Label.font", scaleFactor);
                    scaleFont("Panel.font", scaleFactor);
                    scaleFont("ScrollPane.font", scaleFactor);
                    scaleFont("Spinner.font", scaleFactor);
                    scaleFont("TabbedPane.font", scaleFactor);
                    scaleFont("Table.font", scaleFactor);
                    scaleFont("TableHeader.font", scaleFactor);
                    scaleFont("TextField.font", scaleFactor);
                    scaleFont("TitledBorder.font", scaleFactor);
                    scaleFont("Tree.font", scaleFactor);
                }
            }
            return;
        }
        UIDefaults uiDefaults = UIManager.getLookAndFeelDefaults();
        // Iterates a snapshot of the look-and-feel keys while scaleFont writes new values through
        // UIManager.put.
        for (Object key : new HashSet<Object>(uiDefaults.keySet())) {
            scaleFont(key, scaleFactor);
        }
    }
    private void scaleFont(Object key, double scaleFactor) {
        // Only FontUIResource values are scaled, so fonts the application set as plain Font
        // objects are left alone. The replacement is again a FontUIResource, which Swing replaces
        // when the look-and-feel changes.
        if (UIManager.get(key) instanceof FontUIResource) {
            FontUIResource orgFont = (FontUIResource)UIManager.get(key);
            // Sizes are rounded up: at 1.25 a 12-point font becomes 15, and an 11-point font
            // becomes 14 (13.75 rounded up). A factor of 1 leaves sizes unchanged.
            int scaledFontSize = (int)Math.ceil(orgFont.getSize() * scaleFactor);
            FontUIResource newFont = new FontUIResource(orgFont.getName(), orgFont.getStyle(), scaledFontSize);
            UIManager.put(key, newFont);
        }
    }

    private static void logStartupHeader() {
        StringBuffer sb = new StringBuffer();
        // The banner holds the version, then " / " and the flavor only when the flavor is
        // non-empty, followed by a row of equals signs.
        sb.append("#### === ");
        sb.append(VersionInfo.getVersion());

        final String flavor = VersionInfo.getFlavor();
        if (!flavor.isEmpty()) {
            sb.append(" / ");
            sb.append(flavor);
        }
        sb.append(" ==============================");
        logger.info(sb.toString());
    }

    private void logStartupArgs(String[] args) {
        logger.info("start program args {}", Arrays.toString(args)); //$NON-NLS-1$
        // The runtime MXBean lists the JVM options, such as -Xmx, separately from the program
        // arguments logged just above.
        RuntimeMXBean runtimeMXBean = ManagementFactory.getRuntimeMXBean();
        List<String> argList = runtimeMXBean.getInputArguments();
        logger.info("start vm args {}", Arrays.toString(argList.toArray(new String[] {}))); //$NON-NLS-1$
    }

    private void runAfterLaunch(final String[] args) {
        SwingThreadUtil.invokeLater(new LaunchTask(this, args));
    }

    final void runMain(String[] args) {
        try {
            // The logger becomes the uncaught exception handler for the current thread only.
            Thread.currentThread().setUncaughtExceptionHandler(new UncaughtExceptionLogger());
            // A false result means the license check failed. The process runs the exit hook and
            // exits with status 0, logging a warning only when the entity store is enabled.
            if (initializeApp(args) == false) {
                AppEdition.getEdition();
                if (AppContext.isEntityStoreEnabled())
                    logger.warn("No license for astah. Please put astah license.");
                ExitHandler.beforeExit();
                System.exit(0);
            }
            if (AppEdition.isProfileEnabled() == true && !GraphicsEnvironment.isHeadless()) {
                // ModelCommand is constructed only for its side effects; the instance is not kept.
                new ModelCommand();
            }
        }
        catch (Throwable e) {
            // Any Throwable during initialization, errors included, is logged and shown in two
            // dialogs when a display exists. The process then runs the exit hook and exits with
            // status -1.
            logger.error("error has occurred.", e);
            if (!GraphicsEnvironment.isHeadless()) {
                MessageDialogs.showException(e);
                HtmlMessagePane.showMessageDialog(
                        null,
                        "An exception has occurred when launching astah*.<br>"
                        + "<a href=\"http://support.example/where-is-logfile.var\">"
                        + "Please send a bug report with the error log.</a>",
                        "ERROR",
                        JOptionPane.ERROR_MESSAGE
                        );
            }
            ExitHandler.beforeExit();
            System.exit(-1);
        }
    }

    private void startPlugins(String[] args) {
        PluginManager pluginManager = PluginManager.getInstance();
        // Nothing starts when no plugin is installed. Otherwise plugins start on a separate, named
        // thread, so startup continues without waiting for them.
        if (pluginManager.hasNotPlugin()) {
            return;
        }
        PluginStarter pluginLauncher = new PluginStarter(this, pluginManager, args);
        Thread startThread = new Thread(pluginLauncher);
        startThread.setName("starting plugin");
        startThread.start();
    }

    private boolean initializeApp(String[] args) {
        // The profile, plugins and anti-aliasing are handled before the license check, so they
        // take effect even when the check fails and false is returned.
        if (!AppContext.isEntityStoreEnabled() && AppEdition.isProfileEnabled() == true && !GraphicsEnvironment.isHeadless()) {
            UserProfile.getInstance().start();
        }
        if (JomtUtilities2.isPluginEnabled()) {
            // start plugins
            startPlugins(args);
        }

        applyAntiAliasing();

        // A failed license check ends initialization here, and runMain then exits the process.
        if (!AppContext.licenseManager.checkLicense()) { 
            return false;
        }

        if (!GraphicsEnvironment.isHeadless() && !AppContext.isEntityStoreEnabled()) {
            openSampleProject();
        }
        // The command log is restored and the background job started when either update checks at
        // launch or command-log reporting is enabled. A null restore result leaves commandCounts
        // as it was.
        if (AppContext.preferences.getBoolean("check_latest.at_launching") ||
            AppContext.preferences.getBoolean("jude.report_command_log")) {
            Map<String, Integer> restoredCommandCounts = JomtUtilities2.restoreCommandLog();
            if (restoredCommandCounts != null) {
                AppContext.commandCounts.putAll(restoredCommandCounts);
            }
            startBackgroundJob();
        }
        // In interactive runs, the reporting dialog opens only while the preference has never been
        // set (null) and showing the dialog is allowed. Batch mode instead forces reporting off.
        if (!AppContext.isBatchMode()) {
            String allowReportCommandLog = AppContext.preferences.getProperty("jude.report_command_log");
            boolean canShowMsg = AppContext.preferences.getBoolean(
                    "jude.show_report_command_log_setting_dialog");
            if (allowReportCommandLog == null && canShowMsg) {
                AppContext.widgetFactory.createReportCommandLogDialog().open();
            }
        } else {
            AppContext.preferences.setBoolean("jude.report_command_log", false);
        }
        // Outside edition T and batch mode, the first-run flag is cleared here, after
        // openSampleProject has already read it. The sample project therefore opens only on the
        // first interactive launch.
        if (!AppEdition.getEdition().equals("T")) {
            if (!AppContext.isBatchMode()) {
                if (AppContext.preferences.getBoolean("basic.first_run_flag")) {
                    AppContext.preferences.setBoolean("basic.first_run_flag", false);
                }
            }
        }

        if (AppContext.viewManager != null && AppContext.viewManager.getMainFrame() != null) {
            AppContext.viewManager.getMainFrame().refresh();
        }
        // The style support receives the edition properties before any project from the arguments
        // is opened.
        StyleSupportAccessor.setSystemResource(AppEdition.getProperties());
        openProjectFromArgs(args);

        logLicenseNumber();
        setChangesPropagator();

        registerLicenseKey();
        registerLicenseInfo();
        checkUuidClass();

        // Closes the startup span begun in main. It is reached only when initialization succeeds.
        appLogger.end("start astah.");
        return true;
    }

    private void applyAntiAliasing() {
        // Skipped when preferences are not yet created. The three flags are static fields, so
        // every reader of AntiAliasingSettings sees the new values.
        if (AppContext.preferences != null) {
            AntiAliasingSettings.rectAntiAliasing = ProjectPropertyUtil.getBooleanValue(
                    "diagram.editor.rect.anti-aliasing");
            AntiAliasingSettings.textAntiAliasing = ProjectPropertyUtil.getBooleanValue(
                    "diagram.editor.text.anti-aliasing");
            AntiAliasingSettings.otherAntiAliasing = ProjectPropertyUtil.getBooleanValue(
                    "diagram.editor.other.anti-aliasing");
        }
    }

    private void checkUuidClass() {
        try {
            // Class.forName loads and initializes the UUID class up front. A missing class is
            // ignored.
            Class.forName("JP.co.obnevio.caddies.golf.util.UUID");
        }
        catch (ClassNotFoundException e) {
            // ignore
        }
    }

    private void registerLicenseKey() {
        // The license key is registered with the view state only when LicenseUtil returns one.
        // registerLicenseInfo below does the same for the license info.
        LicenseEntry licenseKey = LicenseUtil.getLicenseKey();
        if (licenseKey != null) {
            ProjectViewState.getInstance().register(licenseKey);
        }
    }

    private void registerLicenseInfo() {
        LicenseEntry licenseInfo = LicenseUtil.getLicenseInfo();
        if (licenseInfo != null) {
            ProjectViewState.getInstance().register(licenseInfo);
        }
    }

    private void setChangesPropagator() {
        java.util.Properties systemResource = AppEdition.getProperties();
        if (null == systemResource) {
            return;
        }
        try {
            // The class named by jude.changes_propagator is instantiated reflectively through its
            // no-argument constructor. A missing property, unknown class, failed construction or
            // wrong type all end in the ignored exception, leaving the propagator unchanged.
            String className = systemResource.getProperty("jude.changes_propagator");
            Object instance = Class.forName(className).newInstance();
            if (null == instance) {
                return;
            }
            ExObservable.setChangesPropagator((ChangesPropagator)instance);

        } catch (Exception ignore) {
            ;
        }
    }

    private void logLicenseNumber() {
        String edition = AppEdition.getEdition();
        String prodCode = null;
        String LN = null;

        // Maps each edition code to the product code used to look up USER_LICENSE_NO. An unknown
        // code passes null to getLicenseValue.
        if (edition.equals("J")) {
            prodCode = "astah_community";
        }
        else if (edition.equals("V")) {
            prodCode = "astah_Viewer";
        }
        else if (edition.equals("T")) {
            prodCode = "astah_think";
        }
        else if (edition.equals("U")) {
            prodCode = "astah_UML";
        }
        else if (edition.equals("P")) {
            prodCode = "astah_professional";
        }
        else if (edition.equals("N")) {
            prodCode = "JUDE_Professional_for_MODEREA";
        }
        else if (edition.equals("B")) {
            prodCode = "JUDE_Biz";
        }
        else if (edition.equals("E")) {
            prodCode = "JUDE_Enterprise";
        }
        else if (edition.equals("S")) {
            prodCode = "JUDE_Server";
        }

        LN = AppContext.licenseManager.getLicenseValue(prodCode, "USER_LICENSE_NO");

        // The number is framed by dashed lines using the platform line separator and sent through
        // ErrorHandler.reportError.
        String sep = System.getProperty("line.separator");
        StringBuilder sb = new StringBuilder();
        sb.append(sep);
        sb.append("----------------------------------------------------------");
        sb.append(sep);
        sb.append("LN = " + LN);
        sb.append(sep);
        sb.append("----------------------------------------------------------");
        sb.append(sep);
        ErrorHandler.reportError(sb.toString());
    }

    /**
     * コマンドラインに指定されたプロジェクトファイル（引数はファイル名とは限らない。）を特定しつつ、
     * 「-show」で指定された画面種別でオープンします。
     * 
     * @param args
     *            コマンドライン引数配列
     */
    protected void openProjectFromArgs(String[] args) {
        File file = findProjectFile(args);
        if (null == file) {
            if (Jude.fileOpenFailed) {
            }
            return;
        }
        // The file and the optional -show value are handed to a task queued on the event dispatch
        // thread, so the project opens later rather than inside this call.
        final String diagramName = getShowArgument(args);

        SwingThreadUtil.invokeLater(new ProjectOpenTask(this, file, diagramName));
    }

    private String getShowArgument(String[] args) {
        // Returns the argument after the first -show that has a following value, matched
        // case-insensitively. For example {"p.ext", "-SHOW", "Class1"} gives "Class1", and a
        // trailing -show with no value gives null.
        for (int i = 0; i < args.length; i++) {
            if (args[i].equalsIgnoreCase("-show") == true) {
                if (i < args.length -1) {
                    return args[i + 1];
                }
            }
        }
        return null;
    }

    private static File findProjectFile(String[] args) {
        if (args.length == 0) {
            return null;
        }

        File file = null;
        // Extensions are tried in edition order. Edition T tries FILE_EXTENTION_JUTH, then
        // FILE_EXTENTION. Other editions try FILE_EXTENTION_ASTA, then FILE_EXTENTION, then
        // FILE_EXTENTION_JUTH. The first argument matching the first successful extension wins.
        if (AppEdition.getEdition().equals("T")) {
            file = Jude.findFileWithExtension(args, Project.FILE_EXTENTION_JUTH);
            if (file == null) {
                file = Jude.findFileWithExtension(args, Project.FILE_EXTENTION);
            }
        }
        else {
            file = Jude.findFileWithExtension(args, Project.FILE_EXTENTION_ASTA);
            if (file == null) {
                file = Jude.findFileWithExtension(args, Project.FILE_EXTENTION);
                if (file == null) {
                    file = Jude.findFileWithExtension(args, Project.FILE_EXTENTION_JUTH);
                }
            }
        }

        return file;
    }

    private static File findFileWithExtension(
            String[] args, String extention) {

        // 拡張子の先頭5文字でも判定する
        String extention2 = extention.substring(0, 5);
        for (int i = 0; i < args.length; i++) {
            if (args[i].endsWith(extention) || args[i].endsWith(extention2)) {
                File file = new File(args[i]);
                // If the path does not exist as given, its NFD-normalized form is tried, for file
                // systems that store names in decomposed form. The original path is kept if
                // neither exists.
                if (file.exists() == false) {
					File tmp = new File(JomtUtilities.normalizeToNFD(args[i]));
					if (tmp.exists()) {
						file = tmp;
					}
				}
                // Short-extension matches are resolved to a canonical path. If that throws, the
                // argument is skipped and the search continues with the next one.
                if (args[i].endsWith(extention2)) {
                    try {
						file = new File(file.getCanonicalPath());
					} catch (IOException e) {
						continue;
					}
                }
                // The match is returned whether or not the file exists.
                return file;
            }
        }
        return null;
    }

    /**
     * 初回起動時のみサンプルプロジェクトを開きます。
     */
    private void openSampleProject() {
        // Edition T never opens the sample. Other editions open it only while basic.first_run_flag
        // is set, and initializeApp clears that flag right after this call outside batch mode.
        if (AppEdition.getEdition().equals("T")) {
            return;
        }
        if (AppContext.preferences.getBoolean("basic.first_run_flag")) {
            String installedPath = JomtUtilities2.getInstalledPath();
            // The installed path is joined to the sample name without adding a separator, then
            // made absolute before openProject is called with an empty second argument.
            String fileName = installedPath + "Sample" + Project.FILE_EXTENTION_ASTA;
            File file = new File(fileName);
            fileName = file.getAbsolutePath();
            AppContext.modelManager.openProject(fileName, "");
        }
    }
}
