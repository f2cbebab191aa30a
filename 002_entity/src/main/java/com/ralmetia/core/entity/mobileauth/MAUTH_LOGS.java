/*
 * Maps one row of the MAUTH_LOGS table, with every column a string and plain accessors for each
 * field. AUTH_ID is an ordinary column with no declared relationship, so loading or deleting a row
 * fetches or cascades to nothing else.
 */
package com.ralmetia.core.entity.mobileauth;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name="MAUTH_LOGS")
public class MAUTH_LOGS {
	private String id;
	/**
	 * Kept as a bare string, so the mapping neither checks nor joins the value it refers to.
	 */
	private String AUTH_ID;
	private String MOBILE_NO;
	private String USER_NAME;
	private String AUTH_TYPE;
	private String STATUS_;
	/**
	 * Stored as text; the mapping applies no date type or format.
	 */
	private String RECORD_TIME;
	private String ERR_INFO;
	private String OPERATE_MODE;
	private String OPT_REASON;

	/**
	 * No generator is declared, so callers assign the id before persisting.
	 */
	@Id
	@Column(name="ID_")
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	@Column(name="AUTH_ID")
	public String getAUTH_ID() {
		return AUTH_ID;
	}
	public void setAUTH_ID(String aUTH_ID) {
		AUTH_ID = aUTH_ID;
	}
	@Column(name="MOBILE_NO")
	public String getMOBILE_NO() {
		return MOBILE_NO;
	}
	public void setMOBILE_NO(String mOBILE_NO) {
		MOBILE_NO = mOBILE_NO;
	}
	@Column(name="USER_NAME")
	public String getUSER_NAME() {
		return USER_NAME;
	}
	public void setUSER_NAME(String uSER_NAME) {
		USER_NAME = uSER_NAME;
	}
	@Column(name="AUTH_TYPE")
	public String getAUTH_TYPE() {
		return AUTH_TYPE;
	}
	public void setAUTH_TYPE(String aUTH_TYPE) {
		AUTH_TYPE = aUTH_TYPE;
	}
	@Column(name="STATUS_")
	public String getSTATUS_() {
		return STATUS_;
	}
	public void setSTATUS_(String sTATUS_) {
		STATUS_ = sTATUS_;
	}
	@Column(name="RECORD_TIME")
	public String getRECORD_TIME() {
		return RECORD_TIME;
	}
	public void setRECORD_TIME(String rECORD_TIME) {
		RECORD_TIME = rECORD_TIME;
	}
	@Column(name="ERR_INFO")
	public String getERR_INFO() {
		return ERR_INFO;
	}
	public void setERR_INFO(String eRR_INFO) {
		ERR_INFO = eRR_INFO;
	}
	@Column(name="OPERATE_MODE")
	public String getOPERATE_MODE() {
		return OPERATE_MODE;
	}
	public void setOPERATE_MODE(String oPERATE_MODE) {
		OPERATE_MODE = oPERATE_MODE;
	}
	@Column(name="OPT_REASON")
	public String getOPT_REASON() {
		return OPT_REASON;
	}
	public void setOPT_REASON(String oPT_REASON) {
		OPT_REASON = oPT_REASON;
	}

}
