/*
 * Runs native SQL reports over the region online log, the per-user online log, the module log and
 * the operation log tables, and returns aggregated rows either as raw lists or as Page objects.
 * Every report method switches on a period code: A covers all rows, M the current month, D the
 * current day, and any other value (null included) an optional start/end range supplied by the
 * caller. SQL text is built in a StringBuffer, and the values for its ? markers are collected in a
 * list or array in the same order the markers appear. Those values are then bound by 1-based
 * position, so moving a clause means moving its matching add call too. Comma-separated department
 * id strings are split by toIdList and turned into IN lists through
 * DepartmentDaoImpl.placeholders. Queries run through the entity manager from getEm(), except the
 * two getAllUserLogData methods, which hand their SQL and arguments to the inherited
 * pagedSQLQuery.
 */
package com.ralmetia.core.dao.log;

import com.ralmetia.common.dao.jpa.DaoSupport;
import com.ralmetia.common.entity.Page;
import com.ralmetia.common.entity.PageObject;
import com.ralmetia.common.utils.DateUtil;
import com.ralmetia.core.dao.security.DepartmentDaoImpl;
import com.ralmetia.core.entity.log.SysRegionLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;
import javax.sql.DataSource;

import org.apache.commons.lang3.ArrayUtils;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;

/**
 * <p>
 * 区主页日志dao实现接口
 * </p>
 * 
 */
@Component
public class SysRegionLogDaoImpl extends DaoSupport<SysRegionLog> implements SysRegionLogDao {

    
    /**
     * Entity manager injected by the container for the persistence unit named defaultPU.
     */
    @PersistenceContext(unitName = "defaultPU")
    public EntityManager em;
    
    /**
     * Built in setDataSource from the injected data source; it stays null until Spring calls that
     * setter.
     */
    private JdbcTemplate jdbcTemplate;
    
    /**
     * Spring resolves the bean named dataSource and passes it here, and each call wraps it in a
     * new JdbcTemplate.
     */
    @Resource(name = "dataSource")
    public void setDataSource(DataSource dataSource) {
        this.jdbcTemplate = new JdbcTemplate(dataSource);
    }

    /**
     * Turns a comma-separated id string into a list of bare ids. Each piece is trimmed, one pair
     * of enclosing single quotes is removed, and pieces left empty are dropped; a null string
     * gives an empty list. Example: 'a', 'b',,c splits into 'a', 'b' (with a leading space), an
     * empty piece and c, and yields [a, b, c]. The list size feeds DepartmentDaoImpl.placeholders
     * and the list itself is bound in order, so both must come from the same call.
     */
    private static List<String> toIdList(String ids) {
        List<String> list = new ArrayList<String>();
        if (ids == null) {
            return list;
        }
        for (String id : ids.split(",")) {
            String value = id.trim();
            // The length check matters for a lone quote character, which both starts and ends with
            // a quote: without it, substring(1, 0) would throw. A piece made of just two quotes
            // becomes empty here and is then dropped below.
            if (value.length() >= 2 && value.startsWith("'") && value.endsWith("'")) {
                value = value.substring(1, value.length() - 1);
            }
            // Skips empty pieces, such as the one between two adjacent commas, so no blank id is
            // ever added to the list.
            if (value.length() > 0) {
                list.add(value);
            }
        }
        return list;
    }

    /**
     * Returns the summed live_time and login_count of sys_region_online_log rows whose
     * department_id is among childrenIds. Every inner row gets the constant gro = 1 and the outer
     * query groups by it, so all matching rows collapse into one row of two sums. When nothing
     * matches, grouping yields no row at all and the list is empty rather than holding nulls. The
     * department ids are always the first bound values; the start and end dates follow only in the
     * range branch.
     */
    @Override
    public List getAllDeptLogData(String timeType,String childrenIds,String stime,String etime) {
        StringBuffer sb = new StringBuffer();
        List<String> params = new ArrayList<String>();
        List<String> deptIdList = toIdList(childrenIds);
        // placeholders receives only the count, so the IN text it builds and the ids added to
        // params on the next line must stay in step. The IN clause is the first marker text in
        // every branch, which is why the ids lead params.
        String deptIn = DepartmentDaoImpl.placeholders(deptIdList.size());
        params.addAll(deptIdList);
        if("A".equals(timeType)){
            sb.append(" select sum(lo.live_time) as liveTime,sum(lo.login_count) as loginCount  from ");
            sb.append(" (select 1 as gro,time_id,department_id,live_time,login_count from ");
            sb.append(" sys_region_online_log where department_id in ("+deptIn+"))lo group by lo.gro");
        }else if("M".equals(timeType)){
            // Current month as six digits, yyyyMM, in the JVM default time zone. It is pasted into
            // the SQL as a literal rather than bound, so it adds no entry to params.
            String month = new SimpleDateFormat("yyyyMM").format(new Date());
            sb.append(" select sum(lo.live_time) as liveTime,sum(lo.login_count) as loginCount from ");
            sb.append(" (select 1 as gro,l.live_time,l.login_count from ");
            // The inner select replaces time_id with its substr(time_id,0,6) prefix, so the outer
            // where can compare whole values with the yyyyMM month string; this relies on time_id
            // beginning with a yyyyMM date.
            sb.append(" (select substr(time_id,0,6) as time_id,live_time,login_count,department_id from sys_region_online_log)l ");
            sb.append(" where l.department_id in ("+deptIn+") and ");
            sb.append(" l.time_id = '"+month+"' )lo group by lo.gro ");
        }else if("D".equals(timeType)){
            // Today formatted yyyyMMdd and compared for equality with time_id, so only rows with
            // exactly today's day key are summed.
            String day = new SimpleDateFormat("yyyyMMdd").format(new Date());
            sb.append(" select sum(lo.live_time) as liveTime,sum(lo.login_count) as loginCount  from ");
            sb.append(" (select 1 as gro,time_id,department_id,live_time,login_count from ");
            sb.append(" sys_region_online_log where department_id in ("+deptIn+") and time_id = '"+day+"')lo group by lo.gro");
        }else{
            sb.append(" select sum(lo.live_time) as liveTime,sum(lo.login_count) as loginCount  from ");
            sb.append(" (select 1 as gro,time_id,department_id,live_time,login_count from ");
            sb.append(" sys_region_online_log where department_id in ("+deptIn+") ");
            if (stime != null && !"".equals(stime)){
                // stime is passed to DateUtil.dateStringParse with the patterns yyyy-MM-dd and
                // yyyyMMdd, and the result is compared with time_id. Its ? comes after the IN
                // list, so its value is added after the ids.
                String startTime  = DateUtil.dateStringParse(stime, "yyyy-MM-dd", "yyyyMMdd");
                sb.append(" and time_id >= ?");
                params.add(startTime);
            }
            // The end bound is inclusive (<=). Because time_id is compared as text, the ordering
            // follows the calendar only while both sides use the same fixed-width digit form.
            if (etime != null && !"".equals(etime)){
                String endTime  = DateUtil.dateStringParse(etime, "yyyy-MM-dd", "yyyyMMdd");
                sb.append(" and time_id <= ?");
                params.add(endTime);
            }
            sb.append(" )lo group by lo.gro ");
        }
        // Writes the assembled SQL, without the bound values, to the inherited logger.
        log.info(sb.toString());
        Query q = getEm().createNativeQuery(sb.toString());
        // JPA positional parameters start at 1, so list index i binds to marker i+1. The list
        // order must therefore mirror the left-to-right order of the ? markers in the SQL.
        for(int i=0;i<params.size();i++){
            q.setParameter(i+1, params.get(i));
        }
        // A native query with two select columns yields Object[] rows, here holding liveTime and
        // then loginCount.
        return q.getResultList();
    }

