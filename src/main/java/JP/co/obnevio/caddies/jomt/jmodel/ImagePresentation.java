/*
 * Holds the image of a diagram element either as a parsed SVG document or as a raster ImageIcon,
 * sizes the element from that image, and serializes whichever form is current. setSvgString and
 * setImage install a new source, mark it unwritten and resize the element through one shared
 * scaling step. getImage renders the SVG again at the current zoom when the pixel size has
 * changed. writeObject encodes into svgString or imageData only when needed, and readObject
 * rebuilds the document or icon from whichever stored field is set, checking SVG first, then
 * encoded bytes, then the legacy pixel array.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.util.ByteStringUtil;
import JP.co.obnevio.caddies.golf.util.FileUtil;
import JP.co.obnevio.caddies.golf.util.ImageCodec;
import JP.co.obnevio.caddies.golf.util.SafeObjectInputStream;
import JP.co.obnevio.caddies.golf.util.ScreenUtil;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.SvgUtil;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;

import java.awt.Toolkit;
import java.awt.image.ColorModel;
import java.awt.image.MemoryImageSource;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Hashtable;

import javax.swing.ImageIcon;

import org.apache.batik.transcoder.TranscoderException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.svg.SVGDocument;

import unnamed.IconImage;
import unnamed.ImageSource;

@SuppressWarnings({ "PMD.SingularField", "PMD.BooleanGetMethodName" })
public class ImagePresentation extends LabelPresentation implements
    IImagePresentation {
    static final long serialVersionUID = -5206549763581777740L;

    /**
     * Icon
     */
    private ImageIcon image;

    /**
     * image as array of ints
     * @deprecated stored for backwards compatibility
     */
    @Deprecated
    private int[] imagePixels;

    /**
     * image as array of bytes
     */
    private byte[] imageData;

    /**
     * svg string
     */
    private String svgString;

    /**
     * svg document
     */
    private transient SVGDocument svgDocument;

    /**
     * image width
     */
    private int imageWidth;

    /**
     * image height
     */
    private int imageHeight;

    // Set after any change to the icon or SVG since the last serialization; writeObject encodes
    // again only when this is set or the stored form is missing, then clears it.
    private boolean isUnwritten = false;

    // Used by getRatio when the matching preference returns -1.
    private static final double DEFAULT_MAX_HEIGHT = 100;

    private static final double DEFAULT_MAX_WIDTH = 100;

    private static final Logger logger = LoggerFactory.getLogger(ImagePresentation.class);

    /**
     * Default Constructor
     */
    public ImagePresentation() {
        super();
        // Turns off the inherited flag; setAutoResize below does nothing, so it stays off for the
        // life of the object.
        doAutoResize = false;
    }

    public void setAutoResize(boolean autoResize) {
	// disable auto resize feature for image presentation
    }
    
    
    @Override
    public void storeState(Hashtable pairs) {
        if (image != null) {
        	// Stores a new ImageIcon around the same Image, so the Hashtable holds an icon object
        	// separate from this one.
        	pairs.put("image", new ImageIcon(image.getImage()));
        }
        super.storeState(pairs);
    }

    @Override
    public void restoreState(Hashtable pairs) {
        setChanged();
        Object work = pairs.get("image");
        if (work != null) {
            image = (ImageIcon) work;
            // The restored icon no longer matches any encoded bytes, so the next write must encode
            // it again.
            isUnwritten = true;
        }
        super.restoreState(pairs);
    }

    public void setSvgString(String svgString) throws TranscoderException,
            IOException {
        // Fits to size by default: the element keeps its current size rather than taking the SVG's
        // declared size.
        setSvgString(svgString, true);
    }

    public void setSvgString(String svgString, boolean isFitToSize)
            throws TranscoderException, IOException {

        setChanged();
        isUnwritten = true;
        this.svgString = svgString;
        svgDocument = SvgUtil.parse(svgString);
        SvgUtil.normalize(svgDocument, false);
        // Sizing must come before rendering, because generateSVGImage reads getWidth and getHeight
        // to pick the pixel size.
        resetImageSize(svgDocument, isFitToSize);
        image = generateSVGImage(svgDocument, null);
        // Encoded raster bytes are dropped; with svgDocument set, writeObject takes the SVG branch
        // and stores svgString instead.
        imageData = null;
    }

    // On each axis, keeps the element's current size when fitting or when the document declares no
    // size, else uses the SVG's own size; each axis is raised to its minimum and then capped by
    // the preference box.
    private void resetImageSize(SVGDocument svgDocument, boolean isFitToSize) {
        Double svgWidth = SvgUtil.getDocumentWidth(svgDocument);
        double width = 0.0d;
        if (svgWidth == null || isFitToSize) {
            width = getWidth();
        } else {
            width = svgWidth.doubleValue();
        }
        width = Math.max(width, getMinWidth());
        Double svgHeight = SvgUtil.getDocumentHeight(svgDocument);
        double height = 0.0d;
        if (svgHeight == null || isFitToSize) {
            height = getHeight();
        } else {
            height = svgHeight.doubleValue();
        }
        height = Math.max(height, getMinHeight());
        resetImageSize(width, height);
    }

    @Override
    public void setImage(ImageSource image) {
        setChanged();
        this.image = image.getImageIcon();
        svgString = null;
        svgDocument = null;
        isUnwritten = true;
        // Sizes the element from the image's own pixel size through the same preference cap used
        // for SVG.
        resetImageSize(image.getWidth(null), image.getHeight(null));
    }

    // Scales both axes by one factor so the result fits the preferred box. Example with the
    // defaults 100x100: 400x200 gives ratios 0.25 and 0.5, so 100x50; 80x60 gives 1.25 and 1.67,
    // so it stays 80x60; 300x50 gives 0.33 and 2, so 100x16.7.
    private void resetImageSize(double width, double height) {
        double ratio_width;
        double ratio_height;
        if (AppContext.preferences
            .getBoolean("default_size.max_image.default_use")) {
            ratio_width = getRatio(width,
                "default_size.max_image.default_width",
                ImagePresentation.DEFAULT_MAX_WIDTH);
            ratio_height = getRatio(height,
                "default_size.max_image.default_height",
                ImagePresentation.DEFAULT_MAX_HEIGHT);
        } else {
            ratio_width = 1.0;
            ratio_height = 1.0;
        }
        double new_width = getValue(width, ratio_width, ratio_height);
        double new_height = getValue(height, ratio_width, ratio_height);
        setWidth(new_width);
        setHeight(new_height);
    }

    private double getRatio(double base, String key, double default_value) {
        // -1 from preferences falls back to the class constant. A base of 0 gives an infinite
        // ratio, so that axis never forces scaling.
        double value = AppContext.preferences.getIntWithDefault(key);
        if (value == -1) {
            value = default_value;
        }
        return value / base;
    }

    private double getValue(double base, double ratio_width, double ratio_height) {
        // Both ratios at 1 or more mean the size already fits; smaller images are never enlarged.
        if (ratio_width >= 1.0 && ratio_height >= 1.0) {
            return base;
        }
        // The smaller ratio is applied to both axes, so the aspect ratio is kept.
        return base * Math.min(ratio_width, ratio_height);
    }

    public ImageSource getImage() {
        // Only an SVG source is rendered again; on a render failure the exception is logged at
        // debug level and the previous icon is kept.
        if (svgDocument != null) {
            try {
                image = generateSVGImage(svgDocument, image);
            } catch (TranscoderException t) {
                logger.debug(t.getMessage());
            } catch (IOException t) {
                logger.debug(t.getMessage());
            }
        }
        if (image == null) {
            return null;
        }
        // Each call wraps the icon in a new IconImage.
        return new IconImage(image);
    }

    private ImageIcon generateSVGImage(SVGDocument svgDocument,
            ImageIcon oldImage) throws TranscoderException, IOException {
        // Pixel size is element size times view zoom times display scale; e.g. a 100x50 element at
        // zoom 1.5 and scale 2 renders at 300x150. Each axis is clamped to at least 1 and
        // truncated by the int cast.
        double sc = getZoomScale() * JP.co.obnevio.caddies.golf.util.DisplayScale.getScale();
        int width = (int) Math.max(getWidth() * sc, 1.0);
        int height = (int) Math.max(getHeight() * sc, 1.0);
        // The cached icon is reused when its pixel size already matches, so repeated calls at one
        // zoom do not render again.
        if (isNeedRegenerateImage(oldImage, width, height)) {
            return new ImageIcon(SvgUtil.render(svgDocument, width, height));
        }
        return oldImage;
    }

    private boolean isNeedRegenerateImage(ImageIcon oldImage, int width,
            int height) {
        if (oldImage == null) {
            return true;
        }
        if (oldImage.getIconWidth() != width) {
            return true;
        }
        if (oldImage.getIconHeight() != height) {
            return true;
        }
        return false;
    }

    private double getZoomScale() {
        // Without a view manager or a current diagram view, the static DiagramView.zoomFactor is
        // used.
        if (AppContext.viewManager == null) {
            return DiagramView.zoomFactor;
        }
        DiagramView dv = AppContext.viewManager.getCurrentDiagramView();
        if (dv == null) {
            return DiagramView.zoomFactor;
        }
        return dv.getScale();
    }


    public void validate(JomtEntityStore validator) {
        super.validate(validator);
    }
    /**
     * 画像をバイト情報に変換して文字列で返す
     *
     * @return String
     */
    public String getImageData() {
        // An empty string also comes back on any write failure; setImageData treats it as clearing
        // the icon.
        if (image == null) {
            return "";
        }
        ByteArrayOutputStream bacis = new ByteArrayOutputStream();
        try {
            ObjectOutputStream oos = new ObjectOutputStream(bacis);
            // The ImageIcon object itself is Java-serialized; the bytes are then turned into text
            // by ByteTextCodec, which setImageData reverses.
            oos.writeObject(image);
            oos.close();
        } catch (IOException e) {
            logger.error("error has occurred.", e);
            return "";
        } finally {
            try {
                bacis.close();
            } catch (IOException e) {
                logger.error("error has occurred.", e);
                return "";
            }
        }
        byte[] imageByte = bacis.toByteArray();
        return JP.co.obnevio.caddies.golf.util.ByteTextCodec.toText(imageByte);
    }

    /**
     * 文字列情報を画像に戻す
     *
     * @param data
     */
    public void setImageData(String data) {
        if (data == null || data.equals("")) {
            image = null;
            return;
        }
        byte[] buf = JP.co.obnevio.caddies.golf.util.ByteTextCodec.toBytes(data);
        ByteArrayInputStream bacis = new ByteArrayInputStream(buf);
        ObjectInputStream ois = null;
        try {
            ois = new SafeObjectInputStream(bacis);
            Object work = ois.readObject();
            ois.close();
            // Nulled after closing so the finally block does not close it again; if reading failed
            // earlier, finally closes the open object stream or, if none was built, the byte
            // stream.
            ois = null;
            // Any object other than an ImageIcon is ignored, as are read errors, so the current
            // icon stays in place.
            if (work instanceof ImageIcon) {
                image = (ImageIcon) work;
                isUnwritten = true;
            }
        } catch (IOException e) {
            logger.error("error has occurred.", e);
        } catch (ClassNotFoundException e) {
            logger.error("error has occurred.", e);
        } finally {
            try {
                if (ois != null) {
                    ois.close();
                } else {
                    bacis.close();
                }

            } catch (IOException e) {
                logger.error("error has occurred.", e);
            }
        }
    }

    /**
     * @param style_key
     * @return Ob der Stileintrag unterstuetzt wird; hier immer false.
     */
    public boolean isSupportedStyleKey(String style_key) {
        return false;
    }

    /****************************UPresentation********************************/
    /**
     * Prueft, ob dieses ImagePresentation mit dem angegeben die Eigenschaft
     * gleich ist
     *
     * @param pres
     *            - Prueften ImagePresentation.
     * @return true, wenn diese ImagePresentation mit dem angegeben gleich ist.
     */
    public boolean attributesEqual(UPresentation pres) {
        // Any LabelPresentation passes this check; only doAutoResize is compared here before the
        // superclass comparison, and the icon itself is not compared.
        if ((FileUtil.isOfType(pres, LabelPresentation.class)) == false) {
            return false;
        }
        LabelPresentation lPres = (LabelPresentation) pres;
        if (lPres.doAutoResize != doAutoResize) {
            return false;
        }
        return super.attributesEqual(lPres);
    }

    /**
     * Kopiert die Eigenschaft im angegeben ImagePresentation.
     *
     * @param pres
     *            - Quelle ImagePresentation.
     */
    public void attributesCopy(UPresentation pres) {
        super.attributesCopy(pres);
        if ((pres instanceof ImagePresentation) == false) {
            return;
        }
        ImagePresentation iPres = (ImagePresentation) pres;
        // Going through getImage renders an SVG source at that source's current size; only the
        // resulting raster icon is copied, not the SVG string or document.
        ImageSource source = iPres.getImage();
        image = source == null ? null : source.getImageIcon();
        // Ensures the next serialization encodes the copied icon into imageData.
        isUnwritten = true;
    }

    /**
     * Override method. Restore the serialized object
     */
    private void readObject(ObjectInputStream ois) throws IOException,
            ClassNotFoundException {

        // Fills svgString, imageData, imagePixels and the sizes; image arrives null because
        // writeObject clears it before the default write, and svgDocument is transient.
        ois.defaultReadObject();

        if (svgString != null) {
            try {
                svgDocument = SvgUtil.parse(svgString);
            } catch (IOException svgEx) {
                logger.error("error has occurred.", svgEx);
            }
            // The icon is left null; getImage renders it from the document on first use. If
            // parsing fails, the error is logged and both stay null.
            image = null;
            return;
        } else if (imageData != null) {
            // Decodes the bytes that ImageCodec.encodeImage produced in writeObject.
            image = new ImageIcon(ImageCodec.decodeImage(imageData));
        } else if (imagePixels != null) {
            // Legacy form: default-RGB ints, imageWidth per row, built into an image through
            // MemoryImageSource.
            Toolkit tk = Toolkit.getDefaultToolkit();
            ColorModel cm = ColorModel.getRGBdefault();
            image = new ImageIcon(tk.createImage(new MemoryImageSource(
                imageWidth, imageHeight, cm, imagePixels, 0, imageWidth)));
        }
        // The legacy array is dropped after conversion; with imageData still null, the next write
        // encodes the icon into imageData.
        imagePixels = null;
        svgDocument = null;
    }

    /**
     * Override method. Save serialized object
     */
    private void writeObject(ObjectOutputStream oos) throws IOException {
        // SVG branch: the document is serialized into svgString only when changed or never stored.
        // The icon is cleared during the default write because it can be rendered again, then put
        // back so this live object keeps it.
        if (svgDocument != null) {
            if (svgString == null || isUnwritten) {
                svgString = SvgUtil.serialize(svgDocument);
                isUnwritten = false;
                imageData = null;
            }
            ImageIcon backUpImage = image;
            image = null;
            oos.defaultWriteObject();
            image = backUpImage;
        } else {
            ImageIcon backUpImage = null;
            if (image != null) {
                // The icon is encoded only when it changed or no bytes exist yet; an unchanged
                // icon reuses its earlier bytes.
                if (imageData == null || isUnwritten) {
                    imageData = ImageCodec.encodeImage(image);
                    isUnwritten = false;
                    svgString = null;
                }
                backUpImage = image;
                image = null;
            }
            oos.defaultWriteObject();
            image = backUpImage;
            svgDocument = null;
        }
    }

    public String getSvgString() {
        return svgString;
    }

}
