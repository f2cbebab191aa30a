/*
 * Finds login-log counts above a threshold within a time window and saves them as audit rows.
 * getLogsRecord runs one native query that returns rows of account, count and type tag.
 * saveLogsAudit reads each of those rows as an Object array at positions 0, 1 and 2, so the
 * query's select-list order is a contract between the two methods. saveLogsAudit and drop write
 * through a JdbcTemplate built from the injected data source, passing each row's values as
 * type-tagged string pairs to MyBatchPreparedStatementSetter.
 */
package com.ralmetia.core.dao.log;

import com.ralmetia.common.dao.jpa.DaoSupport;
import com.ralmetia.common.dao.jpa.MyBatchPreparedStatementSetter;
import com.ralmetia.common.utils.RandomGUID;
import com.ralmetia.core.entity.log.SysLogAudit;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;
import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;

@Component
public class SysLogAuditDaoImpl extends DaoSupport<SysLogAudit> implements SysLogAuditDao {

    private Logger log = LoggerFactory.getLogger(getClass());
    @PersistenceContext(unitName = "defaultPU")
    public EntityManager em;
    /**
     * Stays null until setDataSource runs, and both saveLogsAudit and drop use it, so they rely on
     * that injection having happened first.
     */
    private JdbcTemplate jdbcTemplate;

    @Resource(name = "dataSource")
    public void setDataSource(DataSource dataSource) {
        this.jdbcTemplate = new JdbcTemplate(dataSource);
    }

    /**
     * 获取日志记录
     *
     * @param timeLimit 统计时长
     * @param threshold 次数阈值
     * @param nowTime   当前时间
     * @param AfterTime 触发之前的时间
     */
    @SuppressWarnings("rawtypes")
    @Override
    public List getLogsRecord(int timeLimit, int threshold, String nowTime, String AfterTime) {
        // Three branches are joined by union all, each with a type tag: 0 counts per username_
        // among log_level '1' rows, 1 is a single total over log_level '0' rows with an empty
        // account, and 2 counts per host_ among log_level '1' rows. Each branch first takes
        // distinct record_time pairs, so repeated entries at the same time for the same user or
        // host count once.
        StringBuffer sb = new StringBuffer();
        sb.append(" select account_,times_,type_ from ");
        sb.append("( ");
        sb.append(" select username_ as account_,count(*) as times_,0 as type_ from ");
        sb.append(" (select distinct(record_time) record_time,username_ from sys_logs ");
        sb.append(" where module_code = 'login' and record_time >= ? ");
        sb.append(" and record_time <= ?  and log_level = '1') u group by u.username_ ");
        sb.append(" union all ( ");
        sb.append(" select '' as account_,count(*) as times_,1 as type_ from   ");
        sb.append(" (select distinct(record_time) record_time,username_ from sys_logs");
        sb.append(" where module_code = 'login' and record_time >= ? and record_time <= ? and log_level = '0') other");
        sb.append(" ) ");
        sb.append(" union all ( ");
        sb.append(" select host_ as account_,count(*) as times_,2 as type_ from  ");
        sb.append(" (select distinct(record_time) record_time,host_ from sys_logs ");
        sb.append(" where module_code = 'login' and record_time >= ?");
        sb.append(" and record_time <= ? and log_level = '1') app group by app.host_ ");
        sb.append(" ) ");
        sb.append(" ) a");
        // The comparison is strictly greater: with threshold 5, a count of 5 is dropped and a
        // count of 6 is kept.
        sb.append(" where a.times_ > ?");
        Query query = getEm().createNativeQuery(sb.toString());
        // Positions follow the order of the ? marks. In each branch, AfterTime is the inclusive
        // lower bound and nowTime the inclusive upper bound, and the threshold comes last at
        // position 7.
        query.setParameter(1, AfterTime);
        query.setParameter(2, nowTime);

        query.setParameter(3, AfterTime);
        query.setParameter(4, nowTime);

        query.setParameter(5, AfterTime);
        query.setParameter(6, nowTime);

        query.setParameter(7, threshold);
        return query.getResultList();
    }


