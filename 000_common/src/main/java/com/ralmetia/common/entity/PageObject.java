/*
 * Plain holder behind Page; the DAO paging methods fill it through its setters.
 */
package com.ralmetia.common.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页结果的实现.
 */
@SuppressWarnings("rawtypes")
public class PageObject implements Page {

	/**
	 * Starts as an empty list, so a new page returns no rows rather than null.
	 */
	private List elements = new ArrayList();
	private long total;

	public PageObject() {
	}

	/**
	 * @param elements 已截取的当前页记录
	 * @param total 全部记录数
	 */
	public PageObject(List elements, int total, int pageNumber, int pageSize) {
		// The list is stored as given rather than copied, and the int total widens to long.
		this.elements = elements;
		this.total = total;
	}

	@Override
	public List getElements() {
		return elements;
	}

	@Override
	public void setElements(List elements) {
		this.elements = elements;
	}

	@Override
	public long getTotal() {
		return total;
	}

	@Override
	public void setTotal(long total) {
		this.total = total;
	}
}
