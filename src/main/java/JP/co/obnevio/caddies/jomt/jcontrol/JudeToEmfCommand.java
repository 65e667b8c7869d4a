/*
 * Exports a whole diagram or a single presentation as an EMF vector image by filling in the hooks
 * of JudeToImageCommand. exportPresentation and exportDiagram set exportingPresentation before
 * delegating, and createImage and createExportGraphics read that flag. In presentation mode
 * createImage records the size, and createExportGraphics then builds an EmfGraphics at the origin
 * with that size; in diagram mode it uses the diagram bounds. writeImage copies the bytes that
 * EmfGraphics buffered to the output stream. When not headless, getVisiblePresentations caches the
 * canvas selection and hidden elements, and onPresentationExported restores them from those fields
 * and then sets the fields to null.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IUsagePresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.FileFilter;
import JP.co.obnevio.caddies.jomt.jview.DiagramCanvas;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.ExportView;
import JP.co.obnevio.caddies.jomt.jviewElement.ActiveViewElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.EmfGraphics;

/**
 * ＪＵＤＥ ＥＭＦエクスポートコマンドクラス。
 */
public class JudeToEmfCommand extends JudeToImageCommand {

    /**
     * Set only by createImage in presentation mode and read by createExportGraphics in that mode,
     * so it must already be set when the graphics are built.
     */
    private Dimension presentationSize;
    /**
     * Records which entry point ran last: true after exportPresentation, false after
     * exportDiagram.
     */
    boolean exportingPresentation = false;
    /**
     * Canvas selection cached by getVisiblePresentations, reapplied by onPresentationExported and
     * then set back to null.
     */
    private List selectedPresentations = null;
    /**
     * Elements hidden on the diagram view, cached so that onPresentationExported can hide them
     * again.
     */
    private List hiddenElements = null;

    @Override
    protected FileFilter createFileFilter() {
        return new FileFilter(new String[] { "emf" }, "EMF image file");
    }

    @Override
    protected String appendFileExtension(String aPath) {
        // The check is case-sensitive, so "a.emf" and "a.EMF" stay as they are, while "a.Emf"
        // becomes "a.Emf.emf".
        if (!aPath.endsWith(".emf") && !aPath.endsWith(".EMF")) {
            aPath += ".emf";
        }
        return aPath;
    }

    @Override
    protected String getFormatName() {
        return "emf";
    }

    @Override
    protected void exportPresentation(ExportView aView, String aPath)
            throws FileNotFoundException {
        // The flag is set before delegating so that hooks reached during this export read
        // presentation mode.
        exportingPresentation = true;
        super.exportPresentation(aView, aPath);
    }

    @Override
    protected void exportDiagram(DiagramView aView, String aPath)
            throws FileNotFoundException {
        // The flag is reset here, otherwise a true value left by an earlier presentation export
        // would size this diagram wrongly.
        exportingPresentation = false;
        super.exportDiagram(aView, aPath);
    }

    @Override
    protected Graphics2D createExportGraphics(Rectangle2D aAllBounds,
            Rectangle2D aDiagramBounds, BufferedImage aImage,
            OutputStream aStream) {
        double x;
        double y;
        int w;
        int h;

        // Presentation mode draws from (0,0) with the recorded size. Diagram mode keeps the
        // diagram's own offset, for example bounds at (40,25) of size 300×200.
        if (exportingPresentation) {
            x = 0;
            y = 0;
            w = presentationSize.width;
            h = presentationSize.height;
        } else {
            x = RectangleUtil.getX(aDiagramBounds);
            y = RectangleUtil.getY(aDiagramBounds);
            w = RectangleUtil.getWidth(aDiagramBounds);
            h = RectangleUtil.getHeight(aDiagramBounds);
        }

        // This preference value is passed unchanged to EmfGraphics as its font family sequence.
        String fontFamliySequence = AppContext.preferences
                .getString("emf.font.sequence");
        // The doubles are rounded to the nearest int, so an x of 10.6 becomes 11 and 10.4 becomes
        // 10. w and h are already ints, so rounding leaves them unchanged.
        Graphics2D g = new EmfGraphics(new Rectangle((int) Math.round(x),
                (int) Math.round(y), (int) Math.round((double) w), (int) Math.round((double) h)),
                fontFamliySequence);
        return g;
    }

