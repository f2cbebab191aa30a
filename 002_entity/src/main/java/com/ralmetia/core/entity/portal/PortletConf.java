/*
 * Stores one gadget's placement on a portal in SYS_PORTLET_CONF: which column, which slot in it,
 * its height and its refresh time, plus eager links to its Portal and Gadgets. Column and position
 * are one-character strings that compareTo and ColumnPortlet parse as ints, so they must hold
 * digits. Sorting confs with compareTo puts them in column order and then in position order inside
 * each column, while equals looks at the id alone.
 */
package com.ralmetia.core.entity.portal;

import com.ralmetia.common.entity.IdEntity;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * 
 * 表示单个小部件配置的实体类.
 */
@Entity
@Table(name = "SYS_PORTLET_CONF")
public class PortletConf extends IdEntity implements Comparable<PortletConf>
{

    private Portal portal;

    private String columnNumber;

    private String positionSeq;

    private Gadgets gadgets;

    private String refreshTime;

    private String height;

    public PortletConf()
    {
        super();
    }

    @Column(name = "COLUMN_NUMBER", length = 1, nullable = false)
    public String getColumnNumber()
    {
        return columnNumber;
    }

    public void setColumnNumber(String columnNumber)
    {
        this.columnNumber = columnNumber;
    }

    /**
     * Length 1 together with int parsing means a position is a single digit, 0 to 9.
     */
    @Column(name = "POSITIONSEQ_", length = 1, nullable = false)
    public String getPositionSeq()
    {
        return positionSeq;
    }

    public void setPositionSeq(String positionSeq)
    {
        this.positionSeq = positionSeq;
    }

    @Column(name = "REFRESH_TIME", length = 10, nullable = false)
    public String getRefreshTime()
    {
        return refreshTime;
    }

    public void setRefreshTime(String refreshTime)
    {
        this.refreshTime = refreshTime;
    }

    /**
     * Kept as a string but summed as an int by ColumnPortlet.setConfs, so it must be a plain
     * integer.
     */
    @Column(name = "HEIGHT_", length = 10, nullable = false)
    public String getHeight()
    {
        return height;
    }

    public void setHeight(String height)
    {
        this.height = height;
    }

    /**
     * Saving a conf cascades to its portal; deleting one does not, as the portal's other confs still
     * hold it.
     */
    @ManyToOne(cascade = { CascadeType.PERSIST, CascadeType.MERGE, CascadeType.REFRESH, CascadeType.DETACH }, fetch = FetchType.EAGER)
    @JoinColumn(name = "PORTAL_ID", referencedColumnName = "id_")
    public Portal getPortal()
    {
        return portal;
    }

    public void setPortal(Portal portal)
    {
        this.portal = portal;
    }

    /**
     * The same cascade applies to gadgets: a gadget stays when a conf that shows it is deleted.
     */
    @ManyToOne(cascade = { CascadeType.PERSIST, CascadeType.MERGE, CascadeType.REFRESH, CascadeType.DETACH }, fetch = FetchType.EAGER)
    @JoinColumn(name = "GADGETS_ID", referencedColumnName = "ID_")
    public Gadgets getGadgets()
    {
        return gadgets;
    }

    public void setGadgets(Gadgets gadgets)
    {
        this.gadgets = gadgets;
    }

    @Override
    public int compareTo(PortletConf o)
    {
        int flag = 0;
        // A null or non-numeric column or position makes Integer.parseInt throw a
        // NumberFormatException.
        int col1 = Integer.parseInt(this.getColumnNumber());
        int col2 = Integer.parseInt(o.getColumnNumber());
        int line1 = Integer.parseInt(this.getPositionSeq());
        int line2 = Integer.parseInt(o.getPositionSeq());
        // Column decides first: a conf in column 1 at position 3 comes before one in column 2 at
        // position 1, giving -1. Positions are compared only when the columns are equal.
        if (col1 > col2)
        {
            flag = 1;
        }
        else if (col1 == col2)
        {
            flag = ((line1 > line2) ? 1 : ((line1 < line2) ? -1 : 0));
        }
        else
        {
            flag = -1;
        }
        return flag;
    }

    @Override
    public boolean equals(Object obj)
    {
        boolean flag = false;
        if (obj instanceof PortletConf)
        {
            PortletConf p = (PortletConf) obj;
            // Only ids are compared, and the other conf's id must be non-null since equals is
            // called on it.
            flag = p.getId().equals(this.getId());
        }
        return flag;
    }
}
