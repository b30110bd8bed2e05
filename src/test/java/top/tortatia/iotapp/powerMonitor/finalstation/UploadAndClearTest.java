/*
 * Runs the history upload job and the clear job directly against prepared rows and checks which
 * upload log rows and data rows remain. Upload tests clear t_log_upload first and add report and
 * ratio rows with matching log rows. They use OutsideServersDouble to refuse types and to record
 * what was sent, clearing refused in finally so later uploads are accepted. The clear test seeds
 * pairs of old and current rows and expects only the current row of each pair to remain.
 */
package top.tortatia.iotapp.powerMonitor.finalstation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import top.tortatia.iotapp.powerMonitor.finalstation.dao.ImplUtils;
import top.tortatia.iotapp.powerMonitor.finalstation.jobs.HisrtoryDataUploadJob;
import top.tortatia.iotapp.powerMonitor.finalstation.jobs.LogAndDataClearJob;
import top.tortatia.iotapp.powerMonitor.finalstation.models.UploadDataTypeEnum;
import top.tortatia.iotdata.comm.report.model.roomdata.TPointVarianceRatioModel;
import top.tortatia.iotdata.comm.report.model.roomdata.TReportRoomEnergyModel;
import top.tortatia.iotdata.finalstation.core.configuration.GlobleCfg;
import top.tortatia.iotdata.finalstation.core.models.TimeTypeEnum;
import top.tortatia.iotdata.finalstation.core.utils.ReceivedTimeUtil;

class UploadAndClearTest extends StationTestBase {

    @BeforeAll
    static void startServers() throws Exception {
        OutsideServersDouble.start();
    }

    /**
     * Messages the platform double accepted for one upload type, oldest first.
     */
    private static List<String> uploaded(String type) {
        return OutsideServersDouble.uploads.stream().filter(u -> u.type.equals(type)).map(u -> u.msg).collect(Collectors.toList());
    }

    /**
     * A stored variance ratio of room R2 and a Point_variance_ratio log row for it.
     */
    private static TPointVarianceRatioModel loggedRatio(String pointcd, double value) {
        TPointVarianceRatioModel ratio = new TPointVarianceRatioModel();
        ratio.setP_roomcd("R2");
        ratio.setP_pointcd(pointcd);
        ratio.setP_ratio(value);
        ratio.setP_time(new Date());
        // insert fills the ratio's p_id, which the next line uses as the log row's message id.
        ImplUtils.gettPointVarianceRatioStatic().insert(ratio);
        ImplUtils.gettLogUploadStatic().insert(UploadDataTypeEnum.Point_variance_ratio, TimeTypeEnum.minute, "R2", ratio.getP_id().toString());
        return ratio;
    }

    @Test
    void uploadPassDeletesTakenRowsKeepsRefusedOnesAndSendsDuplicatesOnce() throws Exception {
        // An empty log makes the remaining-rows checks see only this test's rows.
        execute("stationtest", "DELETE FROM t_log_upload");
        TReportRoomEnergyModel energy = new TReportRoomEnergyModel();
        energy.setP_companycd("C1");
        energy.setP_projectcd("P1");
        energy.setP_roomcd("R2");
        energy.setP_createtimes("20200105");
        energy.setP_dayalarmcount(7);
        // Day report row for 20200105 with 7 alarms, logged twice so the pass meets a duplicate.
        ImplUtils.gettReportRoomEnergyStatic().upInsert("day", energy);
        ImplUtils.gettLogUploadStatic().insert(UploadDataTypeEnum.Report_room_energy_Day, TimeTypeEnum.day, "R2", "20200105");
        ImplUtils.gettLogUploadStatic().insert(UploadDataTypeEnum.Report_room_energy_Day, TimeTypeEnum.day, "R2", "20200105");
        TPointVarianceRatioModel ratio = loggedRatio("B1", 0.25);
        // Ratio uploads are refused in this pass, so its log row must remain.
        OutsideServersDouble.refused.add("Point_variance_ratio");
        // Earlier tests may already have sent energy reports, so the count is compared to this
        // baseline.
        int before = uploaded("Report_room_energy_Day").size(); 
        try {
            new HisrtoryDataUploadJob().doCollect(null);
        } finally {
            OutsideServersDouble.refused.clear();
        }
        List<String> energyUploads = uploaded("Report_room_energy_Day");
        // The two duplicate log rows lead to a single upload.
        assertEquals(before + 1, energyUploads.size());
        assertTrue(energyUploads.get(energyUploads.size() - 1).contains("\"p_dayalarmcount\":7"));
        // Only the refused ratio row is left; both energy rows are gone.
        assertEquals(List.of("Point_variance_ratio"), query("stationtest", "SELECT p_uploaddatatypeenum FROM t_log_upload"));

        // Compressed: the kept row goes as a Snappy part and is deleted once taken
        GlobleCfg.getFinalCfgModel().setCompressDataUpload(true);
        try {
            new HisrtoryDataUploadJob().doCollect(null);
        } finally {
            GlobleCfg.getFinalCfgModel().setCompressDataUpload(false);
        }
        // The trailing comma pins the exact id, so id 1 can't match 12.
        assertTrue(uploaded("Point_variance_ratio").stream().anyMatch(m -> m.contains("\"p_id\":" + ratio.getP_id() + ",")));
        assertEquals(List.of(), query("stationtest", "SELECT p_uploaddatatypeenum FROM t_log_upload"));
    }