    // diagramView内の表示プレゼンテーションをエクスポートレンダラで描画可能な
    // 状態とするための前処理を行う
    @Override
    protected UPresentation[] getVisiblePresentations(DiagramView diagramView,
            DiagramCanvas aExportPanel) {

        // In headless mode nothing is cached, and onPresentationExported returns early to match.
        if (GraphicsEnvironment.isHeadless()) {
            // ヘッドレス時は既定の処理に任せる
            return super.getVisiblePresentations(diagramView, aExportPanel);
        }

        // Both lists are cached before the loop below clears any selection, so the original state
        // can be restored after the export.
        selectedPresentations = aExportPanel.getSelectedPresentations(); // Canvas選択中のプレゼンテーション
                                        // キャッシュ
        hiddenElements = diagramView.getHiddenElements(); // Canvas上の非表示プレゼンテーション
                                        // キャッシュ
        List ps = new ArrayList();// 可視状態のプレゼンテーション
        UPresentation[] values = (UPresentation[]) diagramView.getDiagram()
                .getPresentations().toArray(new UPresentation[0]); // プレゼンテーションコレクション
                                        // を配列に

        for (int i = 0; i < values.length; i++) {
            UPresentation temp = values[i];

            // 可視性フラグがもつプレゼンテーションは可視性をフラグまかせにしてそのまま追加
            if (temp instanceof IClassifierPresentation) {
                IClassifierPresentation classifierPresentation = (IClassifierPresentation) temp;
                if (classifierPresentation.getVisibility()) {
                    diagramView.clearSelection(temp); // 選択状態のクリア
                    ps.add(temp);
                }
            } else if (temp instanceof IUsagePresentation) {
                IUsagePresentation usagePresentation = (IUsagePresentation) temp;
                if (usagePresentation.getVisibility()) {
                    diagramView.clearSelection(temp); // 選択状態のクリア
                    ps.add(temp);
                }
            } else {
                // 可視性フラグを持たない以外のプレゼンテーションは常時可視のものとして追加
                diagramView.clearSelection(temp); // 選択状態のクリア
                ps.add(temp);
            }
        }

        // The result keeps the order of the diagram's presentation collection.
        return (UPresentation[]) ps.toArray(new UPresentation[0]);
    }

    @Override
    protected boolean isFormatSupported() {
        return true;
    }

    // イメージデータを書き込むメソッド
    @Override
    protected void writeImage(BufferedImage image, Graphics g,
            FileOutputStream aOut) throws IOException {

        // g must be the EmfGraphics made by createExportGraphics, otherwise this cast throws.
        // image is null because createImage returns none. Write errors are logged and rethrown,
        // and the stream is closed only after a successful write.
        EmfGraphics impl = (EmfGraphics) g;
        // The whole EMF document is held in memory and written in a single call.
        ByteArrayOutputStream buf = impl.getBuffer();
        byte[] result = buf.toByteArray();
        try {
            aOut.write(result);
            aOut.close();
        } catch (FileNotFoundException e) {
            // FileNotFoundException is a subclass of IOException, so it has to be caught first.
            // Both branches log the error and rethrow the same exception.
            logger.error("error has occurred.", e);
            throw e;
        } catch (IOException e) {
            logger.error("error has occurred.", e);
            throw e;
        }
    }

    @Override
    protected BufferedImage createImage(int width, int height, double zoom) {

        // In diagram mode width and height are ignored, because createExportGraphics takes its
        // size from the diagram bounds.
        if (exportingPresentation) {
            presentationSize = new Dimension(width, height);
        }

        return null;

    }

    @Override
    protected int getImageType() {
        return -1;
    }

    @Override
    protected boolean hasTransparency() {
        return true;
    }

    @Override
    protected void onPresentationExported(DiagramCanvas aExportPanel) {
        if (GraphicsEnvironment.isHeadless()) {
            return; // ヘッドレス時は復元するものがない
        }

        // Selection is cleared and the cached one is reapplied; then each cached element is hidden
        // again and the canvas is refreshed.
        aExportPanel.deselectAll();
        aExportPanel.setSelection(selectedPresentations);
        for (ActiveViewElement elem : (List<ActiveViewElement>) hiddenElements) {
            elem.setVisible(false);
        }

        // The caches are dropped so that a later export never restores a stale selection.
        selectedPresentations = null;
        hiddenElements = null;

        aExportPanel.refresh();
    }

    private static final Logger logger = LoggerFactory.getLogger(JudeToEmfCommand.class);
}
