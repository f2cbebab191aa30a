-- Rows the code reads by name, and a first user. Runs at every start: each row is merged by its key.

MERGE INTO SYS_USER (ID_, USERNAME, FULLNAME, USER_LEVEL) KEY (ID_) VALUES ('admin', 'admin', '系统管理员', '1');
