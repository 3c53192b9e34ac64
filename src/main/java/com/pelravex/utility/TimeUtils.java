package com.pelravex.utility;

/**
 * Elapsed-time labels for comments and notifications.
 */
public class TimeUtils {

    /**
     * Turns an epoch time in seconds into text such as "just now", "5 minutes ago" or "1 day ago",
     * counted from the device clock. A time in the future reads as "just now".
     */
    public static String covertTimeToText(long timestamp) {
        long seconds = System.currentTimeMillis() / 1000L - timestamp;

        if (seconds < 60) {
            return "just now";
        }
        long minutes = seconds / 60;
        if (minutes < 60) {
            return ago(minutes, "minute");
        }
        long hours = minutes / 60;
        if (hours < 24) {
            return ago(hours, "hour");
        }
        long days = hours / 24;
        if (days < 7) {
            return ago(days, "day");
        }
        if (days < 30) {
            return ago(days / 7, "week");
        }
        if (days < 365) {
            return ago(days / 30, "month");
        }
        return ago(days / 365, "year");
    }

    private static String ago(long count, String unit) {
        return count + " " + unit + (count == 1 ? "" : "s") + " ago";
    }
}
