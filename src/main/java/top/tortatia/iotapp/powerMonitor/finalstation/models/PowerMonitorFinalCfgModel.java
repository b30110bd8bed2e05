/*
 * Static accessors over the extension field map of GlobleCfg's final config model. Three methods
 * return cron strings for the history upload, log-and-data clear and alarm inquiry timeout jobs.
 * The rest parse integer retention counts and a history batch size, each with a fallback, and
 * LogAndDataClearJob reads the retention counts on every run.
 */
package top.tortatia.iotapp.powerMonitor.finalstation.models;

import top.tortatia.iotdata.finalstation.core.configuration.GlobleCfg;

/**
 *
 *  基本配置模型
 *
 */
public class PowerMonitorFinalCfgModel {
    
    /**
     * 定时上传历史数据Job
     * @return corn表达式
     */
    public static String getHistoryDataUploadJobCorn() {
        // No default is applied here; the stored value's toString is returned as is, and the other
        // two cron getters work the same way.
        return GlobleCfg.getFinalCfgModel().getExtFeilds().get("historyDataUploadJobCorn").toString();
    }
    
    /**
     * 定时日志和数据Job
     * @return corn表达式
     */
    public static String getLogAndDataClearJobCorn() {
        return GlobleCfg.getFinalCfgModel().getExtFeilds().get("logAndDataClearJobCorn").toString();
    }
    
    /**
     * 定时闹钟召测超时Job
     * @return corn表达式
     */
    public static String getAlarmInquiryTimeOutJobCorn() {
        return GlobleCfg.getFinalCfgModel().getExtFeilds().get("alarmInquiryTimeOutJobCorn").toString();
    }
    
    /**
     * Integer.valueOf is tried first; if it throws, for example because the value prints as
     * "90.0", Double.valueOf parses it and intValue truncates toward zero, so "90.7" gives 90. If
     * both attempts throw, the default of 60 stands. Zero or negative values are returned
     * unchanged, not clamped.
     */
    public static int getDbMinuteCount() {
    	 String fieldName = "dbMinuteCount" ;
    	 int result = 60 ;
         try{
        	 result = Integer.valueOf(GlobleCfg.getFinalCfgModel().getExtFeilds().get(fieldName).toString());
         }catch(Exception ex){
        	 try{
        		 result = Double.valueOf(GlobleCfg.getFinalCfgModel().getExtFeilds().get(fieldName).toString()).intValue() ;
        	 }catch(Exception e){
        		 
        	 }
         }
        return result ;
     }
    
    /**
     * Same two-step parse as getDbMinuteCount, with a default of 24.
     */
    public static int getDbHourCount() {
   	 String fieldName = "dbHourCount" ;
   	 int result = 24 ;
        try{
       	 result = Integer.valueOf(GlobleCfg.getFinalCfgModel().getExtFeilds().get(fieldName).toString());
        }catch(Exception ex){
       	 try{
       		 result = Double.valueOf(GlobleCfg.getFinalCfgModel().getExtFeilds().get(fieldName).toString()).intValue() ;
       	 }catch(Exception e){
       		 
       	 }
        }
       return result ;
    }
    
    /**
     * Same two-step parse, with a default of 10.
     */
    public static int getDbDayCount() {
      	 String fieldName = "dbDayCount" ;
      	 int result = 10 ;
           try{
          	 result = Integer.valueOf(GlobleCfg.getFinalCfgModel().getExtFeilds().get(fieldName).toString());
           }catch(Exception ex){
          	 try{
          		 result = Double.valueOf(GlobleCfg.getFinalCfgModel().getExtFeilds().get(fieldName).toString()).intValue() ;
          	 }catch(Exception e){
          		 
          	 }
           }
          return result ;
    }
    
    /**
     * Same two-step parse, with a default of 12.
     */
    public static int getDbMonthCount() {
       	 String fieldName = "dbMonthCount" ;
       	 int result = 12 ;
            try{
           	 result = Integer.valueOf(GlobleCfg.getFinalCfgModel().getExtFeilds().get(fieldName).toString());
            }catch(Exception ex){
           	 try{
           		 result = Double.valueOf(GlobleCfg.getFinalCfgModel().getExtFeilds().get(fieldName).toString()).intValue() ;
           	 }catch(Exception e){
           		 
           	 }
            }
           return result ;
    }
    
    /**
     * Same two-step parse, with a default of 3.
     */
    public static int getDbYearCount() {
       	 String fieldName = "dbYearCount" ;
       	 int result = 3 ;
            try{
           	 result = Integer.valueOf(GlobleCfg.getFinalCfgModel().getExtFeilds().get(fieldName).toString());
            }catch(Exception ex){
           	 try{
           		 result = Double.valueOf(GlobleCfg.getFinalCfgModel().getExtFeilds().get(fieldName).toString()).intValue() ;
           	 }catch(Exception e){
           		 
           	 }
            }
           return result ;
    }
    
    /**
     * 一次取出历史数据量
     */
    public static int getHistoryOnceGetFromData() {
      	 String fieldName = "historyOnceGetFromData" ;
      	 int result = 5000 ;
           try{
          	 result = Integer.valueOf(GlobleCfg.getFinalCfgModel().getExtFeilds().get(fieldName).toString());
           }catch(Exception ex){
          	 try{
          		 result = Double.valueOf(GlobleCfg.getFinalCfgModel().getExtFeilds().get(fieldName).toString()).intValue() ;
          	 }catch(Exception e){
          		 
          	 }
           }
          return result ;
    }

}
