/*
 * Adds an image to a diagram as an ImagePresentation stored in the current project's EntityStore.
 * Callers may first set the presentation, diagram, file or image data. execute fills in whatever
 * is missing. It creates a presentation at the click point if none was given, then takes image
 * content from setImageData or from a chosen file, read as SVG text or as JPEG, GIF or PNG bytes.
 * Inside an optional transaction, it registers the presentation in the store, attaches it to the
 * diagram and notifies the controls. The failed and transactionFailed flags record the outcome for
 * hasFailed and hasTransactionFailed.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.model.BadEntityException;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ImagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.AppEdition;
import JP.co.obnevio.caddies.jomt.jutil.ImageFileFilter;
import JP.co.obnevio.caddies.jomt.jutil.ImageSizeHelper;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;

import java.awt.FileDialog;
import java.awt.Frame;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.file.Files;

import org.apache.batik.transcoder.TranscoderException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.AbstractCommand;
import unnamed.DiagramComponent;
import unnamed.ImageSource;
import unnamed.SaveDialog;

public class CreateImageCommand extends AbstractCommand {

    /**
     * imagePresentation
     */
    private ImagePresentation imagePresentation;

    /**
     * diagram
     */
    private UDiagram diagram;

    /**
     * refreshAfter
     */
    private boolean refreshAfter = false;

    /**
     * imageFile
     */
    private File imageFile = null;

    /**
     * imageData
     */
    private ImageSource imageData;

    /**
     * SVG source joined from the lines of a .svg file. While non-null it lets execute skip
     * choosing a file, but addImageToDiagram uses it only when imageData is null.
     */
    private String svgText;

    /**
     * Set only when execute catches a BadTransactionException, and never reset afterwards.
     */
    private boolean transactionFailed = false;

    /**
     * failed
     */
    private boolean failed = false;

    private static final Logger log = LoggerFactory.getLogger(CreateImageCommand.class);

    public CreateImageCommand() {
    }

    public void setImagePresentation(ImagePresentation imagePresentation) {
        this.imagePresentation = imagePresentation;
    }

    public void setDiagram(UDiagram diagram) {
        this.diagram = diagram;
    }

    public void setRefreshAfter(boolean refreshAfter) {
        this.refreshAfter = refreshAfter;
    }

    /**
     * Uses the fields as they stand. imageData and svgText stay set after a run, so a second
     * execute on the same instance reuses the loaded image without prompting.
     */
    @Override
    public void execute() {

        // Fetched before the outer try, so an exception while getting the store or view here
        // reaches the caller instead of the dialogs below.
        EntityStore store = AppContext.modelManager.getCurrentProject().doc;
        DiagramView view = AppContext.viewManager.getCurrentDiagramView();

        try {

            // The default presentation takes its depth from the diagram set through setDiagram,
            // or from the view's diagram when none was set.
            if (imagePresentation == null) {
                setImagePresentation(createPresentation(diagram != null ? diagram : view.getDiagram()));
            }

            // Done after the presentation is created because addImageToDiagram reads this field,
            // not the local view, to find the diagram that receives the image.
            if (diagram == null) {
                diagram = view.getDiagram();
            }

            // Returns without any message or flag change when a required piece is still missing.
            if (imagePresentation == null || diagram == null || store == null) {
                return;
            }

            // Every catch below aborts the transaction when this command began one. Only
            // TranscoderException, IOException and the general Exception set failed, and only
            // BadTransactionException sets transactionFailed. BadEntityException and Error set
            // neither flag.
            try {

                // The file prompt is only reached when no content was preset through setImageData
                // and no SVG text is left from an earlier load.
                if (imageData == null && svgText == null) {
                    if (imageFile == null) {
                        imageFile = chooseFile();
                    }

                    // A null file here means the chooser was cancelled. The finally block still
                    // runs setBusy(false) on this early return.
                    if (imageFile == null) {
                        return;
                    }

                    // loadImageFile returns false for an unreadable file or an SVG whose lines
                    // could not be read.
                    if (!loadImageFile(imageFile)) {
                        MessageDialogs.showError("app", "fail_to_open_image_file.message");
                        return;
                    }
                }

                // Catches a file that loaded without error but yielded nothing. For example,
                // "logo.bmp" is not .svg, and loadImageData rejects its suffix and returns null.
                if (imageData == null && svgText == null) {
                    MessageDialogs.showError("app", "tell_open_fail.message");
                    return;
                }

                // Paired with setBusy(false) in the finally block, so the busy state is cleared on
                // every path, including the early returns.
                DiagramView.setBusy(true);

                if (useTransaction) {
                    store.beginTransaction();
                }

                // The commit below is reached only if this returns normally. Any throwable skips
                // it and lands in a catch that aborts the transaction.
                addImageToDiagram(imagePresentation, imageData, svgText);

                if (useTransaction) {
                    store.commitTransaction();
                }

                // Controls are notified only after a successful add.
                refreshView();

            } catch (BadEntityException ex) {
                MessageDialogs.showException(ex);

                if (useTransaction) {
                    store.abortTransaction();
                }

            } catch (TranscoderException ex) {
                MessageDialogs.showError("app", "tell_open_fail.message");

                if (useTransaction) {
                    store.abortTransaction();
                }

                failed = true;

            } catch (IOException ex) {

                MessageDialogs.showError("app", "fail_to_open_image_file.message");
                log.error(ex.getMessage());

                if (useTransaction) {
                    store.abortTransaction();
                }

                failed = true;

            } catch (BadTransactionException ex) {

                MessageDialogs.showException(ex);

                if (useTransaction) {
                    store.abortTransaction();
                }

                transactionFailed = true;

            } catch (Exception ex) {

                MessageDialogs.showException(ex);

                if (useTransaction) {
                    store.abortTransaction();
                }

                failed = true;

            } catch (Error err) {

                MessageDialogs.showException(err);

                if (useTransaction) {
                    store.abortTransaction();
                }

            } finally {
                DiagramView.setBusy(false);
            }
        } catch (Exception ex) {
            // Receives exceptions raised before the inner try, such as from createPresentation,
            // and any Exception thrown while a catch block runs abortTransaction.
            MessageDialogs.showException(ex);
            failed = true;
        }

    }

    protected ImagePresentation createPresentation(UDiagram diagram) {
        ImagePresentation imagePresentation = new ImagePresentation();

        // The location is set only when a click point exists. Otherwise the presentation keeps its
        // default location.
        if (getClickPoint() != null) {
            imagePresentation.setLocation(new Pnt2d(getClickPoint().x, getClickPoint().y));
        }

        // 既存の表現より背面に配置する
        int depth = PresentationUtil.getMinDepth(diagram) - 1;
        // The depth is one below the lowest depth already on the diagram. If the lowest depth is
        // 3, the image gets 2.
        imagePresentation.setDepth(depth);

        return imagePresentation;
    }

    protected boolean loadImageFile(File imageFile) throws IOException {
        // Readability is checked on the field. execute passes that same field, so both refer to
        // one file.
        if (!this.imageFile.canRead()) {
            return false;
        }

        // The suffix test ignores case, so "Map.SVG" is read as text.
        if (imageFile.getPath().toLowerCase().endsWith(".svg")) {
            try {
                // Files.readAllLines decodes as UTF-8 and drops line terminators. Joining with
                // "\n" normalises line ends and loses any trailing newline.
                svgText = String.join("\n", Files.readAllLines(imageFile.toPath()));
            } catch (IOException e) {
                log.error(e.getMessage());
                return false;
            }
        } else {
            // An IOException from loadImageData is not caught here. It reaches execute, which
            // reports it and sets failed.
            imageData = loadImageData(imageFile);
        }

        return true;
    }

    /**
     * イメージをダイアグラムに追加します。
     *
     * @throws TranscoderException
     *             SVGの読み込み・変換に失敗した場合
     * @throws IOException
     *             SVGの読み込み・変換に失敗した場合
     */
    protected void addImageToDiagram(ImagePresentation imagePresentation, ImageSource imageData, String svgText) throws IllegalModelTypeException, TranscoderException, IOException {

        // When both raster data and SVG text are present, the raster data wins and the SVG is
        // ignored (see the check below).
        if (imageData != null) {
            imagePresentation.setImage(imageData);
        }

        // The size check runs before the SVG string is set. With SVG-only input, it sees the
        // presentation as it was before the SVG was applied.
        ImageSizeHelper helper = new ImageSizeHelper(imagePresentation);
        if (helper.hasImageSize()) {
            imagePresentation.setAutoResize(false);
            imagePresentation.setWidth(helper.getWidth());
            imagePresentation.setHeight(helper.getHeight());
        }

        if (imageData == null && svgText != null) {
            imagePresentation.setSvgString(svgText, false);
        }

        // The presentation is added to the store before SimpleDiagram attaches it to the diagram
        // held in the field diagram.
        EntityStore store = AppContext.modelManager.getCurrentProject().doc;
        store.add(imagePresentation);

        SimpleDiagram sdiagram = new SimpleDiagram(store, diagram);

        sdiagram.addPresentation(imagePresentation, null);
    }

    protected void refreshView() {
        // Passes refreshAfter, which stays false unless setRefreshAfter changed it.
        AppContext.controlManager.notifyControls(refreshAfter);
    }

    private File chooseFile() {

        File file = null;

        // Chooses between the AWT native dialog and the widget factory's chooser.
        if (AppEdition.isNativeFileDialogEnabled()) {

            DiagramComponent diagramComp = (DiagramComponent) AppContext.viewManager
                .getMainFrame().getComponent();

            Frame frame = diagramComp.getFrame();

            // ファイルダイアログの作成
            FileDialog fd = new FileDialog(frame);
            fd.setMode(FileDialog.LOAD);

            ImageFileFilter f = new ImageFileFilter();

            f.setAcceptImages(true);
            f.setAcceptSvg(true);

            fd.setFilenameFilter(f);

            fd.setDirectory(AppContext.getCurrentDirectory());

            fd.setVisible(true);

            String selectFile = fd.getFile();

            // getFile returns null when the native dialog is dismissed without a choice.
            if (selectFile == null) {
                return file;
            }

            file = new File(fd.getDirectory() + fd.getFile());

            String currentDir = file.getParent();

            // Remembers the chosen file's folder so the next dialog opens there.
            AppContext.setCurrentDirectory(currentDir);

        } else {
            file = chooseFileWithChooser();
        }

        return file;

    }

    protected File chooseFileWithChooser() {

        File file = null;
        SaveDialog dialog = createFileChooser();

        // Returns null on cancel without touching the current directory.
        if (!dialog.showDialog()) {
            return null;
        }

        file = dialog.getSelectedFile();

        String currentDir = file.getParent();
        AppContext.setCurrentDirectory(currentDir);

        return file;
    }

    protected SaveDialog createFileChooser() {

        String directory = AppContext.getCurrentDirectory();

        // The last filter added combines all five supported extensions, including svg, which
        // loadImageFile routes to its text branch.
        SaveDialog dialog = AppContext.widgetFactory.createFileDialog(directory, "Open Dialog");

        dialog.setFilter(new String[] { "jpg", "jpeg" },
                    "JPEG Compressed Image Files");
        dialog.addFilter("gif", "GIF Image Files");
        dialog.addFilter("png", "PNG Image Files");
        dialog.addFilter("svg", "SVG Image Files");
        dialog.addFilter(
            new String[] { "jpg", "jpeg", "gif", "png", "svg" },
            "Supported Image Files");

        return dialog;
    }

    protected ImageSource loadImageData(File imageFile) throws IOException {

        ImageSource imageData = null;

        String filename = imageFile.getAbsolutePath().toLowerCase();

        // Uses the lowercased absolute path, so ".PNG" is accepted. SVG and any other suffix
        // return null.
        if (!filename.endsWith(".jpg")
            && !filename.endsWith(".jpeg")
            && !filename.endsWith(".gif")
            && !filename.endsWith(".png")) {
            // unsupported format
            return null;
        }

        try (FileInputStream fin = new FileInputStream(imageFile);
             FileChannel cin = fin.getChannel()) {

            // The buffer is sized from the file length cast to int. A length above
            // Integer.MAX_VALUE wraps to a different value.
            ByteBuffer byteBuffer = ByteBuffer.allocateDirect((int) imageFile.length());
            cin.read(byteBuffer);
            // flip sets the limit to the bytes actually read, so the array below matches what the
            // channel delivered.
            byteBuffer.flip();

            byte[] buffer = new byte[byteBuffer.limit()];
            byteBuffer.get(buffer);
            imageData = AppContext.widgetFactory.createImageSource(buffer);
        }
        return imageData;
    }

    public void setImageFile(File imageFile) {
        this.imageFile = imageFile;
    }

    /**
     * トランザクションを使用するかを設定します。
     *
     * @param norec
     *            トランザクションを使用する場合true
     * @deprecated
     * @see unnamed.AbstractCommand#setUseTransaction(boolean)
     */
    @Deprecated
    public void applyTransaction(boolean norec) {
        // true makes execute wrap the add in beginTransaction and commitTransaction, and abort on
        // a caught failure.
        setUseTransaction(norec);
    }

    public void setImageData(ImageSource data) {
        // Preset data makes execute skip choosing and loading a file.
        imageData = data;
    }

    public boolean hasTransactionFailed() {
        return this.transactionFailed;
    }

    public boolean hasFailed() {
        // true after a TranscoderException, an IOException or another Exception. It stays false on
        // cancel, on BadEntityException and on Error.
        return this.failed;
    }

}