    /**
     * Pages through per-user online records from sys_user_online_log_d, joined to users and their
     * departments, keeping users whose department id is in deptIds and ordering by login_count
     * descending. The deptname column is the name_cn of deptId itself, looked up by a scalar
     * subquery, so every row carries the same name whatever the user's own department is. The
     * bound arguments are deptId, then the optional dates in the range branch, then the ids. start
     * and limit are passed with the SQL to the inherited pagedSQLQuery.
     */
    @Override
    public Page getAllUserLogData(String timeType, String deptId, String deptIds, String sTime, String eTime,int start,int limit) {
        StringBuffer sb = new StringBuffer();
        // Arguments are collected in an Object array. ArrayUtils.add returns a new array one
        // element longer each time, so every call's result must be assigned back to args.
        Object[] args = new Object[0];
        // the department id is the first bound parameter in every branch
        args = ArrayUtils.add(args,String.valueOf(deptId));
        // The ids are parsed here but appended to args only after the branches, because their IN
        // list closes the query and so comes after every other marker.
        List<String> deptIdList = toIdList(deptIds);
        String deptIn = DepartmentDaoImpl.placeholders(deptIdList.size());
        if("A".equals(timeType)){
            sb.append(" select al.deptname,al.fullname,al.live_time,al.login_count from ");
            // This scalar subquery holds the first ? in the text, which matches deptId at the head
            // of args.
            sb.append(" (select (select name_cn from sys_department where id_ = ? )as deptname, ");
            sb.append(" d.id_ as deptid,ol.user_name,u.fullname,ol.live_time,ol.login_count ");
            sb.append(" from sys_user_online_log_d ol left join sys_user u on ol.user_name = u.username left join sys_userdepartment ud ");
            sb.append(" on u.id_ = ud.user_id left join sys_department d on ud.dept_id = d.id_ where 1=1 ");
            // The derived deptid is filtered in the outer query, after the left joins. A user with
            // no department mapping has a null deptid and is therefore dropped by the IN test.
            sb.append(" )al where al.deptid in ("+deptIn+") order by al.login_count desc");
        }else if("M".equals(timeType)){
            String month = new SimpleDateFormat("yyyyMM").format(new Date());
            sb.append(" select al.deptname,al.fullname,al.live_time,al.login_count from ");
            sb.append(" (select (select name_cn from sys_department where id_ = ? )as deptname, ");
            sb.append(" d.id_ as deptid,ol.user_name,u.fullname,ol.live_time,ol.login_count ");
            sb.append(" from sys_user_online_log_d ol left join sys_user u on ol.user_name = u.username left join sys_userdepartment ud ");
            sb.append(" on u.id_ = ud.user_id left join sys_department d on ud.dept_id = d.id_ where 1=1 ");
            // Month filter on the first six characters of ol.time_id, inserted as a literal rather
            // than a bound value.
            sb.append(" and substr(ol.time_id,0,6) = '"+month+"'");
            sb.append(" )al where al.deptid in ("+deptIn+") order by al.login_count desc");
        }else if("D".equals(timeType)){
            String day = new SimpleDateFormat("yyyyMMdd").format(new Date());
            sb.append(" select al.deptname,al.fullname,al.live_time,al.login_count from ");
            sb.append(" (select (select name_cn from sys_department where id_ = ? )as deptname, ");
            sb.append(" d.id_ as deptid,ol.user_name,u.fullname,ol.live_time,ol.login_count ");
            sb.append(" from sys_user_online_log_d ol left join sys_user u on ol.user_name = u.username left join sys_userdepartment ud ");
            sb.append(" on u.id_ = ud.user_id left join sys_department d on ud.dept_id = d.id_ where 1=1 ");
            // Exact match on today's yyyyMMdd key; like the month text, it is not bound.
            sb.append(" and ol.time_id = '"+day+"'");
            sb.append(" )al where al.deptid in ("+deptIn+") order by al.login_count desc");
        }else{
            sb.append(" select al.deptname,al.fullname,al.live_time,al.login_count from ");
            sb.append(" (select (select name_cn from sys_department where id_ = ? )as deptname, ");
            sb.append(" d.id_ as deptid,ol.user_name,u.fullname,ol.live_time,ol.login_count ");
            sb.append(" from sys_user_online_log_d ol left join sys_user u on ol.user_name = u.username left join sys_userdepartment ud ");
            sb.append(" on u.id_ = ud.user_id left join sys_department d on ud.dept_id = d.id_ where 1=1 ");
            // Each date that is given adds a time_id comparison and one array element between
            // deptId and the ids, matching where its ? sits in the text.
            if (sTime != null && !"".equals(sTime)){
                String startTime  = DateUtil.dateStringParse(sTime, "yyyy-MM-dd", "yyyyMMdd");
                sb.append(" and time_id >= ? ");
                args = ArrayUtils.add(args,startTime);
            }
            if (eTime != null && !"".equals(eTime)){
                String endTime  = DateUtil.dateStringParse(eTime, "yyyy-MM-dd", "yyyyMMdd");
                sb.append(" and time_id <= ? ");
                args = ArrayUtils.add(args,endTime);
            }
            sb.append(" )al where al.deptid in ("+deptIn+") order by al.login_count desc");
        }
        // The department ids are appended last because the IN list is the last marker text in
        // every branch. Example: deptId D, a start date only and ids x,y bind as D, start, x, y.
        for (String id : deptIdList) {
            args = ArrayUtils.add(args, id);
        }
        // pagedSQLQuery is inherited from DaoSupport and receives start and limit with the SQL;
        // the Page it returns is passed straight back.
        return this.pagedSQLQuery(sb.toString(),start,limit,args);
    }

    /**
     * Same per-user online listing without any department restriction, with the department name
     * taken from each user's own department through the joins. A user mapped to several
     * departments therefore appears once per mapping. Only the range branch binds values, and only
     * the dates that were given.
     */
    @Override
    public Page getAllUserLogData(String timeType,String sTime, String eTime,int start,int limit) {
        StringBuffer sb = new StringBuffer();
        // Starts empty and stays empty in the A, M and D branches, whose time filters are
        // literals.
        Object[] args = new Object[0];
        if("A".equals(timeType)){
            sb.append(" select d.name_cn,u.fullname,ol.live_time,ol.login_count from sys_user_online_log_d ol left join sys_user u on ol.user_name = u.username left join sys_userdepartment ud ");
            sb.append(" on u.id_ = ud.user_id left join sys_department d on ud.dept_id = d.id_ where 1=1 ");
            // Every join is a left join and there is no department filter, so a log user with no
            // department still appears, with a null name_cn.
            sb.append(" order by ol.login_count desc ");
        }else if("M".equals(timeType)){
            String month = new SimpleDateFormat("yyyyMM").format(new Date());
            sb.append(" select d.name_cn,u.fullname,ol.live_time,ol.login_count from sys_user_online_log_d ol left join sys_user u on ol.user_name = u.username left join sys_userdepartment ud ");
            sb.append(" on u.id_ = ud.user_id left join sys_department d on ud.dept_id = d.id_ where 1=1 ");
            sb.append(" and substr(ol.time_id,0,6) = '"+month+"'");
            sb.append(" order by ol.login_count desc ");
        }else if("D".equals(timeType)){
            String day = new SimpleDateFormat("yyyyMMdd").format(new Date());
            sb.append(" select d.name_cn,u.fullname,ol.live_time,ol.login_count from sys_user_online_log_d ol left join sys_user u on ol.user_name = u.username left join sys_userdepartment ud ");
            sb.append(" on u.id_ = ud.user_id left join sys_department d on ud.dept_id = d.id_ where 1=1 ");
            sb.append(" and ol.time_id = '"+day+"'");
            sb.append(" order by ol.login_count desc ");
        }else{
            sb.append(" select d.name_cn,u.fullname,ol.live_time,ol.login_count from sys_user_online_log_d ol left join sys_user u on ol.user_name = u.username left join sys_userdepartment ud ");
            sb.append(" on u.id_ = ud.user_id left join sys_department d on ud.dept_id = d.id_ where 1=1 ");
            // The start date is reformatted to yyyyMMdd, the form compared in the D branch, and
            // becomes the first argument. It may be the only one.
            if (sTime != null && !"".equals(sTime)){
                String startTime  = DateUtil.dateStringParse(sTime, "yyyy-MM-dd", "yyyyMMdd");
                sb.append(" and time_id >= ? ");
                args = ArrayUtils.add(args,startTime);
            }
            if (eTime != null && !"".equals(eTime)){
                String endTime  = DateUtil.dateStringParse(eTime, "yyyy-MM-dd", "yyyyMMdd");
                sb.append(" and time_id <= ? ");
                args = ArrayUtils.add(args,endTime);
            }
            sb.append(" order by ol.login_count desc ");
        }
        return this.pagedSQLQuery(sb.toString(),start,limit,args);
    }

