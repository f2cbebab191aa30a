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
	 * @param start  起始行
	 * @param limit 行数
	 * @param isAll 是否查询全部(不分页)
	 */
	public Page qryOnlineLogs(List<String> userNames,String timeType,String startTime,String endTime,int start,int limit,Boolean isAll);
	
	
	/**
	 * Unlike qryOnlineLogs, this takes no paging arguments.
	 */
	public Page qryTopOnlineLogs(List<String> userNames,String timeType,String startTime,String endTime);
	
	/**
	 * This takes a single session id rather than a list of user names.
	 */
	public Page qrySysUserReqLog(String sessionId,int start,int limit,Boolean isAll);
}
