/*
 * Contract for one page of query results plus the total row count across all pages, filled in by
 * the DAO paging methods.
 */
package com.ralmetia.common.entity;

import java.util.List;

/**
 * 分页结果: 当前页的记录与全部记录数.
 */
public interface Page {

	@SuppressWarnings("rawtypes")
	List getElements();

	@SuppressWarnings("rawtypes")
	void setElements(List elements);

	long getTotal();

	void setTotal(long total);
}
