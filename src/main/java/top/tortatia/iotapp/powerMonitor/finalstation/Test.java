/*
 * Exercises the DAO layer through the static accessors on ImplUtils, with one private method per
 * table. Each method builds a model filled with fixed test company, project and room codes and
 * writes it. It then reads the model back by primary key, by parameters or by time range, and in
 * some cases updates or deletes it. The methods share no state and each creates its own model; the
 * public test method is empty and calls none of them. In the two methods that parse dates, the
 * parsing and the queries after it sit in a try block that logs only the exception message.
 */
package top.tortatia.iotapp.powerMonitor.finalstation;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import top.tortatia.iotapp.powerMonitor.finalstation.dao.ImplUtils;
import top.tortatia.iotapp.powerMonitor.finalstation.models.TLogUploadModel;
import top.tortatia.iotapp.powerMonitor.finalstation.models.UploadDataTypeEnum;
import top.tortatia.iotdata.comm.alarm.model.roomdata.TManageAlarmModel;
import top.tortatia.iotdata.comm.alarm.model.roomdata.TRealtimeAlarmModel;
import top.tortatia.iotdata.comm.report.model.roomdata.TPointValueModel;
import top.tortatia.iotdata.comm.report.model.roomdata.TPointVarianceRatioModel;
import top.tortatia.iotdata.comm.report.model.roomdata.TReportPointModel;
import top.tortatia.iotdata.comm.report.model.roomdata.TReportRoomEnergyModel;
import top.tortatia.iotdata.finalstation.core.models.TimeTypeEnum;
import top.tortatia.iotdata.finalstation.core.utils.ReceivedTimeUtil;
import top.mortise.utils.loghelper.LogHelper;
import top.mortise.utils.uniqueID.DBObjectID;

public class Test {

    public static void test()
    {
    }

    /**
     * tlog upload test 测试
     */
    private static void tLogUploadTest()
    {
        // Inserts an alarm upload log entry for minute-level data, then reads entries back with
        // select(1) and deletes the first one by its id.
        ImplUtils.gettLogUploadStatic().insert(UploadDataTypeEnum.Alarm, TimeTypeEnum.minute,"Test","123");

        List<TLogUploadModel> tLogUploadModels = ImplUtils.gettLogUploadStatic().select(1);

        // get(0) requires the select to return at least one row; an empty list throws
        // IndexOutOfBoundsException before the delete is reached.
        ImplUtils.gettLogUploadStatic().deleteByPrimaryKey(tLogUploadModels.get(0).getPId());
    }

    /**
     * t_manage_alarm 表测试
     */
    private static void tManageAlarmTest()
    {
        TManageAlarmModel model = new TManageAlarmModel();
        model.setP_uploadflag(-1);
        model.setP_companycd("TestCom");
        model.setP_projectcd("TestProjectcd");
        model.setP_roomcd("TestRoomcd");
        model.setP_description("TestDesc");
        model.setP_exceptionType(2);
        model.setP_alarmLevel(1);
        model.setP_starttimes(new Date());
        model.setP_equipmentcd("");
        model.setP_pointCD("");
        model.setP_pointProperty("");
        // The record id is the room code followed by the text of a newly created DBObjectID. This
        // id and the company, project and room codes form the four-part key used by the select,
        // update and delete below.
        model.setP_recordid(model.getP_roomcd() + new DBObjectID().toString());
        model.setP_remarks("");
        model.setP_usercd("");

        ImplUtils.gettManageAlarmStatic().insert(model);

        // The model returned by the lookup, not the inserted one, carries the changed description
        // into updateByPrimaryKey.
        TManageAlarmModel tManageAlarmModel = ImplUtils.gettManageAlarmStatic().selectByPrimaryKey(model.getP_companycd(),model.getP_projectcd(),model.getP_roomcd(),
                model.getP_recordid());
        tManageAlarmModel.setP_description("TestDesc_2");

        ImplUtils.gettManageAlarmStatic().updateByPrimaryKey(tManageAlarmModel);

        // This is the same call FSRunner makes at startup, run here after the update and before
        // the range queries.
        ImplUtils.gettManageAlarmStatic().finishForStartLast();

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        try
        {
            // Both bounds use the yyyy-MM-dd pattern. An exception from parsing or from any query
            // skips the remaining calls, including the delete, so the inserted row stays.
            Date start = simpleDateFormat.parse("2019-01-01");
            Date end = simpleDateFormat.parse("2020-01-01");

            ImplUtils.gettManageAlarmStatic().selectByParamCount(model.getP_companycd(),model.getP_projectcd(),model.getP_roomcd(),-1,start,end);
            ImplUtils.gettManageAlarmStatic().selectByParamPage(model.getP_companycd(),model.getP_projectcd(),model.getP_roomcd(),-1,start,end,1,10);

            ImplUtils.gettManageAlarmStatic().deleteByPrimaryKey(model.getP_companycd(),model.getP_projectcd(),model.getP_roomcd(),
                    model.getP_recordid());
        }
        catch (Exception ex)
        {
            LogHelper.logger().error(ex.getMessage());
        }
    }

