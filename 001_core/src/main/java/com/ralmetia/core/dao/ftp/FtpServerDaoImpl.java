/*
 * Queries, saves and deletes FTP server records. The search builds an HQL string from the
 * non-blank request filters and passes it, with start and limit, to the inherited pagedQuery.
 * Saving chooses a native UPDATE or INSERT depending on whether an id is present. Deleting turns a
 * comma-separated id list into one bulk JPQL delete.
 */
package com.ralmetia.core.dao.ftp;

import com.ralmetia.common.dao.jpa.DaoSupport;
import com.ralmetia.common.entity.Page;
import com.ralmetia.common.utils.RandomGUID;
import com.ralmetia.core.entity.ftp.FtpServerInfo;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Component;

/**
 * Ftp服务实例
 */
@Component
public class FtpServerDaoImpl extends DaoSupport<FtpServerInfo> implements FtpServerDao {

	@PersistenceContext(unitName = "defaultPU")
	public EntityManager em;

	@Override
	public Page qryFtpServerInfo(HttpServletRequest request) {
		String serverName = request.getParameter("serverName");
		String protocol = request.getParameter("protocol");
		String ip = request.getParameter("ip");
		String port = request.getParameter("port");
		String username = request.getParameter("username");
		System.out.println(username+"************************");
		String password = request.getParameter("password");
		String filePath = request.getParameter("filePath");
		String desc = request.getParameter("desc");
		// start and limit must be numeric; otherwise parseInt throws NumberFormatException.
		int start = Integer.parseInt(request.getParameter("start"));
		int limit = Integer.parseInt(request.getParameter("limit"));
		String hql = "FROM FtpServerInfo f WHERE 1=1 ";
		if (StringUtils.isNotBlank(serverName)) {
			// Values are placed directly into the HQL string. Each one goes through quoteLiteral
			// so its quotes stay inside the literal; for example, O'Neil becomes O''Neil.
			hql += " AND f.name LIKE '%" + quoteLiteral(serverName) + "%' ";
		}
		if (StringUtils.isNotBlank(protocol)) {
			// Unlike the other text filters, protocol is matched as a prefix only.
			hql += " AND f.protocol LIKE '" + quoteLiteral(protocol) + "%'";
		}
		if (StringUtils.isNotBlank(ip)) {
			hql += " AND f.ip LIKE '%" + quoteLiteral(ip) + "%' ";
		}
		if (StringUtils.isNotBlank(port)) {
			// port is parsed as an integer, so non-numeric input throws NumberFormatException, and
			// 021 is matched as %21%.
			hql += " AND f.port LIKE '%" + Integer.valueOf(port) + "%' ";
		}
		if (StringUtils.isNotBlank(username)) {
			hql += " AND f.username LIKE '%" + quoteLiteral(username) + "%' ";
		}
		if (StringUtils.isNotBlank(password)) {
			hql += " AND f.password LIKE '%" + quoteLiteral(password) + "%' ";
		}
		if (StringUtils.isNotBlank(filePath)) {
			hql += " AND f.filePath LIKE '%" + quoteLiteral(filePath) + "%' ";
		}
		if (StringUtils.isNotBlank(desc)) {
			hql += " AND f.desc LIKE '%" + quoteLiteral(desc) + "%' ";
		}
		log.info("Ftp服务信息查询\ue1d7hql:{}", hql);
		return pagedQuery(hql, start, limit);
	}

	@Override
	public void editFtpServerInfo(HttpServletRequest request) {
		String id = request.getParameter("id");
		String serverName = request.getParameter("serverName");
		String protocol = request.getParameter("protocol");
		String ip = request.getParameter("ip");
		String port = request.getParameter("port");
		String username = request.getParameter("username");
		String password = request.getParameter("password");
		String filePath = request.getParameter("filePath");
		String desc = request.getParameter("desc");
		// A blank id means a new record. An id that matches no row updates nothing and raises no
		// error.
		if (StringUtils.isNotBlank(id)) {
			// 修改
			String updateSql = " UPDATE FTP_SERVER_INFO  SET NAME_ = ? ,PROTOCOL_ = ? ,IP_ = ? ,PORT_ = ? ,USER_NAME = ? ,PASSWORD_ = ? ,FILE_PATH = ? ,DESC_ = ? WHERE ID_ = ? ";
			// port is required in both branches, because Integer.valueOf throws on null or
			// non-numeric input.
			em.createNativeQuery(updateSql).setParameter(1, serverName).setParameter(2, protocol).setParameter(3, ip).setParameter(4,
					Integer.valueOf(port)).setParameter(5, username).setParameter(6, password).setParameter(7, filePath).setParameter(8, desc)
					.setParameter(9, id).executeUpdate();
			log.info("修改FTP服务信息ID:{},名称:{}", id, serverName);
		} else {
			// 新增
			String uuid = new RandomGUID().getUUID32();
			// With no column list, the nine values bind by position to the table's columns in
			// their declared order.
			String insertSql = "INSERT INTO FTP_SERVER_INFO VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?) ";
			em.createNativeQuery(insertSql).setParameter(1, uuid).setParameter(2, serverName).setParameter(3, protocol).setParameter(4, ip)
					.setParameter(5, Integer.valueOf(port)).setParameter(6, username).setParameter(7, password).setParameter(8, filePath)
					.setParameter(9, desc).executeUpdate();
			log.info("新增Ftp服务信息ID:{}", uuid);
		}
	}

	@Override
	public void deleteFtpServerInfo(HttpServletRequest request) {
		String ids = request.getParameter("ids");
		List<String> idList = new ArrayList<String>();
		if (ids != null) {
			for (String part : ids.split(",")) {
				// Each part is trimmed and stripped of surrounding single or double quotes, and
				// blank parts are dropped; for example, 'a', "b",, gives [a, b].
				String id = StringUtils.strip(part.trim(), "'\"");
				if (StringUtils.isNotBlank(id)) {
					idList.add(id);
				}
			}
		}
		// A null or empty list skips the delete, but the raw ids are still logged.
		if (!idList.isEmpty()) {
			String hql = "DELETE FROM FtpServerInfo f WHERE f.id IN (:ids)";
			// The bulk delete runs directly in the database, so FtpServerInfo entities already
			// loaded in this EntityManager are not changed by it.
			em.createQuery(hql).setParameter("ids", idList).executeUpdate();
		}
		log.info("删除Ftp服务信息\ue18dID:{}", ids);
	}

	/**
	 * Doubles each single quote for an HQL string literal. Callers pass only non-blank values, so
	 * null never reaches it.
	 */
	private static String quoteLiteral(String value) {
		return value.replace("'", "''");
	}

}
