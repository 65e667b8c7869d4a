/*
 * Exports model views (diagrams, matrix diagrams, element tables and use case descriptions) to
 * image files, leaving the concrete format to subclasses. Subclasses supply the format name, file
 * extension, file filter, image buffer, export graphics and the writer. execute first resolves the
 * dpi and scale, then runs either multi mode or single mode. Multi mode takes a list of model
 * elements, builds a temporary view for each and writes it under an output folder, with subfolders
 * that follow the package path. Single mode exports the current or preset view through a save
 * dialog. Diagrams are painted through their canvas, while tables are first rendered to a separate
 * buffered image and then drawn into the export graphics. Setters must be called before execute,
 * and the result is read afterwards from lastFileName and the failure flags, which all methods
 * share.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.util.DisplayScale;
import JP.co.obnevio.caddies.golf.util.ErrorHandler;
import JP.co.obnevio.caddies.golf.util.ExportImageUtil;
import JP.co.obnevio.caddies.golf.view.swing.UiViewPeer;
import JP.co.obnevio.caddies.jomt.jmodel.DefaultNamespaceProvider;
import JP.co.obnevio.caddies.jomt.jmodel.DiagramViewInfo;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IUsagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.LabelPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.AppEdition;
import JP.co.obnevio.caddies.jomt.jutil.ExportState;
import JP.co.obnevio.caddies.jomt.jutil.FileFilter;
import JP.co.obnevio.caddies.jomt.jutil.TextSizeUtil;
import JP.co.obnevio.caddies.jomt.jutil.ImageFileFilter;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jutil.LabelScale;
import JP.co.obnevio.caddies.jomt.jview.DiagramCanvas;
import JP.co.obnevio.caddies.jomt.jview.DiagramChooserDialog;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.ElementChooserDialog;
import JP.co.obnevio.caddies.jomt.jview.ExportView;
import JP.co.obnevio.caddies.jomt.jview.FileChooserFactory;
import JP.co.obnevio.caddies.jomt.jview.MatrixDiagramView;
import JP.co.obnevio.caddies.jomt.jview.MatrixDiagramViewPeer;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jview.TableView;
import JP.co.obnevio.caddies.jomt.jview.TableViewPeer;
import JP.co.obnevio.caddies.jomt.jview.UseCaseDescriptionView;
import JP.co.obnevio.caddies.jomt.jview.UseCaseDescriptionViewPeer;
import JP.co.obnevio.caddies.jomt.jview.swing.TableSwingPeer;
import JP.co.obnevio.caddies.jomt.jview.swing.UseCaseDescriptionSwingPeer;
import JP.co.obnevio.caddies.jomt.jviewElement.ViewElementUtil;
import JP.co.obnevio.caddies.matrix.UMatrixDiagram;
import JP.co.obnevio.caddies.table.UModelElementTable;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimplePackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JDesktopPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.plaf.TableHeaderUI;
import javax.swing.plaf.TableUI;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.DiagramComponent;
import unnamed.AbstractCommand;
import unnamed.BackgroundLayer;
import unnamed.CanvasComponent;
import unnamed.DefaultViewSettings;
import unnamed.DesktopContext;
import unnamed.DiagramContext;
import unnamed.EmfGraphics;
import unnamed.FigureRenderer;
import unnamed.Graphics2DAdapter;
import unnamed.IconFigure;
import unnamed.IconImage;
import unnamed.ViewCache;
import JP.co.obnevio.caddies.jomt.jview.ViewContext;

/**
 * 画像エクスポートコマンド規定抽象クラス。
 *
 */
public abstract class JudeToImageCommand extends AbstractCommand {

    /**
     * マルチモードフラグ。
     */
    protected boolean multiMode = false;

    /**
     * エクスポートするアイテムのリスト。
     */
    protected List exportTargets;

    /**
     * アウトプットパス。
     */
    protected String outputPath;

    /**
     * ルートパッケージ有無付加フラグ。
     */
    private boolean includeRootPackage = true;

    /**
     * パッケージ省略フラグ。
     */
    private boolean unwrapToPackage = true;

    /**
     * ファイル名マップ。
     */
    private Map fileNameCounts = new HashMap();

    /**
     * 選択中のプレゼンテーションリスト。
     */
    private ExportView[] selectedPresentations = null;

    /**
     * dpi。
     */
    protected double dpi = 72;

    /**
     * スケーリングファクタ。
     */
    protected double scale = dpi / 72;

    /**
     * UMLIDを使用するフラグ。
     */
    private boolean useId = false;

    /**
     * showMessagesフラグ。
     */
    private boolean showMessages = true;

    /**
     * 画像保存の成功/失敗フラグ。
     */
    private boolean saveFailed = false;

    /**
     * 画像のエラーフラグ。
     */
    private boolean imageError = false;

    /**
     * OutOfMemoryのエラーフラグ。
     */
    private boolean outOfMemory = false;

    /**
     * dpi固定値。
     */
    private double fixedDpi = -1.0;

    /**
     * dpi指定値。
     */
    private double overrideDpi = -1.0;

    /**
     * 最後に出力したファイル名。
     */
    private String lastFileName;

    /**
     * When true, execute calls prepareHeadlessDocument in multi mode before any element is
     * exported; that method does nothing unless the graphics environment is headless.
     */
    private boolean resizeLabelsBeforeExport = false;

    /**
     * エラーメッセージフォーマット。
     */
    private static String errorMessageFormat = "\"%s\" could not be made.";

    /**
     * Class-wide logger used for every caught I/O, look-and-feel and export error, and for the
     * path of each file being written.
     */
    private static final Logger log = LoggerFactory.getLogger(JudeToImageCommand.class);

    /**
     * 選択中のプレゼンテーションを設定する。
     *
     * @param selectedPresentations 選択オブジェクトリスト
     */
    public void setPresentations(final ExportView[] selectedPresentations) {
        // execute reads element 0 and, when the array holds more than one entry, casts elements 0
        // and 1 to DiagramView for a side-by-side export. A null array makes execute fill it with
        // the current view, and that array stays stored for later calls.
        this.selectedPresentations = selectedPresentations;
    }

    /**
     * エクスポート対象の要素を設定する。
     *
     * @param exportTargets エクスポート対象要素リスト
     */
    public void setElements(final List exportTargets) {
        // Only read in multi mode. A null list makes execute show the element chooser. Entries
        // that are not a UMatrixDiagram, UModelElementTable, UUseCase or UDiagram are passed over
        // without output.
        this.exportTargets = exportTargets;
    }

    /**
     * outputPathを設定する。
     *
     * @param outpath アウトプットパス
     */
    public void setOutputPath(final String outpath) {
        // In multi mode the path is joined to each relative file name by plain string
        // concatenation, so it needs a trailing separator; chooseOutputDirectory supplies one, but
        // a caller-set path must include it.
        this.outputPath = outpath;
    }

    /**
     * 引数をセットする。
     *
     * @param s 引数文字列
     */
    @Override
    public void setArgumentString(String s) {
        // A null argument leaves the mode unchanged.
        if (s == null) {
            return;
        }

        // Only "multi", compared without case, is recognised; any other string is ignored and
        // never turns multi mode off again.
        if (s.equalsIgnoreCase("multi")) {
            this.multiMode = true;
            return;
        }
    }

    /**
     * エラーなどのメッセージを出さないフラグを設定する。
     *
     * @param b showMessagesフラグの値
     */
    public void setShowMessages(boolean b) {
        // Only the out-of-memory dialog and the save-failure dialogs in exportDiagram and
        // exportDiagramPair check this flag; the dialogs in exportPresentation, chooseOutputFile
        // and the outer handlers of execute still appear when it is false.
        showMessages = b;
    }

