package com.ralmetia.core.dao.log;

import com.ralmetia.common.entity.Page;

import java.util.List;

/**
 * 
 * <p>用户在线时长统计</p>
 */
public interface SysUserOnlineLogDao{
	
	/**
	 * 
	 * <p>在线日志</p>
	 * 
	 * @param userNames 用户名
	 * @param timeType 时间类型
	 * @param startTime 起始时间
	 * @param endTime  终止时间
	 * @param pageNumber  当前页
	 * @param pageSize 页长
	 * @param isPageable 是否分页
	 */
	public Page qryOnlineLogs(List<String> userNames,String timeType,String startTime,String endTime,int pageNumber,int pageSize,Boolean isPageable);
	
	
	/**
	 * Unlike qryOnlineLogs, this takes no paging arguments.
	 */
	public Page qryTopOnlineLogs(List<String> userNames,String timeType,String startTime,String endTime);
	
	/**
	 * This takes a single user name rather than a list.
	 */
	public Page qrySysUserReqLog(String userName,int pageNumber,int pageSize,Boolean isPageable);
}
