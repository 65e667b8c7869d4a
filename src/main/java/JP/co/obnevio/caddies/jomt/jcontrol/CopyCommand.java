package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.util.TextCopyTransferable;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.DataFlowUtil;
import JP.co.obnevio.caddies.jomt.jmodel.PasteSupport;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.AppEdition;
import JP.co.obnevio.caddies.jomt.jview.DiagramCanvas;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UProperty;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.datatransfer.Transferable;
import java.awt.image.BufferedImage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.change_vision.judebiz.model.FlowChartUtil;

import unnamed.AbstractCommand;
import unnamed.EmfTransferable;
import unnamed.Graphics2DAdapter;
import unnamed.ProcessModelChecker;

/**
 * Base of the copy commands: copies the presentations selected in the current diagram view to
 * the program's clipboard ({@link AppContext#pasteSupport}), which the paste command reads them
 * from. The copy changes nothing in the model, so it runs without a transaction.
 */
public class CopyCommand extends AbstractCommand {

    private static final Logger logger = LoggerFactory.getLogger(CopyCommand.class);

    /** The diagram copied from. */
    protected UDiagram diagram = null;

    /**
     * The presentations copied; null until the command takes the selection of the current view,
     * unless the caller set them beforehand.
     */
    protected IUPresentation[] presentations = null;

    /**
     * Whether the copy is put on the clipboard as an EMF picture
     * ({@link #createEmfTransferable()}) rather than in the other forms.
     */
    protected boolean emfMode = false;

    /**
     * Copies the selection of the current diagram view (or the presentations set beforehand) to
     * the clipboard. Nothing happens without a diagram, a clipboard or anything to copy.
     */
    @Override
    public void execute() {
        PasteSupport pasteSupport = AppContext.pasteSupport;
        DiagramView view = AppContext.viewManager.getCurrentDiagramView();
        if (view != null) {
            diagram = view.getDiagram();
            if (presentations == null) {
                presentations = view.getSelectedPresentations();
            }
        }
        if (diagram == null || pasteSupport == null
                || presentations == null || presentations.length == 0) {
            return;
        }
        pasteSupport.setPasteMode(0);
        try {
            if (getCopyTargets(pasteSupport, diagram) != null) {
                // A paste in the program reads the script under the program's own flavor from
                // the system clipboard (PasteCommand); other programs take the text.
                pasteSupport.setContents(emfMode ? createEmfTransferable()
                        : new TextCopyTransferable(ModelCommand.createText(presentations),
                                ModelCommand.createScript(presentations),
                                isExpressionEnabled() ? createExpression(presentations) : ""));
            }
        } catch (OutOfMemoryError err) {
            logger.error("error has occurred.", err);
            showCopyFailure(pasteSupport, "copy_failure.message");
        }
    }

    /**
     * Puts the presentations to copy on the clipboard in place of what it held, and makes them the
     * presentations of this copy. Children of a composite and frames are not copied, and the
     * diagram may drop more ({@link #filterForDiagram(UDiagram, IUPresentation[])}).
     *
     * @return the presentations put on the clipboard, or null when none is left, in which case
     *         the clipboard is left unchanged
     */
    protected IUPresentation[] getCopyTargets(PasteSupport pasteSupport, UDiagram diagram) {
        IUPresentation[] targets = PresentationUtil.removeChildPresentations(presentations);
        targets = PresentationUtil.removeFramePresentations(targets);
        targets = filterForDiagram(diagram, targets);
        if (targets.length == 0) {
            return null;
        }
        presentations = targets;
        pasteSupport.clear();
        for (IUPresentation target : targets) {
            pasteSupport.add(target);
        }
        pasteSupport.setPasteText(getCopiedDiagramType(diagram));
        pasteSupport.notifyChanged();
        return targets;
    }

