-- Rows the code reads by name, and a first user. Runs at every start: each row is merged by its key.

MERGE INTO SYS_USER (ID_, USERNAME, FULLNAME, USER_LEVEL) KEY (ID_) VALUES ('admin', 'admin', '系统管理员', '1');

-- Security: a department tree of three levels, two roles, a resource tree, users placed in them
MERGE INTO SYS_DEPARTMENT (ID_, NAME_, NAME_CN, DESC_, ORDER_, PARENT_ID) KEY (ID_) VALUES ('dept-hq', 'hq', '总部', '', 1, NULL);
MERGE INTO SYS_DEPARTMENT (ID_, NAME_, NAME_CN, DESC_, ORDER_, PARENT_ID) KEY (ID_) VALUES ('dept-east', 'east', '华东分公司', '', 2, 'dept-hq');
MERGE INTO SYS_DEPARTMENT (ID_, NAME_, NAME_CN, DESC_, ORDER_, PARENT_ID) KEY (ID_) VALUES ('dept-north', 'north', '华北分公司', '', 3, 'dept-hq');
MERGE INTO SYS_DEPARTMENT (ID_, NAME_, NAME_CN, DESC_, ORDER_, PARENT_ID) KEY (ID_) VALUES ('dept-sh', 'shanghai', '上海营业部', '', 4, 'dept-east');
MERGE INTO SYS_ROLE (ID_, NAME_, NAME_CN, DESCRIPTION_) KEY (ID_) VALUES ('role-admin', 'admin', '系统管理员', '管理全部功能');
MERGE INTO SYS_ROLE (ID_, NAME_, NAME_CN, DESCRIPTION_) KEY (ID_) VALUES ('role-user', 'user', '普通用户', '查询日志与通知');
MERGE INTO SYS_RESCOURCE (ID_, NAME_, NAME_CN, KIND_, PARENT_ID) KEY (ID_) VALUES ('res-sysmng', 'sysmng', '系统管理', '1', NULL);
MERGE INTO SYS_RESCOURCE (ID_, NAME_, NAME_CN, KIND_, PARENT_ID) KEY (ID_) VALUES ('res-logmng', 'logmng', '日志管理', '1', 'res-sysmng');
MERGE INTO SYS_RESCOURCE (ID_, NAME_, NAME_CN, KIND_, PARENT_ID) KEY (ID_) VALUES ('res-logquery', 'logQuery', '日志查询', '0', 'res-logmng');
MERGE INTO SYS_RESCOURCE (ID_, NAME_, NAME_CN, KIND_, PARENT_ID) KEY (ID_) VALUES ('res-notice', 'notification', '通知公告', '0', 'res-sysmng');
MERGE INTO SYS_ROLERESOURCE (ROLE_ID, RESOURCE_ID) KEY (ROLE_ID, RESOURCE_ID) VALUES ('role-admin', 'res-sysmng');
MERGE INTO SYS_ROLERESOURCE (ROLE_ID, RESOURCE_ID) KEY (ROLE_ID, RESOURCE_ID) VALUES ('role-admin', 'res-logmng');
MERGE INTO SYS_ROLERESOURCE (ROLE_ID, RESOURCE_ID) KEY (ROLE_ID, RESOURCE_ID) VALUES ('role-admin', 'res-logquery');
MERGE INTO SYS_ROLERESOURCE (ROLE_ID, RESOURCE_ID) KEY (ROLE_ID, RESOURCE_ID) VALUES ('role-admin', 'res-notice');
MERGE INTO SYS_ROLERESOURCE (ROLE_ID, RESOURCE_ID) KEY (ROLE_ID, RESOURCE_ID) VALUES ('role-user', 'res-logquery');
MERGE INTO SYS_ROLERESOURCE (ROLE_ID, RESOURCE_ID) KEY (ROLE_ID, RESOURCE_ID) VALUES ('role-user', 'res-notice');
MERGE INTO SYS_USER (ID_, USERNAME, FULLNAME, USER_LEVEL) KEY (ID_) VALUES ('user-zhang', 'zhangsan', '张三', '2');
MERGE INTO SYS_USER (ID_, USERNAME, FULLNAME, USER_LEVEL) KEY (ID_) VALUES ('user-li', 'lisi', '李四', '3');
MERGE INTO SYS_USERDEPARTMENT (USER_ID, DEPT_ID) KEY (USER_ID, DEPT_ID) VALUES ('admin', 'dept-hq');
MERGE INTO SYS_USERDEPARTMENT (USER_ID, DEPT_ID) KEY (USER_ID, DEPT_ID) VALUES ('user-zhang', 'dept-sh');
MERGE INTO SYS_USERDEPARTMENT (USER_ID, DEPT_ID) KEY (USER_ID, DEPT_ID) VALUES ('user-li', 'dept-north');
MERGE INTO SYS_USERROLE (USER_ID, ROLE_ID) KEY (USER_ID, ROLE_ID) VALUES ('admin', 'role-admin');
MERGE INTO SYS_USERROLE (USER_ID, ROLE_ID) KEY (USER_ID, ROLE_ID) VALUES ('user-zhang', 'role-user');
MERGE INTO SYS_USERROLE (USER_ID, ROLE_ID) KEY (USER_ID, ROLE_ID) VALUES ('user-li', 'role-user');