    /**
     * コマンドを実行する。
     */
    @Override
    public void execute() {
        // Load the DPI value. It might have changed due to user preference
        // actions.
        resolveDpi();

        // Both the error handler switch and the exporting state are restored in the finally block,
        // so they also come back after the early returns below.
        ErrorHandler.enabled = false;
        try {
            ExportState.setExporting(true);
            // 未サポート形式の場合は保存しない。
            if (!isFormatSupported()) {
                // Returning here still runs the finally block; no dialog is shown and no file is
                // written.
                return;
            }

            if (multiMode) {
                // Clearing the name map per run means a name used by an earlier run gets no
                // numeric suffix in this run.
                this.fileNameCounts.clear();
                if (this.exportTargets == null) {
                    // The chooser is parented to the main frame; only an approved selection
                    // continues, and its elements become the export list for this and later runs.
                    final JFrame frame = (JFrame) ((DiagramComponent) AppContext.viewManager.getMainFrame()
                        .getComponent()).getFrame();
                    final ElementChooserDialog dialog = createChooserDialog(frame);
                    dialog.setSize(600, 500);
                    dialog.setLocationRelativeTo(frame);
                    dialog.setVisible(true);
                    if (!dialog.isApproved()) {
                        return;
                    }
                    this.exportTargets = dialog.getSelectedElements();
                }

                // An empty selection ends the run before any folder is asked for.
                if (exportTargets.isEmpty()) {
                    return;
                }

                // An empty or missing path opens the directory chooser, which returns an empty
                // string on cancel, caught by the next check.
                if (outputPath == null || outputPath.equals("")) {
                    outputPath = chooseOutputDirectory();
                }

                if (outputPath.equals("")) {
                    return;
                }

                // Creates the folder if needed; a failure throws FileNotFoundException, which
                // reaches the outer handler and shows the save-failure message.
                ensureDirectory(new File(outputPath));

                if (isResizeLabelsBeforeExport()) {
                    prepareHeadlessDocument();
                }

                // Holds only the use case views created during this run, so views that were
                // already open in the application are exported but not removed.
                final Set exportedPresentations = new HashSet();
                final Iterator it = this.exportTargets.iterator();
                while (it.hasNext()) {
                    final Object o = it.next();
                    try {
                        // The view cache is cleared before each element so nothing drawn for the
                        // previous element is reused.
                        ViewCache.clear();
                        // Each branch builds a temporary view, exports it and removes it again, so
                        // the open views are left as they were.
                        if (o instanceof UMatrixDiagram) {
                            MatrixDiagramView bp = createMatrixPresentation((UMatrixDiagram) o);
                            exportPresentation(bp, outputPath);
                            bp.remove();
                        } else if (o instanceof UModelElementTable) {
                            TableView pp = createTablePresentation((UModelElementTable) o);
                            exportPresentation(pp, outputPath);
                            pp.remove();
                        } else if (o instanceof UUseCase) {
                            UseCaseDescriptionView bvp = findOrCreateUseCasePresentation((UUseCase) o, exportedPresentations);
                            exportPresentation(bvp, outputPath);
                            // A view found among the open views is not in the set and therefore
                            // stays open.
                            if (exportedPresentations.contains(bvp)) {
                                bvp.remove();
                            }
                        } else if (o instanceof UDiagram) {
                            // Diagrams use the canvas-painting path instead of the table-rendering
                            // path.
                            DiagramView bp = createDiagramPresentation((UDiagram) o);
                            exportDiagram(bp, outputPath);
                            bp.remove();
                        }
                    } catch (FileNotFoundException e) {
                        // Folder failures are rethrown so the whole run stops; any other exception
                        // only reports the failing element, and the loop goes on to the next one.
                        throw e;
                    } catch (Exception e) {
                      MessageDialogs.showError("app", "export_image_error.message", new Object[] {o});
                      log.error(MessageDialogs.getMessage("app", "export_image_error.message", new Object[] {o}));
                    }
                }
            } else if (selectedPresentations == null) {
                // The wrapped array has length 1, so the current view goes to exportDiagram when
                // it is a DiagramView and to exportPresentation otherwise.
                selectedPresentations = new ExportView[1];
                this.selectedPresentations[0] =
                    AppContext.viewManager.getCurrentView();
                // With no current view nothing is exported.
                if (this.selectedPresentations[0] != null) {
                    if (this.selectedPresentations.length == 1) {
                        if (selectedPresentations[0] instanceof DiagramView) {
                            exportDiagram((DiagramView) selectedPresentations[0], null);
                        } else {
                            exportPresentation(selectedPresentations[0], null);
                        }
                    } else {
                        exportDiagramPair(
                            (DiagramView) selectedPresentations[0],
                            (DiagramView) selectedPresentations[1],
                            null);
                    }
                }
            } else if (selectedPresentations[0] != null) {
                // Preset selections with more than one entry are exported as a diagram pair into
                // one image.
                if (selectedPresentations.length == 1) {
                    if (selectedPresentations[0] instanceof DiagramView) {
                        exportDiagram((DiagramView) selectedPresentations[0], null);
                    } else {
                        exportPresentation(selectedPresentations[0], null);
                    }
                } else {
                    exportDiagramPair(
                        (DiagramView) selectedPresentations[0],
                        (DiagramView) selectedPresentations[1],
                        null);
                }
            }
        } catch (OutOfMemoryError oome) {
            // The flag stays set for isOutOfMemory even when showMessages suppresses the dialog.
            if (showMessages) {
                MessageDialogs.showError("app", "out_of_memory.message");
            }
            outOfMemory = true;
        } catch (FileNotFoundException e) {
            // Reached for folder-creation failures in multi mode and for errors thrown by the
            // file-path checks.
            log.error("error has occurred.", e);
            MessageDialogs.showError("app", "tell_save_fail.message");
        } catch (SecurityException se) {
            log.error("error has occurred.", se);
            MessageDialogs.showError("app", "tell_save_fail.message");
        } finally {
            // Runs after every return and caught error above, so the error handler never stays
            // disabled after an export.
            ErrorHandler.enabled = true;
            ExportState.setExporting(false);
        }
    }

    /**
     * Creates the folder that will hold fileName. A path without a parent, such as a bare "a.png",
     * throws FileNotFoundException and clears lastFileName.
     */
    private void ensureParentDirectory(String fileName) throws FileNotFoundException {
        File file = new File(fileName);
        File parent = null;
        try {
            parent = file.getParentFile();
        } catch (Exception e) {
            this.lastFileName = null;
            throw new FileNotFoundException();
        }
        // In multi mode fileName is folder plus a relative name, so a parent exists whenever the
        // folder is not empty.
        if (parent == null) {
            this.lastFileName = null;
            throw new FileNotFoundException();
        }
        
        ensureDirectory(parent);
    }

    /**
     * A missing folder is created with all its parents; an existing directory is accepted; an
     * existing regular file, or a failed mkdirs, clears lastFileName and throws with the path in
     * the message.
     */
    private void ensureDirectory(File file) throws FileNotFoundException {
        if (!file.exists()) {
            boolean res = file.mkdirs();
            if (res) {
                return;
            }
        } else if (!file.isFile()) {
            return;
        }
        this.lastFileName = null;
        throw new FileNotFoundException(String.format(errorMessageFormat, file));
    }

    /**
     * Only acts in a headless environment, where label sizes can differ from the saved ones. A
     * first pass resizes every label and keeps the smallest old-to-new width ratio; for example, a
     * label growing from 100 to 125 wide gives 0.8. Ratios above 1 are ignored because minRatio
     * starts at 1. That pass is committed as its own transaction before UndoCommand runs. A second
     * transaction then stores the ratio in LabelScale and resizes all labels and mind maps.
     */
    protected void prepareHeadlessDocument() {
        if (!GraphicsEnvironment.isHeadless()) {
            return;
        }

        JomtEntityStore doc =
            AppContext.modelManager.getCurrentProject().doc;
        double minRatio = 1;
        Iterator it = doc.entityIterator();
        doc.beginTransaction();
        while (it.hasNext()) {
            Object o = it.next();
            if (o instanceof LabelPresentation) {
                LabelPresentation label = (LabelPresentation) o;
                Rectangle2d bounds1 = label.getBoundsRect();
                label.resize();
                Rectangle2d bounds2 = label.getBoundsRect();
                // Labels whose bounds did not change do not affect the ratio.
                if (!bounds1.equals(bounds2)) {
                    double ratio = bounds1.width / bounds2.width;
                    if (ratio < minRatio) {
                        minRatio = ratio;
                    }
                }
            }
        }
        doc.commitTransaction();

        // UndoCommand runs right after the measuring transaction is committed and before the
        // scaled resize is started.
        executeCommand(new UndoCommand());
        
        doc.beginTransaction();

        LabelScale.ratio = minRatio;
        LabelScale.apply();

        resizeDiagramLabels(doc);

        doc.commitTransaction();
    }

    /**
     * The caller owns the transaction. Plain labels are resized one by one, while each mind map
     * has its whole topic tree resized from the root and is then laid out again.
     */
    protected void resizeDiagramLabels(JomtEntityStore doc) {
        Iterator it;
        it = doc.entityIterator();
        while (it.hasNext()) {
            Object o = it.next();
            if (o instanceof LabelPresentation) {
                LabelPresentation label = (LabelPresentation) o;
                label.resize();
            }
            if (o instanceof UMindMapDiagram) {
                UMindMapDiagram mm = (UMindMapDiagram)o;
                IMMTopicPresentation topic = mm.getRoot();
                resizeTopicTree(topic);
                mm.startLayout();
            }
        }
    }

    /**
     * Depth-first walk that resizes a topic before its children. The horizontal position is fixed
     * before the resize so that the new label sizes do not move topics sideways.
     */
    private void resizeTopicTree(IMMTopicPresentation topic) {
        topic.setFixHorizontalPosition(true);
        topic.updateLabelFontHeight();
        topic.resize();
        List list = topic.getChildren();
        for (int i = 0; i < list.size(); i++) {
            resizeTopicTree((IMMTopicPresentation)list.get(i));
        }
    }

    /**
     * Order of precedence: a positive override, then a fixed value, then the user preference. Only
     * the fixed value skips the clamping to the default minimum and maximum. For example, a
     * preference of 300 with a maximum of 200 gives dpi 200 and scale 200/72, about 2.78, while a
     * fixed 600 gives scale 600/72, about 8.33, unclamped.
     */
    private void resolveDpi() {
        // The DPI value set by the call to setOverrideDpi takes precedence.
        if (overrideDpi > 0.0) {
            dpi = overrideDpi;
        }
        // Is the DPI value fixed?
        else if (fixedDpi != -1.0) {
            dpi = fixedDpi;
            scale = dpi / 72;
            return;
        }
        // Use the value set by the user via the preferences dialog.
        else {
            String dpiString =
                AppContext.preferences.getString("basic.image_export_dpi");
            try {
                // A preference that does not parse as a number falls back to the default value of
                // the same key.
                dpi = Double.valueOf(dpiString);
            } catch (NumberFormatException numberFormatException) {
                // Use default value.
                dpi = Double.valueOf(AppContext.preferences.getDefaultValue("basic.image_export_dpi"));
            }
        }
        double d;
        d = Double.valueOf(AppContext.preferences.getDefaultValue("basic.image_export_dpi_minimum"));
        if (dpi < d) {
            dpi = d;
        }
        d = Double.valueOf(AppContext.preferences.getDefaultValue("basic.image_export_dpi_maximum"));
        if (dpi > d) {
            dpi = d;
        }
        // Scale converts the 72-unit base resolution to the export resolution; 144 dpi gives scale
        // 2.
        scale = dpi / 72;
    }
    