    @Test
    void uploadPassEndsWhenTheWholeBatchIsRefused() throws Exception {
        execute("stationtest", "DELETE FROM t_log_upload");
        // historyOnceGetFromData is 2: a full batch
        loggedRatio("B2", 0.5);
        loggedRatio("B2", 0.6);
        OutsideServersDouble.refused.add("Point_variance_ratio");
        try {
            // The pass must end instead of fetching the same refused batch again; the 20 s limit
            // stops a looping run.
            assertTimeoutPreemptively(Duration.ofSeconds(20), () -> new HisrtoryDataUploadJob().doCollect(null));
        } finally {
            OutsideServersDouble.refused.clear();
        }
        // Both refused rows stay in the log.
        assertEquals(2, query("stationtest", "SELECT 1 FROM t_log_upload").size());
    }

    @Test
    void clearJobDeletesRowsOlderThanEachRetention() throws Exception {
        Date now = new Date();
        // Period keys of now, the rows each retention must keep.
        String minute = ReceivedTimeUtil.convertReceivedTimeStr(now, TimeTypeEnum.minute);
        String day = ReceivedTimeUtil.convertReceivedTimeStr(now, TimeTypeEnum.day);
        String month = ReceivedTimeUtil.convertReceivedTimeStr(now, TimeTypeEnum.month);
        String year = ReceivedTimeUtil.convertReceivedTimeStr(now, TimeTypeEnum.year);
        // Each insert adds an old 2019 row and a current one.
        String values = "INSERT INTO %s (p_companycd, p_projectcd, p_roomcd, p_datatype, p_receivedtimes) VALUES ('C1','P1','R2','clear','%s'), ('C1','P1','R2','clear','%s')";
        execute("stationtest_R2", String.format(values, "t_point_value_minute", "201901010000", minute));
        execute("stationtest_R2", String.format(values, "t_point_value_day", "20190101", day));
        execute("stationtest_R2", String.format(values, "t_point_value_year", "2019", year));
        execute("stationtest_R2", "INSERT INTO t_report_room_energy_month (p_companycd, p_projectcd, p_roomcd, p_createtimes)"
                + " VALUES ('C1','P1','R2','201901'), ('C1','P1','R2','" + month + "')");
        // Alarms 31 and 29 days old place the alarm retention between those ages.
        execute("stationtest_R2", "INSERT INTO t_manage_alarm (p_recordid, p_roomcd, p_starttimes) VALUES"
                + " ('R2clearOld','R2', NOW() - INTERVAL 31 DAY), ('R2clearNew','R2', NOW() - INTERVAL 29 DAY)");

        new LogAndDataClearJob().doCollect(null);

        for (String table : new String[]{"t_point_value_minute", "t_point_value_day", "t_point_value_year"}) {
            // Exactly one row per table is left: the current one.
            assertEquals(1, query("stationtest_R2", "SELECT 1 FROM " + table + " WHERE p_datatype = 'clear'").size(), table);
        }
        // The whole month table holds only the current month, so older month rows written by other
        // tests are removed too.
        assertEquals(List.of(month), query("stationtest_R2", "SELECT p_createtimes FROM t_report_room_energy_month"));
        assertEquals(List.of("R2clearNew"), query("stationtest_R2", "SELECT p_recordid FROM t_manage_alarm WHERE p_recordid LIKE 'R2clear%'"));
    }
}
