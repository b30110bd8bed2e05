/*
 * Serves live readings, alarms and historical reports for a room as GET endpoints under /dataApi,
 * each wrapped in a ResultObject. The two live-value endpoints read straight from the in-memory
 * PointsCfg for the room code. Every other endpoint first resolves the room code through
 * GlobleCfg.getFinalRoomKey into a company, project and room key, and passes that triple to a DAO
 * obtained from ImplUtils. When no key is found, the handler sets ResultCode.ParamsError and
 * returns without querying. Date-typed parameters are parsed by the binder set up in initBinder,
 * while string time parameters reach the DAOs unparsed.
 */
package top.tortatia.iotapp.powerMonitor.finalstation.web.controllers.api;

import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.propertyeditors.CustomDateEditor;
import org.springframework.web.bind.WebDataBinder;
import org.springframework.web.bind.annotation.InitBinder;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

import top.tortatia.iotapp.powerMonitor.finalstation.dao.ImplUtils;
import top.tortatia.iotdata.comm.alarm.model.roomdata.TManageAlarmModel;
import top.tortatia.iotdata.comm.alarm.model.roomdata.TRealtimeAlarmModel;
import top.tortatia.iotdata.comm.equipment.model.roomdata.FinalPointValueModel;
import top.tortatia.iotdata.comm.report.model.roomdata.TPointValueModel;
import top.tortatia.iotdata.comm.report.model.roomdata.TPointVarianceRatioModel;
import top.tortatia.iotdata.comm.report.model.roomdata.TReportPointModel;
import top.tortatia.iotdata.comm.report.model.roomdata.TReportRoomEnergyModel;
import top.tortatia.iotdata.finalstation.core.configuration.GlobleCfg;
import top.tortatia.iotdata.finalstation.core.configuration.PointsCfg;
import top.tortatia.iotdata.finalstation.core.model.FinalRoomKeyModel;
import top.mortise.utils.webApiResult.ResultCode;
import top.mortise.utils.webApiResult.ResultObject;

/**
 * Shares the /dataApi prefix with ConfigurationApi, so endpoint names across both controllers must
 * stay distinct or Spring will reject the ambiguous mappings at startup.
 */
@RequestMapping(value = "/dataApi")
@RestController
public class DataApi {

