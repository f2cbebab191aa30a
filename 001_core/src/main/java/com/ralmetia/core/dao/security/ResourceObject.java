/*
 * Plain holder for the four string fields of a resource as ResourceRedisDao keeps them in its
 * per-name Hash. getByName fills every field from that Hash, and initAllResource writes every
 * field back into it.
 */
package com.ralmetia.core.dao.security;

/**
 * Redis 中的资源. pid 为上级资源的名称 (NAME_), 可再交给 ResourceRedisDao.getByName 逐级向上查; 顶级资源的 pid 为空串.
 */
public class ResourceObject {

	private String id;

	private String name;

	private String nameCn;

	private String pid;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNameCn() {
		return nameCn;
	}

	public void setNameCn(String nameCn) {
		this.nameCn = nameCn;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}
}
