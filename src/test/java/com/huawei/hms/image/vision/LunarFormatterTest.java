/*
 * Checks LunarFormatter and DateElement. The format helper builds a formatter for a pattern and
 * then overwrites its private year, month, day, hour and date fields by reflection, so each
 * pattern renders for a fixed day rather than for now. Assertions cover lunar month and day names
 * including a leap month, the cyclic year name, the zodiac animal, Chinese numerals, the star sign
 * and 2025 solar-term dates. DateElement is checked formatting today in both Gregorian and lunar
 * form, and rejecting an unknown type.
 */
package com.huawei.hms.image.vision;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LunarFormatterTest {
    /** withPattern takes the current time; point the formatter's date fields at a fixed day, 10:00. */
    private static String format(String pattern, int year, int month, int day) throws Exception {
        // The month argument is 1-based, while GregorianCalendar counts months from 0, hence month
        // - 1; for example 2024, 2, 24 becomes February 24 at 10:00, stored alongside the plain
        // numbers.
        LunarFormatter formatter = LunarFormatter.getInstance().withPattern(pattern);
        String[] names = {"year", "month", "day", "hour", "date"};
        Object[] values = {year, month, day, 10, new GregorianCalendar(year, month - 1, day, 10, 0).getTime()};
        // names and values are paired by index, so their orders must stay aligned.
        for (int i = 0; i < names.length; i++) {
            field(names[i]).set(formatter, values[i]);
        }
        return formatter.getPattern();
    }

    private static Field field(String name) throws Exception {
        Field field = LunarFormatter.class.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    @Test
    public void lunarPatternsNameMonthsDaysAndYears() throws Exception {
        assertEquals("闰二月初一", format("Ne", 2023, 3, 22));
        assertEquals("腊月初一", format("Ne", 2024, 12, 31));
        assertEquals("正月十五", format("Ne", 2024, 2, 24));
        // day names 20-29
        assertEquals("正月二十", format("Ne", 2024, 2, 29));
        assertEquals("正月廿五", format("Ne", 2024, 3, 5));
        assertEquals("甲辰年", format("YY年", 2024, 6, 1));
        assertEquals("龙", format("AA", 2024, 6, 1));
        assertEquals("兔", format("AA", 2024, 1, 15)); // before the lunar new year
        assertEquals("二〇二四年六月", format("Y年CM月", 2024, 6, 1));
        assertEquals("双子座", format("c", 2024, 6, 1));

        Calendar leapDay = new GregorianCalendar(2023, Calendar.MARCH, 22);
        assertEquals("闰二月初一", DateElement.formatCalendar(leapDay));
    }

    @Test
    public void solarTerms() throws Exception {
        // Entries are month-day strings indexed by term; the test pins indices 0, 3, 9 and 21 for
        // 2025.
        String[] dates2025 = LunarFormatter.getInstance().getSolarTermDates(2025);
        assertEquals("02-03", dates2025[0]); // 立春
        assertEquals("03-20", dates2025[3]); // 春分
        assertEquals("06-21", dates2025[9]); // 夏至
        assertEquals("12-21", dates2025[21]); // 冬至

        LunarFormatter formatter = LunarFormatter.getInstance();
        // The t pattern uses the current day, so the test only requires a known term name or one
        // of the range labels.
        String term = formatter.withPattern("t").getPattern();
        assertTrue(term, Arrays.asList(formatter.solarTerms).contains(term)
            || Arrays.asList(formatter.solarTermRanges).contains(term));
    }

    @Test
    public void dateElementFormatsToday() throws Exception {
        DateElement element = new DateElement();
        element.setType("yyyy-MM-dd");
        assertTrue(element.isSupported());
        // Gregorian patterns must match SimpleDateFormat in the default locale for today.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date()), element.getValue());

        element.setType("NNNN");
        assertTrue(element.isSupported());
        String lunar = element.getValue();
        assertEquals(DateElement.formatCalendar(Calendar.getInstance()), lunar);
        // Accepts an optional leap marker, one of twelve month names, then a day name from the
        // first to the thirtieth.
        assertTrue(lunar, lunar.matches("闰?[正二三四五六七八九十冬腊]月(初[一二三四五六七八九十]|十[一二三四五六七八九]|二十|廿[一二三四五六七八九]|三十)"));

        // the formatter is kept for good: made weeks ago, it still shows the day it is called on
        ((Calendar) field("calendar").get(LunarFormatter.getInstance())).add(Calendar.DAY_OF_MONTH, -40);
        // Ne is expected to print the same month-and-day text that NNNN gave above, so the result
        // is compared with it directly.
        element.setType("Ne");
        assertEquals(lunar, element.getValue());

        // An unknown type is reported as unsupported rather than formatted.
        element.setType("LONGITUDE");
        assertFalse(element.isSupported());
    }
}
