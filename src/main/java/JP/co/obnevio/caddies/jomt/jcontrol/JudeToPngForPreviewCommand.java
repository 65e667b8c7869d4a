/*
 * Renders the first export target diagram into an in-memory image at scale 1.0 for preview. That
 * image is held in a field and read back with getImage. When no targets were given, execute uses
 * the diagram of the current diagram view. A temporary diagram view is built from the model, drawn
 * by drawPreview, then removed.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.util.ScaleUtil;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramCanvas;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.GraphicsAdapter;
import unnamed.ViewProperties;

/**
 * プレビュー用のPNGファイルを作成するコマンドです。
 */
public class JudeToPngForPreviewCommand extends JudeToPngCommand {

    /**
     * Null until drawPreview runs; it is assigned before drawing, so a drawing failure can leave a
     * partly drawn image here.
     */
    private BufferedImage image;

    /**
     * ロガーです
     */
    private static final Logger logger = LoggerFactory.getLogger(JudeToPngForPreviewCommand.class);

    
    /**
     * 出力イメージを返します.
     *
     * @return BufferedImage  出力イメージ
     */
    public BufferedImage getImage() {
        return image;
    }


    /**
     * Nothing happens when PNG is unsupported or there is no current view; only the first target
     * is rendered.
     */
    @Override
    public void execute() {
        // PNG 形式をサポートしていないときは何もしない
        if (!isFormatSupported()) {
            return;
        }
        // Run as an action, nothing was given: the preview is of the current diagram.
        if (exportTargets == null) {
            DiagramView current = AppContext.viewManager.getCurrentDiagramView();
            if (current == null) {
                return;
            }
            // The assignment sticks, so later runs of this instance reuse this diagram.
            exportTargets = java.util.List.of(current.getDiagram());
        }
        // 図表からプレビューPNGを生成
        // 論理モデルからそれに対応する diagramPresentation を生成する
        DiagramView view = createDiagramPresentation((UDiagram)exportTargets.get(0));
        drawPreview(view, outputPath);
        // diagramPresentation を破棄する
        view.remove();
    }

    @Override
    protected void drawPreview(DiagramView view, String filename) {
        // ページ枠を取得
        DiagramCanvas canvas =
            view.getEditor()
                    .getCanvas();
        
        // The bounds of the visible presentations set the image size, and their minimum corner
        // becomes the image origin.
        Rectangle2D bound =
            RectangleUtil.getBounds(getVisiblePresentations(view, canvas));
        double minX = RectangleUtil.getMinX(bound);
        double minY = RectangleUtil.getMinY(bound);
        int width = RectangleUtil.getWidth(bound);
        int height = RectangleUtil.getHeight(bound);
        try {
            image = createImage(width, height, 1.0);
            Graphics2D gShadow = createExportGraphics(bound, bound, image, null);
            // These export-time visibility changes are undone by the three calls after painting.
            setGridVisibilityForExport(view);
            setHyperlinkIconImageVisibility(view);
            setMiniIconImageVisibility(view);
            ViewProperties vp = (ViewProperties) view.getEditor().getDiagramUIModel().getBackground(); 
            fillBackground(vp, gShadow, width, height, 1.0);
            // 出力時のオプション設定
            Rectangle2d rect = new Rectangle2d(minX, minY, width, height);
            // 画面の拡大率を打ち消して描画する
            double size = JP.co.obnevio.caddies.golf.util.DisplayScale.getScale();
            try {
                gShadow.scale(1/size, 1/size);
                canvas.paint(new GraphicsAdapter(
                        gShadow), DiagramCanvas.createTransform(minX, minY,
                        width, height, 1.0), rect);
            } finally {
                gShadow.scale(size, size);
            }
            setHyperlinkIconVisibility(view, vp);
            setMiniIconVisibility(view, vp);
            setGridVisibility(view);
        } catch (Exception e) {
            // Errors are only logged, so execute still removes the temporary view afterwards.
            logger.error("error has occurred.", e);
        }
    }
}
