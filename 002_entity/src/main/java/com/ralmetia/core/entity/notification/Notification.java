/*
 * Persists a notification in SYS_NOTIFICATION together with its set of NotificationRel links, and
 * turns a notification into a flat JSON record. The rel set is the inverse side of the link: each
 * NotificationRel holds the foreign key, so addNotificationRel sets that back-reference before
 * adding, and updateNotificationRel rewrites a held rel in place by matching ids. Saving or
 * deleting a notification cascades to its rels, and the rels load with it. Times are kept as
 * strings of up to 24 characters, not as date types.
 */
package com.ralmetia.core.entity.notification;

import com.ralmetia.common.entity.IdEntity;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import net.sf.json.JSONObject;

/**
 * *********信息实体*******
 */

@Entity
@Table(name = "SYS_NOTIFICATION")
public class Notification extends IdEntity
{

    private String title;

    private String type;

    private String publishTime;

    private String effectStartTime;

    private String effectEndTime;

    private String content;

    private String file;

    private String level;

    private String fileReal;

    /**
     * Defaults to "N" because ISTOP is not nullable, so a notification saved without calling
     * setIsTop still has a value.
     */
    private String isTop = "N";

    private String status;

    /**
     * Starts as an empty set so rels can be added before the entity is ever loaded or saved.
     */
    private Set<NotificationRel> rels = new HashSet<NotificationRel>();

    @Column(name = "TITLE_", length = 100, nullable = false)
    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    @Column(name = "TYPE_", length = 2, nullable = false)
    public String getType()
    {
        return type;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    @Column(name = "PUBLISH_TIME", length = 24, nullable = false)
    public String getPublishTime()
    {
        return publishTime;
    }

    public void setPublishTime(String publishTime)
    {
        this.publishTime = publishTime;
    }

    @Column(name = "EFFECT_STARTTIME", length = 24, nullable = false)
    public String getEffectStartTime()
    {
        return effectStartTime;
    }

    public void setEffectStartTime(String effectStartTime)
    {
        this.effectStartTime = effectStartTime;
    }

    @Column(name = "EFFECT_ENDTIME", length = 24, nullable = false)
    public String getEffectEndTime()
    {
        return effectEndTime;
    }

    public void setEffectEndTime(String effectEndTime)
    {
        this.effectEndTime = effectEndTime;
    }

    @Column(name = "CONTENT_", length = 3000)
    public String getContent()
    {
        return content;
    }

    public void setContent(String content)
    {
        this.content = content;
    }

    @Column(name = "FILE_", length = 1000)
    public String getFile()
    {
        return file;
    }

    public void setFile(String file)
    {
        this.file = file;
    }

    @Column(name = "LEVEL_", length = 2, nullable = false)
    public String getLevel()
    {
        return level;
    }

    public void setLevel(String level)
    {
        this.level = level;
    }

    @Column(name = "FILE_REAL", length = 1000)
    public String getFileReal()
    {
        return fileReal;
    }

    public void setFileReal(String fileReal)
    {
        this.fileReal = fileReal;
    }

    @Column(name = "ISTOP", length = 1, nullable = false)
    public String getIsTop()
    {
        return isTop;
    }

    public void setIsTop(String isTop)
    {
        this.isTop = isTop;
    }

    @Column(name = "STATUS_", length = 1, nullable = false)
    public String getStatus()
    {
        return status;
    }

    public void setStatus(String status)
    {
        this.status = status;
    }

    /**
     * REMOVE in the cascade means deleting a notification also deletes all its rels, and EAGER
     * means the rels are read whenever the notification is.
     */
    @OneToMany(cascade = { CascadeType.REFRESH, CascadeType.REMOVE,
            CascadeType.PERSIST, CascadeType.MERGE }, mappedBy = "notification", fetch = FetchType.EAGER)
    public Set<NotificationRel> getRels()
    {
        return rels;
    }

    public void setRels(Set<NotificationRel> rels)
    {
        this.rels = rels;
    }

    /**
     * Builds the record from the argument n, not from this object, and copies the scalar fields
     * only; the rels are left out.
     */
    public JSONObject getJSONdata(Notification n)
    {
        JSONObject record = new JSONObject();
        record.put("id", n.getId());
        record.put("title", n.getTitle());
        record.put("type", n.getType());
        record.put("publishTime", n.getPublishTime());
        record.put("effectStartTime", n.getEffectStartTime());
        record.put("effectEndTime", n.getEffectEndTime());
        record.put("content", n.getContent());
        record.put("file", n.getFile());
        record.put("level", n.getLevel());
        record.put("fileReal", n.getFileReal());
        record.put("isTop", n.getIsTop());
        record.put("status", n.getStatus());
        return record;
    }

    /**
     * *********添加对象关系*******
     */
    public void addNotificationRel(NotificationRel rel)
    {
        // The back-reference is set only when the set does not already report the rel as
        // contained, so a duplicate is neither re-pointed nor added.
        if (!this.rels.contains(rel))
        {
            // The rel side owns the NOTIFICATION_ID column, so without this line the link would
            // not be written when the notification is saved.
            rel.setNotification(this);
            this.rels.add(rel);
        }
    }

    /**
     * *********修改对象关系*******
     */
    public void updateNotificationRel(NotificationRel rel)
    {
        // The incoming rel must carry an id, since that id is the receiver of equals below; a held
        // rel with a null id never matches.
        String id = rel.getId();
        for (NotificationRel r : this.rels)
        {
            // Only the first rel with the same id is changed, and if none matches the call does
            // nothing.
            if (id.equals(r.getId()))
            {
                // The notification is copied too, so the held rel takes whatever notification the
                // incoming rel points to, even while it stays in this set.
                r.setNotification(rel.getNotification());
                r.setRelId(rel.getRelId());
                r.setRelType(rel.getRelType());
                break;
            }
        }
    }

    /**
     * Two notifications are equal when their ids are equal. No other field is compared. A
     * notification without an id equals only itself; null and other types are never equal.
     */
    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (!(obj instanceof Notification) || getId() == null)
        {
            return false;
        }
        Notification n = (Notification) obj;
        return getId().equals(n.getId());
    }

}
