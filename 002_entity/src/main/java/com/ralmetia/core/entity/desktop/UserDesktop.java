package com.ralmetia.core.entity.desktop;

import com.ralmetia.common.entity.IdEntity;

import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * 用户桌面
 */
@Entity
@Table(name = "SYS_USER_DESKTOP")
public class UserDesktop extends IdEntity {

}