    /**
     * Ranks departments by total login_count from sys_region_online_log. Each row holds the
     * department name as xvalue, the login count as yvalue, department_id and livetime; the name
     * comes from a join to sys_department. No department filter applies. The whole result is
     * loaded and wrapped in a Page whose total is the row count, not a paged slice.
     */
    @Override
    public Page qryTopRegionOnlineLogs(String timeType,String stime,String etime) {
        StringBuffer sb = new StringBuffer();
        List<String> params = new ArrayList<String>();
        if("A".equals(timeType)){
            sb.append(" select d.name_cn as xvalue,ol.loginCount as yvalue,ol.department_id,ol.liveTime as livetime from ");
            sb.append(" (select sum(login_count) as loginCount,sum(live_time) as liveTime,department_id from ");
            // The all-time branch groups only by department_id, giving exactly one row per
            // department present in the log.
            sb.append(" sys_region_online_log  group by department_id )ol ");
            // The left join keeps log departments that are missing from sys_department; for those,
            // xvalue is null.
            sb.append(" left join sys_department d on ol.department_id=d.id_ ");
            sb.append(" order by ol.loginCount desc ");
        }else if("M".equals(timeType)){
            String month = new SimpleDateFormat("yyyyMM").format(new Date());
            sb.append(" select d.name_cn as xvalue,ol.loginCount as yvalue,ol.department_id,ol.liveTime as livetime from ");
            sb.append(" (select sum(l.login_count) as loginCount,sum(l.live_time) as liveTime,l.department_id from ");
            sb.append(" (select substr(time_id,0,6) as time_id,login_count,department_id,live_time from ");
            sb.append(" sys_region_online_log where substr(time_id,0,6) = '"+month+"')l ");
            // Grouping by the six-character time_id as well as the department changes nothing
            // here. The where clause leaves a single month value, so each department still gets
            // one row.
            sb.append(" group by l.department_id,l.time_id )ol ");
            sb.append(" left join sys_department d on ol.department_id=d.id_ ");
            sb.append(" order by ol.loginCount desc ");
        }else if("D".equals(timeType)){
            String day = new SimpleDateFormat("yyyyMMdd").format(new Date());
            sb.append(" select d.name_cn as xvalue,ol.loginCount as yvalue,ol.department_id,ol.liveTime as livetime from ");
            sb.append(" (select sum(l.login_count) as loginCount,sum(l.live_time) as liveTime,l.department_id from ");
            sb.append(" (select time_id,login_count,department_id,live_time from ");
            sb.append(" sys_region_online_log where time_id = '"+day+"')l ");
            // Only today's time_id survives the filter, so grouping by it as well still yields one
            // row per department.
            sb.append(" group by l.department_id,l.time_id )ol ");
            sb.append(" left join sys_department d on ol.department_id=d.id_ ");
            sb.append(" order by ol.loginCount desc ");
        }else{
            String day = new SimpleDateFormat("yyyyMMdd").format(new Date());
            sb.append(" select d.name_cn as xvalue,ol.loginCount as yvalue,ol.department_id,ol.liveTime as livetime from ");
            sb.append(" (select sum(l.login_count) as loginCount,sum(l.live_time) as liveTime,l.department_id from ");
            sb.append(" (select time_id,login_count,department_id,live_time from ");
            // where 1=1 lets each optional date condition begin with and, whether or not the other
            // one is present.
            sb.append(" sys_region_online_log where 1=1 ");
            if (stime != null && !"".equals(stime)){
                String startTime  = DateUtil.dateStringParse(stime, "yyyy-MM-dd", "yyyyMMdd");
                sb.append(" and time_id >= ? ");
                params.add(startTime);
            }
            if (etime != null && !"".equals(etime)){
                String endTime  = DateUtil.dateStringParse(etime, "yyyy-MM-dd", "yyyyMMdd");
                sb.append(" and time_id <= ?");
                params.add(endTime);
            }
            // Unlike the month and day branches, rows here can span many time_id values. Grouping
            // by department and time_id therefore gives one row per department per day key, not
            // one per department.
            sb.append(" )l group by l.department_id,l.time_id )ol ");
            sb.append(" left join sys_department d on ol.department_id=d.id_ ");
            sb.append(" order by ol.loginCount desc ");
        }
        Query q = getEm().createNativeQuery(sb.toString());
        // The size check only skips the loop. A, M and D contain no markers, and a range call
        // without dates binds nothing either.
        if(params!=null && params.size()>0){
            for(int i=0;i<params.size();i++){
                q.setParameter(i+1, params.get(i));
            }
        }
        // The Page is filled from the complete result list and its total is set to the list's
        // size; no start or limit applies.
        Page page = new PageObject();
        // Each element is an Object[] in select order: xvalue, yvalue, department_id, livetime.
        List list = q.getResultList();
        page.setElements(list);
        page.setTotal(list.size());
        return page;
    }

    /**
     * Ranks module codes by summed opt_times from sys_module_logs for the departments in deptIds,
     * leaving out the codes unconfigured and login. Each row holds module_code, the sum, and
     * module_code again as moduleCode. Department ids are bound first and the optional yyyyMMdd
     * dates after them, matching the text, where the IN list comes before any date condition.
     */
    @Override
    public Page qryTopModuleLogs(String timeType,String deptIds,String stime,String etime) {
        StringBuffer sb = new StringBuffer();
        List<String> params = new ArrayList<String>();
        List<String> deptIdList = toIdList(deptIds);
        String deptIn = DepartmentDaoImpl.placeholders(deptIdList.size());
        params.addAll(deptIdList);
        if("A".equals(timeType)){
            sb.append(" select l.module_code,sum(opt_times) as optTimes,l.module_code as moduleCode from ");
            sb.append(" (select 1 as gro, module_code,opt_times from sys_module_logs ");
            sb.append(" where department_id in ("+deptIn+") and module_code != 'unconfigured' and module_code != 'login' )l");
            // gro is the constant 1 on every inner row, so grouping by gro and module_code is the
            // same as grouping by module_code alone: one row per module, ordered by the summed
            // count.
            sb.append(" group by l.gro,l.module_code order by optTimes desc ");
        }else if("M".equals(timeType)){
            String month = new SimpleDateFormat("yyyyMM").format(new Date());
            sb.append(" select l.module_code,sum(opt_times) as optTimes,l.module_code as moduleCode from ");
            sb.append(" (select 1 as gro, module_code,opt_times from sys_module_logs  ");
            // Month and day values are literals in the SQL, so in these branches params holds only
            // the department ids.
            sb.append(" where department_id in ("+deptIn+") and substr(time_id,0,6) = '"+month+"' and module_code != 'unconfigured' and module_code != 'login' )l");
            sb.append(" group by l.gro,l.module_code order by optTimes desc ");
        }else if("D".equals(timeType)){
            String day = new SimpleDateFormat("yyyyMMdd").format(new Date());
            sb.append(" select l.module_code,sum(opt_times) as optTimes,l.module_code as moduleCode from ");
            sb.append(" (select 1 as gro, module_code,opt_times from sys_module_logs  ");
            sb.append(" where department_id in ("+deptIn+") and time_id = '"+day+"' and module_code != 'unconfigured' and module_code != 'login' )l");
            sb.append(" group by l.gro,l.module_code order by optTimes desc ");
        }else{
            sb.append(" select l.module_code,sum(opt_times) as optTimes,l.module_code as moduleCode from ");
            sb.append(" (select 1 as gro, module_code,opt_times from sys_module_logs  ");
            sb.append(" where department_id in ("+deptIn+") and module_code != 'unconfigured' and module_code != 'login' ");
            if (stime != null && !"".equals(stime)){
                String startTime  = DateUtil.dateStringParse(stime, "yyyy-MM-dd", "yyyyMMdd");
                sb.append(" and time_id >= ? ");
                params.add(startTime);
            }
            if (etime != null && !"".equals(etime)){
                String endTime  = DateUtil.dateStringParse(etime, "yyyy-MM-dd", "yyyyMMdd");
                sb.append(" and time_id <= ?");
                params.add(endTime);
            }
            sb.append(" )l group by l.gro,l.module_code order by optTimes desc ");
        }
        Query q = getEm().createNativeQuery(sb.toString());
        if(params!=null && params.size()>0){
            for(int i=0;i<params.size();i++){
                q.setParameter(i+1, params.get(i));
            }
        }
        Page page = new PageObject();
        // Each element is an Object[] of module_code, the summed opt_times and the moduleCode
        // copy.
        List list = q.getResultList();
        page.setElements(list);
        page.setTotal(list.size());
        return page;
    }

