/*
 * Converts dates between text and time values. Most methods go through read, which tries
 * READ_FORMATS in order and takes the first that parses, then through format, which writes with an
 * English formatter. The rest parse with one given pattern. A new SimpleDateFormat is made on
 * every call, so no formatter instance is shared between threads. Failure gives "", null or 0
 * depending on the method, and most failures are logged through StackTraceUtility.
 */
package melmeria.airlinesale.accelaero.utilities;

import melmeria.airlinesale.accelaero.prefence.AppPrefence;
import melmeria.airlinesale.accelaero.util.StackTraceUtility;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date and time conversions. Dates are read and written in English in the device time zone,
 * except convertDateToAppLanguage, which writes in the app language.
 *
 * The methods without an input pattern read every date text the app meets: the server time
 * "yyyy-MM-dd'T'HH:mm:ss" (a longer text such as "...T10:00:00.000+0400" is read by its start),
 * "yyyy-MM-dd HH:mm:ss", the booking list time "dd MMM yyyy HH:mm", "yyyy-MM-dd" (also
 * "yyyy-M-d"), the date shown on the search form "MMM dd, yyyy" and the date picker's
 * "dd/MM/yyyy".
 */
public class DateTimeUtility {

    private static final String SERVER_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";
    /**
     * Order matters: SimpleDateFormat.parse reads only the start of the text, so "yyyy-MM-dd"
     * would also accept "2025-03-05T10:00:00" and drop the time. The formats with a time therefore
     * come before it.
     */
    private static final String[] READ_FORMATS = {
            SERVER_FORMAT,
            "yyyy-MM-dd HH:mm:ss",
            "dd MMM yyyy HH:mm",
            "yyyy-MM-dd",
            "MMM dd, yyyy",
            "dd/MM/yyyy"
    };

    /**
     * Reads text in any of the READ_FORMATS; null when none fits.
     */
    private static Date read(String text) {
        if (text == null) {
            return null;
        }
        for (String pattern : READ_FORMATS) {
            try {
                // A format that does not fit throws ParseException and the loop moves to the next;
                // the first format that fits wins. Example: "05/03/2025" fails the first five
                // formats and reads as 5 March with "dd/MM/yyyy".
                return new SimpleDateFormat(pattern, Locale.ENGLISH).parse(text.trim());
            } catch (ParseException ignored) {
            }
        }
        return null;
    }

