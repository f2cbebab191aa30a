/*
 * Data access for the sys_monitor_n_mapping table, which links a monitored server IP to an
 * indicator together with its threshold, level, alert flags and remark. Reads and writes to single
 * rows go through native SQL on the EntityManager from getEm(). Batch deletes go through a
 * JdbcTemplate built from the "dataSource" bean. The paged and joined reads add the server's use
 * kind, the indicator's reference data and the latest sampled value from sys_monitor_n.
 */
package com.ralmetia.core.dao.monitor;

import com.ralmetia.common.dao.jpa.DaoSupport;
import com.ralmetia.common.dao.jpa.MyBatchPreparedStatementSetter;
import com.ralmetia.common.entity.Page;
import com.ralmetia.core.entity.monitor.SysMonitorNMapping;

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
public class SysMonitorNMappingDaoImpl extends DaoSupport<SysMonitorNMapping> implements SysMonitorNMappingDao {

    /**
     * Container-injected EntityManager for the "defaultPU" unit; the queries in this class obtain
     * theirs through getEm() instead.
     */
    @PersistenceContext(unitName = "defaultPU")
    public EntityManager em;


    /**
     * Created in setDataSource when Spring injects the data source, so it is set before delMonitor
     * can run.
     */
    private JdbcTemplate jdbcTemplate;

    @Resource(name = "dataSource")
    public void setDataSource(DataSource dataSource) {
        this.jdbcTemplate = new JdbcTemplate(dataSource);

    }

    @Override
    public Page findMonitorMain(String ip, String useKind, String indicatorCn, int start, int limit) {
        StringBuffer sb = new StringBuffer();
        // Columns come back positionally in the Object[] of each row, so callers depend on this
        // order; for example, value_thr is index 10 and indicator_ is index 13.
        sb.append(" SELECT smnm.ip_,smnm.threshold_,smnm.sigar_opr,smnm.edit_time,smnm.remark_,smns.use_kind,smni.indicator_cn,smni.threshold_ref,smni.sigar_ref,smni.operator,smnn.value_thr,smnm.level_,smni.threshold_type,smnm.indicator_ ");
        sb.append(" FROM sys_monitor_n_mapping smnm LEFT JOIN sys_monitor_n_server smns ON smnm.ip_ = smns.ip_ ");
                    sb.append(" LEFT JOIN sys_monitor_n_indicator smni ON smnm.indicator_ = smni.indicator_ LEFT JOIN ");
                // The derived table smnn finds, for each (ip_, indicator_), the rows of
                // sys_monitor_n at the latest create_time, giving the most recent value_thr. If
                // several rows share that time, each one produces a result row. Because it is a
                // LEFT JOIN, a mapping with no samples still appears, with a null value_thr.
                sb.append(" (select s.ip_,s.indicator_,sn.value_thr from (SELECT MAX(CREATE_TIME) as CREATE_TIME,IP_,INDICATOR_ from sys_monitor_n GROUP BY ip_,INDICATOR_) s ");
                sb.append(" left join sys_monitor_n sn on (s.ip_ = sn.ip_ and s.indicator_ = sn.indicator_ and s.create_time = sn.create_time)) smnn ");
                // "where 1=1" lets every optional filter below begin with "and", whether or not
                // earlier filters were added.
                sb.append(" on (smnm.ip_ = smnn.ip_ and smnm.INDICATOR_ = smnn.INDICATOR_) where 1=1  ");
        // Each non-blank filter appends one placeholder and one argument in the same order. For
        // example, with ip "10.1" and a blank useKind, args becomes ["%10.1%"].
        Object[] args = new Object[]{};
        if (StringUtils.isNotBlank(ip)) {
            sb.append(" and smnm.ip_ like ?");
            args = ArrayUtils.add(args, "%" + ip + "%");
        }
        if (StringUtils.isNotBlank(useKind)) {
            sb.append(" and smns.use_kind = ?");
            args = ArrayUtils.add(args, useKind);
        }
        if (StringUtils.isNotBlank(indicatorCn)) {
            sb.append(" and smni.indicator_cn like ?");
            args = ArrayUtils.add(args, "%" + indicatorCn + "%");
        }
        sb.append(" order by smnm.ip_  ");
        // The paging itself, applied to start and limit, is done by the inherited pagedSQLQuery.
        return pagedSQLQuery(sb.toString(),start,limit,args);
    }

