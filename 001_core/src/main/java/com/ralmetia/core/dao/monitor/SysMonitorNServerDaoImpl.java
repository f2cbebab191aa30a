/*
 * Data access for sys_monitor_n_server, the monitored hosts. Batch deletes by IP go through a
 * JdbcTemplate built from the "dataSource" bean. Reads use native SQL through the EntityManager,
 * either the injected em field or the inherited getEm(). findAllOverMonitorServer returns the same
 * joined threshold-and-latest-value view that the mapping DAO builds, with no filters.
 */
package com.ralmetia.core.dao.monitor;

import com.ralmetia.common.dao.jpa.DaoSupport;
import com.ralmetia.common.dao.jpa.MyBatchPreparedStatementSetter;
import com.ralmetia.core.entity.monitor.SysMonitorNServer;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;
import javax.sql.DataSource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;

@Component
public class SysMonitorNServerDaoImpl extends DaoSupport<SysMonitorNServer> implements SysMonitorNServerDao {

    @PersistenceContext(unitName = "defaultPU")
    public EntityManager em;
    private JdbcTemplate jdbcTemplate;

    @Resource(name = "dataSource")
    public void setDataSource(DataSource dataSource) {
        this.jdbcTemplate = new JdbcTemplate(dataSource);
    }

    @Override
    public void drop(String ipsStr) {
        String sql = "delete from sys_monitor_n_server where ip_ = ?";
        List dbParams = new ArrayList();
        // ipsStr is split on commas, and each piece becomes one batch delete with the piece used
        // as is. For example, "a,b" deletes ip_ "a" and ip_ "b".
        for (String ip : ipsStr.split(",")) {
            String[][] p = new String[][]{
                    {"string", ip}
            };
            dbParams.add(p);
        }
        MyBatchPreparedStatementSetter setter = new MyBatchPreparedStatementSetter(dbParams);
        jdbcTemplate.batchUpdate(sql, setter);
    }

    @Override
    public List<SysMonitorNServer> query(SysMonitorNServer query, int start, int limit) {
        // The query object must not be null. Only its IP is used as a filter, so a blank IP
        // returns every server.
        String sql = "select * from sys_monitor_n_server where 1=1 ";
        List<String> params = new ArrayList<String>();
        if(StringUtils.isNotBlank(query.getIp())){
            sql += " and ip_ = ? ";
            params.add(query.getIp());
        }
        // Passing the entity class makes each row map to a SysMonitorNServer instead of an
        // Object[].
        Query q = getEm().createNativeQuery(sql, SysMonitorNServer.class);
        for (int i = 0; i < params.size(); i++) {
            // JPA positional parameters start at 1, so the list element at index i binds to
            // placeholder i+1.
            q.setParameter(i+1,params.get(i));
        }
        return q.getResultList();
    }

    @Override
    public List getAllHostIp() {
        String sql = "select ip_,use_kind from sys_monitor_n_server where 1=1 ";
        // Each row is an Object[] of {ip_, use_kind}.
        return this.em.createNativeQuery(sql).getResultList();
    }

    @Override
    public List findAllOverMonitorServer() {
        // Same SQL as the mapping DAO's monitor listing, but with no filters, paging or ordering,
        // so every mapping row comes back in database order.
        StringBuffer sb = new StringBuffer();
        sb.append(" SELECT smnm.ip_,smnm.threshold_,smnm.sigar_opr,smnm.edit_time,smnm.remark_,smns.use_kind,smni.indicator_cn,smni.threshold_ref,smni.sigar_ref,smni.operator,smnn.value_thr,smnm.level_,smni.threshold_type,smnm.indicator_ ");
        sb.append(" FROM sys_monitor_n_mapping smnm LEFT JOIN sys_monitor_n_server smns ON smnm.ip_ = smns.ip_ ");
        sb.append(" LEFT JOIN sys_monitor_n_indicator smni ON smnm.indicator_ = smni.indicator_ LEFT JOIN ");
        sb.append(" (select s.ip_,s.indicator_,sn.value_thr from (SELECT MAX(CREATE_TIME) as CREATE_TIME,IP_,INDICATOR_ from sys_monitor_n GROUP BY ip_,INDICATOR_) s ");
        sb.append(" left join sys_monitor_n sn on (s.ip_ = sn.ip_ and s.indicator_ = sn.indicator_ and s.create_time = sn.create_time)) smnn ");
        sb.append(" on (smnm.ip_ = smnn.ip_ and smnm.INDICATOR_ = smnn.INDICATOR_) where 1=1  ");
        return this.em.createNativeQuery(sb.toString()).getResultList();
    }

}