    private static void ttRealtimeAlarmTest()
    {
        TRealtimeAlarmModel realtimeAlarmModel = new TRealtimeAlarmModel();
        realtimeAlarmModel.setP_companycd("TestCom");
        realtimeAlarmModel.setP_projectcd("TestProjectcd");
        realtimeAlarmModel.setP_roomcd("TestRoomcd");
        realtimeAlarmModel.setP_description("TestDesc");
        realtimeAlarmModel.setP_createtimes(new Date());
        realtimeAlarmModel.setP_pointcd("test pointcd");
        realtimeAlarmModel.setP_pointProperty("pointProperty");
        realtimeAlarmModel.setP_remarks("TestRemarks");
        realtimeAlarmModel.setP_alarmlevel(1);

        // Built in the same room code plus DBObjectID form as the record id in tManageAlarmTest,
        // but from a new DBObjectID, and passed later as the last filter of selectByParam.
        realtimeAlarmModel.setP_manageAlarmID(realtimeAlarmModel.getP_roomcd() + new DBObjectID().toString());

        ImplUtils.gettRealtimeAlarmStatic().insert(realtimeAlarmModel);

        // p_recordid is never set in this method, so the key lookup and the delete use whatever
        // getP_recordid returns after insert, paired with the room code.
        ImplUtils.gettRealtimeAlarmStatic().selectByPrimaryKey(realtimeAlarmModel.getP_recordid(),realtimeAlarmModel.getP_roomcd());
        ImplUtils.gettRealtimeAlarmStatic().selectByParam(realtimeAlarmModel.getP_companycd(),realtimeAlarmModel.getP_projectcd(),
                realtimeAlarmModel.getP_roomcd(),realtimeAlarmModel.getP_manageAlarmID());
        ImplUtils.gettRealtimeAlarmStatic().deleteByPrimaryKey(realtimeAlarmModel.getP_recordid(),realtimeAlarmModel.getP_roomcd());

    }

