package com.ralmetia.core.dao.ftp;

import com.ralmetia.common.dao.jpa.Dao;
import com.ralmetia.common.entity.Page;
import com.ralmetia.core.entity.ftp.FtpProcessLog;

import javax.servlet.http.HttpServletRequest;

/**
 * FTP进程日志
 */
public interface  FtpProcessLogDao extends Dao<FtpProcessLog>{

	/**
	 * 查询Ftp服务日志
	 * @param request
	 * @return
	 */
	Page qryFtpProcessLog(HttpServletRequest request);

}
