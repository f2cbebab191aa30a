/*
 * Queries per-user online and request logs through SysUserOnlineLogDao and reshapes the rows into
 * JSONObjects whose keys depend on how many users and which period were asked for. Before each
 * query, the start and end bounds are rewritten in place inside StringBuffers: dealTime derives
 * them from a timeType code (A, M, D, X), and dealTime2 derives them from a chart x-axis value
 * naming a month or a day. The same buffers are then read with toString and handed to the DAO, so
 * the helper must run before the query call.
 */
package com.ralmetia.core.service.log;

import com.ralmetia.common.entity.Page;
import com.ralmetia.common.service.BaseService;
import com.ralmetia.common.utils.DateUtil;
import com.ralmetia.common.utils.ParseJSONObject;
import com.ralmetia.core.dao.log.SysUserOnlineLogDao;

import java.util.Calendar;
import java.util.List;

import net.sf.json.JSONObject;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional(readOnly = true)
public class SysUserOnlineLogService extends BaseService{
	@Autowired
	private SysUserOnlineLogDao sysUserOnlineLogDao;
	
	public Page qryOnlineLogs(List<String> users, String timeType,
			String sTime, String eTime, String xTime, int start, int limit,
			Boolean isAll){
		Page page=null;
		
		StringBuffer startTime = new StringBuffer(StringUtils.stripToEmpty(sTime));
		StringBuffer endTime = new StringBuffer(StringUtils.stripToEmpty(eTime));
		boolean isLong = false;
		if(StringUtils.isNotBlank(xTime)){//处理选择某天的逻辑
			// Fresh empty buffers replace the stripped inputs, so dealTime2's prefix deletion
			// removes nothing and the buffers hold only the derived bounds.
			startTime = new StringBuffer();
			endTime   = new StringBuffer();
			dealTime2(xTime,startTime,endTime);
			// A yyyyMMdd day value forces timeType D, while a six-character month keeps the
			// caller's timeType; that timeType then picks the JSON shape below.
			if(xTime.length()>=8){//选择天
				timeType = "D";
				page = sysUserOnlineLogDao.qryOnlineLogs(users, timeType, startTime.toString(), endTime.toString(),start,limit,isAll);
			} else {
				page = sysUserOnlineLogDao.qryOnlineLogs(users, timeType, startTime.toString(), endTime.toString(),start,limit,isAll);
			}
		} else {
			dealTime(timeType,startTime,endTime,users,isLong);
			page = sysUserOnlineLogDao.qryOnlineLogs(users, timeType, startTime.toString(), endTime.toString(),start,limit,isAll);
		}
		
		/* 1 选择一个用户并按天查询时，返回每次登录的明细
		 * 2 指定用户或非全部时间时，返回每天的总登录时间和登录次数
		 * 3 否则返回每个用户的总登录时间和登录次数*/
		List<JSONObject> jsonList = null;
		// The last condition is exactly the negation of the second, so one of the three branches
		// always assigns jsonList; timeType here may already be the D forced by the xTime path.
		if(users != null && users.size()==1 && StringUtils.equalsIgnoreCase("D", timeType)) {
			//用户全称fullname 用户登录ip clientip 用户登录时间statetimestr 用户登录时间endtimetr
			jsonList = ParseJSONObject.parse("id,sessionId,userName,fullName,clientIp,startTimeStr,endTimeStr",page.getElements());
			page.setElements(jsonList);
		} else if((users != null && users.size()!=0) || !StringUtils.equalsIgnoreCase(timeType, "A")) {
			//用户user  用户全称 登录时间  总登录时间  登录次数
			jsonList = ParseJSONObject.parse("id,timeId,userName,fullName,liveTime,loginCount",page.getElements());
			page.setElements(jsonList);
			//转换时间
			String key = "timeId";
			for(JSONObject o : jsonList) {
				// timeId arrives as yyyyMMdd and is replaced with its yyyy-MM-dd form through
				// formatTime.
				o.put(key,formatTime(o.get(key).toString()));
			}
		} else if((users == null || users.size()==0) && (StringUtils.equalsIgnoreCase(timeType, "A"))) {
			//用户user 用户全称 总登录时间  总登录次数  
			jsonList = ParseJSONObject.parse("userName,fullName,liveTime,loginCount",page.getElements());
			page.setElements(jsonList);
		}
		return page;
	}