    /**
     * Same module ranking as the department overload, but over every department, so only the range
     * branch binds values. The A and D branches query SYS_MODULE_LOGS directly while M goes
     * through a subquery. All three drop the unconfigured and login codes before summing per
     * module.
     */
    @Override
    public Page qryTopModuleLogs(String timeType,String stime,String etime) {
        StringBuffer sb = new StringBuffer();
        List<String> params = new ArrayList<String>();
        if("A".equals(timeType)){
            sb.append(" select t.module_code,sum(t.opt_times)as opttimes,t.module_code as moduleCode from SYS_MODULE_LOGS t where  t.module_code != 'unconfigured' and t.module_code != 'login'");
            sb.append(" group by t.module_code order by opttimes desc ");
        }else if("M".equals(timeType)){
            String month = new SimpleDateFormat("yyyyMM").format(new Date());
            sb.append(" select t.module_code,sum(t.opt_times)as opttimes,t.module_code as moduleCode from  ");
            sb.append(" (select module_code,opt_times from  sys_module_logs where ");
            sb.append(" substr(time_id,0,6) = '"+month+"' and module_code != 'unconfigured' and module_code != 'login' )t");
            sb.append(" group by t.module_code order by opttimes desc ");
        }else if("D".equals(timeType)){
            String day = new SimpleDateFormat("yyyyMMdd").format(new Date());
            sb.append(" select t.module_code,sum(t.opt_times)as opttimes,t.module_code as moduleCode from SYS_MODULE_LOGS t ");
            sb.append(" where t.time_id = '"+day+"' and t.module_code != 'unconfigured' and t.module_code != 'login' ");
            sb.append(" group by t.module_code order by opttimes desc ");
        }else{
            // 1=1 comes before the fixed exclusions, and the optional date conditions follow,
            // qualified with the alias t.
            sb.append(" select t.module_code,sum(t.opt_times)as opttimes,t.module_code as moduleCode from SYS_MODULE_LOGS t where 1=1 and t.module_code != 'unconfigured' and t.module_code != 'login' ");
            if (stime != null && !"".equals(stime)){
                String startTime  = DateUtil.dateStringParse(stime, "yyyy-MM-dd", "yyyyMMdd");
                sb.append(" and t.time_id >= ? ");
                params.add(startTime);
            }
            if (etime != null && !"".equals(etime)){
                String endTime  = DateUtil.dateStringParse(etime, "yyyy-MM-dd", "yyyyMMdd");
                sb.append(" and t.time_id <= ?");
                params.add(endTime);
            }
            
            sb.append(" group by t.module_code order by opttimes desc ");
        }
        Query q = getEm().createNativeQuery(sb.toString());
        if(params!=null && params.size()>0){
            for(int i=0;i<params.size();i++){
                q.setParameter(i+1, params.get(i));
            }
        }
        Page page = new PageObject();
        List list = q.getResultList();
        page.setElements(list);
        page.setTotal(list.size());
        return page;
    }

    /**
     * Ranks users by how many sys_logs rows they have outside the unconfigured and login modules
     * and with a username other than unknown, joining sys_user for fullname. In every branch
     * except D, which looks only at today, records whose first ten record_time characters equal
     * today's date are left out. Range dates are bound as given and compared with those ten
     * characters, so callers must pass them as yyyy-MM-dd, not in the yyyyMMdd form used for the
     * online and module logs.
     */
    @Override
    public Page qryTopUserLogs(String timeType,String sTime,String eTime) {
        // Today as yyyy-MM-dd in the JVM default zone, used as a literal. It is an exclusion in A,
        // M and the range branch and the only match in D.
        String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        StringBuffer sb = new StringBuffer();
        List<String> params = new ArrayList<String>();
        if("A".equals(timeType)){
            sb.append(" select u.fullname,ol.logincount from ( ");
            sb.append(" select username_ , count(id_)as logincount from sys_logs where ");
            sb.append("  module_code != 'unconfigured' and module_code != 'login' and (username_ is not null or username_ != '') and username_ != 'unknown' and substr(record_time,0,10) != '"+day+"' group by username_  ");
            // The left join keeps log users missing from sys_user; their fullname comes back null,
            // but their count still takes part in the ranking.
            sb.append(" )ol left join sys_user u on ol.username_= u.username order by ol.logincount desc ");
        }else if("M".equals(timeType)){
            String month = new SimpleDateFormat("yyyy-MM").format(new Date());
            sb.append(" select u.fullname,ol.logincount from ( ");
            sb.append(" select username_ , count(id_)as logincount from sys_logs where ");
            sb.append(" module_code != 'unconfigured' and module_code != 'login' and (username_ is not null or username_ != '') and username_ != 'unknown' and substr(record_time,0,10) != '"+day+"' ");
            // Month filter on the first seven characters, the yyyy-MM prefix, combined with the
            // exclusion of today above, so the current month's total never includes today.
            sb.append(" and substr(record_time,0,7) = '"+month+"' ");
            sb.append(" group by username_ ");
            sb.append(" )ol left join sys_user u on ol.username_= u.username order by ol.logincount desc ");
        }else if("D".equals(timeType)){
            sb.append(" select u.fullname,ol.logincount from ( ");
            sb.append(" select username_ , count(id_)as logincount from sys_logs where ");
            // The D branch drops the today exclusion and instead keeps only records whose date
            // prefix equals today.
            sb.append(" module_code != 'unconfigured' and module_code != 'login' and (username_ is not null or username_ != '') and username_ != 'unknown' ");
            sb.append(" and substr(record_time,0,10) = '"+day+"' ");
            sb.append(" group by username_ ");
            sb.append(" )ol left join sys_user u on ol.username_= u.username order by ol.logincount desc ");
        }else{
            sb.append(" select u.fullname,ol.logincount from ( ");
            sb.append(" select username_ , count(id_)as logincount from sys_logs where ");
            sb.append(" module_code != 'unconfigured' and module_code != 'login' and (username_ is not null or username_ != '') and username_ != 'unknown' and substr(record_time,0,10) != '"+day+"'");
            // sTime is bound unchanged and compared as text with the ten-character prefix. Even
            // when the end date is today or later, today's rows stay out because of the exclusion
            // above.
            if (sTime != null && !"".equals(sTime)){
                sb.append(" and substr(record_time,0,10) >= ? ");
                params.add(sTime);
            }
            if (eTime != null && !"".equals(eTime)){
                sb.append(" and substr(record_time,0,10) <= ? ");
                params.add(eTime);
            }
            sb.append(" group by username_ ");
            sb.append(" )ol left join sys_user u on ol.username_= u.username order by ol.logincount desc ");
        }
        Query q = getEm().createNativeQuery(sb.toString());
        if(params!=null && params.size()>0){
            for(int i=0;i<params.size();i++){
                q.setParameter(i+1, params.get(i));
            }
        }
        Page page = new PageObject();
        List list = q.getResultList();
        page.setElements(list);
        page.setTotal(list.size());
        return page;
    }

