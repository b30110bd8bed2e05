/*
 * Drives room R1's data calculations, and one of room R2's, by hand at chosen clock times. It then
 * checks the alarms, values, reports and upload-log rows they leave in the embedded MariaDB and in
 * the live point models. Each test seeds values through point, calls run with one of the
 * calculation ids, and reads results with the base class's query, which joins a row's columns with
 * "|". Point models and config objects are shared by all tests, so tests that change config fields
 * put them back in finally blocks.
 */
package top.tortatia.iotapp.powerMonitor.finalstation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Date;
import java.util.List;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import org.junit.jupiter.api.Test;
import org.quartz.JobDataMap;
import org.quartz.JobKey;

import top.tortatia.iotdata.comm.alarm.model.roomdata.TManageAlarmModel;
import top.tortatia.iotdata.comm.equipment.model.roomdata.FinalPointValueModel;
import top.tortatia.iotdata.comm.equipment.model.roomdata.TConfigCalculationModel;
import top.tortatia.iotdata.comm.equipment.model.roomdata.TConfigPointModel;
import top.tortatia.iotdata.finalstation.core.configuration.PointsCfg;
import top.tortatia.iotdata.finalstation.core.handle.DataCalculation.DataCalculationBase;
import top.tortatia.iotdata.finalstation.core.handle.DataCalculationHandle;
import top.tortatia.iotdata.finalstation.core.handle.TaskBusHandle;
import top.tortatia.iotdata.finalstation.core.models.TimeTypeEnum;
import top.tortatia.iotdata.finalstation.core.utils.QuartzManager;

/**
 * Runs room R1's scheduled calculations (ids as in station-test.hjson) the way their job does.
 */
class CalculationTest extends StationTestBase {
    /**
     * Ids of the scheduled calculations used to build the job key in run; ids 1 to 8 of R1 are all
     * checked as scheduled, and R2_ENERGY is an id of room R2.
     */
    static final int ALARM = 1, VARIANCE = 2, INDICATED = 3, DIFFERENCE = 4, REPORT = 5, ENERGY = 6, VIRTUAL = 7, R2_ENERGY = 9;

    static void run(int id, Date time) throws Exception {
        run("R1", id, time);
    }

    /**
     * Takes the calculation object and its config model from the job data map of the Quartz job
     * keyed DataCalculation_<room>_<id> in group DataCalculation, and calls it directly with the
     * given time, so the test picks the clock instead of waiting for a trigger; for an unscheduled
     * id getJobDetail returns null and the call fails.
     */
    static void run(String roomcd, int id, Date time) throws Exception {
        JobDataMap data = QuartzManager.getScheduler().getJobDetail(JobKey.jobKey("DataCalculation_" + roomcd + "_" + id, "DataCalculation")).getJobDataMap();
        ((DataCalculationBase) data.get("calculation")).culPointDataDuledData(time, (TConfigCalculationModel) data.get("model"), null);
    }

    /**
     * Fixed January 2030 dates keep the period keys predictable, e.g. at(1, 10, 7) is 2030-01-01
     * 10:07.
     */
    static Date at(int day, int hour, int minute) {
        return at(2030, 1, day, hour, minute);
    }

    static Date at(int year, int month, int day, int hour, int minute) {
        // The wall time is read in the system default zone, so the expected period strings in the
        // queries are local-time values.
        return Date.from(LocalDateTime.of(year, month, day, hour, minute).atZone(ZoneId.systemDefault()).toInstant());
    }

    /**
     * Sets the value on R1's point model and returns it for chained setters; tests read results
     * back from this model after a run, so they treat it as the one the calculations use.
     */
    static FinalPointValueModel point(String pointcd, Double value) {
        FinalPointValueModel model = PointsCfg.getInstance("R1").getPointValueModel(pointcd);
        model.setP_value(value);
        return model;
    }

    /**
     * Parsed trees compare by content, so stored JSON is checked regardless of key order or
     * spacing.
     */
    static JsonNode json(String text) throws Exception {
        return new ObjectMapper().readTree(text);
    }

    @Test
    void everyCalculationOfTheConfigIsScheduled() throws Exception {
        for (int id = 1; id <= 8; id++) {
            assertTrue(QuartzManager.getScheduler().checkExists(JobKey.jobKey("DataCalculation_R1_" + id, "DataCalculation")));
        }
    }

