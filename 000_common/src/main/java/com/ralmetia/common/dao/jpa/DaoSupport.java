/*
 * Gives JPA-backed DAOs a shared base. A subclass that extends DaoSupport with a concrete entity
 * type gets lookup, listing, persist and merge for that type on the injected entity manager. Every
 * query goes through getQuery, which creates an HQL or native query and binds params by position
 * starting at 1. The two paging methods each run a count query and a windowed page query with the
 * same parameters, and wrap both results in a PageObject. batchUpdate stands apart: it works on a
 * caller-supplied JdbcTemplate and can trade one JDBC batch for per-row statements.
 */
package com.ralmetia.common.dao.jpa;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.core.BatchPreparedStatementSetter;
import org.springframework.jdbc.core.JdbcTemplate;

import com.ralmetia.common.entity.Page;
import com.ralmetia.common.entity.PageObject;

/**
 * 通用 DAO 实现, 基于 JPA.
 */
@SuppressWarnings("unchecked")
public class DaoSupport<T> implements Dao<T> {

	protected Logger log = LoggerFactory.getLogger(getClass());

	/**
	 * Matches a trailing order by clause only when no closing parenthesis follows it, so an order
	 * by inside a parenthesised subquery is kept when the count query is built.
	 */
	private static final Pattern ORDER_BY = Pattern.compile("\\s+order\\s+by\\s+[^)]*$", Pattern.CASE_INSENSITIVE);
	/**
	 * Whole-word, case-insensitive from; the count query starts at its first match.
	 */
	private static final Pattern FROM = Pattern.compile("\\bfrom\\b", Pattern.CASE_INSENSITIVE);

	@PersistenceContext(unitName = "defaultPU")
	private EntityManager entityManager;

	/**
	 * Resolved lazily by getEntityClass and cached in this instance.
	 */
	private Class<T> entityClass;

	public EntityManager getEm() {
		return entityManager;
	}

	/** 实体类型, 取自子类声明的泛型参数 */
	protected Class<T> getEntityClass() {
		if (entityClass == null) {
			Class<?> c = getClass();
			// Walks up from the runtime class until it finds a class whose direct superclass is
			// DaoSupport with a type argument; for UserDao extends DaoSupport<User> this yields
			// User.class. If no class in the chain declares it, the field stays null and the
			// search repeats on the next call.
			while (c != null && c != Object.class) {
				Type t = c.getGenericSuperclass();
				if (t instanceof ParameterizedType && ((ParameterizedType) t).getRawType() == DaoSupport.class) {
					entityClass = (Class<T>) ((ParameterizedType) t).getActualTypeArguments()[0];
					break;
				}
				c = c.getSuperclass();
			}
		}
		return entityClass;
	}

	@Override
	public T findOne(String id) {
		return getEm().find(getEntityClass(), id);
	}

	@Override
	public List<T> findAll() {
		// HQL accepts the entity's fully qualified class name after from, so no alias is needed.
		return getEm().createQuery("from " + getEntityClass().getName()).getResultList();
	}

	@Override
	public T save(T entity) {
		// persist makes the caller's own instance managed, so that same object is returned.
		getEm().persist(entity);
		return entity;
	}

	@Override
	public T update(T entity) {
		// merge copies state onto a managed instance and returns it; the argument itself stays
		// detached, so callers must keep working with the returned object.
		return getEm().merge(entity);
	}

	protected Query getQuery(EntityManager em, String ql, boolean nativeSql, Object... params) {
		Query query = nativeSql ? em.createNativeQuery(ql) : em.createQuery(ql);
		if (params != null) {
			for (int i = 0; i < params.length; i++) {
				// JPA positional parameters are 1-based, so params[0] binds to position 1; a null
				// params array binds nothing.
				query.setParameter(i + 1, params[i]);
			}
		}
		return query;
	}

	protected Query getQuery(String ql, boolean nativeSql, Object... params) {
		return getQuery(getEm(), ql, nativeSql, params);
	}

	@Override
	public Page pagedQuery(String hql, int start, int limit, Object... params) {
		// Example: select u from User u where u.age > ?1 order by u.name becomes select u from
		// User u where u.age > ?1, and the count query becomes select count(*) from User u where
		// u.age > ?1.
		String body = ORDER_BY.matcher(hql).replaceFirst("");
		Matcher m = FROM.matcher(body);
		// The query must contain a whole-word from; without a match, m.start() throws
		// IllegalStateException.
		m.find();
		// 计数时去掉 select 列表与末尾的 order by
		String countHql = "select count(*) " + body.substring(m.start());
		// The count query is bound with the same params as the page query, so every placeholder
		// must survive the cut. The result is read through Number, which accepts whatever numeric
		// type the provider returns.
		long total = ((Number) getQuery(countHql, false, params).getSingleResult()).longValue();
		// start is a zero-based row offset and limit is the page size; for example, start 20 with
		// limit 10 returns rows 21 to 30.
		List<?> list = getQuery(hql, false, params).setFirstResult(start).setMaxResults(limit).getResultList();
		PageObject page = new PageObject();
		page.setElements(list);
		page.setTotal(total);
		return page;
	}

	@Override
	public Page pagedSQLQuery(String sql, int start, int limit, Object... params) {
		// The whole native statement, including any order by, is wrapped as a derived table for
		// counting.
		long total = ((Number) getQuery("select count(*) from (" + sql + ")", true, params).getSingleResult()).longValue();
		List<?> list = getQuery(sql, true, params).setFirstResult(start).setMaxResults(limit).getResultList();
		PageObject page = new PageObject();
		page.setElements(list);
		page.setTotal(total);
		return page;
	}

	/**
	 * 同 {@link #pagedSQLQuery(String, int, int, Object...)}; 记录数总由子查询统计.
	 */
	protected Page pagedSQLQuery(String sql, int start, int limit, boolean countBySubQuery, Object... params) {
		return pagedSQLQuery(sql, start, limit, params);
	}

	/**
	 * 批量执行, 返回与参数行一一对应的影响行数 (逐行执行, 以得到每行的准确计数).
	 */
	protected int[] batchUpdate(JdbcTemplate jdbcTemplate, String sql, final BatchPreparedStatementSetter pss, boolean exactCounts) {
		// Without exactCounts the rows go to JdbcTemplate as one JDBC batch, where a driver may
		// report Statement.SUCCESS_NO_INFO instead of real counts.
		if (!exactCounts) {
			return jdbcTemplate.batchUpdate(sql, pss);
		}
		int n = pss.getBatchSize();
		int[] counts = new int[n];
		for (int i = 0; i < n; i++) {
			final int row = i;
			// Each row runs as its own update with the setter's values for that index. Three rows
			// therefore mean three round trips and give counts such as {1, 0, 1}.
			counts[i] = jdbcTemplate.update(sql, ps -> pss.setValues(ps, row));
		}
		return counts;
	}
}