    @Override
    public void saveMonitor(String ip, String indicator, String threshold, String sigarOpr, String exceptionMail, String exceptionSms,
                            String remark, String createTime, String editTime, String level) {
        // Each index given to setParameter matches the ?n number in the SQL, not the order of the
        // method's arguments. The SQL places level_ at ?3, so level is bound fourth even though it
        // is the last argument.
        String sql = "insert into sys_monitor_n_mapping (ip_,indicator_,threshold_,level_,sigar_opr,exception_mail,exception_sms,create_time,edit_time,remark_)" +
                " values(?0,?1,?2,?3,?4,?5,?6,?7,?8,?9)";
        Query query = this.getEm().createNativeQuery(sql);
        query.setParameter(0, ip);
        query.setParameter(1, indicator);
        query.setParameter(2, threshold);
        query.setParameter(3, level);
        query.setParameter(4, sigarOpr);
        query.setParameter(5, exceptionMail);
        query.setParameter(6, exceptionSms);
        query.setParameter(7, createTime);
        query.setParameter(8, editTime);
        query.setParameter(9, remark);
        query.executeUpdate();
    }

    @Override
    public List getSysMonitorInfo(String ip,String indicator) {
        StringBuffer sb = new StringBuffer();
        sb.append("SELECT smnm.IP_,smnm.INDICATOR_,smnm.THRESHOLD_,smnm.SIGAR_OPR,smnm.LEVEL_,smnm.REMARK_,");
        sb.append("smnm.EXCEPTION_MAIL,smnm.EXCEPTION_SMS,smni.THRESHOLD_REF,smni.SIGAR_REF,smns.use_kind ");
        sb.append("FROM sys_monitor_n_mapping smnm LEFT JOIN sys_monitor_n_indicator smni ON smnm.indicator_ = smni.indicator_ ");
        sb.append(" LEFT JOIN sys_monitor_n_server smns ON smnm.ip_ = smns.ip_ ");
        sb.append("where smnm.IP_= ?0 AND smnm.INDICATOR_ = ?1");

        Query query = this.getEm().createNativeQuery(sb.toString());
        query.setParameter(0, ip);
        query.setParameter(1, indicator);

        return query.getResultList();
    }

    @Override
    public void updateMonitor(String ip, String indicator, String threshold, String sigarOpr, String exceptionMail,String exceptionSms,
                              String remark, String editTime, String level) {
        // ip_ and indicator_ identify the row and are bound last as ?7 and ?8. create_time is left
        // unchanged, and a pair that does not exist updates nothing.
        String sql = "update sys_monitor_n_mapping set threshold_ = ?0,level_ = ?1,sigar_opr = ?2," +
                "exception_mail = ?3,exception_sms = ?4,edit_time = ?5,remark_ = ?6 where ip_ = ?7 and indicator_ = ?8";
        Query query = this.getEm().createNativeQuery(sql);
        query.setParameter(0, threshold);
        query.setParameter(1, level);
        query.setParameter(2, sigarOpr);
        query.setParameter(3, exceptionMail);
        query.setParameter(4, exceptionSms);
        query.setParameter(5, editTime);
        query.setParameter(6, remark);
        query.setParameter(7, ip);
        query.setParameter(8, indicator);
        query.executeUpdate();
    }

    @Override
    public void delMonitor(String idsStr) {
        String sql = "delete from sys_monitor_n_mapping where ip_= ? and indicator_ = ?";
        List dbParams = new ArrayList();
        for (String o : idsStr.split(",")) {
            String[] params = o.split(";#");
            String[][] p = new String[][]{
                    {"string", params[0]},
                    {"string", params[1]}
            };
            dbParams.add(p);
        }
        // Each batch entry holds a (type, value) pair for each "?" in the delete, in placeholder
        // order: the ip first, then the indicator.
        MyBatchPreparedStatementSetter setter = new MyBatchPreparedStatementSetter(dbParams);
        jdbcTemplate.batchUpdate(sql, setter);
    }

    @Override
    public List findAllIndicatorByIp(String ip) {
        String sql = "select sm.ip_,sm.indicator_,si.indicator_cn from sys_monitor_n_mapping sm left join sys_monitor_n_indicator si on sm.indicator_ = si.indicator_ "
                + "where 1=1 and sm.ip_ = ?0";
        Query query = this.getEm().createNativeQuery(sql);
        query.setParameter(0, ip);
        return query.getResultList();
    }

}
