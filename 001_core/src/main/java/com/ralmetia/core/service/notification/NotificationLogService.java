/*
 * Records which users have read which notifications and reads those records back. A read is
 * written to both Redis and the database. A user's read ids come back as strings, and a
 * notification's readers come back as small JSON records. A full NotificationLog entity can also
 * be saved directly.
 */
package com.ralmetia.core.service.notification;

import com.ralmetia.common.service.BaseService;
import com.ralmetia.common.service.ServiceException;
import com.ralmetia.core.dao.notification.NotificationLogDao;
import com.ralmetia.core.dao.notification.NotificationRedisDao;
import com.ralmetia.core.entity.notification.NotificationLog;

import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

@Component
@Transactional(readOnly = true)
public class NotificationLogService extends BaseService{

	@Autowired
	private NotificationLogDao notificationLogDao;
	
	@Autowired
	private NotificationRedisDao notificationRedisDao;
	
	@Transactional(readOnly=false)
	public void saveNotificationLog(NotificationLog noLog)throws ServiceException{
		notificationLogDao.save(noLog);
	}
	
	/**
	 * The Redis write happens before the database write. An exception from either is caught, its
	 * stack trace printed, and reported as false instead of being thrown, so callers must check
	 * the return value.
	 */
	public boolean saveNocLog(String[] nocIds,String viewUser,String viewTime,String viewIpAddress)throws ServiceException{
		try {
			notificationRedisDao.addReadNocToUsers(viewUser,nocIds);
			notificationLogDao.saveNocLog(nocIds, viewUser, viewTime, viewIpAddress);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		
	}
	
	public List<String> queryAllReadNotifications(String userId){
		List logIds = notificationLogDao.queryAllReadNotifications(userId);
		List<String> returnIds = new ArrayList<String>();
		// Each row from the DAO is turned into a string with toString, so the rows must not be
		// null.
		for(Object o:logIds)
			returnIds.add(o.toString());
		return returnIds;
	}
	
	public List queryLogsByNotificationId(String notificationId){
		List logs = notificationLogDao.queryLogsByNotificationId(notificationId);
		List<JSONObject> records = new ArrayList<JSONObject>();
		for(Object d:logs){
			// Each row is read by position: column 0 is username, 1 full name, 2 time and 3 IP
			// address, so the DAO query must select them in that order.
			JSONArray ja = JSONArray.fromObject(d);
			JSONObject record = new JSONObject();
			record.put("username", ja.get(0).toString());
			record.put("fullName", ja.get(1).toString());
			record.put("time", ja.get(2).toString());
			record.put("ip", ja.get(3).toString());
			records.add(record);
		}
		return records;
					
	}
	
}
