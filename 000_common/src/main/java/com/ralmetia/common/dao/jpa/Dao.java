package com.ralmetia.common.dao.jpa;

import java.util.List;

import com.ralmetia.common.entity.Page;

/**
 * 通用 DAO 接口.
 */
public interface Dao<T> {

	T findOne(String id);

	List<T> findAll();

	T save(T entity);

	T update(T entity);

	/** HQL 分页查询, start 为起始行 (从0开始), params 依次绑定 "?" */
	Page pagedQuery(String hql, int start, int limit, Object... params);

	/** SQL 分页查询, 每行为按查询列顺序的 Object[] */
	Page pagedSQLQuery(String sql, int start, int limit, Object... params);
}