    /**
     * Looks for an open use case description view of the same use case by identity. If none is
     * found, it builds one and adds it to the exported set, so the caller knows to remove it
     * afterwards.
     */
    private UseCaseDescriptionView findOrCreateUseCasePresentation(UUseCase uc, Set exported) {
        List presentations = AppContext.viewManager.getOpenViews();
        Iterator it = presentations.iterator();
        while (it.hasNext()) {
            ExportView presentation = (ExportView) it.next();
            if (presentation instanceof UseCaseDescriptionView) {
                UseCaseDescriptionView bvp = (UseCaseDescriptionView) presentation;
                if (bvp.getUseCase() == uc) {
                    return bvp;
                }
            }
        }
        UseCaseDescriptionView bvp = createUseCasePresentation(uc);
        exported.add(bvp);
        return bvp;
    }
    
    /**
     * フォーマットがサポートされているかどうかをチェックする。
     *
     * @return フォーマットがサポートされている場合、trueを返す
     */
    protected boolean isFormatSupported() {
        // Compares the subclass format name with the ImageIO writer names, with case counting. A
        // subclass whose format has no ImageIO writer must override this, or execute exports
        // nothing.
        boolean retval = false;
        String formatName = getFormatName();
        String[] formatNames = ImageIO.getWriterFormatNames();
        for (int i = 0; i < formatNames.length; i++) {
            if (formatNames[i].equals(formatName)) {
                retval = true;
                break;
            }
        }
        return retval;
    }

    /**
     * アウトプットするディレクトリを選択する。
     *
     * @return 選択したアウトプットディレクトリ
     */
    protected String chooseOutputDirectory() {
        // The chooser starts in the remembered image folder and allows only directories.
        JFileChooser fc = FileChooserFactory.create(getImageFolder());
        fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        fc.setApproveButtonToolTipText(
            AppEdition.getResources().getProperty(
                "ui.dialog.select_directory.tooltip"));
        final int result =
            fc.showDialog(
                ((DiagramComponent) AppContext.viewManager.getMainFrame().getComponent()).getFrame(),
                AppEdition.getResources().getProperty("ui.button.select.label"));
        // On approval, the chosen absolute path is stored as the next starting folder, and the
        // same path with a trailing separator is returned so that file names can be appended
        // directly. Error, cancel and any other result give an empty string.
        switch (result) {
            case JFileChooser.APPROVE_OPTION :
                File file = fc.getSelectedFile();
                String s = file.getAbsolutePath() + File.separator;
                AppContext.preferences.setString("image.path", file.getAbsolutePath());
                return s;
            case JFileChooser.ERROR_OPTION :
            case JFileChooser.CANCEL_OPTION :
            default :
                return "";
        }
    }

    /**
     * 選択ダイアログを生成して返す。
     *
     * @param frame 親フレーム
     * @return 生成したダイアログ
     */
    protected ElementChooserDialog createChooserDialog(final JFrame frame) {
        // The preference decides whether use case descriptions are offered in the chooser; the key
        // is read exactly as spelled.
        boolean describable =
            AppContext.preferences.getBoolean("jude.usecaseDescritpion.support");
        ElementChooserDialog dialog =
            new DiagramChooserDialog(frame, true, describable, true);
        dialog.setTitle(localize("ui.dialog.multi_image_diagram_chooser.title"));
        return dialog;
    }

    /**
     * リソース名からリソースを取得して返す。
     *
     * @param resourceName リソース名
     * @return 取得したリソース
     */
    protected String localize(String resourceName) {
        // A missing resource falls back to the key itself, so the dialog title never becomes null.
        String ret = AppEdition.getResources().getProperty(resourceName);
        if (ret == null) {
            return resourceName;
        }
        return ret;
    }

    /**
     * ダイアグラムのプレゼンテーションを生成して返す。
     *
     * @param diagram プレゼンテーションを生成するダイアグラム
     */
    public DiagramView createDiagramPresentation(final UDiagram diagram) {
        // Reuses the view context of the current view, so a current view must exist; the new view
        // is built with default view settings.
        final DiagramViewInfo info = new DiagramViewInfo(diagram, new DefaultViewSettings());
        final ViewContext context = AppContext.viewManager.getCurrentView().getViewContext();
        return new DiagramView(info, context, false);
    }

    protected MatrixDiagramView createMatrixPresentation(
        final UMatrixDiagram matrixDiagram) {
        final ViewContext context = AppContext.viewManager.getCurrentView().getViewContext();
        return new MatrixDiagramView(matrixDiagram, context);
    }

    /**
     * The view is built and its table laid out before export, so the table has real bounds to
     * measure.
     */
    private TableView createTablePresentation(
        final UModelElementTable table) {
        final ViewContext context = AppContext.viewManager.getCurrentView().getViewContext();
        final TableView pp = new TableView(table, context);
        pp.buildView();
        ((TableSwingPeer)pp.getUiViewPeer()).layoutTable();
        return pp;
    }

    /**
     * Assumes the current view's context is a DesktopContext; the new view gets a fresh context
     * over the same desktop pane and is laid out right away.
     */
    protected UseCaseDescriptionView createUseCasePresentation(UUseCase uc) {
        JDesktopPane pane = ((DesktopContext) AppContext.viewManager.getCurrentView()
            .getViewContext()).getSwingComponent();
        DesktopContext context = new DesktopContext(pane);
        UseCaseDescriptionView bvp = new UseCaseDescriptionView(uc, context);
        bvp.buildView();
        ((UseCaseDescriptionSwingPeer)bvp.getUiViewPeer()).layoutTable();
        return bvp;
    }

    /**
     * プレゼンテーションをエクスポートする。
     *
     * @param item エクスポートするプレゼンテーション
     * @param folder エクスポート先フォルダ
     * @throws SecurityException セキュリティ例外
     * @throws FileNotFoundException ファイル未検出例外
     */
    protected void exportPresentation(
        final ExportView item,
        final String folder)
        throws FileNotFoundException {
        // Exports a table-based view. It measures the table for the peer type, chooses the file,
        // checks it and opens a stream. It then creates the image and graphics, renders the table
        // into a separate buffered image, draws that image scaled, and writes the result. Views
        // whose peer is not one of the three table peers return without writing.
        final UiViewPeer ui = item.getUiViewPeer();
        JTable table = null;
        Rectangle2D bounds = null;
        if (ui instanceof MatrixDiagramViewPeer) {
            table = ((MatrixDiagramViewPeer) ui).getTableComponent().getSwingComponent();
            // Without a screen the components have no layout, so the container two levels above
            // the table is sized to the row header width plus the header width, by the header
            // height plus the row header height. For example, a row header of 80 by 300 and a
            // header of 400 by 20 give 480 by 320.
            if (GraphicsEnvironment.isHeadless()) {
                JTable table2 = ((MatrixDiagramViewPeer) ui).getRowHeaderComponent().getSwingComponent();
                Dimension d = table2.getPreferredSize();
                int y = d.width;
                int x = table.getTableHeader().getPreferredSize().height;
                y += (int) table.getTableHeader().getPreferredSize().getWidth();
                x += table2.getPreferredSize().height;
                Container tableContainer = table.getParent().getParent();
                tableContainer.addNotify();
                tableContainer.setSize(new Dimension(y, x));
                tableContainer.validate();
            }

            // The width adds the row header width and the height adds the column header height; a
            // zero width falls back to the header's preferred width.
            bounds = table.getBounds();
            double w = bounds.getWidth()
                + ((MatrixDiagramViewPeer) ui).getRowHeaderComponent().getSwingComponent().getPreferredSize().width;
            double h = bounds.getHeight() + table.getTableHeader().getPreferredSize().getHeight();
            if (w == 0) {
                w = table.getTableHeader().getPreferredSize().getWidth();
            }
            bounds.setRect(bounds.getX(), bounds.getWidth(), w, h);
        } else if (ui instanceof TableViewPeer) {
            // The height is extended by the column header height so that the header also fits in
            // the image.
            table = ((TableViewPeer) ui).getTableComponent().getSwingComponent();
            bounds = table.getBounds();
            bounds.setRect(
                bounds.getX(),
                bounds.getWidth(),
                bounds.getWidth(),
                bounds.getHeight() + table.getTableHeader().getBounds().getHeight());
        } else if (ui instanceof UseCaseDescriptionViewPeer) {
            table = ((UseCaseDescriptionViewPeer) ui).getTableComponent().getSwingComponent();
            bounds = table.getBounds();
            bounds.setRect(
                bounds.getX(),
                bounds.getWidth(),
                bounds.getWidth(),
                bounds.getHeight() + table.getTableHeader().getBounds().getHeight());
        } else {
            return;
        }
        
        // Subclass hook; the adjusted bounds set the size of the image.
        bounds = adjustBounds(bounds);
        int width, height;
        width = (int) bounds.getWidth();
        height = (int) bounds.getHeight();
        
        // Null means the dialog was cancelled, the name was illegal or overwriting was declined;
        // nothing is written.
        String fileName = chooseOutputFile(item);
        if (fileName == null) {
            return;
        }
        // Recorded before writing, and cleared on every failure path below, so getLastFileName
        // only reports a name whose export did not fail. In multi mode the recorded name is the
        // relative one, without the folder.
        lastFileName = fileName;
        if (multiMode) {
            // Multi-mode names may contain package subfolders, so the parent folder is created
            // first.
            fileName = folder + fileName;
            ensureParentDirectory(fileName);
        }
        FileOutputStream out = null;
        try {
            File file = new File(fileName);
            // Only the last part of the path is checked.
            if(JomtUtilities.isLegalFileName(file.getName()) == false){
                MessageDialogs.showError("app",
                                                      "tell_save_fail_illegal_file_name.message");
                lastFileName = null;
                return;
            }

            if (file.exists() && !file.canWrite()) {
                MessageDialogs.showMessage("app",
                                                      "read_only.message");                             
                lastFileName = null;
                return;
            }

            // With backups enabled, an existing file is renamed to the same name plus ".bak"
            // before the new one is written.
            if (file.exists() && isBackupEnabled()) {
                file.renameTo(new File(fileName + ".bak"));
            }
            log.info("file: {}", fileName);
            try {
                out = new FileOutputStream(fileName);
            } catch (java.io.FileNotFoundException ex) {
                lastFileName = null;
                MessageDialogs.showMessage(
                    "app",
                    "tell_save_fail.message");
            } catch (java.lang.Error err) {
                lastFileName = null;
                MessageDialogs.showMessage(
                    "app",
                    "save_image_failure.message");
            }

            // Selection is switched off so that selection highlighting is not painted into the
            // image; the finally block switches it back on.
            table.setRowSelectionAllowed(false);
            if (ui instanceof MatrixDiagramViewPeer) {
                table.setColumnSelectionAllowed(false);
            }
            // The image and graphics cover the bounds at the current scale; the white fill covers
            // width times scale by height times scale.
            BufferedImage image = createImage(width, height, scale);
            Graphics2D gdt = createExportGraphics(bounds, bounds, image, out);
            fillBackground(null, gdt, width, height, scale);

            // Each peer type has its own renderer. The rendered table image replaces the variable,
            // so writeImage receives the table image after it has also been drawn scaled into the
            // graphics.
            if (ui instanceof MatrixDiagramViewPeer) {
                image = renderSplitTableImage(table,
                    ((MatrixDiagramViewPeer) ui).getRowHeaderComponent().getSwingComponent());
                paintImageScaled(image, gdt, getScale());
            } else if (ui instanceof TableViewPeer) {
                image = renderTableResizingParent(table);
                paintImageScaled(image, gdt, getScale());
            } else if (ui instanceof UseCaseDescriptionViewPeer) {
                image = renderTableWithHeader(table);
                paintImageScaled(image, gdt, getScale());
            }
            try {
                writeImage(image, gdt, out);
                // Closing here surfaces write errors; closeQuietly in the finally block then
                // closes the stream again.
                out.close();
            } catch (FileNotFoundException ex) {
                lastFileName = null;
                MessageDialogs.showMessage("app", "tell_save_fail.message");
            } catch (IOException ex) {
                lastFileName = null;
                log.error("error has occurred.", ex);
            } catch (java.lang.Error err) {
                lastFileName = null;
                MessageDialogs.showMessage(
                    "app",
                    "save_image_failure.message");
            }
        } catch (Exception ex) {
            // Any other exception clears the file name and is only logged, with no dialog.
            lastFileName = null;
            log.error("error has occurred.", ex);
        } finally {
            // Runs on every path, including the early returns for illegal or read-only files.
            closeQuietly(out);
            table.setRowSelectionAllowed(true);
            if (ui instanceof MatrixDiagramViewPeer) {
                table.setColumnSelectionAllowed(true);
            }
        }
    }