    @Test
    void valueAlarmOpensAfterAlarmCountRunsAndEndsWhenNormal() throws Exception {
        // Clearing the ratio keeps the variance check from firing, so only the value alarm on 150
        // is under test.
        point("A1", 150d).setP_Varianceratio(null);
        run(ALARM, new Date());
        String open = "SELECT p_recordid FROM t_manage_alarm WHERE p_pointCD = 'A1' AND p_exceptionType = 2 AND p_uploadflag = -1";
        // One run over the limit is not enough: no open value alarm (exception type 2, upload flag
        // -1) exists yet.
        assertEquals(0, query("stationtest_R1", open).size());
        // The second consecutive run opens it.
        run(ALARM, new Date());
        List<String> alarm = query("stationtest_R1", open);
        assertEquals(1, alarm.size());
        // The open alarm also gets a realtime row, and an AlarmList upload log row whose message
        // id is the alarm's record id.
        assertEquals(1, query("stationtest_R1", "SELECT 1 FROM t_realtime_alarm WHERE p_manageAlarmID = '" + alarm.get(0) + "'").size());
        assertTrue(query("stationtest", "SELECT p_msgid FROM t_log_upload WHERE p_uploaddatatypeenum = 'AlarmList'").contains(alarm.get(0)));

        // Back under the limit, the next run ends the alarm: flag 1 and an end time, read as "1|1"
        // because the IS NOT NULL column is 1.
        point("A1", 50d);
        run(ALARM, new Date());
        assertEquals(List.of("1|1"), query("stationtest_R1",
                "SELECT p_uploadflag, p_endtimes IS NOT NULL FROM t_manage_alarm WHERE p_recordid = '" + alarm.get(0) + "'"));
    }

    @Test
    void digitalStateAndVarianceRatioRaiseAlarmsCountedForTheEnergyReport() throws Exception {
        // Baseline, since earlier tests may already have counted alarms today.
        int before = DataCalculationHandle.getInstance("R1").getAlarmCount(TimeTypeEnum.day);
        point("D1", 1d);
        // D1 at 1 raises a digital-state alarm of level 2 and a ratio of 0.9 on A1 raises a rate
        // alarm, two alarms in all.
        point("A1", 50d).setP_Varianceratio(0.9);
        run(ALARM, new Date());
        assertEquals(List.of("-1"), query("stationtest_R1", "SELECT p_uploadflag FROM t_manage_alarm WHERE p_pointCD = 'D1' AND p_alarmLevel = 2"));
        String rate = "SELECT p_uploadflag FROM t_manage_alarm WHERE p_pointCD = 'A1' AND p_description LIKE '%变化率%'";
        assertEquals(List.of("-1"), query("stationtest_R1", rate));
        // Each opened alarm adds one to the room's day count: before + 2.
        assertEquals(before + 2, DataCalculationHandle.getInstance("R1").getAlarmCount(TimeTypeEnum.day));

        // With both conditions cleared the next run ends the rate alarm (flag 1).
        point("D1", 0d);
        point("A1", 50d).setP_Varianceratio(0d);
        run(ALARM, new Date());
        assertEquals(List.of("1"), query("stationtest_R1", rate));

        // The energy calculation copies the day alarm count into the day row and logs one
        // Report_room_energy_Day upload; the single-row checks assume no other test writes R1's
        // energy day table.
        run(ENERGY, new Date());
        List<String> day = query("stationtest_R1", "SELECT p_dayalarmcount FROM t_report_room_energy_day");
        assertEquals(List.of(String.valueOf(before + 2)), day);
        assertEquals(1, query("stationtest", "SELECT 1 FROM t_log_upload WHERE p_uploaddatatypeenum = 'Report_room_energy_Day'").size());
    }

    @Test
    void pointWithoutConfiguredRatioLeavesTheRestOfTheAlarmPass() throws Exception {
        // Config model of point id 2 (A2), changed in place and restored in finally so later tests
        // see the usual config.
        TConfigPointModel a2 = PointsCfg.getInstance("R1").getPointConfigModel(2L);
        point("A1", 50d).setP_Varianceratio(null);
        point("A2", 20d).setP_Varianceratio(0.9);
        // D1 is preset to an alarm state while its value is normal, so it only goes back to 0 if
        // the pass reaches it.
        point("D1", 0d).setP_valueAlarmState(1);
        a2.setP_alarmflag(1);
        try {
            run(ALARM, new Date());
        } finally {
            a2.setP_alarmflag(0);
            point("A2", 20d).setP_Varianceratio(null);
        }
        // D1 comes after A2 in the config: it was checked, and is normal again
        assertEquals(0, point("D1", 0d).getP_valueAlarmState());
    }

