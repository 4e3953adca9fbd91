/*
 * Checks zUtil's number formatting under a German default locale, whose comma separator must not
 * appear, and its colour parsing on valid and malformed input.
 */
package com.maris.util;

import static org.junit.Assert.*;

import java.util.Locale;
import org.junit.Test;

public class zUtilTest {

    @Test
    public void formatDoubleGivesExactDecimalsWithADotInAnyLocale() {
        Locale old = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            // -0.356 rounds half up at the third decimal to -0.36; 0.5 is padded to two decimals.
            assertEquals("-0.36", zUtil.formatDouble(-0.356, 2));
            assertEquals("0.50", zUtil.formatDouble(0.5, 2));
            assertEquals("1.2", zUtil.formatDouble(1.2, 1));
        } finally {
            // Restoring the default keeps the changed locale from reaching later tests in the same
            // JVM.
            Locale.setDefault(old);
        }
    }

    @Test
    public void parseHTMLColorReadsRRGGBBAndRefusesTheMalformed() {
        assertEquals(0x12AB0F, zUtil.parseHTMLColor("#12AB0F").getRGB() & 0xFFFFFF);
        assertEquals(0x12AB0F, zUtil.parseHTMLColor("12ab0f").getRGB() & 0xFFFFFF);
        assertNull(zUtil.parseHTMLColor("#12AB0"));
        // The length is right, but '-' is not a hex digit; Integer.parseInt alone would accept it
        // as a sign.
        assertNull(zUtil.parseHTMLColor("#-2AB0F"));
        assertNull(zUtil.parseHTMLColor("white"));
    }
}
