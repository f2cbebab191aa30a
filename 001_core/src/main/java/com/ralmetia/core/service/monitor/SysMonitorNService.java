/*
 * Reads collected monitoring samples and compares the newest value of each host indicator against
 * its threshold. findAllOverMonitorServer drives that comparison. It maps host ip to useKind,
 * reads mapping rows joined with indicator defaults, picks a threshold per row, and calls
 * findOverMonitorServer with that row's operator, turning each returned sample into a map. The
 * other methods page raw samples or pass through to the sample DAO.
 */
package com.ralmetia.core.service.monitor;

import com.ralmetia.common.entity.Page;
import com.ralmetia.common.service.BaseService;
import com.ralmetia.core.dao.monitor.SysMonitorNDao;
import com.ralmetia.core.dao.monitor.SysMonitorNIndicatorDao;
import com.ralmetia.core.dao.monitor.SysMonitorNServerDao;
import com.ralmetia.core.entity.monitor.SysMonitorN;
import com.ralmetia.core.entity.monitor.SysMonitorNId;
import com.ralmetia.core.entity.monitor.SysMonitorNServer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

@Component
@Transactional(readOnly = true)
public class SysMonitorNService extends BaseService {
	
	@Autowired
	private SysMonitorNDao sysMonitorNDao;
	@Autowired
	private SysMonitorNIndicatorDao sysMonitorNIndicatorDao;
	@Autowired
	private SysMonitorNServerDao sysMonitorNServerDao;
	
	/**
	 * 查询所有被监听的主机及指标
	 * @param query
	 * @param startTime
	 * @param endTime
	 * @param start
	 * @param limit
	 * @return
	 */
	public Page findAllMonitorServer(SysMonitorN query,String startTime,String endTime,int start,int limit){
		String hql = "from SysMonitorN where 1=1 ";
		Object[] args = new Object[0];
		// All four filters, including the time bounds, sit under this check. With a null id,
		// startTime and endTime are ignored and every sample is paged, newest first.
		if(null != query.getId()){
			if (StringUtils.isNotBlank(query.getId().getIp())) {
				hql += " and id.ip = ?";
				args = ArrayUtils.add(args, query.getId().getIp());
			}
			if (StringUtils.isNotBlank(query.getId().getIndicator())){
				hql += " and id.indicator = ?";
				args = ArrayUtils.add(args, query.getId().getIndicator());
			}
			if(StringUtils.isNotBlank(startTime)){
				hql += " and id.createTime >= ?";
				args = ArrayUtils.add(args, startTime);
			}
			if(StringUtils.isNotBlank(endTime)){
				hql  += " and id.createTime <= ?";
				args = ArrayUtils.add(args, endTime);
			}
		}
		hql += " order by id.createTime desc";
		return sysMonitorNDao.pagedQuery(hql, start, limit, args);
	}

	/**
	 * 按映射中的阀值和操作符，汇总各主机指标的最新数值
	 * @param query
	 * @param start
	 * @param limit
	 * @return
	 */
	public List findAllOverMonitorServer(SysMonitorN query,int start,int limit){
		// Hosts are read with the same start and limit as the mapping rows. Ips outside that page
		// of hosts get a null useKind in the result maps.
		Map useKindMap = new HashMap();
		SysMonitorNServer sQuery = new SysMonitorNServer();
		List<SysMonitorNServer> servers = sysMonitorNServerDao.query(sQuery, start, limit);
		for (SysMonitorNServer s : servers) {
			useKindMap.put(s.getIp(), s.getUseKind());
		}

		List result = new ArrayList();
		String sql = "SELECT si.THRESHOLD_REF,si.OPERATOR,sm.THRESHOLD_,sm.INDICATOR_,sm.ip_ FROM sys_monitor_n_mapping sm LEFT JOIN sys_monitor_n_indicator si ON sm.INDICATOR_ = si.INDICATOR_ where 1=1 ";
		Object[] args1 = new Object[0];
		if(null != query.getId()){
			if (StringUtils.isNotBlank(query.getId().getIndicator())){
				sql += " and sm.indicator_ = ?";
				args1 = ArrayUtils.add(args1, query.getId().getIndicator());
			}
			if (StringUtils.isNotBlank(query.getId().getIp())){
				sql += " and sm.IP_ = ?";
				args1 = ArrayUtils.add(args1, query.getId().getIp());
			}
		}
		// Each row is [THRESHOLD_REF, OPERATOR, THRESHOLD_, INDICATOR_, ip_] in SELECT order, and
		// the loop reads the values by these positions.
		List list =  sysMonitorNIndicatorDao.pagedSQLQuery(sql, start, limit, args1).getElements();
		if(list!=null&&list.size()>0) {
			for (int i = 0; i < list.size(); i++) {
				Object[] o = (Object[])list.get(i);

				// The caller's query object is reused as the filter for each nested lookup. Its id
				// is created if missing and overwritten with this row's indicator and ip, so after
				// the call it holds the last row's values.
				if(null == query.getId()){
					query.setId(new SysMonitorNId());
				}
				query.getId().setIndicator((String) o[3]);
				query.getId().setIp((String) o[4]);

				// The mapping's own threshold wins when set; otherwise the indicator's reference
				// threshold is used. Example: THRESHOLD_ null with THRESHOLD_REF "90" gives "90",
				// while THRESHOLD_ "70" gives "70".
				String threshold = "";
				if (o[2] != null && !"".equals(o[2])) {
					threshold = (String) o[2];
				} else {
					threshold = (String) o[0];
				}
				// Start and limit apply again here, so each mapping row yields at most limit
				// samples.
				List indResList = findOverMonitorServer(query, start, limit, (String) o[1], threshold);

				if (null != indResList) {
					for (int j = 0; j < indResList.size(); j++) {
						Object[] oj = (Object[]) indResList.get(j);
						Map map = new HashMap();
						// Positions follow findOverMonitorServer's column list: 0 ip, 1 indicator,
						// 3 value_thr, 7 indicator_cn.
						map.put("ip", oj[0]);
						map.put("indicator", oj[1]);
						map.put("indicatorCn", oj[7]);
						map.put("valueThr", oj[3]);
						map.put("thresholdRef", threshold);     //指标阀值
						map.put("operator", o[1]);              //操作符
						map.put("useKind", useKindMap.get(oj[0]));
						result.add(map);
					}
				}

			}
	    }
		return result;
	}