    /**
     * Same per-user ranking restricted to one module code. Each branch puts module_code = ? before
     * any range markers, so the code can lead params. String.valueOf binds a null moduleCode as
     * the text null rather than as a SQL null.
     */
    @Override
    public Page qryTopUserLogs(String timeType,String moduleCode, String sTime, String eTime) {
        StringBuffer sb = new StringBuffer();
        List<String> params = new ArrayList<String>();
        // the module code is the first bound parameter in every branch
        params.add(String.valueOf(moduleCode));
        String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        if("A".equals(timeType)){
            sb.append(" select u.fullname,ol.logincount from ( ");
            sb.append(" select username_ , count(id_)as logincount from sys_logs where ");
            // The A branch keeps all its conditions on one line, and module_code = ? is its only
            // marker.
            sb.append(" module_code != 'unconfigured' and module_code != 'login' and (username_ is not null or username_ != '') and username_ != 'unknown' and module_code = ? and substr(record_time,0,10) != '"+day+"' group by username_  ");
            sb.append(" )ol left join sys_user u on ol.username_= u.username order by ol.logincount desc ");
        }else if("M".equals(timeType)){
            String month = new SimpleDateFormat("yyyy-MM").format(new Date());
            sb.append(" select u.fullname,ol.logincount from ( ");
            sb.append(" select username_ , count(id_)as logincount from sys_logs where ");
            sb.append(" module_code != 'unconfigured' and module_code != 'login' and (username_ is not null or username_ != '') and username_ != 'unknown' and substr(record_time,0,10) != '"+day+"' ");
            sb.append(" and module_code = ? ");
            sb.append(" and substr(record_time,0,7) = '"+month+"' ");
            sb.append(" group by username_ ");
            sb.append(" )ol left join sys_user u on ol.username_= u.username order by ol.logincount desc ");
        }else if("D".equals(timeType)){
            sb.append(" select u.fullname,ol.logincount from ( ");
            sb.append(" select username_ , count(id_)as logincount from sys_logs where ");
            sb.append(" module_code != 'unconfigured' and module_code != 'login' and (username_ is not null or username_ != '') and username_ != 'unknown' ");
            sb.append(" and module_code = ? ");
            sb.append(" and substr(record_time,0,10) = '"+day+"' ");
            sb.append(" group by username_ ");
            sb.append(" )ol left join sys_user u on ol.username_= u.username order by ol.logincount desc ");
        }else{
            sb.append(" select u.fullname,ol.logincount from ( ");
            sb.append(" select username_ , count(id_)as logincount from sys_logs where ");
            sb.append(" module_code != 'unconfigured' and module_code != 'login' and (username_ is not null or username_ != '') and username_ != 'unknown' and substr(record_time,0,10) != '"+day+"' ");
            sb.append(" and module_code = ? ");
            // Range dates are added after the module code, in the order their markers follow it.
            if (sTime != null && !"".equals(sTime)){
                sb.append(" and substr(record_time,0,10) >= ? ");
                params.add(sTime);
            }
            if (eTime != null && !"".equals(eTime)){
                sb.append(" and substr(record_time,0,10) <= ? ");
                params.add(eTime);
            }
            sb.append(" group by username_ ");
            sb.append(" )ol left join sys_user u on ol.username_= u.username order by ol.logincount desc ");
        }
        Query q = getEm().createNativeQuery(sb.toString());
        if(params!=null && params.size()>0){
            for(int i=0;i<params.size();i++){
                q.setParameter(i+1, params.get(i));
            }
        }
        Page page = new PageObject();
        List list = q.getResultList();
        page.setElements(list);
        page.setTotal(list.size());
        return page;
    }

    /**
     * Counts sys_logs rows per user fullname for users whose department is in deptIds, with the
     * same module, username and today exclusions as qryTopUserLogs. The department ids come first
     * in params and the optional yyyy-MM-dd range strings after them, matching the order of their
     * markers.
     */
    @Override
    public Page qryTopUserLogsByDept(String timeType,String deptIds,String sTime,String eTime) {
        StringBuffer sb = new StringBuffer();
        List<String> params = new ArrayList<String>();
        List<String> deptIdList = toIdList(deptIds);
        String deptIn = DepartmentDaoImpl.placeholders(deptIdList.size());
        params.addAll(deptIdList);
        String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        
        if("A".equals(timeType)){
            sb.append(" select u.fullname , count(l.id_)as logincount from sys_logs l ");
            sb.append(" left join sys_user u on l.username_=u.username ");
            sb.append(" left join sys_userdepartment ud on u.id_ = ud.user_id left join sys_department d on ud.dept_id = d.id_ ");
            // The IN test on d.id_ rejects the nulls the left joins produce, so only log rows
            // whose user maps to a listed department are counted.
            sb.append(" where l.module_code != 'unconfigured' and l.module_code != 'login' and (l.username_ is not null or l.username_ != '') and l.username_ != 'unknown' and substr(l.record_time,0,10) != '"+day+"' and d.id_ in ("+deptIn+")");
            // Grouping is by fullname only, so users sharing a fullname are summed into one row.
            // Each log row is counted once for every listed department its user maps to.
            sb.append(" group by u.fullname order by logincount desc ");
        }else if("M".equals(timeType)){
            String month = new SimpleDateFormat("yyyy-MM").format(new Date());
            sb.append(" select u.fullname , count(l.id_)as logincount from sys_logs l ");
            sb.append(" left join sys_user u on l.username_=u.username ");
            sb.append(" left join sys_userdepartment ud on u.id_ = ud.user_id left join sys_department d on ud.dept_id = d.id_ ");
            sb.append(" where l.module_code != 'unconfigured' and l.module_code != 'login' and (l.username_ is not null or l.username_ != '') and l.username_ != 'unknown' and substr(l.record_time,0,10) != '"+day+"' and d.id_ in ("+deptIn+") ");
            sb.append(" and substr(record_time,0,7) = '"+month+"'");
            sb.append(" group by u.fullname order by logincount desc ");
        }else if("D".equals(timeType)){
            sb.append(" select u.fullname , count(l.id_)as logincount from sys_logs l ");
            sb.append(" left join sys_user u on l.username_=u.username ");
            sb.append(" left join sys_userdepartment ud on u.id_ = ud.user_id left join sys_department d on ud.dept_id = d.id_ ");
            sb.append(" where l.module_code != 'unconfigured' and l.module_code != 'login' and (l.username_ is not null or l.username_ != '') and l.username_ != 'unknown' and d.id_ in ("+deptIn+") ");
            sb.append(" and substr(record_time,0,10) = '"+day+"'");
            sb.append(" group by u.fullname order by logincount desc ");
        }else{
            sb.append(" select u.fullname , count(l.id_)as logincount from sys_logs l ");
            sb.append(" left join sys_user u on l.username_=u.username ");
            sb.append(" left join sys_userdepartment ud on u.id_ = ud.user_id left join sys_department d on ud.dept_id = d.id_ ");
            sb.append(" where l.module_code != 'unconfigured' and l.module_code != 'login' and (l.username_ is not null or l.username_ != '') and l.username_ != 'unknown' and substr(l.record_time,0,10) != '"+day+"' and d.id_ in ("+deptIn+") ");
            if (sTime != null && !"".equals(sTime)){
                sb.append(" and substr(record_time,0,10) >= ? ");
                params.add(sTime);
            }
            if (eTime != null && !"".equals(eTime)){
                sb.append(" and substr(record_time,0,10) <= ? ");
                params.add(eTime);
            }
            sb.append(" group by u.fullname order by logincount desc ");
        }
        Query q = getEm().createNativeQuery(sb.toString());
        if(params!=null && params.size()>0){
            for(int i=0;i<params.size();i++){
                q.setParameter(i+1, params.get(i));
            }
        }
        Page page = new PageObject();
        List list = q.getResultList();
        page.setElements(list);
        page.setTotal(list.size());
        return page;
    }

