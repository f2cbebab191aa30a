-- Tables of the core platform (H2 in Oracle mode). Runs at every start: each CREATE is guarded.

CREATE TABLE IF NOT EXISTS SYS_USER (
    ID_          VARCHAR(32)  NOT NULL PRIMARY KEY,
    USERNAME     VARCHAR(100),
    FULLNAME     VARCHAR(200),
    USER_LEVEL   VARCHAR(10)
);
