package top.btc.pool.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtils {

    /**
     * Parses "yyyy-MM-dd" as the start of that day in the device's time zone.
     */
    public static Date convertToDate(String date) {
        return parse(new SimpleDateFormat("yyyy-MM-dd", Locale.US), date).getTime();
    }

    public static String convertToFormatString(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /**
     * Parses an ISO-8601 UTC time such as "2026-12-01T08:00:00Z". The Calendar's fields (hour,
     * day...) are those of the device's time zone.
     */
    public static Calendar convertFromTZFormat(String tzTime) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return parse(format, tzTime);
    }

    private static Calendar parse(SimpleDateFormat format, String text) {
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(format.parse(text));
            return calendar;
        } catch (ParseException e) {
            throw new IllegalArgumentException("Not a date: " + text, e);
        }
    }
}