	public Page qryTopOnlineLogs(List<String> users, String timeType,
			String sTime, String eTime) {
		Page page=null;
		StringBuffer startTime = new StringBuffer(StringUtils.stripToEmpty(sTime));
		StringBuffer endTime = new StringBuffer(StringUtils.stripToEmpty(eTime));
		boolean isLong = false;

		// isLong is false, as in qryOnlineLogs, so for D the bounds become full-day timestamps
		// only when exactly one user is given.
		dealTime(timeType,startTime,endTime,users,isLong);
		
		page = sysUserOnlineLogDao.qryTopOnlineLogs(users, timeType, startTime.toString(), endTime.toString());
		
		List<JSONObject> jsonList = null;
		// A single user's rows carry name fields besides the chart values, while the all-users
		// series carries only xvalue, yvalue and username.
		if(users != null && users.size()==1) {
			//单个用户在该时间段的登录信息
			jsonList = ParseJSONObject.parse("yvalue,username,fullname,xvalue",page.getElements());
		} else {
			//所有用户在该时间段的登录信息
			jsonList = ParseJSONObject.parse("xvalue,yvalue,username",page.getElements());
		}
		
		page.setElements(jsonList);
		
		return page;
	}

	/**
	 * 根据条件（时间），处理开始和结束时间
	 * @param timeType
	 * @param startTime
	 * @param endTime
	 * @param users
	 * @param isLong
	 */
	private void dealTime(String timeType,StringBuffer startTime,StringBuffer endTime,List<String> users, boolean isLong){
		// Results are written by mutating the caller's buffers: the new value is appended and then
		// the old length is deleted from the front. For example, a buffer holding a ten-character
		// yyyy-MM-dd value gets an eight-character yyyyMMdd value appended, making eighteen
		// characters, and deleting the first ten leaves the eight. Reassigning the parameters has
		// no effect outside, and an unrecognized timeType leaves the buffers as given.
		String str1 = startTime.toString();
		String str2 = endTime.toString();
		Calendar cal = Calendar.getInstance();
		if(StringUtils.equalsIgnoreCase("A", timeType)){
			// A clears both bounds, so the DAO receives empty strings.
			startTime =startTime.delete(0, startTime.length());
			endTime   =endTime.delete(0, endTime.length());
		}else if(StringUtils.equalsIgnoreCase("M", timeType)){
			// M spans the first to the last day of the server's current month in yyyyMMdd.
			cal.set(Calendar.DATE, cal.getActualMinimum(Calendar.DATE));
			startTime =startTime.append(DateUtil.getDate(cal.getTime(), "yyyyMMdd")).delete(0, str1.length());
			cal.set(Calendar.DATE, cal.getActualMaximum(Calendar.DATE));
			endTime =endTime.append(DateUtil.getDate(cal.getTime(), "yyyyMMdd")).delete(0, str2.length());
		}else if(StringUtils.equalsIgnoreCase("D", timeType)){
			if(isLong) {
				startTime =startTime.append(DateUtil.getDate(cal.getTime(), "yyyy-MM-dd")+ " 00:00:00").delete(0, str1.length());
				endTime =endTime.append(DateUtil.getDate(cal.getTime(), "yyyy-MM-dd")+" 23:59:59").delete(0, str2.length());
			} else if(users != null && users.size()==1 && StringUtils.equalsIgnoreCase("D", timeType)) {
				startTime =startTime.append(DateUtil.getDate(cal.getTime(), "yyyy-MM-dd")+ " 00:00:00").delete(0, str1.length());
				endTime =endTime.append(DateUtil.getDate(cal.getTime(), "yyyy-MM-dd")+" 23:59:59").delete(0, str2.length());
			} else {
				startTime =startTime.append(DateUtil.getDate(cal.getTime(), "yyyyMMdd")).delete(0, str1.length());
				endTime =endTime.append(DateUtil.getDate(cal.getTime(), "yyyyMMdd")).delete(0, str2.length());
			}
		} else if(StringUtils.equalsIgnoreCase("X", timeType)){
			// X takes the caller's yyyy-MM-dd bounds and drops the hyphens to get yyyyMMdd.
			startTime =startTime.append(StringUtils.remove(str1,"-")).delete(0, str1.length());
			endTime =endTime.append(StringUtils.remove(str2,"-")).delete(0, str2.length());
		}
	}
	/**
	 * 将yyyyMMdd格式的时间转换为yyyy-MM-dd格式
	 */
	private String formatTime(String orgTime){
		return DateUtil.getDateTime("yyyy-MM-dd", DateUtil.convertStringToDate("yyyyMMdd", orgTime));
	}
	