    private static void tPointValueTest()
    {
        TPointValueModel tPointValueModel = new TPointValueModel();
        tPointValueModel.setP_datatype("test - datatype");
        tPointValueModel.setP_remarks("");
        tPointValueModel.setP_companycd("TestCom");
        tPointValueModel.setP_projectcd("TestProjectcd");
        tPointValueModel.setP_roomcd("TestRoomcd");
        // An eight-digit yyyyMMdd day string; selectByReceivedTime and selectLastObj reuse it,
        // while selectMuiltyByParam is given dashed bounds.
        tPointValueModel.setP_receivedtimes("20190105");
        tPointValueModel.setP_uploadflag(0);

        List<TPointValueModel> tPointValueModels = new ArrayList<>();
        tPointValueModels.add(tPointValueModel);

        // The batch write is keyed by room code and TimeTypeEnum.day, while the reads below pass
        // the string "day" as their first argument.
        ImplUtils.gettPointValueStatic().upInserts(tPointValueModel.getP_roomcd(),TimeTypeEnum.day,tPointValueModels);

        List<String> dataTypes = new ArrayList<>();
        dataTypes.add(tPointValueModel.getP_datatype());

        ImplUtils.gettPointValueStatic().selectByReceivedTime("day",tPointValueModel.getP_companycd(),tPointValueModel.getP_projectcd(),tPointValueModel.getP_roomcd(),
                tPointValueModel.getP_receivedtimes());
        ImplUtils.gettPointValueStatic().selectMuiltyByParam("day",tPointValueModel.getP_companycd(),tPointValueModel.getP_projectcd(),tPointValueModel.getP_roomcd(),dataTypes,"2019-01-01","2020-01-01");

        // p_recordid is not set here, so the primary-key read uses the value getP_recordid returns
        // after upInserts.
        ImplUtils.gettPointValueStatic().selectByPrimaryKey("day",tPointValueModel.getP_recordid(),tPointValueModel.getP_roomcd());
        ImplUtils.gettPointValueStatic().selectLastObj("day",tPointValueModel.getP_companycd(),tPointValueModel.getP_projectcd(),tPointValueModel.getP_roomcd(),tPointValueModel.getP_receivedtimes());
    }

    private static void tReportRoomEnergyTest()
    {
        //构造TReportRoomEnergyModel 并写入
        TReportRoomEnergyModel tempReportRoomEnergy_Model = new TReportRoomEnergyModel();

        // The day-level time computed from the current date is set first and then replaced by the
        // fixed string below, so only "2019010509" reaches upInsert.
        String curReciveTime = ReceivedTimeUtil.convertReceivedTimeStr(new Date(), TimeTypeEnum.day);

        tempReportRoomEnergy_Model.setP_createtimes(curReciveTime);
        tempReportRoomEnergy_Model.setP_saftydaycount(0);
        tempReportRoomEnergy_Model.setP_dayalarmcount(0);
        tempReportRoomEnergy_Model.setP_monthalarmcount(0);
        tempReportRoomEnergy_Model.setP_yearalarmcount(0);

        tempReportRoomEnergy_Model.setP_companycd("TestCom");
        tempReportRoomEnergy_Model.setP_projectcd("TestProjectcd");
        tempReportRoomEnergy_Model.setP_roomcd("TestRoomcd");
        // Ten digits, two more than the eight-digit day strings used elsewhere, and used with the
        // "hour" argument passed to every call below.
        tempReportRoomEnergy_Model.setP_createtimes("2019010509");
        tempReportRoomEnergy_Model.setP_remarks("re");
        tempReportRoomEnergy_Model.setP_jsondata("{}");

        ImplUtils.gettReportRoomEnergyStatic().upInsert("hour",tempReportRoomEnergy_Model);

        List<String> times = new ArrayList<>();
        times.add(tempReportRoomEnergy_Model.getP_createtimes());
        // selectMuiltyByParam is called twice: first with a list holding the exact creation time,
        // then with the string bounds "20190101" and "20200101".
        ImplUtils.gettReportRoomEnergyStatic().selectMuiltyByParam("hour",tempReportRoomEnergy_Model.getP_companycd(),tempReportRoomEnergy_Model.getP_projectcd(),
                tempReportRoomEnergy_Model.getP_roomcd(),times);

        ImplUtils.gettReportRoomEnergyStatic().selectMuiltyByParam("hour",tempReportRoomEnergy_Model.getP_companycd(),tempReportRoomEnergy_Model.getP_projectcd(),
                tempReportRoomEnergy_Model.getP_roomcd(),"20190101","20200101");

        ImplUtils.gettReportRoomEnergyStatic().selectSingleByParam("hour",tempReportRoomEnergy_Model.getP_companycd(),tempReportRoomEnergy_Model.getP_projectcd(),
                tempReportRoomEnergy_Model.getP_roomcd(),"20190101","20200101");

        ImplUtils.gettReportRoomEnergyStatic().selectByCreatTime("hour", tempReportRoomEnergy_Model.getP_companycd(),tempReportRoomEnergy_Model.getP_projectcd(),
                tempReportRoomEnergy_Model.getP_roomcd(),tempReportRoomEnergy_Model.getP_createtimes());

        ImplUtils.gettReportRoomEnergyStatic().selectByPrimaryKey("hour",tempReportRoomEnergy_Model.getP_recordid(),tempReportRoomEnergy_Model.getP_roomcd());
    }

