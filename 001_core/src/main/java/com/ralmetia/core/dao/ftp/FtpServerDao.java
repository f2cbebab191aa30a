package com.ralmetia.core.dao.ftp;

import com.ralmetia.common.dao.jpa.Dao;
import com.ralmetia.common.entity.Page;
import com.ralmetia.core.entity.ftp.FtpServerInfo;

import javax.servlet.http.HttpServletRequest;

/**
 * Ftp服务信息
 */
public interface FtpServerDao extends Dao<FtpServerInfo> {

	/**
	 * 查询Ftp服务信息
	 * @param request
	 * @return
	 */
	Page qryFtpServerInfo(HttpServletRequest request);

	/**
	 * 编辑Ftp服务信息
	 * @param request
	 */
	void editFtpServerInfo(HttpServletRequest request);

	/**
	 * 删除Ftp服务信息
	 * @param request
	 */
	void deleteFtpServerInfo(HttpServletRequest request);

}
