package JP.co.obnevio.caddies.jomt.jutil;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Font;

import org.junit.jupiter.api.Test;

class TextSizeUtilTest {

    private final Font font = new Font(Font.DIALOG, Font.PLAIN, 12);

    @Test
    void wrapsAtTheLastBlankThatFitsAndCutsWordsWiderThanTheRoom() {
        double line = TextSizeUtil.getStringHeight(font, "x");
        double whole = TextSizeUtil.getStringWidth(font, "aaa bbb") + 0.5;
        double narrow = TextSizeUtil.getStringWidth(font, "aaa bb");

        assertEquals(line, TextSizeUtil.getMultiLineHeight(font, "aaa bbb", whole, 0));
        // Breaking inside words would give "aaa bb" and "b ccc": two lines, not three.
        assertEquals(3 * line, TextSizeUtil.getMultiLineHeight(font, "aaa bbb ccc", narrow, 0));
        // The offset is kept free on both sides.
        assertEquals(2 * line, TextSizeUtil.getMultiLineHeight(font, "aaa bbb", whole + 2, 2));
        // Each "\n" starts a line of its own.
        assertEquals(3 * line, TextSizeUtil.getMultiLineHeight(font, "aaa bbb\n\n", whole, 0));
        // A word wider than the room is cut.
        double threeA = TextSizeUtil.getStringWidth(font, "aaa") + 0.5;
        assertEquals(2 * line, TextSizeUtil.getMultiLineHeight(font, "aaaaaa", threeA, 0));
    }
}
