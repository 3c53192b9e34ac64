/*
 * Converts dates and times between string patterns, Date objects and epoch-second timestamps, and
 * builds date strings relative to now, such as yesterday, last week or last month. Formatters and
 * calendars are created inside each call and use the default locale and time zone, so calls share
 * no state except the lazily created singleton. Methods that parse return an empty string, 0 or
 * null when the input is null, empty or does not match the pattern, and print the stack trace
 * instead of throwing. Timestamps passed in or returned are seconds and are scaled by 1000 before
 * reaching Calendar, except getYesterdayTimestamp, which returns milliseconds.
 */
package com.pelravex.utility;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateTimeUtil {

    private static DateTimeUtil mInstance;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static DateTimeUtil getInstance() {
        if (mInstance == null) {
            mInstance = new DateTimeUtil();
        }
        return mInstance;
    }

    private DateTimeUtil() {
    }

    public String getCurrentDate() {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        return df.format(c.getTime());
    }

    // get formatted date time
    public String getFormattedDateTime(String inputDateTime) {
        // Input must match yyyy-MM-dd HH:mm:ss. The seconds are dropped and the hour becomes
        // 12-hour with the locale's AM/PM marker, so a time of 14:05:30 is written after the date
        // as 02:05 PM.
        if (inputDateTime != null && !inputDateTime.isEmpty()) {
            SimpleDateFormat inputDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            try {
                Date inputDate = inputDateFormat.parse(inputDateTime);
                SimpleDateFormat dateTimeFormat = new SimpleDateFormat("dd/MM/yyyy | hh:mm a", Locale.getDefault());
                return dateTimeFormat.format(inputDate);
            } catch (ParseException e) {
                // A parse failure falls through to the empty-string return, so callers cannot tell
                // bad input from missing input.
                e.printStackTrace();
            }
        }
        return "";
    }

    // get formatted date
    public String getFormattedDate(String inputDate) {
        // Both patterns carry the same three fields, so only the order and the separators change:
        // yyyy-MM-dd becomes dd/MM/yyyy.
        if (inputDate != null && !inputDate.isEmpty()) {
            SimpleDateFormat inputDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            try {
                Date inputDateTime = inputDateFormat.parse(inputDate);
                SimpleDateFormat dateTimeFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
                return dateTimeFormat.format(inputDateTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    // get formatted date
    public String getFormattedDateForProperty(String inputDate) {
        // This is the inverse of getFormattedDate: it reads dd/MM/yyyy and writes yyyy-MM-dd.
        if (inputDate != null && !inputDate.isEmpty()) {
            SimpleDateFormat inputDateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
            try {
                Date inputDateTime = inputDateFormat.parse(inputDate);
                SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                return dateTimeFormat.format(inputDateTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * Only a date is read and written. MMM gives the month's short name in the default locale, so
     * the text changes with the device language.
     */
    public String getFormattedDateTimeForInvoice(String inputDate) {
        if (inputDate != null && !inputDate.isEmpty()) {
            SimpleDateFormat inputDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            try {
                Date inputDateTime = inputDateFormat.parse(inputDate);
                SimpleDateFormat dateTimeFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
                return dateTimeFormat.format(inputDateTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    // get formatted time
    public String getFormattedTime(String inputFormat, String inputTime) {
        // The caller supplies the input pattern and the output is always 12-hour hh:mm a, so 18:45
        // parsed with HH:mm comes out as 06:45 PM.
        if (inputTime != null && !inputTime.isEmpty()) {
            SimpleDateFormat inputDateFormat = new SimpleDateFormat(inputFormat, Locale.getDefault());
            try {
                Date inputDateTime = inputDateFormat.parse(inputTime);
                SimpleDateFormat dateTimeFormat = new SimpleDateFormat("hh:mm a", Locale.getDefault());
                return dateTimeFormat.format(inputDateTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    // get formatted time with seconds
    public String getFormattedTimeWithSecond(String inputFormat, String inputTime) {
        // The output is 24-hour HH:mm:ss, so 06:45 PM parsed with hh:mm a becomes 18:45:00. Fields
        // missing from the input pattern take their zero defaults, which is why the seconds here
        // read 00.
        if (inputTime != null && !inputTime.isEmpty()) {
            SimpleDateFormat inputDateFormat = new SimpleDateFormat(inputFormat, Locale.getDefault());
            try {
                Date inputDateTime = inputDateFormat.parse(inputTime);
                SimpleDateFormat dateTimeFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
                return dateTimeFormat.format(inputDateTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    // get current time stamp
    public String getCurrentTimestamp() {
        // Integer division drops the millisecond remainder, and the whole seconds are returned as
        // decimal text.
        Long timestamp = System.currentTimeMillis() / 1000;
        return timestamp.toString();
    }

    // get current time stamp
    public Long getCurrentTimeSeconds() {
        // Seconds, the same as getCurrentTimestamp.
        return System.currentTimeMillis() / 1000;
    }

    // get date before seven day
    public String getDateBeforeSevenDay() {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Calendar calendar = Calendar.getInstance();
        // Subtracting through Calendar rolls over month and year boundaries, so seven days before
        // the 3rd lands in the previous month. The yesterday and tomorrow methods below rely on
        // the same behaviour.
        calendar.add(Calendar.DAY_OF_MONTH, -7);
        return df.format(calendar.getTime());
    }

    // get yesterday date
    public String getYesterdayDate() {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        return df.format(calendar.getTime());
    }

    // get tomorrow date
    public String getTomorrowDate() {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        return df.format(calendar.getTime());
    }

    // dates of this week from Sunday up to the day before today
    public ArrayList<String> getThisWeekDate() {
        Calendar now = Calendar.getInstance();
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday. currentDay therefore counts the
        // days from Sunday up to but not including today: 3 on a Wednesday, and 0 on a Sunday,
        // which leaves the list empty.
        int currentDay = now.get(Calendar.DAY_OF_WEEK) - 1;

        // The first day of the week is fixed to Sunday before the jump, so the jump lands on the
        // Sunday on or before today rather than on a Sunday chosen by the locale's week start.
        now.setFirstDayOfWeek(Calendar.SUNDAY);
        now.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        SimpleDateFormat m = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

        ArrayList<String> listDate = new ArrayList<>();
        // Each pass records the current day and then advances one day, so on a Wednesday the list
        // holds Sunday, Monday and Tuesday.
        for (int i = 0; i < currentDay; i++) {
            listDate.add(m.format(now.getTime()));
            now.add(Calendar.DATE, 1);
        }
        return listDate;
    }

    /**
     * Returns seven yyyy-MM-dd strings, Sunday through Saturday of the week before the current
     * one, whatever today's weekday is.
     */
    public ArrayList<String> getLastWeek() {
        Calendar c = Calendar.getInstance();
        c.setTime(new Date());
        // go to this week's Sunday, then back seven days to the previous week's Sunday
        c.setFirstDayOfWeek(Calendar.SUNDAY);
        c.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        c.add(Calendar.DAY_OF_MONTH, -7);

        DateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        ArrayList<String> listDate = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            listDate.add(df.format(c.getTime()));
            c.add(Calendar.DATE, 1);
        }
        return listDate;
    }

    //returns a String which holds the date of first day of last month
    public String getFirstDayOfLastMonth() {
        Calendar cal = Calendar.getInstance();
        Date dt;

        // set calendar month, 1 month back from now
        cal.add(Calendar.MONTH, -1);

        // set calendar date to the 1st of the month, i.e. beginning of the month
        cal.set(Calendar.DAY_OF_MONTH, 1);
        // The month is moved back before the day is set to 1. The result is therefore always the
        // 1st of the previous month, even when today's day number does not exist in that month.
        dt = cal.getTime();
        SimpleDateFormat m = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        return m.format(dt);
    }

    // get last day of last month
    public String getLastDayOfLastMonth() {
        // Moving back a month first clamps the day into the earlier month, and getActualMaximum
        // then measures that earlier month. From any day in March the result is the 28th or 29th
        // of February, depending on the leap year.
        Calendar cal = Calendar.getInstance();
        Date dt;

        // set calendar month, 1 month back from now
        cal.add(Calendar.MONTH, -1);

        // set calendar date to the last day of the month, i.e. the end of the month
        cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DATE));
        dt = cal.getTime();
        SimpleDateFormat m = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        return m.format(dt);
    }


    // get yesterday timestamp
    public Long getYesterdayTimestamp() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        // Returns the instant one calendar day before now, in milliseconds rather than the seconds
        // used by the other timestamp methods.
        return calendar.getTimeInMillis();
    }

    /**
     * Returns epoch seconds, or 0 when the input is null, empty or unparsable. With isEndOfDay, 23
     * h 59 m 59 s (86,399 seconds) are added to whatever time was parsed. This gives the day's
     * last second only when the parsed time is midnight, as it is for a date-only pattern.
     */
    public Long getConvertStringToTimestamp(String inputFormat, String inputDate, boolean isEndOfDay) {
        Long returnVal = 0L;
        if (inputDate != null && !inputDate.isEmpty()) {
            SimpleDateFormat inputDateFormat = new SimpleDateFormat(inputFormat, Locale.getDefault());
            Calendar calendar = Calendar.getInstance();
            try {
                calendar.setTime(inputDateFormat.parse(inputDate));
                if (isEndOfDay) {
                    calendar.add(Calendar.HOUR, 23);
                    calendar.add(Calendar.MINUTE, 59);
                    calendar.add(Calendar.SECOND, 59);
                }
                returnVal = calendar.getTimeInMillis() / 1000;
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return returnVal;
    }

    // get convert string to date
    public Date convertStringToDate(String inputFormat, String inputDate) {
        // Returns null for null, empty or unparsable input, so callers must check the result
        // before use.
        if (inputDate != null && !inputDate.isEmpty()) {
            SimpleDateFormat inputDateFormat = new SimpleDateFormat(inputFormat, Locale.getDefault());
            try {
                return inputDateFormat.parse(inputDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    // get convert timestamp to date
    public String convertTimestampToDate(String outputFormat, Long timestamp) {
        // A timestamp of 0 is treated as absent and yields an empty string. Any other value is
        // read as seconds.
        if (timestamp != 0) {
            Calendar calendar = Calendar.getInstance(Locale.getDefault());
            calendar.setTimeInMillis(timestamp * 1000L);
            SimpleDateFormat outputDateFormat = new SimpleDateFormat(outputFormat, Locale.getDefault());
            return outputDateFormat.format(calendar.getTime());
        }
        return "";
    }

    // get current date
    public String getCurrentDate(String outputFormat) {
        // Passing yyyy-MM-dd makes this overload behave like the no-argument getCurrentDate.
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat outputDateFormat = new SimpleDateFormat(outputFormat, Locale.getDefault());
        return outputDateFormat.format(calendar.getTime());
    }

    // get year
    public int getYear() {
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        return calendar.get(Calendar.YEAR);
    }

    // get conversation formatted date
    public String getConversationFormattedDate(Long timestamp, boolean isConversationList) {
        // timestamp
        Calendar fromCalendar = Calendar.getInstance();
        // The timestamp is in seconds. Each comparison below checks both YEAR and DAY_OF_YEAR,
        // because day-of-year alone would match the same day in another year.
        fromCalendar.setTimeInMillis(timestamp * 1000L);

        // current date
        Calendar currentCalendar = Calendar.getInstance();

        // yesterday date
        Calendar prevCalendar = Calendar.getInstance();
        // Computing yesterday through Calendar handles the first day of a year: yesterday then
        // carries the previous year, and the year check below still matches.
        prevCalendar.add(Calendar.DATE, -1);

        SimpleDateFormat outputDateFormat = new SimpleDateFormat("hh:mm a", Locale.getDefault());
        // A timestamp from today gives the literal Today in list mode and an hh:mm a time
        // otherwise. Yesterday gives Yesterday in both modes. Any other day, including a future
        // one, gives dd/MM/yyyy.
        if (fromCalendar.get(Calendar.YEAR) == currentCalendar.get(Calendar.YEAR) &&
                fromCalendar.get(Calendar.DAY_OF_YEAR) == currentCalendar.get(Calendar.DAY_OF_YEAR)) {
            return isConversationList ? "Today" : outputDateFormat.format(fromCalendar.getTime());
        }

        if (fromCalendar.get(Calendar.YEAR) == prevCalendar.get(Calendar.YEAR) &&
                fromCalendar.get(Calendar.DAY_OF_YEAR) == prevCalendar.get(Calendar.DAY_OF_YEAR)) {
            return "Yesterday";
        }

        outputDateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
        return outputDateFormat.format(fromCalendar.getTime());
    }


    /**
     * The timestamp is in seconds. A timestamp from today is shown as 24-hour HH:mm, for example
     * 18:45, and any other day as dd/MM/yyyy; unlike getConversationFormattedDate there is no
     * Yesterday case.
     */
    public String getChatListDateTime(Long timestamp) {
        // time stamp
        Calendar fromCalendar = Calendar.getInstance();
        fromCalendar.setTimeInMillis(timestamp * 1000L);

        // current date
        Calendar currentCalendar = Calendar.getInstance();
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());

        if (fromCalendar.get(Calendar.YEAR) == currentCalendar.get(Calendar.YEAR) &&
                fromCalendar.get(Calendar.DAY_OF_YEAR) == currentCalendar.get(Calendar.DAY_OF_YEAR)) {
            dateFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
        }
        return dateFormat.format(fromCalendar.getTime());
    }


    // convert time stamp to date time
    public Date convertTimestampToDateTime(Long timestamp) {
        // A timestamp of 0 means absent and gives null. Otherwise the seconds are scaled to
        // milliseconds.
        if (timestamp != 0) {
            Calendar calendar = Calendar.getInstance(Locale.getDefault());
            calendar.setTimeInMillis(timestamp * 1000L);
            return calendar.getTime();
        }
        return null;
    }
}
