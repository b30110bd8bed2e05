/*
 * Exposes the station's loaded configuration as GET endpoints under /dataApi. Each handler returns
 * the object exactly as the static configuration holders provide it, with no ResultObject wrapper
 * or result code. The start time and the whole FinalCfgModel come from GlobleCfg. Point and
 * calculation settings come from per-room instances fetched by roomcd, while inquiry tasks come
 * from one station-wide collection. No handler checks its input before the lookup.
 */
package top.tortatia.iotapp.powerMonitor.finalstation.web.controllers.api;

import io.swagger.annotations.ApiOperation;

import java.io.IOException;
import java.util.Collection;
import java.util.Date;

import javax.servlet.http.HttpServletRequest;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

import top.tortatia.iotdata.comm.equipment.model.roomdata.TConfigCalculationModel;
import top.tortatia.iotdata.comm.equipment.model.roomdata.TConfigPointModel;
import top.tortatia.iotdata.finalstation.core.configuration.CalculationCfg;
import top.tortatia.iotdata.finalstation.core.configuration.GlobleCfg;
import top.tortatia.iotdata.finalstation.core.configuration.InquiryTasksCfg;
import top.tortatia.iotdata.finalstation.core.configuration.PointsCfg;
import top.tortatia.iotdata.finalstation.core.models.FinalCfgModel;
import top.tortatia.iotdata.finalstation.core.models.TFinalInquiryTaskModel;

@RequestMapping(value = "/dataApi")
@RestController
public class ConfigurationApi {

    @ApiOperation("本次启动时间")
    @RequestMapping(value = "getFinalStationTime", method = RequestMethod.GET)
    Date getFinalStationTime(HttpServletRequest request) throws IOException {
        return GlobleCfg.getStartFinalStationTime();
    }

    @ApiOperation("当前终端配置")
    @RequestMapping(value = "getFinalStationCfg", method = RequestMethod.GET)
    FinalCfgModel getFinalStationCfg(HttpServletRequest request) throws IOException {
        return GlobleCfg.getFinalCfgModel();
    }

    @ApiOperation("获取所有监测点信息")
    @RequestMapping(value = "getPointCfgByRoom", method = RequestMethod.GET)
    Collection<TConfigPointModel> getPointCfgByRoom(String roomcd, HttpServletRequest request) throws IOException {
        // roomcd goes straight to PointsCfg.getInstance without the getFinalRoomKey check that
        // DataApi uses, so PointsCfg decides how an unknown code is handled.
        return PointsCfg.getInstance(roomcd).getPointConfigModels();
    }

    @ApiOperation("获取所有采集任务信息")
    @RequestMapping(value = "getInquiryTasks", method = RequestMethod.GET)
    Collection<TFinalInquiryTaskModel> getInquiryTasks(String roomcd, HttpServletRequest request) throws IOException {
        // roomcd is accepted here but not passed on, so every caller gets the same station-wide
        // task collection whatever room it names.
        return InquiryTasksCfg.GetInquiryTasks();
    }

    @ApiOperation("获取运算任务信息")
    @RequestMapping(value = "getTConfigCalculations", method = RequestMethod.GET)
    Collection<TConfigCalculationModel> getTConfigCalculations(String roomcd, HttpServletRequest request) throws IOException {
        // As with points, the per-room calculation instance is fetched by roomcd as given, with no
        // check that the room is configured.
        return CalculationCfg.getInstance(roomcd).getTConfigCalculationModels();
    }
}