    /**
     * 保存审计日志
     */
    @Override
    public void saveLogsAudit(List paramList, String nowTime, String AfterTime, int timeLimit, int threshold) {
        String sql = " INSERT INTO SYS_LOGS_AUDIT(ID_,ACCOUNT_,TIMES_,THRESHOLD_,START_TIME,END_TIME,RECORD_TIME,TYPE_,MSG_) VALUES(?,?,?,?,?,?,?,?,?)";
        List params = new ArrayList<>();
        String[][] tt = null;
        // A null or empty list adds nothing, so the batch gets no rows.
        if (paramList != null && paramList.size() > 0) {
            for (int i = 0; i < paramList.size(); i++) {
                Object[] item = (Object[]) paramList.get(i);
                // Each audit row gets a new id from RandomGUID, which goes into ID_.
                RandomGUID myguid = new RandomGUID();
                String uuid = myguid.getUUID32();
                //type_是根据查询结果type_字段来判断
                //按用户统计的type_为0；登录失败总数的type_为1；按IP统计的type_为2
                String msg = "";
                StringBuffer sb = new StringBuffer();
                // A null tag selects the per-user message, but the TYPE_ column below stores an
                // empty string for it. A tag other than 0, 1 or 2 leaves msg empty. Example: tag 2
                // with timeLimit 30 and count 7 gives the same-IP text reading 30 minutes and 7
                // logins.
                String type = item[2] == null ? "0" : item[2].toString();
                if ("0".equals(type)) {
                    // The value of timeLimit is printed as given, with no unit conversion.
                    sb.append("异常警告：您的账号在").append(String.valueOf(timeLimit)).append("分钟内登录").append(item[1] == null ? "" : item[1].toString()).append("次；");
                    msg = sb.toString();
                } else if ("1".equals(type)) {
                    sb.append("异常警告：该系统在").append(String.valueOf(timeLimit)).append("分钟内登录失败次数达到").append(item[1] == null ? "" : item[1].toString()).append("次；");
                    msg = sb.toString();
                } else if ("2".equals(type)) {
                    sb.append("异常警告：同一IP在").append(String.valueOf(timeLimit)).append("分钟内登录").append(item[1] == null ? "" : item[1].toString()).append("次；");
                    msg = sb.toString();
                }
                // Each pair is a type tag and a value for MyBatchPreparedStatementSetter. threshold
                // goes to THRESHOLD_. nowTime fills both END_TIME and RECORD_TIME.
                tt = new String[][]{
                        {"string", uuid},
                        {"string", item[0] == null ? "" : item[0].toString()},
                        {"string", item[1] == null ? "" : item[1].toString()},
                        {"string", String.valueOf(threshold)},
                        {"string", AfterTime},
                        {"string", nowTime},
                        {"string", nowTime},
                        {"string", item[2] == null ? "" : item[2].toString()},
                        {"string", msg}
                };
                // tt points to a new array on each pass, so every list entry is a separate row.
                params.add(tt);
            }
        }
        MyBatchPreparedStatementSetter pss = new MyBatchPreparedStatementSetter(params);
        jdbcTemplate.batchUpdate(sql, pss);
    }

    /**
     * 跟据ID删除审计记录
     */
    @Override
    public void drop(String ids) {
        String sql = "delete from sys_logs_audit where id_ = ?";
        // "a,b," splits into a and b because split drops trailing empty strings. An empty string
        // gives one empty id, and a null ids throws NullPointerException here.
        String[] idss = ids.split(",");
        String[][] tt = null;
        List params = new ArrayList<>();
        for (String id : idss) {
            tt = new String[][]{{"string", id}};
            params.add(tt);
        }
        MyBatchPreparedStatementSetter pss = new MyBatchPreparedStatementSetter(params);
        // Each id becomes its own delete within one batch; an id with no matching row deletes
        // nothing.
        jdbcTemplate.batchUpdate(sql, pss);
    }

}
