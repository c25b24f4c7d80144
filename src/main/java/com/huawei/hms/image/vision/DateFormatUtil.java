/*
 * Converts a Gregorian date to the Chinese lunar calendar through ICU's ChineseCalendar, either as
 * display text for the month and day or as a numeric year, month and day. Both conversions build
 * the calendar through toLunar. The numeric month is a position in the list from
 * getLunarMonthNames, so a year with a leap month has thirteen positions. getLeapMonth finds that
 * month by walking through the year one month at a time.
 */
package com.huawei.hms.image.vision;

import android.icu.util.ChineseCalendar;

import java.util.ArrayList;
import java.util.GregorianCalendar;

/**
 * Solar to lunar date conversion.
 */
class DateFormatUtil {
    private static final String[] MONTH_TEXTS = {"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};

    private static final String[] DIGITS = {"", "一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};

    /** Offset between ICU's extended Chinese year and the Gregorian year in which that lunar year starts. */
    private static final int EXTENDED_YEAR_OFFSET = 2637;

    static class DateInput {
        int year;

        /** 1-12 */
        int month;

        int day;
    }

    static class DateOutput {
        /** e.g. "正", "闰二", "腊" */
        String monthText;

        /** e.g. "初一", "廿五" */
        String dayText;

        /** Gregorian year in which the lunar year starts */
        int lunarYear;

        /** 1-based position of the month in {@link #getLunarMonthNames(int)} (a leap month counts) */
        int lunarMonth;

        int lunarDay;
    }

    static void convert(DateInput input, DateOutput output) {
        ChineseCalendar lunar = toLunar(input);
        boolean leap = lunar.get(ChineseCalendar.IS_LEAP_MONTH) == 1;
        // ICU's MONTH is 0-based, and a leap month repeats the number of the month it follows, so
        // the same index works for both and only the 闰 prefix tells them apart.
        output.monthText = (leap ? "闰" : "") + MONTH_TEXTS[lunar.get(ChineseCalendar.MONTH)];
        int day = lunar.get(ChineseCalendar.DAY_OF_MONTH);
        // Day text by range: 1-10 become 初一 to 初十, 11-19 become 十一 to 十九, 20 is 二十, 21-29 become
        // 廿一 to 廿九, and 30 is 三十; for example, 25 gives 廿五.
        if (day <= 10) {
            output.dayText = "初" + DIGITS[day];
        } else if (day < 20) {
            output.dayText = "十" + DIGITS[day - 10];
        } else if (day == 20) {
            output.dayText = "二十";
        } else if (day < 30) {
            output.dayText = "廿" + DIGITS[day - 20];
        } else {
            output.dayText = "三十";
        }
    }

    static void solarToLunar(DateInput input, DateOutput output) {
        ChineseCalendar lunar = toLunar(input);
        output.lunarYear = lunar.get(ChineseCalendar.EXTENDED_YEAR) - EXTENDED_YEAR_OFFSET;
        int month = lunar.get(ChineseCalendar.MONTH) + 1;
        int leapMonth = getLeapMonth(output.lunarYear);
        // Every month from the leap month onward moves up one position. Example: if the leap month
        // follows the second month, the list is 正, 二, 闰二, 三, so the leap month (month 2, leap)
        // becomes 3 and the third month becomes 4.
        boolean afterLeap = lunar.get(ChineseCalendar.IS_LEAP_MONTH) == 1 || (leapMonth > 0 && month > leapMonth);
        output.lunarMonth = afterLeap ? month + 1 : month;
        output.lunarDay = lunar.get(ChineseCalendar.DAY_OF_MONTH);
    }

    static ArrayList<String> getLunarMonthNames(int lunarYear) {
        int leapMonth = getLeapMonth(lunarYear);
        ArrayList<String> names = new ArrayList<>();
        for (int month = 1; month <= 12; month++) {
            names.add(MONTH_TEXTS[month - 1] + "月");
            if (month == leapMonth) {
                names.add("闰" + MONTH_TEXTS[month - 1] + "月");
            }
        }
        return names;
    }

    private static ChineseCalendar toLunar(DateInput input) {
        ChineseCalendar lunar = new ChineseCalendar();
        // GregorianCalendar months are 0-based, hence month - 1; the time is set to noon of the
        // given day.
        lunar.setTime(new GregorianCalendar(input.year, input.month - 1, input.day, 12, 0).getTime());
        return lunar;
    }

    /** The leap month (1-12) of the lunar year, 0 if it has none. */
    private static int getLeapMonth(int lunarYear) {
        ChineseCalendar lunar = new ChineseCalendar();
        lunar.clear();
        lunar.set(ChineseCalendar.EXTENDED_YEAR, lunarYear + EXTENDED_YEAR_OFFSET);
        lunar.set(ChineseCalendar.MONTH, 0);
        lunar.set(ChineseCalendar.DAY_OF_MONTH, 1);
        // Stepping one month at a time from the first month passes through the leap month if the
        // year has one, and the loop ends once the extended year changes.
        while (lunar.get(ChineseCalendar.EXTENDED_YEAR) == lunarYear + EXTENDED_YEAR_OFFSET) {
            if (lunar.get(ChineseCalendar.IS_LEAP_MONTH) == 1) {
                return lunar.get(ChineseCalendar.MONTH) + 1;
            }
            lunar.add(ChineseCalendar.MONTH, 1);
        }
        return 0;
    }
}
