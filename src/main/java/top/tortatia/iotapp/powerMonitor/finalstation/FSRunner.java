/*
 * Runs the final station's startup sequence once the Spring context is ready. It registers a
 * data-collection handler and loads the terminal configuration from the path in iot.final.config.
 * It then prepares the temporary tables, calls finishForStartLast on the alarm DAO, and starts the
 * control, collection, calculation and power-monitoring tasks, with the TCP server last. The
 * injected DAO beans carry the database steps, while the static handler classes hold the shared
 * configuration and tasks. run calls none of the three test methods.
 */
package top.tortatia.iotapp.powerMonitor.finalstation;

import java.text.SimpleDateFormat;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.CommandLineRunner;
import org.springframework.stereotype.Component;

import top.tortatia.iotapp.powerMonitor.finalstation.dao.Impl.TInitTableImpl;
import top.tortatia.iotapp.powerMonitor.finalstation.dao.Impl.TManageAlarmImpl;
import top.tortatia.iotapp.powerMonitor.finalstation.dao.ImplUtils;
import top.tortatia.iotapp.powerMonitor.finalstation.handle.PowerMonitorFinatlTaskBusHandle;
import top.tortatia.iotdata.comm.equipment.model.roomdata.FinalPointValueModel;
import top.tortatia.iotdata.comm.equipment.model.roomdata.TConfigPointModel;
import top.tortatia.iotdata.finalstation.core.configuration.GlobleCfg;
import top.tortatia.iotdata.finalstation.core.configuration.InquiryTasksCfg;
import top.tortatia.iotdata.finalstation.core.handle.FinalCfgHandle;
import top.tortatia.iotdata.finalstation.core.handle.TaskBusHandle;
import top.tortatia.iotdata.finalstation.protocol.datacom.tcp.TCPServer;
import top.tortatia.iotdata.finalstation.protocol.handle.DataCollectTaskHandle;
import top.mortise.utils.loghelper.LogHelper;

@Component
public class FSRunner implements CommandLineRunner {

    @Autowired
    ImplUtils implUtils;
    @Autowired
    TInitTableImpl tInitTable;
    @Autowired
    TManageAlarmImpl tManageAlarm;

    /**
     * Path of the terminal configuration; it is logged and handed to
     * FinalCfgHandle.initFinalCfgByHJSon.
     */
    @Value("${iot.final.config}")
    String iot_final_config;

    @Override
    public void run(String... args) throws Exception {

        implUtils.initAutoWired();

        /**
         * 初始化采集接口
         */
        DataCollectTaskHandle dataCollectTaskHandle = new DataCollectTaskHandle();
        // The handler is registered before the configuration is loaded, and the same instance
        // later starts the collection tasks.
        InquiryTasksCfg.setDataCollectTaskHandle(dataCollectTaskHandle);

        //加载终端配置
        LogHelper.logger().info(iot_final_config);

        // A failed configuration load logs an error and stops here, so no tables, alarms, tasks or
        // TCP server are set up.
        if (!FinalCfgHandle.initFinalCfgByHJSon(iot_final_config)) {
            LogHelper.logger().error("初始化终端配置失败");
            return;
        }

        tInitTable.createTmpTable();//创建临时数据表集合

        tManageAlarm.finishForStartLast();//系统初始化，将上次启动后历史告警数据默认全部结束并存放到历史告警表中

        //初始化配置内容
        InquiryTasksCfg.loadInquiryTasksCfg();

        //后初始化控制(执行)任务接收线程
        TaskBusHandle.initConfigOrControlAsyncTask();

        //后初始化采集任务
        dataCollectTaskHandle.initAllInquiryTask();

        TaskBusHandle.initAllDataCalculationTask();// 计算功率数据以及相关保存任务

        //初始化配电监控相关任务
        PowerMonitorFinatlTaskBusHandle.initPowerMonitorFinatlTask();//配电监控专用静态数据任务

        // The TCP server starts only after every task above has been initialised.
        TCPServer.startTcpServer();//启动TCP服务端口

        SimpleDateFormat start_format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        LogHelper.logger().info("iot_final_config路径：" + iot_final_config);

        LogHelper.logger().info("final station 开始启动：" + start_format.format(GlobleCfg.getStartFinalStationTime()));
    }

    boolean test1() {
        return true;
    }

    void test2() {

    }

    boolean test4() {
        TConfigPointModel tConfigPointModel = new TConfigPointModel();
        FinalPointValueModel finalPointValueModel = new FinalPointValueModel();

        tConfigPointModel.setP_pointtype(2);
        tConfigPointModel.setP_alarmflag(1);
        tConfigPointModel.setP_dialarm(1);
        // Each assignment to matches replaces the previous one, and the method returns true
        // whatever the comparisons give.
        boolean matches = tConfigPointModel.getP_pointtype().equals(2);
        matches = tConfigPointModel.getP_alarmflag() > 0;
        finalPointValueModel.setP_value(1d);
        matches = finalPointValueModel.getP_value().equals(tConfigPointModel.getP_dialarm());

        return true;
    }

}
