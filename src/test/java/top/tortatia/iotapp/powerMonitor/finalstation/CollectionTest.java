/*
 * Fires the station's inquiry jobs against OutsideServersDouble's room-data API and checks how the
 * answers change the point models, the saved values and the upload log. The values served are set
 * in the double's static values map. collect triggers the Quartz job and polls until the point's
 * receive time is no earlier than the trigger time and the job has stopped running. The timeout
 * test calls InquiryTaskTimeOutJob directly after moving a task's last answer time.
 */
package top.tortatia.iotapp.powerMonitor.finalstation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.quartz.JobKey;

import top.tortatia.iotapp.powerMonitor.finalstation.jobs.InquiryTaskTimeOutJob;
import top.tortatia.iotdata.comm.equipment.model.roomdata.FinalPointValueModel;
import top.tortatia.iotdata.finalstation.core.configuration.InquiryTasksCfg;
import top.tortatia.iotdata.finalstation.core.configuration.PointsCfg;
import top.tortatia.iotdata.finalstation.core.handle.FinalCfgHandle;
import top.tortatia.iotdata.finalstation.core.utils.QuartzManager;

class CollectionTest extends StationTestBase {

    @BeforeAll
    static void startServers() throws Exception {
        // Starts the double; when another class has already started it the call returns early.
        OutsideServersDouble.start();
    }

    /**
     * Fires the task's scheduled job and waits until the point got a value newer than before and
     * the job has ended (it records the task's answer time last).
     */
    static FinalPointValueModel collect(String task, String roomcd, String pointcd) throws Exception {
        // Taken before the trigger so a value received earlier can't pass for this run's answer.
        Date before = new Date();
        JobKey job = JobKey.jobKey("InquiryTask_" + task, "InquiryTask");
        QuartzManager.getScheduler().triggerJob(job);
        FinalPointValueModel model = PointsCfg.getInstance(roomcd).getPointValueModel(pointcd);
        // Polls up to 100 × 50 ms, about 5 s, then returns anyway, so the caller's assertions
        // report a missed answer.
        for (int i = 0; i < 100 && (model.getP_receivedTimes() == null || model.getP_receivedTimes().before(before)); i++) {
            Thread.sleep(50);
        }
        while (QuartzManager.getScheduler().getCurrentlyExecutingJobs().stream().anyMatch(run -> run.getJobDetail().getKey().equals(job))) {
            Thread.sleep(20);
        }
        return model;
    }

    @Test
    void jypm11TaskSetsTheRoomsValuesAndKeepsUnansweredOnes() throws Exception {
        PointsCfg points = PointsCfg.getInstance("R1");
        // A2 is never put into the double's values, so the answer leaves it out and its value must
        // stay as before.
        double a2Before = points.getPointValueModel("A2").getP_value();
        OutsideServersDouble.values.put("A1", 12.5);
        OutsideServersDouble.values.put("D1", 1d);
        // Two runs give A1 a previous value: the second answer of 13.5 moves 12.5 into lastValue.
        collect("T1", "R1", "A1");
        OutsideServersDouble.values.put("A1", 13.5);
        FinalPointValueModel a1 = collect("T1", "R1", "A1");

        assertEquals(13.5, a1.getP_value());
        assertEquals(12.5, a1.getP_lastValue());
        // D1 is served as 1.0, and under version 1.1 also as divalues 1.
        assertEquals(1d, points.getPointValueModel("D1").getP_value());
        assertEquals(a2Before, points.getPointValueModel("A2").getP_value());
        // The task's answer time for JYPM11 has been recorded.
        assertNotNull(InquiryTasksCfg.getInquriyTaskLastTime("T1", "JYPM11"));
        // Collected values reach the platform as a PointValueList upload naming A1.
        assertTrue(OutsideServersDouble.uploads.stream().anyMatch(u -> u.type.equals("PointValueList") && u.msg.contains("\"A1\"")));
    }

    @Test
    void wrongSignLeavesValuesUntouched() throws Exception {
        OutsideServersDouble.values.put("B1", 7d);
        // The first collect sets B1 to 7 with the right key.
        collect("T2", "R2", "B1");
        // With another key the double's MD5 sign check fails and it answers ParamsError, so the 8
        // is never applied.
        OutsideServersDouble.key = "OTHER";
        try {
            OutsideServersDouble.values.put("B1", 8d);
            FinalPointValueModel b1 = collect("T2", "R2", "B1");
            assertEquals(7d, b1.getP_value());
        } finally {
            OutsideServersDouble.key = "KEY";
        }
    }

    @Test
    void jypm20TaskSavesValuesThatTheNextStartLoads() throws Exception {
        OutsideServersDouble.values.put("B2", 21.25);
        assertEquals(21.25, collect("T2", "R2", "B2").getP_value());

        // B2 still reads 21.25 after the config is loaded again from the same file, so the value
        // was saved and loaded back.
        FinalCfgHandle.initFinalCfgByHJSon(System.getProperty("iot.final.config"));
        assertEquals(21.25, PointsCfg.getInstance("R2").getPointValueModel("B2").getP_value());
    }

    @Test
    void silentTaskOpensATimeoutAlarmThatAnswersEnd() throws Exception {
        // A last answer two minutes ago makes T1 overdue for the timeout job.
        InquiryTasksCfg.setInquriyTaskLastTime("T1", "JYPM11", new Date(System.currentTimeMillis() - 120_000));
        new InquiryTaskTimeOutJob().doCollect(null);
        // Exactly one open alarm of exception type 1, with its realtime row and an AlarmList
        // upload log row.
        List<String> open = query("stationtest_R1", "SELECT p_recordid FROM t_manage_alarm WHERE p_exceptionType = 1 AND p_uploadflag = -1");
        assertEquals(1, open.size());
        assertEquals(1, query("stationtest_R1", "SELECT 1 FROM t_realtime_alarm WHERE p_manageAlarmID = '" + open.get(0) + "'").size());
        assertTrue(query("stationtest", "SELECT p_msgid FROM t_log_upload WHERE p_uploaddatatypeenum = 'AlarmList'").contains(open.get(0)));

        // A fresh answer time ends the alarm on the next check.
        InquiryTasksCfg.setInquriyTaskLastTime("T1", "JYPM11", new Date());
        new InquiryTaskTimeOutJob().doCollect(null);
        assertEquals(List.of("1|1"), query("stationtest_R1",
                "SELECT p_uploadflag, p_endtimes IS NOT NULL FROM t_manage_alarm WHERE p_recordid = '" + open.get(0) + "'"));
    }
}