	private String getUsers(List<String> users) {
		// Quotes each user and joins them with commas, then drops the final comma; for example, u1
		// and u2 give " 'u1' , 'u2' ", and a null or empty list gives "".
		StringBuffer sb=new StringBuffer();
		if(users!=null&&users.size()>0){
			for(String s : users) {
				sb.append(" '").append(s).append("' ,");
			}
			sb.deleteCharAt(sb.length()-1);
		}else{
			return "";
		}
		return sb.toString();
	}

	/**
	 * Runs dealTime2 on a day value and prints the two derived bounds.
	 */
	public static void main(String[] args) {
		StringUtils.repeat(" ? ", ",", 1);
		StringBuffer sb1 = new StringBuffer("2014-05-13");
		StringBuffer sb2 = new StringBuffer("2014-05-14");
		dealTime2("20140409", sb1, sb2);
		System.out.println(sb1 + "--" + sb2);
	}
	
	
	/**
	 * 处理柱形图选时期等d格式的时间格式,封装时间开始和结束时间
	 * @param xtime 柱形图的x轴时间格式
	 * @param stime 返回封装的开始时间
	 * @param etime 返回的结束时间
	 */
	public static void dealTime2(String xtime,StringBuffer stime,StringBuffer etime){
		// Six characters are read as yyyyMM: the year comes from the first four and the month from
		// the rest minus one, since Calendar months count from zero (month 02 becomes index 1),
		// and the bounds become the first and last day in yyyyMMdd. Any other length is parsed as
		// yyyyMMdd and widened to that day's 00:00:00 through 23:59:59, replacing the old buffer
		// contents the same way dealTime does.
		String str1 = stime.toString();
		String str2 = etime.toString();
		if(xtime.length()==6){//传入的是月
			Calendar cal = Calendar.getInstance();
			cal.set(Calendar.YEAR, Integer.valueOf(xtime.substring(0, 4)));
			cal.set(Calendar.MONTH, Integer.valueOf(xtime.substring(4))-1);
			cal.set(Calendar.DATE, cal.getActualMinimum(Calendar.DATE));
			stime.append(DateUtil.getDate(cal.getTime(), "yyyyMMdd")).delete(0, str1.length());
			cal.set(Calendar.DATE, cal.getActualMaximum(Calendar.DATE));
			etime.append(DateUtil.getDate(cal.getTime(), "yyyyMMdd")).delete(0, str2.length());
		} else {
			stime.append(DateUtil.getDate(DateUtil.getDate(xtime, "yyyyMMdd"), "yyyy-MM-dd")+ " 00:00:00").delete(0, str1.length());
			etime.append(DateUtil.getDate(DateUtil.getDate(xtime, "yyyyMMdd"), "yyyy-MM-dd")+" 23:59:59").delete(0, str2.length());
		}
	}

	public Page qryTopOnlineLogsSub(List<String> users, String timeType, String sTime,
			String eTime, String xtime) {
		StringBuffer startTime = new StringBuffer(StringUtils.stripToEmpty(sTime));
		StringBuffer endTime = new StringBuffer(StringUtils.stripToEmpty(eTime));
		Page page=null;
		// A non-blank timeType wins and delegates to qryTopOnlineLogs with the raw sTime and
		// eTime, which that method strips itself; when both timeType and xtime are blank, the
		// result is null.
		if(StringUtils.isNotBlank(timeType)){//处理timeType
			page = qryTopOnlineLogs(users,timeType,sTime,eTime);
		} else if(StringUtils.isNotBlank(xtime)) {//处理x轴时间
			dealTime2(xtime, startTime, endTime);
			if(xtime.length()==6){//传入的是月
				timeType = "M";
				page = sysUserOnlineLogDao.qryTopOnlineLogs(users, timeType, startTime.toString(), endTime.toString());
			} else {
				timeType = "D";
				page = sysUserOnlineLogDao.qryTopOnlineLogs(users, timeType, startTime.toString(), endTime.toString());
			}
			List<JSONObject> jsonList = null;
			// The x-axis path always uses the single-user key order, whatever the number of users.
			jsonList = ParseJSONObject.parse("yvalue,username,fullname,xvalue",page.getElements());
			page.setElements(jsonList);
		}
		return page ;
	}

	public Page qrySysUserReqLog(String sessionId, int start, int limit,
			Boolean isAll) {
		Page page = null;
		// Returns the request entries of one session, paged by start and limit, with isAll passed
		// through to the DAO.
		page = sysUserOnlineLogDao.qrySysUserReqLog(sessionId,start,limit, isAll);
		List<JSONObject> jsonList = null;
		jsonList = ParseJSONObject.parse("id,sessionId,userName,reqUrl,clientIp,serverIp,reqTime,reqTimeStr",page.getElements());
		page.setElements(jsonList);
		return page;
	}
	
}
