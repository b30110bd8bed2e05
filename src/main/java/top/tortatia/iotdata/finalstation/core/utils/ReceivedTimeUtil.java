/*
 * Converts dates into period strings at six granularities and steps or counts between them. format
 * floors the time to its period and prints it. parse reads a string back as the start of its
 * period, using its length to tell which fields are present. The counting and stepping methods
 * parse, shift by the granularity's unit and format again, so their inputs must be strings this
 * class produced.
 */
package top.tortatia.iotdata.finalstation.core.utils;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.Date;

import top.tortatia.iotdata.finalstation.core.models.TimeTypeEnum;

/**
 * Period strings: year yyyy, month yyyyMM, day yyyyMMdd, hour yyyyMMddHH, minute yyyyMMddHHmm and
 * quarter_hour yyyyMMddHHmm with the minutes floored to 00/15/30/45. They sort in time order.
 */
public class ReceivedTimeUtil {

    /**
     * minute and quarter_hour share the default pattern; only format's flooring makes them differ.
     */
    private static String pattern(TimeTypeEnum type) {
        switch (type) {
            case year:
                return "yyyy";
            case month:
                return "yyyyMM";
            case day:
                return "yyyyMMdd";
            case hour:
                return "yyyyMMddHH";
            default:
                return "yyyyMMddHHmm";
        }
    }

    private static String format(LocalDateTime time, TimeTypeEnum type) {
        if (type == TimeTypeEnum.quarter_hour) {
            // Integer division floors the minute: 37 / 15 * 15 = 30, so 10:37 prints as
            // 202001011030.
            time = time.withMinute(time.getMinute() / 15 * 15);
        }
        return time.format(DateTimeFormatter.ofPattern(pattern(type)));
    }

    /**
     * The start of the period that the string names.
     */
    private static LocalDateTime parse(String timeStr) {
        // Fields beyond the string's length default to the period start: 2020 parses to
        // 2020-01-01T00:00 and 202003 to 2020-03-01T00:00; a string shorter than four characters
        // or with non-digits throws.
        return LocalDateTime.of(Integer.parseInt(timeStr.substring(0, 4)),
                timeStr.length() >= 6 ? Integer.parseInt(timeStr.substring(4, 6)) : 1,
                timeStr.length() >= 8 ? Integer.parseInt(timeStr.substring(6, 8)) : 1,
                timeStr.length() >= 10 ? Integer.parseInt(timeStr.substring(8, 10)) : 0,
                timeStr.length() >= 12 ? Integer.parseInt(timeStr.substring(10, 12)) : 0);
    }

    private static ChronoUnit unit(TimeTypeEnum type) {
        switch (type) {
            case year:
                return ChronoUnit.YEARS;
            case month:
                return ChronoUnit.MONTHS;
            case day:
                return ChronoUnit.DAYS;
            case hour:
                return ChronoUnit.HOURS;
            default:
                return ChronoUnit.MINUTES;
        }
    }

    public static String convertReceivedTimeStr(Date time, TimeTypeEnum type) {
        // Uses the JVM's default time zone, so the same Date can give different strings on hosts
        // in different zones.
        return format(LocalDateTime.ofInstant(time.toInstant(), ZoneId.systemDefault()), type);
    }

    /**
     * The number of periods from lastTimeStr to nowTimeStr.
     */
    public static int getLastTimeDistanceRecevieTime(String lastTimeStr, String nowTimeStr, TimeTypeEnum type) {
        // between counts whole units only; for quarter_hour it counts minutes and the next line
        // divides by 15.
        long distance = unit(type).between(parse(lastTimeStr), parse(nowTimeStr));
        // Example: from 202001011030 to 202001011115 is 45 minutes, 45 / 15 = 3 periods; a later
        // lastTimeStr gives a negative count.
        return (int) (type == TimeTypeEnum.quarter_hour ? distance / 15 : distance);
    }

    /**
     * The period string after timeStr.
     */
    public static String getLastTimeNextTime(String timeStr, TimeTypeEnum type) {
        // Adds one unit, or 15 minutes for quarter_hour: 202001011045 becomes 202001011100, and
        // 2020 with year becomes 2021.
        return format(parse(timeStr).plus(type == TimeTypeEnum.quarter_hour ? 15 : 1, unit(type)), type);
    }
}
