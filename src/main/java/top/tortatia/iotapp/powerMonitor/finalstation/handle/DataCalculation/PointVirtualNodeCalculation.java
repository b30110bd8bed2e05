/*
 * Adapts the core library's per-room virtual node calculation to this application's calculation
 * base by forwarding each call to that library's singleton for the room and logging, with stack
 * trace, any exception it throws.
 */
package top.tortatia.iotapp.powerMonitor.finalstation.handle.DataCalculation;

import java.util.Date;

import org.quartz.JobExecutionContext;

import top.tortatia.iotdata.comm.equipment.model.roomdata.TConfigCalculationModel;
import top.tortatia.iotdata.finalstation.core.handle.DataCalculation.DataCalculationBase;
import top.mortise.utils.loghelper.LogHelper;

public class PointVirtualNodeCalculation extends DataCalculationBase {
    public PointVirtualNodeCalculation(String roomcd) {
        super(roomcd);
    }

    @Override
    public void culPointDataDuledData(Date culTime, TConfigCalculationModel tConfigCalculationModel, JobExecutionContext jobExecutionContext) {
        try {
            // The fully qualified name is needed because the library class has the same simple
            // name as this class.
            top.tortatia.iotdata.finalstation.core.handle.DataCalculation.PointVirtualNodeCalculation.getInstance(getRoomcd()).culPointDataDuledData(culTime, tConfigCalculationModel, jobExecutionContext);
        }
        catch (Exception ex)
        {
            LogHelper.logger().error(ex.getMessage(), ex);
        }
    }
}
