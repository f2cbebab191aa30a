/*
 * Embeddable composite key that ties a user desktop to a resource through the DESKTOP_ID and
 * RESOURCE_ID join columns. Equality and hashing go through the ids of the two referenced
 * entities, so keys holding different instances of the same rows match.
 */
package com.ralmetia.core.entity.desktop;

import com.ralmetia.core.entity.security.Resource;

import java.io.Serializable;
import java.util.Objects;

import javax.persistence.Embeddable;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

/**
 * 用户桌面资源映射关系
 */
@Embeddable
public class DesktopResourcePK implements Serializable {

	private static final long serialVersionUID = 1L;

	private UserDesktop userDesktop;
	private Resource rescource;

	public DesktopResourcePK() {
		super();
	}

	public DesktopResourcePK(UserDesktop userDesktop, Resource rescource) {
		super();
		this.userDesktop = userDesktop;
		this.rescource = rescource;
	}

	@ManyToOne
	@JoinColumn(name = "DESKTOP_ID", referencedColumnName = "ID_")
	public UserDesktop getUserDesktop() {
		return userDesktop;
	}

	public void setUserDesktop(UserDesktop userDesktop) {
		this.userDesktop = userDesktop;
	}

	@ManyToOne
	@JoinColumn(name = "RESOURCE_ID", referencedColumnName = "ID_")
	public Resource getRescource() {
		return rescource;
	}

	public void setRescource(Resource rescource) {
		this.rescource = rescource;
	}

	/** Two keys are equal when they name the same desktop and the same resource. */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof DesktopResourcePK)) {
			return false;
		}
		DesktopResourcePK other = (DesktopResourcePK) o;
		// The private id helpers turn a missing desktop or resource into a null id, so two keys
		// with neither set are equal.
		return Objects.equals(desktopId(), other.desktopId()) && Objects.equals(resourceId(), other.resourceId());
	}

	@Override
	public int hashCode() {
		// Hashes the same two ids that equals compares, so equal keys always hash alike.
		return Objects.hash(desktopId(), resourceId());
	}

	private String desktopId() {
		return userDesktop == null ? null : userDesktop.getId();
	}

	private String resourceId() {
		return rescource == null ? null : rescource.getId();
	}
}
