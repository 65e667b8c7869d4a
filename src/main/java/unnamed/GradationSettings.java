package unnamed;

/**
 * The gradation style that diagram elements are filled with.
 */
public class GradationSettings {

    private static volatile byte elementGradation;

    public static byte getElementGradation() {
        return elementGradation;
    }

    public static void setElementGradation(byte gradationStyle) {
        elementGradation = gradationStyle;
    }
}
