/*
 * Checks what the shared station start leaves behind: a recorded start time, a main database
 * holding only the upload log table, and room databases holding exactly the expected tables. It
 * also checks that the embedded database refuses a wrong root password and an unknown user.
 */
package top.tortatia.iotapp.powerMonitor.finalstation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import org.junit.jupiter.api.Test;

import top.tortatia.iotdata.finalstation.core.configuration.GlobleCfg;

class StationStartTest extends StationTestBase {

    @Test
    void startCreatesTheLogTableAndEveryRoomTable() throws Exception {
        assertNotNull(GlobleCfg.getStartFinalStationTime());
        // An exact list, so any other table in the main schema fails the test.
        assertEquals(List.of("t_log_upload"),
                query("stationtest", "SELECT table_name FROM information_schema.tables WHERE table_schema = 'stationtest'"));
        // Three fixed tables plus value, point report and room energy tables for each of five
        // periods, 18 per room.
        TreeSet<String> expected = new TreeSet<>(Arrays.asList("t_manage_alarm", "t_realtime_alarm", "t_point_variance_ratio"));
        for (String type : new String[]{"minute", "hour", "day", "month", "year"}) {
            expected.addAll(Arrays.asList("t_point_value_" + type, "t_report_point_" + type, "t_report_room_energy_" + type));
        }
        for (String room : new String[]{"R1", "R2"}) {
            // Set comparison: order is ignored, and a missing or extra table fails.
            assertEquals(expected, new TreeSet<>(query("information_schema",
                    "SELECT table_name FROM tables WHERE table_schema = 'stationtest_" + room + "'")));
        }
    }

    @Test
    void databaseTakesOnlyTheConfiguredCredentials() {
        // query and execute log in as root with an empty password; a wrong root password and an
        // unknown user must both throw.
        assertThrows(SQLException.class, () -> DriverManager.getConnection(DB_URL + "stationtest", "root", "not-the-password").close());
        assertThrows(SQLException.class, () -> DriverManager.getConnection(DB_URL + "stationtest", "someone", "").close());
    }
}