    /**
     * Writes in the device time zone, as every method here does.
     */
    private static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(date);
    }

    /**
     * Reads the text with any of the READ_FORMATS and writes it with the pattern; "" when the text
     * cannot be read.
     */
    private static String rewrite(String text, String pattern) {
        Date date = read(text);
        // Gives "" rather than null, so results can go straight into text;
        // convertDateInToServerDate gives null instead.
        return date != null ? format(date, pattern) : "";
    }

    // -------------------------------------------------------------------------
    //  Explicit patterns
    // -------------------------------------------------------------------------

    /**
     * Reads date with inFormat and writes it with outFormat; "" when date does not fit inFormat.
     */
    public static String convertDate(String date, String inFormat, String outFormat) {
        try {
            // A null date or inFormat makes the library throw NullPointerException, which is
            // caught like a parse failure and also gives "".
            return format(new SimpleDateFormat(inFormat, Locale.ENGLISH).parse(date), outFormat);
        } catch (ParseException | NullPointerException e) {
            StackTraceUtility.printMelmeRiaStackTrace(e);
            return "";
        }
    }

    /**
     * Reads date with inPattern (English) and writes it with outPattern in the app language, or in
     * English when inEnglish is true. Returns date unchanged when it does not fit inPattern.
     */
    public static String convertDateToAppLanguage(String inPattern, String outPattern, String date, boolean inEnglish) {
        try {
            Date parsed = new SimpleDateFormat(inPattern, Locale.ENGLISH).parse(date);
            // The app language code from AppPrefence picks the locale, so month and day names are
            // written in that language while the input is always read in English.
            Locale locale = inEnglish ? Locale.ENGLISH : new Locale(AppPrefence.INSTANCE.getAppLanguageCode());
            return new SimpleDateFormat(outPattern, locale).format(parsed);
        } catch (ParseException | NullPointerException e) {
            StackTraceUtility.printMelmeRiaStackTrace(e);
            return date;
        }
    }

    /**
     * Parses with the given pattern only, in English and the device time zone; text that does not
     * fit is logged and gives null.
     */
    public static Date parseDateAsPerFormat(String date, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.ENGLISH).parse(date);
        } catch (ParseException e) {
            StackTraceUtility.printMelmeRiaStackTrace(e);
            return null;
        }
    }

    /**
     * convertLongDate, getDateFormate and the long overload of convertDateInRequestFormat all
     * write the time with the pattern in the device time zone; only the argument order differs.
     */
    public static String convertLongDate(long millis, String pattern) {
        return format(new Date(millis), pattern);
    }

    public static String getDateFormate(long millis, String pattern) {
        return format(new Date(millis), pattern);
    }

    public static String convertDateInRequestFormat(String pattern, long millis) {
        return format(new Date(millis), pattern);
    }

    /**
     * Writes a date text (any of the READ_FORMATS) with the pattern; "" when it cannot be read.
     */
    public static String convertDateInRequestFormat(String pattern, String date) {
        return rewrite(date, pattern);
    }

    public static String getRequiredDate(String date, String pattern) {
        return rewrite(date, pattern);
    }

    // -------------------------------------------------------------------------
    //  Server format
    // -------------------------------------------------------------------------

    /**
     * The server format "yyyy-MM-dd'T'HH:mm:ss" of the time.
     */
    public static String convertDateInServerDateFormat(long millis) {
        // Written in the device time zone, with no zone offset in the text.
        return format(new Date(millis), SERVER_FORMAT);
    }

    /**
     * A date typed or picked in the app ("dd/MM/yyyy") in the server format; null when it
     * cannot be read.
     */
    public static String convertDateInToServerDate(String date) {
        // Accepts any READ_FORMATS text, not only "dd/MM/yyyy", and gives null on failure where
        // the rewrite-based methods give "".
        Date parsed = read(date);
        return parsed != null ? format(parsed, SERVER_FORMAT) : null;
    }

    /**
     * A booking list time ("dd MMM yyyy HH:mm") in the server format.
     */
    public static String convertMyBookingTime(String date) {
        return rewrite(date, SERVER_FORMAT);
    }

    // -------------------------------------------------------------------------
    //  Reading
    // -------------------------------------------------------------------------

    /**
     * Null when the text cannot be read.
     */
    public static Date parseDate(String date) {
        return read(date);
    }

    /**
     * Same reading as parseDate; both return null for unreadable text.
     */
    public static Date getDateObjectFromFlightSearchedDate(String date) {
        return read(date);
    }

    /**
     * The time in milliseconds; 0 when the text cannot be read.
     */
    public static long convertDateToLong(String date) {
        // 0 also stands for the epoch itself, so a caller cannot tell a failure from that instant.
        Date parsed = read(date);
        return parsed != null ? parsed.getTime() : 0;
    }

    /**
     * Midnight of the day the text starts with ("yyyy-MM-dd" or "yyyy-M-d"), so every time of one
     * day gives the same value; 0 when it cannot be read.
     */
    public static long getTimeMillis(String date) {
        try {
            // The pattern has no time, so parse stops after the day and ignores the rest:
            // "2025-03-05T10:00:00" gives the same value as "2025-03-05".
            return new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(date).getTime();
        } catch (ParseException | NullPointerException e) {
            StackTraceUtility.printMelmeRiaStackTrace(e);
            return 0;
        }
    }

    /**
     * The time in milliseconds of a UTC time "yyyy-MM-dd'T'HH:mm:ss" (a trailing "Z" or fraction
     * is ignored); 0 when it cannot be read.
     */
    public static long getTimeStamp(String zuluTime) {
        try {
            SimpleDateFormat utc = new SimpleDateFormat(SERVER_FORMAT, Locale.ENGLISH);
            // Reading in UTC makes the result independent of the device time zone, unlike every
            // other reader here.
            utc.setTimeZone(TimeZone.getTimeZone("UTC"));
            return utc.parse(zuluTime).getTime();
        } catch (ParseException | NullPointerException e) {
            StackTraceUtility.printMelmeRiaStackTrace(e);
            return 0;
        }
    }

    /**
     * The text as "yyyy-MM-dd HH:mm:ss"; "" when it cannot be read.
     */
    public static String getTimeFromDate(String date) {
        return rewrite(date, "yyyy-MM-dd HH:mm:ss");
    }

    public static String getTimeFromStringDate(String date) {
        return getTimeFromDate(date);
    }

    // -------------------------------------------------------------------------
    //  Display
    // -------------------------------------------------------------------------

    /**
     * "dd-MM", e.g. "05-03".
     */
    public static String getDayAndMonth(String date) {
        return rewrite(date, "dd-MM");
    }

    /**
     * "HH:mm"
     */
    public static String convertDateInToTime(String date) {
        return rewrite(date, "HH:mm");
    }

    /**
     * "EEE dd MMM yyyy", e.g. "Wed 05 Mar 2025".
     */
    public static String convertDateInToDate3(String date) {
        // Day and month names come from Locale.ENGLISH, not the app language.
        return rewrite(date, "EEE dd MMM yyyy");
    }

    public static String convertDateToDate(String date) {
        return rewrite(date, "dd MMM yyyy");
    }

    /**
     * Same result as convertDateInToTime.
     */
    public static String convertDateToTime(String date) {
        return rewrite(date, "HH:mm");
    }

    /**
     * The booking date as "dd MMM yyyy".
     */
    public static String getConfirmationDate(String date) {
        return rewrite(date, "dd MMM yyyy");
    }

    /**
     * A server date (date of birth) as "dd/MM/yyyy".
     */
    public static String convertServerDateInToDate(String date) {
        return rewrite(date, "dd/MM/yyyy");
    }

    /**
     * A check-in date "yyyy-MM-dd" as "EEE dd MMM yyyy".
     */
    public static String convertDateInToCheckinComplete(String date) {
        // Reads through READ_FORMATS, so a full server time also works; its time part is dropped
        // from the output.
        return rewrite(date, "EEE dd MMM yyyy");
    }

    /**
     * A check-in time "HH:mm:ss" as "HH:mm"; the text unchanged when it is not such a time.
     */
    public static String convertTimeInToCheckinComplete(String time) {
        try {
            // Unlike most methods here, a failure is not logged.
            return format(new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH).parse(time), "HH:mm");
        } catch (ParseException | NullPointerException e) {
            return time;
        }
    }

    // -------------------------------------------------------------------------
    //  Differences
    // -------------------------------------------------------------------------

    /**
     * first minus second as {days, hours, minutes}, hours and minutes being the remainders; {}
     * when either text cannot be read.
     */
    public static long[] diffInHourMinStrings(String first, String second) {
        Date firstDate = read(first);
        Date secondDate = read(second);
        if (firstDate == null || secondDate == null) {
            return new long[0];
        }
        long diff = firstDate.getTime() - secondDate.getTime();
        // Integer division truncates toward zero. Example: a difference of 95,400,000 ms gives
        // days 1, hours 26 % 24 = 2 and minutes 1590 % 60 = 30, so {1, 2, 30}; a negative
        // difference gives negative parts.
        return new long[]{diff / (24 * 60 * 60 * 1000), (diff / (60 * 60 * 1000)) % 24, (diff / (60 * 1000)) % 60};
    }

    /**
     * The time from start to end as hours and minutes, e.g. "26h 30m"; "" when either text cannot
     * be read.
     */
    public static String diffInHourMin(Context context, String start, String end) {
        Date startDate = read(start);
        Date endDate = read(end);
        if (startDate == null || endDate == null) {
            return "";
        }
        // Minutes are truncated, and hours are not folded into days. Example: 95,400,000 ms is
        // 1590 minutes, written "26h 30m".
        long minutes = (endDate.getTime() - startDate.getTime()) / (60 * 1000);
        return String.format(Locale.ENGLISH, "%dh %dm", minutes / 60, minutes % 60);
    }
}