    @InitBinder
    public void initBinder(WebDataBinder binder) {
        // Parses Date parameters with the pattern yyyy-MM-dd HH:mm:ss. The true flag lets an empty
        // value bind to null, while text in another layout fails binding. Only p_btime and p_etime
        // of getManageAlarmByPage and getPointVarianceRatioByPointcd are Dates, so only they pass
        // through this editor. A fresh SimpleDateFormat is built each time the binder is
        // initialised, which keeps that non-thread-safe formatter from being shared between
        // requests.
        binder.registerCustomEditor(Date.class, new CustomDateEditor(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"), true));
    }

    @ApiOperation("获取所有监测点实时值信息")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "roomcd", value = "roomcd", paramType = "query", required = true),})
    @RequestMapping(value = "curValue", method = RequestMethod.GET)
    ResultObject<Collection<FinalPointValueModel>> curValue(String roomcd, HttpServletRequest request) throws IOException {
        ResultObject<Collection<FinalPointValueModel>> result = new ResultObject<>();
        // Reads the values held in memory for the room. Unlike the query endpoints below there is
        // no getFinalRoomKey check and no ParamsError path, so PointsCfg.getInstance decides what
        // an unknown roomcd yields.
        Collection<FinalPointValueModel> data = PointsCfg.getInstance(roomcd).getPointValueModels();
        result.setResult(data);
        return result;
    }

    @ApiOperation("获取监测点实时值信息")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "roomcd", value = "roomcd", paramType = "query", required = true),
            @ApiImplicitParam(name = "pointcd", value = "pointcd", paramType = "query", required = true)
    })
    @RequestMapping(value = "curPointValue", method = RequestMethod.GET)
    ResultObject<FinalPointValueModel> curPointValue(String roomcd,String pointcd, HttpServletRequest request) throws IOException {
        ResultObject<FinalPointValueModel> result = new ResultObject<>();
        // Looks up one point of the room's in-memory values by pointcd, and whatever
        // getPointValueModel returns for that code is placed in the result as returned.
        FinalPointValueModel data = PointsCfg.getInstance(roomcd).getPointValueModel(pointcd);
        result.setResult(data);
        return result;
    }

    /**************************
     * 预警接口
     * **************************/
    @ApiOperation("获取报警信息")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "roomcd", value = "roomcd", paramType = "query", required = true),
            @ApiImplicitParam(name = "p_btime", value = "开始时间", paramType = "query", required = true),
            @ApiImplicitParam(name = "p_etime", value = "结束时间", paramType = "query", required = true),
            @ApiImplicitParam(name = "pageIndex", value = "页面", paramType = "query", required = true),
            @ApiImplicitParam(name = "pagesize", value = "页面数据条数", paramType = "query", required = true),
    }
    )
    @RequestMapping(value = "getManageAlarmByPage", method = RequestMethod.GET)
    ResultObject<Collection<TManageAlarmModel>> getManageAlarmByPage(
            String roomcd, Date p_btime, Date p_etime,
            int pageIndex, int pagesize, HttpServletRequest request) throws IOException {
        ResultObject<Collection<TManageAlarmModel>> result = new ResultObject<>();
        // Turns the room code into the company, project and room key that every DAO query below
        // needs. A null here means the room is not known to this station.
        FinalRoomKeyModel finalRoomKeyModel = GlobleCfg.getFinalRoomKey(roomcd);
        if (finalRoomKeyModel != null) {
            //所有预警消息是分页查询
            //查询报警信息
            int count = ImplUtils.gettManageAlarmStatic().selectByParamCount(finalRoomKeyModel.getP_companyCD(),
                    finalRoomKeyModel.getP_projectCD(),
                    finalRoomKeyModel.getP_roomCD(),
                    -1,
                    p_btime, p_etime);
            // The count runs first with the same filters as the page query, including the same -1
            // argument, so allcount and the page describe the same rows. When nothing matches, the
            // page query is skipped and the result stays unset.
            if (count > 0) {
                // pageIndex and pagesize go to the DAO as given. For example, with allcount 45 and
                // pagesize 20, a client knows there are three pages to request.
                Collection<TManageAlarmModel> data =ImplUtils.gettManageAlarmStatic().selectByParamPage(finalRoomKeyModel.getP_companyCD(),
                        finalRoomKeyModel.getP_projectCD(),
                        finalRoomKeyModel.getP_roomCD(),
                        -1,
                        p_btime, p_etime,
                        pageIndex, pagesize);
                result.setResult(data);
            }
            // Set even when count is 0, so a client sees an explicit total of zero rather than a
            // missing one; the int count is widened to long for the field.
            result.setAllcount((long) count);
        } else {
            // Unknown room: no query runs, and both the result and allcount stay unset while the
            // code reports bad parameters.
            result.setCode(ResultCode.ParamsError);
        }
        return result;
    }

    @ApiOperation("获取报警详细信息")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "roomcd", value = "roomcd", paramType = "query", required = true),
            @ApiImplicitParam(name = "alarmId", value = "报警信息ID", paramType = "query", required = true),
    }
    )
    @RequestMapping(value = "getRealTimeAlarmByAlarmID", method = RequestMethod.GET)
    ResultObject<Collection<TRealtimeAlarmModel>> getRealTimeAlarmByAlarmID(
            String roomcd, String alarmId, HttpServletRequest request) throws IOException {
        ResultObject<Collection<TRealtimeAlarmModel>> result = new ResultObject<>();
        FinalRoomKeyModel finalRoomKeyModel = GlobleCfg.getFinalRoomKey(roomcd);
        if (finalRoomKeyModel != null) {
            //查询报警信息
            Collection<TRealtimeAlarmModel> data = ImplUtils.gettRealtimeAlarmStatic().selectByParam(finalRoomKeyModel.getP_companyCD(),
                    finalRoomKeyModel.getP_projectCD(),
                    finalRoomKeyModel.getP_roomCD(),
                    alarmId);
            // Every realtime alarm row the DAO finds for this alarmId in the room is sent as one
            // collection, since this endpoint has no paging.
            result.setResult(data);
        } else {
            result.setCode(ResultCode.ParamsError);
        }
        return result;
    }

    @ApiOperation("获取监测点历史值信息")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "roomcd", value = "roomcd", paramType = "query", required = true),
            @ApiImplicitParam(name = "p_btime", value = "开始时间", paramType = "query", required = true),
            @ApiImplicitParam(name = "p_etime", value = "结束时间", paramType = "query", required = true),
            @ApiImplicitParam(name = "timeType", value = "时间类型 year month day hour minute", paramType = "query", required = true),
            @ApiImplicitParam(name = "pointProperty", value = "监测点属性", paramType = "query", required = true),
    }
    )
    @RequestMapping(value = "getPointValyeByPointProperty", method = RequestMethod.GET)
    ResultObject<Collection<TPointValueModel>> getPointValyeByPointProperty(
            String roomcd, String timeType,
            String pointProperty, String p_btime, String p_etime,
            HttpServletRequest request) throws IOException {
        ResultObject<Collection<TPointValueModel>> result = new ResultObject<>();
        FinalRoomKeyModel finalRoomKeyModel = GlobleCfg.getFinalRoomKey(roomcd);
        if (finalRoomKeyModel != null) {
            // The DAO takes a list of data types, so the single pointProperty is wrapped in a
            // one-element list. timeType and the string times p_btime and p_etime reach
            // selectMuiltyByParam unparsed, so their format must be whatever that DAO expects.
            List<String> dataTypes = new ArrayList<>();
            dataTypes.add(pointProperty);
            Collection<TPointValueModel> data = ImplUtils.gettPointValueStatic().selectMuiltyByParam(timeType,
                    finalRoomKeyModel.getP_companyCD(),
                    finalRoomKeyModel.getP_projectCD(),
                    finalRoomKeyModel.getP_roomCD(), dataTypes, p_btime, p_etime);
            result.setResult(data);
        } else {
            result.setCode(ResultCode.ParamsError);
        }
        return result;
    }
    @ApiOperation("获取监测点变化率")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "roomcd", value = "roomcd", paramType = "query", required = true),
            @ApiImplicitParam(name = "p_btime", value = "开始时间", paramType = "query", required = true),
            @ApiImplicitParam(name = "p_etime", value = "结束时间", paramType = "query", required = true),
            @ApiImplicitParam(name = "pointcd", value = "检测点cd", paramType = "query", required = true),
    }
    )
    @RequestMapping(value = "getPointVarianceRatioByPointcd", method = RequestMethod.GET)
    ResultObject<Collection<TPointVarianceRatioModel>> getPointVarianceRatioByPointcd(
            String roomcd,
            String pointcd, Date p_btime, Date p_etime, HttpServletRequest request) throws IOException {
        ResultObject<Collection<TPointVarianceRatioModel>> result = new ResultObject<>();
        FinalRoomKeyModel finalRoomKeyModel = GlobleCfg.getFinalRoomKey(roomcd);
        if (finalRoomKeyModel != null) {
            // Wraps the one pointcd in a list for the DAO. p_btime and p_etime here are Dates
            // produced by the binder, so a blank value arrives as null rather than as text.
            List<String> pointcds = new ArrayList<String>();
            pointcds.add(pointcd);
            Collection<TPointVarianceRatioModel> data = ImplUtils.gettPointVarianceRatioStatic().selectByParam(finalRoomKeyModel.getP_companyCD(),
                    finalRoomKeyModel.getP_projectCD(),
                    finalRoomKeyModel.getP_roomCD(), pointcds, p_btime, p_etime);
            result.setResult(data);
        } else {
            result.setCode(ResultCode.ParamsError);
        }
        return result;
    }

    @ApiOperation("获取监测点统计数据")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "roomcd", value = "roomcd", paramType = "query", required = true),
            @ApiImplicitParam(name = "p_btime", value = "开始时间", paramType = "query", required = true),
            @ApiImplicitParam(name = "p_etime", value = "结束时间", paramType = "query", required = true),
            @ApiImplicitParam(name = "timeType", value = "时间类型 year month day hour minute", paramType = "query", required = true),
            @ApiImplicitParam(name = "pointProperty", value = "监测点属性", paramType = "query", required = true),
    }
    )
    @RequestMapping(value = "getReportPointByPointProperty", method = RequestMethod.GET)
    ResultObject<Collection<TReportPointModel>> getReportPointByPointProperty(
            String roomcd,
            String timeType,
            String pointProperty, String p_btime, String p_etime,
            HttpServletRequest request) throws IOException {
        ResultObject<Collection<TReportPointModel>> result = new ResultObject<>();
        FinalRoomKeyModel finalRoomKeyModel = GlobleCfg.getFinalRoomKey(roomcd);
        if (finalRoomKeyModel != null) {
            // Builds the same one-element list as getPointValyeByPointProperty, but the rows come
            // from the report-point DAO instead of the point-value one. timeType and the raw time
            // strings are passed through unchanged.
            List<String> dataTypes = new ArrayList<>();
            dataTypes.add(pointProperty);
            Collection<TReportPointModel> data = ImplUtils.gettReportPointStatic().selectByParam(timeType,
                    finalRoomKeyModel.getP_companyCD(),
                    finalRoomKeyModel.getP_projectCD(),
                    finalRoomKeyModel.getP_roomCD(), dataTypes, p_btime, p_etime);
            result.setResult(data);
        } else {
            result.setCode(ResultCode.ParamsError);
        }
        return result;
    }

    @ApiOperation("获取场所能耗统计数据")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "roomcd", value = "roomcd", paramType = "query", required = true),
            @ApiImplicitParam(name = "p_btime", value = "开始时间", paramType = "query", required = true),
            @ApiImplicitParam(name = "p_etime", value = "结束时间", paramType = "query", required = true),
            @ApiImplicitParam(name = "timeType", value = "时间类型 year month day hour minute", paramType = "query", required = true),
    }
    )
    @RequestMapping(value = "getReportRoomEnergyByTime", method = RequestMethod.GET)
    ResultObject<Collection<TReportRoomEnergyModel>> getReportRoomEnergyByTime(
            String roomcd,
            String timeType,
            String p_btime, String p_etime,
            HttpServletRequest request) throws IOException {
        ResultObject<Collection<TReportRoomEnergyModel>> result = new ResultObject<>();
        FinalRoomKeyModel finalRoomKeyModel = GlobleCfg.getFinalRoomKey(roomcd);
        if (finalRoomKeyModel != null) {
            // Room-level energy rows need no data-type filter, so only timeType, the room key and
            // the raw time strings are passed.
            Collection<TReportRoomEnergyModel> data = ImplUtils.gettReportRoomEnergyStatic().selectMuiltyByParam(
                    timeType,
                    finalRoomKeyModel.getP_companyCD(),
                    finalRoomKeyModel.getP_projectCD(),
                    finalRoomKeyModel.getP_roomCD(),
                     p_btime, p_etime);
            result.setResult(data);
        } else {
            // Handles an unknown room the same way as the other queries: no DAO call is made and
            // only the error code is set.
            result.setCode(ResultCode.ParamsError);
        }
        return result;
    }
}
