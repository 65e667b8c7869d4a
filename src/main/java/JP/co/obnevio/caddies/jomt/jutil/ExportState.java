package JP.co.obnevio.caddies.jomt.jutil;

/**
 * State of a running image export.
 */
public class ExportState {

    /**
     * True while an export draws into a vector format (SVG), where shapes are kept as shapes
     * instead of being rendered to pixels.
     */
    public static boolean vectorMode = false;

    private static volatile boolean exporting = false;

    private ExportState() {
    }

    /**
     * @param exporting true when an export starts, false once it has ended
     */
    public static void setExporting(boolean exporting) {
        ExportState.exporting = exporting;
    }
}
