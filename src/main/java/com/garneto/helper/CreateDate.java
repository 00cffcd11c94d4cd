/*
 * Turns a local calendar day into the UTC timestamp at which it begins.
 */
package com.garneto.helper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * The server keeps create_date in UTC, as "yyyy-MM-dd HH:mm:ss", while the date filters pick a day
 * of the device's calendar. This turns such a day into the server's form of its bounds.
 */
public class CreateDate {

    /** The start of the local day that comes days after day ("yyyy-MM-dd"), in UTC. */
    public static String dayStart(String day, int days) {
        Calendar calendar = Calendar.getInstance();
        try {
            // Parsing uses the default time zone and so gives local midnight; a malformed day
            // throws IllegalArgumentException with the input as its message.
            calendar.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(day));
        } catch (ParseException e) {
            throw new IllegalArgumentException(day, e);
        }
        calendar.add(Calendar.DAY_OF_MONTH, days);
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // At UTC+5:30, local midnight formats as 18:30:00 of the previous date, and dayStart(day,
        // 0) with dayStart(day, 1) bound one local day.
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        return utc.format(calendar.getTime());
    }
}
