/*
 * Serves the notification management screens. It provides paged and keyword search, saving and
 * updating, SFTP attachment upload, download and delete, and deletion by id. Changing a
 * notification's status also updates Redis. Status "1" copies each notification and its relation
 * ids into Redis, and any other status removes them. The remaining methods turn relation rows into
 * JSON for display: department trees, role grids and user lists. They also return the newest
 * global notifications, either as JSON or as entities with their relations removed.
 */
package com.ralmetia.core.service.notification;

import com.ralmetia.common.entity.Page;
import com.ralmetia.common.service.BaseService;
import com.ralmetia.common.utils.ParseJSONObject;
import com.ralmetia.common.utils.SftpHelper;
import com.ralmetia.core.dao.notification.NotificationDao;
import com.ralmetia.core.dao.notification.NotificationRedisDao;
import com.ralmetia.core.dao.security.DepartmentDao;
import com.ralmetia.core.dao.security.RoleDao;
import com.ralmetia.core.dao.security.UserDao;
import com.ralmetia.core.dao.security.UserDepartmentDao;
import com.ralmetia.core.entity.notification.Notification;
import com.ralmetia.core.entity.notification.NotificationObject;
import com.ralmetia.core.entity.notification.NotificationRel;
import com.ralmetia.core.entity.security.User;
import com.ralmetia.core.service.security.AccreditGrid;
import com.ralmetia.core.utils.security.DepartmentTreeNode;
import com.jcraft.jsch.ChannelSftp;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

@Component
@Transactional(readOnly = true)
public class NotificationService extends BaseService {

	@Autowired
	private NotificationDao notificationDao;

	@Autowired
	private NotificationRedisDao notificationRedisDao;

	@Autowired
	private DepartmentDao departmentDao;

	@Autowired
	private UserDepartmentDao userDepartmentDao;

	@Autowired
	private RoleDao roleDao;

	@Autowired
	@Qualifier("userDaoImpl")
	private UserDao userDao;

	public Page queryAll(int start, int pageSize) {
		return notificationDao.queryAll(start, pageSize);
	}

	public Page searchNotifications(String keyWords, String startTime, String endTime, String type, int start,
			int pageSize) {
		return notificationDao.searchNotifications(keyWords, startTime, endTime, type, start, pageSize);
	}

	/**
	 * Looks up a single notification by id and returns the entity from findOne.
	 */
	public Object searchNotifications(String id) {
		return notificationDao.findOne(id);
	}

	@Transactional(readOnly = false)
	public String saveNotification(Notification n) {
		// The id is read from the entity that save returns, not from the argument.
		Notification returnObj = notificationDao.save(n);
		return returnObj.getId();
	}

	public void updateNotification(Notification n) {
		notificationDao.update(n);
	}
	
	public void updateNotificationBySql(Notification n,boolean withRel){
		notificationDao.updateNotificationBySql(n, withRel);
	}

	/**
	 * Upload the given file to the sftp server under a random name
	 * 
	 * @param sftpHelper
	 * @param fileName
	 * @param ins
	 * @return the stored file name
	 */
	public String saveAttachment(SftpHelper sftpHelper, String fileName, InputStream ins) {
		// The extension runs from the last dot, so "report.v2.pdf" keeps ".pdf" and "README" keeps
		// nothing. The stored name is the 32 hex digits of a random UUID, with hyphens removed,
		// plus that extension, so two uploads with the same original name do not collide.
		int dot = fileName.lastIndexOf(".");
		String docType = dot >= 0 ? fileName.substring(dot) : "";
		String uuidName = UUID.randomUUID().toString().replace("-", "") + docType;
		// A connection is obtained from connectServer on each call and handed to the helper for
		// this one operation. The download and delete methods work the same way.
		ChannelSftp sftp = sftpHelper.connectServer();
		sftpHelper.upload(uuidName, ins, sftp);
		return uuidName;
	}

	public void deleteAttachment(SftpHelper sftpHelper, String fileName) {
		ChannelSftp sftp = sftpHelper.connectServer();
		sftpHelper.delete(fileName, sftp);
	}

	public InputStream downloadAttachment(SftpHelper sftpHelper, String fileName) throws IOException {
		ChannelSftp sftp = sftpHelper.connectServer();
		return sftpHelper.downFile(fileName, sftp);
	}

