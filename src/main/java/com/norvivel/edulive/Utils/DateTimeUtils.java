/*
 * Static helpers that shift a UTC time string to a fixed GMT+6 offset, turn 'date T time' strings
 * into 12-hour display text, format now or a week ahead, compare a parsed time with now, and
 * render a second count as a clock. Every method builds its own SimpleDateFormat or Calendar per
 * call, so calls share no state. Parsing methods catch ParseException and fall back to the input,
 * to false or to the current time, while the two display methods split text by hand and assume a
 * 'yyyy-MM-ddTHH:mm' prefix.
 */
package com.norvivel.edulive.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import timber.log.Timber;

public class DateTimeUtils {

    private static final String TAG = "DateTimeUtils";

    public static String convertUtcToBst(String given, String format) {
        Timber.tag(TAG).d("convertUtcToBst: given time: %s", given);
        Timber.tag(TAG).d("convertUtcToBst: given format: %s", format);

        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.ENGLISH);
        // The same formatter is reused: it parses in UTC here and is later switched to GMT+6 to
        // format, so one pattern serves both directions.
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

        Calendar cal = Calendar.getInstance();
        try {
            Date date = sdf.parse(given);
            if (date == null) {
                Timber.tag(TAG).e("convertUtcToBst: DATE IS NULL for some reason; possible due to parse issue");
                return given;
            }
            cal.setTime(date);
        } catch (ParseException e) {
            e.printStackTrace();
            // On any parse failure the untouched input is returned, so callers always get a
            // displayable string.
            return given;
        }
        // A fixed offset with no daylight rule: 18:30 UTC becomes 00:30, and the date rolls
        // forward when the pattern includes one.
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+6:00"));
        String converted = sdf.format(cal.getTime());
        Timber.tag(TAG).d("convertUtcToBst: converted time: %s", converted);

