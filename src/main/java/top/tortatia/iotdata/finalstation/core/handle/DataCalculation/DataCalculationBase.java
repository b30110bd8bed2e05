/*
 * Base type for per-room calculations: each subclass gets the room code at construction and
 * implements the single run method, which is called with the run time, the calculation entry and
 * the Quartz context.
 */
package top.tortatia.iotdata.finalstation.core.handle.DataCalculation;

import java.util.Date;

import com.fasterxml.jackson.databind.ObjectMapper;
import org.quartz.JobExecutionContext;

import top.tortatia.iotdata.comm.equipment.model.roomdata.TConfigCalculationModel;

/**
 * A calculation of one room, run on the schedule of its TConfigCalculationModel.
 */
public abstract class DataCalculationBase {
    /**
     * One mapper shared by every subclass and instance.
     */
    protected static ObjectMapper objectMapper = new ObjectMapper();

    private final String roomcd;

    public DataCalculationBase(String roomcd) {
        this.roomcd = roomcd;
    }

    public String getRoomcd() {
        return roomcd;
    }

    public abstract void culPointDataDuledData(Date culTime, TConfigCalculationModel tConfigCalculationModel, JobExecutionContext jobExecutionContext);
}
