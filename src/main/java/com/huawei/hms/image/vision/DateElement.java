/*
 * Sticker element whose value is the current date, formatted with its type string as the pattern.
 * Any NNNN token is first replaced by the text formatCalendar builds from today's year, month and
 * day through DateFormatUtil. The pattern then passes through LunarFormatter and Android
 * DateFormat. isSupported checks row 0 of StickerTypes.SUPPORTED_TYPES.
 */
package com.huawei.hms.image.vision;

import android.text.TextUtils;
import android.text.format.DateFormat;

import com.huawei.hms.image.vision.sticker.StickerTypes;

import java.util.Calendar;

/**
 * Date element class.
 */
public class DateElement extends StickerElement {
    private String formatDate() {
        String pattern = this.type;
        // Every NNNN occurrence gets the same text, and if formatCalendar returns an empty string
        // the token simply disappears.
        if (pattern.contains("NNNN")) {
            Calendar today = Calendar.getInstance();
            pattern = pattern.replace("NNNN", formatCalendar(today));
        }
        return (String) DateFormat
            .format(LunarFormatter.getInstance().withPattern(pattern).getPattern(), Calendar.getInstance().getTime());
    }

    @Override
    public boolean isSupported() {
        String[] supportedDates = StickerTypes.SUPPORTED_TYPES[0];
        for (String date : supportedDates) {
            if (TextUtils.equals(date, this.type)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String getValue() {
        return formatDate();
    }

    /**
     * Format date.
     *
     * @param calendar Date value.
     * @return Formatted date.
     */
    public static String formatCalendar(Calendar calendar) {
        DateFormatUtil.DateInput di = new DateFormatUtil.DateInput();
        DateFormatUtil.DateOutput dot = new DateFormatUtil.DateOutput();
        di.year = calendar.get(Calendar.YEAR);
        // Calendar months are zero-based, so adding 1 gives 1 to 12; for example, MONTH 0 becomes
        // month 1.
        di.month = calendar.get(Calendar.MONTH) + 1;
        di.day = calendar.get(Calendar.DAY_OF_MONTH);
        DateFormatUtil.convert(di, dot);
        // No month text gives an empty result rather than a partial date.
        if (TextUtils.isEmpty(dot.monthText)) {
            return "";
        } else {
            String lunarDate = (dot.monthText) + "月";
            lunarDate = lunarDate + (dot.dayText);
            lunarDate = lunarDate.trim();
            return lunarDate;
        }
    }
}
