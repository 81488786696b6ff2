/*
 * Builds date and time strings for names and labels, and converts EXIF date strings and file
 * timestamps into epoch milliseconds. The current date takes its field order from the device's
 * date format pattern, which formatDate reads letter by letter. Times are zero-padded through
 * goodTime. getLastModified finds the newest file time in a folder tree by keeping a running
 * maximum in the public static lastModifiedDate field. All values use the default time zone,
 * except getMusicDuration, which reads in UTC.
 */
package com.brisatix.backupdrive.backupmanager;

import android.content.Context;
import android.text.format.DateFormat;

import java.io.File;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

public class BackupDateManager {

    private static final String TAG = "BackupDateManager";

    public static long lastModifiedDate = 0;

    /**
     * With a month-day-year pattern and useColonForTime false, this gives
     * "_month_day_year_hh_mm_ss"; the leading "_" comes from formatDate.
     */
    public static String getCurrentDateTime(Context context, boolean useColonForTime) {
        return getCurrentDate(context) + "_" + getCurrentTime(useColonForTime);
    }

    public static String getCurrentDate(Context context) {
        Calendar mCalendar = Calendar.getInstance();
        int currentYear = mCalendar.get(Calendar.YEAR);
        int currentMonth = mCalendar.get(Calendar.MONTH);
        int currentDay = mCalendar.get(Calendar.DAY_OF_MONTH);

        // Calendar months are 0-based, so 1 is added before formatting.
        return formatDate(currentYear, currentMonth + 1, currentDay, getDateFormat(context), false);
    }

    public static String getCurrentTime(boolean useColon) {
        Calendar mCalendar = Calendar.getInstance();
        int currentHour = mCalendar.get(Calendar.HOUR_OF_DAY);
        int currentMinute = mCalendar.get(Calendar.MINUTE);
        int currentSecond = mCalendar.get(Calendar.SECOND);

        // With true the result looks like "09:05:07"; with false it looks like "09_05_07".
        String separator = (useColon) ? ":" : "_";

        return goodTime(currentHour) + separator + goodTime(currentMinute) + separator + goodTime(currentSecond);
    }

    public static String getDateFormat(Context context) {
        // pattern taken from the system date format settings
        Format dateFormat = DateFormat.getDateFormat(context);
        // The cast relies on the platform returning a SimpleDateFormat. Its localized pattern,
        // such as "M/d/yyyy", sets the field order used by formatDate.
        return ((SimpleDateFormat) dateFormat).toLocalizedPattern();
    }

    public static String formatDate(int year, int month, int day, String dateFormat, boolean useSlash) {

        String[] date;

        // The pattern is split on "/" when it has one, otherwise on spaces. A pattern such as
        // "dd.MM.yyyy" therefore stays one segment containing y, m and d, and yields year, month,
        // day in that fixed order.
        if (dateFormat.contains("/")) {
            date = dateFormat.split("/");
        } else {
            date = dateFormat.split(" ");
        }

        StringBuilder sb = new StringBuilder();

        // Segments are matched by letter, not by position. With "M/d/yyyy" and useSlash false the
        // output is "_" + month + "_" + day + "_" + year. With useSlash true, each value is
        // followed by "/" instead.
        for(String s : date) {
            s = s.toLowerCase();
            if (s.contains("y")) {
                if (!useSlash) {
                    sb.append("_");
                }

                sb.append(year);

                if (useSlash) {
                    sb.append("/");
                }
            }

            if (s.contains("m")) {
                if (!useSlash) {
                    sb.append("_");
                }

                sb.append(month);

                if (useSlash) {
                    sb.append("/");
                }
            }

            if (s.contains("d")) {
                if (!useSlash) {
                    sb.append("_");
                }
                sb.append(day);
                if (useSlash) {
                    sb.append("/");
                }
            }
        }

        // Drops the trailing "/" left by the last field; with useSlash false the leading "_"
        // stays.
        return (useSlash) ? sb.toString().substring(0, sb.toString().length() - 1) : sb.toString();
    }

    public static String goodTime(int hourMin) {
        // Pads single digits, so 7 becomes "07" and 12 stays "12".
        return (hourMin < 10) ? "0" + hourMin : "" + hourMin;
    }

    public static String fixTime(int hour) {
        // BackupFileManager passes the 12-hour Calendar.HOUR field here, where noon and midnight
        // read as 0. So 0 shows as "12" and 5 as "05".
        return (hour == 0) ? "12" : goodTime(hour);
    }

    public static long getUnixTimeFromMetadataDate(String metadataDate) {
        // Expects the EXIF form "year:month:day hour:minute:second". A missing part throws
        // ArrayIndexOutOfBoundsException and a non-numeric part throws NumberFormatException;
        // neither is caught here.
        String[] dateSplit = metadataDate.split(" ");
        String[] date = dateSplit[0].split(":");
        int year = Integer.parseInt(date[0]);
        int month = Integer.parseInt(date[1]);
        int day = Integer.parseInt(date[2]);
        String[] time = dateSplit[1].split(":");
        int hour = Integer.parseInt(time[0]);
        int minute = Integer.parseInt(time[1]);
        int second = Integer.parseInt(time[2]);

        // metadata months are 1-based, Calendar months are 0-based
        return getTimeMillis(year, month - 1, day, hour, minute, second);
    }

    public static long getTimeMillis(int year, int month, int day, int hour, int minute, int second) {
        // Starts from the current instant in the default zone and overwrites the fields.
        // MILLISECOND is not set, so the result keeps the current sub-second part.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DATE, day);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, second);
        return calendar.getTimeInMillis();
    }

    public static long getLastModified(String path) {
        File file = new File(path);
        File[] files = file.listFiles();
        long lastModified;
        // An empty folder reports its own modification time. The recursive call's return value is
        // dropped; subfolders contribute through lastModifiedDate instead.
        if (files.length == 0)
            lastModified = file.lastModified();
        else {
            for (File filesInFolder : files) {
                if (filesInFolder.isDirectory()) {
                    getLastModified(filesInFolder.getAbsolutePath());
                } else {
                    // lastModifiedDate is not reset here, so it starts from whatever an earlier
                    // call left and only rises.
                    if (lastModifiedDate == 0) {
                        lastModifiedDate = filesInFolder.lastModified();
                    } else {
                        if (filesInFolder.lastModified() >= lastModifiedDate) {
                            lastModifiedDate = filesInFolder.lastModified();
                        }
                    }
                }
            }
            // The result is the largest file time seen across this tree and any earlier call.
            lastModified = lastModifiedDate;
        }

        return lastModified;
    }

    public static long getFileLastModifiedDate(File file) {
        String imageDate = BackupImageManager.getImageDate(file.getAbsolutePath());
        // Same rule as the photo scan: the EXIF date when one is readable, otherwise the file
        // modification time.
        return (imageDate == null) ? file.lastModified() : getUnixTimeFromMetadataDate(imageDate);
    }

    /**
     * Only the minute and second fields are read, so durations of an hour or more wrap around. For
     * example, 185000 ms gives "3:05". UTC keeps the zone's offset out of the minutes.
     */
    public static String getMusicDuration(long musicDuration) {
        Calendar musicDurationCal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        musicDurationCal.setTimeInMillis(musicDuration);
        int minutes = musicDurationCal.get(Calendar.MINUTE);
        int seconds = musicDurationCal.get(Calendar.SECOND);
        return minutes + ":" + goodTime(seconds);
    }

    public static long getCurrentUnixTime() {
        // Milliseconds since the epoch, not seconds.
        return System.currentTimeMillis();
    }
}
