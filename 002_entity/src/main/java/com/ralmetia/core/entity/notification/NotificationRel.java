/*
 * Links one notification to a target named by relId and relType, stored in SYS_NOTIFICATION_REL.
 * It is the owning side of Notification.rels: its NOTIFICATION_ID join column is what the database
 * keeps, and optional = false means a rel cannot be saved without a notification. Equality is by
 * notification id, relId and relType together, not by the rel's own id.
 */
package com.ralmetia.core.entity.notification;

import com.ralmetia.common.entity.IdEntity;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * *********信息对象关系实体*******
 */
@Entity
@Table(name = "SYS_NOTIFICATION_REL")
public class NotificationRel extends IdEntity
{

    private Notification notification;

    private String relId;

    private String relType;

    public NotificationRel()
    {
        super();
    }

    public NotificationRel(String relId, String relType)
    {
        super();
        this.relId = relId;
        this.relType = relType;
    }

    public NotificationRel(String id, String relId, String relType)
    {
        super();
        // Assigns the inherited id field directly, so the rel refers to an existing row;
        // Notification.updateNotificationRel matches rels by this id.
        this.id = id;
        this.relId = relId;
        this.relType = relType;
    }

    @ManyToOne(cascade = CascadeType.REFRESH, optional = false)
    @JoinColumn(name = "NOTIFICATION_ID")
    public Notification getNotification()
    {
        return notification;
    }

    public void setNotification(Notification notification)
    {
        this.notification = notification;
    }

    @Column(name = "REL_ID", nullable = false)
    public String getRelId()
    {
        return relId;
    }

    public void setRelId(String relId)
    {
        this.relId = relId;
    }

    @Column(name = "REL_TYPE", length = 1, nullable = false)
    public String getRelType()
    {
        return relType;
    }

    public void setRelType(String relType)
    {
        this.relType = relType;
    }

    @Override
    public boolean equals(Object obj)
    {
        boolean flag = false;
        // Any exception here, such as a ClassCastException for another type or a
        // NullPointerException when the notification, its id, relId or relType is null, is caught
        // and printed, and the result stays false.
        try
        {
            NotificationRel nr = (NotificationRel) obj;
            if (nr.getNotification().getId().equals(this.getNotification().getId())
                    && nr.getRelId().equals(this.getRelId()) && nr.getRelType().equals(this.getRelType()))
            {
                flag = true;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return flag;
    }
}
