/*
 * Reads and writes monitor_mapping rows, which tie a server_id to an indicator, joining
 * monitor_indicator and sometimes monitor_resource for display. Searches are paged by
 * pagedSQLQuery from DaoSupport, and deletes run as a JdbcTemplate batch. Updates and lookups run
 * as native or JPQL queries through getEm(). Indicator type 5 pairs server ids with esm_interface
 * rows, and type 6 pairs them with SYS_RESCOURCE rows. getAllEsm and getAllResource list rows not
 * yet mapped under their type, and the two name lookups read the same tables.
 */
package com.ralmetia.core.dao.sysmonitor;

import com.ralmetia.common.dao.jpa.DaoSupport;
import com.ralmetia.common.dao.jpa.MyBatchPreparedStatementSetter;
import com.ralmetia.common.entity.Page;
import com.ralmetia.core.entity.sysmonitor.MonitorMapping;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;
import javax.sql.DataSource;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;

@Component
public class MonitorMappingDaoImpl extends DaoSupport<MonitorMapping> implements MonitorMappingDao {
	@PersistenceContext(unitName="defaultPU")
    public EntityManager em;
	private JdbcTemplate jdbcTemplate;  
	@Resource(name = "dataSource")  
	public void setDataSource(DataSource dataSource) {  
		// The template built here is what drop uses for its batch delete.
		this.jdbcTemplate = new JdbcTemplate(dataSource);  
	}
	public Page getMonitorMapping(String serverId, String indicatorId,
			String instanceName, int start, int limit) {
			StringBuffer sb = new StringBuffer();
			sb.append(" select mm.id_,mm.server_id,mm.indicator_id,mm.instance_name,mm.threshold_1,mm.threshold_2, ");
			sb.append(" mm.threshold_3,mm.threshold_4,mm.param_1,mm.param_2,mm.param_3,mm.remark_,ms.name_,mi.sub_type,mi.type_ ");
			// Left joins keep a mapping whose resource or indicator row is missing, with nulls in
			// name_, sub_type and type_.
			sb.append(" from monitor_mapping mm left join monitor_resource ms on mm.server_id = ms.id_ "); 
			sb.append(" left join monitor_indicator mi on mm.indicator_id = mi.id_ where 1=1 ");
			// args grows by one value per filter, in the same order as the ? placeholders appended
			// beside it.
			Object args[] = new Object[0];
			if(StringUtils.isNotBlank(serverId)){
				sb.append(" and mm.server_id = ?");
				args = ArrayUtils.add(args, serverId);
			}
			if(StringUtils.isNotBlank(indicatorId)){
				sb.append(" and mm.indicator_id = ?");
				args = ArrayUtils.add(args, indicatorId);
			}
			if(StringUtils.isNotBlank(instanceName)){
				sb.append(" and mm.instance_name like ?");
				// The name is wrapped for a substring match, so db becomes %db%.
				args = ArrayUtils.add(args, "%"+instanceName+"%");
			}
		// Paging is left to pagedSQLQuery with start and limit.
		return pagedSQLQuery(sb.toString(),start,limit,args);
	}
	public List findMonitorMappingById(String id) {
		StringBuffer sb = new StringBuffer();
		sb.append(" select mm.id_,mm.server_id,mm.indicator_id,mm.instance_name,mm.threshold_1,mm.threshold_2, ");
		sb.append(" mm.threshold_3,mm.threshold_4,mm.param_1,mm.param_2,mm.param_3,mm.remark_,mi.type_,mi.sub_type,mi.threshold_ref_1,mi.threshold_ref_2,mi.threshold_ref_3,mi.threshold_ref_4 ");
		sb.append(" from monitor_mapping mm  "); 
		// Returns raw Object[] rows in select order, with the indicator's four reference
		// thresholds after the mapping's own fields.
		sb.append(" left join monitor_indicator mi on mm.indicator_id = mi.id_ where mm.id_ =?0 ");
		Query query = getEm().createNativeQuery(sb.toString());
		query.setParameter(0, id);
		return query.getResultList();
	}
	public void drop(String ids) {
		String sql = "delete from monitor_mapping where id_ = ?";
		List dbParams = new ArrayList();
		// Each comma-separated id becomes one entry in dbParams, so 3,7 gives two entries, and
		// spaces around an id are kept.
		String[] datas = ids.split(",");
		for (String id : datas) {
			String[][] param = { { "string", id } };
			dbParams.add(param);
		}
		MyBatchPreparedStatementSetter setter = new MyBatchPreparedStatementSetter(dbParams);
		// The batch goes through jdbcTemplate, so setDataSource must have run before drop is
		// called.
		jdbcTemplate.batchUpdate(sql,setter);
	}
	public void updateMonitorMapping(MonitorMapping monitorMapping) {
		// All nine columns are overwritten from the entity, so a field left unset on it is written
		// as its getter returns it. server_id and indicator_id are not changed here.
		String sql = " update monitor_mapping set instance_name =?0,threshold_1 = ?1,threshold_2 = ?2,threshold_3 = ?3, threshold_4 = ?4,param_1 = ?5,param_2 =?6,param_3 =?7,remark_ =?8 where id_ = ?9 ";
		Query query = getEm().createNativeQuery(sql);
		query.setParameter(0, monitorMapping.getInstanceName());
		query.setParameter(1, monitorMapping.getThreshold1());
		query.setParameter(2, monitorMapping.getThreshold2());
		query.setParameter(3, monitorMapping.getThreshold3());
		query.setParameter(4, monitorMapping.getThreshold4());
		query.setParameter(5, monitorMapping.getParam1());
		query.setParameter(6, monitorMapping.getParam2());
		query.setParameter(7, monitorMapping.getParam3());
		query.setParameter(8, monitorMapping.getRemark());
		query.setParameter(9, monitorMapping.getId());
		// As a JPA update this needs an active transaction, and the row count from executeUpdate
		// is discarded.
		query.executeUpdate();
	}
	public List findAllIndicatorById(String id) {
		// id is a server id, and each row gives indicator_id, instance_name, sub_type, the mapping
		// id_ and type_.
		String sql = "select mm.indicator_id,mm.instance_name,mi.sub_type,mm.id_,mi.type_ from monitor_mapping mm left join monitor_indicator mi on mm.indicator_id = mi.id_ where mm.server_id = ?0";
		Query query = getEm().createNativeQuery(sql);
		query.setParameter(0, id);
		return query.getResultList();
	}
	@Override
	public List<MonitorMapping> findMonitorServerMapping(String id) {
		// This is JPQL over the MonitorMapping entity, so serverId is the entity property and
		// whole entities come back.
		String hql = "from MonitorMapping where serverId = ?0 ";
		Query query = getEm().createQuery(hql);
		query.setParameter(0, id);
		return query.getResultList();
	}
	@Override
	public List getAllEsm() {
		StringBuffer sb = new StringBuffer();
		sb.append(" select id_,method_,desc_ from esm_interface where 1=1 "); 
		sb.append(" and id_ not in ( "); 
		// Excludes every interface already used as the server of a type 5 mapping.
		sb.append(" select mm.server_id from monitor_mapping mm left join monitor_indicator mi on mm.indicator_id = mi.id_ where mi.type_ = '5' "); 
		sb.append(" )"); 
		Query query = getEm().createNativeQuery(sb.toString());
		return query.getResultList();
	}
	@Override
	public List findAllEsmById() {
		String sql = "select mm.server_id,mm.instance_name,mi.type_,mi.sub_type from monitor_mapping mm left join monitor_indicator mi on mm.indicator_id = mi.id_ where mi.type_ = 5 ";
		Query query = getEm().createNativeQuery(sql);
		return query.getResultList();
	}
	public List findAllFuncById() {
		String sql = "select mm.server_id,mm.instance_name,mi.type_,mi.sub_type from monitor_mapping mm left join monitor_indicator mi on mm.indicator_id = mi.id_ where mi.type_ = 6 ";
		Query query = getEm().createNativeQuery(sql);
		return query.getResultList();
	}
	@Override
	public List getAllResource() {
		StringBuffer sb = new StringBuffer();
		// Lists kind_ 0 resources that are not yet the server of a type 6 mapping.
		sb.append("select id_,name_cn from SYS_RESCOURCE where kind_ = '0' "); 
		sb.append(" and id_ not in ( "); 
		sb.append(" select mm.server_id from monitor_mapping mm left join monitor_indicator mi on mm.indicator_id = mi.id_ where mi.type_ = 6 "); 
		sb.append(" )"); 
		Query query = getEm().createNativeQuery(sb.toString());
		return query.getResultList();
	}
	@Override
	public String getServerNameById(String serverId) {
		String sql = "select method_ from esm_interface where id_ = ?0";
		Query query = getEm().createNativeQuery(sql);
		query.setParameter(0, serverId);
		List list = query.getResultList();
		String serverName = "";
		if(list != null && list.size() >0){
			// Takes method_ from the first row, and an unknown id leaves the empty string.
			serverName = list.get(0).toString();
		}
		return serverName;
	}
	@Override
	public String getFuncnameById(String serverId) {
		String sql = "select name_cn from SYS_RESCOURCE where id_ = ?0";
		Query query = getEm().createNativeQuery(sql);
		query.setParameter(0, serverId);
		List list = query.getResultList();
		String serverName = "";
		if(list != null && list.size() >0){
			// Same pattern as getServerNameById, reading name_cn from SYS_RESCOURCE instead.
			serverName = list.get(0).toString();
		}
		return serverName;
	}
}
