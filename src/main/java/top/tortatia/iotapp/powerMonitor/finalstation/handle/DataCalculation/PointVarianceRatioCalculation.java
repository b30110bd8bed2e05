/*
 * For each live point in the room whose configuration enables variance tracking and whose property
 * appears in the calculation's property list, computes the relative change from its previous to
 * its current value. Each ratio is stored back on the live point model, inserted as a ratio
 * record, and, when the insert reports a row, queued as a minute-granularity upload-log entry. No
 * state is kept between calls.
 */
package top.tortatia.iotapp.powerMonitor.finalstation.handle.DataCalculation;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Collection;
import java.util.Date;

import org.quartz.JobExecutionContext;

import top.tortatia.iotapp.powerMonitor.finalstation.dao.ImplUtils;
import top.tortatia.iotapp.powerMonitor.finalstation.models.UploadDataTypeEnum;
import top.tortatia.iotdata.comm.equipment.model.roomdata.FinalPointValueModel;
import top.tortatia.iotdata.comm.equipment.model.roomdata.TConfigCalculationModel;
import top.tortatia.iotdata.comm.equipment.model.roomdata.TConfigPointModel;
import top.tortatia.iotdata.comm.report.model.roomdata.TPointVarianceRatioModel;
import top.tortatia.iotdata.finalstation.core.configuration.GlobleCfg;
import top.tortatia.iotdata.finalstation.core.configuration.PointsCfg;
import top.tortatia.iotdata.finalstation.core.handle.DataCalculation.DataCalculationBase;
import top.tortatia.iotdata.finalstation.core.model.FinalRoomKeyModel;
import top.tortatia.iotdata.finalstation.core.models.TimeTypeEnum;
import top.mortise.utils.loghelper.LogHelper;

public class PointVarianceRatioCalculation extends DataCalculationBase {


    public PointVarianceRatioCalculation(String roomcd) {
        super(roomcd);
    }

    private static ObjectMapper objectMapper=new ObjectMapper();

    @Override
    public void culPointDataDuledData(Date culTime, TConfigCalculationModel tConfigCalculationModel, JobExecutionContext jobExecutionContext) {
        try {
            Collection<FinalPointValueModel> finalPointValueModels = PointsCfg.getInstance(getRoomcd()).getPointValueModels();
            TConfigPointModel tConfigPointModel=null;
            double rate = 0;
            // One try covers the whole loop, so an exception on any point, such as a missing
            // configuration, stops the remaining points and is only logged.
            for (FinalPointValueModel finalPointValueModel : finalPointValueModels) {
                tConfigPointModel=PointsCfg.getInstance(getRoomcd()).getPointConfigModel(finalPointValueModel.getP_Id());
                if (tConfigPointModel.getP_varianceflag()==0)
                {
                    continue;
                }
                // Matches a comma-wrapped token, so the list must start and end with commas:
                // ",a,b," matches property "b", while "a,b" would not match "a".
                if (tConfigCalculationModel.getP_pointproterty().indexOf("," + tConfigPointModel.getP_property() + ",")>=0) {
                    if (finalPointValueModel.getP_value() != null && finalPointValueModel.getP_lastValue() != null) {
                        // A current value of zero cannot be a divisor: zero-to-zero counts as no
                        // change (0), and any other previous value gives Double.MAX_VALUE.
                        if (finalPointValueModel.getP_value() == 0) {
                            if (finalPointValueModel.getP_lastValue() == 0) {
                                rate = 0;
                            } else {
                                rate = Double.MAX_VALUE;
                            }
                        } else {
                            // Relative to the current value, not the previous one: current 120 and
                            // previous 100 give 20/120 ≈ 0.167, and current 80 and previous 100
                            // give -0.25.
                            rate = (finalPointValueModel.getP_value() - finalPointValueModel.getP_lastValue()) / finalPointValueModel.getP_value();
                        }
                    } else {
                        // A missing current or previous value is also reported as
                        // Double.MAX_VALUE.
                        rate = Double.MAX_VALUE;
                    }
                    finalPointValueModel.setP_Varianceratio(rate);
                    savePointVarianceRatioModelToLog(getNewVarianceRatioObject(culTime, tConfigPointModel.getP_pointcd(), rate));

                }
            }
        }
        catch (Exception ex)
        {
            LogHelper.logger().error(ex.getMessage());
        }

    }

    private TPointVarianceRatioModel getNewVarianceRatioObject(Date culTime, String pointCD, Double rate) {
        // Company, project and room codes come from the room key configuration, not from the
        // calculation model.
        FinalRoomKeyModel finalRoomKeyModel = GlobleCfg.getFinalRoomKey(getRoomcd());
        TPointVarianceRatioModel model = new TPointVarianceRatioModel();
        model.setP_companycd(finalRoomKeyModel.getP_companyCD());
        model.setP_projectcd(finalRoomKeyModel.getP_projectCD());
        model.setP_roomcd(finalRoomKeyModel.getP_roomCD());
        model.setP_pointcd(pointCD);
        model.setP_ratio(rate);
        model.setP_time(new Date(culTime.getTime()));
        return model;
    }

    private void savePointVarianceRatioModelToLog(TPointVarianceRatioModel model) {
        try {
            int insertResult = ImplUtils.gettPointVarianceRatioStatic().insert(model);
            if (insertResult>0) {
                // The upload entry references the record by the id read from the model after the
                // insert.
                ImplUtils.gettLogUploadStatic().insert(UploadDataTypeEnum.Point_variance_ratio, TimeTypeEnum.minute,model.getP_roomcd(),model.getP_id().toString());
            }
        } catch (Exception ex) {
            LogHelper.logger().error("savePointVarianceRatioModelToLog 错误" + ex.getMessage());
        }
    }

}