    /**
     * Paints a JTable into an RGB image of its current bounds. A zero width or height is raised to
     * 1, because a BufferedImage cannot have a zero size. With a display, the table is painted
     * under the system look and feel, and the original table UI is put back afterwards.
     */
    private Image paintTableImage(JTable target) {
        int width = target.getBounds().width;
        int height = target.getBounds().height;
        if (width == 0) {
            width = 1;
        }
        if (height == 0) {
            height = 1;
        }

        Image image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics g = image.getGraphics();

        if (GraphicsEnvironment.isHeadless()) {
            target.paint(g);
        } else {
            LookAndFeel current = UIManager.getLookAndFeel();
            TableUI ui = target.getUI();

            try {
                // change LookAndFeel Java <-> Native
                UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
                // The table needs a UI delegate from the newly set look and feel, or it would
                // still paint with the old one.
                target.setUI((TableUI) UIManager.getLookAndFeel().getDefaults().getUI(target));

                target.paint(g);

                // change LookAndFeel Native <-> Java
                UIManager.setLookAndFeel(current);
            } catch (final ClassNotFoundException e) {
                log.error("error has occurred.", e);

            } catch (final InstantiationException e) {
                log.error("error has occurred.", e);

            } catch (final IllegalAccessException e) {
                log.error("error has occurred.", e);

            } catch (final UnsupportedLookAndFeelException e) {
                log.error("error has occurred.", e);
            }
            // Runs after the try block whether or not a look-and-feel error was caught.
            target.setUI(ui);
        }

        return image;
    }

    /**
     * Works like paintTableImage for a table header. When paintColumn is true, each column cell is
     * then cleared to light grey and its name drawn in black, centred. For example, offset 0,
     * width 100 and text width 40 give x = round(0 + 50 - 20) = 30; integer halving makes a width
     * of 101 also give 50. The baseline is the header height minus the font descent, rounded up.
     */
    private Image paintTableHeaderImage(JTableHeader target, final boolean paintColumn) {
        int width = target.getBounds().width;
        int height = target.getBounds().height;
        if (width == 0) {
            width = 1;
        }
        if (height == 0) {
            height = 1;
        }

        Image image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics g = image.getGraphics();

        if (GraphicsEnvironment.isHeadless()) {
            target.paint(g);
        } else {
            LookAndFeel current = UIManager.getLookAndFeel();
            TableHeaderUI ui = target.getUI();

            try {
                // change LookAndFeel Java <-> Native
                UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
                target.setUI((TableHeaderUI) UIManager.getLookAndFeel().getDefaults().getUI(target));

                target.paint(g);

                // change LookAndFeel Native <-> Java
                UIManager.setLookAndFeel(current);
            } catch (final ClassNotFoundException e) {
                log.error("error has occurred.", e);

            } catch (final InstantiationException e) {
                log.error("error has occurred.", e);

            } catch (final IllegalAccessException e) {
                log.error("error has occurred.", e);

            } catch (final UnsupportedLookAndFeelException e) {
                log.error("error has occurred.", e);
            }
            target.setUI(ui);
        }

        if (paintColumn) {
            int offset = 0;
            Font font = target.getFont();
            FontMetrics metrics = target.getFontMetrics(font);
            g.setFont(font);

            TableColumnModel cModel = target.getColumnModel();
            int count = cModel.getColumnCount();
            double h = target.getHeight();

            g.setColor(Color.BLACK);
            // Setting the background colour makes the following clearRect calls fill with light
            // grey.
            if (g instanceof Graphics2D) {
                ((Graphics2D) g).setBackground(Color.LIGHT_GRAY);
            }
            for (int i = 0; i < count; i++) {
                TableColumn column = cModel.getColumn(i);
                int colWidth = column.getWidth();

                // Zero-width (hidden) columns are skipped and do not move the offset.
                if (colWidth == 0) {
                    continue;
                }
                g.clearRect(offset, 0, colWidth, (int) Math.ceil(h));
                int x;
                Object obj = target.getTable().getColumnName(i);
                double strwidth = TextSizeUtil.getStringWidth(font, (String) obj);
                x = (int) Math.round(offset + colWidth / 2 - (strwidth / 2));
                int y = (int) Math.ceil(h - metrics.getDescent());

                g.drawString((String) obj, x, y);
                offset += colWidth;
            }
        }

        return image;
    }