    /**
     * Department-scoped ranking further limited to one module. The ids come first, then the module
     * code, then any range dates, in the order the markers appear.
     */
    @Override
    public Page qryTopUserLogsByDept(String timeType,String deptIds,String moduleCode,String sTime,String eTime) {
        StringBuffer sb = new StringBuffer();
        List<String> params = new ArrayList<String>();
        List<String> deptIdList = toIdList(deptIds);
        String deptIn = DepartmentDaoImpl.placeholders(deptIdList.size());
        // the department ids and then the module code are the first bound parameters in every branch
        params.addAll(deptIdList);
        params.add(String.valueOf(moduleCode));
        String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        
        if("A".equals(timeType)){
            sb.append(" select u.fullname , count(l.id_)as logincount from sys_logs l ");
            sb.append(" left join sys_user u on l.username_=u.username ");
            sb.append(" left join sys_userdepartment ud on u.id_ = ud.user_id left join sys_department d on ud.dept_id = d.id_ ");
            sb.append(" where l.module_code != 'unconfigured' and l.module_code != 'login' and (l.username_ is not null or l.username_ != '') and l.username_ != 'unknown' and substr(l.record_time,0,10) != '"+day+"' ");
            sb.append(" and d.id_ in ("+deptIn+") and l.module_code = ? ");
            // module_code is also in the group, but the filter fixes it to one value, so the rows
            // stay one per fullname.
            sb.append(" group by u.fullname,l.module_code order by logincount desc ");
        }else if("M".equals(timeType)){
            String month = new SimpleDateFormat("yyyy-MM").format(new Date());
            sb.append(" select u.fullname , count(l.id_)as logincount from sys_logs l ");
            sb.append(" left join sys_user u on l.username_=u.username ");
            sb.append(" left join sys_userdepartment ud on u.id_ = ud.user_id left join sys_department d on ud.dept_id = d.id_ ");
            sb.append(" where l.module_code != 'unconfigured' and l.module_code != 'login' and (l.username_ is not null or l.username_ != '') and l.username_ != 'unknown' and substr(l.record_time,0,10) != '"+day+"' ");
            sb.append(" and d.id_ in ("+deptIn+") and l.module_code = ? ");
            sb.append(" and substr(record_time,0,7) = '"+month+"' ");
            sb.append(" group by u.fullname,l.module_code order by logincount desc ");
        }else if("D".equals(timeType)){
            sb.append(" select u.fullname , count(l.id_)as logincount from sys_logs l ");
            sb.append(" left join sys_user u on l.username_=u.username ");
            sb.append(" left join sys_userdepartment ud on u.id_ = ud.user_id left join sys_department d on ud.dept_id = d.id_ ");
            sb.append(" where l.module_code != 'unconfigured' and l.module_code != 'login' and (l.username_ is not null or l.username_ != '') and l.username_ != 'unknown' ");
            sb.append(" and d.id_ in ("+deptIn+") and l.module_code = ? ");
            sb.append(" and substr(record_time,0,10) = '"+day+"' ");
            sb.append(" group by u.fullname,l.module_code order by logincount desc ");
        }else{
            sb.append(" select u.fullname , count(l.id_)as logincount from sys_logs l ");
            sb.append(" left join sys_user u on l.username_=u.username ");
            sb.append(" left join sys_userdepartment ud on u.id_ = ud.user_id left join sys_department d on ud.dept_id = d.id_ ");
            sb.append(" where l.module_code != 'unconfigured' and l.module_code != 'login' and (l.username_ is not null or l.username_ != '') and l.username_ != 'unknown' and substr(l.record_time,0,10) != '"+day+"' ");
            sb.append(" and d.id_ in ("+deptIn+") and l.module_code = ? ");
            if (sTime != null && !"".equals(sTime)){
                sb.append(" and substr(record_time,0,10) >= ? ");
                params.add(sTime);
            }
            if (eTime != null && !"".equals(eTime)){
                sb.append(" and substr(record_time,0,10) <= ? ");
                params.add(eTime);
            }
            sb.append(" group by u.fullname,l.module_code order by logincount desc ");
        }
        Query q = getEm().createNativeQuery(sb.toString());
        if(params!=null && params.size()>0){
            for(int i=0;i<params.size();i++){
                q.setParameter(i+1, params.get(i));
            }
        }
        Page page = new PageObject();
        List list = q.getResultList();
        page.setElements(list);
        page.setTotal(list.size());
        return page;
    }

    /**
     * Lists how many sys_logs rows each user has per module, returned as optTimes along with the
     * user's fullname and department id and name. Rows are ordered by count and then by department
     * id, both descending. The exclusions match qryTopUserLogs, including leaving out today
     * outside the D branch, and only the range branch binds values.
     */
    @Override
    public Page qryAllUserLogs(String timeType,String sTime,String eTime) {
        StringBuffer sb = new StringBuffer();
        List<String> params = new ArrayList<String>();
        String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        if("A".equals(timeType)){
            sb.append(" select l.module_code,l.username_,u.fullname,d.id_ as deptid,d.name_cn as deptname ,count(l.module_code) as optTimes ");
            sb.append(" from sys_logs l left join sys_user u on l.username_ = u.username ");
            sb.append(" left join sys_userdepartment ud on u.id_ = ud.user_id left join sys_department d on ud.dept_id = d.id_ ");
            sb.append(" where l.module_code != 'unconfigured' and l.module_code != 'login' and (l.username_ is not null or l.username_ != '' ) and l.username_ != 'unknown' and substr(l.record_time,0,10) != '"+day+"' ");
            // The department columns are part of the group, so a user mapped to several
            // departments yields a separate row and count for each. A user with no department is
            // grouped under a null id and name.
            sb.append(" group by l.module_code,l.username_,d.id_,d.name_cn,u.fullname order by opttimes desc,deptid desc ");
        }else if("M".equals(timeType)){
            String month = new SimpleDateFormat("yyyy-MM").format(new Date());
            sb.append(" select l.module_code,l.username_,u.fullname,d.id_ as deptid,d.name_cn as deptname ,count(l.module_code) as optTimes ");
            sb.append(" from sys_logs l left join sys_user u on l.username_ = u.username ");
            sb.append(" left join sys_userdepartment ud on u.id_ = ud.user_id left join sys_department d on ud.dept_id = d.id_ ");
            sb.append(" where l.module_code != 'unconfigured' and l.module_code != 'login' and (l.username_ is not null or l.username_ != '' ) and l.username_ != 'unknown' and substr(l.record_time,0,10) != '"+day+"' ");
            sb.append(" and substr(l.record_time,0,7) = '"+month+"' ");
            sb.append(" group by l.module_code,l.username_,d.id_,d.name_cn,u.fullname order by opttimes desc,deptid desc ");
        }else if("D".equals(timeType)){
            sb.append(" select l.module_code,l.username_,u.fullname,d.id_ as deptid,d.name_cn as deptname ,count(l.module_code) as optTimes ");
            sb.append(" from sys_logs l left join sys_user u on l.username_ = u.username ");
            sb.append(" left join sys_userdepartment ud on u.id_ = ud.user_id left join sys_department d on ud.dept_id = d.id_ ");
            sb.append(" where l.module_code != 'unconfigured' and l.module_code != 'login' and (l.username_ is not null or l.username_ != '' ) and l.username_ != 'unknown' ");
            sb.append(" and substr(l.record_time,0,10) = '"+day+"' ");
            sb.append(" group by l.module_code,l.username_,d.id_,d.name_cn,u.fullname order by opttimes desc,deptid desc ");
        }else{
            sb.append(" select l.module_code,l.username_,u.fullname,d.id_ as deptid,d.name_cn as deptname ,count(l.module_code) as optTimes ");
            sb.append(" from sys_logs l left join sys_user u on l.username_ = u.username ");
            sb.append(" left join sys_userdepartment ud on u.id_ = ud.user_id left join sys_department d on ud.dept_id = d.id_ ");
            sb.append(" where l.module_code != 'unconfigured' and l.module_code != 'login' and (l.username_ is not null or l.username_ != '' ) and l.username_ != 'unknown' and substr(l.record_time,0,10) != '"+day+"' ");
            if (sTime != null && !"".equals(sTime)){
                sb.append(" and substr(record_time,0,10) >= ? ");
                params.add(sTime);
            }
            if (eTime != null && !"".equals(eTime)){
                sb.append(" and substr(record_time,0,10) <= ? ");
                params.add(eTime);
            }
            sb.append(" group by l.module_code,l.username_,d.id_,d.name_cn,u.fullname order by opttimes desc,deptid desc ");
        }
        Query q = getEm().createNativeQuery(sb.toString());
        if(params!=null && params.size()>0){
            for(int i=0;i<params.size();i++){
                q.setParameter(i+1, params.get(i));
            }
        }
        Page page = new PageObject();
        List list = q.getResultList();
        page.setElements(list);
        page.setTotal(list.size());
        return page;
    }

