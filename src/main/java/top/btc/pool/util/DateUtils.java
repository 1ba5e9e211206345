package top.btc.pool.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtils {

    /**
     * The API's UTC times, with or without milliseconds: "2026-12-01T08:00:00Z",
     * "2026-12-01T08:00:00.000Z".
     */
    private static final String[] TZ_PATTERNS = {
            "yyyy-MM-dd'T'HH:mm:ss'Z'",
            "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
    };

    /**
     * Parses "yyyy-MM-dd" as the start of that day in the device's time zone.
     *
     * @throws IllegalArgumentException when the text is not such a date
     */
    public static Date convertToDate(String date) {
        if (date == null) {
            throw new IllegalArgumentException("Not a yyyy-MM-dd date: null");
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        format.setLenient(false);
        try {
            return format.parse(date);
        } catch (ParseException e) {
            throw new IllegalArgumentException("Not a yyyy-MM-dd date: " + date, e);
        }
    }

    /**
     * Formats the date with the SimpleDateFormat pattern in the device's time zone.
     */
    public static String convertToFormatString(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /**
     * Parses an ISO-8601 UTC time such as "2026-12-01T08:00:00Z". The returned Calendar holds that
     * instant in the device's time zone, so its fields (hour, day...) are local ones, as are the
     * strings convertToFormatString makes from getTime().
     *
     * @throws IllegalArgumentException when the text is not such a time
     */
    public static Calendar convertFromTZFormat(String tzTime) {
        if (tzTime != null) {
            for (String pattern : TZ_PATTERNS) {
                SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
                format.setTimeZone(TimeZone.getTimeZone("UTC"));
                format.setLenient(false);
                try {
                    Date date = format.parse(tzTime);
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(date);
                    return calendar;
                } catch (ParseException e) {
                    // try the next pattern
                }
            }
        }
        throw new IllegalArgumentException("Not an ISO-8601 UTC time: " + tzTime);
    }
}