    /**
     * Stacks the header image above the table image. The width comes from the header's preferred
     * width and the height is the header height plus the table height, both taken from the current
     * bounds.
     */
    private BufferedImage renderTableWithHeader(JTable table) {
        int height = table.getTableHeader().getBounds().height;
        int width = (int) table.getTableHeader().getPreferredSize().getWidth();
        height += table.getBounds().height;
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics g = image.getGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, image.getWidth(null), image.getHeight(null));
        g.drawImage(paintTableHeaderImage(table.getTableHeader(), true), 0, 0, null);
        g.drawImage(paintTableImage(table), 0, table.getTableHeader().getBounds().height, null);
        if (g instanceof Graphics2D) {
            setupGraphicsHints((Graphics2D) g, width, height);
        }
        return image;
    }

    /**
     * Lays out a matrix: the row header table on the left, the column header at the top right, and
     * the body table at the bottom right. The size is the row header width plus the header width,
     * by the header height plus the row header height; only the width is raised to at least 1.
     */
    private BufferedImage renderSplitTableImage(JTable table, JTable table2) {
        int y = table2.getPreferredSize().width;
        int x = table.getTableHeader().getPreferredSize().height;
        y += (int) table.getTableHeader().getPreferredSize().getWidth();
        x += table2.getPreferredSize().height;
        y = Math.max(1, y);
        BufferedImage image = new BufferedImage(y, x, BufferedImage.TYPE_INT_RGB);
        Graphics g = image.getGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, image.getWidth(null), image.getHeight(null));
        g.drawImage(
            paintTableHeaderImage(table.getTableHeader(), false),
            table2.getPreferredSize().width,
            0,
            null);
        g.drawImage(
            paintTableImage(table2),
            0,
            table.getTableHeader().getPreferredSize().height,
            null);
        g.drawImage(
            paintTableImage(table),
            table2.getPreferredSize().width,
            table.getTableHeader().getPreferredSize().height,
            null);
        if (g instanceof Graphics2D) {
            setupGraphicsHints((Graphics2D) g, y, x);
        }
        return image;
    }

    /**
     * Stacks the header above the table, using preferred sizes. In headless mode the container two
     * levels up is sized first so that the header and table have laid-out bounds when painted.
     */
    private BufferedImage renderTableResizingParent(JTable table) {
        int height = table.getTableHeader().getPreferredSize().height;
        int width = table.getPreferredSize().width;
        height += table.getPreferredSize().height;
        if (GraphicsEnvironment.isHeadless()) {
            Container tableContainer = table.getParent().getParent();
            tableContainer.addNotify();
            tableContainer.setSize(new Dimension(width, height));
            tableContainer.validate();
        }
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics g = image.getGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, image.getWidth(null), image.getHeight(null));
        g.drawImage(paintTableHeaderImage(table.getTableHeader(), true), 0, 0, null);
        g.drawImage(paintTableImage(table), 0, table.getTableHeader().getPreferredSize().height, null);
        if (g instanceof Graphics2D) {
            setupGraphicsHints((Graphics2D) g, width, height);
        }
        return image;
    }

    /**
     * Exports one diagram. The visible presentations give the bounds, the width is raised to the
     * export minimum and the height gets extra room. After the file is chosen and checked, grid
     * and icon visibility are switched for export, the background is handled, and the canvas is
     * painted and written. The canvas settings are then restored. onPresentationExported runs on
     * every exit except when ensureParentDirectory throws.
     */
    protected void exportDiagram(final DiagramView item, final String folder)
        throws FileNotFoundException {
        final CanvasComponent context = item.getCanvasComponent();
        final DiagramCanvas dc = context.getSwingComponent();

        // 出力図のプレゼンテーションとフレームを取得する。
        UPresentation[] presentations = getVisiblePresentations(item, dc);
        // The bounds cover only the presentations that getVisiblePresentations keeps, so hidden
        // elements do not widen the image.
        Rectangle2D bounds = RectangleUtil.getBounds(presentations);
        bounds = adjustBounds(bounds);

        // 表示領域の変換の位置を指定する。
        double x = RectangleUtil.getX(bounds);
        double y = RectangleUtil.getY(bounds);
        int width = RectangleUtil.getWidth(bounds);
        width = Math.max(width, ExportImageUtil.getMinimumWidth());

        int height = RectangleUtil.getHeight(bounds);
        height = height + ExportImageUtil.getExtraHeight();
        // The export frame keeps the diagram origin, so the canvas paints from the top-left corner
        // of its content instead of from zero.
        Rectangle2d exportFrame = new Rectangle2d(x, y, width, height);
        String fileName = chooseOutputFile(item);
        if (fileName == null) {
            onPresentationExported(dc);
            return;
        }
        // The relative name is kept in multi mode, as in exportPresentation; each failure below
        // sets it back to null.
        lastFileName = fileName;
        if (multiMode) {
            fileName = folder + fileName;
            ensureParentDirectory(fileName);
        }
        FileOutputStream out = null;
        try {
            File file = new File(fileName);
            if(JomtUtilities.isLegalFileName(file.getName()) == false){
                MessageDialogs.showError("app",
                                 "tell_save_fail_illegal_file_name.message");
                lastFileName = null;
                onPresentationExported(dc);
                return;
            }
            if (file.exists() && !file.canWrite()) {
                MessageDialogs.showMessage("app",
                                 "read_only.message");
                lastFileName = null;
                onPresentationExported(dc);
                return;
            }

            if (file.exists() && isBackupEnabled()) {
                // 出力先ファイルがすでに存在していて、かつ、バックアップの生成をする設定になっている場合は、
                // 出力先にすでに存在するファイルと同じ名前＋".bak"というファイル名のファイルの存在を調査する。
                // 該当するファイル名のファイルが見つかった場合はまずそのファイルを削除する。
                File isDelFile = new File(fileName + ".bak");
                if (isDelFile.exists()) {
                    isDelFile.delete();
                }
                file.renameTo(isDelFile);
            }
            
            log.info("file: {}", fileName);
            try {
                out = new FileOutputStream(fileName);
            } catch (java.io.FileNotFoundException ex) {
                lastFileName = null;
                if (showMessages) {
                    MessageDialogs.showMessage(
                        "app",
                        "tell_save_fail.message");
                }
                // The flag is never reset, so it reports a failure from any earlier export by this
                // command.
                saveFailed = true;
            } catch (java.lang.Error err) {
                lastFileName = null;
                if (showMessages) {
                    MessageDialogs.showMessage(
                        "app",
                        "save_image_failure.message");
                }
                imageError = true;
            }

            BufferedImage image = createImage(width, height, scale);
            Graphics2D gdt = createExportGraphics(exportFrame, bounds, image, out);
            // These three switches must come before painting, and the matching restore calls after
            // it; otherwise the grid and icons would be drawn, or would stay hidden on screen.
            setGridVisibilityForExport(item);
            setHyperlinkIconImageVisibility(item);
            setMiniIconImageVisibility(item);

            BackgroundLayer background =
                item.getEditor().getDiagramUIModel().getBackground();
            // For a format without transparency and a diagram with a background layer, the layer
            // is made fully transparent and no white fill is drawn; in every other case the area
            // is filled white.
            fillBackground(background, gdt, width, height, scale);
            if (image != null) {
                setupGraphicsHints(gdt, image.getWidth(), image.getHeight());
            }

            // The graphics are scaled down by the display scale during painting so that it does
            // not enlarge the export; the scale is multiplied back in finally. For example, a
            // display scale of 2 gives 0.5 for painting and a net 1 afterwards.
            double internalScale = DisplayScale.getScale();
            try {
                gdt.scale(1 / internalScale, 1 / internalScale);
                paintDiagram(item, x, y, width, height, exportFrame, gdt);
            } finally {
                // 内部スケールを戻す。
                gdt.scale(internalScale, internalScale);
            }

            // Restores icon visibility from the preferences and, through the background argument,
            // sets the background layer alpha back to 1.
            setHyperlinkIconVisibility(item, background);
            setMiniIconVisibility(item, background);
            setGridVisibility(item);

            try {
                writeImage(image, gdt, out);
                out.close();
            } catch (FileNotFoundException ex) {
                lastFileName = null;
                if (showMessages) {
                    MessageDialogs.showMessage("app", "tell_save_fail.message");
                }
                saveFailed = true;
            } catch (IOException ex) {
                lastFileName = null;
                log.error("error has occurred.", ex);
            } catch (java.lang.Error err) {
                lastFileName = null;
                if (showMessages) {
                    MessageDialogs.showMessage(
                        "app",
                        "save_image_failure.message");
                }
                imageError = true;
            }
        } catch (Exception ex) {
            lastFileName = null;
            // Unlike exportPresentation, an unexpected exception here also sets the image error
            // flag.
            imageError = true;
            log.error("error has occurred.", ex);
        } finally {
            closeQuietly(out);
        }
        onPresentationExported(dc);
    }

    /**
     * Builds a transform from the diagram origin, the size and the current scale, and paints the
     * canvas clipped to the export frame; subclasses can override it to paint differently.
     */
    protected void paintDiagram(
        DiagramView item,
        double x,
        double y,
        int width,
        int height,
        Rectangle2d exportFrame,
        Graphics2D gdt) {
        CanvasComponent context = item.getCanvasComponent();
        DiagramCanvas dc = context.getSwingComponent();
        Graphics2DAdapter imageGraphics = new Graphics2DAdapter(gdt);
        DefaultViewSettings transform = createViewTransform(x, y, width, height, scale);
        dc.paint(imageGraphics, transform, exportFrame);
    }

    /**
     * Null, for example after the stream failed to open, is ignored; a close error is only logged.
     */
    private void closeQuietly(OutputStream out) {
        if (out == null) {
            return;
        }
        try {
            out.close();
        } catch (IOException e) {
            log.error("error has occurred.", e);
        }
    }

    /**
     * Delegates rendering setup for an image of the given size to ExportImageUtil.
     */
    private void setupGraphicsHints(Graphics2D g2, int width, int height) {
        ExportImageUtil.setupGraphics(g2, width, height);
    }

    /**
     * Writes two diagrams side by side into one image, 20 units apart, with the first on the left.
     * The file name comes from the dialog for the first view. The grid and icon switches are
     * applied and restored for both views, and the background is always filled white because no
     * background layer is passed.
     */
    protected void exportDiagramPair(
        final DiagramView bp1,
        final DiagramView bp2,
        final String folder) {
        final int gap = 20;

        // These bounds include every presentation of each diagram, not only the visible ones that
        // exportDiagram uses.
        final Rectangle2D bounds1 = getDiagramBounds(bp1);
        final Rectangle2D bounds2 = getDiagramBounds(bp2);
        // For example, bounds1 of 100 by 80 at (10, 5) and bounds2 of 50 by 120 at (0, 0) give
        // width 100 + 50 + 20 = 170, height 120 and origin (10, 0).
        Rectangle2D boundsFill = unionBounds(bounds1, bounds2, gap);
        boundsFill = adjustBounds(boundsFill);

        final int width =
            RectangleUtil.getWidth(boundsFill);
        final int height =
            RectangleUtil.getHeight(boundsFill);

        String fileName = chooseOutputFile(bp1);
        if (fileName == null) {
            return;
        }
        FileOutputStream out = null;
        try {
            File file = new File(fileName);
            if(JomtUtilities.isLegalFileName(file.getName()) == false){
                MessageDialogs.showError("app",
                                 "tell_save_fail_illegal_file_name.message");
                return;
            }
            if (file.exists() && !file.canWrite()) {
                MessageDialogs.showMessage("app",
                                 "read_only.message");
                return;
            }

            if (file.exists() && isBackupEnabled()) {
                file.renameTo(new File(fileName + ".bak"));
            }
            log.info("file: {}", fileName);
            try {
                out = new FileOutputStream(fileName);
            } catch (java.io.FileNotFoundException ex) {
                if (showMessages) {
                    MessageDialogs.showMessage(
                        "app",
                        "tell_save_fail.message");
                }
                saveFailed = true;
            } catch (java.lang.Error err) {
                if (showMessages) {
                    MessageDialogs.showMessage(
                        "app",
                        "save_image_failure.message");
                }
                imageError = true;
            }

            BufferedImage image = createImage(width, height, scale);
            Graphics2D gdt = createExportGraphics(boundsFill, boundsFill, image, out);
            fillBackground(null, gdt, width, height, scale);
            setGridVisibilityForExport(bp1);
            setGridVisibilityForExport(bp2);
            setHyperlinkIconImageVisibility(bp1);
            setHyperlinkIconImageVisibility(bp2);
            setMiniIconImageVisibility(bp1);
            setMiniIconImageVisibility(bp2);
            // The second diagram starts one scaled width plus gap to the right. It is multiplied
            // by the display scale because the graphics are scaled down by it during painting; for
            // example, width 100, scale 2 and display scale 1.5 give (120 × 2) × 1.5 = 360.
            double xOffset = scaledWidth(bounds1, gap);
            double internalScale = DisplayScale.getScale();
            try {
                gdt.scale(1 / internalScale, 1 / internalScale);
                xOffset *= internalScale;
                double yOffset = 0;
                paintPresentationPart(bp1, gdt, bounds1, scale);
                // EMF graphics move their origin through translateOrigin and set XOR mode with
                // white; all other graphics use a plain translate.
                if (gdt instanceof EmfGraphics){
                    ((EmfGraphics)gdt).translateOrigin(xOffset, yOffset);
                    gdt.setXORMode(Color.WHITE);
                } else {
                    gdt.translate(xOffset, yOffset);
                }
                paintPresentationPart(bp2, gdt, bounds2, scale);
            } finally {

                // 内部スケールを戻す。
                gdt.scale(internalScale, internalScale);
            }
            // Null backgrounds match the white fill used here, so no background alpha needs
            // restoring.
            setHyperlinkIconVisibility(bp1, (BackgroundLayer) null);
            setHyperlinkIconVisibility(bp2, (BackgroundLayer) null);
            setMiniIconVisibility(bp1, (BackgroundLayer) null);
            setMiniIconVisibility(bp2, (BackgroundLayer) null);
            setGridVisibility(bp1);
            setGridVisibility(bp2);

            try {
                writeImage(image, gdt, out);
                out.close();
            } catch (FileNotFoundException ex) {
                if (showMessages) {
                    MessageDialogs.showMessage("app", "tell_save_fail.message");
                }
                saveFailed = true;
            } catch (IOException ex) {
                log.error("error has occurred.", ex);
            } catch (java.lang.Error err) {
                if (showMessages) {
                    MessageDialogs.showMessage(
                        "app",
                        "save_image_failure.message");
                }
                imageError = true;
            }

        } catch (Exception ex) {
            log.error("error has occurred.", ex);
        } finally {
            closeQuietly(out);
        }
    }

    /**
     * For example, width 100, gap 20 and scale 2 give 240.
     */
    private double scaledWidth(Rectangle2D bounds, int gap) {
        return (bounds.getWidth() + gap) * scale;
    }

    /**
     * Places two rectangles side by side: the width is both widths plus the gap, the height is the
     * larger height, the x comes from the first rectangle and the y is the smaller of the two.
     */
    private Rectangle2D unionBounds(Rectangle2D bounds1, Rectangle2D bounds2, int gap) {
        Rectangle2D boundsFill = new Rectangle2d();
        double width = bounds1.getWidth() + bounds2.getWidth() + gap;
        double height;
        if (bounds1.getHeight() > bounds2.getHeight()) {
            height = bounds1.getHeight();
        } else {
            height = bounds2.getHeight();
        }
        double x = bounds1.getX();
        double y;
        if (bounds1.getY() < bounds2.getY()) {
            y = bounds1.getY();
        } else {
            y = bounds2.getY();
        }

        boundsFill.setRect(x, y, width, height);
        return boundsFill;
    }

    /**
     * Paints one diagram of a pair with a transform built from its own bounds; the bounds must be
     * a Rectangle2d instance, or the cast in the paint call throws ClassCastException.
     */
    private void paintPresentationPart(
        DiagramView bp,
        Graphics2D gdt,
        Rectangle2D bounds,
        double scale) {
        CanvasComponent context = bp.getCanvasComponent();
        DiagramCanvas dc = context.getSwingComponent();
        Graphics2DAdapter imageGraphics = new Graphics2DAdapter(gdt);
        DefaultViewSettings transform =
            createViewTransform(
                bounds.getX(),
                bounds.getY(),
                bounds.getWidth(),
                bounds.getHeight(),
                scale);
        dc.paint(imageGraphics, transform, (Rectangle2d) bounds);
    }

    /**
     * Collects every presentation of the diagram, without any visibility filtering, and returns
     * their combined bounds.
     */
    private Rectangle2D getDiagramBounds(DiagramView bp) {
        List presentationList = bp.getDiagram().getPresentations();
        UPresentation[] presentations =
            (UPresentation[]) presentationList.toArray(new UPresentation[] {
            });
        return RectangleUtil.getBounds(presentations);
    }

    /**
     * Fills a white rectangle sized to the image times the factor, then draws the image as an icon
     * figure through a figure renderer on the same graphics. Callers pass getScale, so a 400 by
     * 300 table image at scale 2 gets an 800 by 600 white area.
     */
    protected void paintImageScaled(
        BufferedImage image,
        Graphics2D gdt,
        double internalScale) {
        IconImage iconImage = new IconImage(new ImageIcon(image));
        IconFigure icon = new IconFigure(iconImage);
        FigureRenderer viewer =
            new FigureRenderer(new Graphics2DAdapter(gdt));
        viewer.setStyle(ViewElementUtil.DEFAULT_STYLE);
        gdt.setColor(Color.WHITE);
        gdt.fillRect(0, 0, (int) (image.getWidth() * internalScale), (int) (image.getHeight() * internalScale));
        icon.draw(viewer);
    }

    /**
     * Delegates to the canvas transform factory; overridable so subclasses can change how diagram
     * coordinates map to the image.
     */
    protected DefaultViewSettings createViewTransform(
        double x,
        double y,
        double width,
        double height,
        double scale) {
        return DiagramCanvas.createTransform(x, y, width, height, scale);
    }

    /**
     * Identity hook. Subclasses may pad or trim the bounds, and the returned rectangle sets the
     * image size for every export path.
     */
    protected Rectangle2D adjustBounds(Rectangle2D bounds) {
        return bounds;
    }
    
    /**
     * グリッドの表示可否を設定に戻す。
     * @param bp ビュー
     */
    protected void setGridVisibility(DiagramView bp) {
    	// Puts the grid back to the diagram preference on both the canvas view and the diagram UI
    	// model, undoing setGridVisibilityForExport.
    	boolean isVisibleGrid = AppContext.preferences.getBoolean("grid.diagram_visibility");

    	bp.getCanvasView().setGridMode(isVisibleGrid);
        bp.getEditor().getDiagramUIModel().getGridSettings().setVisible(isVisibleGrid);
    }

    /**
     * エクスポート時のグリッドの表示可否を設定する。
     * @param bp ビュー
     */
    protected void setGridVisibilityForExport(DiagramView bp) {
    	// Only acts when grids are shown on diagrams; the export preference then decides. A hidden
    	// grid stays hidden.
    	if (AppContext.preferences.getBoolean("grid.diagram_visibility")) {
    		boolean isVisibleGrid = AppContext.preferences.getBoolean("grid.export.image_visibility");
    		bp.getCanvasView().setGridMode(isVisibleGrid);
    		bp.getEditor().getDiagramUIModel().getGridSettings().setVisible(isVisibleGrid);
    	}
    }

    /**
     * 背景画像を塗りつぶす。
     *
     * @param viewPeer 背景レイヤー
     * @param gdt Graphics2D
     * @param width 幅
     * @param height 高さ
     * @param scale スケーリングファクタ
     */
    protected void fillBackground(
        final BackgroundLayer viewPeer,
        final Graphics2D gdt,
        final int width,
        final int height,
        double scale) {
        // The viewPeer argument is the background layer. Its alpha set to 0 here is set back to 1
        // by setHyperlinkIconVisibility and setMiniIconVisibility when they get the same layer.
        if (!hasTransparency() && viewPeer != null) {
            viewPeer.setAlpha(0.0F);
        } else {
            gdt.setColor(Color.WHITE);
            gdt.fillRect(0, 0, (int) (width * scale), (int) (height * scale));
        }
    }

    /**
     * ハイパーリンクがアイコンの場合、ハイパーリンク先アイコンの表示可否フラグがfalseの時に、
     * 影を透明にして(表示させないことにして)保存します。
     *
     * @param item エクスポートするプレゼンテーション
     */
    protected void setHyperlinkIconImageVisibility(DiagramView item) {
        // Only hides the hyperlink icons when the image preference is false; otherwise the canvas
        // state is left as it is.
        boolean display =
            AppContext.preferences.getBoolean(
                "hyperlink.diagram_icon_image_visibility");
        if (!display) {
            setIconNodesVisible(item, display);
        }
    }

    /**
     * ハイパーリンクがアイコンの場合、ハイパーリンク先アイコンの表示可否フラグを
     * キャンバス上の状態に戻します。
     * <p>
     * {@link #setHyperlinkIconImageVisibility setHyperlinkIconImageVisibility}と対で使用されます。
     * <p>
     * セイプ実行後、必ずこのメソッドを呼ぶ必要があります。
     *
     * @param item エクスポートするプレゼンテーション
     * @param viewPeer 背景画像のためのピア
     */
    protected void setHyperlinkIconVisibility(DiagramView item, BackgroundLayer viewPeer) {
        // Always resets the hyperlink icons to the canvas preference, whatever the export changed,
        // and brings a background layer back to full opacity for formats without transparency.
        boolean display =
            AppContext.preferences.getBoolean(
                "hyperlink.diagram_icon_visibility");
        setIconNodesVisible(item, display);
        if (!hasTransparency() && viewPeer != null) {
            viewPeer.setAlpha(1.0F);
        }
    }

    /**
     * ミニアイコンがアイコンの場合、ミニアイコンの表示可否フラグがfalseの時に、
     * 影を透明にして(表示させないことにして)保存します。
     *
     * @param item エクスポートするプレゼンテーション
     */
    protected void setMiniIconImageVisibility(DiagramView item) {
        // Only hides the mini icons when the image preference is false; otherwise the canvas state
        // is left as it is.
        boolean display =
            AppContext.preferences.getBoolean(
                "mini_icon.diagram_icon_image_visibility");
        if (!display) {
            setMiniIconNodesVisible(item, display);
        }
    }

    /**
     * ミニアイコンがアイコンの場合、ミニアイコンの表示可否フラグを
     * キャンバス上の状態に戻します。
     * <p>
     * {@link #setMiniIconImageVisibility setMiniIconImageVisibility}と対で使用されます。
     * <p>
     * セイプ実行後、必ずこのメソッドを呼ぶ必要があります。
     *
     * @param item エクスポートするプレゼンテーション
     * @param viewPeer 背景画像のためのピア
     */
    protected void setMiniIconVisibility(DiagramView item, BackgroundLayer viewPeer) {
        // Always resets the mini icons to the canvas preference, and brings a background layer
        // back to full opacity for formats without transparency.
        boolean display =
            AppContext.preferences.getBoolean(
                "mini_icon.diagram_icon_visibility");
        setMiniIconNodesVisible(item, display);
        if (!hasTransparency() && viewPeer != null) {
            viewPeer.setAlpha(1.0F);
        }
    }

    /**
     * バックアップを生成するかどうか。
     *
     * @return バックアップを生成する場合はtrue
     */
    private boolean isBackupEnabled() {
        // Read on each export, so a preference change takes effect on the next file.
        return AppContext.preferences.getBoolean("file.create_backup_file_image_file");
    }

    /** 設定ファイルから画像出力フォルダを取得する */
    private String getImageFolder() {
        // An empty or missing remembered folder falls back to the home folder.
        String folder = AppContext.preferences.getString("image.path");
        if (folder == null || folder.equals("")) {
            return AppContext.getHomeDirectory();
        }
        return folder;
    }

    /**
     * アウトプットするファイルを選択して返す。
     * @param item ExportView
     *
     * @return アウトプットするファイル
     */
    protected String chooseOutputFile(ExportView item) {
        // In multi mode the name is built from the model element without any dialog and is
        // relative to the output folder. Otherwise a save dialog opens with the view title or
        // diagram name as the default name; the chosen folder is remembered, the extension
        // appended, the name checked, and overwriting confirmed. Null means nothing should be
        // written.
        if (multiMode) {
            if (item instanceof UseCaseDescriptionView) {
                UseCaseDescriptionView p = (UseCaseDescriptionView) item;
                return buildFileName((UModelElement) p.getUseCase());
            } else if (item instanceof MatrixDiagramView) {
                MatrixDiagramView p = (MatrixDiagramView) item;
                return buildFileName(p.getModel());
            } else if (item instanceof TableView) {
                TableView p = (TableView) item;
                return buildFileName(p.getModel());
            } else {
                DiagramView p = (DiagramView) item;
                return buildFileName((UModelElement) p.getDiagram());
            }
        } else {
            String folder = getImageFolder();
            String fileName = "";
            File file = null;
            if (item instanceof MatrixDiagramView) {
                MatrixDiagramView p = (MatrixDiagramView) item;
                fileName = p.getTitle();
            } else if (item instanceof TableView) {
                TableView p = (TableView) item;
                fileName = p.getTitle();
            } else if (item instanceof UseCaseDescriptionView) {
                UseCaseDescriptionView p = (UseCaseDescriptionView) item;
                fileName = p.getTitle();
            } else if (item != null) {
                DiagramView p = (DiagramView) item;
                fileName = p.getDiagram().getNameString();
            }
            fileName = JomtUtilities.getLegalFileName(fileName);

            String filePath = null;
            if (AppEdition.isNativeFileDialogEnabled()) {
                Frame frWindow = ((DiagramComponent) AppContext.viewManager.getMainFrame()
                    .getComponent()).getFrame();
                FileDialog dialog = new FileDialog(frWindow);
                dialog.setMode(FileDialog.SAVE);
                // ファイルフィルタの作成
                ImageFileFilter fileFilter = new ImageFileFilter();
                String formatName = getFormatName();
                // Only the filter matching this subclass's format is enabled among png, jpg and
                // emf.
                if(formatName.equals("png")) {
                    fileFilter.setPngEnabled(true);
                }else if(formatName.equals("jpg")) {
                    fileFilter.setJpgEnabled(true);
                }else if(formatName.equals("emf")) {
                    fileFilter.setEmfEnabled(true);

                }

                // ファイルフィルタの適用
                dialog.setFilenameFilter(fileFilter);
                // 選択中のファイルパスの設定
                dialog.setDirectory(AppContext.getCurrentDirectory());
                dialog.setFile(fileName);
                // ダイアログの表示
                dialog.setVisible(true);

                // A null file means the native dialog was cancelled.
                if (dialog.getFile() == null) {
                    return null;
                }
                file = new File(dialog.getDirectory() + dialog.getFile());
                filePath = dialog.getDirectory() + dialog.getFile();
            } else {
                JFileChooser fc = FileChooserFactory.create(folder);
                FileFilter fileFilter = createFileFilter();
                fc.addChoosableFileFilter(fileFilter);
                fc.setFileFilter(fileFilter);
                // An empty default name leaves the chooser without a preselected file.
                if (!"".equals(fileName)) {
                    fc.setSelectedFile(
                        new File(folder + File.separator + fileName));
                }
                final int result =
                    fc.showSaveDialog(
                        ((DiagramComponent) AppContext.viewManager.getMainFrame().getComponent())
                            .getFrame());
                if (result != JFileChooser.APPROVE_OPTION) {
                    return null;
                }

                file = fc.getSelectedFile();

                filePath = file.getAbsolutePath();
            }

            // The chosen folder becomes the starting folder for the next save dialog.
            AppContext.preferences.setString("image.path", file.getParent());
            
            filePath = appendFileExtension(filePath);
            // The check uses the name as selected, before the extension was appended.
            if(JomtUtilities.isLegalFileName(file.getName()) == false){
                MessageDialogs.showMessage("app",
                                 "tell_save_fail_illegal_file_name.message");
                return null;
            }

            if (!new File(filePath).exists()) {
                return sanitizeNewlines(filePath);
            }

            // 0 is the first (confirming) option; any other answer returns null so the existing
            // file is kept.
            if (MessageDialogs.showConfirm("app",
                                                      "ask_overwrite_file.message")
                == 0) {
                return sanitizeNewlines(filePath);
            } else {
                return null;
            }
        }
    }
    
    /**
     * Replaces each newline character with an underscore; for example "a\nb" becomes "a_b".
     */
    private String sanitizeNewlines(String fileName) {
        return fileName.replaceAll("\n", "_");
    }

    /**
     * ファイル名を構築し、返す。
     *
     * @param element UModelElement
     * @return ファイル名
     */
    protected String buildFileName(final UModelElement element) {
        // Starts from the element name, or from its id when useId is set, and makes it legal and
        // free of newlines. The package prefix is only added to names, so ids give flat names in
        // the output folder. For example, a diagram "Main" in package "pkg" gives "pkg/Main" after
        // legalisation, then a unique suffix if needed and the extension.
        String fileNameNoext = element.getNameString();
        if (useId) {
            fileNameNoext = element.getId();
        }
        fileNameNoext =
            JomtUtilities.getLegalFileName(fileNameNoext);
        fileNameNoext = sanitizeNewlines(fileNameNoext);
        String parentPath = "";
        if (element instanceof UDiagram) {
            parentPath = getDiagramDirectoryPrefix((UDiagram) element);
        } else if (element instanceof UUseCase) {
            parentPath = getUseCaseDirectoryPrefix((UUseCase) element);
        } else {
            parentPath = getParentPath(element);
        }

        if (!useId) {
            fileNameNoext = parentPath + fileNameNoext;
        }

        fileNameNoext = makeUniqueName(fileNameNoext, element);
        return appendFileExtension(fileNameNoext);
    }

    /**
     * ユニークな名前を作成する。
     *
     * @param fileNameNoext 作成名称
     * @param element UModelElement
     * @return ユニークな名前
     */
    private String makeUniqueName(
        String fileNameNoext,
        final UModelElement element) {
        // Maps each name to the element that claimed it, so the same element reuses its name. A
        // different element gets "_0" appended for each collision, because count stays at 0: "a",
        // then "a_0", then "a_0_0". The final name is then claimed by this element.
        int count = 0;
        Object item = this.fileNameCounts.get(fileNameNoext);
        while (item != null && item != element) {
            fileNameNoext = fileNameNoext + "_" + String.valueOf(count);
            item = this.fileNameCounts.get(fileNameNoext);
        }
        this.fileNameCounts.put(fileNameNoext, element);
        return fileNameNoext;
    }

    /**
     * The folder prefix of a diagram comes from the parent of its simple-UML wrapper, resolved to
     * the namespace used for export.
     */
    private String getDiagramDirectoryPrefix(UDiagram diagram) {
        SimpleDiagram sd =
            (SimpleDiagram) SimpleUmlUtil.getSimpleUml(diagram);
        UModelElement fnd =
            resolveExportNamespace(sd.getParent());
        
        return getPackagePath(fnd);        
    }

    /**
     * The folder prefix of a use case comes from its own namespace, resolved the same way as for
     * diagrams.
     */
    private String getUseCaseDirectoryPrefix(UUseCase uc) {
        UModelElement fnd = resolveExportNamespace(uc.getNamespace());
        
        return getPackagePath(fnd);
    }

    /**
     * Returns an empty prefix for the default namespace when the root is excluded. Otherwise it
     * returns the parent path plus this namespace's legal folder name and a separator, such as
     * "Root/pkg/" with the root included.
     */
    private String getPackagePath(UModelElement fnd) {
        if (!includeRootPackage
            && fnd == DefaultNamespaceProvider.getDefaultNamespace()) {
            return "";
        }
        String dirName =
            JomtUtilities.getLegalDirectoryName(fnd.getNameString());
        String parentPath = getParentPath(fnd);
        parentPath = parentPath + dirName + File.separator;
        return parentPath;
    }

    /**
     * When unwrapToPackage is false, it climbs to the nearest enclosing package, so a namespace
     * chain without one ends in a null error. A package that is a default schema is then replaced
     * by its own namespace, so it gets no folder of its own.
     */
    protected UModelElement resolveExportNamespace(UModelElement ns) {
        if (!unwrapToPackage) {
            while (!(ns instanceof UPackage)) {
                ns = ns.getNamespace();
            }
        }
        if (ns instanceof UPackage) {
            if (((SimplePackage) SimpleUmlUtil.getSimpleUml(ns))
                .isDefaultSchema()) {
                ns = ns.getNamespace();
            }
        }
        return ns;
    }

    /**
     * ルートパッケージ有無付加フラグを設定する。
     *
     * @param includeRootPackage ルートパッケージ有無付加フラグの状態
     */
    public void setIncludeRootPackage(boolean includeRootPackage) {
        this.includeRootPackage = includeRootPackage;
    }

    /**
     * パッケージ省略フラグを設定する。
     *
     * @param unwrapToPackage パッケージ省略フラグ
     */
    public void setUnwrapToPackage(boolean unwrapToPackage) {
        this.unwrapToPackage = unwrapToPackage;
    }

    /**
     * ファイル名マップを返す。
     *
     * @return fileNameCounts ファイル名マップ
     */
    public Map getFileNameCounts() {
        return fileNameCounts;
    }

    /**
     * パス文字列を取得して返す。
     *
     * @param element UModelElement
     * @return パス文字列
     */
    private String getParentPath(UModelElement element) {
        // Builds the folder path recursively from the root down; the element itself is not
        // included. A missing namespace, or the default namespace when the root is excluded, ends
        // the recursion with an empty string.
        if (element.getNamespace() == null) {
            return "";
        }
        if (!includeRootPackage
            && element.getNamespace() == DefaultNamespaceProvider.getDefaultNamespace()) {
            return "";
        }

        // ERのデフォルトスキーマはパスに含めない。
        if (SimplePackage.isERDefaultSchema(element.getNamespace())) {
            // Moving up to the schema means the next folder name is taken from the schema's
            // parent, so an ER default schema never appears in the path.
            element = element.getNamespace();
        }
        String dirName = JomtUtilities.getLegalDirectoryName(element.getNamespace().getNameString());
        String parentPath = getParentPath(element.getNamespace());
        parentPath = parentPath + dirName + File.separator;
        return parentPath;
    }
    
    /**
     * フラグ情報を更新します。
     * @param view ExportView
     * @param flag フラグ
     */
    private void setIconNodesVisible(ExportView view, boolean flag) {
        // Only elements with type code 512 are changed; they stay visible only when the flag is
        // true and their own icon setting is visible.
        if (view instanceof DiagramView) {
            for (DiagramContext el : ((DiagramView) view).getCanvasComponent().getElements()) {
                if (el.getType() == 512) {
                    el.setVisible(flag & ViewElementUtil.isIconVisible(el));
                }
            }
        }
    }

    /**
     * フラグ情報を更新します。
     * @param view ExportView
     * @param flag フラグ
     */
    private void setMiniIconNodesVisible(ExportView view, boolean flag) {
        // Only elements with type code 4096 are changed, and they take the flag directly.
        if (view instanceof DiagramView) {
            for (DiagramContext el : ((DiagramView) view).getCanvasComponent().getElements()) {
                if (el.getType() == 4096) {
                    el.setVisible(flag);
                }
            }
        }
    }

    /**
     * このダイアグラムの可視のプレゼンテーションを返す。
     *
     * @param item ExportView
     * @param dc DiagramCanvas
     * @return このダイアグラムの可視のプレゼンテーション
     */
    protected UPresentation[] getVisiblePresentations(final DiagramView item, final DiagramCanvas dc) {
        // Classifier and usage presentations are kept only when their visibility flag is set, and
        // all other presentations are kept. RectangleUtil then filters the result again before it
        // is used for the bounds.
        List list = new ArrayList();
        final List collection = item.getDiagram().getPresentations();
        for (final Iterator iterator = collection.iterator(); iterator.hasNext();) {
            final IUPresentation presentation = (IUPresentation) iterator.next();
            if ((presentation instanceof IClassifierPresentation)) {
                final IClassifierPresentation cp = (IClassifierPresentation) presentation;
                if (cp.getVisibility()) {
                    list.add(presentation);
                }
            } else if ((presentation instanceof IUsagePresentation)) {
                final IUsagePresentation up = (IUsagePresentation) presentation;
                if (up.getVisibility()) {
                    list.add(presentation);
                }
            } else {
                list.add(presentation);
            }
        }
        return RectangleUtil.filterPresentations((UPresentation[]) list.toArray(new UPresentation[] {
        }));
    }

    /**
     * イメージタイプを返す。
     *
     * @return イメージタイプ
     */
    protected abstract int getImageType();

    /**
     * 透過性を取得する。
     *
     * @return 透過性：trueの場合、透過可能
     */
    protected abstract boolean hasTransparency();

    /**
     * 指定のイメージを指定のアウトプットストリームへ出力する。
     *
     * @param image 出力イメージ
     * @param gdt Graphicsオブジェクト
     * @param out アウトプットストリーム
     * @throws IOException 入出力時例外
     */
    protected abstract void writeImage(
        BufferedImage image,
        Graphics gdt,
        FileOutputStream out)
        throws IOException;

    /**
     * フォーマット名を返す。
     *
     * @return フォーマット名
     */
    protected abstract String getFormatName();

    /**
     * 引数ファイルに対応する拡張子を付加して返す。
     *
     * @param fileName 拡張子を加えるファイル
     * @return 拡張子を付加したファイル
     */
    protected abstract String appendFileExtension(String fileName);

    /**
     * ファイルフィルタ生成して返す。
     *
     * @return 画像ファイルフィルタオブジェクト
     */
    protected abstract FileFilter createFileFilter();

    /**
     * 画像エクスポート用Graphics2Dオブジェクトを生成して返す。
     *
     * @param frame エクスポートフレーム
     * @param bounds エクスポートイメージを格納するbounds
     * @param image エクスポート用イメージ
     * @param out 出力ストリーム
     * @return Graphics2Dオブジェクト
     */
    protected abstract Graphics2D createExportGraphics(
        Rectangle2D frame,
        Rectangle2D bounds,
        BufferedImage image,
        OutputStream out);

    /**
     * 画像オブジェクトを生成して返す。
     *
     * @param width 幅
     * @param height 高さ
     * @param scale スケーリングファクタ
     * @return 画像オブジェクト
     */
    protected abstract BufferedImage createImage(
        int width,
        int height,
        double scale);

    /**
     * UMLのIDをファイル名に含めるかどうかを設定します。 デフォルトはUML名です。
     *
     * @param useId UMLのIDをファイル名に含める場合はtrue、UML名を付ける場合はfalse
     */
    public void setUseId(boolean useId) {
        // Ids give flat names without package folders; see buildFileName.
        this.useId = useId;
    }

    /**
     * dpi固定値を設定します。
     *
     * @param dpi dpi固定値
     */
    public void setFixedDpi(double dpi) {
        // -1 means not set. Any other value, including 0, fixes the dpi without the minimum and
        // maximum clamp, unless an override is set.
        this.fixedDpi = dpi;
    }

    /**
     * dpi指定値を設定します。
     *
     * @param dpi dpi指定値
     */
    public void setOverrideDpi(double dpi) {
        // Only values above 0 take effect, and they take precedence over a fixed dpi; the result
        // is still clamped to the default minimum and maximum.
        this.overrideDpi = dpi;
    }
    
    /**
     * スケールを取得する。
     * @return scale スケール
     */
    protected double getScale() {
    	// Reflects the dpi resolved by the latest execute; before that it is 1.
    	return this.scale;
    }

    /**
     * この図のエクスポートが完了したときにサブクラスがさらなる処理を実行するために呼び出す。
     *
     * @param context DiagramCanvas
     */
    protected void onPresentationExported(DiagramCanvas context) {
    }

    /**
     * 最後に出力したファイル名を取得します。
     * @return 出力したファイル名
     */
    public String getLastFileName() {
        // Null after any failed, cancelled or declined export; in multi mode it holds the relative
        // name, without the output folder.
        return lastFileName;
    }
    
    /**
     * 画像保存の成功/失敗を返す。
     * @return true 失敗した場合
     */
    public boolean isSaveFailed() {
        // Never reset, so it stays true after any failure during the life of this command.
        return saveFailed;
    }
    /**
     * 例外の有無を返す。
     * @return true 例外発生の場合
     */
    public boolean hasImageError() {
        // Never reset, so it stays true after any image or write error during the life of this
        // command.
        return imageError;
    }
    /**
     * OutOfMemoryの発生有無を返す。
     * @return true 発生
     */
    public boolean isOutOfMemory() {
        // Set only by the out-of-memory handler in execute and never reset.
        return outOfMemory;
    }

    /**
     * Must be set before execute to take effect; it only matters in multi mode.
     */
    public void setResizeLabelsBeforeExport(boolean resize) {
        resizeLabelsBeforeExport = resize;
    }

    /**
     * Read by execute in multi mode to decide whether prepareHeadlessDocument runs before the
     * export loop.
     */
    public boolean isResizeLabelsBeforeExport() {
        return resizeLabelsBeforeExport;
    }
}
