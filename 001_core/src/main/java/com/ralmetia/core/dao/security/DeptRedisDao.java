/*
 * Caches the department tree in Redis as one set of child ids per parent, and walks those sets to
 * collect a department with all its descendants.
 */
package com.ralmetia.core.dao.security;

import com.ralmetia.common.dao.redis.BaseRedisDao;
import com.ralmetia.common.utils.RedisKeyConstants;
import com.ralmetia.core.entity.security.Department;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Component;

@Component
public class DeptRedisDao extends BaseRedisDao {

	/**
	 * 全量重建: 先删除全部部门关系键, 再把每个有上级的部门加入上级的下级集合.
	 */
	public void initDeptRelationship(List<Department> depts) {
		// Deleting first drops the sets of parents whose children moved away, which adding alone
		// would leave behind.
		deleteKeys(fuzzyGetKeys(String.format(RedisKeyConstants.DEPT_RELATIONSHIP, "*")));
		for (Department dept : depts) {
			if (StringUtils.isNotBlank(dept.getPid())) {
				redisSet(String.format(RedisKeyConstants.DEPT_RELATIONSHIP, dept.getPid())).add(dept.getId());
			}
		}
	}

	/**
	 * 把 pid 本身及其下各级部门的 id 追加到 ids, 返回同一个列表.
	 */
	public ArrayList<String> getChildDeptByPid(String pid, ArrayList<String> ids) {
		// The id is added before its children, giving a pre-order walk: for A with child B, and B
		// with child D, the list becomes A, B, D.
		ids.add(pid);
		Set<String> children = redisSet(String.format(RedisKeyConstants.DEPT_RELATIONSHIP, pid));
		for (String id : children) {
			getChildDeptByPid(id, ids);
		}
		return ids;
	}
}
