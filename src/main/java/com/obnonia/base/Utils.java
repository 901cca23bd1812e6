/*
 * Helpers for day-of-week numbering, Monday = 1 to Sunday = 7.
 */
package com.obnonia.base;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class Utils {

    private static final String[] WEEKDAYS = {"星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日"};

    /**
     * 日期（yyyy-MM-dd）是星期几：1 为星期一 ... 7 为星期日
     */
    public static int dayForWeek(String date) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Calendar c = Calendar.getInstance();
        c.setTime(format.parse(date));
        // Calendar gives Sunday = 1 … Saturday = 7; subtracting 1 gives Monday = 1 and Sunday = 0,
        // which is then mapped to 7.
        int day = c.get(Calendar.DAY_OF_WEEK) - 1;
        return day == 0 ? 7 : day;
    }

    /**
     * 星期几的中文名，day 为 1（星期一）到 7（星期日）
     */
    public static String getWeekdayStr(int day) {
        // day outside 1–7 throws ArrayIndexOutOfBoundsException.
        return WEEKDAYS[day - 1];
    }
}
