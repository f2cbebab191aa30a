/*
 * Searches sys_logs with optional filters, joining each log to its user and, through the
 * user-department link, to a department. generateQueryHql builds one native SQL string together
 * with a list of its positional values in the same order. searchLogs passes both to the paged
 * query helper, while searchLogsUnpaged binds them itself and returns every row.
 */
package com.ralmetia.core.dao.log;

import com.ralmetia.common.dao.jpa.DaoSupport;
import com.ralmetia.common.entity.Page;
import com.ralmetia.core.entity.log.SysLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Component;

@Component
public class SysLogDaoImpl extends DaoSupport<SysLog> implements SysLogDao {
    @PersistenceContext(unitName = "defaultPU")
    public EntityManager em;

    /**
     * 分页查询日志条目
     */
    @SuppressWarnings("rawtypes")
    @Override
    public Page searchLogs(String startTime, String endTime, String moduleCode, String logLevel, String operateType, String host, String userlevel, String username, String message, int pageNo, int pageSize) {
        Map<String, Object> map = generateQueryHql(startTime, endTime, moduleCode, logLevel, operateType, host, userlevel, username, message);
        // The params list becomes an Object array, keeping the order in which generateQueryHql
        // added the values.
        return this.pagedSQLQuery((String) map.get("hql"), pageNo, pageSize, ((List) map.get("params")).toArray());
    }

    /**
     * 不分页查询日志条目
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public List<Object> searchLogsUnpaged(String startTime, String endTime, String moduleCode, String logLevel, String operateType, String host, String userlevel,
                                          String username, String message) {
        Map<String, Object> map = generateQueryHql(startTime, endTime, moduleCode, logLevel, operateType, host, userlevel, username, message);
        String hql = (String) map.get("hql");
        List<String> paramList = (List) map.get("params");
        Query q = getEm().createNativeQuery(hql);
        for (int i = 0; i < paramList.size(); i++) {
            // JPA positional parameters start at 1, so list index i fills the (i+1)th ? mark.
            q.setParameter(i + 1, paramList.get(i));
        }
        return q.getResultList();
    }

    /**
     * 生成查询语句和查询参数列表
     */
    private Map<String, Object> generateQueryHql(String startTime, String endTime, String moduleCode, String logLevel, String operateType, String host, String userlevel, String username, String message) {
        Map<String, Object> map = new HashMap<String, Object>();
        StringBuffer hql = new StringBuffer();
        hql.append(" select l.module_Code,l.log_Level,l.record_Time,l.host_,l.app_Host,l.qryused_Time,l.message_, ");
        // Left joins keep logs that have no matching user or department. A user linked to several
        // departments yields one row per department for the same log.
        hql.append(" l.username_,u.fullname,d.id_ as deptid,d.name_cn as deptname from Sys_Logs l ");
        hql.append(" left join sys_user u on l.username_ = u.username left join sys_userdepartment ud ");
        hql.append(" on u.id_ = ud.user_id left join sys_department d on ud.dept_id=d.id_ where 1=1 ");
        List<String> paramList = new ArrayList<String>();
        // isNotBlank skips a filter when its value is null, empty or whitespace. Both time bounds
        // here are exclusive, unlike the inclusive window in the audit query.
        if (StringUtils.isNotBlank(startTime)) {
            hql.append(" and l.record_Time > ? ");
            paramList.add(startTime);
        }
        if (StringUtils.isNotBlank(endTime)) {
            hql.append(" and l.record_Time < ? ");
            paramList.add(endTime);
        }
        if (StringUtils.isNotBlank(moduleCode)) {
            // A comma list becomes one ? per value: "login,query" gives in (?,?) with login and
            // query added in that order, and deleteCharAt removes the comma after the last mark.
            hql.append(" and l.module_Code in (");
            String[] moduleCodes = moduleCode.split(",");
            for (String un : moduleCodes) {
                hql.append("?,");
                paramList.add(un);
            }
            hql.deleteCharAt(hql.length() - 1);
            hql.append(")");
        }
        if (StringUtils.isNotBlank(logLevel)) {
            hql.append(" and l.log_Level = ? ");
            paramList.add(logLevel);
        }
        if (StringUtils.isNotBlank(operateType)) {
            hql.append(" and l.operate_Type = ? ");
            paramList.add(operateType);
        }
        if (StringUtils.isNotBlank(host)) {
            hql.append(" and l.host_ = ? ");
            paramList.add(host);
        }
        // A username list takes precedence and userlevel is then ignored. Because both conditions
        // filter on u, a log with no matching user is excluded when either one applies.
        if (StringUtils.isNotBlank(username)) {
            hql.append(" and l.username_ in (");
            String[] usernames = username.split(",");
            for (String un : usernames) {
                hql.append("?,");
                paramList.add(un);
            }
            hql.deleteCharAt(hql.length() - 1);
            hql.append(")");
        } else if (StringUtils.isNotBlank(userlevel)) {
            if ("all".equals(userlevel)) {
                // The value all adds a fixed condition with no parameter, so paramList stays in
                // step with the ? marks.
                hql.append(" and u.user_level != '4'");
            } else {
                hql.append(" and u.user_level = ? ");
                paramList.add(userlevel);
            }
        }
        if (StringUtils.isNotBlank(message)) {
            hql.append(" and l.message_ like ? ");
            // The value is wrapped for a substring match, so any % or _ typed in message still
            // acts as a LIKE wildcard.
            paramList.add("%" + message + "%");
        }
        // Newest logs come first.
        hql.append(" order by l.record_Time desc");
        map.put("hql", hql.toString());
        map.put("params", paramList);
        return map;
    }

}
