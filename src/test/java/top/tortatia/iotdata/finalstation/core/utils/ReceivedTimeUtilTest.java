/*
 * Checks ReceivedTimeUtil's three conversions for every TimeTypeEnum value. A Date is formatted as
 * a digit string whose length follows the period type, two strings are compared by counting whole
 * periods between them, and a string is advanced by one period. The cases are chosen to cross
 * boundaries between hours, days, months and years, and leap days.
 */
package top.tortatia.iotdata.finalstation.core.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Date;

import org.junit.jupiter.api.Test;

import top.tortatia.iotdata.finalstation.core.models.TimeTypeEnum;

class ReceivedTimeUtilTest {

    /**
     * Seconds are fixed at 42, so the expected strings show that seconds are never written. The
     * system default zone makes the Date hold the given wall-clock time in the JVM's local zone.
     */
    private static Date at(int year, int month, int day, int hour, int minute) {
        return Date.from(LocalDateTime.of(year, month, day, hour, minute, 42).atZone(ZoneId.systemDefault()).toInstant());
    }

    @Test
    void periodStringsOfEveryTimeType() {
        Date time = at(2019, 1, 5, 9, 44);
        assertEquals("2019", ReceivedTimeUtil.convertReceivedTimeStr(time, TimeTypeEnum.year));
        assertEquals("201901", ReceivedTimeUtil.convertReceivedTimeStr(time, TimeTypeEnum.month));
        assertEquals("20190105", ReceivedTimeUtil.convertReceivedTimeStr(time, TimeTypeEnum.day));
        assertEquals("2019010509", ReceivedTimeUtil.convertReceivedTimeStr(time, TimeTypeEnum.hour));
        assertEquals("201901050944", ReceivedTimeUtil.convertReceivedTimeStr(time, TimeTypeEnum.minute));
        // Quarter-hour output rounds the minute down to a multiple of 15, so 44 becomes 30. The
        // next case checks that 45 stays 45 at the boundary.
        assertEquals("201901050930", ReceivedTimeUtil.convertReceivedTimeStr(time, TimeTypeEnum.quarter_hour));
        assertEquals("201901050945", ReceivedTimeUtil.convertReceivedTimeStr(at(2019, 1, 5, 9, 45), TimeTypeEnum.quarter_hour));
    }

    @Test
    void distancesCountPeriodsAcrossBoundaries() {
        // 23:30 to 23:45, then 00:00, then 00:15 is three steps across the year change.
        assertEquals(3, ReceivedTimeUtil.getLastTimeDistanceRecevieTime("201912312330", "202001010015", TimeTypeEnum.quarter_hour));
        assertEquals(2, ReceivedTimeUtil.getLastTimeDistanceRecevieTime("201912312359", "202001010001", TimeTypeEnum.minute));
        // The 30th at 23 to the 31st at 23 is 24 hours, and one more reaches midnight, giving 25.
        assertEquals(25, ReceivedTimeUtil.getLastTimeDistanceRecevieTime("2019123023", "2020010100", TimeTypeEnum.hour));
        // 2020 is a leap year, so Feb 28 to 29 to Mar 1 gives two days.
        assertEquals(2, ReceivedTimeUtil.getLastTimeDistanceRecevieTime("20200228", "20200301", TimeTypeEnum.day));
        assertEquals(3, ReceivedTimeUtil.getLastTimeDistanceRecevieTime("201911", "202002", TimeTypeEnum.month));
        assertEquals(1, ReceivedTimeUtil.getLastTimeDistanceRecevieTime("2019", "2020", TimeTypeEnum.year));
        assertEquals(0, ReceivedTimeUtil.getLastTimeDistanceRecevieTime("20200301", "20200301", TimeTypeEnum.day));
    }

    @Test
    void nextPeriodsCrossMonthAndYear() {
        assertEquals("202001010000", ReceivedTimeUtil.getLastTimeNextTime("201912312359", TimeTypeEnum.minute));
        assertEquals("202001010000", ReceivedTimeUtil.getLastTimeNextTime("201912312345", TimeTypeEnum.quarter_hour));
        // The hour after 23 on the leap day rolls into March 1.
        assertEquals("2020030100", ReceivedTimeUtil.getLastTimeNextTime("2020022923", TimeTypeEnum.hour));
        assertEquals("20200301", ReceivedTimeUtil.getLastTimeNextTime("20200229", TimeTypeEnum.day));
        assertEquals("202001", ReceivedTimeUtil.getLastTimeNextTime("201912", TimeTypeEnum.month));
        assertEquals("2020", ReceivedTimeUtil.getLastTimeNextTime("2019", TimeTypeEnum.year));
    }
}
