package com.ralmetia.core.dao.notification;

import com.ralmetia.common.dao.jpa.Dao;
import com.ralmetia.core.entity.notification.NotificationLog;

import java.util.List;

public interface NotificationLogDao extends Dao<NotificationLog> {

	/**
	 * 保存通告浏览记录
	 * 
	 * @param nocIds
	 * @param viewUser
	 * @param viewTime
	 * @param viewIpAddress
	 */
	void saveNocLog(String[] nocIds, String viewUser, String viewTime, String viewIpAddress);

	/**
	 * 查询用户已浏览过的通告id
	 * 
	 * @param userId
	 * @return 通告id列表
	 */
	List queryAllReadNotifications(String userId);

	/**
	 * 通过通告id查询浏览记录
	 * 
	 * @param nocId
	 * @return 浏览记录
	 */
	List queryLogsByNotificationId(String nocId);
}
