/*
 * Gives code that cannot have beans injected access to the DAO implementation beans. Spring fills
 * the instance fields, and initAutoWired copies them into static fields that the static getters
 * return. That copy happens only in initAutoWired, so it must be called on the Spring-managed
 * instance before any static getter is used; until then each getter returns null.
 * gettPointValueStatic2 does not rely on that copy: it looks the bean up from the application
 * context reached through a Quartz job context.
 */
package top.tortatia.iotapp.powerMonitor.finalstation.dao;

import org.quartz.JobExecutionContext;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Service;

import top.tortatia.iotapp.powerMonitor.finalstation.dao.Impl.TInitTableImpl;
import top.tortatia.iotapp.powerMonitor.finalstation.dao.Impl.TLogUploadImpl;
import top.tortatia.iotapp.powerMonitor.finalstation.dao.Impl.TManageAlarmImpl;
import top.tortatia.iotapp.powerMonitor.finalstation.dao.Impl.TPointValueImpl;
import top.tortatia.iotapp.powerMonitor.finalstation.dao.Impl.TPointVarianceRatioImpl;
import top.tortatia.iotapp.powerMonitor.finalstation.dao.Impl.TRealtimeAlarmDaoImpl;
import top.tortatia.iotapp.powerMonitor.finalstation.dao.Impl.TReportPointImpl;
import top.tortatia.iotapp.powerMonitor.finalstation.dao.Impl.TReportRoomEnergyImpl;
import top.tortatia.iotdata.finalstation.core.utils.SpringUtil;

@Service
public class ImplUtils {

    @Autowired
    TRealtimeAlarmDaoImpl tRealtimeAlarm;
    @Autowired
    TManageAlarmImpl tManageAlarm;
    @Autowired
    TPointValueImpl tPointValue;
    @Autowired
    TReportRoomEnergyImpl tReportRoomEnergy;
    @Autowired
    TPointVarianceRatioImpl tPointVarianceRatio;
    @Autowired
    TReportPointImpl tReportPoint;
    @Autowired
    TLogUploadImpl tLogUpload;
    @Autowired
    TInitTableImpl tInitTableImpl;

    /**
     * Static copies shared by every caller in the JVM. Within this class, only initAutoWired
     * writes them.
     */
    private static TRealtimeAlarmDaoImpl tRealtimeAlarmDaoStatic;
    private static TManageAlarmImpl tManageAlarmStatic;
    private static TPointValueImpl tPointValueStatic;
    private static TReportRoomEnergyImpl tReportRoomEnergyStatic;
    private static TLogUploadImpl tLogUploadStatic;
    private static TPointVarianceRatioImpl tPointVarianceRatioStatic;
    private static TReportPointImpl tReportPointStatic;
    private static TInitTableImpl tInitTableImplStatic;
    private static MariaDB4JStarter mariaDB4JStarterImplStatic;

    public static TLogUploadImpl gettLogUploadStatic() {
        return tLogUploadStatic;
    }

    /**
     * Copies each injected bean to its static field and skips any that are null, so a stored
     * instance is never replaced with null. Repeated calls overwrite the fields with whichever
     * non-null beans the calling instance holds.
     */
    public void initAutoWired(){
        if (tRealtimeAlarm != null)
            tRealtimeAlarmDaoStatic = tRealtimeAlarm;
        if (tManageAlarm != null)
            tManageAlarmStatic = tManageAlarm;
        if (tPointValue != null)
            tPointValueStatic = tPointValue;
        if (tReportRoomEnergy != null)
            tReportRoomEnergyStatic = tReportRoomEnergy;
        if (tLogUpload != null)
            tLogUploadStatic = tLogUpload;
        if (tPointVarianceRatio != null)
            tPointVarianceRatioStatic = tPointVarianceRatio;
        if (tReportPoint != null)
            tReportPointStatic = tReportPoint;
        if (tInitTableImpl != null)
            tInitTableImplStatic = tInitTableImpl;
    }

    public static TInitTableImpl gettInitTableImplStatic() {
        return tInitTableImplStatic;
    }

    public static TRealtimeAlarmDaoImpl gettRealtimeAlarmStatic() {
        return tRealtimeAlarmDaoStatic;
    }

    public static TManageAlarmImpl gettManageAlarmStatic() {
        return tManageAlarmStatic;
    }

    public static TPointValueImpl gettPointValueStatic() {
        return tPointValueStatic;
    }


    /**
     * Fetches TPointValueImpl from the ApplicationContext that SpringUtil obtains from the job
     * context, so it works even if initAutoWired was never called.
     */
    public static TPointValueImpl gettPointValueStatic2(JobExecutionContext jobExecutionContext) {
        ApplicationContext applicationContext = null;
        TPointValueImpl tPointValue = null;
        try {
            applicationContext = new SpringUtil().getApplicationContext(jobExecutionContext);
            tPointValue = applicationContext.getBean(TPointValueImpl.class);
        } catch (Exception e) {
            // Any failure in the context or bean lookup is printed and swallowed, so the caller
            // receives null rather than an exception and must check for it.
            e.printStackTrace();
        }
        return tPointValue;
    }


    public static TReportRoomEnergyImpl gettReportRoomEnergyStatic() {
        return tReportRoomEnergyStatic;
    }

    public static TPointVarianceRatioImpl gettPointVarianceRatioStatic() {
        return tPointVarianceRatioStatic;
    }

    public static TReportPointImpl gettReportPointStatic() {
        return tReportPointStatic;
    }

    public static MariaDB4JStarter getmariaDB4JStarterImplStatic(){
        return mariaDB4JStarterImplStatic;
    }
}
