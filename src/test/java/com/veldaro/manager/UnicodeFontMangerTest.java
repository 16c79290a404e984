package com.veldaro.manager;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Cute fonts (buddy-bar 4005): the font chosen in CuteFontApp is prepared from assets/UnicodeFont.json
 * and MainKeyboard.getOutputText maps typed text through it.
 */
@RunWith(RobolectricTestRunner.class)
public class UnicodeFontMangerTest {

    @Test
    public void typedTextTakesTheChosenFont() {
        UnicodeFontManger fonts = UnicodeFontManger.getInstance(RuntimeEnvironment.getApplication());

        fonts.prepareFont(1);
        assertEquals("\uD835\uDC07\uD835\uDC22 \uD835\uDFD3!", UnicodeFontManger.replaceTextWithFont("Hi 5!"));

        fonts.prepareFont(7);
        assertEquals("\u0E01\u0332\u0E32", UnicodeFontManger.replaceTextWithFont("\u0E01\u0E32"));

        // a font id the font file lacks leaves text plain, not in the font chosen before
        fonts.prepareFont(99);
        assertEquals("Hi 5!", UnicodeFontManger.replaceTextWithFont("Hi 5!"));
    }
}