        return converted;
    }

    public static String displayableDateTime(String givenDateTime) {
        Timber.tag(TAG).d("displayableDateTime: given date : %s", givenDateTime);
        String[] monthName = {"January", "February",
                "March", "April", "May", "June", "July",
                "August", "September", "October", "November",
                "December"};


        // The text must contain 'T': index 0 is the yyyy-MM-dd part and index 1 the time, whose
        // first two colon fields are hour and minute; seconds and anything after are dropped.
        String time = givenDateTime.split("T")[1];
        String date = givenDateTime.split("T")[0];

        String[] timeArr = time.split(":");
        String[] dateArr = date.split("-");

        String day = dateArr[2];
        String month = dateArr[1];
        String year = dateArr[0];

        // The month in the text is 1-based, so '03' picks monthName[2], March; the day keeps any
        // leading zero.
        String niceDate = day + " " + monthName[Integer.parseInt(month) - 1] + ", " + year;

        int hour = Integer.parseInt(timeArr[0]);

        String niceTime;
        // Hour 12 stays PM, hour 0 becomes 12 AM, and 13 to 23 lose twelve, so 14:07 gives '2:07
        // PM' unpadded, while 1 to 11 keep their text, as in '09:15 AM'.
        if (hour == 12) {
            niceTime = timeArr[0] + ":" + timeArr[1] + " PM";
        } else if (hour == 0) {
            niceTime = "12:" + timeArr[1] + " AM";
        } else if (hour > 12) {
            niceTime = (hour - 12) + ":" + timeArr[1] + " PM";
        } else {
            niceTime = timeArr[0] + ":" + timeArr[1] + " AM";
        }
        return (niceTime + " - " + niceDate);
    }


    /**
     * Given date-time, returns time and date separated by a space;
     * Hour:Minute:AM/PM
     * D-M-Y
     */
    public static String displayableDateTimeTYMD(String raw) {
        Timber.tag(TAG).d("displayableDateTime: given date : %s", raw);
        // Maps the 1-based month to two digits, so '3' and '03' both yield '03'.
        String[] monthName = {"01", "02", "03", "04", "05", "06", "07",
                "08", "09", "10", "11", "12"};

        String time = raw.split("T")[1];
        String date = raw.split("T")[0];

        String[] timeArr = time.split(":");
        String[] dateArr = date.split("-");

        String day = dateArr[2];
        String month = dateArr[1];
        String year = dateArr[0];

        String niceDate = day + "-" + monthName[Integer.parseInt(month) - 1] + "-" + year;

        int hour = Integer.parseInt(timeArr[0]);

        String niceTime;
        if (hour == 12) {
            niceTime = timeArr[0] + ":" + timeArr[1] + ":PM";
        } else if (hour == 0) {
            niceTime = "12:" + timeArr[1] + ":AM";
        } else if (hour > 12) {
            niceTime = (hour - 12) + ":" + timeArr[1] + ":PM";
        } else {
            niceTime = timeArr[0] + ":" + timeArr[1] + ":AM";
        }
        // Example: 14:07 on day dd of month 03 gives '2:07:PM dd-03-yyyy'.
        return (niceTime + " " + niceDate);
    }

    public static String getTodayDate(String format) {
        // Current instant formatted in the device's default time zone and locale.
        Date c = Calendar.getInstance().getTime();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format, Locale.getDefault());
        String formattedDate = simpleDateFormat.format(c);
        Timber.tag(TAG).d("getTodayDate: %s", formattedDate);
        return formattedDate;
    }

    public static String get7DaysAfterFromToday(String format) {
        Calendar calendar = Calendar.getInstance();
        // Calendar.add carries overflow into the month and year, so a week after the 28th lands in
        // the next month.
        calendar.add(Calendar.DAY_OF_MONTH, 7);

        Date newDate = calendar.getTime();

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format, Locale.getDefault());
        String formattedDate = simpleDateFormat.format(newDate);
        Timber.tag(TAG).d("7 days later: %s", formattedDate);
        return formattedDate;
    }

    /**
     * Returns Date object from given 'String' representation of *date-time*.
     *
     * @param givenDate text representation of date-time
     */
    public static Date getDateFromString(String givenDate, String format) {
        // No time zone is set, so the text is read in the device's default zone.
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
        // Default returned when parsing fails: the exception is printed and the current time comes
        // back instead of null.
        Date date = new Date();
        try {
            date = sdf.parse(givenDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }


    public static Integer getCurrentYearInt() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    public static boolean isInFuture(String given, String format) {
        Timber.tag(TAG).d("isInFuture: given date: %s", given);
        Timber.tag(TAG).d("isInFuture: given format: %s", format);

        // The text is read in the device's default zone unless the pattern itself carries a zone.
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
        Calendar calendar = Calendar.getInstance();  // 'now' in the user's locale

        Date date;
        try {
            date = sdf.parse(given);
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
        if (date == null) {
            Timber.tag(TAG).d("isFuture: date is null for some reason");
            return false;
        }

        Calendar givenCal = Calendar.getInstance();
        givenCal.setTime(date);

        // Strictly later than now: a time equal to now, an unparsable string or a null date all
        // yield false.
        boolean result = calendar.before(givenCal);

        return result;
    }

    public static boolean isInPast(String given, String format) {
        Timber.tag(TAG).d("isInFuture: given date: %s", given);
        Timber.tag(TAG).d("isInFuture: given format: %s", format);

        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
        Calendar calendar = Calendar.getInstance();  // 'now' in the user's locale

        Date date;
        try {
            date = sdf.parse(given);
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
        if (date == null) {
            Timber.tag(TAG).d("isFuture: date is null for some reason");
            return false;
        }

        Calendar givenCal = Calendar.getInstance();
        givenCal.setTime(date);

        // Mirror of isInFuture: true only when now is strictly after the parsed time; a parse
        // failure also yields false, so false does not imply a future time.
        boolean result = calendar.after(givenCal);

        return result;

    }


    public static String getCurrentDateTime(String format) {
        Date c = new Date();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format, Locale.getDefault());
        String date = simpleDateFormat.format(c);
        Timber.tag(TAG).d("getCurrentDateTime: format: " + format + " date-time: " + date);
        return date;
    }

    public static String getFormattedTimeInHMS(Float time) {
        // time is a count of seconds: for 3725.5, hour is 1, (3725.5 / 60) % 60 truncates to 2
        // minutes and seconds to 5, giving '1:02:05'.
        int hour = (int) (time / (60 * 60));
        int min = (int) (time / 60 % 60);
        float secondsLeft = time % 60;
        int sec = (int) secondsLeft;

        // The hour field appears only when non-zero, so 125 seconds render as '2:05'.
        return hour > 0 ? String.format("%d:%02d:%02d", hour, min, sec) : String.format("%d:%02d", min, sec);

    }
}
