/*
 * Builds a Chinese-language description of the current moment by rewriting placeholder letters in
 * a pattern string. withPattern records the current year, month, day, hour and Date on the single
 * shared instance and stores the pattern as the template. format then runs a fixed chain of steps,
 * each rewriting that shared template in turn; convertToLunar fills the lunar year, month and day
 * before the steps that read them. Steps use plain String.replace, so each multi-letter token
 * ("YY", "NN", "ee", "II", "DD", "ZZZZZ") is handled before the single letter it contains.
 * Solar-term dates come from a table indexed from 2019 or from a per-year formula in
 * getSolarTermDates.
 */
package com.huawei.hms.image.vision;

import android.text.TextUtils;

import com.huawei.secure.android.common.util.LogsUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class LunarFormatter {
    /**
     * Created eagerly; withPattern returns this same object, so every caller works on one set of
     * fields.
     */
    private static LunarFormatter instance = new LunarFormatter();
    /**
     * Holds the pattern, then the partly rewritten text as each step runs; after format it holds
     * the result, so withPattern must be called again before formatting anew.
     */
    private String template;
    /**
     * Snapshot of the Gregorian date and hour taken in withPattern; month is 1-based because
     * Calendar.MONTH is 0-based plus one.
     */
    private int year;
    private int month;
    private int day;
    private int hour;
    /**
     * The same moment as a Date; the time-zone steps format it, and the year and month stem-branch
     * steps do nothing while it is null.
     */
    private Date date;
    /**
     * Lunar fields filled only by convertToLunar; they hold stale or default values until format
     * has called it.
     */
    private int lunarYear;
    private int lunarMonth;
    private int lunarDay;
    private ArrayList<String> lunarMonthNames;

    /**
     * Index equals the digit value, 0 through 10, so replaceYearDigits indexes it with 0-9 and
     * replaceLunarDayName with 1-10.
     */
    String[] digits = {"〇", "一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};
    String[] heavenlyStems = {"甲", "乙", "丙", "丁", "戊", "己", "庚", "辛", "壬", "癸"};
    String[] earthlyBranches = {"子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戌", "亥"};
    /**
     * Entry k pairs stem k % 10 with branch k % 12 of the two arrays above; for example, index 10
     * is stem 0 with branch 10.
     */
    String[] sexagenaryCycle = {"甲子", "乙丑", "丙寅", "丁卯", "戊辰", "己巳", "庚午", "辛未", "壬申", "癸酉",
                                "甲戌", "乙亥", "丙子", "丁丑", "戊寅", "己卯", "庚辰", "辛巳", "壬午", "癸未",
                                "甲申", "乙酉", "丙戌", "丁亥", "戊子", "己丑", "庚寅", "辛卯", "壬辰", "癸巳",
                                "甲午", "乙未", "丙申", "丁酉", "戊戌", "己亥", "庚子", "辛丑", "壬寅", "癸卯",
                                "甲辰", "乙巳", "丙午", "丁未", "戊申", "己酉", "庚戌", "辛亥", "壬子", "癸丑",
                                "甲寅", "乙卯", "丙辰", "丁巳", "戊午", "己未", "庚申", "辛酉", "壬戌", "癸亥"};
    /**
     * Names in the same order as the dates in each solarTermDates row, so index i names the i-th
     * date of a row.
     */
    String[] solarTerms = {"小寒", "大寒", "立春", "雨水", "惊蛰", "春分", "清明", "谷雨",
                           "立夏", "小满", "芒种", "夏至", "小暑", "大暑", "立秋", "处暑",
                           "白露", "秋分", "寒露", "霜降", "立冬", "小雪", "大雪", "冬至"};
    /**
     * Entry i spans term i to term i+1; the last entry wraps from the final term back to the
     * first.
     */
    String[] solarTermRanges = {"小寒-大寒", "大寒-立春", "立春-雨水", "雨水-惊蛰", "惊蛰-春分", "春分-清明", "清明-谷雨", "谷雨-立夏",
                                "立夏-小满", "小满-芒种", "芒种-夏至", "夏至-小暑", "小暑-大暑", "大暑-立秋", "立秋-处暑", "处暑-白露",
                                "白露-秋分", "秋分-寒露", "寒露-霜降", "霜降-立冬", "立冬-小雪", "小雪-大雪", "大雪-冬至", "冬至-小寒"};
    // 自2019年起每年的节气日期
    String[] solarTermDates = {"01-05,01-20,02-04,02-19,03-06,03-21,04-05,04-20,05-06,05-21,06-06,06-21,07-07,07-23,08-08,08-23,09-08,09-23,10-08,10-24,11-08,11-22,12-07,12-22",
                               "01-06,01-20,02-04,02-19,03-05,03-20,04-04,04-19,05-05,05-20,06-05,06-21,07-06,07-22,08-07,08-22,09-07,09-22,10-08,10-23,11-07,11-22,12-07,12-21",
                               "01-05,01-20,02-03,02-18,03-05,03-20,04-04,04-20,05-05,05-21,06-05,06-21,07-07,07-22,08-07,08-23,09-07,09-23,10-08,10-23,11-07,11-22,12-07,12-21",
                               "01-05,01-20,02-04,02-19,03-05,03-20,04-05,04-20,05-05,05-21,06-06,06-21,07-07,07-23,08-07,08-23,09-07,09-23,10-08,10-23,11-07,11-22,12-07,12-22",
                               "01-05,01-20,02-04,02-19,03-06,03-21,04-05,04-20,05-06,05-21,06-06,06-21,07-07,07-23,08-08,08-23,09-08,09-23,10-08,10-24,11-08,11-22,12-07,12-22",
                               "01-06,01-20,02-04,02-19,03-05,03-20,04-04,04-19,05-05,05-20,06-05,06-21,07-06,07-22,08-07,08-22,09-07,09-22,10-08,10-23,11-07,11-22,12-06,12-21",
                               "01-05,01-20,02-03,02-18,03-05,03-20,04-04,04-20,05-05,05-21,06-05,06-21,07-07,07-22,08-07,08-23,09-07,09-23,10-08,10-23,11-07,11-22,12-07,12-21",
                               "01-05,01-20,02-04,02-18,03-05,03-20,04-05,04-20,05-05,05-21,06-05,06-21,07-07,07-23,08-07,08-23,09-07,09-23,10-08,10-23,11-07,11-22,12-07,12-22",
                               "01-05,01-20,02-04,02-19,03-06,03-21,04-05,04-20,05-06,05-21,06-06,06-21,07-07,07-23,08-08,08-23,09-08,09-23,10-08,10-23,11-07,11-22,12-07,12-22",
                               "01-06,01-20,02-04,02-19,03-05,03-20,04-04,04-19,05-05,05-20,06-05,06-21,07-06,07-22,08-07,08-22,09-07,09-22,10-08,10-23,11-07,11-22,12-06,12-21",
                               "01-05,01-20,02-03,02-18,03-05,03-20,04-04,04-20,05-05,05-21,06-05,06-21,07-07,07-22,08-07,08-23,09-07,09-23,10-08,10-23,11-07,11-22,12-07,12-21",
                               "01-05,01-20,02-04,02-18,03-05,03-20,04-05,04-20,05-05,05-21,06-05,06-21,07-07,07-23,08-07,08-23,09-07,09-23,10-08,10-23,11-07,11-22,12-07,12-22",
                               "01-05,01-20,02-04,02-19,03-06,03-21,04-05,04-20,05-06,05-21,06-06,06-21,07-07,07-23,08-08,08-23,09-08,09-23,10-08,10-23,11-07,11-22,12-07,12-22",
                               "01-06,01-20,02-04,02-19,03-06,03-21,04-05,04-20,05-06,05-21,06-06,06-22,07-07,07-23,08-08,08-23,09-08,09-23,10-09,10-24,11-08,11-23,12-07,12-22",
                               "01-05,01-20,02-03,02-18,03-05,03-20,04-04,04-20,05-05,05-21,06-05,06-21,07-07,07-22,08-07,08-23,09-07,09-23,10-08,10-23,11-07,11-22,12-07,12-21",
                               "01-05,01-20,02-04,02-18,03-05,03-20,04-05,04-20,05-05,05-21,06-05,06-21,07-07,07-23,08-07,08-23,09-07,09-23,10-08,10-23,11-07,11-22,12-07,12-22",
                               "01-05,01-20,02-04,02-19,03-06,03-21,04-05,04-20,05-05,05-21,06-06,06-21,07-07,07-23,08-07,08-23,09-08,09-23,10-08,10-23,11-07,11-22,12-07,12-22",
                               "01-06,01-20,02-04,02-19,03-06,03-21,04-05,04-20,05-06,05-21,06-06,06-22,07-07,07-23,08-08,08-23,09-08,09-23,10-09,10-24,11-08,11-23,12-07,12-22",
                               "01-05,01-20,02-03,02-18,03-05,03-20,04-04,04-20,05-05,05-21,06-05,06-21,07-07,07-22,08-07,08-23,09-07,09-23,10-08,10-23,11-07,11-22,12-07,12-21",
                               "01-05,01-20,02-04,02-18,03-05,03-20,04-05,04-20,05-05,05-21,06-05,06-21,07-07,07-23,08-07,08-23,09-07,09-23,10-08,10-23,11-07,11-22,12-07,12-22",
                               "01-05,01-20,02-04,02-19,03-06,03-21,04-05,04-20,05-05,05-21,06-06,06-21,07-07,07-23,08-07,08-23,09-08,09-23,10-08,10-23,11-07,11-22,12-07,12-22",
                               "01-06,01-20,02-04,02-19,03-06,03-21,04-05,04-20,05-06,05-21,06-06,06-22,07-07,07-23,08-08,08-23,09-08,09-23,10-09,10-24,11-08,11-23,12-07,12-22",
                               "01-05,01-20,02-03,02-18,03-05,03-20,04-04,04-20,05-05,05-20,06-05,06-21,07-07,07-22,08-07,08-23,09-07,09-22,10-08,10-23,11-07,11-22,12-07,12-21",
                               "01-05,01-20,02-04,02-18,03-05,03-20,04-04,04-20,05-05,05-21,06-05,06-21,07-07,07-23,08-07,08-23,09-07,09-23,10-08,10-23,11-07,11-22,12-07,12-22",
                               "01-05,01-20,02-04,02-19,03-06,03-21,04-05,04-20,05-05,05-21,06-06,06-21,07-07,07-23,08-07,08-23,09-08,09-23,10-08,10-23,11-07,11-22,12-07,12-22",
                               "01-06,01-20,02-04,02-19,03-06,03-21,04-05,04-20,05-06,05-21,06-06,06-22,07-07,07-23,08-08,08-23,09-08,09-23,10-08,10-24,11-08,11-23,12-07,12-22",
                               "01-05,01-20,02-03,02-18,03-05,03-20,04-04,04-19,05-05,05-20,06-05,06-21,07-07,07-22,08-07,08-23,09-07,09-22,10-08,10-23,11-07,11-22,12-07,12-21",
                               "01-05,01-20,02-04,02-18,03-05,03-20,04-04,04-20,05-05,05-21,06-05,06-21,07-07,07-22,08-07,08-23,09-07,09-23,10-08,10-23,11-07,11-22,12-07,12-22",
                               "01-05,01-20,02-04,02-19,03-06,03-21,04-05,04-20,05-05,05-21,06-06,06-21,07-07,07-23,08-07,08-23,09-08,09-23,10-08,10-23,11-07,11-22,12-07,12-22",
                               "01-06,01-20,02-04,02-19,03-06,03-21,04-05,04-20,05-06,05-21,06-06,06-21,07-07,07-23,08-08,08-23,09-08,09-23,10-08,10-24,11-08,11-22,12-07,12-22",
                               "01-05,01-19,02-03,02-18,03-05,03-20,04-04,04-19,05-05,05-20,06-05,06-21,07-06,07-22,08-07,08-22,09-07,09-22,10-08,10-23,11-07,11-22,12-07,12-21",
                               "01-05,01-20,02-03,02-18,03-05,03-20,04-04,04-20,05-05,05-21,06-05,06-21,07-07,07-22,08-07,08-23,09-07,09-23,10-08,10-23,11-07,11-22,12-07,12-22"};
    /**
     * replaceConstellation uses index 0 as its default for dates matching no range and indices 1
     * to 11 for the listed ranges.
     */
    String[] zodiacSigns = {"摩羯座","水瓶座","双鱼座","白羊座","金牛座","双子座","巨蟹座","狮子座","处女座","天秤座","天蝎座","射手座"};
    String[] zodiacDateRanges = {"0321-0420","0421-0521","0522-0621","0622-0722","0723-0822","0823-0923","0924-1023","1024-1122","1123-1221","1222-0120","0121-0219","0220-0320"};

    /**
     * Shared across calls: withPattern and replaceChineseDay both reset it to now, and
     * replaceGanzhiDay reads its day of year.
     */
    private Calendar calendar = Calendar.getInstance();

    private LunarFormatter() {
    }

    public static LunarFormatter getInstance() {
        return instance;
    }

    /**
     * Reads a fresh current day of month rather than the day field. Example: 25 gives tens 2,
     * appending the two-character twenty, then units 5 appends numbers[4], giving 二十五; for 10 or
     * 30 the units step appends nothing.
     */
    private void replaceChineseDay() {
        String[] numbers = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};
        if (template.contains("DD")) {
            StringBuilder chineseDay = new StringBuilder(4);
            // Moves the shared calendar; format runs this after replaceGanzhiDay has already read
            // it.
            calendar.setTime(new Date());
            int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
            int tens = dayOfMonth / 10;
            if (tens == 1) {
                chineseDay.append(numbers[9]);
            } else if (tens == 2) {
                chineseDay.append(numbers[1] + numbers[9]);
            } else if (tens == 3) {
                chineseDay.append(numbers[2] + numbers[9]);
            }
            int units = dayOfMonth % 10;
            if (units > 0) {
                chineseDay.append(numbers[units - 1]);
            }
            template = template.replace("DD", chineseDay.toString());
        }
    }

    private void replaceChineseMonth() {
        String[] chineseMonths = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十", "十一", "十二"};
        if (template.contains("CM")) {
            // month is 1 to 12 from withPattern, so month - 1 stays within the twelve names.
            template = template.replace("CM", chineseMonths[month - 1]);
        }
    }

    /**
     * Maps each decimal digit character of the year through the digits table by subtracting '0';
     * for example, 2024 becomes 二〇二四. Every remaining "Y" is replaced, so this must run after the
     * "YY" step.
     */
    private void replaceYearDigits() {
        if (template.contains("Y")) {
            char[] yearDigits = String.valueOf(year).toCharArray();
            StringBuilder chineseYear = new StringBuilder();
            for (char digit : yearDigits) {
                chineseYear.append(digits[digit - '0']);
            }
            template = template.replace("Y", chineseYear.toString());
        }
    }

    private void replaceEraName() {
        if (template.contains("G")) {
            template = template.replace("G", "公元");
        }
    }

    private void replaceDayOfYear() {
        // Runs after the "DD" step so that step's token is gone; inserts the day of year (1 to
        // 366) from a fresh Calendar as decimal text.
        if (template.contains("D")) {
            int dayOfYear = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
            template = template.replace("D", dayOfYear + "");
        }
    }

    /**
     * Runs when "II" is present for any year, or when "ee" is present and the year is after 1900;
     * both tokens are replaced in the same pass.
     */
    private void replaceGanzhiDay() {
        // 日干支
        if ((year > 1900 && template.contains("ee")) || template.contains("II")) {
            int yearOfCentury = year % 100;
            // Base index from the two-digit year, then shifted by the day of year and down by one,
            // with 0 wrapping to 59. Example 2024: yearOfCentury 24, (19+24)/4 = 10, 5*31 = 155,
            // 15+10+155 = 180, 180 % 60 = 0; on day 1, (0+1) % 60 = 1, so the index is 0, the
            // first cycle entry.
            int dayIndex = (15 + (19+yearOfCentury) / 4 + 5 * (7 + yearOfCentury)) % 60 ;
            dayIndex = (dayIndex + this.calendar.get(Calendar.DAY_OF_YEAR)) % 60;
            dayIndex = dayIndex>=1?(dayIndex-1):(60-1);//-1代表减1
            String dayGanzhi = sexagenaryCycle[dayIndex];
            String tiangan = dayGanzhi.substring(0, 1);
            // Maps the day stem to the stem index of the first two-hour period; stems k and k+5
            // share the start 2k % 10. All ten stems are keys, so the lookup at the next step
            // always finds a value.
            Map<String, Integer> heavenlyStemIndexMap = new HashMap<>();
            heavenlyStemIndexMap.put("甲", 0);
            heavenlyStemIndexMap.put("己", 0);
            heavenlyStemIndexMap.put("乙", 2);
            heavenlyStemIndexMap.put("庚", 2);
            heavenlyStemIndexMap.put("丙", 4);
            heavenlyStemIndexMap.put("辛", 4);
            heavenlyStemIndexMap.put("丁", 6);
            heavenlyStemIndexMap.put("壬", 6);
            heavenlyStemIndexMap.put("戊", 8);
            heavenlyStemIndexMap.put("癸", 8);
            int tianganDayIndex = heavenlyStemIndexMap.get(tiangan);
            int hour = this.hour;
            // Hour 23 wraps to 0, then (hour+1)/2 gives branch 0 for hours 23 and 0, 1 for hours
            // 1-2, up to 11 for hours 21-22. Example: hour 14 with a 甲 day gives branch 7 and stem
            // (7+0) % 10 = 7, that is 辛未.
            hour = hour>=23?(hour-23):hour;//-23代表减23
            int hourZhiIndex = (hour+1)/2;
            template = template.replace("II", heavenlyStems[(hourZhiIndex+tianganDayIndex)%10] + earthlyBranches[hourZhiIndex]);
            template = template.replace("ee", dayGanzhi);
        }
    }

    /**
     * Requires date set and "NN" present; picks the month stem and branch by whether today has
     * reached the solar term that falls in the current Gregorian month.
     */
    private void replaceMonthGanzhi() {
        // 月干支
        if (date != null && template.contains("NN")) {
            // Starts at 寅, so index 0 is the month beginning at the February term.
            String[] earthlyBranchesArray = {"寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戌", "亥", "子", "丑"};
            // Example 2024: (2024-1924) % 10 = 0, so the first-month stem is (0*2+2) % 10 = 2,
            // that is 丙.
            int yearGanIndex = (this.year - 1924) % 10;
            int monthGanIndex = (yearGanIndex % 5 * 2 + 2) % 10;//由年干推出寅月的天干
            //判断当前月份对应的时间是否超过当前节气
            int monthLimit;
            // Indexes the getSolarTermDates layout, where entry 0 falls in February, entries
            // 2(m-2) and 2(m-2)+1 fall in month m, and entry 22 is the first January term; month 1
            // therefore uses 22 and month m uses (m-2)*2.
            if (this.month == 1) {
                monthLimit = 11 * 2;
            } else {
                monthLimit = (this.month - 2) * 2;
            }
            //得到当前时间的节气表
            String[] currentSolarTermDate = getSolarTermDates(this.lunarYear);
            //获取当前时间
            SimpleDateFormat simpleDateFormatNow = new SimpleDateFormat("MM-dd");
            // Both strings are zero-padded "MM-dd", so compareTo orders them by calendar day
            // within the year.
            String format = simpleDateFormatNow.format(new Date());
            int clockLimit = format.compareTo(currentSolarTermDate[monthLimit]);
            //若已超过节气,则需+1.
            if (clockLimit >= 0) {
                // On or after the term. Example 2024, month 3: stemOffset 2+3-2 = 3 gives 丁 and
                // branchOffset 1 gives 卯, so 丁卯; for month 1 the branch falls to (1+10) % 12 = 11,
                // 丑.
                int month = this.month;
                int stemOffset = (monthGanIndex + month - 2);
                int monthGan = stemOffset>0?(stemOffset%10):((monthGanIndex + month + 8)%10);
                int branchOffset = (month - 1 - 1);
                int monthZhi = branchOffset>0?(branchOffset%12):((month  + 10)%12);
                template = template.replace("NN", heavenlyStems[monthGan] + earthlyBranchesArray[monthZhi]);
            } else {
                //没超过节气,需减1
                int month = this.month;
                int stemOffset = (monthGanIndex + month - 3);
                int monthGan = stemOffset>0?(stemOffset%10):((monthGanIndex + month + 7)%10);
                int branchOffset = (month - 2 - 1);
                int monthZhi = branchOffset>0?(branchOffset%12):((month  + 9)%12);
                template = template.replace("NN", heavenlyStems[monthGan] + earthlyBranchesArray[monthZhi]);
            }
        }
    }

    /**
     * The year switches at getSolarTermDates(year)[0], the February term; if parsing fails the
     * date stays null and the current-year pair is used.
     */
    private void replaceYearGanzhi() {
        if (date != null && template.contains("YY")) {
            String lichunDay = this.getSolarTermDates(this.year)[0];
            String lichunTimeStr = year + "-" + lichunDay;
            SimpleDateFormat simpleDateFormatNow = new SimpleDateFormat("yyyy-MM-dd");
            Date lichunTime = null;
            try {
                lichunTime = simpleDateFormatNow.parse(lichunTimeStr);
            } catch (Exception e) {
                LogsUtil.e("DateUtil", "Exception:"+e.getMessage());
            }
            // Before that date the indices use year - 1925, otherwise year - 1924; both are
            // non-negative only from 1925 on. Example 2024 after the term: 100 % 10 = 0 and 100 %
            // 12 = 4, giving 甲辰; before it: 99 gives 癸卯.
            if (lichunTime != null && date.before(lichunTime)) {
                //立春之前仍按上一年计算
                template = template.replace("YY", heavenlyStems[(this.year - 1924 - 1) % 10] + earthlyBranches[(this.year - 1924 - 1) % 12]);
            } else {
                template = template.replace("YY", heavenlyStems[(this.year - 1924) % 10] + earthlyBranches[(this.year - 1924) % 12]);
            }
        }
    }

    /**
     * Runs after replaceGanzhiDay has replaced "II". Hour 23 becomes 0 and other hours add one
     * before halving: 0 gives 子, 1 gives 丑, 22 gives 23/2 = 11, 亥.
     */
    private void replaceHourBranch() {
        if (template.contains("I")) {
            int hour = this.hour;
            //晚上23点,属于第二天,-23代表减去23
            hour = hour>=23?(hour-23):(hour+1);
            template = template.replace("I", earthlyBranches[hour / 2]);
        }
    }

    /**
     * Passes the Gregorian snapshot to DateFormatUtil.solarToLunar and copies back the lunar
     * fields and the month-name list; format calls it before every step that reads lunarYear,
     * lunarMonth, lunarDay or lunarMonthNames.
     */
    private void convertToLunar() {
        DateFormatUtil.DateInput sdInfo = new DateFormatUtil.DateInput();
        DateFormatUtil.DateOutput outs = new DateFormatUtil.DateOutput();
        sdInfo.year = year;
        sdInfo.month = month;
        sdInfo.day = day;
        DateFormatUtil.solarToLunar(sdInfo, outs);
        lunarYear = outs.lunarYear;
        lunarMonth = outs.lunarMonth;
        lunarDay = outs.lunarDay;
        lunarMonthNames = DateFormatUtil.getLunarMonthNames(lunarYear);
    }

    /**
     * Runs after the "ee" step. Days 1-10 take the 初 prefix with digits[day], 11-19 take 十 plus
     * the units digit, 21-29 take 廿, and 20 and 30 are fixed; for example 15 gives 十五 and 23 gives
     * 廿三. Any other value yields an empty string.
     */
    private void replaceLunarDayName() {
        if (template.contains("e")) {
            String str = "";
            if (lunarDay < 11) {
                str = "初" + digits[this.lunarDay];
            } else if (lunarDay < 20) {
                str = "十" + digits[this.lunarDay - 10];
            } else if (lunarDay == 20) {
                str = "二十";
            } else if (lunarDay < 30) {
                str = "廿" + digits[this.lunarDay - 20];
            } else if (lunarDay == 30) {
                str = "三十";
            }
            template = template.replace("e", str);
        }
    }

    private void replaceLunarMonthName() {
        if (template.contains("N")) {
            // lunarMonth is treated as 1-based into the list returned for the lunar year.
            template = template.replace("N", lunarMonthNames.get(lunarMonth - 1));
        }
    }

    private void replaceSolarTermName() {
        // Only years from 2019 use the table, with row year - 2019; earlier years just remove "t".
        if (template.contains("t")) {
            int solarTermType = 0;
            if (this.year >= 2019) {
                String solarTermDateStr = solarTermDates[this.year - 2019];
                String[] solarTermDatesArr = solarTermDateStr.split(",");
                SimpleDateFormat simpleDateFormatNow = new SimpleDateFormat("MM-dd");
                Date now = new Date();
                for (int i = 0; i < 24; i++) {
                    // If today is exactly a term date, the single term name is used and the method
                    // returns early.
                    if (TextUtils.equals(simpleDateFormatNow.format(now), solarTermDatesArr[i])) {
                        template = template.replace("t", solarTerms[i]);
                        return;
                    }
                }
                SimpleDateFormat simpleFormat = new SimpleDateFormat("yyyy-MM-dd");
                //先确定在一个区间之内
                Date begin;
                Date end;
                try {
                    begin = simpleFormat.parse(this.year + "-" + solarTermDatesArr[0]);//开始时间
                    end = simpleFormat.parse(this.year + "-" + solarTermDatesArr[23]);//结束时间
                    // Dates before the first or after the last term of the row fall between the
                    // year-end term and the first one, which is range 23. Otherwise the loop picks
                    // i with now strictly between dates i and i+1. Example 2024-02-10 in row 5:
                    // between 02-04 (i=2) and 02-19, so range 2.
                    if (now.before(begin) || now.after(end)) {
                        solarTermType = 23;
                    }else {
                        for (int i = 0; i < 23; i++) {
                            begin = simpleFormat.parse(this.year + "-" + solarTermDatesArr[i]);//开始时间
                            end = simpleFormat.parse(this.year + "-" + solarTermDatesArr[i + 1]);//结束时间
                            if (now.after(begin) && now.before(end)) {
                                solarTermType = i;
                            }
                        }
                    }
                } catch (ParseException e) {
                    LogsUtil.e("DateUtil", e.getMessage());
                    // 出错时,默认为:小寒-大寒
                }
                // If parsing throws, solarTermType keeps its initial 0.
                template = template.replace("t", solarTermRanges[solarTermType]);
            } else {
                template = template.replace("t", "");
            }
        }
    }

    /**
     * Buckets by hour: 0-4, 5-10, 11-12, 13-16, 17-18 and 19-23, each mapped to one period name.
     */
    private void replaceDayPeriod() {
        if (template.contains("aa")) {
            String apStr = "";
            if (this.hour >= 0 && this.hour < 5) {
                apStr = "凌晨";
            } else if (this.hour < 11) {
                apStr = "上午";
            } else if (this.hour < 13) {
                apStr = "中午";
            } else if (this.hour < 17) {
                apStr = "下午";
            } else if (this.hour < 19) {
                apStr = "傍晚";
            } else if (this.hour < 24) {
                apStr = "晚上";
            }
            template = template.replace("aa", apStr);
        }
    }

    /**
     * Tokens run from longest to shortest so a short pass such as "Z" cannot eat part of "ZZZZZ";
     * each formats this.date in the default time zone and locale.
     */
    private void replaceTimeZoneOffset() {
        if (template.contains("zzzz")) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("zzzz");
            template = template.replace("zzzz", simpleDateFormat.format(this.date));
        }
        if (template.contains("ZZZZZ")) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("ZZZZZ");
            template = template.replace("ZZZZZ", simpleDateFormat.format(this.date));
        }
        if (template.contains("ZZZZ")) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("ZZZZ");
            template = template.replace("ZZZZ", simpleDateFormat.format(this.date));
        }
        if (template.contains("ZZZ")) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("ZZZ");
            template = template.replace("ZZZ", simpleDateFormat.format(this.date));
        }
        if (template.contains("ZZ")) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("ZZ");
            template = template.replace("ZZ", simpleDateFormat.format(this.date));
        }
        if (template.contains("Z")) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("Z");
            template = template.replace("Z", simpleDateFormat.format(this.date));
        }
    }

    /**
     * No contains check; replace leaves the text unchanged when "AA" is absent. Index 0 is 鼠, so
     * lunar year 2024 gives 124 % 12 = 4, 龙.
     */
    private void replaceZodiacAnimal() {
        String[] zodiacAnimals = {"鼠", "牛", "虎", "兔", "龙", "蛇", "马", "羊", "猴", "鸡", "狗", "猪"};
        template = template.replace("AA", zodiacAnimals[(lunarYear - 1900) % 12]);
    }

    /**
     * The fields come from one Calendar reading, while date is a separate new Date(); returning
     * the instance allows withPattern(p).format().
     */
    public LunarFormatter withPattern(String pattern) {
        calendar.setTime(new Date());
        this.year = calendar.get(Calendar.YEAR);
        this.month = calendar.get(Calendar.MONTH) + 1;
        this.day = calendar.get(Calendar.DAY_OF_MONTH);
        this.hour = calendar.get(Calendar.HOUR_OF_DAY);
        this.date = new Date();
        this.template = pattern;
        return instance;
    }

    /**
     * 水瓶座:0120-0218 双鱼座:0219-0320 白羊座:0321-0419 金牛座:0420-0520 双子座:0521-0620 巨蟹座:0621-0721
     * 狮子座:0722-0822 处女座:0823-0922 天秤座:0923-1022 天蝎座:1023-1121 射手座:1122-1221 摩羯座:其余日期
     */
     public void replaceConstellation() {
         // Dates from 1222 through 119 match no range below and keep this default.
         String zodiac = zodiacSigns[0];
         // Encodes the date as month*100+day so ranges compare as integers; for example, March 5
         // gives 305, which lies in 219-320 and selects index 2.
         int date = month * 100 + day;
        if (date >= 120 && date <= 218) {
            zodiac = zodiacSigns[1];
        } else if (date >= 219 && date <= 320) {
            zodiac = zodiacSigns[2];
        } else if (date >= 321 && date <= 419) {
            zodiac = zodiacSigns[3];
        } else if (date >= 420 && date <= 520) {
            zodiac = zodiacSigns[4];
        } else if (date >= 521 && date <= 620) {
            zodiac = zodiacSigns[5];
        } else if (date >= 621 && date <= 721) {
            zodiac = zodiacSigns[6];
        } else if (date >= 722 && date <= 822) {
            zodiac = zodiacSigns[7];
        } else if (date >= 823 && date <= 922) {
            zodiac = zodiacSigns[8];
        } else if (date >= 923 && date <= 1022) {
            zodiac = zodiacSigns[9];
        } else if (date >= 1023 && date <= 1121) {
            zodiac = zodiacSigns[10];
        } else if (date >= 1122 && date <= 1221) {
            zodiac = zodiacSigns[11];
        }
        template = template.replace("c", zodiac);
    }

    /**
     * Each step mutates template, so calling format twice without withPattern reprocesses the
     * already formatted text.
     */
    public String format() {
        replaceEraName();
        replaceSolarTermName();
        convertToLunar();
        replaceZodiacAnimal();
        replaceYearGanzhi();
        replaceMonthGanzhi();
        replaceGanzhiDay();
        replaceHourBranch();
        replaceLunarMonthName();
        replaceLunarDayName();
        replaceYearDigits();
        replaceChineseMonth();
        replaceChineseDay();
        replaceDayOfYear();
        replaceConstellation();
        replaceTimeZoneOffset();
        replaceDayPeriod();
        return template;

}

    /**
     * Runs the full format chain, so it also consumes the stored pattern.
     */
    public String getPattern() {
        return format();
    }

    /**
     * Computes the 24 term days for one year with a coefficient formula. Entries run February
     * first: i/2+2 gives the month, and the last two wrap from 13 to January.
     */
    public  String[] getSolarTermDates(int year) {
        double[][] C = {
                {4.6295, 19.4599,
                        6.3826, 21.4155,
                        5.59, 20.888,
                        6.318, 21.86,
                        6.5, 22.2,
                        7.928, 23.65,
                        8.35, 23.95,
                        8.44, 23.822,
                        9.098, 24.218,
                        8.218, 23.08,
                        7.9, 22.6,
                        6.11, 20.84},
                {3.87, 18.73,
                        5.63, 20.646,
                        4.81, 20.1,
                        5.52, 21.04,
                        5.678, 21.37,
                        7.108, 22.83,
                        7.5, 23.13,
                        7.646, 23.042,
                        8.318, 23.438,
                        7.438, 22.36,
                        7.18, 21.94,
                        5.4055, 20.12}
        };
        String[] dates = new String[24];

        for (int i = 0; i < 24; i++) {
            // Row 0 holds coefficients for years before 2000, row 1 for 2000 on.
            double D = (year >= 2000) ? C[1][i] : C[0][i];
            // The condition is true exactly when year is divisible by 4; for terms 0, 1, 22 and 23
            // such years use year - 1 in the formula.
            int Y = ((year % 4 == 0) || (year % 100 == 0) || (year % 400 == 0)) && (i == 0 || i == 22 || i == 23 || i == 1) ? year - 1 : year;
            Y = Y % 100;
            // Example 2024, i=0: Y = 23, 23*0.2422 + 3.87 = 9.44, truncated to 9, minus 23/4 = 5,
            // gives day 4, "02-04". For 2021, i=21: 27.03 truncates to 27, minus 5 and the -1
            // adjustment gives "12-21".
            int day = (int) (Y * 0.2422 + D) - (Y / 4) + getSolarTermAdjustment(year, i);
            int month = i / 2 + 2;
            if (month == 13) month = 1; // 小寒的月份修正为1月
            // Locale.ROOT keeps ASCII digits, so callers can compare the "MM-dd" strings directly.
            dates[i] = String.format(Locale.ROOT, "%02d-%02d", month, day);
        }
        return dates;
    }

    // 个别年份的节气日期修正: 提前或推后一天
    private  int getSolarTermAdjustment(int year, int termIndex) {
        // Each map holds one year per term index; a match in the first adds one day, a match in
        // the second subtracts one.
        Map<Integer, Integer> earlySolarTerms =new HashMap<>();
        Map<Integer, Integer> lateSolarTerms = new HashMap<>();

        earlySolarTerms.put(3, 2084);
        earlySolarTerms.put(7, 2008);
        earlySolarTerms.put(10, 2016);
        earlySolarTerms.put(12, 2002);
        earlySolarTerms.put(17, 2089);
        earlySolarTerms.put(18, 2089);
        earlySolarTerms.put(19, 1978);
        earlySolarTerms.put(23, 2082);

        lateSolarTerms.put(21, 2021);
        lateSolarTerms.put(1, 2026);
        lateSolarTerms.put(22, 2019);

        // The null check avoids unboxing a missing entry; comparing the Integer with the int year
        // unboxes it, so values are compared.
        if (earlySolarTerms.get(termIndex)!=null && earlySolarTerms.get(termIndex) == year) {
            return 1;
        }
        if (lateSolarTerms.get(termIndex)!=null && lateSolarTerms.get(termIndex) == year) {
            return -1;
        }
        return 0;
    }

}
