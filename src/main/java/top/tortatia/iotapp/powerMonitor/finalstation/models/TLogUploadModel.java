/*
 * Serializable mapping of one upload log table row, holding id, data type, time type, message id,
 * room code and upload status, each stored as given with no validation.
 */
package top.tortatia.iotapp.powerMonitor.finalstation.models;

import java.io.Serializable;

/**
 * 上传日志表映射类
 * 
 */
public class TLogUploadModel implements Serializable {

	/**
	 * Boxed, so it stays null until set; the same holds for p_uploadtag.
	 */
	private Long p_id;
	/** 上传数据的数据类型枚举 */
	private String p_uploaddatatypeenum;
	/** 时间类型*/
	private String p_timetype ;
	/** 数据上传的ID */
	private String p_msgid;
	/**上传的房间号*/
	private String p_roomcd ;
	
	/** 上传的状态 */
	private Integer p_uploadtag;
	
	public Long getPId() {
		return p_id;
	}
	
	public void setPId(Long id) {
		this.p_id = id;
	}
	
	public String getPUploaddatatypeenum() {
		return p_uploaddatatypeenum;
	}
	
	public void setPUploaddatatypeenum(String p_uploaddatatypeenum) {
		this.p_uploaddatatypeenum = p_uploaddatatypeenum;
	}
	
	public String getPTimetype() {
		return p_timetype;
	}

	public void setPTimetype(String timetype) {
		this.p_timetype = timetype;
	}
	
	public String getPMsgid() {
		return p_msgid;
	}
	
	public void setPMsgid(String p_msgid) {
		this.p_msgid = p_msgid;
	}
	
	public Integer getPUploadtag() {
		return p_uploadtag;
	}
	
	public void setPUploadtag(Integer p_uploadtag) {
		this.p_uploadtag = p_uploadtag;
	}

	/**
	 * These accessor names differ in form from the others and from each other, so callers must use
	 * getP_roomcd and setProomcd exactly.
	 */
	public String getP_roomcd() {
		return p_roomcd;
	}

	public void setProomcd(String p_roomcd) {
		this.p_roomcd = p_roomcd;
	}
	
}