    /**
     * The kind of diagram the copy comes from, as a paste compares it with the kind of the diagram
     * pasted on: a process or activity-class diagram by its tag name, a flowchart and a data-flow
     * diagram by their own names, any other diagram by its type.
     */
    static String getCopiedDiagramType(UDiagram diagram) {
        if (ProcessModelChecker.isActivityClassDiagram(diagram)) {
            return "jude.atlie.activity_class_diagram";
        } else if (ProcessModelChecker.isProcessDiagram(diagram)) {
            return "jude.atlie.process_diagram";
        } else if (FlowChartUtil.isFlowChart(diagram)) {
            return "FlowChart Diagram";
        } else if (DataFlowUtil.isDataFlowDiagram(diagram)) {
            return "DataFlow Diagram";
        }
        return diagram.getDiagramType();
    }

    /**
     * @return whether the copy also carries the expression of the copied models
     *         ({@link #createExpression(IUPresentation[])}): in every edition but the restricted
     *         one
     */
    protected boolean isExpressionEnabled() {
        return !AppEdition.isRestrictedEdition();
    }

    /**
     * The copied models as they read on a diagram: each model's name, and under a classifier
     * its attributes and operations in their full signature, one a line, indented.
     */
    protected String createExpression(IUPresentation[] presentations) {
        StringBuilder text = new StringBuilder();
        for (IUPresentation presentation : presentations) {
            UModelElement model = presentation.getModel();
            if (model == null || model.getNameString() == null || model.getNameString().isEmpty()) {
                continue;
            }
            text.append(model.getNameString()).append(System.lineSeparator());
            if (!(model instanceof UClassifier)) {
                continue;
            }
            for (Object feature : ((UClassifier) model).getFeatures()) {
                String signature = null;
                if (feature instanceof UProperty) {
                    signature = ClassifierPresentationUtil.getFullSignatureAttrString(
                            ClassifierPresentationUtil.getPropertyInfo((UProperty) feature), true);
                } else if (feature instanceof UOperation) {
                    signature = ClassifierPresentationUtil.getFullSignatureMethodStr(
                            ClassifierPresentationUtil.getOperationInfo((UOperation) feature), true);
                }
                if (signature != null) {
                    text.append("    ").append(signature).append(System.lineSeparator());
                }
            }
        }
        return text.toString();
    }

    /**
     * Drops the presentations the diagram does not let be copied. The base keeps them all.
     *
     * @return the presentations to copy, in their order
     */
    protected IUPresentation[] filterForDiagram(UDiagram diagram,
            IUPresentation[] presentations) {
        return presentations;
    }

    /**
     * @return the copied presentations as an EMF picture, drawn from the current diagram view
     */
    protected Transferable createEmfTransferable() {
        return new EmfTransferable(new EmfExporter().export(presentations));
    }

    /**
     * Draws the area the copied presentations cover in the current diagram view into an image of
     * that area's size and one pixel more each way (the outlines on its right and bottom edges),
     * at scale 1, on a white background.
     *
     * @param imageType the type of the image, one of the {@link BufferedImage} TYPE_ constants
     *        (7 is TYPE_4BYTE_ABGR_PRE)
     */
    protected Image createImage(int imageType) {
        Rectangle2d bounds = EmfExporter.getBounds(presentations);
        int width = (int) bounds.getWidth() + 1;
        int height = (int) bounds.getHeight() + 1;
        BufferedImage image = new BufferedImage(width, height, imageType);
        Graphics2D graphics = image.createGraphics();
        try {
            graphics.setColor(Color.WHITE);
            graphics.fillRect(0, 0, width, height);
            DiagramCanvas canvas = AppContext.viewManager.getCurrentDiagramView()
                    .getCanvasComponent().getSwingComponent();
            canvas.paint(new Graphics2DAdapter(graphics), DiagramCanvas.createTransform(
                    bounds.getX(), bounds.getY(), width, height, 1.0),
                    new Rectangle2d(bounds.getX(), bounds.getY(), width, height));
        } finally {
            graphics.dispose();
        }
        return image;
    }

    /**
     * Tells the user that the copy failed, with the message of the given key.
     */
    protected void showCopyFailure(PasteSupport pasteSupport, String key) {
        MessageDialogs.showMessage("app", key);
    }
}
