/*
 * Gives every test class one running station on a fresh embedded MariaDB, with plain JDBC helpers
 * to read and change its databases. The static block runs when a test class first loads, before
 * Spring builds the context, so the database and the system properties the station reads are set
 * first. The main database is stationtest and each room has its own stationtest_<room>.
 */
package top.tortatia.iotapp.powerMonitor.finalstation;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.util.FileSystemUtils;

import top.tortatia.iotapp.powerMonitor.finalstation.dao.MariaDB4JStarter;

/**
 * Starts the station as FinalStationApplication.main does: MariaDB4JStarter first (on a fresh data
 * dir and its own port), then the Spring context with FSRunner. All test classes share it.
 */
@SpringBootTest(classes = FinalStationApplication.class)
@AutoConfigureMockMvc
public abstract class StationTestBase {
    /**
     * Port 3326 matches the port property set below; the helpers append the database name.
     */
    static final String DB_URL = "jdbc:mariadb://127.0.0.1:3326/";
    /**
     * Set once the server is up so a second call returns early; the method is synchronized for the
     * same reason.
     */
    private static boolean started;

    static {
        startDatabase();
    }

    static synchronized void startDatabase() {
        if (started) {
            return;
        }
        // The station config the tests and OutsideServersDouble depend on.
        System.setProperty("iot.final.config", "src/test/resources/station-test.hjson");
        System.setProperty("DmariaDB4j.port", "3326");
        System.setProperty("DmariaDB4j.dbName", "stationtest");
        // Deletes data from earlier runs so every run starts with empty databases.
        FileSystemUtils.deleteRecursively(new File("target/test-data"));
        // Failing here stops class loading at once instead of every test failing on connections.
        if (!MariaDB4JStarter.startServer()) {
            throw new IllegalStateException("embedded MariaDB did not start");
        }
        started = true;
    }

    /**
     * Rows of a query on the given database, each row's columns joined by "|".
     */
    static List<String> query(String dbName, String sql) throws Exception {
        // Example: SELECT p_uploadflag, p_endtimes IS NOT NULL on a closed alarm gives "1|1"; a
        // SQL NULL column comes out as the text null.
        List<String> rows = new ArrayList<>();
        // A new connection per call, as root with an empty password; try-with-resources closes it
        // and the result set.
        try (Connection connection = DriverManager.getConnection(DB_URL + dbName, "root", "");
             ResultSet resultSet = connection.createStatement().executeQuery(sql)) {
            int columns = resultSet.getMetaData().getColumnCount();
            while (resultSet.next()) {
                StringBuilder row = new StringBuilder();
                for (int i = 1; i <= columns; i++) {
                    row.append(i > 1 ? "|" : "").append(resultSet.getString(i));
                }
                rows.add(row.toString());
            }
        }
        return rows;
    }

    /**
     * For statements whose result the caller doesn't read, such as DROP, INSERT or DELETE.
     */
    static void execute(String dbName, String sql) throws Exception {
        try (Connection connection = DriverManager.getConnection(DB_URL + dbName, "root", "")) {
            connection.createStatement().execute(sql);
        }
    }
}
