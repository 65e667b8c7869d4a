/*
 * Collects static helpers for a Swing diagram editor. They resolve the current look-and-feel to a
 * class name, find the install directory, load and cache icons, pick icons for diagrams and
 * association ends, set up a diagram view's drag-and-drop mode and editor preferences, save and
 * restore command counts in a zipped serialized file, build toolbar buttons, compute reordering
 * maps and compare dotted version strings. Icon loading centres on iconCache: the first request
 * for a key goes through the URL loader, which stores the icon at scale 1.0 and at the requested
 * scale, and later requests for a new scale are derived from that 1.0 entry. iconDefaultScale
 * supplies the scale whenever a caller passes none, and installedPath is computed on first use and
 * then reused.
 */
package JP.co.obnevio.caddies.jomt.jutil;

import JP.co.obnevio.caddies.golf.util.ErrorHandler;
import JP.co.obnevio.caddies.golf.util.FileUtil;
import JP.co.obnevio.caddies.golf.util.PropertySet;
import JP.co.obnevio.caddies.golf.util.ThemeUtil;
import JP.co.obnevio.caddies.jomt.Jude;
import JP.co.obnevio.caddies.jomt.jcontrol.mode.CollaborationDiagramDnDMode;
import JP.co.obnevio.caddies.jomt.jcontrol.mode.ComponentDiagramDnDMode;
import JP.co.obnevio.caddies.jomt.jcontrol.mode.CompositeStructureDiagramDnDMode;
import JP.co.obnevio.caddies.jomt.jcontrol.mode.DeploymentDiagramDnDMode;
import JP.co.obnevio.caddies.jomt.jcontrol.mode.DiagramDnDMode;
import JP.co.obnevio.caddies.jomt.jcontrol.mode.DiagramMode;
import JP.co.obnevio.caddies.jomt.jcontrol.mode.ERDiagramDnDMode;
import JP.co.obnevio.caddies.jomt.jcontrol.mode.MindMapDnDMode;
import JP.co.obnevio.caddies.jomt.jcontrol.mode.SequenceDiagramDnDMode;
import JP.co.obnevio.caddies.jomt.jcontrol.mode.StateChartDiagramDnDMode;
import JP.co.obnevio.caddies.jomt.jcontrol.mode.TimingDiagramDndMode;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierUtil2;
import JP.co.obnevio.caddies.jomt.jmodel.DataFlowUtil;
import JP.co.obnevio.caddies.jomt.jmodel.IEREntityPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelParameters;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.AppEdition;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPort;
import JP.co.obnevio.caddies.uml.Foundation.Core.UProperty;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UAggregationKind;

import com.change_vision.judebiz.model.FlowChartUtil;
import com.google.common.collect.Lists;

import java.awt.FontMetrics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.CommandEvent;
import unnamed.DefaultViewSettings;
import unnamed.ProcessModelChecker;
import unnamed.ScalableImage;

/**
 * Every member is static, so all state below is shared across the whole application.
 */
public class JomtUtilities2 {

    /** コマンドログファイルの名前 */
    public static String commandLogFileName = AppEdition.getProperties().isEmpty() ? ""
            : AppEdition.getProperties().getProperty(
                    "product.command_log_file");

    /**
     * Raw map from a cache key to an inner map from a Double scale to its ImageIcon. Keys are the
     * icon path, the path plus "$dark" for dark-theme variants, a full resource path, or
     * "Internal_Frame_Icon_" plus the path. Nothing in this class removes entries, so an icon
     * stays cached until the JVM exits. Scales are matched with Double.equals, so 1.25 and a
     * computed 1.2500001 are separate entries.
     */
    private static Map iconCache = new HashMap();

    private static final Logger logger = LoggerFactory
            .getLogger(JomtUtilities2.class);

    /**
     * インストール先のパスです。
     */
    private static String installedPath = null;

    /**
     * system default icon scale.
     */
    private static double iconDefaultScale = 1;

    /**
     * Look-and-feel class names whose fonts follow the operating system's default size; only
     * isDefaultFontSizeLookAndFeels consults it.
     */
    private static final List defaultFontSizeLookAndFeels = Arrays
            .asList(new String[] { "javax.swing.plaf.nimbus.NimbusLookAndFeel" });

    /**
     * Built with Lists.newArrayList rather than Arrays.asList because the static block below
     * appends to it, and a list from Arrays.asList rejects add.
     */
    private static final List autoAdjustScaleLookAndFeels = Lists
            .newArrayList(new String[] {
                    "com.sun.java.swing.plaf.windows.WindowsLookAndFeel",
                    "com.sun.java.swing.plaf.windows.WindowsClassicLookAndFeel",
                    "com.sun.java.swing.plaf.gtk.GTKLookAndFeel" });

    static {
        // Outside macOS every look-and-feel that ThemeUtil offers also counts as scaling
        // automatically; on macOS the list keeps just the three names above.
        if (!JP.co.obnevio.caddies.golf.util.SystemInfo.isMac()) {
            for (UIManager.LookAndFeelInfo info : ThemeUtil.getLookAndFeelInfos()) {
                autoAdjustScaleLookAndFeels.add(info.getClassName());
            }
        }
    }

    /**
     *
     * default font size is OS's default font size?
     */
    public static boolean isDefaultFontSizeLookAndFeels() {

        // The lookup yields "" when no installed look-and-feel matches, and this list holds only
        // one non-empty name, so that case returns false.
        return defaultFontSizeLookAndFeels.contains(getLookAndFeelClassName());
    }

    /**
     *
     * scale is changed automatically?
     */
    public static boolean isAutoAdjustScaleLookAndFeels() {

        // Same lookup as above, checked against the auto-scale list, which the static block may
        // have extended with theme class names.
        return autoAdjustScaleLookAndFeels.contains(getLookAndFeelClassName());
    }

    /**
     * return LookAndFeel is windows?
     */
    public static boolean isWindowsLookAndFeel() {
        // Comparing from the literal side means the "" returned for an unmatched or missing
        // look-and-feel simply gives false; the checks below follow the same pattern.
        return "com.sun.java.swing.plaf.windows.WindowsLookAndFeel"
                .equals(getLookAndFeelClassName());
    }

    /**
     * return LookAndFeel is windows classic?
     */
    public static boolean isWindowsClassicLookAndFeel() {
        return "com.sun.java.swing.plaf.windows.WindowsClassicLookAndFeel"
                .equals(getLookAndFeelClassName());
    }

    /**
     * return LookAndFeel is metal?
     */
    public static boolean isMetalLookAndFeel() {
        return "javax.swing.plaf.metal.MetalLookAndFeel"
                .equals(getLookAndFeelClassName());
    }

    /**
     * return LookAndFeel is motif?
     */
    public static boolean isMotifLookAndFeel() {
        return "com.sun.java.swing.plaf.motif.MotifLookAndFeel"
                .equals(getLookAndFeelClassName());
    }

    /**
     * return LookAndFeel is mac os x?
     */
    public static boolean isMacLookAndFeel() {
        return "com.apple.laf.AquaLookAndFeel"
                .equals(getLookAndFeelClassName());
    }

    /**
     * return LookAndFeel is gtk?
     */
    public static boolean isGtkLookAndFeel() {
        return "com.sun.java.swing.plaf.gtk.GTKLookAndFeel"
                .equals(getLookAndFeelClassName());
    }

    /**
     * return LookAndFeel is Nimbus?
     */
    public static boolean isNimbusLookAndFeel() {
        return "javax.swing.plaf.nimbus.NimbusLookAndFeel"
                .equals(getLookAndFeelClassName());
    }

