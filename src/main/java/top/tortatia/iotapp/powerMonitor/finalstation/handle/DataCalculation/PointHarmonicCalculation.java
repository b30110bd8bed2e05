/*
 * Calculation handler for one room, built with a room code passed to DataCalculationBase, exposing
 * culPointDataDuledData, which is called with a calculation time, a calculation config and a
 * Quartz job context.
 */
package top.tortatia.iotapp.powerMonitor.finalstation.handle.DataCalculation;

import java.util.Date;

import org.quartz.JobExecutionContext;

import top.tortatia.iotdata.comm.equipment.model.roomdata.TConfigCalculationModel;
import top.tortatia.iotdata.finalstation.core.handle.DataCalculation.DataCalculationBase;

public class PointHarmonicCalculation extends DataCalculationBase {
	public PointHarmonicCalculation(String roomcd) {
		super(roomcd);
	}
	
	public void culPointDataDuledData(Date culTime, TConfigCalculationModel tConfigCalculationModel, JobExecutionContext jobExecutionContext){
		
	}
	
}
