/*
 * Extends the report point model with a creation time string and two calculation fields, a double
 * total and an int count, that travel with the data upload parameters.
 */
package top.tortatia.iotapp.powerMonitor.finalstation.models;

import top.tortatia.iotdata.comm.report.model.roomdata.ReportPointJosnModel;

/**
 * 数据上传参数模型
 *
 */
public class FinalPointReportJosnModel extends ReportPointJosnModel {

	/**
	 * Kept as plain text; no format is enforced here.
	 */
	private String p_createtimes;

	/**
	 * 返回必要的总数
	 */
	private double calculationTotalValue;

	/**
	 * 返回必要的总数
	 */
	private int calculationCount;

	public int getCalculationCount() {
		return calculationCount;
	}

	public void setCalculationCount(int calculationCount) {
		this.calculationCount = calculationCount;
	}

	public double getCalculationTotalValue() {
		return calculationTotalValue;
	}

	public void setCalculationTotalValue(double calculationTotalValue) {
		this.calculationTotalValue = calculationTotalValue;
	}

	public String getP_createtimes() {
		return p_createtimes;
	}

	public void setP_createtimes(String p_createtimes) {
		this.p_createtimes = p_createtimes;
	}
}
