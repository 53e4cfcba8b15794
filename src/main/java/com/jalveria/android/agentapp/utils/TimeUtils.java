/*
 * Turns millisecond values into display strings. Spans of time become padded hours, minutes and
 * seconds text, and instants become calendar dates read through Calendar in the device's default
 * time zone and locale. The duration methods split a span the same way, by integer division into
 * whole hours, leftover minutes and leftover seconds. The relative-time methods pick their wording
 * by the size of the span and take every word from string arrays the caller passes in, so the
 * order of those arrays is the contract between caller and code. Every method is static and no
 * state is kept between calls.
 */
package com.jalveria.android.agentapp.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class TimeUtils {

    /**
     * Formats an instant in epoch milliseconds with the default locale and time zone:
     * day/month/year, a 24-hour clock with seconds, then the locale's AM/PM marker. A null
     * argument fails when it is unboxed. A new SimpleDateFormat is built on each call, so no
     * formatter instance is shared between threads.
     */
    public static String formatTime(Long time) {
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss a");
        return format.format(new Date(time));
    }


    /**
     * Returns a long duration in English. The duration is given in milliseconds
     *
     * @param duration Duration in milliseconds
     * @return English representation of the duration
     */
    public static String getFullDuration(long duration) {
        long seconds = duration / 1000;
        long minutes = seconds / 60;
        long timeInhours = minutes / 60;
        // Hours come from the total minutes, and only the leftover minutes are kept. For 3723000
        // ms this gives 3723 seconds, then 62 minutes, then 1 hour, then 2 minutes.
        minutes -= (timeInhours * 60);
        // seconds / 60 * 60 rounds down to a whole minute, so only the remainder stays: 3723 -
        // 3720 = 3.
        seconds -= (seconds / 60 * 60);

        StringBuilder timeInText = new StringBuilder();
        // A part is written only when it is positive. It is zero-padded to two digits and followed
        // by a singular or plural word plus a space, so 3723000 ms gives "01 hour 02 minutes 03
        // seconds " with a trailing space.
        if (timeInhours > 0) {
            if (timeInhours < 10)
                timeInText.append('0');
            timeInText.append(timeInhours);
            timeInText.append(timeInhours == 1 ? " hour " : " hours ");
        }

        if (minutes > 0) {
            if (minutes < 10)
                timeInText.append('0');
            timeInText.append(minutes);
            timeInText.append(minutes == 1 ? " minute " : " minutes ");
        }

        if (seconds > 0) {
            if (seconds < 10)
                timeInText.append('0');
            timeInText.append(seconds);
            timeInText.append(seconds == 1 ? " second " : " seconds ");
        }

        // Under one second, or for a negative duration, no part is positive and the result is the
        // empty string.
        return timeInText.toString();
    }

    public static int unixToMilliseconds(long millis, TimeZone original) {
        return 0;
    }

    /**
     * Builds a clock-style span such as 01:02:03, splitting the duration as getFullDuration does.
     * The hours field appears only when at least one whole hour is present, while minutes and
     * seconds always appear, so 65000 ms gives "01:05".
     */
    public static String getShortDuration(long duration, String separator, boolean showMillis) {
        long seconds = duration / 1000;
        long minutes = seconds / 60;
        long timeInhours = minutes / 60;
        minutes -= (timeInhours * 60);
        seconds -= (seconds / 60 * 60);
        StringBuilder timeInText = new StringBuilder();
        // A null separator falls back to a colon; any other string is used exactly as given.
        final String mSeparator = (separator == null ? ":" : separator);
        if (timeInhours > 0) {
            if (timeInhours < 10)
                timeInText.append('0');
            timeInText.append(timeInhours);
            timeInText.append(mSeparator);
        }

        // Minutes never exceed 59 here because whole hours were subtracted above, so two digits
        // always suffice; only the hours field can grow past two digits.
        if (minutes < 10)
            timeInText.append('0');
        timeInText.append(minutes);
        timeInText.append(mSeparator);

        if (seconds < 10)
            timeInText.append('0');
        timeInText.append(seconds);

        if (showMillis) {
            // The sub-second remainder is cut to hundredths by dividing by 10. With a null
            // separator, 3723450 ms gives 450, then 45, and the result "01:02:03:45".
            long millis = duration - (duration / 1000 * 1000);
            timeInText.append(mSeparator);
            millis /= 10;
            if (millis < 10)
                timeInText.append('0');
            timeInText.append(millis);
        }

        return timeInText.toString();
    }

    /**
     * Picks one unit for the size of an elapsed span and never reads the clock; the sign of the
     * span is dropped. times must hold at least eight labels, in this order: under one second,
     * seconds, minutes, hours, days, weeks, months, years. Only the entry for the chosen case is
     * read.
     */
    public static String getTimeAgo(long timeStamp, String[] times) {
        timeStamp = Math.abs(timeStamp);
        long seconds = timeStamp / 1000;
        long minutes = seconds / 60;
        long hours = minutes / 60;
        long days = hours / 24;
        long weeks = days / 7;
        // A month counts as four weeks and a year as twelve such months, so 28 days already reads
        // as one month and 336 days as one year.
        long months = weeks / 4;
        long years = months / 12;

        // The first unit whose count is still below the next threshold wins. For 90000 ms, seconds
        // is 90 and minutes is 1, so the result is 1, a space and times[2].
        if (seconds == 0)
            return times[0];
        else if (seconds < 60)
            return seconds + " " + times[1];
        else if (minutes < 60)
            return minutes + " " + times[2];
        else if (hours < 24)
            return hours + " " + times[3];
        else if (days < 7)
            return days + " " + times[4];
        else if (weeks < 4)
            return weeks + " " + times[5];
        else if (months < 12)
            return months + times[6];
        else
            return years + " " + times[7];
    }

    /**
     * Output order is month, day and year, then a 24-hour time, as MM-dd-yyyy HH:mm in the default
     * time zone. Month 3, day 5, hour 9 and minute 7 give "03-05-<year> 09:07".
     */
    public static String getYYYYMMDDhhmm(long timeStamp) {

        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTimeInMillis(timeStamp);

        int year = mCalendar.get(Calendar.YEAR);
        // Calendar.MONTH counts January as 0, so 1 is added to print the usual month number.
        int month = mCalendar.get(Calendar.MONTH) + 1;
        int day = mCalendar.get(Calendar.DAY_OF_MONTH);
        int hour = mCalendar.get(Calendar.HOUR_OF_DAY);
        int min = mCalendar.get(Calendar.MINUTE);

        String fullTime = "";

        // Each field below 10 gets a leading zero; the year is appended unpadded.
        fullTime = (month < 10 ? fullTime + "0" + month : fullTime + month);
        fullTime = (day < 10 ? fullTime + "-0" + day : fullTime + "-" + day);

        fullTime = fullTime + "-" + year;

        fullTime = (hour < 10 ? fullTime + " 0" + hour : fullTime + " " + hour);
        fullTime = (min < 10 ? fullTime + ":0" + min : fullTime + ":" + min);

        return fullTime;

    }

    /**
     * Writes the 24-hour time first, then two spaces, then day/month/year. Hour 9, minute 7, day 5
     * and month 3 give "09:07  05/03/<year>".
     */
    public static String gethhmmYYYYMMDD(long timeStamp) {

        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTimeInMillis(timeStamp);

        int year = mCalendar.get(Calendar.YEAR);
        int month = mCalendar.get(Calendar.MONTH) + 1;
        int day = mCalendar.get(Calendar.DAY_OF_MONTH);
        int hour = mCalendar.get(Calendar.HOUR_OF_DAY);
        int min = mCalendar.get(Calendar.MINUTE);

        String fullTime = "";

        fullTime = (hour < 10 ? fullTime + "0" + hour : fullTime + hour);
        fullTime = (min < 10 ? fullTime + ":0" + min : fullTime + ":" + min);

        fullTime = (day < 10 ? fullTime + "  0" + day : fullTime + "  " + day);
        fullTime = (month < 10 ? fullTime + "/0" + month : fullTime + "/" + month);

        fullTime = fullTime + "/" + year;


        return fullTime;

    }

    /**
     * Reads the same fields as the one-argument form, but the order becomes time, then year, month
     * and day. Hour, minute, year and month are each followed by the matching caller string, and
     * the day gets none. With "h", "m", "-" and "-", hour 9, minute 7, month 3 and day 5 give
     * "09h07m<year>-03-05".
     */
    public static String gethhmmYYYYMMDD(long timeStamp, String hourChar, String minChar, String yearChar, String monthChar) {

        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTimeInMillis(timeStamp);

        int year = mCalendar.get(Calendar.YEAR);
        int month = mCalendar.get(Calendar.MONTH) + 1;
        int day = mCalendar.get(Calendar.DAY_OF_MONTH);
        int hour = mCalendar.get(Calendar.HOUR_OF_DAY);
        int min = mCalendar.get(Calendar.MINUTE);

        String fullTime = "";

        // Hour and minute are padded before their suffix is added. By string concatenation, a null
        // suffix appears as the text null.
        fullTime = (hour < 10 ? fullTime + "0" + hour + hourChar : fullTime + hour + hourChar);
        fullTime = (min < 10 ? fullTime + "0" + min + minChar : fullTime + min + minChar);

        fullTime = fullTime + year + yearChar;

        fullTime = (month < 10 ? fullTime + "0" + month + monthChar : fullTime + month + monthChar);
        fullTime = (day < 10 ? fullTime + "0" + day : fullTime + day);


        return fullTime;

    }


    /**
     * Describes when something happened, taking timeStamp as the milliseconds elapsed before now.
     * That moment is compared with now by year, week of year and day of month. Within the same day
     * and under seven hours, it returns a short relative phrase from times. Otherwise it returns
     * day[0], the HH:mm time of the moment and one label from day. day[1] to day[7] name Monday to
     * Sunday and day[8] to day[10] label the other cases, so day needs at least eleven entries.
     */
    public static String getTimeAgo(long timeStamp, String[] times, String[] day) {

        Calendar mCalendar = Calendar.getInstance();
        // The clock is read once, so the fields for now and the moment of the change derive from
        // the same instant.
        long time = System.currentTimeMillis();
        mCalendar.setTimeInMillis(time);

        // The fields for now must be read before the same Calendar object is moved to the change
        // moment below.
        int calendarDay = mCalendar.get(Calendar.DAY_OF_WEEK);
        int calendarDayOfMonth = mCalendar.get(Calendar.DAY_OF_MONTH);
        int calendarYear = mCalendar.get(Calendar.YEAR);
        // WEEK_OF_YEAR follows the default locale's first day of the week, so which days fall in
        // the same or the previous week depends on the device locale.
        int calendarWeek = mCalendar.get(Calendar.WEEK_OF_YEAR);

        //set calendar to the time of the change
        mCalendar.setTimeInMillis(time - timeStamp);

        int changeHour = mCalendar.get(Calendar.HOUR_OF_DAY);
        int changeMin = mCalendar.get(Calendar.MINUTE);

        int changeDay = mCalendar.get(Calendar.DAY_OF_WEEK);
        int changeDayOfMonth = mCalendar.get(Calendar.DAY_OF_MONTH);
        int changeMonth = mCalendar.get(Calendar.MONTH) + 1;
        int changeYear = mCalendar.get(Calendar.YEAR);
        int changeWeek = mCalendar.get(Calendar.WEEK_OF_YEAR);

        int daysAgo;

        //create dynamic Time section
        String fullTime = day[0] + " " + (changeHour < 10 ? "0" + changeHour : changeHour) + ":" + (changeMin < 10 ? "0" + changeMin : changeMin) + " ";


        // Branches go from coarse to fine: another year prints the full date, the same year splits
        // by week, and the same week splits by day of month.
        if (changeYear == calendarYear) {
            if (changeWeek == calendarWeek) {
                if (changeDayOfMonth == calendarDayOfMonth) {
                    // The same-day phrases use the raw span, not calendar fields, and return early
                    // without the day[0] time prefix. times needs at least four entries here.
                    timeStamp = Math.abs(timeStamp);
                    long seconds = timeStamp / 1000;
                    long minutes = seconds / 60;
                    long hours = minutes / 60;

                    if (seconds == 0)
                        return times[0];
                    else if (seconds < 60)
                        return seconds + " " + times[1];
                    else if (minutes < 60)
                        return minutes + " " + times[2];
                    else if (hours < 7) {
                        // Only spans under seven hours get a relative hour count. Three hours
                        // gives 3, a space and times[3], while eight hours earlier on the same day
                        // falls through to the time prefix plus day[8].
                        return hours + " " + times[3];
                    } else {
                        fullTime = fullTime + day[8];
                    }

                } else {

                    // The gap is the difference of day-of-month numbers. When the week crosses
                    // into a new month, for example now on day 1 and the change on day 30, daysAgo
                    // is -29 and the final else prints the weekday with its date.
                    daysAgo = calendarDayOfMonth - changeDayOfMonth;
                    // More than two days back prints only the weekday name; two days back uses
                    // day[10] and one day back uses day[9].
                    if (daysAgo > 2) {

                        // DAY_OF_WEEK numbers SUNDAY as 1 and SATURDAY as 7, while the labels put
                        // Monday at 1 and Sunday at 7. The explicit switch maps one scheme to the
                        // other instead of indexing directly.
                        switch (changeDay) {

                            case Calendar.SUNDAY:
                                fullTime = fullTime + day[7];
                                break;

                            case Calendar.MONDAY:
                                //this week Monday
                                fullTime = fullTime + day[1];

                                break;

                            case Calendar.TUESDAY:
                                //this week Tuesday
                                fullTime = fullTime + day[2];

                                break;

                            case Calendar.WEDNESDAY:
                                //this week Wednesday
                                fullTime = fullTime + day[3];

                                break;

                            case Calendar.THURSDAY:
                                //this week Thursday
                                fullTime = fullTime +  day[4];

                                break;

                            case Calendar.FRIDAY:
                                //this week Friday
                                fullTime = fullTime +  day[5];
                                break;

                            case Calendar.SATURDAY:
                                //this week Saturday
                                fullTime = fullTime + day[6];
                                break;

                            default:
                                break;
                        }

                    } else if (daysAgo > 1) {
                        fullTime = fullTime + day[10];
                    } else if (daysAgo > 0) {
                        fullTime = fullTime + day[9];
                    } else {
                        // Reached when daysAgo is zero or negative; here the weekday is followed
                        // by the day and month as dd/MM.
                        switch (changeDay) {

                            case Calendar.SUNDAY:
                                fullTime = fullTime + day[7] + " " + (changeDayOfMonth < 10 ? "0" + changeDayOfMonth : changeDayOfMonth) + "/" + (changeMonth < 10 ? "0" + changeMonth : changeMonth);
                                break;

                            case Calendar.MONDAY:
                                //this week Monday
                                fullTime = fullTime + day[1] + " " + (changeDayOfMonth < 10 ? "0" + changeDayOfMonth : changeDayOfMonth) + "/" + (changeMonth < 10 ? "0" + changeMonth : changeMonth);

                                break;

                            case Calendar.TUESDAY:
                                //this week Tuesday
                                fullTime = fullTime + day[2] + " " + (changeDayOfMonth < 10 ? "0" + changeDayOfMonth : changeDayOfMonth) + "/" + (changeMonth < 10 ? "0" + changeMonth : changeMonth);

                                break;

                            case Calendar.WEDNESDAY:
                                //this week Wednesday
                                fullTime = fullTime + day[3] + " " + (changeDayOfMonth < 10 ? "0" + changeDayOfMonth : changeDayOfMonth) + "/" + (changeMonth < 10 ? "0" + changeMonth : changeMonth);

                                break;

                            case Calendar.THURSDAY:
                                //this week Thursday
                                fullTime = fullTime + day[4] + " " + (changeDayOfMonth < 10 ? "0" + changeDayOfMonth : changeDayOfMonth) + "/" + (changeMonth < 10 ? "0" + changeMonth : changeMonth);

                                break;

                            case Calendar.FRIDAY:
                                //this week Friday
                                fullTime = fullTime + day[5] + " " + (changeDayOfMonth < 10 ? "0" + changeDayOfMonth : changeDayOfMonth) + "/" + (changeMonth < 10 ? "0" + changeMonth : changeMonth);
                                break;

                            case Calendar.SATURDAY:
                                //this week Saturday
                                fullTime = fullTime + day[6] + " " + (changeDayOfMonth < 10 ? "0" + changeDayOfMonth : changeDayOfMonth) + "/" + (changeMonth < 10 ? "0" + changeMonth : changeMonth);
                                break;

                            default:
                                break;

                        }
                    }

                }
            } else if (calendarWeek - 1 == changeWeek) {

                // Adding 7 lets a weekday number from the earlier week be subtracted from today's.
                // With weeks starting on Sunday, now on Sunday (1) and the change on Saturday (7)
                // give 8 - 7 = 1, so day[9] is used.
                daysAgo = (calendarDay + 7) - changeDay;

                if (daysAgo == 1) {
                    fullTime = fullTime + day[9];

                } else if (daysAgo == 2) {
                    fullTime = fullTime + day[10];

                } else {


                    // Three or more days back across the week boundary prints the weekday with
                    // dd/MM; Saturday seen from Tuesday gives 3 + 7 - 7 = 3 and lands here.
                    switch (changeDay) {

                        case Calendar.SUNDAY:
                            fullTime = fullTime + day[7] + " " + (changeDayOfMonth < 10 ? "0" + changeDayOfMonth : changeDayOfMonth) + "/" + (changeMonth < 10 ? "0" + changeMonth : changeMonth);
                            break;

                        case Calendar.MONDAY:
                            fullTime = fullTime + day[1] + " " + (changeDayOfMonth < 10 ? "0" + changeDayOfMonth : changeDayOfMonth) + "/" + (changeMonth < 10 ? "0" + changeMonth : changeMonth);

                            break;

                        case Calendar.TUESDAY:
                            fullTime = fullTime + day[2] + " " + (changeDayOfMonth < 10 ? "0" + changeDayOfMonth : changeDayOfMonth) + "/" + (changeMonth < 10 ? "0" + changeMonth : changeMonth);

                            break;

                        case Calendar.WEDNESDAY:
                            fullTime = fullTime + day[3] + " " + (changeDayOfMonth < 10 ? "0" + changeDayOfMonth : changeDayOfMonth) + "/" + (changeMonth < 10 ? "0" + changeMonth : changeMonth);

                            break;

                        case Calendar.THURSDAY:
                            fullTime = fullTime + day[4] + " " + (changeDayOfMonth < 10 ? "0" + changeDayOfMonth : changeDayOfMonth) + "/" + (changeMonth < 10 ? "0" + changeMonth : changeMonth);

                            break;

                        case Calendar.FRIDAY:
                            fullTime = fullTime + day[5] + " " + (changeDayOfMonth < 10 ? "0" + changeDayOfMonth : changeDayOfMonth) + "/" + (changeMonth < 10 ? "0" + changeMonth : changeMonth);
                            break;

                        case Calendar.SATURDAY:
                            fullTime = fullTime + day[6] + " " + (changeDayOfMonth < 10 ? "0" + changeDayOfMonth : changeDayOfMonth) + "/" + (changeMonth < 10 ? "0" + changeMonth : changeMonth);
                            break;

                        default:
                            break;

                    }


                }


            } else {


                // Two or more weeks back in the same year gives the weekday name plus dd/MM
                // without the year.
                switch (changeDay) {

                    case Calendar.SUNDAY:

                        fullTime = fullTime + day[7] + " " + (changeDayOfMonth < 10 ? "0" + changeDayOfMonth : changeDayOfMonth) + "/" + (changeMonth < 10 ? "0" + changeMonth : changeMonth);
                        break;

                    case Calendar.MONDAY:
                        fullTime = fullTime + day[1] + " " + (changeDayOfMonth < 10 ? "0" + changeDayOfMonth : changeDayOfMonth) + "/" + (changeMonth < 10 ? "0" + changeMonth : changeMonth);

                        break;

                    case Calendar.TUESDAY:
                        fullTime = fullTime + day[2] + " " + (changeDayOfMonth < 10 ? "0" + changeDayOfMonth : changeDayOfMonth) + "/" + (changeMonth < 10 ? "0" + changeMonth : changeMonth);

                        break;

                    case Calendar.WEDNESDAY:
                        fullTime = fullTime + day[3] + " " + (changeDayOfMonth < 10 ? "0" + changeDayOfMonth : changeDayOfMonth) + "/" + (changeMonth < 10 ? "0" + changeMonth : changeMonth);

                        break;

                    case Calendar.THURSDAY:
                        fullTime = fullTime + day[4] + " " + (changeDayOfMonth < 10 ? "0" + changeDayOfMonth : changeDayOfMonth) + "/" + (changeMonth < 10 ? "0" + changeMonth : changeMonth);

                        break;

                    case Calendar.FRIDAY:
                        fullTime = fullTime + day[5] + " " + (changeDayOfMonth < 10 ? "0" + changeDayOfMonth : changeDayOfMonth) + "/" + (changeMonth < 10 ? "0" + changeMonth : changeMonth);

                        break;

                    case Calendar.SATURDAY:
                        fullTime = fullTime + day[6] + " " + (changeDayOfMonth < 10 ? "0" + changeDayOfMonth : changeDayOfMonth) + "/" + (changeMonth < 10 ? "0" + changeMonth : changeMonth);

                        break;

                    default:
                        break;

                }
            }


        } else {
            // A change in another calendar year is the only case that appends the year, as weekday
            // then dd/MM/yyyy.
            switch (changeDay) {

                case Calendar.SUNDAY:

                    fullTime = fullTime + day[7] + " " + (changeDayOfMonth < 10 ? "0" + changeDayOfMonth : changeDayOfMonth) + "/" + (changeMonth < 10 ? "0" + changeMonth : changeMonth) + "/" + changeYear;
                    break;

                case Calendar.MONDAY:
                    fullTime = fullTime + day[1] + " " + (changeDayOfMonth < 10 ? "0" + changeDayOfMonth : changeDayOfMonth) + "/" + (changeMonth < 10 ? "0" + changeMonth : changeMonth) + "/" + changeYear;

                    break;

                case Calendar.TUESDAY:
                    fullTime = fullTime + day[2] + " " + (changeDayOfMonth < 10 ? "0" + changeDayOfMonth : changeDayOfMonth) + "/" + (changeMonth < 10 ? "0" + changeMonth : changeMonth) + "/" + changeYear;

                    break;

                case Calendar.WEDNESDAY:
                    fullTime = fullTime + day[3] + " " + (changeDayOfMonth < 10 ? "0" + changeDayOfMonth : changeDayOfMonth) + "/" + (changeMonth < 10 ? "0" + changeMonth : changeMonth) + "/" + changeYear;

                    break;

                case Calendar.THURSDAY:
                    fullTime = fullTime + day[4] + " " + (changeDayOfMonth < 10 ? "0" + changeDayOfMonth : changeDayOfMonth) + "/" + (changeMonth < 10 ? "0" + changeMonth : changeMonth) + "/" + changeYear;

                    break;

                case Calendar.FRIDAY:
                    fullTime = fullTime + day[5] + " " + (changeDayOfMonth < 10 ? "0" + changeDayOfMonth : changeDayOfMonth) + "/" + (changeMonth < 10 ? "0" + changeMonth : changeMonth) + "/" + changeYear;

                    break;

                case Calendar.SATURDAY:
                    fullTime = fullTime + day[6] + " " + (changeDayOfMonth < 10 ? "0" + changeDayOfMonth : changeDayOfMonth) + "/" + (changeMonth < 10 ? "0" + changeMonth : changeMonth) + "/" + changeYear;

                    break;

                default:
                    break;

            }


        }


        // Each branch that does not return a relative phrase ends here with the time prefix plus
        // one label; the switch default cases leave only the prefix.
        return fullTime;
    }


}