    private static void tPointVarianceRatioTest()
    {
        TPointVarianceRatioModel model = new TPointVarianceRatioModel();

        model.setP_companycd("TestCom");
        model.setP_projectcd("TestProjectcd");
        model.setP_roomcd("TestRoomcd");
        model.setP_pointcd("pointcd");
        model.setP_ratio(1d);
        model.setP_time(new Date());

        // The ratio is inserted as 1 and then changed to 2 on the same model object, which is what
        // updateByPrimaryKey receives.
        ImplUtils.gettPointVarianceRatioStatic().insert(model);

        model.setP_ratio(2d);

        ImplUtils.gettPointVarianceRatioStatic().updateByPrimaryKey(model);

        List<String> pointcds = new ArrayList<>();
        pointcds.add(model.getP_pointcd());

        // These bounds use the yyyyMMdd pattern, unlike the dashed one in tManageAlarmTest. A
        // parse or query exception is logged by message only and skips the rest of the block.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
        try
        {
            Date start = simpleDateFormat.parse("20190101");
            Date end = simpleDateFormat.parse("20200101");

            ImplUtils.gettPointVarianceRatioStatic().selectByParam(model.getP_companycd(),model.getP_projectcd(),model.getP_roomcd(),pointcds,start,end);
            // Reads back by p_id, which this method never sets, together with the room code.
            ImplUtils.gettPointVarianceRatioStatic().selectByPrimaryKey(model.getP_id(),model.getP_roomcd());
        }
        catch (Exception ex)
        {
            LogHelper.logger().error(ex.getMessage());
        }
    }

    private static void tReportPointTest()
    {
        TReportPointModel tReportPointModel = new TReportPointModel();

        tReportPointModel.setP_companycd("TestCom");
        tReportPointModel.setP_projectcd("TestProjectcd");
        tReportPointModel.setP_roomcd("TestRoomcd");
        tReportPointModel.setP_createtimes("20190105");
        tReportPointModel.setP_datatype("test - datatype");
        tReportPointModel.setP_remarks("");
        tReportPointModel.setP_updatetimes(new Date());

        List<TReportPointModel> reportPointModels = new ArrayList<>();
        reportPointModels.add(tReportPointModel);

        List<String> dataTypes = new ArrayList<>();
        dataTypes.add(tReportPointModel.getP_datatype());

        // The same record is written twice, singly by upInsert and then in a one-element list by
        // upInserts, both with "day".
        ImplUtils.gettReportPointStatic().upInsert("day",tReportPointModel);
        ImplUtils.gettReportPointStatic().upInserts("day",reportPointModels);
        ImplUtils.gettReportPointStatic().selectByCreatTime("day",tReportPointModel.getP_companycd(),tReportPointModel.getP_projectcd(),tReportPointModel.getP_roomcd(),
                tReportPointModel.getP_createtimes());
        // The range filter takes the data-type list and the bounds "20190101" and "20200101",
        // which as eight-digit strings enclose the creation time "20190105".
        ImplUtils.gettReportPointStatic().selectByParam("day",tReportPointModel.getP_companycd(),tReportPointModel.getP_projectcd(),tReportPointModel.getP_roomcd(),dataTypes,
                "20190101","20200101");
        // As in the other methods, p_recordid is not set before this primary-key read.
        ImplUtils.gettReportPointStatic().selectByPrimaryKey("day",tReportPointModel.getP_recordid(),tReportPointModel.getP_roomcd());
    }
}
