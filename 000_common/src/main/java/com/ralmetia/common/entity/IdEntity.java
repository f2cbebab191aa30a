/*
 * Base for JPA entities that share a string primary key stored in column ID_.
 */
package com.ralmetia.common.entity;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

import org.hibernate.annotations.GenericGenerator;

/**
 * 实体基类: 32位字符串主键, 保存时生成. 注解在 getter 上, 子类按属性访问.
 */
@MappedSuperclass
public abstract class IdEntity {

	protected String id;

	/**
	 * Hibernate's uuid strategy produces a 32-character hex string, which fits the column length
	 * of 32.
	 */
	@Id
	@GeneratedValue(generator = "uuid32")
	@GenericGenerator(name = "uuid32", strategy = "uuid")
	@Column(name = "ID_", length = 32)
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
