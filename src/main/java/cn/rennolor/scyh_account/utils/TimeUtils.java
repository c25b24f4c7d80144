/*
 * Formats the current time and parses text, both with one fixed pattern in the default locale.
 */
package cn.rennolor.scyh_account.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

    public static String getStringDate() {
        // A new formatter is made per call because SimpleDateFormat is not safe to share across
        // threads.
        return new SimpleDateFormat(PATTERN, Locale.getDefault()).format(new Date());
    }

    /** 格式不符时返回 null */
    public static Date getDateFromString(String date) {
        try {
            // parse stops after a matching prefix, so any trailing text is ignored.
            return new SimpleDateFormat(PATTERN, Locale.getDefault()).parse(date);
        } catch (ParseException e) {
            return null;
        }
    }
}
