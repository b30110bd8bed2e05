/*
 * Replays the station's start-up steps on a damaged database, with one room table dropped and one
 * alarm left open. It then checks that the table exists again and that the alarm is closed and
 * logged for upload.
 */
package top.tortatia.iotapp.powerMonitor.finalstation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import top.tortatia.iotapp.powerMonitor.finalstation.dao.Impl.TInitTableImpl;
import top.tortatia.iotapp.powerMonitor.finalstation.dao.Impl.TManageAlarmImpl;

class RestartAlarmTest extends StationTestBase {
    @Autowired
    TInitTableImpl tInitTable;
    @Autowired
    TManageAlarmImpl tManageAlarm;

    @Test
    void restartRecreatesMissingTablesAndClosesOpenAlarms() throws Exception {
        // Drops a table in R2 so createTmpTable has one to make again.
        execute("stationtest_R2", "DROP TABLE t_report_point_year");
        // An open alarm (flag -1, no end time) that started an hour earlier.
        execute("stationtest_R1", "INSERT INTO t_manage_alarm (p_recordid, p_companycd, p_projectcd, p_roomcd, p_description,"
                + " p_starttimes, p_uploadflag) VALUES ('R1restart', 'C1', 'P1', 'R1', 'left open', NOW() - INTERVAL 1 HOUR, -1)");

        // FSRunner's order at start
        tInitTable.createTmpTable();
        tManageAlarm.finishForStartLast();

        // The table exists again in R2's schema.
        assertEquals(List.of("t_report_point_year"), query("information_schema",
                "SELECT table_name FROM tables WHERE table_schema = 'stationtest_R2' AND table_name = 't_report_point_year'"));
        List<String> alarm = query("stationtest_R1", "SELECT p_uploadflag, p_endtimes IS NOT NULL FROM t_manage_alarm WHERE p_recordid = 'R1restart'");
        // Closed at start with upload flag 0 and an end time, unlike the flag 1 of alarms ended
        // during normal calculation runs.
        assertEquals(List.of("0|1"), alarm);
        // An Alarm upload log row for room R1 carries the alarm's record id.
        assertTrue(query("stationtest", "SELECT p_uploaddatatypeenum, p_roomcd FROM t_log_upload WHERE p_msgid = 'R1restart'")
                .contains("Alarm|R1"));
    }
}
