package top.tortatia.iotdata.finalstation.core.interfaces;

import top.tortatia.iotdata.comm.equipment.model.roomdata.FinalInquiryTaskDataGramModel;
import top.tortatia.iotdata.finalstation.core.models.TFinalInquiryTaskModel;

/**
 * A client that collects point values for one data gram of an inquiry task.
 */
public interface IDataCollectProtocolClient {
    /**
     * Called once per data gram on each run of a task. One instance serves every run of that task.
     */
    void sendMsg(TFinalInquiryTaskModel tFinalInquiryTaskModel, FinalInquiryTaskDataGramModel finalInquiryTaskDataGramModel);
}
