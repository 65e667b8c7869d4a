package JP.co.obnevio.caddies.jomt.jutil;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.batik.anim.dom.SAXSVGDocumentFactory;
import org.apache.batik.dom.util.DOMUtilities;
import org.apache.batik.transcoder.TranscoderException;
import org.apache.batik.transcoder.TranscoderInput;
import org.apache.batik.transcoder.TranscoderOutput;
import org.apache.batik.transcoder.image.ImageTranscoder;
import org.apache.batik.util.XMLResourceDescriptor;
import org.w3c.dom.Element;
import org.w3c.dom.svg.SVGDocument;

/**
 * Reads, sizes, draws and writes SVG images with Apache Batik.
 */
public class SvgUtil {

    /** Pixels per inch that SVG lengths in physical units are converted at (CSS pixels). */
    private static final double PIXELS_PER_INCH = 96.0;

    /** A number followed by an optional unit, e.g. "120", "12.5px", "3cm". */
    private static final Pattern LENGTH = Pattern.compile(
            "\\s*([+-]?(?:\\d+\\.?\\d*|\\.\\d+)(?:[eE][+-]?\\d+)?)\\s*(px|pt|pc|mm|cm|in)?\\s*");

    private SvgUtil() {
    }

    /**
     * Parses SVG text into a document.
     *
     * @param svg the SVG text
     * @return the document
     * @throws IOException when the text is no well-formed SVG
     */
    public static SVGDocument parse(String svg) throws IOException {
        SAXSVGDocumentFactory factory =
                new SAXSVGDocumentFactory(XMLResourceDescriptor.getXMLParserClassName());
        return factory.createSVGDocument(null, new StringReader(svg));
    }

    /**
     * Makes the drawing fill whatever size it is drawn at: a root element with a width and a
     * height but no viewBox gets the viewBox "0 0 width height", and the root's
     * preserveAspectRatio becomes "xMidYMid meet" (keep the proportions) or "none" (stretch).
     *
     * @param document the document, changed in place
     * @param keepAspectRatio true to keep the proportions, false to stretch to the size
     */
    public static void normalize(SVGDocument document, boolean keepAspectRatio) {
        Element root = document.getDocumentElement();
        if (!root.hasAttribute("viewBox")) {
            Double width = getDocumentWidth(document);
            Double height = getDocumentHeight(document);
            if (width != null && height != null) {
                root.setAttributeNS(null, "viewBox", "0 0 " + width + " " + height);
            }
        }
        root.setAttributeNS(null, "preserveAspectRatio", keepAspectRatio ? "xMidYMid meet" : "none");
    }

    /**
     * @param document the document
     * @return the width the root element declares, in pixels, or null when it declares none or a
     *         percentage
     */
    public static Double getDocumentWidth(SVGDocument document) {
        return toPixels(document.getDocumentElement().getAttributeNS(null, "width"));
    }

    /**
     * @param document the document
     * @return the height the root element declares, in pixels, or null when it declares none or a
     *         percentage
     */
    public static Double getDocumentHeight(SVGDocument document) {
        return toPixels(document.getDocumentElement().getAttributeNS(null, "height"));
    }

    /**
     * Draws the document into an image of the given pixel size.
     *
     * @param document the document
     * @param width the image width in pixels
     * @param height the image height in pixels
     * @return the image
     * @throws TranscoderException when Batik cannot draw the document
     */
    public static BufferedImage render(SVGDocument document, int width, int height)
            throws TranscoderException {
        ImageCapture capture = new ImageCapture();
        capture.addTranscodingHint(ImageTranscoder.KEY_WIDTH, Float.valueOf(width));
        capture.addTranscodingHint(ImageTranscoder.KEY_HEIGHT, Float.valueOf(height));
        capture.transcode(new TranscoderInput(document), new TranscoderOutput());
        return capture.image;
    }

    /**
     * @param document the document
     * @return the document written as SVG text
     * @throws IOException when it cannot be written
     */
    public static String serialize(SVGDocument document) throws IOException {
        StringWriter writer = new StringWriter();
        DOMUtilities.writeDocument(document, writer);
        return writer.toString();
    }

    private static Double toPixels(String length) {
        Matcher matcher = LENGTH.matcher(length);
        if (!matcher.matches()) {
            return null;
        }
        double value = Double.parseDouble(matcher.group(1));
        String unit = matcher.group(2);
        if (unit == null || unit.equals("px")) {
            return Double.valueOf(value);
        }
        double inches;
        switch (unit) {
            case "in":
                inches = value;
                break;
            case "cm":
                inches = value / 2.54;
                break;
            case "mm":
                inches = value / 25.4;
                break;
            case "pt":
                inches = value / 72.0;
                break;
            default: // "pc"
                inches = value / 6.0;
                break;
        }
        return Double.valueOf(inches * PIXELS_PER_INCH);
    }

    /** Keeps the image Batik draws instead of encoding it. */
    private static class ImageCapture extends ImageTranscoder {

        private BufferedImage image;

        @Override
        public BufferedImage createImage(int width, int height) {
            return new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        }

        @Override
        public void writeImage(BufferedImage image, TranscoderOutput output) {
            this.image = image;
        }
    }
}
