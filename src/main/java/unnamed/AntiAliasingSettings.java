package unnamed;

/**
 * Whether the diagram editors smooth the edges of what they draw, per kind of figure. Set at
 * start from the preferences "diagram.editor.rect.anti-aliasing", "diagram.editor.text.anti-aliasing"
 * and "diagram.editor.other.anti-aliasing".
 */
public class AntiAliasingSettings {

    /** Smooth the edges of rectangles. */
    public static boolean rectAntiAliasing = true;

    /** Smooth the edges of text. */
    public static boolean textAntiAliasing = true;

    /** Smooth the edges of every other figure (lines, curves, ovals). */
    public static boolean otherAntiAliasing = true;

    private AntiAliasingSettings() {
    }
}