    @Test
    void varianceRatioIsTheChangeOverTheCurrentValue() throws Exception {
        // Ratio is (current - last) / current: (100 - 80) / 100 = 0.2.
        point("A1", 100d).setP_lastValue(80d);
        run(VARIANCE, new Date());
        // Newest ratio row of A1, read as "id|ratio".
        List<String> rows = query("stationtest_R1", "SELECT p_id, p_ratio FROM t_point_variance_ratio WHERE p_pointcd = 'A1' ORDER BY p_id DESC LIMIT 1");
        assertEquals("0.2", rows.get(0).split("\\|")[1]);
        // The ratio is also written back to the point model, where the alarm check reads it.
        assertEquals(0.2, PointsCfg.getInstance("R1").getPointValueModel("A1").getP_Varianceratio(), 1e-9);
        // The upload log row refers to the stored row by its id.
        assertTrue(query("stationtest", "SELECT p_msgid FROM t_log_upload WHERE p_uploaddatatypeenum = 'Point_variance_ratio'")
                .contains(rows.get(0).split("\\|")[0]));
    }

    @Test
    void snapshotIsStoredOncePerPeriod() throws Exception {
        point("A1", 11d);
        point("A2", 22d);
        // 10:07 and 10:08 fall in the same period, keyed 203001011000, so the second run stores
        // nothing and A1 stays 11.0 rather than 99.0.
        run(INDICATED, at(1, 10, 7));
        point("A1", 99d);
        run(INDICATED, at(1, 10, 8));
        assertEquals(json("{\"A1\":11.0,\"A2\":22.0}"), json(query("stationtest_R1",
                "SELECT p_jsondata FROM t_point_value_minute WHERE p_datatype = 'Ia' AND p_receivedtimes = '203001011000'").get(0)));
        // Exactly one year row for 2030, so the yearly snapshot is not duplicated either.
        assertEquals(1, query("stationtest_R1", "SELECT 1 FROM t_point_value_year WHERE p_datatype = 'Ia' AND p_receivedtimes = '2030'").size());
    }

    @Test
    void differencesFillMissedPeriodsAndGoOnAfterARestart() throws Exception {
        // A point without a property is passed over; E1 has no base yet, so its first difference is 0
        TConfigPointModel a2 = PointsCfg.getInstance("R1").getPointConfigModel(2L);
        a2.setP_property(null);
        point("E1", 100d);
        try {
            // First run: E1 takes 100 as its base and gets a 0.0 difference at 10:00.
            run(DIFFERENCE, at(2, 10, 0));
        } finally {
            a2.setP_property("Ia");
        }
        point("E1", 130d);
        // Half an hour later E1 is up by 30; the skipped 10:15 period is filled and the 30 is
        // split over both periods, 15.0 each.
        run(DIFFERENCE, at(2, 10, 30));
        String sql = "SELECT p_receivedtimes, p_jsondata FROM t_point_value_minute WHERE p_datatype = 'EP-D' AND p_receivedtimes LIKE '20300102%' ORDER BY 1";
        assertEquals(List.of("203001021000|{\"E1-D\":0.0}", "203001021015|{\"E1-D\":15.0}", "203001021030|{\"E1-D\":15.0}"),
                query("stationtest_R1", sql));

        // A restart makes the calculations anew from their state files.
        TaskBusHandle.initAllDataCalculationTask();
        // After the rebuild E1's base is still 130, so 145 gives 15.0 for 10:45 instead of a fresh
        // 0.0.
        point("E1", 145d);
        run(DIFFERENCE, at(2, 10, 45));
        // The fourth row in time order is the 10:45 one.
        assertEquals("203001021045|{\"E1-D\":15.0}", query("stationtest_R1", sql).get(3));
    }

