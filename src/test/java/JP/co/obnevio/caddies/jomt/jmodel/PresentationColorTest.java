/*
 * Checks that a label's font colour is kept as text in its style map, read back through
 * StyleSupport, and cleared by setDefaultColor.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.awt.Color;

import org.junit.jupiter.api.Test;

import unnamed.ColorValue;
import unnamed.ColorValueFactory;

class PresentationColorTest {

    @Test
    void fontColorKeptInTheStyleMapIsReadBackUntilTheDefaultColorIsSet() {
        LabelPresentation label = new LabelPresentation();
        // Red 18, green 52, blue 86 and alpha 128 are hex 12, 34, 56 and 80, which gives the
        // string the style map must hold.
        Color translucent = new Color(18, 52, 86, 128);

        label.setNameFontColor(ColorValueFactory.getInstance().create(translucent));
        ColorValue read = StyleSupport.getFontColorWithAuto(label);

        assertEquals("#12345680", label.getStyleMapFromKey(JomtPresentation.FONT_COLOR));
        assertEquals(translucent, read.getColor());
        label.setDefaultColor();
        // After setDefaultColor no colour is stored, and getFontColorWithAuto gives null rather
        // than a default.
        assertNull(StyleSupport.getFontColorWithAuto(label));
    }
}