    /**
     * Per-user, per-module counts for a single module code, which is bound first in every branch;
     * the optional range strings follow it in the range branch.
     */
    @Override
    public Page qryAllUserLogs(String timeType,String moduleCode,String sTime,String eTime) {
        StringBuffer sb = new StringBuffer();
        List<String> params = new ArrayList<String>();
        // the module code is the first bound parameter in every branch
        params.add(String.valueOf(moduleCode));
        String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        if("A".equals(timeType)){
            sb.append(" select l.module_code,l.username_,u.fullname,d.id_ as deptid,d.name_cn as deptname ,count(l.module_code) as optTimes ");
            sb.append(" from sys_logs l left join sys_user u on l.username_ = u.username ");
            sb.append(" left join sys_userdepartment ud on u.id_ = ud.user_id left join sys_department d on ud.dept_id = d.id_ ");
            sb.append(" where l.module_code != 'unconfigured' and l.module_code != 'login' and (l.username_ is not null or l.username_ != '' ) and l.username_ != 'unknown' and substr(l.record_time,0,10) != '"+day+"' ");
            sb.append(" and l.module_code = ? ");
            sb.append(" group by l.module_code,l.username_,d.id_,d.name_cn,u.fullname order by opttimes desc,deptid desc ");
        }else if("M".equals(timeType)){
            String month = new SimpleDateFormat("yyyy-MM").format(new Date());
            sb.append(" select l.module_code,l.username_,u.fullname,d.id_ as deptid,d.name_cn as deptname ,count(l.module_code) as optTimes ");
            sb.append(" from sys_logs l left join sys_user u on l.username_ = u.username ");
            sb.append(" left join sys_userdepartment ud on u.id_ = ud.user_id left join sys_department d on ud.dept_id = d.id_ ");
            sb.append(" where l.module_code != 'unconfigured' and l.module_code != 'login' and (l.username_ is not null or l.username_ != '' ) and l.username_ != 'unknown' and substr(l.record_time,0,10) != '"+day+"' ");
            sb.append(" and l.module_code = ? ");
            sb.append(" and substr(l.record_time,0,7) = '"+month+"' ");
            sb.append(" group by l.module_code,l.username_,d.id_,d.name_cn,u.fullname order by opttimes desc,deptid desc ");
        }else if("D".equals(timeType)){
            sb.append(" select l.module_code,l.username_,u.fullname,d.id_ as deptid,d.name_cn as deptname ,count(l.module_code) as optTimes ");
            sb.append(" from sys_logs l left join sys_user u on l.username_ = u.username ");
            sb.append(" left join sys_userdepartment ud on u.id_ = ud.user_id left join sys_department d on ud.dept_id = d.id_ ");
            sb.append(" where l.module_code != 'unconfigured' and l.module_code != 'login' and (l.username_ is not null or l.username_ != '' ) and l.username_ != 'unknown' ");
            sb.append(" and l.module_code = ? ");
            sb.append(" and substr(l.record_time,0,10) = '"+day+"' ");
            sb.append(" group by l.module_code,l.username_,d.id_,d.name_cn,u.fullname order by opttimes desc,deptid desc ");
        }else{
            sb.append(" select l.module_code,l.username_,u.fullname,d.id_ as deptid,d.name_cn as deptname ,count(l.module_code) as optTimes ");
            sb.append(" from sys_logs l left join sys_user u on l.username_ = u.username ");
            sb.append(" left join sys_userdepartment ud on u.id_ = ud.user_id left join sys_department d on ud.dept_id = d.id_ ");
            sb.append(" where l.module_code != 'unconfigured' and l.module_code != 'login' and (l.username_ is not null or l.username_ != '' ) and l.username_ != 'unknown' and substr(l.record_time,0,10) != '"+day+"' ");
            sb.append(" and l.module_code = ? ");
            if (sTime != null && !"".equals(sTime)){
                sb.append(" and substr(record_time,0,10) >= ? ");
                params.add(sTime);
            }
            if (eTime != null && !"".equals(eTime)){
                sb.append(" and substr(record_time,0,10) <= ? ");
                params.add(eTime);
            }
            sb.append(" group by l.module_code,l.username_,d.id_,d.name_cn,u.fullname order by opttimes desc,deptid desc ");
        }
        Query q = getEm().createNativeQuery(sb.toString());
        if(params!=null && params.size()>0){
            for(int i=0;i<params.size();i++){
                q.setParameter(i+1, params.get(i));
            }
        }
        Page page = new PageObject();
        List list = q.getResultList();
        page.setElements(list);
        page.setTotal(list.size());
        return page;
    }

    /**
     * Per-user, per-module counts limited to users in departmentIds. Every row is labelled with
     * departmentId's own id and name through two scalar subqueries rather than with each user's
     * department. Because those columns are the same on every row, the group leaves the department
     * out. Each user therefore appears once per module, and each log row is counted once for every
     * listed department the user maps to. departmentId is bound twice for the subqueries and the
     * ids follow; in the range branch the range strings come before the ids.
     */
    @Override
    public Page qryAllUserLogsBydept(String timeType, String departmentId, String departmentIds, String sTime,
            String eTime) {
        StringBuffer sb = new StringBuffer();
        List<String> params = new ArrayList<String>();
        List<String> deptIdList = toIdList(departmentIds);
        String deptIn = DepartmentDaoImpl.placeholders(deptIdList.size());
        // the department id is bound twice at the start of every branch
        params.add(String.valueOf(departmentId));
        params.add(String.valueOf(departmentId));
        String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        if("A".equals(timeType)){
            // These two subqueries hold the first two markers in the text, matching the two copies
            // of departmentId at the head of params.
            sb.append(" select l.module_code,l.username_,u.fullname,(select id_ from sys_department where id_ = ? ) as deptId,");
            sb.append(" (select name_cn from sys_department where id_ = ? ) as deptname, ");
            sb.append(" count(l.module_code) as optTimes from sys_logs l left join sys_user u on l.username_ = u.username ");
            sb.append(" left join sys_userdepartment ud on u.id_ = ud.user_id left join sys_department d on ud.dept_id = d.id_ ");
            sb.append(" where l.module_code != 'unconfigured' and l.module_code != 'login' and (l.username_ is not null or l.username_ != '' ) and l.username_ != 'unknown' and substr(l.record_time,0,10) != '"+day+"' ");
            sb.append(" and d.id_ in ("+deptIn+") ");
            // The ids are added right after their IN text is appended, which keeps params in text
            // order; in A, M and D no other marker follows.
            params.addAll(deptIdList);
            sb.append(" group by l.module_code,l.username_,u.fullname order by opttimes desc,deptid desc ");
        }else if("M".equals(timeType)){
            String month = new SimpleDateFormat("yyyy-MM").format(new Date());
            sb.append(" select l.module_code,l.username_,u.fullname,(select id_ from sys_department where id_ = ? ) as deptId,");
            sb.append(" (select name_cn from sys_department where id_ = ? ) as deptname, ");
            sb.append(" count(l.module_code) as optTimes from sys_logs l left join sys_user u on l.username_ = u.username ");
            sb.append(" left join sys_userdepartment ud on u.id_ = ud.user_id left join sys_department d on ud.dept_id = d.id_ ");
            sb.append(" where l.module_code != 'unconfigured' and l.module_code != 'login' and (l.username_ is not null or l.username_ != '' ) and l.username_ != 'unknown' and substr(l.record_time,0,10) != '"+day+"' ");
            sb.append(" and d.id_ in ("+deptIn+") ");
            params.addAll(deptIdList);
            sb.append(" and substr(l.record_time,0,7) = '"+month+"' ");
            sb.append(" group by l.module_code,l.username_,u.fullname order by opttimes desc,deptid desc ");
        }else if("D".equals(timeType)){
            sb.append(" select l.module_code,l.username_,u.fullname,(select id_ from sys_department where id_ = ? ) as deptId,");
            sb.append(" (select name_cn from sys_department where id_ = ? ) as deptname, ");
            sb.append(" count(l.module_code) as optTimes from sys_logs l left join sys_user u on l.username_ = u.username ");
            sb.append(" left join sys_userdepartment ud on u.id_ = ud.user_id left join sys_department d on ud.dept_id = d.id_ ");
            sb.append(" where l.module_code != 'unconfigured' and l.module_code != 'login' and (l.username_ is not null or l.username_ != '' ) and l.username_ != 'unknown' ");
            sb.append(" and d.id_ in ("+deptIn+") ");
            params.addAll(deptIdList);
            sb.append(" and substr(l.record_time,0,10) = '"+day+"' ");
            sb.append(" group by l.module_code,l.username_,u.fullname order by opttimes desc,deptid desc ");
        }else{
            sb.append(" select l.module_code,l.username_,u.fullname,(select id_ from sys_department where id_ = ? ) as deptId,");
            sb.append(" (select name_cn from sys_department where id_ = ? ) as deptname, ");
            sb.append(" count(l.module_code) as optTimes from sys_logs l left join sys_user u on l.username_ = u.username ");
            sb.append(" left join sys_userdepartment ud on u.id_ = ud.user_id left join sys_department d on ud.dept_id = d.id_ ");
            sb.append(" where l.module_code != 'unconfigured' and l.module_code != 'login' and (l.username_ is not null or l.username_ != '' ) and l.username_ != 'unknown' and substr(l.record_time,0,10) != '"+day+"' ");
            // Here the optional dates are appended before the IN list, so their values go into
            // params before the ids. Example: departmentId P, both dates and ids x,y bind as P, P,
            // start, end, x, y.
            if (sTime != null && !"".equals(sTime)){
                sb.append(" and substr(record_time,0,10) >= ? ");
                params.add(sTime);
            }
            if (eTime != null && !"".equals(eTime)){
                sb.append(" and substr(record_time,0,10) <= ? ");
                params.add(eTime);
            }
            sb.append(" and d.id_ in ("+deptIn+") ");
            params.addAll(deptIdList);
            sb.append(" group by l.module_code,l.username_,u.fullname order by opttimes desc,deptid desc ");
        }
        Query q = getEm().createNativeQuery(sb.toString());
        if(params!=null && params.size()>0){
            for(int i=0;i<params.size();i++){
                q.setParameter(i+1, params.get(i));
            }
        }
        Page page = new PageObject();
        List list = q.getResultList();
        page.setElements(list);
        page.setTotal(list.size());
        return page;
    }