	/**
	 * 查询所阀值超过范围的监控服务
	 * @param query
	 * @param start
	 * @param limit
	 * @return
	 */
	public List findOverMonitorServer(SysMonitorN query,int start,int limit,String operator,String threshode){
        // Plain SQL on the tables. The subquery takes the newest CREATE_TIME for each ip and
        // indicator, and joining back to sys_monitor_n yields that latest row. The indicator join
        // adds the Chinese name as the last column.
        String hql = "SELECT sn.ip_,sn.indicator_,sn.create_time,sn.value_thr,exception_,sn.remark_,sn.next_time,si.indicator_cn" +
				     " from (SELECT IP_,INDICATOR_,MAX(CREATE_TIME) as CREATE_TIME FROM sys_monitor_n GROUP BY ip_,INDICATOR_)s " +
				     "LEFT JOIN sys_monitor_n sn ON (sn.CREATE_TIME = s.CREATE_TIME and sn.IP_ = s.IP_ and sn.INDICATOR_ = s.INDICATOR_) " +
				     "left join sys_monitor_n_indicator si on s.indicator_ = si.indicator_ where 1=1 ";

		Object[] args = new Object[0];
		if(null != query.getId()){
			if (StringUtils.isNotBlank(query.getId().getIp())){
				hql += " and sn.ip_ = ?";
				args = ArrayUtils.add(args, query.getId().getIp());
			}
			if (StringUtils.isNotBlank(query.getId().getIndicator())){
				hql += " and sn.indicator_ = ?";
				args = ArrayUtils.add(args, query.getId().getIndicator());
			}
		}
		// The condition is the negation of the operator: for ">" with threshold "80", a latest
		// value of 75 is returned and 90 is not. Any other operator, "=" included, or none (a
		// mapping with no indicator row) matches equality only.
		if (">".equals(operator)) {
			hql += " and sn.value_Thr <= ? ";
		}else if(">=".equals(operator)) {
			hql += " and sn.value_Thr < ? ";
		}else if("<".equals(operator)) {
			hql += " and sn.value_Thr >= ? ";
		}else if("<=".equals(operator)) {
			hql += " and sn.value_Thr > ? ";
		}else {
			hql += " and sn.value_Thr = ? ";
		}
		args = ArrayUtils.add(args, threshode);

		return sysMonitorNDao.pagedSQLQuery(hql, start, limit, args).getElements();
	}
	
	/**
	 * 查询被监听指标某段时间内的数值
	 * @param startTime
	 * @param endTime
	 * @param ip
	 * @param indicator
	 * @return
	 */
	public List findAllMonitorN(String startTime,String endTime,String ip,String indicator){
		// Samples in the time range are returned only when the first threshold-type row reads "2".
		// Any other type, or no row at all, returns null, so callers must check for null.
		List list = sysMonitorNDao.getThresholdType(indicator);
		if(list != null && list.size()>0){
			String thresholdType = list.get(0).toString();
			if(thresholdType.equals("2")){
				return sysMonitorNDao.findAllMonitorN(startTime, endTime, ip, indicator);
			}else{
				return null;
			}
		}else{
			return null;
		}
	}
	
	
	/**
	 * 获取指定指标的最新数值
	 * @param ip
	 * @param indicator
	 * @return
	 */
	public List findMonitorNewInfo(String ip,String indicator){
		return sysMonitorNDao.findMonitorNewInfo(ip, indicator);
	}
	
}
