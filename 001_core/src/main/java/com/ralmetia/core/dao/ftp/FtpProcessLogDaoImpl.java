/*
 * Pages through FTP process log rows for a request, joining each log to its server record to show
 * the server name. Each non-blank request filter appends a LIKE condition and adds its %value%
 * pattern at the same time. The same SQL and parameters feed two queries: a paged one for the
 * rows, and an unpaged one whose row count becomes the page total.
 */
package com.ralmetia.core.dao.ftp;

import com.ralmetia.common.dao.jpa.DaoSupport;
import com.ralmetia.common.entity.Page;
import com.ralmetia.common.entity.PageObject;
import com.ralmetia.common.utils.ParseJSONObject;
import com.ralmetia.core.entity.ftp.FtpProcessLog;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;
import javax.servlet.http.HttpServletRequest;

import net.sf.json.JSONObject;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Component;

/**
 * FtpProcess日志实例
 */
@Component
public class FtpProcessLogDaoImpl extends DaoSupport<FtpProcessLog> implements FtpProcessLogDao {

	@PersistenceContext(unitName = "defaultPU")
	public EntityManager em;

	@Override
	public Page qryFtpProcessLog(HttpServletRequest request) {
		String serialId = request.getParameter("serialId");
		String serverName = request.getParameter("serverName");
		String fileName = request.getParameter("fileName");
		String fileNameExt = request.getParameter("fileNameExt");
		String startTime = request.getParameter("startTime");
		String endTime = request.getParameter("endTime");
		String operator = request.getParameter("operator");
		String type = request.getParameter("type");
		String status = request.getParameter("status");
		String usedTime = request.getParameter("usedTime");
		String clientIp = request.getParameter("clientIp");
		String message = request.getParameter("message");
		// start and limit are required; a missing or non-numeric value makes parseInt throw
		// NumberFormatException before any query runs.
		int start = Integer.parseInt(request.getParameter("start"));
		int limit = Integer.parseInt(request.getParameter("limit"));
		// The LEFT JOIN keeps logs whose SERVER_NAME matches no server id, showing a null name. A
		// serverName filter removes them, since LIKE on null matches nothing.
		String sql = " select FPL.ID_ , FPL.SERIAL_ID , FSI.NAME_ , FPL.FILE_NAME , FPL.FILE_NAME_EXT , FPL.START_TIME , FPL.END_TIME , FPL.OPERATOR_ , FPL.TYPE_ , FPL.STATUS_ , FPL.USED_TIME ,FPL.CLIENT_IP , FPL.MESSAGE_ from FTP_PROCESS_LOG FPL LEFT JOIN " 
				+ " FTP_SERVER_INFO FSI ON FPL.SERVER_NAME = FSI.ID_ WHERE 1=1 ";
		// 查询条件以绑定参数传入
		List<Object> params = new ArrayList<Object>();
		if (StringUtils.isNotBlank(serialId)) {
			sql += " AND FPL.SERIAL_ID LIKE ? ";
			params.add("%" + serialId + "%");
		}
		if (StringUtils.isNotBlank(serverName)) {
			sql += " AND FSI.NAME_ LIKE ? ";
			params.add("%" + serverName + "%");
		}
		if (StringUtils.isNotBlank(fileName)) {
			sql += " AND FPL.FILE_NAME LIKE ? ";
			params.add("%" + fileName + "%");
		}
		if (StringUtils.isNotBlank(fileNameExt)) {
			sql += " AND FPL.FILE_NAME_EXT LIKE ? ";
			params.add("%" + fileNameExt + "%");
		}
		if (StringUtils.isNotBlank(startTime)) {
			sql += " AND FPL.START_TIME LIKE ? ";
			params.add("%" + startTime + "%");
		}
		if (StringUtils.isNotBlank(endTime)) {
			sql += " AND FPL.END_TIME LIKE ? ";
			params.add("%" + endTime + "%");
		}
		if (StringUtils.isNotBlank(operator)) {
			sql += " AND FPL.OPERATOR_ LIKE ? ";
			params.add("%" + operator + "%");
		}
		if (StringUtils.isNotBlank(type)) {
			sql += " AND FPL.TYPE_  LIKE ? ";
			// type, status and usedTime are parsed as numbers first, so non-numeric input throws.
			// The match is still a substring match: type 03 becomes %3%, which also matches 13.
			params.add("%" + Integer.valueOf(type) + "%");
		}
		if (StringUtils.isNotBlank(status)) {
			sql += " AND FPL.STATUS_  LIKE ? ";
			params.add("%" + Integer.valueOf(status) + "%");
		}
		if (StringUtils.isNotBlank(usedTime)) {
			sql += " AND FPL.USED_TIME LIKE ? ";
			params.add("%" + Long.valueOf(usedTime) + "%");
		}
		if (StringUtils.isNotBlank(clientIp)) {
			sql += " AND FPL.CLIENT_IP LIKE ? ";
			params.add("%" + clientIp + "%");
		}
		if (StringUtils.isNotBlank(message)) {
			sql += " AND FPL.MESSAGE_ LIKE ? ";
			params.add("%" + message + "%");
		}
		log.info("Ftp服务日志查询\ue1d7sql:{}", sql);
		Query query = this.getEm().createNativeQuery(sql).setFirstResult(start).setMaxResults(limit);
		Query queryCount = this.getEm().createNativeQuery(sql);
		// JPA positional parameters start at 1, and params was filled in the same order that the ?
		// marks were appended.
		for (int i = 0; i < params.size(); i++) {
			query.setParameter(i + 1, params.get(i));
			queryCount.setParameter(i + 1, params.get(i));
		}
		// The 13 names are listed in the order of the 13 selected columns. serverName takes
		// FSI.NAME_, not the server id stored on the log.
		List<JSONObject> lst = ParseJSONObject
				.parse("id,serialId,serverName,fileName,fileNameExt,startTime,endTime,operator,type,status,usedTime,clientIp,message", query.getResultList());
		Page page = new PageObject();
		page.setElements(lst);
		// The total is the size of the full unpaged result, so every matching row is fetched just
		// to count it.
		page.setTotal(queryCount.getResultList().size());
		return page;
	}
}