    @Test
    void reportKeepsMaxMinAndAverageOfThePeriod() throws Exception {
        // A1 samples 10, 30, 20 give max 30, min 10, avg (10 + 30 + 20) / 3 = 20; A2 samples 5,
        // 50, 20 with top 50 and bottom 5 dropped leave 20.
        double[][] samples = {{10, 5}, {30, 50}, {20, 20}};
        // All three runs fall in hour 11 of 2030-01-03, so they fold into one hour row.
        int[] minutes = {5, 6, 20};
        for (int i = 0; i < samples.length; i++) {
            point("A1", samples[i][0]);
            point("A2", samples[i][1]);
            run(REPORT, at(3, 11, minutes[i]));
        }
        JsonNode report = json(query("stationtest_R1",
                "SELECT p_jsondata FROM t_report_point_hour WHERE p_datatype = 'Ia' AND p_createtimes = '2030010311'").get(0));
        assertEquals(30.0, report.get("A1").get("p_maxvalues").asDouble());
        assertEquals(10.0, report.get("A1").get("p_minvalues").asDouble());
        assertEquals(20.0, report.get("A1").get("p_avgvalues").asDouble());
        // A2 leaves out the top and the bottom value (p_limitNotop 1)
        assertEquals(20.0, report.get("A2").get("p_avgvalues").asDouble());
        // The count covers all three samples, dropped ones included.
        assertEquals(3, report.get("A2").get("calculationCount").asInt());

        // A negative value in a new hour becomes the max, so each hour's report starts from its
        // first sample, not from 0 or from the last hour's 30.
        point("A1", -5d);
        run(REPORT, at(3, 12, 5));
        report = json(query("stationtest_R1",
                "SELECT p_jsondata FROM t_report_point_hour WHERE p_datatype = 'Ia' AND p_createtimes = '2030010312'").get(0));
        assertEquals(-5.0, report.get("A1").get("p_maxvalues").asDouble());
    }

    @Test
    void energyReportStartsEachPeriodFromItsReadingAndKeepsTheAlarmTotals() throws Exception {
        // B1 of room R2 is the reading the R2 energy calculation works from.
        FinalPointValueModel b1 = PointsCfg.getInstance("R2").getPointValueModel("B1");
        TManageAlarmModel alarm = new TManageAlarmModel();
        alarm.setP_starttimes(new Date());
        // Records one alarm now on room R2 so the day count below is at least 1.
        DataCalculationHandle.getInstance("R2").updateAlarmCount(1, "T2", alarm);
        // The day's count is read on the real clock, so every day below has the same count, at least 1
        int count = DataCalculationHandle.getInstance("R2").getAlarmCount(TimeTypeEnum.day);
        // Prefix of the hourly energy query; the quoted period key is appended.
        String hour = "SELECT p_jsondata FROM t_report_room_energy_hour WHERE p_createtimes = ";
        try {
            b1.setP_value(1000d);
            // The first reading of a period becomes its start, giving 0.0 for hour 10.
            run("R2", R2_ENERGY, at(2020, 12, 31, 10, 0));
            assertEquals(json("{\"Ia\":0.0}"), json(query("stationtest_R2", hour + "'2020123110'").get(0)));
            b1.setP_value(1010d);
            // At 11:00 hour 10 gets 1010 - 1000 = 10.0 and hour 11 opens at 0.0 from the same
            // reading.
            run("R2", R2_ENERGY, at(2020, 12, 31, 11, 0));
            assertEquals(json("{\"Ia\":10.0}"), json(query("stationtest_R2", hour + "'2020123110'").get(0)));
            assertEquals(json("{\"Ia\":0.0}"), json(query("stationtest_R2", hour + "'2020123111'").get(0)));

            // A new year, then a new day: the day before keeps its alarms in the year and month totals
            run("R2", R2_ENERGY, at(2021, 1, 1, 10, 0));
            run("R2", R2_ENERGY, at(2021, 1, 2, 10, 0));
            assertEquals(List.of(2 * count + "|" + 2 * count), query("stationtest_R2",
                    "SELECT p_yearalarmcount, p_monthalarmcount FROM t_report_room_energy_day WHERE p_createtimes = '20210102'"));
        } finally {
            // Removes the R2 energy upload log rows these runs added, so other tests reading the
            // log don't see them.
            execute("stationtest", "DELETE FROM t_log_upload WHERE p_roomcd = 'R2' AND p_uploaddatatypeenum LIKE 'Report_room_energy%'");
        }
    }

    @Test
    void virtualPointTakesItsFormulaValueUnlessAnOperandHasNone() throws Exception {
        // V1's formula over A1, A2 and E1 yields 12 from these values; V1 starts at 1 so the moved
        // old value can be checked.
        point("A1", 10d);
        point("A2", 5d);
        point("E1", 3d);
        FinalPointValueModel v1 = point("V1", 1d);
        run(VIRTUAL, new Date());
        assertEquals(12d, v1.getP_value());
        assertEquals(1d, v1.getP_lastValue());

        // With A2 empty the run leaves V1 at its last formula value.
        point("A2", null);
        run(VIRTUAL, new Date());
        assertEquals(12d, v1.getP_value());
        // Restores A2 for later tests.
        point("A2", 5d);
    }
}
