package top.tortatia.iotdata.finalstation.core.handle.DataCalculation;

import java.util.Date;
import java.util.concurrent.ConcurrentHashMap;

import org.quartz.JobExecutionContext;

import top.tortatia.iotdata.comm.equipment.model.roomdata.FinalPointValueModel;
import top.tortatia.iotdata.comm.equipment.model.roomdata.TConfigCalculationModel;
import top.tortatia.iotdata.comm.equipment.model.roomdata.TConfigPointModel;
import top.tortatia.iotdata.finalstation.core.configuration.PointsCfg;

/**
 * Sets each virtual point of a room (a point with a formula such as A1+A2-B1) to the formula's
 * value over the current values of the points it names.
 */
public class PointVirtualNodeCalculation extends DataCalculationBase {
    private static final ConcurrentHashMap<String, PointVirtualNodeCalculation> instances = new ConcurrentHashMap<>();

    public PointVirtualNodeCalculation(String roomcd) {
        super(roomcd);
    }

    public static PointVirtualNodeCalculation getInstance(String roomcd) {
        // A null roomcd throws NullPointerException here, whereas PointsCfg maps a null roomcd to
        // "".
        return instances.computeIfAbsent(roomcd, PointVirtualNodeCalculation::new);
    }

    /**
     * Only virtual points whose property is in the calculation's comma-wrapped property list are
     * set; a formula naming a point without a value is skipped.
     */
    @Override
    public void culPointDataDuledData(Date culTime, TConfigCalculationModel tConfigCalculationModel, JobExecutionContext jobExecutionContext) {
        PointsCfg pointsCfg = PointsCfg.getInstance(getRoomcd());
        // Points are visited in configuration order. A formula that names another virtual point
        // sees that point's value from this run if it comes earlier, otherwise the value from the
        // previous run.
        for (TConfigPointModel pointModel : pointsCfg.getPointConfigModels()) {
            if (pointModel.getP_formula() == null || pointModel.getP_formula().trim().isEmpty()
                    || tConfigCalculationModel.getP_pointproterty().indexOf("," + pointModel.getP_property() + ",") < 0) {
                continue;
            }
            Double value = evaluate(pointsCfg, pointModel.getP_formula());
            FinalPointValueModel valueModel = pointsCfg.getPointValueModel(pointModel.getP_pointcd());
            if (value == null || valueModel == null) {
                continue;
            }
            // The old value is kept as the last value before it is overwritten.
            valueModel.setP_lastValue(valueModel.getP_value());
            valueModel.setP_value(value);
            // A copy, so the stored time does not follow later changes to culTime.
            valueModel.setP_receivedTimes(new Date(culTime.getTime()));
        }
    }

    /**
     * The sum of the named points' values, each added or subtracted by the sign before it; null
     * when a named point has no value.
     */
    private Double evaluate(PointsCfg pointsCfg, String formula) {
        double result = 0;
        int sign = 1;
        int start = 0;
        // The trailing "+" makes the loop add the final operand. For "A1+A2-B1" with values 5, 3
        // and 2, the result is 5+3-2=6.
        String text = formula.replace(" ", "") + "+";
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // Only + and - split operands. Any other character is part of a point code, so "A1*2"
            // looks up a point named "A1*2".
            if (c != '+' && c != '-') {
                continue;
            }
            // Skips empty operands. A leading "-" only sets the sign, and in "A1--A2" the second
            // "-" just sets -1 again.
            if (i > start) {
                FinalPointValueModel operand = pointsCfg.getPointValueModel(text.substring(start, i));
                if (operand == null || operand.getP_value() == null) {
                    return null;
                }
                result += sign * operand.getP_value();
            }
            sign = c == '+' ? 1 : -1;
            start = i + 1;
        }
        return result;
    }
}