	public void removeNotifications(String[] ids) {
		List<String> idsList = new ArrayList<String>();
		for (String id : ids) {
			idsList.add(id);
		}
		// Rows are removed from the database first, then the same ids are removed from Redis.
		notificationDao.removeByIds(idsList);
		notificationRedisDao.deleteNocFromRedis(ids);
	}

	public void userRemoveNotification(String userId, String notificationId) {
		notificationDao.userRemoveNotification(userId, notificationId);
	}

	// 修改通告状态,"1"时加载到redis,其他状态从redis删除
	public void updateStatus(String[] ids, String status) {
		// The database status is written first. Only then are the notifications re-read, so Redis
		// receives the values now stored. The status must be non-null because equals is called on
		// it.
		notificationDao.updateStatus(ids, status);

		if (status.equals("1")) {
			// Each re-read notification is copied into a NotificationObject with the same fields
			// as in loadAllValidNotificationToRedis. Its relation ids are sent to Redis one
			// notification at a time, and only when it has relations.
			List<Notification> list = notificationDao.findNotificationByIds(ids);
			Set<NotificationObject> tocList = new HashSet<>();
			for (Notification o : list) {
				NotificationObject noc = new NotificationObject();
				String nocid = o.getId();
				String type = o.getType();
				noc.setId(nocid);
				noc.setTitle(o.getTitle());
				noc.setType(type);
				noc.setEffectStartTime(o.getEffectStartTime());
				noc.setEffectEndTime(o.getEffectEndTime());
				noc.setIsTop(o.getIsTop());
				tocList.add(noc);
				Set<NotificationRel> rels = o.getRels();
				List<String> relIds = new ArrayList<String>();
				if (rels != null && !rels.isEmpty()) {
					for (NotificationRel r : rels) {
						relIds.add(r.getRelId());
					}
				}
				if (rels != null && !rels.isEmpty())
					notificationRedisDao.addNotificationAndUsersRel(nocid, relIds);
			}
			// Redis is called only when at least one of the ids matched a stored notification.
			if (!tocList.isEmpty())
				notificationRedisDao.loadValidNocToRedis(tocList, false);
		} else {
			// Any status other than "1", including an unknown one, removes the ids from Redis.
			notificationRedisDao.deleteNocFromRedis(ids);
		}
	}

	public List queryRefInfoById(String id) {
		List<JSONObject> records = new ArrayList<JSONObject>();
		// Each row is (relation id, relation type). The type is overwritten on every row, so the
		// last row's type decides which lookup runs for all ids. For example, rows [d1, D] and
		// [d2, D] give ids [d1, d2] and a department lookup. No rows leaves the type "", and an
		// empty list is returned.
		List rels = notificationDao.queryRefIdsAndType(id);
		List<String> ids = new ArrayList<String>();
		String type = "";
		for (Object r : rels) {
			JSONArray ja = JSONArray.fromObject(r);
			ids.add(ja.get(0).toString());
			type = ja.get(1).toString();
		}
		if (type.equals("D")) {
			List deptInfo = departmentDao.queryDepartmentInfo(ids);
			for (Object d : deptInfo) {
				JSONArray ja = JSONArray.fromObject(d);
				JSONObject record = new JSONObject();
				record.put("id", ja.get(0).toString());
				record.put("name", ja.get(1).toString());
				record.put("type", type);
				records.add(record);
			}
		} else if (type.equals("R")) {
			List roleInfo = roleDao.queryRoleInfo(ids);
			for (Object r : roleInfo) {
				JSONArray ja = JSONArray.fromObject(r);
				JSONObject record = new JSONObject();
				record.put("id", ja.get(0).toString());
				record.put("name", ja.get(1).toString());
				record.put("type", type);
				records.add(record);
			}
		} else if (type.equals("U")) {
			List userInfo = userDao.queryUserInfo(ids);
			for (Object u : userInfo) {
				JSONArray ja = JSONArray.fromObject(u);
				JSONObject record = new JSONObject();
				record.put("id", ja.get(0).toString());
				record.put("name", ja.get(1).toString());
				record.put("type", type);
				records.add(record);
			}
		}
		return records;
	}

