/*
 * Checks the station's HTTP API through MockMvc and its TCP listener through a real socket. The
 * API test reads the configuration endpoints and the API docs. The alarm test inserts rows and
 * checks paging, filtering and the error for an unknown room. The TCP test captures log events
 * from the logger named after TCPServer and waits until the line it sent shows up there.
 */
package top.tortatia.iotapp.powerMonitor.finalstation;

import static org.hamcrest.Matchers.hasSize;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.forwardedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.web.servlet.MockMvc;

import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.read.ListAppender;
import top.tortatia.iotdata.finalstation.protocol.datacom.tcp.TCPServer;

/**
 * The shared setup and the execute helper come from StationTestBase.
 */
class ApiAndTcpTest extends StationTestBase {
    @Autowired
    MockMvc mockMvc;

    @Test
    void configurationApiAnswersTheStationConfig() throws Exception {
        // The configured data directory is expected to come back unchanged.
        mockMvc.perform(get("/dataApi/getFinalStationCfg")).andExpect(status().isOk())
                .andExpect(jsonPath("$.dataDir").value("target/test-data"));
        // The test configuration is expected to give room R1 five points and eight calculations.
        mockMvc.perform(get("/dataApi/getPointCfgByRoom").param("roomcd", "R1")).andExpect(jsonPath("$", hasSize(5)));
        mockMvc.perform(get("/dataApi/getTConfigCalculations").param("roomcd", "R1")).andExpect(jsonPath("$", hasSize(8)));
        // Index 1 is the second inquiry task, whose protocol class name is expected to be
        // JYPM2_0Client.
        mockMvc.perform(get("/dataApi/getInquiryTasks")).andExpect(jsonPath("$[1].p_protocol").value("JYPM2_0Client"));
        // The docs endpoint forwards to the bundled Swagger UI page rather than answering itself.
        mockMvc.perform(get("/ApiDocs/doc")).andExpect(forwardedUrl("/plugins/swagger-ui_2.7/swagger-ui.html"));
        mockMvc.perform(get("/v2/api-docs")).andExpect(jsonPath("$.paths['/dataApi/getManageAlarmByPage'].get").exists());
    }

    @Test
    void alarmsArePagedAndAnUnknownRoomIsAParamsError() throws Exception {
        // Three rows fall on 2020-01-01 and one on the next day; R2page3's upload flag of -1 does
        // not keep it out of the count.
        execute("stationtest_R2", "INSERT INTO t_manage_alarm (p_recordid, p_companycd, p_projectcd, p_roomcd, p_starttimes, p_uploadflag) VALUES"
                + " ('R2page1','C1','P1','R2','2020-01-01 10:00:00',1), ('R2page2','C1','P1','R2','2020-01-01 11:00:00',1),"
                + " ('R2page3','C1','P1','R2','2020-01-01 12:00:00',-1), ('R2page4','C1','P1','R2','2020-01-02 12:00:00',1)");
        // Three matches at two per page leave a single row on page 2, and that row being R2page1,
        // the earliest, means results come newest first.
        mockMvc.perform(get("/dataApi/getManageAlarmByPage").param("roomcd", "R2")
                        .param("p_btime", "2020-01-01 00:00:00").param("p_etime", "2020-01-01 23:59:59")
                        .param("pageIndex", "2").param("pagesize", "2"))
                .andExpect(jsonPath("$.code").value("OperateOk"))
                .andExpect(jsonPath("$.allcount").value(3))
                .andExpect(jsonPath("$.result", hasSize(1)))
                .andExpect(jsonPath("$.result[0].p_recordid").value("R2page1"));
        // An unknown room gives ParamsError and no allcount field at all, not a count of zero.
        mockMvc.perform(get("/dataApi/getManageAlarmByPage").param("roomcd", "R9")
                        .param("p_btime", "2020-01-01 00:00:00").param("p_etime", "2020-01-01 23:59:59")
                        .param("pageIndex", "1").param("pagesize", "2"))
                .andExpect(jsonPath("$.code").value("ParamsError"))
                .andExpect(jsonPath("$.allcount").doesNotExist());
        // The current values of R2 are expected to list B2 as the second point.
        mockMvc.perform(get("/dataApi/curValue").param("roomcd", "R2")).andExpect(jsonPath("$.result[1].p_pointcd").value("B2"));
    }

    @Test
    void tcpPortLogsWhatAConnectionSends() throws Exception {
        // The appender must be started or it drops events; it is attached only for this test and
        // detached afterwards.
        ListAppender<ILoggingEvent> events = new ListAppender<>();
        events.start();
        ((Logger) LoggerFactory.getLogger(TCPServer.class)).addAppender(events);
        // Connects to port 19090, so the test setup must already have the TCP server listening
        // there; closing the socket ends the server's read loop.
        try (Socket socket = new Socket("127.0.0.1", 19090); OutputStream out = socket.getOutputStream()) {
            out.write("hello-station\n".getBytes(StandardCharsets.UTF_8));
        }
        // The line is logged on the server's connection thread, so the test polls for up to 200 ×
        // 50 ms = 10 seconds instead of checking once.
        for (int i = 0; i < 200 && !logged(events, "sent: hello-station"); i++) {
            Thread.sleep(50);
        }
        ((Logger) LoggerFactory.getLogger(TCPServer.class)).detachAppender(events);
        assertTrue(logged(events, "sent: hello-station"));
    }

    private static boolean logged(ListAppender<ILoggingEvent> events, String text) {
        // Locks the appender because events are added from the server's thread, and Logback's
        // AppenderBase appends while holding that same lock.
        synchronized (events) {
            return events.list.stream().anyMatch(event -> event.getFormattedMessage().contains(text));
        }
    }
}