    /**
     * Same department-labelled listing restricted to one module code. The relative order of the
     * module marker and the IN list differs by branch: the module comes first in A, the ids come
     * first in M and D, and the range branch has dates, then the module, then the ids. Each
     * params.add therefore sits right after the append that introduces its marker.
     */
    @Override
    public Page qryAllUserLogsBydept(String timeType, String departmentId, String departmentIds,String moduleCode, String sTime,
            String eTime) {
        StringBuffer sb = new StringBuffer();
        List<String> params = new ArrayList<String>();
        List<String> deptIdList = toIdList(departmentIds);
        String deptIn = DepartmentDaoImpl.placeholders(deptIdList.size());
        // the department id is bound twice at the start of every branch
        params.add(String.valueOf(departmentId));
        params.add(String.valueOf(departmentId));
        String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        if("A".equals(timeType)){
            sb.append(" select l.module_code,l.username_,u.fullname,(select id_ from sys_department where id_ = ? ) as deptId,");
            sb.append(" (select name_cn from sys_department where id_ = ? ) as deptname, ");
            sb.append(" count(l.module_code) as optTimes from sys_logs l left join sys_user u on l.username_ = u.username ");
            sb.append(" left join sys_userdepartment ud on u.id_ = ud.user_id left join sys_department d on ud.dept_id = d.id_ ");
            sb.append(" where l.module_code != 'unconfigured' and l.module_code != 'login' and (l.username_ is not null or l.username_ != '' ) and l.username_ != 'unknown' and substr(l.record_time,0,10) != '"+day+"' ");
            // In the A branch, the module code value goes in straight after its marker, before the
            // ids.
            sb.append(" and l.module_code = ? ");
            params.add(String.valueOf(moduleCode));
            sb.append(" and d.id_ in ("+deptIn+") ");
            params.addAll(deptIdList);
            sb.append(" group by l.module_code,l.username_,u.fullname order by opttimes desc,deptid desc ");
        }else if("M".equals(timeType)){
            String month = new SimpleDateFormat("yyyy-MM").format(new Date());
            sb.append(" select l.module_code,l.username_,u.fullname,(select id_ from sys_department where id_ = ? ) as deptId,");
            sb.append(" (select name_cn from sys_department where id_ = ? ) as deptname, ");
            sb.append(" count(l.module_code) as optTimes from sys_logs l left join sys_user u on l.username_ = u.username ");
            sb.append(" left join sys_userdepartment ud on u.id_ = ud.user_id left join sys_department d on ud.dept_id = d.id_ ");
            sb.append(" where l.module_code != 'unconfigured' and l.module_code != 'login' and (l.username_ is not null or l.username_ != '' ) and l.username_ != 'unknown' and substr(l.record_time,0,10) != '"+day+"' ");
            // The M and D branches put the IN list ahead of the module marker, and the values
            // follow that order.
            sb.append(" and d.id_ in ("+deptIn+") ");
            params.addAll(deptIdList);
            sb.append(" and l.module_code = ? ");
            params.add(String.valueOf(moduleCode));
            sb.append(" and substr(l.record_time,0,7) = '"+month+"' ");
            sb.append(" group by l.module_code,l.username_,u.fullname order by opttimes desc,deptid desc ");
        }else if("D".equals(timeType)){
            sb.append(" select l.module_code,l.username_,u.fullname,(select id_ from sys_department where id_ = ? ) as deptId,");
            sb.append(" (select name_cn from sys_department where id_ = ? ) as deptname, ");
            sb.append(" count(l.module_code) as optTimes from sys_logs l left join sys_user u on l.username_ = u.username ");
            sb.append(" left join sys_userdepartment ud on u.id_ = ud.user_id left join sys_department d on ud.dept_id = d.id_ ");
            sb.append(" where l.module_code != 'unconfigured' and l.module_code != 'login' and (l.username_ is not null or l.username_ != '' ) and l.username_ != 'unknown' ");
            sb.append(" and d.id_ in ("+deptIn+") ");
            params.addAll(deptIdList);
            sb.append(" and l.module_code = ? ");
            params.add(String.valueOf(moduleCode));
            sb.append(" and substr(l.record_time,0,10) = '"+day+"' ");
            sb.append(" group by l.module_code,l.username_,u.fullname order by opttimes desc,deptid desc ");
        }else{
            sb.append(" select l.module_code,l.username_,u.fullname,(select id_ from sys_department where id_ = ? ) as deptId,");
            sb.append(" (select name_cn from sys_department where id_ = ? ) as deptname, ");
            sb.append(" count(l.module_code) as optTimes from sys_logs l left join sys_user u on l.username_ = u.username ");
            sb.append(" left join sys_userdepartment ud on u.id_ = ud.user_id left join sys_department d on ud.dept_id = d.id_ ");
            sb.append(" where l.module_code != 'unconfigured' and l.module_code != 'login' and (l.username_ is not null or l.username_ != '' ) and l.username_ != 'unknown' and substr(l.record_time,0,10) != '"+day+"' ");
            // Example for the range branch: departmentId P, a start date only, module m and ids
            // x,y bind as P, P, start, m, x, y.
            if (sTime != null && !"".equals(sTime)){
                sb.append(" and substr(record_time,0,10) >= ? ");
                params.add(sTime);
            }
            if (eTime != null && !"".equals(eTime)){
                sb.append(" and substr(record_time,0,10) <= ? ");
                params.add(eTime);
            }
            sb.append(" and l.module_code = ? ");
            params.add(String.valueOf(moduleCode));
            sb.append(" and d.id_ in ("+deptIn+") ");
            params.addAll(deptIdList);
            sb.append(" group by l.module_code,l.username_,u.fullname order by opttimes desc,deptid desc ");
        }
        // All values are bound by 1-based position. The result is then loaded in full and wrapped
        // in a Page whose total equals its size.
        Query q = getEm().createNativeQuery(sb.toString());
        if(params!=null && params.size()>0){
            for(int i=0;i<params.size();i++){
                q.setParameter(i+1, params.get(i));
            }
        }
        Page page = new PageObject();
        List list = q.getResultList();
        page.setElements(list);
        page.setTotal(list.size());
        return page;
    }
    
    
}
