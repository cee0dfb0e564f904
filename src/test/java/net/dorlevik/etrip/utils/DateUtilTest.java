/*
 * Checks that DateUtil.initPattern swaps the static display patterns while the API pattern stays
 * fixed. formatDate must convert between the patterns and return an empty string for input it
 * cannot parse. in20Minutes must read the display pattern, and getTimeStampByDateTimeApi the API
 * pattern. Because the patterns are static, tearDown restores set 1 after every test.
 */
package net.dorlevik.etrip.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Date;

import org.junit.After;
import org.junit.Test;

public class DateUtilTest {

    @After
    public void tearDown() {
        DateUtil.initPattern(1);
    }

    @Test
    public void initPatternSetsTheDisplayPatterns() {
        String api = "2024-03-05 14:07:00";
        DateUtil.initPattern(2);
        // Set 2 shows the day first, set 3 the month first, and set 1 matches the API pattern, so
        // formatting under set 1 returns the input unchanged.
        assertEquals("05/03/2024 14:07:00", DateUtil.formatDate(api, DateUtil.dateTimeApiPattern, DateUtil.dateTimePattern));
        assertEquals("05/03", DateUtil.formatDate(api, DateUtil.dateTimeApiPattern, DateUtil.dateShortPattern));
        DateUtil.initPattern(3);
        assertEquals("03/05/2024", DateUtil.formatDate(api, DateUtil.dateTimeApiPattern, DateUtil.datePattern));
        DateUtil.initPattern(1);
        assertEquals(api, DateUtil.formatDate(api, DateUtil.dateTimeApiPattern, DateUtil.dateTimePattern));
        assertEquals("yyyy-MM-dd HH:mm:ss", DateUtil.dateTimeApiPattern);
        // A day-first string does not match the API pattern, so formatDate gives an empty string.
        assertEquals("", DateUtil.formatDate("05/03/2024", DateUtil.dateTimeApiPattern, DateUtil.datePattern));
    }

    @Test
    public void in20MinutesReadsTheDisplayPattern() {
        DateUtil.initPattern(2);
        long now = System.currentTimeMillis();
        // Under set 2, a time 10 minutes ahead counts as within 20 minutes and one 30 minutes
        // ahead does not.
        assertTrue(DateUtil.in20Minutes(DateUtil.getDate(new Date(now + 10 * 60000), DateUtil.dateTimePattern)));
        assertFalse(DateUtil.in20Minutes(DateUtil.getDate(new Date(now + 30 * 60000), DateUtil.dateTimePattern)));
        // A time it cannot read counts as too soon.
        assertTrue(DateUtil.in20Minutes("2099-01-01 10:00:00"));
    }

    @Test
    public void timeStampReadsTheApiPatternWhateverTheDisplay() {
        DateUtil.initPattern(2);
        // Even with set 2 active, the one-argument form must parse the API pattern, just as the
        // two-argument form given that pattern does.
        assertEquals(DateUtil.getTimeStampByDateTimeApi("2024-03-05 14:07:00", DateUtil.dateTimeApiPattern),
                DateUtil.getTimeStampByDateTimeApi("2024-03-05 14:07:00"));
    }
}
