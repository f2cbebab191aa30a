/*
 * Maps one row of SYS_PORTAL, a user's portal tab, to a bean with the IdEntity id, together with
 * the set of PortletConf rows that point back to it. sortPortals orders a list of tabs by their
 * order value parsed as an integer.
 */
package com.ralmetia.core.entity.portal;

import com.ralmetia.common.entity.IdEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.OneToMany;
import javax.persistence.Table;

/**
 * 用户的一个Portal(页签)及其小部件配置.
 */
@Entity
@Table(name = "SYS_PORTAL")
public class Portal extends IdEntity
{

    private String name;

    private String userId;

    private String columnWidth;

    private String order;

    private String isDefault;

    private String desc;

    /**
     * Starts as an empty set, so getConfs never returns null on a new Portal; setConfs can still
     * replace it with null.
     */
    private Set<PortletConf> confs = new HashSet<PortletConf>();

    public Portal()
    {
        super();
    }

    @Column(name = "NAME_", length = 100)
    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    @Column(name = "USER_ID", length = 32)
    public String getUserId()
    {
        return userId;
    }

    public void setUserId(String userId)
    {
        this.userId = userId;
    }

    @Column(name = "COLUMN_WIDTH", length = 100)
    public String getColumnWidth()
    {
        return columnWidth;
    }

    public void setColumnWidth(String columnWidth)
    {
        this.columnWidth = columnWidth;
    }

    @Column(name = "ORDER_", length = 10)
    public String getOrder()
    {
        return order;
    }

    public void setOrder(String order)
    {
        this.order = order;
    }

    @Column(name = "IS_DEFAULT", length = 1)
    public String getIsDefault()
    {
        return isDefault;
    }

    public void setIsDefault(String isDefault)
    {
        this.isDefault = isDefault;
    }

    @Column(name = "DESC_", length = 255)
    public String getDesc()
    {
        return desc;
    }

    public void setDesc(String desc)
    {
        this.desc = desc;
    }

    /**
     * mappedBy makes PortletConf's portal property the owning side, so adding a conf to this set
     * alone does not store the link; the conf's portal must be set. EAGER loads every conf
     * together with the portal.
     */
    @OneToMany(mappedBy = "portal", fetch = FetchType.EAGER)
    public Set<PortletConf> getConfs()
    {
        return confs;
    }

    public void setConfs(Set<PortletConf> confs)
    {
        this.confs = confs;
    }

    /**
     * 按order的数值升序排列Portal, 返回新的列表; null返回null.
     */
    public static List<Portal> sortPortals(List<Portal> portals)
    {
        if (portals == null)
        {
            return null;
        }
        // Copies the list so the caller's list keeps its order; the Portal objects themselves are
        // shared, not copied. Collections.sort is stable, so tabs with equal orders keep their
        // input order.
        List<Portal> sorted = new ArrayList<Portal>(portals);
        Collections.sort(sorted, new Comparator<Portal>()
        {
            @Override
            public int compare(Portal p1, Portal p2)
            {
                // ORDER_ is text, so it is parsed before comparing: "10" and "2" sort as 2 then
                // 10, not by characters. A null or non-numeric order throws NumberFormatException
                // and aborts the sort.
                int o1 = Integer.parseInt(p1.getOrder());
                int o2 = Integer.parseInt(p2.getOrder());
                return (o1 > o2) ? 1 : ((o1 < o2) ? -1 : 0);
            }
        });
        return sorted;
    }
}
