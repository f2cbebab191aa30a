/*
 * Checks the loaders that copy departments, resources, role-resource links and user-role links
 * into Redis, and the look-ups that read them back. Two tests insert a row straight into the table
 * before running a loader or query, so they prove the data is read at call time rather than fixed
 * in the seed. Assertions read Redis directly through the key formats in RedisKeyConstants. They
 * also check the DAO walks built on those keys.
 */
package com.ralmetia.core.service.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;

import javax.sql.DataSource;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.jdbc.core.JdbcTemplate;

import com.ralmetia.common.utils.RedisKeyConstants;
import com.ralmetia.core.WebTestBase;
import com.ralmetia.core.dao.security.DeptRedisDao;
import com.ralmetia.core.dao.security.ResourceObject;
import com.ralmetia.core.dao.security.ResourceRedisDao;

/**
 * The four cache loaders and the look-ups over the seeded tree of data.sql, plus rows a test adds.
 */
public class SecurityCacheTest extends WebTestBase {

	@Autowired
	private DepartmentService departmentService;
	@Autowired
	private ResourceService resourceService;
	@Autowired
	private RoleService roleService;
	@Autowired
	private UserService userService;
	@Autowired
	private DeptRedisDao deptRedisDao;
	@Autowired
	private ResourceRedisDao resourceRedisDao;
	@Autowired
	private StringRedisTemplate redis;
	@Autowired
	private DataSource dataSource;

	/**
	 * Inserts a department under pid by plain JDBC, with a hyphen-free random UUID as both ID_ and
	 * NAME_, and returns that id so a test can look for it below its parent.
	 */
	private String addDepartment(String pid) {
		String id = UUID.randomUUID().toString().replace("-", "");
		new JdbcTemplate(dataSource).update("INSERT INTO SYS_DEPARTMENT (ID_, NAME_, NAME_CN, ORDER_, PARENT_ID) VALUES (?,?,?,?,?)",
				id, id, "测试部门", 9, pid);
		return id;
	}

	@Test
	public void findAllChildrenIdByIdGivesDepartmentAndAllBelow() {
		String added = addDepartment("dept-sh");
		// The service answers with one comma-joined string, so it is split here. The starting
		// department must come first, followed by every descendant, including the row just
		// inserted two levels down. No sibling or ancestor may appear.
		List<String> ids = Arrays.asList(departmentService.findAllChildrenIdById("dept-east").split(","));
		assertEquals("dept-east", ids.get(0));
		assertTrue(ids.containsAll(Arrays.asList("dept-sh", added)));
		assertFalse(ids.contains("dept-north") || ids.contains("dept-hq"));
	}

	@Test
	public void deptLoaderFillsChildSetsThatGetChildDeptByPidWalks() {
		String added = addDepartment("dept-sh");
		// The loader must run after the insert, or the new department would be missing from the
		// child sets read below.
		departmentService.loadDeptRelationshipToRedis();
		assertEquals(new HashSet<String>(Arrays.asList("dept-east", "dept-north")),
				redis.opsForSet().members(String.format(RedisKeyConstants.DEPT_RELATIONSHIP, "dept-hq")));
		ArrayList<String> start = new ArrayList<String>(Arrays.asList("user-x"));
		// The walk appends to the list it is given. The caller's "user-x" therefore stays at index
		// 0, the start department follows, and descendants come after.
		ArrayList<String> ids = deptRedisDao.getChildDeptByPid("dept-east", start);
		assertEquals(Arrays.asList("user-x", "dept-east"), ids.subList(0, 2));
		assertTrue(ids.containsAll(Arrays.asList("dept-sh", added)));
		assertFalse(ids.contains("dept-north"));
	}

	@Test
	public void resourceLoaderWritesNamesAndGetByNameWalksUpToTheRoot() {
		String id = UUID.randomUUID().toString().replace("-", "");
		new JdbcTemplate(dataSource).update("INSERT INTO SYS_RESCOURCE (ID_, NAME_, NAME_CN, KIND_, PARENT_ID) VALUES (?,?,?,?,?)",
				id, "t" + id, "测试资源", "0", "res-logquery");
		// The loader runs after the insert so the new resource's name key exists.
		resourceService.initAllValidResouce();
		assertEquals("测试资源", redis.opsForValue().get(String.format(RedisKeyConstants.RESOURCE_NAME, "t" + id)));
		StringBuilder path = new StringBuilder();
		// Each cached object carries its parent's name, so looking that name up climbs one level
		// per step until the root gives null. Inserting at the front builds the path root first,
		// e.g. t<id>, then res-logquery, and so on up to "/系统管理/...".
		for (ResourceObject ro = resourceRedisDao.getByName("t" + id); ro != null; ro = resourceRedisDao.getByName(ro.getPid())) {
			path.insert(0, "/" + ro.getNameCn());
		}
		assertEquals("/系统管理/日志管理/日志查询/测试资源", path.toString());
		// An unknown name gives null, which is also what ends the walk above.
		assertNull(resourceRedisDao.getByName("no-such-resource"));
	}

	@Test
	public void roleResourceAndUserRoleLoadersWriteRelations() {
		roleService.initResourceAndRoleRelationToRedis();
		// Whole sets are compared, so any extra member written for the role would fail the test.
		assertEquals(new HashSet<String>(Arrays.asList("res-logquery", "res-notice")),
				redis.opsForSet().members(String.format(RedisKeyConstants.ROLE_RESOURCES, "role-user")));
		userService.initUserRoleRelation();
		assertEquals(new HashSet<String>(Arrays.asList("role-admin")),
				redis.opsForSet().members(String.format(RedisKeyConstants.USER_ROLES, "admin")));
	}
}
