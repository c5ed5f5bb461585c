package com.belvinor.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /**
     * @return the date that value gives in that format, or null when it gives none
     */
    public static Date dateFromString(String value, String format) {
        try {
            return new SimpleDateFormat(format, Locale.US).parse(value);
        } catch (ParseException | NullPointerException e) {
            return null;
        }
    }

    /**
     * @return millis as local time in that format
     */
    public static String getFormatedSystemTime(String format, long millis) {
        return new SimpleDateFormat(format, Locale.getDefault()).format(new Date(millis));
    }
}