    /**
     * Returns LookAndFeel class name.
     *
     * @return LookAndFeel class name
     */
    private static String getLookAndFeelClassName() {
        // Resolves the class name by matching the current look-and-feel's display name against the
        // installed entries, not by its Java class. Returns "" when none is set or no entry
        // matches, which makes every is...LookAndFeel check false.
        LookAndFeel lookAndFeel = UIManager.getLookAndFeel();
        if (lookAndFeel == null) {
            logger.trace("lookAndFeel is null.");
            return "";
        }

        String lookAndFeelName = lookAndFeel.getName();
        logger.trace("This look and feel name is {}.", lookAndFeelName);

        // Entries are checked in installed order, and the first that matches by any of the three
        // rules wins.
        for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
            String infoName = info.getName();
            String infoClassName = info.getClassName();

            if (lookAndFeelName.equals(infoName)) {
                return info.getClassName();
            }

            // workaround: the case of this environment is linux GTK.
            if (lookAndFeelName.equals("GTK look and feel")
                    && infoName.equals("GTK+")) {
                // Here the active look-and-feel names itself "GTK look and feel" while its
                // installed entry is named "GTK+", so the exact-name test above cannot match it.
                return infoClassName;
            }

            // Either "Motif" or "CDE" as the active name resolves to the installed entry named
            // "CDE/Motif".
            if ((lookAndFeelName.equals("Motif") || lookAndFeelName
                    .equals("CDE")) && infoName.equals("CDE/Motif")) {
                return infoClassName;
            }

        }
        logger.debug("LookAndFeelClassName is empty.");
        return "";
    }

    /**
     * Returns the width that given number of alphabet 'm' is drawn in
     * specified component.
     *
     * @param component
     *            target component
     * @param numberOfM
     *            number of 'm'
     * @return the width that numberOfM alphabet 'm' is drawn in component.
     * @throws IllegalArgumentException
     *             if component is null or numberOfM is less than 0.
     */
    public static int getWidth(final JComponent component, final int numberOfM) {
        // Multiplies the width of a single 'm' by the count rather than measuring the repeated
        // string. With 'm' 9 pixels wide and numberOfM 5 the result is 45, and a count of 0 gives
        // 0.
        if (component == null) {
            throw new IllegalArgumentException("component is null.");
        }
        if (numberOfM < 0) {
            throw new IllegalArgumentException("input more than 0.");
        }
        // Uses the component's current font, so the result reflects whatever font is set at call
        // time.
        FontMetrics fm = component.getFontMetrics(component.getFont());
        return fm.stringWidth("m") * numberOfM;
    }

    /******************** icon関係のメソッド ********************/

    /**
     * インストール先のパスを返します。
     *
     * @return インストール先のパス
     */
    public static String getInstalledPath() {
        // Computed once and then reused for the rest of the run; a later change to the test-mode
        // system property has no effect after the first call.
        if (installedPath != null) {
            return installedPath;
        }

        // A resource that ships with the application is located so that its URL shows whether
        // classes are loaded from a jar or from a directory.
        URL url = JomtUtilities2.class.getResource(
                "/JP/co/obnevio/caddies/jomt/resource/JudeProp.properties");

        String filePath = "";
        try {
            // Round-tripping through URI decodes escapes such as %20. For a jar URL the path looks
            // like "file:/opt/app/lib/a.jar!/JP/...", and the URI path then becomes
            // "/opt/app/lib/a.jar!/JP/...".
            filePath = new URI(url.getPath()).getPath();
        } catch (URISyntaxException e) {
            logger.error("error has occurred", e);
        }
        // A ".jar" at a position above zero selects the jar branch; otherwise the classes are
        // taken to be in a plain directory.
        int jarIndex = filePath == null ? -1 : filePath.lastIndexOf(".jar");
        if (jarIndex > 0) {
            // Cuts to the jar's own directory: "/opt/app/lib/a.jar!/..." becomes "/opt/app/lib/a"
            // and then "/opt/app/lib".
            filePath = filePath.substring(filePath.indexOf('/'), jarIndex);
            filePath = filePath.substring(0, filePath.lastIndexOf('/'));
            // Inside a macOS application bundle the result climbs to the folder that holds the
            // bundle; for example, "/Applications/X.app/Contents/Resources/Java" becomes
            // "/Applications".
            if (filePath.endsWith(".app/Contents/Resources/Java")) {
                int index = filePath.lastIndexOf(".app/Contents/Resources/Java");
                if (index > 0) {
                    String sub = filePath.substring(0, index);
                    filePath = sub.substring(0, sub.lastIndexOf('/'));
                }
            }
            // The same climb for a bundle whose jar sits directly in Contents/Java.
            if (filePath.endsWith(".app/Contents/Java")) {
                int index = filePath.lastIndexOf(".app/Contents/Java");
                if (index > 0) {
                    String sub = filePath.substring(0, index);
                    filePath = sub.substring(0, sub.lastIndexOf('/'));
                }
            }
            // The trailing slash lets callers append a file name directly.
            filePath += "/";
        } else {
            // Without a jar the classpath root directory is used. Its URL path keeps percent
            // escapes, so it is decoded as UTF-8 here instead of through URI.
            filePath = JomtUtilities2.class.getResource("/").getPath();
            try {
                filePath = URLDecoder.decode(filePath, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                logger.error("error has occurred.", e);
            }
        }
        // The test-mode override is applied before caching, so the override is what every later
        // call returns.
        installedPath = convertInstalledPath(filePath);
        logger.debug("installed path={}", installedPath);
        return installedPath;
    }

    /**
     * Converts path for Test&Debug.
     *
     * @param filePath
     *            インストール先のパス
     *
     * @return インストール先のパス
     */
    private static String convertInstalledPath(String filePath){
        // Only in test mode may the system property "specific.installed.path" replace the computed
        // path; when that property is unset, the computed path is kept.
        if(ErrorHandler.testMode){
            logger.trace("[before convertInstalledPathForFEST]filePath={}", filePath);
            filePath = System.getProperty("specific.installed.path", filePath);
            logger.trace("[atfer convertInstalledPathForFEST]filePath={}", filePath);
        }
        return filePath;
    }

    /**
     * Internal method to return image directory.
     *
     * @return Image directory
     */
    private static String getImageDirectory() {
        // The result is joined directly onto an icon name and passed to Class.getResource. It must
        // therefore end with '/', and it must start with '/' to be resolved from the classpath
        // root.
        String dir = AppEdition.getProperties().getProperty("image");
        if(dir == null){
            return "/JP/co/obnevio/caddies/jomt/resource/images/";
        }
        return dir;
    }

    /**
     * Returns the scale factor use the next time display icon.
     *
     * @return scale factor use the next time display icon.
     */
    public static double getIconDefaultScale() {
        return iconDefaultScale;
    }

    /**
     *
     * @param value
     *            scaled
     * @return value * iconDefaultScale
     */
    public static int getDefaultScaledValue(double value) {
        // Rounds up so partial pixels are never lost: 16 at scale 1.25 gives 20, and 16 at scale
        // 1.1 gives 17.6, which becomes 18.
        return (int) Math.ceil(value * getIconDefaultScale());
    }

    /**
     * Set the scale factor used the next time display the icon.
     *
     * @param scale
     *            scale factor
     */
    public static void setIconDefaultScale(double scale) {
        // Affects only later lookups that pass no scale; icons already cached at other scales stay
        // as they are.
        JomtUtilities2.iconDefaultScale = scale;
    }

    /**
     * icon cacheに指定したアイコンを取得します。
     *
     * 一度icon cacheから取得したicon は二度とファイルより読み込まれる事はありません。
     * そのためJUDE実行中に、ファイルより書き換えたアイコンに差し替える事は出来ません。
     *
     * もし、ファイルより書き換えたアイコンを利用したい場合は、JUDE を再起動する必要があります。
     *
     * @param path
     *            アイコンの路径
     * @return キャッシュされたアイコン or null
     */
    public static ImageIcon getIcon(String path) {
        // The primitive double is boxed, so overload resolution picks getIcon(String, Double),
        // which allows the dark-theme variant.
        return getIcon(path, getIconDefaultScale());
    }

    /**
     * @param path
     *            アイコンの路径
     * @param isDarkTheme
     *            カラーテーマを適用するかどうか
     * @return キャッシュされたアイコン or null
     *
     */
    public static ImageIcon getIcon(String path, boolean isDarkTheme) {
        // Uses the default scale; passing false skips the dark-theme file lookup.
        return getIcon(path, getIconDefaultScale(), isDarkTheme);
    }

    /**
     * icon cacheに指定したアイコンを取得します。
     *
     * 一度icon cacheから取得したicon は二度とファイルより読み込まれる事はありません。
     * そのためJUDE実行中に、ファイルより書き換えたアイコンに差し替える事は出来ません。
     *
     * もし、ファイルより書き換えたアイコンを利用したい場合は、JUDE を再起動する必要があります。
     *
     * @param path
     *            アイコンの路径
     * @param scale
     *            拡大率
     * @return キャッシュされたアイコン or null
     */
    public static ImageIcon getIcon(String path, Double scale) {
        // Theming is on by default here, so under a dark theme the "$dark" file is preferred when
        // it exists.
        return getIcon(path, scale, true);
    }

    /**
     * @param path
     *            アイコンの路径
     * @param scale
     *            拡大率
     * @param isDarkTheme
     *            カラーテーマを適用するかどうか
     * @return キャッシュされたアイコン or null
     *
     */
    public static ImageIcon getIcon(
            String path,
            Double scale,
            boolean isDarkTheme) {

        // A null or empty path yields null instead of an exception, and nothing is cached for it.
        if (path == null) {
            return null;
        }
        if (path.isEmpty()) {
            return null;
        }
        // A null scale falls back to the current default, which is then also the scale key used in
        // the cache below.
        if (scale == null) {
            scale = getIconDefaultScale();
        }

        String key = path;
        // Light and dark variants of one file are cached apart by suffixing the key. "next.png"
        // becomes "next.png$dark" only when theming is allowed and the dark theme is active.
        if (isDarkTheme && ThemeUtil.isDarkTheme()) {
            key += "$dark";
        }

        // No inner map means this key was never loaded, so control drops to the resource lookup
        // below. An inner map without the wanted scale means the icon is derived from its 1.0
        // entry.
        Map scaleCache = (Map) iconCache.get(key);
        if (scaleCache != null) {

            ImageIcon icon = (ImageIcon) scaleCache.get(scale);
            if (icon != null) {
                // Callers that refuse theming receive the cached icon through getLightIcon, which
                // swaps an icon whose description names a "$dark" file for its plain counterpart.
                return isDarkTheme ? icon : getLightIcon(icon);
            }

            // This recursive call at 1.0 returns the base entry that the URL loader stored under
            // the same key, so no file is read again.
            Image baseImage = getIcon(
                    path,
                    1.0,
                    isDarkTheme).getImage();
            // A ScalableImage renders itself at the new scale; other images are resized below with
            // smooth scaling.
            if (baseImage instanceof ScalableImage) {
                baseImage = ((ScalableImage) baseImage).getScaledImage(scale);
                ImageIcon newIcon = new ImageIcon(baseImage);
                putIcon(key, scale, newIcon);
                return newIcon;

            } else {
                // Wrapping the base image in a fresh ImageIcon means changeIconScale replaces the
                // image of this copy and leaves the cached 1.0 icon unchanged.
                icon = new ImageIcon(
                        getIcon(
                                path,
                                1.0,
                                isDarkTheme).getImage());
                if (icon != null) {
                    changeIconScale(icon, scale);
                    putIcon(key, scale, icon);
                    return icon;
                }
            }
        }

        // First request for this key: the name is resolved under the image directory, and with
        // theming the "$dark" sibling file replaces it when one exists.
        URL url = JomtUtilities2.class.getResource(getImageDirectory() + path);
        if (isDarkTheme) {
            url = getColorThemeAppliedUrl(url);
        }
        // A missing resource returns null and caches nothing, so a later call with the same path
        // tries the lookup again.
        if (url == null) {
            return null;
        }
        // The loader caches under key, so the "$dark" suffix keeps a themed icon apart from the
        // plain one.
        return getIcon(key, scale, url);
    }

    /**
     * URLからアイコンを取得します。
     *
     * @param path
     *            アイコンの路径
     * @param scale
     *            拡大率
     * @param url
     *            対象のアイコンが格納されたURLオブジェクト
     * @return 与えられたURLオブジェクトより取得したアイコン
     *
     * @exception IllegalArgumentException
     *                url が null の場合
     */
    public static ImageIcon getIcon(final String path, Double scale,
            final URL url) {
        // Here path serves only as the cache key, while the image itself comes from url, so
        // callers may pass a prefixed or suffixed key.
        if (path == null) {
            return null;
        }
        if (path.isEmpty()) {
            return null;
        }
        if (scale == null) {
            scale = getIconDefaultScale();
        }
        if (url == null) {
            throw new IllegalArgumentException("url is null.");
        }
        // ScalableImage.load reads the image; when it returns a ScalableImage, the requested scale
        // can be rendered from it below.
        Image image = ScalableImage.load(url);

        // The URL's external form becomes the icon description, which getLightIcon later searches
        // for "$dark".
        ImageIcon icon = new ImageIcon(image, url.toExternalForm());
        // The 1.0 entry is always stored first, and the cache branches of the other icon getters
        // rely on it when deriving new scales.
        putIcon(path, 1.0, icon);

        // The Double is unboxed and compared exactly, so only a scale of exactly 1.0 returns the
        // base icon.
        if (scale == 1.0) {
            return icon;
        }

        if (image instanceof ScalableImage) {

            image = ((ScalableImage) image).getScaledImage(scale);
        }
        icon = new ImageIcon(image, url.toExternalForm());
        // A second entry under the requested scale makes the next request at this scale a direct
        // cache hit.
        putIcon(path, scale, icon);
        return icon;
    }

    /**
     * Turns a dark icon back into its light file. A description ".../images/next$dark.png" loses
     * "$dark" and keeps only "next.png" after the last '/'. That name is then looked up unthemed
     * at the default scale, not at the scale of the icon passed in. Icons whose description is
     * null or lacks "$dark" are returned unchanged.
     */
    public static ImageIcon getLightIcon(ImageIcon icon) {
        String description = icon.getDescription();
        if (description != null && description.indexOf("$dark") >= 0) {
            String lightFilePath = description.replace("$dark", "");
            return JomtUtilities2.getIcon(
                    lightFilePath.substring(lightFilePath.lastIndexOf("/") + 1),
                    false);
        } else {
            return icon;
        }
    }

    /**
     * ダークテーマに応じたURLを取得します。
     *
     * @param originalUrl
     *            元のURL
     * @return ダークテーマ用のURL、なければ元のURL
     */
    public static URL getColorThemeAppliedUrl(URL originalUrl) {
        // A null URL is returned as is. Outside the dark theme, or when no "$dark" sibling exists,
        // the original URL comes back.
        if (originalUrl == null) {
            return originalUrl;
        }
        URL urlDarkTheme = null;
        if (ThemeUtil.isDarkTheme()) {
            urlDarkTheme = getDarkThemeUrl(originalUrl.toString(), "dark");
        }
        if (urlDarkTheme != null) {
            return urlDarkTheme;
        } else {
            return originalUrl;
        }
    }

    /**
     * ダークテーマ用のアイコンURLを取得します。
     *
     * @param originalUrlStr
     *            元のURL文字列
     * @param ext
     *            拡張子の前に付加する接尾辞
     * @return 存在するダークテーマ用のURL、なければ null
     */
    private static URL getDarkThemeUrl(String originalUrlStr, String ext) {
        // Inserts "$" and the suffix before the last extension, so ".../images/next.png" becomes
        // ".../images/next$dark.png". The escaped "\\$" yields a literal dollar and "$1" restores
        // the extension. A URL without an extension is left unchanged.
        String darkThemeUrlStr = originalUrlStr.replaceAll(
                "\\.([^.]+)$",
                "\\$" + ext + ".$1");
        // For a jar URL, the text after '!' is the resource path inside the jar. It is looked up
        // through this class's loader, which returns null when the dark file is absent.
        if (darkThemeUrlStr.startsWith("jar:")) { // Is a jar file URL?
            String path = darkThemeUrlStr.split("!")[1];
            return JomtUtilities2.class.getResource(path);
        } else if (darkThemeUrlStr.startsWith("file:")) { // Is a local file URL?
            URL url = null;
            try {
                url = new URL(darkThemeUrlStr);
                File file = new File(url.toURI());
                if (file.exists()) {
                    return url;
                }
            } catch (MalformedURLException e) {
                // Conversion failures are logged and fall through to null, so the caller keeps the
                // original URL.
                logger.error(
                        "Failed to convert icon image path '{}' to URL.",
                        darkThemeUrlStr,
                        e);
            } catch (URISyntaxException e) {
                logger.error(
                        "Failed to convert icon image URL '{}' to URI.",
                        url,
                        e);
            }
        }
        // Other URL schemes get no dark-variant lookup and also give null.
        return null;
    }

    /**
     * icon cacheにアイコンを登録します。
     *
     * icon cacheに登録されたicon は再起動されない限りファイルより読み込まれる事はないため、 キャッシュに登録した
     * icon を差し替える事は出来ません。
     *
     * もし、登録済みのアイコンを差し替えたい場合は、JUDE を再起動する必要があります。
     *
     * @param path
     *            アイコンの路径
     * @param scale
     *            拡大率
     * @param icon
     *            キャッシュに登録する icon
     *
     * @exception IllegalArgumentException
     *                path が null か空の場合、または scale が null の場合
     */
    public static void putIcon(final String path, final Double scale,
            final ImageIcon icon) {
        // Validates key and scale, creates the inner map on first use, and replaces any icon
        // already stored for the same key and scale.
        if (path == null) {
            throw new IllegalArgumentException("name is null.");
        }
        if (path.isEmpty()) {
            throw new IllegalArgumentException("name is empty.");
        }
        if (scale == null) {
            throw new IllegalArgumentException("scale is null.");
        }
        Map scaleCache = (Map) iconCache.get(path);
        if (scaleCache == null) {
            scaleCache = new HashMap();
            iconCache.put(path, scaleCache);
        }
        scaleCache.put(scale, icon);
    }

    /**
     * Replaces the icon's image in place with a smoothly resized copy, rounding each side up: a
     * 16x16 image at scale 1.25 becomes 20x20, and at 1.1 it becomes 18x18. Callers that must keep
     * the original image pass a fresh ImageIcon.
     */
    public static void changeIconScale(ImageIcon icon, final double scale) {
        final Image img = icon.getImage();
        icon.setImage(img.getScaledInstance(
                (int) Math.ceil(img.getWidth(null) * scale),
                (int) Math.ceil(img.getHeight(null) * scale),
                Image.SCALE_SMOOTH));
    }

    public static ImageIcon getIconByFullPath(String path) {
        return getIconByFullPath(path, getIconDefaultScale());
    }

    /**
     * Treats path both as an absolute classpath resource and as the cache key itself, with no
     * image-directory prefix and no dark-theme handling.
     */
    public static ImageIcon getIconByFullPath(String path, Double scale) {
        if (path == null) {
            return null;
        }
        if (path.isEmpty()) {
            return null;
        }
        if (scale == null) {
            scale = getIconDefaultScale();
        }

        Map scaleCache = (Map) iconCache.get(path);
        if (scaleCache != null) {

            ImageIcon icon = (ImageIcon) scaleCache.get(scale);
            if (icon != null) {
                return icon;
            }

            // Passing false keeps the key as path without "$dark", so this call hits the 1.0 entry
            // stored under the same key.
            Image baseImage = getIcon(path, 1.0, false).getImage();
            if (baseImage instanceof ScalableImage) {
                baseImage = ((ScalableImage) baseImage).getScaledImage(scale);
                ImageIcon newIcon = new ImageIcon(baseImage);
                putIcon(path, scale, newIcon);
                return newIcon;

            } else {
                icon = new ImageIcon(getIconByFullPath(path, 1.0).getImage());
                if (icon != null) {
                    changeIconScale(icon, scale);
                    putIcon(path, scale, icon);
                    return icon;
                }
            }
        }

        // Resolved exactly as given; getIcon then caches it under path at 1.0 and at the requested
        // scale.
        URL url = JomtUtilities2.class.getResource(path);
        if (url == null) {
            return null;
        }
        return getIcon(path, scale, url);
    }

    /**
     * アイコンを表示する状態での表の行の高さを算出して返します。
     *
     * @return アイコンを表示する状態での行の高さ
     */
    public static int getRowHeightWithIcon() {
        // A base height of 16 pixels is scaled by the default icon scale and rounded up: 1.25
        // gives 20 and 1.5 gives 24.
        return (int) Math.ceil(16 * getIconDefaultScale());
    }

    /**
     * ウィンドウを表示中の画面の中央に配置します。
     *
     * @param window
     *            配置するウィンドウ
     */
    public static void setLocationScreenCenter(Window window) {
        // Centres on the screen the window currently belongs to, using that screen's bounds so
        // multi-monitor offsets are included. On bounds (1920, 0, 1920, 1080) a 400x300 window
        // goes to (2680, 390). The window's size must be set, for example by pack, before the
        // call.
        Rectangle bounds = window.getGraphicsConfiguration().getBounds();
        window.setLocation(bounds.x + bounds.width / 2 - window.getSize().width / 2,
                bounds.y + bounds.height / 2 - window.getSize().height / 2);
    }

    /**
     * UseCase詳細画面のIconを取得
     *
     * @return ImageIcon Image icon of ucDescription
     */
    public static ImageIcon getIconForUseCaseDescription() {
        return getIcon("uc_description.png");
    }

    /**
     * UseCase制約事項画面のIconを取得
     *
     * @return ImageIcon Image icon of ucLimitation
     */
    public static Icon getIconForUseCaseLimitation() {
        return getIcon("uc_limitation.gif");
    }

    /**
     * @param diagram
     *            選択された対象のModel
     * @return 対象Modelのタイプに対応するIconを取得
     */
    public static ImageIcon getIconFor(final UDiagram diagram,
            final double scale) {
        // A diagram type without an icon name yields null here instead of a lookup.
        String iconName = getDiagramIconName(diagram);
        return iconName != null ? getIcon(iconName, Double.valueOf(scale))
                : null;
    }

    public static ImageIcon getIconForInternalFrame(final UDiagram diagram,
            final double scale) {
        // Internal-frame icons come from their own cache namespace, so they share no entries with
        // getIconFor.
        String iconName = getDiagramIconName(diagram);
        return iconName != null ? getIconForInternalFrame(iconName,
                Double.valueOf(scale)) : null;
    }

    /**
     * Maps the diagram type string to an icon file. Class, activity and mind map diagrams are
     * further split by subtype, and any type not listed returns null.
     */
    private static String getDiagramIconName(final UDiagram diagram) {
        String name = null;
        String type = diagram.getDiagramType();
        if (type.equals("Class Diagram")) {
            if (ProcessModelChecker.isActivityClassDiagram(diagram)) {
                name = "ActivityClassDiagram.png";
            } else {
                name = "ClassDiagram.png";
            }
        } else if (type
                .equals("Component Diagram")) {
            name = "ComponentDiagram.png";
        } else if (type.equals("Deployment Diagram")) {
            name = "DeploymentDiagram.png";
        } else if (type.equals("UseCase Diagram")) {
            name = "usecaseDgm.png";
        } else if (type.equals("Sequence Diagram")) {
            name = "SequenceDgm.png";
        } else if (type.equals("Timing Diagram")) {
            name = "TimingDgm.png";
        } else if (type
                .equals("CompositeStructure Diagram")) {
            name = "CompositeStructureDiagram.png";
        } else if (type.equals("Activity Diagram")) {
            // These checks run in order and the first that holds wins, so a diagram that also
            // passes the data-flow test still gets the flow chart icon.
            if (FlowChartUtil.isFlowChart(diagram)) {
                name = "FlowChartDgm.png";
            } else if (DataFlowUtil.isDataFlowDiagram(diagram)) {
                name = "DataFlowDgm.png";
            } else if (ProcessModelChecker.isProcessDiagram(diagram)) {
                name = "ProcessDiagram.png";
            } else {
                name = "ActivityDgm.png";
            }
        } else if (type.equals("StateChart Diagram")) {
            name = "StateChartDgm.png";
        } else if (type.equals("Collaboration Diagram")) {
            name = "CollaborationDgm.png";
        } else if (type.equals("ER Diagram")) {
            name = "ERDiagram.png";
        } else if (type.equals("MindMap")) {
            if (ClassifierUtil2.isTraceabilityMap(diagram)) {
                name = "TraceabilityMap.png";
            } else {
                name = "MindMapDgm.png";
            }
        } else if (type.equals("Matrix")) {
            name = "CRUDDiagram.png";
        } else if (type.equals("Requirement Table")) {
            name = "RequirementTable.png";
        } else if (type.equals("Requirement Diagram")) {
            name = "RequirementDgm.png";
        }
        return name;
    }

    public static ImageIcon getIconForInternalFrame(final String path,
            Double scale) {
        if (path == null) {
            return null;
        }
        if (path.isEmpty()) {
            return null;
        }
        if (scale == null) {
            scale = getIconDefaultScale();
        }

        // Prefixing the name keeps internal-frame icons in a separate cache namespace from the
        // plain icon of the same file.
        final String name = "Internal_Frame_Icon_" + path;

        Map scaleCache = (Map) iconCache.get(name);
        if (scaleCache != null) {
            ImageIcon icon = (ImageIcon) scaleCache.get(scale);
            if (icon != null) {
                return icon;
            }
            // Later scales are derived from the ordinary cache's 1.0 entry, which getIcon(path,
            // 1.0) loads with theming, and are resized on a copy.
            icon = new ImageIcon(getIcon(path, 1.0).getImage());
            if (icon != null) {
                changeIconScale(icon, scale);
                putIcon(name, scale, icon);
                return icon;
            }
        }
        // The first load resolves the file under the image directory without dark-theme
        // substitution, then caches it under the prefixed name at 1.0 and at the requested scale.
        URL url = JomtUtilities2.class.getResource(getImageDirectory() + path);
        if (url == null) {
            return null;
        }
        return getIcon(name, scale, url);
    }

    /**
     * @param diagram
     *            選択された対象のModel
     * @return 対象Modelのタイプに対応するIconを取得
     */
    public static ImageIcon getIconFor(final UDiagram diagram) {
        return getIconFor(diagram, getIconDefaultScale());
    }

    /**
     * Splits on "\n", or on macOS on "\r" whenever the text holds one. Pieces that are blank after
     * trimming are dropped and the others are kept untrimmed, so "x\n\n y\n" gives "x" and " y".
     */
    public static String[] splitStringByReturnMark(String inputString) {
        String[] result = inputString.split("\n");

        if (JP.co.obnevio.caddies.golf.util.SystemInfo.isMac() && (inputString.indexOf("\r") != -1)) {
            result = inputString.split("\r");
        }
        List list = new ArrayList();
        for (int i = 0; i < result.length; i++) {
            if (!"".equals(result[i].trim())) {
                list.add(result[i]);
            }

        }
        return (String[]) list.toArray(new String[0]);
    }

    /**
     * @param element
     *            選択された対象のModel
     * @return 対象Modelのタイプに対応するIconを取得
     */
    public static ImageIcon getIconForProperty(UProperty element) {
        // Picks an association-end icon from the navigability strings of this end and the opposite
        // end, and from both aggregation kinds. Combinations not covered leave name null and fall
        // back to "assoc.png".
        String name = null;
        if (element instanceof UAssociationEnd) {

            UAssociationEnd end1 = (UAssociationEnd) element;
            // The opposite end is connection 0 unless that is this end itself, in which case
            // connection 1 is taken.
            UAssociationEnd end2 = end1.getAssociation()
                    .getConnection(0);
            if (end2 == end1) {
                end2 = end1.getAssociation().getConnection(1);
            }
            UAggregationKind agre1 = end1.getAggregation();
            UAggregationKind agre2 = end2.getAggregation();
            String nav1 = end1.getNavigableType();
            String nav2 = end2.getNavigableType();
            // Example: with both ends "unspecified navigable", this end NONE and the other end
            // COMPOSITE give "composite.png", and the reverse pairing gives "compositeRev.png".
            if (nav1.equals("unspecified navigable")
                    && nav2.equals("unspecified navigable")) {
                if (agre1.equals(UAggregationKind.NONE)
                        && agre2.equals(UAggregationKind.NONE)) {
                    name = "assoc.png";
                } else if (agre1.equals(UAggregationKind.NONE)
                        && agre2.equals(UAggregationKind.AGGREGATE)) {
                    name = "aggregation.png";
                } else if (agre1.equals(UAggregationKind.NONE)
                        && agre2.equals(UAggregationKind.COMPOSITE)) {
                    name = "composite.png";
                } else if (agre1.equals(UAggregationKind.AGGREGATE)
                        && agre2.equals(UAggregationKind.NONE)) {
                    name = "aggregationRev.png";
                } else if (agre1.equals(UAggregationKind.COMPOSITE)
                        && agre2.equals(UAggregationKind.NONE)) {
                    name = "compositeRev.png";
                }
            } else if (nav1.equals("unspecified navigable")
                    && nav2.equals("navigable")) {
                if (agre1.equals(UAggregationKind.NONE)
                        && agre2.equals(UAggregationKind.NONE)) {
                    name = "assoWithNavRev.png";
                } else if (agre1.equals(UAggregationKind.NONE)
                        && agre2.equals(UAggregationKind.AGGREGATE)) {
                    name = "assoWithNav.png";
                } else if (agre1.equals(UAggregationKind.NONE)
                        && agre2.equals(UAggregationKind.COMPOSITE)) {
                    name = "assoWithNav.png";
                } else if (agre1.equals(UAggregationKind.AGGREGATE)
                        && agre2.equals(UAggregationKind.NONE)) {
                    name = "aggregationToNaviRev.png";
                } else if (agre1.equals(UAggregationKind.COMPOSITE)
                        && agre2.equals(UAggregationKind.NONE)) {
                    name = "compositeToNaviRev.png";
                }
            } else if (nav1.equals("unspecified navigable")
                    && nav2.equals("non navigable")) {
                if (agre1.equals(UAggregationKind.NONE)
                        && agre2.equals(UAggregationKind.NONE)) {
                    name = "assoNonToUn.png";
                } else if (agre1.equals(UAggregationKind.NONE)
                        && agre2.equals(UAggregationKind.AGGREGATE)) {
                    name = "aggregationToNon.png";
                } else if (agre1.equals(UAggregationKind.NONE)
                        && agre2.equals(UAggregationKind.COMPOSITE)) {
                    name = "compositeToNon.png";
                } else if (agre1.equals(UAggregationKind.AGGREGATE)
                        && agre2.equals(UAggregationKind.NONE)) {
                    name = "aggregationToNonRev.png";
                } else if (agre1.equals(UAggregationKind.COMPOSITE)
                        && agre2.equals(UAggregationKind.NONE)) {
                    name = "compositeToNonRev.png";
                }
            } else if (nav1.equals("navigable")
                    && nav2.equals("unspecified navigable")) {
                if (agre1.equals(UAggregationKind.NONE)
                        && agre2.equals(UAggregationKind.NONE)) {
                    name = "assoWithNavRev.png";
                } else if (agre1.equals(UAggregationKind.NONE)
                        && agre2.equals(UAggregationKind.AGGREGATE)) {
                    name = "aggregationToNavi.png";
                } else if (agre1.equals(UAggregationKind.NONE)
                        && agre2.equals(UAggregationKind.COMPOSITE)) {
                    name = "compositeToNavi.png";
                } else if (agre1.equals(UAggregationKind.AGGREGATE)
                        && agre2.equals(UAggregationKind.NONE)) {
                    name = "assoWithNav.png";
                } else if (agre1.equals(UAggregationKind.COMPOSITE)
                        && agre2.equals(UAggregationKind.NONE)) {
                    name = "assoWithNav.png";
                }
            } else if (nav1.equals("navigable")
                    && nav2.equals("navigable")) {
                // When both ends are navigable, the aggregation kinds are not consulted.
                name = "assoNavToNav.png";
            } else if (nav1.equals("navigable")
                    && nav2.equals("non navigable")) {
                // Here an other-end kind of NONE gives the plain icon whatever this end's
                // aggregation is.
                if (agre2.equals(UAggregationKind.NONE)) {
                    name = "assoNonToNav.png";
                } else if (agre1.equals(UAggregationKind.NONE)
                        && agre2.equals(UAggregationKind.AGGREGATE)) {
                    name = "aggregationNonToNav.png";
                } else if (agre1.equals(UAggregationKind.NONE)
                        && agre2.equals(UAggregationKind.COMPOSITE)) {
                    name = "compositeNonToNav.png";
                }
            } else if (nav1.equals("non navigable")
                    && nav2.equals("unspecified navigable")) {
                if (agre1.equals(UAggregationKind.NONE)
                        && agre2.equals(UAggregationKind.NONE)) {
                    name = "assoNonToUnRev.png";
                } else if (agre1.equals(UAggregationKind.NONE)
                        && agre2.equals(UAggregationKind.AGGREGATE)) {
                    name = "aggregationToNon.png";
                } else if (agre1.equals(UAggregationKind.NONE)
                        && agre2.equals(UAggregationKind.COMPOSITE)) {
                    name = "compositeToNon.png";
                } else if (agre1.equals(UAggregationKind.AGGREGATE)
                        && agre2.equals(UAggregationKind.NONE)) {
                    name = "aggregationToNonRev.png";
                } else if (agre1.equals(UAggregationKind.COMPOSITE)
                        && agre2.equals(UAggregationKind.NONE)) {
                    name = "compositeToNonRev.png";
                }
            } else if (nav1.equals("non navigable")
                    && nav2.equals("navigable")) {
                // Mirror of the navigable/non-navigable case: NONE on this end gives the plain
                // icon whatever the other end holds.
                if (agre1.equals(UAggregationKind.NONE)) {
                    name = "assoNonToNavRev.png";
                } else if (agre1.equals(UAggregationKind.AGGREGATE)
                        && agre2.equals(UAggregationKind.NONE)) {
                    name = "aggregationNonToNavRev.png";
                } else if (agre1.equals(UAggregationKind.COMPOSITE)
                        && agre2.equals(UAggregationKind.NONE)) {
                    name = "compositeNonToNavRev.png";
                }
            } else if (nav1.equals("non navigable")
                    && nav2.equals("non navigable")) {
                if (agre1.equals(UAggregationKind.NONE)
                        && agre2.equals(UAggregationKind.NONE)) {
                    name = "assoNonToNon.png";
                } else if (agre1.equals(UAggregationKind.NONE)
                        && agre2.equals(UAggregationKind.AGGREGATE)) {
                    name = "aggregationNonToNon.png";
                } else if (agre1.equals(UAggregationKind.NONE)
                        && agre2.equals(UAggregationKind.COMPOSITE)) {
                    name = "compositeNonToNon.png";
                } else if (agre1.equals(UAggregationKind.AGGREGATE)
                        && agre2.equals(UAggregationKind.NONE)) {
                    name = "aggregationNonToNonRev.png";
                } else if (agre1.equals(UAggregationKind.COMPOSITE)
                        && agre2.equals(UAggregationKind.NONE)) {
                    name = "compositeNonToNonRev.png";
                }
            }
        } else if (element instanceof UPort) {
            // Ports get the rectangle icon regardless of their other properties.
            name = "rect.png";
        }
        // Checked after the chain above, so an attribute always ends with "attr.png" whichever
        // branch ran before.
        if (element instanceof UAttribute) {
            name = "attr.png";
        }
        if (name == null) {
            name = "assoc.png";
        }
        return getIcon(name);
    }

    /**
     * Attaches the drag-and-drop mode for the view's diagram type and applies the line-shape and
     * related preferences stored for that type. It then applies the settings shared by every
     * diagram type. A type not listed gets no mode and no line shape but still receives the shared
     * settings.
     */
    public static void setDnDMode(DiagramView view) {
        UDiagram diagram = view.getDiagram();
        String lineShapeConfigKey = "line";

        if (diagram.getDiagramType().equals(
                "Class Diagram")) {
            java.util.Properties jude = AppEdition.getProperties();
            if (jude != null) {
                try {
                    // The mode class for class diagrams is named in the edition properties and
                    // created by reflection. A missing property makes Class.forName throw; the
                    // catch logs it, and the line shape stays unset for this view.
                    DiagramMode mode = (DiagramMode) (Class.forName(jude
                            .getProperty("jude.class_diagram_drag_and_drop_mode_manager"))
                            .newInstance());
                    mode.attachView(view);

                    // The preference value read here is passed to setLineShape; the same pattern
                    // repeats for each type below with its own preference key.
                    lineShapeConfigKey = AppContext.preferences
                            .getString("uml.class_diagram.line_shape.selected");

                    AppContext.controlManager
                            .setLineShape(view, lineShapeConfigKey);
                } catch (Exception ex) {
                    logger.error("error has occurred.", ex);
                }
            }
        } else if (diagram.getDiagramType().equals(
                "Object Diagram")) {
            new DiagramDnDMode().attachView(view);

            lineShapeConfigKey = AppContext.preferences
                    .getString("uml.object_diagram.line_shape.selected");

            AppContext.controlManager.setLineShape(
                    view, lineShapeConfigKey);
        } else if (diagram.getDiagramType().equals(
                "UseCase Diagram")) {
            new DiagramDnDMode().attachView(view);
            lineShapeConfigKey = AppContext.preferences
                    .getString("uml.usecase_diagram.line_shape.selected");
            AppContext.controlManager.setLineShape(
                    view, lineShapeConfigKey);
        } else if (diagram.getDiagramType().equals(
                "StateChart Diagram")) {
            new StateChartDiagramDnDMode().attachView(view);

            lineShapeConfigKey = AppContext.preferences
                    .getString("uml.state_chart_diagram.line_shape.selected");

            AppContext.controlManager.setLineShape(
                    view, lineShapeConfigKey);
        } else if (diagram.getDiagramType().equals(
                "Activity Diagram")) {
            java.util.Properties jude = AppEdition.getProperties();
            if (jude != null) {
                try {
                    // Activity diagrams also take their mode class from the edition properties,
                    // and one instantiation serves flow chart, data flow and plain activity
                    // diagrams alike.
                    DiagramMode mode = (DiagramMode) (Class.forName(jude
                            .getProperty("jude.activity_diagram_drag_and_drop_mode_manager"))
                            .newInstance());
                    mode.attachView(view);

                    // The line-shape preference key follows the subtype, checked in this order:
                    // flow chart, then data flow, then plain activity.
                    if (FlowChartUtil.isFlowChart(diagram)) {
                        lineShapeConfigKey = AppContext.preferences
                                .getString("uml.flow_chart.line_shape.selected");
                    } else if (DataFlowUtil.isDataFlowDiagram(diagram)) {
                        lineShapeConfigKey = AppContext.preferences
                                .getString("uml.data_flow_diagram.line_shape.selected");
                    } else {
                        lineShapeConfigKey = AppContext.preferences
                                .getString("uml.activity_diagram.line_shape.selected");
                    }

                    AppContext.controlManager
                            .setLineShape(view,
                                    lineShapeConfigKey);

                    // The synchronization-independence preference is applied only to the activity
                    // family.
                    boolean synchronization_mode = AppContext.preferences
                            .getBoolean("basic.activity_synchronization_independent");
                    AppContext.controlManager
                            .setSynchronizationIndependent(view, synchronization_mode);

                } catch (Exception ex) {
                    logger.error("error has occurred.", ex);
                }
            }
        } else if (diagram.getDiagramType().equals(
                "Sequence Diagram")) {
            new SequenceDiagramDnDMode().attachView(view);

            lineShapeConfigKey = AppContext.preferences
                    .getString("uml.sequence_diagram.line_shape.selected");
            AppContext.controlManager.setLineShape(
                    view, lineShapeConfigKey);


            // The automatic return-message preference goes to the control manager and, when the
            // view has a peer, to the peer as well.
            boolean isReturnMessageMode = AppContext.preferences
                    .getBoolean("uml.sequence_diagram.return_message_automatic_mode.selected");
            AppContext.controlManager.setReturnMessageAutomatic(
                    view, isReturnMessageMode);
            // The palette's toggle shows the setting.
            if (view.getPeer() != null) {
                view.getPeer().setReturnMessageAutomatic(isReturnMessageMode);
            }

        } else if (diagram.getDiagramType().equals(
                "Collaboration Diagram")) {
            new CollaborationDiagramDnDMode().attachView(view);
            lineShapeConfigKey = AppContext.preferences
                    .getString("uml.collaboration_diagram.line_shape.selected");
            AppContext.controlManager.setLineShape(
                    view, lineShapeConfigKey);

        } else if (diagram.getDiagramType().equals(
                "Timing Diagram")) {
            // Timing diagrams and mind maps get a mode only, with no line-shape preference.
            new TimingDiagramDndMode().attachView(view);
        } else if (diagram.getDiagramType().equals(
                "Component Diagram")) {
            new ComponentDiagramDnDMode().attachView(view);

            lineShapeConfigKey = AppContext.preferences
                    .getString("uml.component_diagram.line_shape.selected");

            AppContext.controlManager.setLineShape(
                    view, lineShapeConfigKey);


        } else if (diagram.getDiagramType().equals(
                "Deployment Diagram")){
            new DeploymentDiagramDnDMode().attachView(view);

            lineShapeConfigKey = AppContext.preferences
                    .getString("uml.deployment_diagram.line_shape.selected");

            AppContext.controlManager.setLineShape(
                    view, lineShapeConfigKey);

        } else if (diagram.getDiagramType().equals(
                "CompositeStructure Diagram")){
            new CompositeStructureDiagramDnDMode().attachView(view);

            lineShapeConfigKey = AppContext.preferences
                    .getString("uml.compositestructure_diagram.line_shape.selected");

            AppContext.controlManager.setLineShape(view, lineShapeConfigKey);

        } else if (diagram.getDiagramType().equals(
                "ER Diagram")) {
            new ERDiagramDnDMode().attachView(view);

            lineShapeConfigKey = AppContext.preferences
                    .getString("uml.er_diagram.line_shape.selected");

            AppContext.controlManager.setLineShape(
                    view, lineShapeConfigKey);


            // ER diagrams also take the attribute-highlight default from the preferences.
            AppContext.controlManager.setERAttributeHighlight(view,
                    AppContext.preferences
                            .getBoolean("basic.er_default_erattribute_highlight"));
        } else if (diagram.getDiagramType().equals(
                "MindMap")) {
            new MindMapDnDMode().attachView(view);
        }else if (diagram.getDiagramType().equals(
            "Requirement Diagram")) {

      // Requirement diagrams reuse the generic DiagramDnDMode, as object and use case diagrams do.
      new DiagramDnDMode().attachView(view);

      lineShapeConfigKey = AppContext.preferences
          .getString("uml.requirement_diagram.line_shape.selected");

      AppContext.controlManager.setLineShape(
          view, lineShapeConfigKey);

    }


        // These shared settings run for every view, including types not matched above and views
        // whose mode creation failed.
        setDrawSuggestMode(view);

        boolean removeDiagramCenter = AppContext.preferences
                .getBoolean("diagram.editor.keep_center");

        // The keep-center preference is passed straight to the control manager as the view's
        // keep-center flag.
        AppContext.controlManager.setKeepCenter(view, removeDiagramCenter);

        AppContext.controlManager.setInterfaceShownAsRectangle(view,
          AppContext.preferences.getBoolean("basic.interface_shown_as_rectangle"));

    }

    /**
     * Can be called alone to reapply the icon-button preference to a view without reattaching its
     * mode.
     */
    public static void setDrawSuggestMode(DiagramView view) {

        boolean isIconButton = AppContext.preferences
                .getBoolean("diagram.editor.icon_button");

        AppContext.controlManager.setIconButtonMode(view, isIconButton);

    }

    /**
     * 関連端のデフォルト名を返します。
     *
     * @param element
     * @param isKey
     *            true の場合はラベルのキーをそのまま返す
     * @return デフォルト名、またはそのキー
     */
    public static String getAssociationEndDefaultTitle(UFeature element,
            boolean isKey) {
        // Returns the resource key itself when isKey is true or when the resources hold no value
        // for it.
        String defaultName = "uml.association_end.label";
        if (isKey) {
            return defaultName;
        } else {
            String value = AppEdition.getResources().getProperty(defaultName);
            return value == null ? defaultName : value;
        }
    }

    public static UModelElement getNewTypeExpressionTarget(UModelElement ele,
            ModelParameters params) {
        return ele;
    }

    /**
     * コンテナがERエンティティで、要素がマインドマップのトピックの場合に true を返します。
     */
    public static boolean isLegalContainerForMMPresentation(
            IRectPresentation cont, final IJomtPresentation presentation) {
        // Any other pairing, including a null container or presentation, fails the instanceof
        // tests and returns false.
        if (cont instanceof IEREntityPresentation
                && presentation instanceof IMMTopicPresentation) {
            return true;
        } else {
            return false;
        }
    }


    public static CommandEvent autoCreateComponetForSpecialDgm(MouseEvent me,
            DiagramView diagramController, DefaultViewSettings defaults,
            IRectPresentation parentPresentation) {
        return null;
    }

    public static void storeCommandLog() {
        // Serializes AppContext.commandCounts as a single zip entry "command_log" in the temp
        // folder, and failures are ignored. When the file cannot be opened the streams stay null,
        // and each close throws into an empty catch.
        String filename = Jude.getTempFolder() + File.separator
                + commandLogFileName;
        FileOutputStream fos = null;
        ObjectOutputStream oos = null;
        ZipOutputStream zos = null;

        try {
            logger.info("file: {}", filename);
            fos = new FileOutputStream(filename);
            zos = new ZipOutputStream(new BufferedOutputStream(fos));
            zos.putNextEntry(new ZipEntry("command_log"));
            oos = new ObjectOutputStream(zos);
            // The whole AppContext.commandCounts object is serialized, so it and its contents must
            // be Serializable; restoreCommandLog reads it back as a Map.
            oos.writeObject(AppContext.commandCounts);
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        } finally {
            try {
                // oos.close also closes the zip and file streams beneath it, so the later closes
                // act on already closed streams, which those JDK streams permit.
                oos.flush();
                zos.closeEntry();
                oos.close();
            } catch (Exception e) {
            }
            try {
                zos.close();
            } catch (Exception e) {
            }
            try {
                fos.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Returns null when the file is absent or when the report-command-log preference is false. The
     * existence check runs first, so with reporting off the file is left in place.
     */
    public static Map restoreCommandLog() {
        String filename = Jude.getTempFolder() + File.separator
                + commandLogFileName;
        File f = new File(filename);
        if (!f.exists()) {
            return null;
        }
        if (!AppContext.preferences.getBoolean("jude.report_command_log")) {
            return null;
        }
        FileInputStream fis = null;
        ObjectInputStream ois = null;
        ZipInputStream zis = null;
        Object object = null;

        try {
            fis = new FileInputStream(filename);
            zis = new ZipInputStream(new BufferedInputStream(fis));
            // Moves to the first entry, which storeCommandLog names "command_log"; the entry name
            // is not checked.
            zis.getNextEntry();
            ois = new ObjectInputStream(zis);
            object = ois.readObject();
            // The file is deleted only after a successful read, so a failed read leaves it for a
            // later attempt and returns null.
            f.delete();
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        } catch (ClassNotFoundException e) {
        } finally {
            // After an open failure the streams are still null, and each close throws into its
            // empty catch.
            try {
                ois.close();
            } catch (Exception e) {
            }
            try {
                zis.close();
            } catch (Exception e) {
            }
            try {
                fis.close();
            } catch (Exception e) {
            }
        }

        // Content that is not a Map makes this cast throw ClassCastException.
        return (Map) object;
    }

    /**
     * @return true if plugin is enabled
     */
    public static boolean isPluginEnabled() {
        // Only the exact, case-sensitive text "true" enables plugins; an absent property gives
        // false.
        String value = System.getProperty("astah.plugin.enabled");
        return value != null && value.equals("true");
    }

    /**
     * プロパティファイルからラベル文字列を取得する
     *
     * @param key
     *            プロパティファイルのキー値
     * @return プロパティファイルに指定されたキー値の文字列、指定されたキー値がプロパティファイルにない場合はキー値文字列
     */
    public static String getLabelString(String key) {
        // A missing key returns the key itself, so "foo.label" with no entry yields "foo.label".
        String value = AppEdition.getResources().getProperty(key);
        return value == null ? key : value;
    }

    public static JButton getAddIconButton() {
        // The add, delete, edit, up, down, move, link and region buttons are state-aware and start
        // disabled when AppEdition.isViewer() is true. The previous, next, option and jump buttons
        // and the property-view toggles always start enabled.
        return createStateAwareIconButton("add_item.png",
                "projectview.button.add.label");
    }

    public static JButton getDeleteIconButton() {
        return createStateAwareIconButton("delete_item.png",
                "projectview.button.delete.label");
    }

    public static JButton getEditIconButton() {
        return createStateAwareIconButton("edit_item.png",
                "projectview.button.edit.label");
    }

    public static JButton getUpIconButton() {
        return createStateAwareIconButton("up_item.png",
                "projectview.button.up.label");
    }

    public static JButton getDownIconButton() {
        return createStateAwareIconButton("down_item.png",
                "projectview.button.down.label");
    }

    public static JButton getMoveIconButton() {
        return createStateAwareIconButton("move.png",
                "projectview.button.move.label");
    }

    public static JButton getPreviousButton() {
        return createIconButton("previous.png",
                "projectview.button.previous.label");
    }

    public static JButton getNextButton() {
        return createIconButton("next.png",
                "projectview.button.next.label");
    }

    public static JButton getOptionIconButton() {
        return createIconButton("option.png",
                "projectview.button.option.label");
    }

    public static JButton getFileIconButton() {
        return createStateAwareIconButton("link_file.png",
                "ui.hyperlink_information_dialog.button.add_file.label");
    }

    public static JButton getURLIconButton() {
        return createStateAwareIconButton("link_url.png",
                "ui.hyperlink_information_dialog.button.add_url.label");
    }

    public static JButton getModelIconButton() {
        return createStateAwareIconButton("link_model.png",
                "ui.hyperlink_information_dialog.button.add_model.label");
    }

    public static JButton getJumpIconButton() {
        return createIconButton("link_jump.png",
                "ui.hyperlink_information_dialog.button.open_hyperlink.label");
    }

    public static JButton getOpenPropertyViewIconButton() {
        JButton button = createIconButton("open_view.png",
                "projectview.button.open_property.label");
        // The property-view toggles are drawn flat, with no filled content area and no border.
        button.setContentAreaFilled(false);
        button.setBorder(BorderFactory.createEmptyBorder());
        return button;
    }

    public static JButton getClosePropertyViewIconButton() {
        JButton button = createIconButton("close_view.png",
                "projectview.button.close_property.label");
        button.setContentAreaFilled(false);
        button.setBorder(BorderFactory.createEmptyBorder());
        return button;
    }

    public static JButton getAddHorizontalRegionIconButton() {
        return createStateAwareIconButton("add_horizontal_region.png",
                "projectview.button.add_horizontal_region.label");
    }

    public static JButton getAddVerticalRegionIconButton() {
        return createStateAwareIconButton("add_vertical_region.png",
                "projectview.button.add_vertical_region.label");
    }

    private static JButton createIconButton(String filename, String key) {
        // The icon comes from getIcon at the default scale with theming allowed, and the tooltip
        // text falls back to the key when the resources lack it.
        JButton button = new JButton(JomtUtilities2.getIcon(filename));
        button.setToolTipText(JomtUtilities2.getLabelString(key));
        button.setFocusPainted(false);
        return button;
    }

    /**
     * 状態に応じて enabled が変わるアイコンボタンを生成する<br>
     * 状態に応じて enabled を変えない場合は createIconButton メソッドを使用すること
     *
     * @param filename
     *            アイコンのファイル名
     * @param key
     *            ツールチップのラベルキー
     * @return 生成したボタン
     */
    private static JButton createStateAwareIconButton(String filename, String key){
        JButton button = createIconButton(filename, key);
        // The state is fixed at creation; nothing here re-enables the button later.
        if(AppEdition.isViewer()){
            button.setEnabled(false);
        }
        return button;
    }

    /**
     * 選択要素を一つ後ろ（配列で言うと-1の方向）に移動させる新しい順序を取得します。
     *
     * @return 移動前の順序から移動後の順序への対応
     */
    public static Map getBackwardedOrderMap(final List orderMap) {
        // Moves the selection one step toward lower indexes by targeting the list's first element
        // minus one, taken in the order given, so [3, 4] targets 2. The list must hold Integers
        // and be non-empty.
        return getMovedOrderMap(orderMap,
                (Integer) orderMap.get(0) - 1);
    }

    /**
     * 選択要素を一つ前に（配列で言うと+1の方向）移動させる新しい順序を取得します。
     *
     * @param orderMap
     *            選択されている要素の順序リスト
     * @return 移動前の順序から移動後の順序への対応
     */
    public static Map getForwardedOrderMap(final List orderMap) {
        // Targets one past the list's last element, so [3, 4] targets 5.
        return getMovedOrderMap(orderMap,
                (Integer) orderMap.get(orderMap.size() - 1) + 1);
    }

    /**
     * 選択要素を指定された位置に移動させる順序を取得します。
     *
     * @param orderMap
     *            選択されている要素の順序リスト
     * @param preceding
     *            移動先の位置
     * @return 移動前の順序から移動後の順序への対応。移動先が選択範囲内の場合は空
     */
    public static Map getMovedOrderMap(final List orderMap,
            final int preceding) {

        // Keys are old positions and values are new positions; only positions inside the affected
        // range appear.
        final Map order = new HashMap();

        // コピーしたリストに対して処理を行う。
        final List targetList = new ArrayList(orderMap);
        // Sorting a copy leaves the caller's list untouched and makes the first and last elements
        // the selection bounds.
        Collections.sort(targetList);

        // 選択範囲の特定
        final int length = targetList.size(); // targetList と orderMap の要素数は等しい
        // An empty list throws here, so callers must pass at least one index.
        int selectionLeft = (Integer) targetList.get(0);
        int selectionRight = (Integer) targetList.get(length - 1);
        int blank_start = 0;
        boolean forward = false;

        // 選択範囲内に指定された要素を含んでいる場合は処理を行わない。
        if ((selectionLeft <= preceding) && (preceding <= selectionRight)) {
            return order;
        }

        // 移動先まで処理範囲を広げる
        if (preceding < selectionLeft) {
            forward = false;
            // Equivalent to setting selectionLeft to preceding; the blank block starts right after
            // the selected items' new places. For example, [3, 4] with preceding 1 gives
            // selectionLeft 1 and blank_start 3.
            selectionLeft -= selectionLeft - preceding;
            blank_start = selectionLeft + length;
        } else if (selectionRight < preceding) {
            // 必ず（+1）上方向に移動するケース
            forward = true;
            // Equivalent to setting selectionRight to preceding, where the selected items will
            // end. For example, [3, 4] with preceding 6 gives selectionRight 6 and blank_start 5.
            selectionRight += preceding - selectionRight;
            blank_start = selectionRight - length + 1;
        }
        // A gapped selection is gathered into one block: [2, 4] moved to 0 maps 2 to 0, 4 to 1, 0
        // to 2, 1 to 3 and 3 to 4.
        int index = selectionLeft;
        // 範囲内の各要素を、範囲の先頭側と blank_start 側に振り分けて新しい順序を割り当てる
        for (int i = selectionLeft; i <= selectionRight; i++) {
            // The XOR flips which group is packed from the range start. Moving back, selected
            // items take the first slots and the others follow from blank_start; moving forward,
            // unselected items take the first slots and the selection takes the tail. [3, 4] to 1
            // maps 3 to 1, 4 to 2, 1 to 3 and 2 to 4, while [3, 4] to 6 maps 5 to 3, 6 to 4, 3 to
            // 5 and 4 to 6.
            if (targetList.contains(i) ^ forward) {
                order.put(i, index);
                index++;
            } else {
                order.put(i, blank_start);
                blank_start++;
            }
        }
        return order;
    }

    /******************** バージョン関係のメソッド ********************/

    /**
     * 二つのバージョンを比較します。<br>
     * arg1がarg2より新しい場合は正の値、arg1とarg2が同じの場合0、arg1がarg2より古い場合は負の値を返します。
     *
     * @param arg1
     *            引数１
     * @param arg2
     *            引数２
     * @return arg1とarg2のバージョン比較の結果
     */
    public static int compareVersion(String arg1, String arg2) {
        // Compares one dot-separated component per call and recurses on the rest; two empty
        // strings end the recursion with 0.
        if (arg1.equals("") && arg2.equals("")) {
            return 0;
        }
        int index1 = arg1.indexOf('.');
        int index2 = arg2.indexOf('.');

        try {
            int value1 = 0;
            int value2 = 0;
            // A component that is not numeric, or too large for int, throws NumberFormatException
            // and switches to the string comparison below.
            value1 = index1 > 0 ? Integer.parseInt(arg1
                    .substring(0, index1))
                    : Integer.parseInt(arg1);
            value2 = index2 > 0 ? Integer.parseInt(arg2
                    .substring(0, index2))
                    : Integer.parseInt(arg2);
            if (value1 != value2) {
                // Numeric components return exactly 1 or -1, so "1.10" against "1.9" gives 1.
                return value1 > value2 ? 1 : -1;
            }
        } catch (NumberFormatException e) {
            String value1 = index1 > 0 ? arg1.substring(0, index1)
                    : arg1;
            String value2 = index2 > 0 ? arg2.substring(0,
                    index2) : arg2;

            if (!value1.equals(value2)) {
                // Returns String.compareTo's value, which is not limited to 1 or -1: "2b" against
                // "2a" gives 1. An exhausted version also lands here because parsing "" fails, so
                // "1.2" against "1.2.0" compares "" with "0" and comes out negative.
                return value1.compareTo(value2);
            }
        }

        // Equal components move on to the text after the first dot; a version without a dot
        // contributes "" from here on.
        String data1 = index1 > 0 ? arg1.substring(index1 + 1, arg1
                .length()) : "";
        String data2 = index2 > 0 ? arg2.substring(index2 + 1, arg2
                .length()) : "";
        return compareVersion(data1, data2);
    }
}
