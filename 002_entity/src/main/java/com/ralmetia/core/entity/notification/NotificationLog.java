/*
 * Records one view of a notification: which notification, which user, when and from which address,
 * each held as a plain string in SYS_NOTIFICATION_LOG. The notification is referenced by its id
 * string rather than by a mapped relation, so nothing cascades between a log row and its
 * notification.
 */
package com.ralmetia.core.entity.notification;

import com.ralmetia.common.entity.IdEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "SYS_NOTIFICATION_LOG")
public class NotificationLog extends IdEntity
{
    private String notificationId;

    private String viewUser;

    private String viewTime;

    private String viewIpAddress;

    @Column(name = "NOTIFICATION_ID", length = 32, nullable = false)
    public String getNotificationId()
    {
        return notificationId;
    }

    public void setNotificationId(String notificationId)
    {
        this.notificationId = notificationId;
    }

    @Column(name = "VIEW_USERID", length = 32, nullable = false)
    public String getViewUser()
    {
        return viewUser;
    }

    public void setViewUser(String viewUser)
    {
        this.viewUser = viewUser;
    }

    @Column(name = "VIEW_TIME", length = 24, nullable = false)
    public String getViewTime()
    {
        return viewTime;
    }

    public void setViewTime(String viewTime)
    {
        this.viewTime = viewTime;
    }

    /**
     * All four columns are required, so every field must be set before saving; the address may be
     * at most 32 characters.
     */
    @Column(name = "VIEW_IPADDRESS", length = 32, nullable = false)
    public String getViewIpAddress()
    {
        return viewIpAddress;
    }

    public void setViewIpAddress(String viewIpAddress)
    {
        this.viewIpAddress = viewIpAddress;
    }

}
