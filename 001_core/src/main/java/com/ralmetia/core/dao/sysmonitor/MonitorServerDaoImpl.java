/*
 * Reads and writes the monitor_resource table and its child monitor_resource_conf rows through
 * three access paths. Native and JPQL queries go through the injected EntityManager, paged search
 * uses the inherited pagedSQLQuery, and batch deletes use a JdbcTemplate. Configuration rows link
 * by resource_id to a resource's id_, so both removal and update clear them by that key. The
 * JdbcTemplate exists only after Spring calls setDataSource, so drop and updateMonitorServer
 * depend on that injection having happened first.
 */
package com.ralmetia.core.dao.sysmonitor;

import com.ralmetia.common.dao.jpa.DaoSupport;
import com.ralmetia.common.dao.jpa.MyBatchPreparedStatementSetter;
import com.ralmetia.common.entity.Page;
import com.ralmetia.core.entity.sysmonitor.MonitorResource;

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
public class MonitorServerDaoImpl extends DaoSupport<MonitorResource> implements MonitorServerDao {
    @PersistenceContext(unitName = "defaultPU")
    public EntityManager em;
    /**
     * Built in setDataSource from the bean named dataSource and used only for the batched deletes.
     */
    private JdbcTemplate jdbcTemplate;

    @Resource(name = "dataSource")
    public void setDataSource(DataSource dataSource) {
        this.jdbcTemplate = new JdbcTemplate(dataSource);
    }

    @Override
    public Page findMonitorServer(MonitorResource query, int start, int limit) {
        StringBuffer sb = new StringBuffer();
        sb.append(" select mr.id_,mr.name_,mr.type_,mr.remark_ from ");
        sb.append(" monitor_resource mr where 1=1 ");
        Object[] args = new Object[]{};
        // Each filter is appended only when its value is non-blank, and args grows in the same
        // order as the placeholders. For type "linux" and name "db", the SQL gains both clauses
        // and args becomes ["linux", "%db%"].
        if (StringUtils.isNotBlank(query.getType())) {
            sb.append(" and mr.type_=? ");
            args = ArrayUtils.add(args, query.getType());
        }
        if (StringUtils.isNotBlank(query.getName())) {
            sb.append(" and mr.name_ like ? ");
            args = ArrayUtils.add(args, "%" + query.getName() + "%");
        }
        return pagedSQLQuery(sb.toString(), start, limit, args);
    }

    @Override
    public List findMonitorResourceById(String id) {
        StringBuffer sb = new StringBuffer();
        sb.append(" select mrc.key_ as res_key,mrc.name_ as res_name,mrc.value_ as res_value from ");
        sb.append(" monitor_resource_conf mrc where 1=1 ");
        // With a blank id no filter is added, so every configuration row of every resource is
        // returned. The same check guards setParameter, so the parameter is bound only when its
        // placeholder exists.
        if (StringUtils.isNotBlank(id)) {
            sb.append(" and mrc.resource_id = ?0 ");
        }
        Query query = em.createNativeQuery(sb.toString());
        if (StringUtils.isNotBlank(id)) {
            query.setParameter(0, id);
        }
        return query.getResultList();
    }

    @Override
    public void drop(String ids) {

        String sql = "delete from monitor_resource where id_ = ?";
        List<Object> dbParams = new ArrayList<Object>();

        // Each id yields one batch entry, a one-row array pairing "string" with the id. "a,b"
        // gives two entries, an empty string still gives one entry with an empty id, and null ids
        // throw NullPointerException.
        for (String id : ids.split(",")) {
            String p[][] = {{"string", id}};
            dbParams.add(p);
        }
        MyBatchPreparedStatementSetter setter = new MyBatchPreparedStatementSetter(dbParams);

        String sql1 = "delete from monitor_resource_conf where resource_id = ?";
        List<Object> dbParams1 = new ArrayList<Object>();

        for (String id : ids.split(",")) {
            String p[][] = {{"string", id}};
            dbParams1.add(p);
        }
        MyBatchPreparedStatementSetter setter1 = new MyBatchPreparedStatementSetter(dbParams1);

        // Resource rows are deleted before their configuration rows. The two batches are separate
        // calls, so the second runs only if the first does not throw.
        jdbcTemplate.batchUpdate(sql, setter);
        jdbcTemplate.batchUpdate(sql1, setter1);
    }

    @Override
    public List findMonitorServer(String name) {
        // Matches the name exactly, unlike the paged search, which uses a LIKE pattern.
        String hql = " from MonitorResource where name_ = ?0 ";
        Query query = this.getEm().createQuery(hql);
        query.setParameter(0, name);
        return query.getResultList();
    }

    @Override
    public void updateMonitorServer(MonitorResource o, String[] confResults) {

        String sql = "update monitor_resource set type_ = ?0,remark_ = ?1 where id_ = ?2 ";

        Query query = this.getEm().createNativeQuery(sql);

        query.setParameter(0, o.getType());
        query.setParameter(1, o.getRemark());
        query.setParameter(2, o.getId());

        query.executeUpdate();

        // After the type and remark are updated, every configuration row of this resource is
        // removed; the update leaves the name unchanged.
        String sql1 = "delete from monitor_resource_conf where resource_id = ?";
        List<Object> dbParams1 = new ArrayList<Object>();

        String p[][] = {{"string", o.getId()}};
        dbParams1.add(p);
        MyBatchPreparedStatementSetter setter1 = new MyBatchPreparedStatementSetter(dbParams1);

        jdbcTemplate.batchUpdate(sql1, setter1);
    }

    @Override
    public List getAllMonitorServer() {
        String sql = " select id_,name_ from monitor_resource ";
        Query query = this.getEm().createNativeQuery(sql);
        return query.getResultList();
    }

    @Override
    public List queryResourceConfDetail(String resourceId) {
        String sql = "select id_,resource_id,key_,name_,value_ from monitor_resource_conf where resource_id = ?0 ";
        Query query = this.getEm().createNativeQuery(sql);
        query.setParameter(0, resourceId);
        return query.getResultList();
    }
}
