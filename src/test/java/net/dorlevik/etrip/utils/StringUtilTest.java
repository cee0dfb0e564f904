/*
 * Checks that StringUtil.isEmail needs a dot before the last label, of any length or case, and
 * that compare sorts null after text.
 */
package net.dorlevik.etrip.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StringUtilTest {

    @Test
    public void emailWantsADotBeforeItsLastLabelOfAnyLengthOrCase() {
        assertFalse(StringUtil.isEmail("ann@mailcom"));
        assertTrue(StringUtil.isEmail("ann@mail.INFO"));
    }

    @Test
    public void compareSortsNullLast() {
        assertTrue(StringUtil.compare("a", null) < 0);
    }
}