	public Object queryRefInfoByType(String id, int type) {
		List daoRs = notificationDao.queryRefInfoByType(id, type);
		List<JSONObject> returnList = new ArrayList<JSONObject>();
		Object returnObj = null;
		String deptJsonStr = "";
		// Type 0 returns a department tree JSON string that marks the notification's departments
		// against all departments. Type 1 returns a grid of all roles compared with the linked
		// ones. Type 2 returns id and fullName records for linked users. Any other type returns
		// null.
		switch (type) {
		case 0:
			List allList = null;
			allList = departmentDao.queryAllDeptBasicInfo();
			DepartmentTreeNode dtn = DepartmentTreeNode.makeAccreditTree(daoRs, allList);
			deptJsonStr = dtn.getAccreditTreeJson();
			returnObj = deptJsonStr;
			break;
		case 1:
			// A User carrying only userLevel "1" is passed as the filter argument for the role
			// query.
			User u = new User();
			u.setUserLevel("1");
			List allRoles = roleDao.querySimpleRoleInfoByUserId(u, true, false);
			Map<String, Object> aMap = new HashMap<String, Object>();
			Map<String, Object> cMap = new HashMap<String, Object>();
			for (Object o : daoRs) {
				JSONArray ja = JSONArray.fromObject(o);
				// Both maps are keyed by column 0, the id. A repeated id keeps the last row.
				cMap.put(ja.getString(0), o);
			}
			for (Object o : allRoles) {
				JSONArray ja = JSONArray.fromObject(o);
				aMap.put(ja.getString(0), o);
			}
			LinkedList<String> attributeList = new LinkedList<>();
			// The grid's output attributes are listed in the order id, nameCn, desc.
			attributeList.add("id");
			attributeList.add("nameCn");
			attributeList.add("desc");
			returnList = AccreditGrid.makeAccreditGrid(cMap, aMap).getJsonObjectList(attributeList, 0);
			returnObj = returnList;
			break;
		case 2:
			for (Object o : daoRs) {
				JSONArray ja = JSONArray.fromObject(o);
				JSONObject jo = new JSONObject();
				jo.put("id", ja.getString(0));
				jo.put("fullName", ja.getString(1));
				returnList.add(jo);
			}
			returnObj = returnList;
			break;
		default:
			break;
		}

		return returnObj;
	}

	public List queryNotificationsByRelIds(List ids, List exceptIds, String userId, String keyWords, String flag) {
		return notificationDao.queryNotificationsByRelIds(ids, exceptIds, userId, keyWords, flag);
	}

	public List<String> queryAttachmentByIds(String[] ids) {
		List daoResult = notificationDao.queryAttachmentByIds(ids);
		List<String> result = new ArrayList<String>();
		for (Object o : daoResult) {
			if (o != null) {
				// Each non-null row is one comma-joined string of stored names. For example,
				// "a.pdf,b.doc" adds two entries, and null rows add nothing.
				String str = (String) o;
				for (String s : str.split(","))
					result.add(s);
			}
		}
		return result;
	}

	public List<Notification> queryGlobalNotifyH() {
		// The no-argument form returns the newest 30.
		return queryGlobalNotifyH(30);
	}

	/**
	 * 获取最新的n条全网通告
	 */
	public List<JSONObject> queryGlobalNotify(int n) {
		List<Object> rs = notificationDao.queryGlobalNotify(n);
		// A null DAO result becomes an empty list, so parse always receives a list.
		rs = rs == null ? new ArrayList<Object>() : rs;
		return ParseJSONObject
				.parse("id,content,effectEndTime,effectStartTime,file,fileReal,isTop,level,publishTime,status,"
						+ "title,type", rs);

	}

	/**
	 * 获取最新的n条全网通告,去掉关联对象
	 */
	public List<Notification> queryGlobalNotifyH(int n) {
		// Relations are set to null on each returned entity, so callers get notifications without
		// their linked departments, roles or users. A null or empty result is returned unchanged.
		List<Notification> rs = notificationDao.queryGlobalNotifyH(n);
		if (rs != null && rs.size() > 0) {
			for (Notification no : rs) {
				no.setRels(null);
			}
		}
		return rs;
	}
}
