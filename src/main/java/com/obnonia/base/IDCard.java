/*
 * Checks a resident ID number with verify. An 18-character number must have 17 digits whose
 * weighted sum picks the check character, and its digits 6–13 must form a real date no later than
 * today. A 15-character number must be all digits, and its digits 6–11 are read as a yyMMdd birth
 * date in the 1900s.
 */
package com.obnonia.base;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * 居民身份证号码校验：18 位（17 位数字加 ISO 7064 MOD 11-2 校验码 0-9 或 X）或旧的 15 位数字，
 * 出生日期须为真实日期
 */
public class IDCard {

    /**
     * Weight of each of the first 17 digits, position by position.
     */
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    /**
     * Indexed by the weighted sum mod 11: a remainder of 0 needs '1' and a remainder of 2 needs
     * 'X'. A lowercase 'x' never matches.
     */
    private static final String CHECK_CODES = "10X98765432";

    public boolean verify(String id) {
        if (id == null) {
            return false;
        }
        if (id.length() == 18) {
            String body = id.substring(0, 17);
            if (!body.matches("\\d{17}")) {
                return false;
            }
            int sum = 0;
            for (int i = 0; i < 17; i++) {
                sum += (body.charAt(i) - '0') * WEIGHTS[i];
            }
            // The check character is tested first; the date is parsed only when it matches.
            return id.charAt(17) == CHECK_CODES.charAt(sum % 11) && isBirthday(body.substring(6, 14));
        }
        if (id.length() == 15) {
            // Only the two-digit year is present, so "19" is put in front: digits "850101" become
            // 19850101.
            return id.matches("\\d{15}") && isBirthday("19" + id.substring(6, 12));
        }
        return false;
    }

    /** yyyyMMdd 是否为不晚于今天的真实日期 */
    private boolean isBirthday(String yyyyMMdd) {
        Calendar c = new GregorianCalendar();
        // A non-lenient calendar rejects out-of-range fields instead of rolling them over. For
        // example, 20230230 throws in getTime rather than becoming March 2.
        c.setLenient(false);
        c.clear();
        // The month is 0-based in Calendar, hence the minus 1; the substrings are all digits
        // because verify matched them first.
        c.set(Integer.parseInt(yyyyMMdd.substring(0, 4)), Integer.parseInt(yyyyMMdd.substring(4, 6)) - 1,
                Integer.parseInt(yyyyMMdd.substring(6, 8)));
        try {
            return !c.getTime().after(new Date());
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
