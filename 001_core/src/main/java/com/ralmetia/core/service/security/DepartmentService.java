/*
 * Answers department hierarchy questions by loading every department through the DAO and walking
 * the pid links in memory. It also pushes the same full list to the redis DAO. Results are
 * comma-joined id strings.
 */
package com.ralmetia.core.service.security;

import com.ralmetia.common.service.BaseService;
import com.ralmetia.core.dao.security.DepartmentDao;
import com.ralmetia.core.dao.security.DeptRedisDao;
import com.ralmetia.core.entity.security.Department;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

@Component
@Transactional(readOnly = true)
public class DepartmentService extends BaseService {

	@Autowired
	private DepartmentDao departmentDao;

	@Autowired
	private DeptRedisDao deptRedisDao;

	/**
	 * 部门本身及其下各级部门的 id, 以逗号分隔.
	 */
	public String findAllChildrenIdById(String deptId) {
		// The starting id goes in first, so the result always begins with deptId, even when it has
		// no children. For example, A with child B and grandchild C gives "A,B,C".
		List<String> ids = new ArrayList<String>();
		ids.add(deptId);
		addChildrenId(deptId, departmentDao.findAll(), ids);
		return StringUtils.join(ids, ",");
	}

	/**
	 * Depth-first: each match is added, then its own children, so descendants follow their parent.
	 * This assumes the pid links form no cycle, since each match recurses on its own id.
	 */
	private void addChildrenId(String pid, List<Department> depts, List<String> ids) {
		for (Department d : depts) {
			// Calling equals on pid, not on d.getPid(), means departments with a null pid simply
			// never match.
			if (pid.equals(d.getPid())) {
				ids.add(d.getId());
				addChildrenId(d.getId(), depts, ids);
			}
		}
	}

	/**
	 * 没有上级的部门的 id, 以逗号分隔; 没有时为空串.
	 */
	public String findDepartmentHavaNoParent() {
		List<String> ids = new ArrayList<String>();
		for (Department d : departmentDao.findAll()) {
			// isBlank treats a null, empty or whitespace-only pid alike as having no parent.
			if (StringUtils.isBlank(d.getPid())) {
				ids.add(d.getId());
			}
		}
		return StringUtils.join(ids, ",");
	}

	/**
	 * ids 以逗号分隔, 每个 id 可带一对单引号; 每行为 [ID_, NAME_CN].
	 */
	public List getDeptInfoByIds(String ids) {
		List<String> list = new ArrayList<String>();
		for (String id : ids.split(",")) {
			String value = id.trim();
			// Strips one pair of quotes only when both ends have one: "'a'" becomes a, while "'a"
			// is kept. The length check stops a lone "'" from reaching substring(1, 0), which
			// would throw.
			if (value.length() >= 2 && value.startsWith("'") && value.endsWith("'")) {
				value = value.substring(1, value.length() - 1);
			}
			// Empty pieces, such as those from "a,,b" or "''", are dropped before the DAO call.
			if (value.length() > 0) {
				list.add(value);
			}
		}
		return departmentDao.queryDepartmentInfo(list);
	}

	/**
	 * 把部门的上下级关系全量写入 redis.
	 */
	public void loadDeptRelationshipToRedis() {
		deptRedisDao.initDeptRelationship(departmentDao.findAll());
	}
}
