/*
 * Maps one row of the MAUTH_LIST table, with every column held as a string and a string id in ID_.
 * Mapping annotations sit on the getters, so the provider reads and writes state through them. The
 * three getters marked @Transient carry MODULE_CODE, BLEADER and ORDER_NO in memory only, and the
 * table never stores them.
 */
package com.ralmetia.core.entity.mobileauth;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

@Entity
@Table(name="MAUTH_LIST")
public class MAUTH_LIST {
	private String id;
	private String MOBILE_NO;
	/**
	 * AUTH_START and AUTH_END are plain strings; the entity checks neither their format nor their
	 * order.
	 */
	private String AUTH_START;
	private String AUTH_END;
	private String USER_NAME;
	private String ROLE_;
	private String OPT_REASON;
	private String STATUS_;
	private String AUTH_TYPE; //授权生效方式
	private String LEADER_SP;
	private String MODULE_CODE;
	private String BLEADER;
	private String ORDER_NO;

	/**
	 * No generator is declared, so the id must be set before the row is persisted.
	 */
	@Id
	@Column(name="ID_")
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	@Column(name="MOBILE_NO")
	public String getMOBILE_NO() {
		return MOBILE_NO;
	}
	public void setMOBILE_NO(String mOBILE_NO) {
		MOBILE_NO = mOBILE_NO;
	}
	@Column(name="AUTH_START")
	public String getAUTH_START() {
		return AUTH_START;
	}
	public void setAUTH_START(String aUTH_START) {
		AUTH_START = aUTH_START;
	}
	@Column(name="AUTH_END")
	public String getAUTH_END() {
		return AUTH_END;
	}
	public void setAUTH_END(String aUTH_END) {
		AUTH_END = aUTH_END;
	}
	@Column(name="USER_NAME")
	public String getUSER_NAME() {
		return USER_NAME;
	}
	public void setUSER_NAME(String uSER_NAME) {
		USER_NAME = uSER_NAME;
	}
	@Column(name="ROLE_")
	public String getROLE_() {
		return ROLE_;
	}
	public void setROLE_(String rOLE_) {
		ROLE_ = rOLE_;
	}
	@Column(name="OPT_REASON")
	public String getOPT_REASON() {
		return OPT_REASON;
	}
	public void setOPT_REASON(String oPT_REASON) {
		OPT_REASON = oPT_REASON;
	}
	@Column(name="STATUS_")
	public String getSTATUS_() {
		return STATUS_;
	}
	public void setSTATUS_(String sTATUS_) {
		STATUS_ = sTATUS_;
	}
	@Column(name="AUTH_TYPE")
	public String getAUTH_TYPE() {
		return AUTH_TYPE;
	}
	public void setAUTH_TYPE(String aUTH_TYPE) {
		AUTH_TYPE = aUTH_TYPE;
	}
	@Column(name="LEADER_SP")
	public String getLEADER_SP() {
		return LEADER_SP;
	}
	public void setLEADER_SP(String lEADER_SP) {
		LEADER_SP = lEADER_SP;
	}
	@Transient
	public String getMODULE_CODE() {
		return MODULE_CODE;
	}
	public void setMODULE_CODE(String mODULE_CODE) {
		MODULE_CODE = mODULE_CODE;
	}
	/**
	 * 领导手机授权标志
	 */
	@Transient
	public String getBLEADER() {
		return BLEADER;
	}
	public void setBLEADER(String bLEADER) {
		BLEADER = bLEADER;
	}
	/**
	 * 流程号
	 */
	@Transient
	public String getORDER_NO() {
		return ORDER_NO;
	}
	public void setORDER_NO(String oRDER_NO) {
		ORDER_NO = oRDER_NO;
	}
	
}
