/*
 * Exports diagrams as SVG files through Batik, on top of the shared image export flow. execute
 * sets the static ExportState.vectorMode flag for the duration of the parent's execute and then
 * puts back its earlier value. createExportGraphics builds an SVGGraphics2D on a new DOM document
 * and remembers the bounds. writeImage later uses those bounds to size the canvas before streaming
 * UTF-8 XML. createExportGraphics must therefore run before writeImage. No raster image is used:
 * createImage returns null.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.FileFilter;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

import org.apache.batik.dom.GenericDOMImplementation;
import org.apache.batik.svggen.SVGGeneratorContext;
import org.apache.batik.svggen.SVGGraphics2D;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;

import JP.co.obnevio.caddies.jomt.jutil.ExportState;

/**
 * SVGファイルを作成するコマンドです。
 */
public class JudeToSvgCommand extends JudeToImageCommand {

    /**
     * Read once when the command is constructed; when false, text is drawn as shapes with embedded
     * fonts, so keywords in the SVG cannot be searched.
     */
    private boolean canSearchKeyWord =
        AppContext.preferences.getBoolean("svg.can_search_key_word");
    /**
     * Set by createExportGraphics and read by writeImage; null until then.
     */
    private Rectangle2D bounds = null;

    /**
     * ロガーです
     */
    private static final Logger logger = LoggerFactory.getLogger(JudeToSvgCommand.class);

    /**
     * 拡張子を返します.
     *
     * @return String 拡張子
     */
    @Override
    protected String getFormatName() {
        return "svg";
    }

    /**
     * 拡張子を付加します.
     *
     * @param filename ファイル名
     * @return String ファイル名
     */
    @Override
    protected String appendFileExtension(String filename) {
        // 指定されたファイル名に拡張子がない場合は追加する
        if (!filename.endsWith(".svg") && !filename.endsWith(".SVG")) {
            // Only exact ".svg" or ".SVG" endings count, so "a.Svg" becomes "a.Svg.svg".
            filename += ".svg";
        }
        return filename;
    }

    /**
     * ファイルフィルタを生成します.
     *
     * @return FileFilter ファイルフィルタ
     */
    @Override
    protected FileFilter createFileFilter() {
        return new FileFilter(new String[] {"svg"}, "SVG image file");
    }

    /**
     * 処理を実行します.
     */
    @Override
    public void execute() {
        // The previous value is restored afterwards rather than forced to false.
        boolean tmp = ExportState.vectorMode;
        ExportState.vectorMode = true;
        super.execute();

        ExportState.vectorMode = tmp;
    }

    /**
     * エクスポート用 Graphics2D オブジェクトを生成します.
     *
     * @param bounds 領域
     * @param viewportBounds ビューポートの領域
     * @param image イメージ
     * @param out 出力ストリーム
     * @return Graphics2D Graphics2D
     */
    @Override
    protected Graphics2D createExportGraphics(Rectangle2D bounds,
        Rectangle2D viewportBounds, BufferedImage image, OutputStream out) {

        this.bounds = bounds;
        SVGGraphics2D svg = null;
        try {
            DOMImplementation impl = GenericDOMImplementation
            .getDOMImplementation();
            String svgNamespace = "http://www.w3.org/2000/svg";
            Document document =
                impl.createDocument(svgNamespace, "svg", null);
            if (!canSearchKeyWord){

                // フォント描画をアウトラインにして出力するかどうかを設定
                SVGGeneratorContext ctx = SVGGeneratorContext.createDefault(document);
                ctx.setEmbeddedFontsOn(true);//フォントの出力をON
                // The true argument makes Batik convert text to shapes.
                svg = new SVGGraphics2D(ctx, true);//フォントの出力をON

            }else{
                // The plain constructor keeps text as SVG text elements.
                svg = new SVGGraphics2D(document);

            }

            // Clip size is the bounds times the inherited scale, truncated, e.g. width 200.7 at
            // scale 1.5 gives 301.
            svg.setClip(0, 0,
            (int) (bounds.getWidth() * scale),
            (int) (bounds.getHeight() * scale));
        } catch (IllegalArgumentException e) {
            // svg stays null if the exception is thrown before it is built, and that null is
            // returned.
            logger.error("error has occurred.", e);
        }

        return svg;
    }

    /**
     * このコマンドが実行可能な環境かどうかを返します.
     *
     * @return boolean 可能なら true
     */
    @Override
    protected boolean isFormatSupported() {
        return true;
    }

    /**
     * ファイルを出力します.
     *
     * @param image イメージ
     * @param graphics Graphics
     * @param stream OutputStream
     *
     * @throws IOException IOで例外が発生した場合
     */
    @Override
    protected void writeImage(
        BufferedImage image, Graphics graphics, FileOutputStream stream)
            throws IOException {
        //SVGファイル出力

        SVGGraphics2D svg = (SVGGraphics2D) graphics;

        try {
            // Same size computation as the clip in createExportGraphics, so the declared canvas
            // matches the drawn area.
            svg.setSVGCanvasSize(new Dimension(
                (int) (bounds.getWidth() * scale),
                (int) (bounds.getHeight() * scale)));
        } catch (IllegalArgumentException e) {
            logger.error("error has occurred.", e);
        }

        Writer out = new OutputStreamWriter(stream, "UTF-8");

        try {
            // The true flag makes Batik write styles as CSS style attributes.
            svg.stream(out, true);
        } catch (IllegalArgumentException e) {
            logger.error("error has occurred.", e);
        }

        try {
            // Closing the writer flushes the XML and closes the file stream as well; failures are
            // logged and rethrown.
            out.close();
        } catch (FileNotFoundException e) {
            logger.error("error has occurred.", e);
            throw e;
        } catch (IOException e) {
            logger.error("error has occurred.", e);
            throw e;
        }

    }

    /**
     * イメージを生成します.
     *
     * @param width 幅
     * @param height 高さ
     * @param scale 拡大率
     * @return BufferedImage イメージ
     */
    @Override
    protected BufferedImage createImage(int width, int height, double scale) {
        // No raster image exists, because drawing goes to the SVG graphics.
        return null;
    }

    /**
     * イメージタイプ（BufferedImageのTYPE）を返します.
     *
     * @return int イメージタイプ
     */
    @Override
    protected int getImageType() {
        return -1;
    }

    /**
     * イメージの透過をサポートするかどうかを返します.
     *
     * @return boolean イメージの透過をサポートするなら true
     */
    @Override
    protected boolean hasTransparency() {
        return true;
    }
}
