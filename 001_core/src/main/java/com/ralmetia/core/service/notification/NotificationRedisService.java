/*
 * Keeps Redis in step with notifications and answers the periodic "what is unread" poll. At load
 * time, valid notifications are copied from the database into Redis as NotificationObject values.
 * At poll time, the user's own id, department and sub-department ids, and role ids are gathered.
 * These are used to look up linked notifications in Redis, read ones are subtracted, and the
 * details of the rest are fetched. Ids whose details have vanished from Redis are removed from the
 * relation entries so later polls stop returning them.
 */
package com.ralmetia.core.service.notification;

import com.ralmetia.common.service.BaseService;
import com.ralmetia.common.service.ServiceException;
import com.ralmetia.core.dao.notification.NotificationDao;
import com.ralmetia.core.dao.notification.NotificationRedisDao;
import com.ralmetia.core.dao.security.DeptRedisDao;
import com.ralmetia.core.dao.security.UserDao;
import com.ralmetia.core.entity.notification.NotificationObject;
import com.ralmetia.core.entity.security.Department;
import com.ralmetia.core.entity.security.Role;
import com.ralmetia.core.entity.security.User;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

@Component
@Transactional(readOnly = true)
public class NotificationRedisService extends BaseService{

	@Autowired
	private NotificationDao notificationDao;
	
	@Autowired
	private NotificationRedisDao notificationRedisDao;
	
	@Autowired
	private DeptRedisDao deptRedisDao;
	
	@Autowired
	@Qualifier("userDaoImpl")
	private UserDao userDao;
	
	public void loadAllValidNotificationToRedis()throws ServiceException{
		List list = notificationDao.getAllValidNotification();
		if(list != null){
			Set<NotificationObject> tocList = new HashSet<>();
			for(int i = 0; i < list.size(); i++){
	            // Each row is an Object[] whose columns are id, title, type, effect start, effect
	            // end and isTop, in that order. String.valueOf turns a null column into the text
	            // "null", not null.
	            Object[] o = (Object[]) list.get(i);
	            NotificationObject noc = new NotificationObject();
	            noc.setId(String.valueOf(o[0]));
	            noc.setTitle(String.valueOf(o[1]));
	            noc.setType(String.valueOf(o[2]));
	            noc.setEffectStartTime(String.valueOf(o[3]));
	            noc.setEffectEndTime(String.valueOf(o[4]));
	            noc.setIsTop(String.valueOf(o[5]));
	            tocList.add(noc);
	        }
			notificationRedisDao.loadValidNocToRedis(tocList, true);
		}
	}
	
	//获取用户id、所在部门及其子部门id、角色id
    public ArrayList<String> getCurrentUserDeptOrRole(String userid){
    	ArrayList<String> idList = new ArrayList<String>();
        // The user's own id is always first, so an unknown user id still yields a one-element
        // list.
        idList.add(userid);
        User user = userDao.findOne(userid);
        if(user != null){
        	Set<Department> depts = user.getDepartments();
        	for(Department dept : depts){
        		String deptid = dept.getId();
        		// getCurrentUserDeptOrRole passes the accumulating list in and takes the returned
        		// list back, so each department's subtree ids are added after the previous ones.
        		// Role ids are appended after all departments.
        		idList = deptRedisDao.getChildDeptByPid(deptid,idList);
        	}
        	Set<Role> roles = user.getRoles();
        	for(Role role : roles){
        		idList.add(role.getId());
        	}
        }
        
        return idList;
    }
    
    /**
     * Returns one details entry per unread notification reachable through the user, their
     * departments or their roles. The details are whatever strings getNocInfo returns, including
     * blank ones.
     */
    public List<String> intervalGetNocInfo(String userid)throws ServiceException{
    	List<String> result = new ArrayList<String>();
    	ArrayList<String> rels = this.getCurrentUserDeptOrRole(userid);
    	Set<String> nocIds = notificationRedisDao.getRelsNoc(rels);
    	Set<String> readIds = notificationRedisDao.getUserReadIds(userid);
    	// Subtracting the read ids leaves only the unread ones. Set order is not fixed, so
    	// unreadIds fixes the order that the result follows.
    	nocIds.removeAll(readIds);
    	ArrayList<String> unreadIds = new ArrayList<String>(nocIds);
        result = notificationRedisDao.getNocInfo(unreadIds);
        ArrayList<String> notExsistNocs = new ArrayList<String>();
        for(int i = 0 ; i < unreadIds.size() ; i++){
        	// getNocInfo's result is read by the same index as unreadIds. It must return one entry per
        	// requested id, in the same order, with a blank entry for a notification that no
        	// longer exists in Redis.
        	if(StringUtils.isBlank(result.get(i))){
        		notExsistNocs.add(unreadIds.get(i));
        	}
        }
        // For example, unreadIds [a, b, c] with details ["x", "", "z"] gives notExsistNocs [b].
        // The id b is cleared from the relation entries of every id in rels, while the returned
        // list still holds all three entries, including the blank one.
        if(!notExsistNocs.isEmpty()){
        	notificationRedisDao.clearNotExsistNoc(rels,notExsistNocs);
        }
        return result;
    }
}
