/*
 * Runs the login audit and queries and deletes stored audit records through SysLogAuditDao.
 * checkLoginLogs computes a minute-aligned time window ending now and passes it to the DAO to read
 * and then save, but only when a common setting allows it. qrySysLogAudit builds an HQL filter
 * from optional criteria.
 */
package com.ralmetia.core.service.log;

import com.ralmetia.common.entity.Page;
import com.ralmetia.common.service.BaseService;
import com.ralmetia.core.dao.log.SysLogAuditDao;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class SysLogsAuditService extends BaseService{

	private Logger log = LoggerFactory.getLogger(getClass());
	
	@Autowired
	private SysLogAuditDao sysLogAuditDao;
	/**
	 * 
	 * @param timeLimit 指定的登录时长
	 * @param threshold 登录的次数阈值
	 */
	public void checkLoginLogs(int timeLimit,int threshold){
		 // The literal 00 truncates both bounds to whole minutes. Example: at 10:37:42 with
		 // timeLimit 5, nowTime ends in 10:37:00 and afterTime ends in 10:32:00.
		 SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:00");
		 String nowTime  = sdf.format(new Date());//以分为单位 默认0秒
		 Calendar calendar = Calendar.getInstance();
		 calendar.add(Calendar.MINUTE, -timeLimit);
		 String afterTime = sdf.format(calendar.getTime());
		 //先获取开启登录审计功能的开关
		 String flag = getCommonFieldValueByName("login_audit_falg", "value");
		 // Only the exact value "1" enables the audit. Any exception from reading or saving is
		 // logged by its message and not rethrown.
		 if(flag!=null && flag.equals("1")){
			 try {
				 List list = sysLogAuditDao.getLogsRecord(timeLimit,threshold,nowTime, afterTime);
				 sysLogAuditDao.saveLogsAudit(list,nowTime, afterTime,timeLimit,threshold);
			 }catch (Exception e) {
				log.error(e.getMessage());
			 }
		 }
	}
	
	/**
	 * Each non-blank criterion appends one clause and one positional argument in the same order,
	 * which keeps placeholders and arguments aligned. account is matched as a substring. With no
	 * criteria, all records are paged.
	 */
	public Page qrySysLogAudit(String account, String type, String startTime, String endTime, int start, int limit) {
		String hql = " from SysLogAudit where 1=1 ";
		Object[] args = {};
		if (StringUtils.isNotBlank(account)) {
			hql += " and account like ?";
			args = ArrayUtils.add(args, "%" + account + "%");
		}
		
		if (StringUtils.isNotBlank(type)) {
			hql += " and type = ?";
			args = ArrayUtils.add(args, type);
		}
		
		if (StringUtils.isNotBlank(startTime)) {
			hql += " and startTime >= ?";
			args = ArrayUtils.add(args, startTime);
		}
		
		if (StringUtils.isNotBlank(endTime)) {
			hql += " and endTime <= ?";
			args = ArrayUtils.add(args, endTime);
		}
		return sysLogAuditDao.pagedQuery(hql, start, limit, args);
	}
	
	public void delSysLogAudit(String ids) {
		sysLogAuditDao.drop(ids);
	}
}
